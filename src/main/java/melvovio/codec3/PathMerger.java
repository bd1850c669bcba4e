/*
 * Builds and joins sets of integer paths kept in a header-row layout. Row 0 holds the row count,
 * header included, in slot 0 and the length of row k in slot k; rows 1 onward hold the paths.
 * fromArray turns a count-prefixed array into one-element paths, and flatten concatenates grouped
 * sets. mergeAll chooses an order over the groups and calls mergePaths repeatedly to join the
 * running result with the next group. A join is kept only when its values fit a span window and
 * share no value, and, in ordered mode, when the left set's values come before the right set's.
 */
package melvovio.codec3;

import melvovio.bitset.util.SortMath;
import melvovio.bitset.util.WaveletIndex;

public final class PathMerger {
  private SortMath sorter = new SortMath(); 
  /**
   * Only mode 1 in mergePaths reads the index, so that mode needs the one-argument constructor;
   * the no-argument one leaves it null.
   */
  private WaveletIndex index = null;

  public PathMerger() {}
  public PathMerger(WaveletIndex index) {this.index = index;}
  /**
   * values[0] is the count including itself, and each later value becomes a one-element row:
   * {3,7,9} gives header {3,1,1} and rows {7} and {9}.
   */
  public static int[][] fromArray(int[] values) {
    int[][] result = new int[values[0]][];
    result[0] = new int[values[0]];
    result[0][0] = values[0];
    for (int n = 1; n < values[0]; ++n) {
      result[0][n] = 1;
      result[n] = new int[1];
      result[n][0] = values[n];
    }
    return result;
  }

  // Joins each path of the smaller set with the paths of the larger set
  // that end inside the range allowed next to it.
  private int[][] mergePaths(int[][] left, int[][] right, int span, int mode, boolean ordered) {
    int[][] larger;
    int largerFirst;
    int[][] smaller;
    // The set with more rows becomes the larger one, and a tie makes left the larger. The loop
    // walks the smaller set and binary-searches the larger one by each row's first element.
    if (left[0][0] < right[0][0]) {
      larger = right;
      largerFirst = 0;
      smaller = left;
    } else {
      larger = left;
      largerFirst = 1;
      smaller = right;
    }
    int[][][] partial = new int[smaller[0][0] - 1][][];
    int total = 0;
    for (int k = 1; k < smaller[0][0]; ++k) {
      int slot = k - 1;
      int[] path = smaller[k];
      int pathLength = smaller[0][k];
      int smallerFirst = (largerFirst == 0) ? 1 : 0;
      // Mode 1 measures span in blocks of the index; any other mode measures it in raw values, and
      // mode 2 adds an exact-distance test further down.
      int byPosition = (mode != 1) ? 1 : 0;
      // The range tests read element 0 as a path's start and its last element as its end; joined
      // paths are passed through sortInts before later rounds use them.
      int last = smaller[k][pathLength - 1];
      int anchor = smaller[k][0];
      int low;
      int high;
      if (ordered) {
        // The smaller path is on the left, so partner rows must start after last and reach at most
        // span past anchor: path {10,12} with span 5 gives low 13 and high 15.
        if (smallerFirst != 0) {
          low = last + 1;
          if (byPosition != 0)
            high = anchor + span;
          else {
            high = this.index.blockEnd(this.index.rankBlock(anchor) + span);
            anchor = -2;
          }
        } else {
          // The smaller path is on the right, so partners must end before anchor and start no
          // earlier than span below last; anchor takes last for the mode 2 test.
          high = anchor - 1;
          if (byPosition != 0) {
            low = last - span;
            anchor = last;
          } else {
            low = this.index.selectBlock(this.index.rankBlock(last) - span);
            anchor = -2;
          }
        }
      } else if (byPosition != 0) {
        // Unordered joins allow partners on either side, from last - span up to anchor + span.
        high = anchor + span;
        low = last - span;
        anchor = -2;
      } else {
        high = this.index.blockEnd(this.index.rankBlock(anchor) + span);
        low = this.index.selectBlock(this.index.rankBlock(last) - span);
        anchor = -2;
      }
      int[][] merged;
      // An empty window (low > high) gives this path no joins and leaves its slot null.
      if (low <= high) {
        int[] lowKey = { low };
        int[] highKey = { high + 1 };
        // A negative search result is decoded as an insertion point (-r - 1); a hit is walked back
        // to the first row that starts at low.
        int from = this.sorter.searchPairs(larger, larger[0], larger[0][0], lowKey);
        if (from < 0) {
          from = -from - 1;
        } else {
          while (from > 1 && larger[from - 1][0] == low) {
            from--;
          }
        }
        // The upper key is high + 1. A hit is stepped back below that key, and a miss becomes the
        // row just before the insertion point.
        int to = this.sorter.searchPairs(larger, larger[0], larger[0][0], highKey);
        if (to >= 0) {
          while (true) {
            to--;
            if (to > 1 && larger[to - 1][0] == high + 1) continue;
            break;
          }
        } else {
          to = -to - 2;
        }
        int[][] candidates = null;
        if (to >= from) {
          // Room is made for every row in range plus the header. count starts at 1 and grows only
          // for kept joins, so it ends as the real row count.
          candidates = new int[1 + to - from + 1][];
          candidates[0] = new int[1 + to - from + 1];
          candidates[0][0] = 1 + to - from + 1;
        }
        int count;
        for (count = 1; from <= to; ++from) {
          int end = larger[from][larger[0][from] - 1];
          // A partner must end by high as well as start in the window; mode 2 also requires the
          // distance between anchor and the partner's end to equal the partner's length.
          if (end <= high
              && (mode != 2
                || anchor - end == larger[0][from]
                || end - anchor == larger[0][from])) {
            boolean shared = false;
            // Any value shared between partner and path rejects the join; this nested scan costs
            // the product of the two lengths.
            for (int i = 0; !shared && i < larger[0][from]; ++i) {
              for (int j = 0; !shared && j < pathLength; ++j) {
                if (larger[from][i] == path[j]) shared = true; 
              }
            }
            if (shared != false) continue;
            // The partner's values come first and the path's follow, and the result is then sorted
            // in place.
            candidates[count] = new int[larger[0][from] + pathLength];
            candidates[0][count] = larger[0][from] + pathLength;
            for (int i = 0; i < larger[0][from]; ++i)
              candidates[count][i] = larger[from][i];
            for (int j = 0; j < pathLength; ++j)
              candidates[count][larger[0][from] + j] = path[j];
            this.sorter.sortInts(candidates[count], 0, candidates[0][count]);
            count++;
          }
        }

        // Kept rows are copied into an exact-size array, and slot 0 of the copied header is set to
        // count. With no join kept, merged stays null.
        if (count > 1) {
          merged = new int[count][];
          for (int row = 0; row < count; ++row) {
            merged[row] = new int[candidates[0][row]];
            for (int col = 0; col < candidates[0][row]; ++col)
              merged[row][col] = candidates[row][col];
          }
          merged[0][0] = count;
        } else {
          merged = null;
        }
        // The candidates' references are dropped; merged holds its own copies.
        if (candidates != null) {
          for (int row = 0; row < count; ++row) {
            candidates[row] = null;
          }
        }
        if (merged != null) {
          this.sorter.sortPairs(merged, merged[0], merged[0][0]);
        }
      } else {
        merged = null;
      }
      partial[slot] = merged;
      if (partial[slot] != null)
        total += partial[slot][0][0] - 1;
    }

    // total counts the joins from all paths, without their headers: partial counts 3 and 2
    // (headers included) give total 3 and a 4-row result.
    int[][] result = new int[total + 1][];
    result[0] = new int[total + 1];
    result[0][0] = total + 1;
    int pos = 1;
    for (int s = 0; s < partial.length; ++s) {
      if (partial[s] == null)
        continue;
      for (int row = 1; row < partial[s][0][0]; ++row) {
        result[pos] = partial[s][row];
        result[0][pos] = partial[s][0][row];
        pos++;
      }
    }

    // sortPairs gets the header row together with the rows, so lengths stay aligned with their
    // rows.
    this.sorter.sortPairs(result, result[0], result[0][0]);

    // Only partial's references are cleared; result still holds the same row arrays.
    for (int s = 0; s < partial.length; ++s) {
      if (partial[s] == null)
        continue;
      partial[s][0] = null;
      partial[s] = null;
    }
    return result;
  }

  /**
   * groups[0][0] holds the group count plus one in slot 0 and the path count of group d in slot d,
   * groups[0][d] holds the lengths, and groups[d] holds the paths. Null groups are skipped. The
   * rows are shared with the result and all of groups' entries are nulled, so groups can't be
   * reused afterwards.
   */
  public final int[][] flatten(int[][][] groups) {
    int total = 0;
    for (int d = 1; d < groups[0][0][0]; ++d)
      if (groups[d] != null)
        total += groups[0][0][d];
    int[][] result = new int[total + 1][];
    result[0] = new int[total + 1];
    result[0][0] = total + 1;
    int pos = 1;
    for (int d = 1; d < groups[0][0][0]; ++d) {
      if (groups[d] == null)
        continue;
      for (int n = 0; n < groups[0][0][d]; ++n) {
        result[pos] = groups[d][n];
        result[0][pos] = groups[0][d][n];
        pos++;
      }
    }
    this.sorter.sortPairs(result, result[0], result[0][0]);
    int count = groups[0][0][0];
    groups[0][0] = null;
    for (int d = 1; d < count; ++d) {
      groups[d] = null;
      groups[0][d] = null;
    }
    groups[0] = null;
    return result;
  }

  /**
   * Uses the same groups layout as flatten and returns the last joined set; with a single group it
   * returns that group in header layout.
   */
  public final int[][] mergeAll(int[][][] groups, int span, int mode, boolean ordered) {
    int steps = groups[0][0][0] - 1;
    int[] order = new int[steps];
    boolean[] toLeft = new boolean[groups[0][0][0] - 2];
    if (ordered) {
      // start at the smallest group and grow outwards, always taking the smaller neighbour
      int start = -1;
      // The strict < keeps the first of several equally small groups.
      int min = -1;
      for (int j = 1; j < groups[0][0][0]; ++j) {
        if (min < 0 || groups[0][0][j] < min) {
          min = groups[0][0][j];
          start = j;
        }
      }
      order[0] = start;
      int lo, hi, j;
      // Sizes 5,2,4,3 for groups 1-4 give order 2,3,4,1 and toLeft false,false,true: 4 beats 5, 3
      // beats 5, and then only the left side remains.
      for (lo = hi = order[0], j = 1; lo > 1 || hi < groups[0][0][0] - 1; ++j) {
        if (lo == 1) {
          order[j] = hi + 1;
          ++hi;
          toLeft[j - 1] = false;
        } else if (hi == groups[0][0][0] - 1) {
          order[j] = lo - 1;
          --lo;
          toLeft[j - 1] = true;
        } else if (groups[0][0][lo - 1] <= groups[0][0][hi + 1]) {
          order[j] = lo - 1;
          --lo;
          toLeft[j - 1] = true;
        } else {
          order[j] = hi + 1;
          ++hi;
          toLeft[j - 1] = false;
        }
      }
    } else {
      // merge the groups from the smallest to the largest
      boolean[] used = new boolean[groups[0][0][0] - 1];
      int j;
      for (j = 0; j < groups[0][0][0] - 1; ++j)
        used[j] = false;
      for (j = 1; j < groups[0][0][0]; ++j) {
        int best = -1;
        int min = -1;
        // This is a selection by size, ties going to the lowest index, costing quadratic time in
        // the group count.
        for (int x = 1; x < groups[0][0][0]; ++x) {
          if (!used[x - 1] && (min < 0 || groups[0][0][x] < min)) {
            min = groups[0][0][x];
            best = x;
          }
        }
        order[j - 1] = best;
        used[best - 1] = true;
      }
    }
    // The first group in the order seeds the result, rebuilt in header layout around the group's
    // own row arrays.
    int size = groups[0][0][order[0]] + 1;
    int[][] merged = new int[size][];
    merged[0] = new int[size];
    merged[0][0] = size;
    for (int j = 1; j < size; ++j) {
      merged[j] = groups[order[0]][j - 1];
      merged[0][j] = groups[0][order[0]][j - 1]; 
    }
    for (int j = 1; j < steps; ++j) {
      int nextSize = groups[0][0][order[j]] + 1;
      int[][] next = new int[nextSize][];
      next[0] = new int[nextSize];
      next[0][0] = nextSize;
      for (int k = 1; k < nextSize; ++k) {
        next[k] = groups[order[j]][k - 1];
        next[0][k] = groups[0][order[j]][k - 1]; 
      }

      // A group to the left of the running result is passed as left, so ordered windows see it
      // first; otherwise, and always when unordered, the running result is left.
      int[][] joined = (!ordered || !toLeft[j - 1]) ? mergePaths(merged, next, span, mode, ordered) : mergePaths(next, merged, span, mode, ordered);
      // After the first step merged's rows still belong to a group, so only its header is dropped;
      // later results come from mergePaths and their rows are cleared.
      if (j == 1) {
        merged[0] = null;
      } else {
        if (merged != null && merged[0] != null) {
          int rows = merged[0][0];
          for (int k = 0; k < rows; ++k) {
            if (merged[k] == null) continue;
            merged[k] = null;
          }
        }
      }
      // next shares its rows with the group, so only its header row is released.
      next[0] = null;
      merged = joined;
    }
    return merged;
  }
}
