/*
 * Holds one activity record (user id, client type, action code, client address and activity date)
 * and moves it to and from a Thrift protocol. Presence of the three int fields and the date is
 * tracked in an Isset flag object, while the address counts as present when it is non-null.
 * Setters raise those flags and unset methods clear them. The generic setFieldValue, getFieldValue
 * and isSet dispatch on the numeric field ids to the same methods. Both read and write call
 * validate, which demands all five fields and checks client type and action against their
 * valid-value sets.
 */
package com.evernote.edam.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class ActivityLog implements TBase, java.io.Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("ActivityLog");
  /**
   * These descriptors pair each field's name and wire type with ids 1 to 5, the same numbers as
   * the USERID to ACTIVITYDATE constants that read matches incoming ids against.
   */
  private static final TField USER_ID_FIELD_DESC = new TField("userID", TType.I32, (short)1);
  private static final TField CLIENT_TYPE_FIELD_DESC = new TField("clientType", TType.I32, (short)2);
  private static final TField ACTION_FIELD_DESC = new TField("action", TType.I32, (short)3);
  private static final TField CLIENT_ADDRESS_FIELD_DESC = new TField("clientAddress", TType.STRING, (short)4);
  private static final TField ACTIVITY_DATE_FIELD_DESC = new TField("activityDate", TType.I64, (short)5);
  public static final int USERID = 1;
  public static final int CLIENTTYPE = 2;
  public static final int ACTION = 3;
  public static final int CLIENTADDRESS = 4;
  public static final int ACTIVITYDATE = 5;
  /**
   * Primitive fields cannot be null, so their presence lives in __isset, and a value here may be
   * stale after an unset call.
   */
  private int userID;
  private int clientType;
  private int action;
  /**
   * Has no Isset flag: null means unset.
   */
  private String clientAddress;
  private long activityDate;
  /**
   * Public and mutable, so outside code can change presence without touching the values.
   */
  public Isset __isset = new Isset();
  /**
   * Maps field id to metadata; it is filled once in the static block and unmodifiable afterwards.
   */
  public static final Map<Integer, FieldMetaData> metaDataMap;
  public ActivityLog() {
  }

  /**
   * Copies each flag and value one by one, so the copy owns a separate Isset object and later flag
   * changes on either side stay independent.
   */
  public ActivityLog(ActivityLog other) {
    __isset.userID = other.__isset.userID;
    this.userID = other.userID;
    __isset.clientType = other.__isset.clientType;
    this.clientType = other.clientType;
    __isset.action = other.__isset.action;
    this.action = other.action;
    if (other.isSetClientAddress()) {
      this.clientAddress = other.clientAddress;
    }
    __isset.activityDate = other.__isset.activityDate;
    this.activityDate = other.activityDate;
  }

  /**
   * Marks all four flag-tracked fields as set, but the address counts as set only if a non-null
   * string is passed, so passing null gives an object that validate rejects.
   */
  public ActivityLog(int userID, int clientType, int action, String clientAddress, long activityDate) {
    this();
    this.userID = userID;
    __isset.userID = true;
    this.clientType = clientType;
    __isset.clientType = true;
    this.action = action;
    __isset.action = true;
    this.clientAddress = clientAddress;
    this.activityDate = activityDate;
    __isset.activityDate = true;
  }


  public int getUserID() {
    return this.userID;
  }


  public void setUserID(int userID) {
    this.userID = userID;
    __isset.userID = true;
  }


  /**
   * Only clears the flag, so getUserID still returns the old number and equals still compares it.
   */
  public void unsetUserID() {
    __isset.userID = false;
  }


  public boolean isSetUserID() {
    return __isset.userID;
  }


  public int getClientType() {
    return this.clientType;
  }


  public void setClientType(int clientType) {
    this.clientType = clientType;
    __isset.clientType = true;
  }


  public void unsetClientType() {
    __isset.clientType = false;
  }


  public boolean isSetClientType() {
    return __isset.clientType;
  }


  public int getAction() {
    return this.action;
  }


  public void setAction(int action) {
    this.action = action;
    __isset.action = true;
  }


  public void unsetAction() {
    __isset.action = false;
  }


  public boolean isSetAction() {
    return __isset.action;
  }


  public String getClientAddress() {
    return this.clientAddress;
  }


  /**
   * There is no flag to raise, so setting null here has the same effect as unsetClientAddress.
   */
  public void setClientAddress(String clientAddress) {
    this.clientAddress = clientAddress;
  }


  public void unsetClientAddress() {
    this.clientAddress = null;
  }


  public boolean isSetClientAddress() {
    return this.clientAddress != null;
  }


  public long getActivityDate() {
    return this.activityDate;
  }


  public void setActivityDate(long activityDate) {
    this.activityDate = activityDate;
    __isset.activityDate = true;
  }


  public void unsetActivityDate() {
    __isset.activityDate = false;
  }


  public boolean isSetActivityDate() {
    return __isset.activityDate;
  }


  /**
   * A null value unsets the field for that id; otherwise the value is cast to the field's boxed
   * type. For example, passing Integer 5 for ACTIVITYDATE throws ClassCastException because a Long
   * is needed. An unknown id throws IllegalArgumentException.
   */
  public void setFieldValue(int fieldID, Object value) {
    switch (fieldID) {
    case USERID:
      if (value == null) {
        unsetUserID();
        break;
      }
      setUserID(((Integer)value).intValue());
      break;

    case CLIENTTYPE:
      if (value == null) {
        unsetClientType();
        break;
      }
      setClientType(((Integer)value).intValue());
      break;

    case ACTION:
      if (value == null) {
        unsetAction();
        break;
      }
      setAction(((Integer)value).intValue());
      break;

    case CLIENTADDRESS:
      if (value == null) {
        unsetClientAddress();
        break;
      }
      setClientAddress((String)value);
      break;

    case ACTIVITYDATE:
      if (value == null) {
        unsetActivityDate();
        break;
      }
      setActivityDate(((Long)value).longValue());
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }

  }


  /**
   * Boxes the stored value whatever its flag says, so an unset int field returns its last or
   * default value rather than null; only the address yields null when unset.
   */
  public Object getFieldValue(int fieldID) {
    Object o;
    switch (fieldID) {
    case USERID:
      o = new Integer(getUserID());
      break;

    case CLIENTTYPE:
      o = getClientType();
      break;

    case ACTION:
      o = getAction();
      break;

    case CLIENTADDRESS:
      o = getClientAddress();
      break;

    case ACTIVITYDATE:
      o = new Long(getActivityDate());
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }

    return o;
  }


  /**
   * An id outside 1 to 5 throws IllegalArgumentException.
   */
  public boolean isSet(int fieldID) {
    boolean isSet;
    switch (fieldID) {
    case USERID:
      isSet = isSetUserID();
      break;

    case CLIENTTYPE:
      isSet = isSetClientType();
      break;

    case ACTION:
      isSet = isSetAction();
      break;

    case CLIENTADDRESS:
      isSet = isSetClientAddress();
      break;

    case ACTIVITYDATE:
      isSet = isSetActivityDate();
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }

    return isSet;
  }


  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ActivityLog)
      return equals((ActivityLog)that);
    return false;
  }


  /**
   * The four primitive fields are treated as always present, so they are compared by value and
   * their Isset flags are ignored. Only the address uses real presence: both null counts as a
   * match, one null does not.
   */
  public boolean equals(ActivityLog that) {
    if (that == null) {
      return false;
    }

    boolean this_present_userID = true;
    boolean that_present_userID = true;
    if (this_present_userID || that_present_userID) {
      if (!(this_present_userID && that_present_userID))
        return false;
      if (userID != that.userID)
        return false;
    }

    boolean this_present_clientType = true;
    boolean that_present_clientType = true;
    if (this_present_clientType || that_present_clientType) {
      if (!(this_present_clientType && that_present_clientType))
        return false;
      if (clientType != that.clientType)
        return false;
    }

    boolean this_present_action = true;
    boolean that_present_action = true;
    if (this_present_action || that_present_action) {
      if (!(this_present_action && that_present_action))
        return false;
      if (action != that.action)
        return false;
    }

    boolean this_present_clientAddress = isSetClientAddress();
    boolean that_present_clientAddress = that.isSetClientAddress();
    if (this_present_clientAddress || that_present_clientAddress) {
      if (!(this_present_clientAddress && that_present_clientAddress))
        return false;
      // Both addresses are non-null here, since the check above returned when either was missing.
      if (!clientAddress.equals(that.clientAddress))
        return false;
    }

    boolean this_present_activityDate = true;
    boolean that_present_activityDate = true;
    if (this_present_activityDate || that_present_activityDate) {
      if (!(this_present_activityDate && that_present_activityDate))
        return false;
      if (activityDate != that.activityDate)
        return false;
    }

    return true;
  }


  /**
   * Returns 0 for every instance, which keeps equal objects at equal codes as equals requires.
   */
  public int hashCode() {
    return 0;
  }


  /**
   * Reads fields in any order until the STOP marker. A field whose id and type match is stored and
   * its flag raised; a known id with the wrong type, or an unknown id, is skipped. Fields absent
   * from the input keep whatever values and flags the object already had. validate runs last, so a
   * record missing any field throws only after the whole struct is consumed.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    do {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case USERID:
        if (field.type == TType.I32) {
          this.userID = iprot.readI32();
          __isset.userID = true;
        }
        else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;

      case CLIENTTYPE:
        if (field.type == TType.I32) {
          this.clientType = iprot.readI32();
          __isset.clientType = true;
        }
        else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;

      case ACTION:
        if (field.type == TType.I32) {
          this.action = iprot.readI32();
          __isset.action = true;
        }
        else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;

      case CLIENTADDRESS:
        if (field.type == TType.STRING) {
          this.clientAddress = iprot.readString();
        }
        else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;

      case ACTIVITYDATE:
        if (field.type == TType.I64) {
          this.activityDate = iprot.readI64();
          __isset.activityDate = true;
        }
        else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;

      default:
        TProtocolUtil.skip(iprot, field.type);
      }

      // Runs for every field except STOP, whether it was stored or skipped.
      iprot.readFieldEnd();
    }
    while (true);

    iprot.readStructEnd();

    validate();
  }


  /**
   * Validates before writing anything, so an incomplete or out-of-range record throws before any
   * output; fields then go out in id order 1 to 5, followed by the stop marker.
   */
  public void write(TProtocol oprot) throws TException {
    validate();
    oprot.writeStructBegin(STRUCT_DESC);
    oprot.writeFieldBegin(USER_ID_FIELD_DESC);
    oprot.writeI32(this.userID);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(CLIENT_TYPE_FIELD_DESC);
    oprot.writeI32(this.clientType);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(ACTION_FIELD_DESC);
    oprot.writeI32(this.action);
    oprot.writeFieldEnd();
    // validate has already required a non-null address, so this branch is always taken here.
    if (this.clientAddress != null) {
      oprot.writeFieldBegin(CLIENT_ADDRESS_FIELD_DESC);
      oprot.writeString(this.clientAddress);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(ACTIVITY_DATE_FIELD_DESC);
    oprot.writeI64(this.activityDate);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }


  /**
   * Shows codes with their names where the maps know them; for example, action 3 prints as
   * FAILED_LOGIN (3), while an unknown 9 prints as just 9. Unset primitives print their stored
   * values.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("ActivityLog(");
    boolean first = true;

    sb.append("userID:");
    sb.append(this.userID);
    // first is false from here on, so every later field gets its comma separator.
    first = false;
    if (!first) sb.append(", ");
    sb.append("clientType:");
    // Null when ClientType's name map has no entry for this code, in which case only the number is
    // printed.
    String clientType_name = ClientType.VALUES_TO_NAMES.get(this.clientType);
    if (clientType_name != null) {
      sb.append(clientType_name);
      sb.append(" (");
    }
    sb.append(this.clientType);
    if (clientType_name != null) {
      sb.append(")");
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("action:");
    String action_name = ActivityAction.VALUES_TO_NAMES.get(this.action);
    if (action_name != null) {
      sb.append(action_name);
      sb.append(" (");
    }
    sb.append(this.action);
    if (action_name != null) {
      sb.append(")");
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("clientAddress:");
    if (this.clientAddress == null) {
      sb.append("null");
    } else {
      sb.append(this.clientAddress);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("activityDate:");
    sb.append(this.activityDate);
    sb.append(")");
    return sb.toString();
  }


  /**
   * Checks presence of all five fields in id order and throws on the first missing one, then
   * rejects codes outside the valid sets. For example, action 6 fails because
   * ActivityAction.VALID_VALUES holds only 1 to 5. The messages for missing fields embed toString.
   */
  public void validate() throws TException {
    if (!isSetUserID()) {
      throw new TProtocolException("Required field 'userID' is unset! Struct:" + toString());
    }

    if (!isSetClientType()) {
      throw new TProtocolException("Required field 'clientType' is unset! Struct:" + toString());
    }

    if (!isSetAction()) {
      throw new TProtocolException("Required field 'action' is unset! Struct:" + toString());
    }

    if (!isSetClientAddress()) {
      throw new TProtocolException("Required field 'clientAddress' is unset! Struct:" + toString());
    }

    if (!isSetActivityDate()) {
      throw new TProtocolException("Required field 'activityDate' is unset! Struct:" + toString());
    }

    // These isSet checks always pass here, since the presence checks above already threw
    // otherwise.
    if (isSetClientType() && !ClientType.VALID_VALUES.contains(clientType)){
      throw new TProtocolException("The field 'clientType' has been assigned the invalid value " + clientType);
    }
    if (isSetAction() && !ActivityAction.VALID_VALUES.contains(action)){
      throw new TProtocolException("The field 'action' has been assigned the invalid value " + action);
    }
  }

  static {
    // Built in an anonymous HashMap subclass, then wrapped read-only and registered with
    // FieldMetaData against ActivityLog.class.
    Map tmpMap = new HashMap() {
      {
        put(Integer.valueOf(1), new FieldMetaData("userID", (byte)1, new FieldValueMetaData((byte)8)));
        put(Integer.valueOf(2), new FieldMetaData("clientType", (byte)1, new FieldValueMetaData((byte)8)));
        put(Integer.valueOf(3), new FieldMetaData("action", (byte)1, new FieldValueMetaData((byte)8)));
        put(Integer.valueOf(4), new FieldMetaData("clientAddress", (byte)1, new FieldValueMetaData((byte)11)));
        put(Integer.valueOf(5), new FieldMetaData("activityDate", (byte)1, new FieldValueMetaData((byte)10)));
      }
    };

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(ActivityLog.class, metaDataMap);
  }

  /**
   * Presence flags for the four primitive fields, all false on a new object; the address has none.
   */
  public static class Isset implements java.io.Serializable {
    public boolean userID = false;
    public boolean clientType = false;
    public boolean action = false;
    public boolean activityDate = false;
    public Isset() {
    }

  }

  /**
   * Goes through the copy constructor, so the clone gets its own Isset flags.
   */
  public ActivityLog clone() {
    return new ActivityLog(this);
  }

}
