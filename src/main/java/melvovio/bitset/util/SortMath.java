package melvovio.bitset.util;

import app.pages.Decoder;

/** This class exists to make accessible all comparison methods for other
 * objects that need to use these methods, binary search, ceil, log, etc..  It also has an 
 * IntArrayComparator with which to use binary search.
 */
public final class SortMath
//--------------------------------------------------------------------------
{

  /** Comparator used for searching and sorting paired arrays */
  private IntArrayComparator comparator;

  /** Constructor */
  public SortMath()
  //--------------------------------------------------------------------------
  { 
    // This comparator is used by searchPairs and sortPairs.
    comparator = new IntArrayComparator();
  }

  /** Given a double value return the ceiling of it as an integer */
  public static int ceilToInt(double o)
  //--------------------------------------------------------------------------
  {
    // The cast truncates toward zero, which is already the ceiling for negatives. For example, 2.1
    // gives 3 and -2.5 gives -2.
    int i = (int)o;
    if(o > 0 && o > i) return i+1;
    else return i;
  }

  /** Given a double value return the floor of it as an integer */
  public static int floorToInt(double o)
  //--------------------------------------------------------------------------
  {
    // For example, -2.5 gives -3 and 2.9 gives 2.
    int i = (int)o;
    if(o < 0 && o < i) return i-1;
    else return i;
  }

  /** Return the index of the highest set bit of the given value, ignoring
      the sign bit, or 0 if there is none */
  public static int highestBitIndex(int value)
  //--------------------------------------------------------------------------
  {
    // The top byte is masked with 0x7F000000, so bit 31 is never reported. Integer.MIN_VALUE, like
    // 0, falls through and returns 0.
    int max = 32, min = 0;
    boolean found = false;

    // Narrow the search to the highest nonzero byte
    if((value & 0x7F000000) != 0) { max = 30; min = 24; }
    else if((value & 0x00FF0000) != 0) { max = 23; min = 16; }
    else if((value & 0x0000FF00) != 0) { max = 15; min = 8; }
    else { max = 7; min = 0; }

    // A value with no bit found returns 0, the same result as for 1.
    int index=0;
    found = false;
    for(int i = max; i >= min && !found; i--)
    { if((value & (1 << i)) != 0) { found = true; index = i; } }

    return index;
  }

  /** Extract a big endian integer from the next 4 bytes of the inStream using
      the given byte array as a buffer */
  public static int readBigEndianInt(Decoder inStream, byte [] byteArray)
  //--------------------------------------------------------------------------
  {
    // byteArray needs room for at least 4 bytes. Bytes are signed, so adding 256 maps them to
    // 0..255 before shifting. For example, 12 34 56 78 in hex gives 0x12345678.
    inStream.readRange(byteArray, 0, 4);
    int byte1 = byteArray[0];
    int byte2 = byteArray[1];
    int byte3 = byteArray[2];
    int byte4 = byteArray[3];
    if(byte1 < 0) byte1 += 256;
    if(byte2 < 0) byte2 += 256;
    if(byte3 < 0) byte3 += 256;
    if(byte4 < 0) byte4 += 256;
    return (byte1 << 24) | (byte2 << 16) | (byte3 << 8) | byte4;
  }

  /** How many Character Literals exist in the given byte array that is
      UTF-8 encoded? */
  public static int utf8CharCount(byte[] byteArray, int off, int len)
  //--------------------------------------------------------------------------
  {
    // A lead byte 0xxxxxxx counts 1 byte and 110xxxxx counts 2; anything else counts 3. Only lead
    // bytes are inspected.
    int count = 0, i = off;
    while(i < off + len)
    {
      if((byteArray[i] & 0x80) == 0x00) i++;
      else if((byteArray[i] & 0xE0) == 0xC0) i += 2;
      else i += 3;
      count++;
    }
    return count;
  }

  /** Decode characters from the given UTF-8 encoded byte array into the start
      of the char array.  The given size indicates the number of bytes in the
      buffer, not the number of Character Literals to be read out of it. */
  public static int decodeUtf8(byte[] byteArray, int off, int len,
      char[] charArray, int charOff)
  //--------------------------------------------------------------------------
  {
    // A 2 byte example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9. Continuation bytes are read past
    // off + len when the last sequence is cut, so len must end on a sequence boundary.
    int charCount=0;
    int index;
    for(index = off; index < off + len; index++)
    {
      if((byteArray[index] & 0x80) == 0x00)
      { charArray[charCount++] = (char)byteArray[index]; }
      else if((byteArray[index] & 0xE0) == 0xC0)
      {
	charArray[charCount++] = (char)(((byteArray[index] & 0x1F) << 6)
	    | (byteArray[index + 1] & 0x3F));
	// Together with the loop's increment, this skips the continuation byte.
	index += 1;
      }
      else
      {
	charArray[charCount++] = (char)(((byteArray[index] & 0x0F) << 12)
	    | ((byteArray[index + 1] & 0x3F) << 6)
	    | (byteArray[index + 2] & 0x3F));
	index += 2;
      }
    }
    // The return value is the number of chars written, not bytes consumed.
    return charCount;
  }

  /** Return the index of the middle value via a comparator */
  private static int medianOfThree(int[] array, int a, int b, int c,
      SuffixComparator comparator)
  //--------------------------------------------------------------------------
  {
    int m;
    int aC_b = comparator.compare(array[a], array[b]);
    int bC_c = comparator.compare(array[b], array[c]);
    // b is the median when a <= b <= c or a >= b >= c. Otherwise, a third comparison chooses
    // between a and c.
    if((aC_b > 0 || bC_c > 0) && (aC_b < 0 || bC_c < 0))
    {
      int aC_c = comparator.compare(array[a], array[c]);
      // c is the median when it lies between a and b in either direction.
      if((aC_c <= 0 && bC_c >= 0) || (aC_c >= 0 && bC_c <= 0)) m = c;
      else m = a;
    }
    else m = b;
    return m;
  }

  /** Return the index of the middle value via a comparator */
  private static int medianOfThreePairs(int[][] array1, int[] array2, int a, int b, int c,
      IntArrayComparator comparator)
  //--------------------------------------------------------------------------
  {
    int m;
    int aC_b = comparator.compare(array1[a],array2[a], array1[b],array2[b]);
    int bC_c = comparator.compare(array1[b],array2[b], array1[c],array2[c]);
    if((aC_b > 0 || bC_c > 0) && (aC_b < 0 || bC_c < 0))
    {
      int aC_c = comparator.compare(array1[a],array2[a], array1[c],array2[c]);
      if((aC_c <= 0 && bC_c >= 0) || (aC_c >= 0 && bC_c <= 0)) m = c;
      else m = a;
    }
    else m = b;
    return m;
  }

  /** Return the ceiling of the log base 2 of the given value */
  public static int ceilLog2(int i)
  //--------------------------------------------------------------------------
  { 
    // For example, 5 gives 3 and 8 gives 3. An input of 0 gives 1, and 1 gives 0.
    int index = highestBitIndex(i);
    if(i != (1 << index)) index++;
    return index;
  }

  /** Swap the given values in the array */
  private static void swap(int[] array, int a, int b)
  //--------------------------------------------------------------------------
  {
    int temp = array[a];
    array[a] = array[b];
    array[b] = temp;
  }

  /** Swap the given range in the array */
  private static void swapRange(int[] array, int a, int b, int n)
  //--------------------------------------------------------------------------
  {
    // The two ranges of n elements must not overlap.
    for(int i = 0; i < n; i++, a++, b++)
      swap(array, a, b);
  }

  /** Three-way partitioning quicksort of ints via a comparator */
  public final void sortIntsWith(int[] array, int start, int length,
      SuffixComparator suffixComparator)
  //--------------------------------------------------------------------------
  {
    // The loop iterates on the right part, so recursion happens only on the left part.
    while(true)
    {
      // Runs under 7 elements use insertion sort.
      if(length < 7) {
	for(int i = start; i < length + start; i++) {
	  for(int j = i; j > start && (suffixComparator.compare(array[j - 1],
		  array[j]) > 0); j--) {
	    int temp = array[j];
	    array[j] = array[j - 1];
	    array[j - 1] = temp;
	  }
	}
	return;
      }

      // The pivot is the middle for 7 elements, a median of three up to 40, and a median of three
      // medians beyond that.
      int mid = start + (length >> 1);
      if(length > 7) {
	int l = start;
	int n = start + length - 1;
	if(length > 40) {
	  int s = length / 8;
	  l = medianOfThree(array, l, l + s, l + 2 * s, suffixComparator);
	  mid = medianOfThree(array, mid - s, mid, mid + s, suffixComparator);
	  n = medianOfThree(array, n - 2 * s, n - s, n, suffixComparator);
	}
	mid = medianOfThree(array, l, mid, n, suffixComparator);
      }

      int v = array[mid];
      // Invariant: [start, a) equals v, [a, b) is less, (c, d] is greater, and (d, end] equals v.
      int a = start, b = a;
      int c = start + length - 1, d = c;

      while(true)
      {
        int aC_v = suffixComparator.compare(array[b], v);
        while(b <= c && aC_v <= 0)
        {
          if(aC_v == 0) { swap(array, a, b); a++; }
	  b++;
	  if(b <= c) aC_v = suffixComparator.compare(array[b], v);
        }

        int cC_v = suffixComparator.compare(array[c], v);
        while(c >= b && cC_v >= 0)
        {
          if(cC_v == 0) { swap(array, c, d); d--; }
	  c--;
	  if(c >= b) cC_v = suffixComparator.compare(array[c], v);
        }

        // When the pointers cross, every element is classified.
        if(b > c) break;

	swap(array, b, c);
        b++;
        c--;
      }

      int s;
      int n = start + length;
      // This moves both runs of elements equal to v into the middle, between the less and greater
      // parts.
      s = Math.min(a - start, b - a); swapRange(array, start, b - s, s);
      s = Math.min(d - c, n - d - 1); swapRange(array, b, n - s, s);

      // The equal run is in its final place and is excluded from both sorts.
      if((s = b-a) > 1) sortIntsWith(array, start, s, suffixComparator);
      if((s = d-c) > 1) { start = n - s; length = s; }
      else break;
    }
  }

  /** Three-way partitioning quicksort of ints in ascending order */
  public final void sortInts(int[] array, int start, int length)
  //--------------------------------------------------------------------------
  {
    // This uses the same scheme as sortIntsWith, with natural int order.
    while(true)
    {
      if(length < 7) {
	for(int i = start; i < length + start; i++) {
	  for(int j = i; j > start && (array[j - 1] > array[j]); j--) {
	    int temp = array[j];
	    array[j] = array[j - 1];
	    array[j - 1] = temp;
	  }
	}
	return;
      }

      int mid = start + (length >> 1);
      if(length > 7) {
	int l = start;
	int n = start + length - 1;
	if(length > 40) {
	  int s = length / 8;
	  l = medianIndex(array, l, l + s, l + 2 * s);
	  mid = medianIndex(array, mid - s, mid, mid + s);
	  n = medianIndex(array, n - 2 * s, n - s, n);
	}
	mid = medianIndex(array, l, mid, n);
      }

      int v = array[mid];
      int a = start, b = a;
      int c = start + length - 1, d = c;

      while(true)
      { 
	while(b <= c && array[b] <= v) { if(array[b] == v) { swap(array, a, b); a++; } b++; }
	while(c >= b && array[c] >= v) { if(array[c] == v) { swap(array, c, d); d--; } c--; }
	if(b > c) break;
	swap(array, b, c);
        b++;
        c--;
      }

      int n = start + length;
      {
        int s = Math.min(a - start, b - a);
        swapRange(array, start, b - s, s);
      }
      int s = Math.min(d - c, n - d - 1);
      swapRange(array, b, n - s, s);

      if((s = b-a) > 1) sortInts(array, start, s);
      if((s = d-c) > 1) { start = n - s; length = s; }
      else break;
    }
  }

  /** Return the index of the middle value of the three */
  private static int medianIndex(int[] x, int a, int b, int c) {
    // This returns a, b or c, whichever holds the middle of the three values.
    return (x[a] < x[b] ?
                (x[b] < x[c] ? b : x[a] < x[c] ? c : a) :
                (x[b] > x[c] ? b : x[a] > x[c] ? c : a));
  }

  /** Binary search over the paired arrays from index 1.  Returns the matching
      index, or -(low + 1) when there is no match */
  public final int searchPairs(int[][] a, int[] b, int aLength, int[] key)
  //----------------------------------------------------------------------
  {
    int i = 0;
    int match = -1;
    // Index 0 is never examined, and entries 1 to aLength - 1 must be sorted by comparator.
    int low = 1, high = aLength - 1;
    boolean found = false;

    while (low <= high && !found)
    {
      int mid = (low + high) >> 1;
      int[] midVal = a[mid];
      // The key is compared as if paired with the value 1.
      int comparison = comparator.compare(midVal,b[mid], key,1);
      if (comparison < 0) { low = mid + 1; }
      else if (comparison > 0) { high = mid - 1; }
      else { match = mid; i = match; found = true; }
    }
    // low is at least 1, so a miss is always at most -2. For example, insertion point 3 gives -4.
    if(!found) { i = -(low + 1); }

    return i;
  }

  /** Swap the given entries in both arrays */
  private static void swapPair(int[][] array1, int[] array2, int a, int b)
  {
    int[] temp1 = array1[a];
    array1[a] = array1[b];
    array1[b] = temp1;
    int temp2 = array2[a];
    array2[a] = array2[b];
    array2[b] = temp2;
  }

  /** Swap the given range in both arrays */
  private static void swapPairRange(int[][] array1, int[] array2, int a, int b, int n) {
    for (int i= 0; i < n; i++, a++, b++) {
      swapPair(array1, array2, a, b);
    }
  }

  /** Sort the paired arrays from index 1 over length - 2 entries using this
      object's comparator */
  public final void sortPairs(int[][] array1, int[] array2, int length) {
    // Only entries 1 to length - 2 are sorted. For length 10 that is 8 entries, and entries 0 and
    // 9 stay in place.
    sortPairsWith(array1, array2, 1, length-1-1, comparator);
  }

  /** Sort the paired arrays via the given comparator */
  public final void sortPairsWith(int[][] array1, int[] array2, int start, int length, IntArrayComparator cmp) {
    while (true) {
      if (length < 7) {
	for (int i=start; i< length+start; i++)
	  for (int j=i; j>start && (cmp.compare(array1[j-1],array2[j-1], array1[j],array2[j]) > 0); j--)
	    swapPair(array1, array2, j, j-1);
	return;
      }

      int mid = start + (length >> 1);
      if (length > 7) {
	int l = start;
	int n = start + length - 1;
	if (length > 40) {       // Big arrays, pseudomedian of 9
	  int s = length/8;
	  l = medianOfThreePairs(array1, array2, l, l + s, l + 2 * s, cmp);
	  mid = medianOfThreePairs(array1, array2, mid - s, mid, mid + s, cmp);
	  n = medianOfThreePairs(array1, array2, n - 2 * s, n - s, n, cmp);
	}
	mid = medianOfThreePairs(array1, array2, l, mid, n, cmp); // Mid-size, med of 3
      }
      // The pivot is copied out because swaps during partitioning move the entry at mid.
      int[] t1 = array1[mid];
      int t2 = array2[mid];
      int a = start, b = start, c = start + length-1, d = c;

      while(true)
      { 
	int aC_v = cmp.compare(array1[b],array2[b],t1,t2);
	while(b <= c && aC_v <= 0)
	{
	  // Each swap moves array1[i] and array2[i] together, so pairs stay aligned.
	  if(aC_v == 0) { swapPair(array1, array2, a, b); a++; }
	  b++;
	  if(b <= c) aC_v = cmp.compare(array1[b],array2[b],t1,t2);
	}

	int cC_v = cmp.compare(array1[c],array2[c],t1,t2);
	while(c >= b && cC_v >= 0)
	{
	  if(cC_v == 0) { swapPair(array1, array2, c, d); d--; }
	  c--;
	  if(c >= b) cC_v = cmp.compare(array1[c],array2[c],t1,t2);
	}

	if(b > c) break;
	swapPair(array1, array2, b, c);
	b++;
	c--;
      }

      int n = start + length;
      int s = Math.min(a-start,b-a);
      swapPairRange(array1, array2, start, b-s, s);
      s = Math.min(d-c,n-d-1);
      swapPairRange(array1, array2, b,n-s,s);

      if ((s = b-a) > 1) sortPairsWith(array1, array2, start, s, cmp);
      if ((s = d-c) > 1) { start = n-s; length = s; }
      else break;
    }
  }
}
