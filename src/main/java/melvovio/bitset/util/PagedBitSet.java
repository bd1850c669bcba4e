package melvovio.bitset.util;

import app.pages.Decoder;

/**
 * A paged implementation of a bit set.  Bits can be read and written
 * individually or as 32 bit integers starting at the current position.  It
 * provides only the most basic set of operations on bits.
 */
public class PagedBitSet
//--------------------------------------------------------------------------
{

	/** Size of this bit set in bits */
  private int size;

  /** Current position on this bit set */
  protected int position;

  /** Bit masks that are useful for bit-level operations */
  protected int masks[];

  /** Block data from this bit set */
  private byte [][] blocks;

  /** Number of blocks that comprise the bit set */
  private int blockCount;

  /** Log base 2 of the number of bytes in each full block of the bit set */
  private int blockBits;

  /** Size of the last block of this bit set in number of bytes */
  private int lastBlockSize;

  /** Reusable SortMath helper object */
  protected SortMath helper;

  /** Denotes whether this bit set has been allocated or marked initialized */
  private boolean initialized;

  /** Constructor */
  public PagedBitSet()
  //----------------------------------------------------------------------
  { reset(); }

  /** Constructor */
  public PagedBitSet(int size)
  //----------------------------------------------------------------------
  { reset(); allocate(size); }

  /** Constructor that reads the given number of bytes from the stream */
  public PagedBitSet(Decoder inStream, int size)
  //--------------------------------------------------------------------------
  {
    // reset must run first, since allocate sizes the blocks from blockBits, which reset sets to
    // 13.
    reset();
    // The size argument counts bytes here, while allocate takes a count of bits.
    allocate(size * 8);
    // Full blocks are filled in order, then the shorter last block, so stream bytes map to bit
    // positions in sequence.
    for(int c = 0; c < blockCount - 1; c++)
	inStream.readBytes(blocks[c], 1 << blockBits);
    inStream.readBytes(blocks[blockCount - 1], lastBlockSize);
    initialized = true;
  }

  /** Allocate the underlying array of bytes */
  private void allocate(int size)
  //----------------------------------------------------------------------
  {
    // A negative size is ignored and the previous allocation is kept.
    if(size < 0) return;
    if(initialized && blocks != null)
    {
      for(int c = 0; c < blockCount; c++)
      { blocks[c] = null; }
      blocks = null;
    }
    this.size = size;
    // Each block holds 2^(13+3) = 65536 bits, so a size of 100000 bits gives 2 blocks.
    blockCount = Math.max(1, SortMath.ceilToInt((double)this.size
        / (1 << (blockBits + 3))));
    blocks = new byte [blockCount][];
    for(int c = 0; c < blockCount - 1; c++)
      blocks[c] = new byte[1 << blockBits];
    // The bits left for the last block, rounded up to bytes: 100000 - 65536 = 34464 bits, so 4308
    // bytes.
    lastBlockSize = SortMath.ceilToInt(
        (size - ((blockCount - 1) << (blockBits + 3)))
	/ 8.0);
    blocks[blockCount - 1] = new byte[lastBlockSize];

    initialized = true;
  }

  /** Reads a 32 bit integer at the current position.  The position indicator
      is left unchanged */
  public int readInt()
  //----------------------------------------------------------------------
  { return readBits(position, 32); }

  /** Writes the given integer to this buffer starting at the current
      position.  The position indicator is left unchanged */
  public boolean writeInt(int i)
  //----------------------------------------------------------------------
  {
    boolean b = true;
    int currentPosition = position;
    // Nothing is written unless all 32 bits fit. Bit 31 of i lands at the current position and bit
    // 0 at position + 31.
    if(!inRange(currentPosition) || !inRange(currentPosition + 32 - 1))
      b = false;
    else for(int c = 0; c < 32; c++)
      if((masks[32 - c - 1] & i) != 0)
        b &= setBit(currentPosition + c, true);
      else b &= setBit(currentPosition + c, false);
    return b;
  }

  /** Set the value of the bit at the given index in this bit set */
  public final boolean setBit(int index, boolean value)
  //----------------------------------------------------------------------
  {
    boolean success = true;
    if(!inRange(index)) success = false;
    else
    {
      // Bit 0 is the most significant bit of byte 0. For example, index 70000 is byte 8750, which
      // is block 1 at offset 558, with mask 0x80.
      int arrayIndex = (index >> 3), bitIndex = (index - (arrayIndex << 3));
      // Clearing uses XOR only when the bit is set, so the bit ends up 0 either way.
      if(value)
	blocks[arrayIndex >> blockBits][arrayIndex & ((1 << blockBits) - 1)] =
	(byte)(blocks[arrayIndex >> blockBits][arrayIndex &
	((1 << blockBits) - 1)] | masks[7 - bitIndex]);
      else if((blocks[arrayIndex >> blockBits][arrayIndex & ((1
                << blockBits) - 1)] & masks[7 - bitIndex]) != 0)
	blocks[arrayIndex >> blockBits][arrayIndex &
	((1 << blockBits) - 1)] =
	(byte)(blocks[arrayIndex >> blockBits][arrayIndex &
	((1 << blockBits) - 1)] ^ masks[7 - bitIndex]);
    }
    return success;
  }

  /** Extract the values of the set bits in the given range as an integer.  On
   * failure -1 is returned, or 0 if the range is empty */
  public final int readBits(int position, int length)
  //----------------------------------------------------------------------
  {
    int integer = 0;
    // An empty range gives 0 even when position is out of range. A 32 bit read of all ones also
    // gives -1.
    if(!inRange(position) || !inRange(position + length - 1))
      integer = (length == 0) ? 0 : -1;
    else if(length == 0) integer = 0;
    else
    {
      int charIndex = (position >> 3), offset = (position & 7);;
      while(length > 0)
      {
	// For example, position 5 with length 6 takes the low 3 bits of byte 0, then the top 3 bits of
	// byte 1.
	int valueLength = 8 - offset;
        if(length < (8 - offset)) valueLength = length;
        int endOffset = 8 - offset - valueLength;
        // length is reduced first so that it becomes the shift placing this chunk above the bits
        // still to come. The & 0xFF drops the sign extension and the bits before offset.
        length -= valueLength;
        // Take the wanted bits of this byte and place them above the bits
        // still to be read
	integer |= ((((blocks[charIndex >> blockBits][charIndex & ((1 << blockBits)
	    - 1)] << offset) & 0xFF) >> (offset + endOffset)) << length);
		
	charIndex++;
	offset = 0;
      }
    }
    return integer;
  }
  
  /** Reset this bit set to its empty state */
  public void reset()
  //----------------------------------------------------------------------
  {
    initialized = false;
    size = 0;
    position = 0;
    blocks = null;
    // This must be set before allocate runs, since block counts and sizes derive from it.
    blockBits = 13; // blocks of 2^13 bytes
    // masks[c] has only bit c set, so masks[7 - k] picks bit k counted from the top of a byte.
    masks = new int[32];
    for(int c = 0; c < 32; c++)
      masks[c] = 1 << c;
    helper = new SortMath();
  }

  /** Set the initialized flag */
  public final void markInitialized()
  //----------------------------------------------------------------------
  { initialized = true; }

  /** Sets the position indicator to the given index */
  public final void setPosition(int index)
  //----------------------------------------------------------------------
  { this.position = index; }

  /** Returns the bit from this bit set that exists at the given index */
  public final boolean getBit(int index)
  //----------------------------------------------------------------------
  { int i = index >> 3; return (blocks[i >> blockBits][i & ((1
      << blockBits) - 1)] & masks[7 - (index - (i << 3))]) != 0; }

  /** Return true if the given bit index is within this bit set */
  public final boolean inRange(int index)
  //----------------------------------------------------------------------
  { return (index >= 0 && index < size); }
}
