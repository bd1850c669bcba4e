// Stand-in for the old org.apache.thrift API: the requirement codes field metadata carries (the
// generated structs also write them as the literals 1 and 2).
package org.apache.thrift;

public final class TFieldRequirementType {
	public static final byte REQUIRED = 1;
	public static final byte OPTIONAL = 2;
}
