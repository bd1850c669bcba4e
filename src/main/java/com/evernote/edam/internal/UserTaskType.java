/*
 * Lists the integer codes for user task types, with a range set for checking that a code is valid
 * and a map from each code to its name.
 */
package com.evernote.edam.internal;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.IntRangeSet;

public class UserTaskType {
    public static final int RECOGNIZE_PDFS = 1;

    public static final IntRangeSet VALID_VALUES = new IntRangeSet(
        RECOGNIZE_PDFS
    );

    public static final Map<Integer, String> VALUES_TO_NAMES = new HashMap<Integer, String>() {{
        put(RECOGNIZE_PDFS, "RECOGNIZE_PDFS");
    }};
}
