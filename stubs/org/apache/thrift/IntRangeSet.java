// Stand-in for the old org.apache.thrift API: the set of valid codes of a Thrift enum.
package org.apache.thrift;

import java.util.HashSet;
import java.util.Set;

public class IntRangeSet {
	private final Set<Integer> values = new HashSet<Integer>();

	public IntRangeSet(int... values) {
		for (int value : values) {
			this.values.add(value);
		}
	}

	public boolean contains(int value) {
		return values.contains(value);
	}
}
