/*
 * Defines the five numeric action codes an activity log entry can carry, with a set of valid codes
 * and a code-to-name map.
 */
package com.evernote.edam.internal;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.IntRangeSet;

public class ActivityAction {
  public static final int LOGIN = 1;
  public static final int FORGOT_PASSWORD = 2;
  public static final int FAILED_LOGIN = 3;
  public static final int RESET_PASSWORD = 4;
  public static final int CHANGE_EMAIL = 5;

  /**
   * Holds exactly 1 through 5, and ActivityLog.validate rejects any action outside it.
   */
  public static final IntRangeSet VALID_VALUES = new IntRangeSet(
     1, 2, 3, 4, 5 );
  public static final Map<Integer, String> VALUES_TO_NAMES = new HashMap<Integer, String>() {
    {
      put(1, "LOGIN");
      put(2, "FORGOT_PASSWORD");
      put(3, "FAILED_LOGIN");
      put(4, "RESET_PASSWORD");
      put(5, "CHANGE_EMAIL");
    }
  };

}
