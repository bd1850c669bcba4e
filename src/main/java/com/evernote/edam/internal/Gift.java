/*
 * Holds one gift record as an Apache Thrift struct of eighteen fields and converts it to and from
 * any Thrift protocol. The int and long fields record whether they are present in the boolean
 * flags of the nested Isset object, while a string field counts as present whenever it is
 * non-null. The accessors, equals, toString and write all use that presence rule rather than the
 * raw values. read walks the incoming fields by id, stores those whose wire type matches and skips
 * the rest; write emits only present fields, in id order. The public int constants, the TField
 * descriptors and the static metaDataMap share the same ids 1 to 18, which also drive the generic
 * setFieldValue, getFieldValue and isSet dispatch.
 */
package com.evernote.edam.internal;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * Cloneable is met by clone delegating to the copy constructor rather than Object.clone, and
 * Serializable carries the nested Isset flags along, since Isset is Serializable too.
 */
public class Gift
  implements TBase, Serializable, Cloneable
{
  /**
   * Struct name passed to writeStructBegin; read never checks it, so it matters only to protocols
   * that put struct names on the wire.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Gift");
  /**
   * Each descriptor pairs a field name, a wire type code and a field id for writeFieldBegin. The
   * codes line up with the read and write calls used for each field: 8 with readI32/writeI32, 11
   * with readString/writeString and 10 with readI64/writeI64. read matches the same ids and codes
   * as literal numbers, so changing one here without changing read would make written data
   * unreadable by this class.
   */
  private static final TField ID_FIELD_DESC = new TField("id", (byte)8, (short)1);
  private static final TField USER_ID_FIELD_DESC = new TField("userId", (byte)8, (short)2);
  private static final TField PURCHASE_CODE_FIELD_DESC = new TField("purchaseCode", (byte)11, (short)3);
  private static final TField FROM_EMAIL_FIELD_DESC = new TField("fromEmail", (byte)11, (short)4);
  private static final TField FROM_NAME_FIELD_DESC = new TField("fromName", (byte)11, (short)5);
  private static final TField TO_EMAIL_FIELD_DESC = new TField("toEmail", (byte)11, (short)6);
  private static final TField TO_NAME_FIELD_DESC = new TField("toName", (byte)11, (short)7);
  private static final TField CARD_CODE_FIELD_DESC = new TField("cardCode", (byte)11, (short)8);
  private static final TField COMMERCE_SERVICE_FIELD_DESC = new TField("commerceService", (byte)11, (short)9);
  private static final TField ORDER_NUMBER_FIELD_DESC = new TField("orderNumber", (byte)11, (short)10);
  private static final TField SERVICE_SKU_FIELD_DESC = new TField("serviceSku", (byte)11, (short)11);
  private static final TField MESSAGE_FIELD_DESC = new TField("message", (byte)11, (short)12);
  private static final TField RECIPIENT_FIELD_DESC = new TField("recipient", (byte)8, (short)13);
  private static final TField CREATED_FIELD_DESC = new TField("created", (byte)10, (short)14);
  private static final TField PURCHASED_FIELD_DESC = new TField("purchased", (byte)10, (short)15);
  private static final TField SENT_FIELD_DESC = new TField("sent", (byte)10, (short)16);
  private static final TField ACTIVATED_FIELD_DESC = new TField("activated", (byte)10, (short)17);
  private static final TField UPDATED_FIELD_DESC = new TField("updated", (byte)10, (short)18);
  /**
   * Public ids equal to the short ids in the descriptors above and to the metaDataMap keys; they
   * are the values callers pass as fieldID to setFieldValue, getFieldValue and isSet.
   */
  public static final int ID = 1;
  public static final int USERID = 2;
  public static final int PURCHASECODE = 3;
  public static final int FROMEMAIL = 4;
  public static final int FROMNAME = 5;
  public static final int TOEMAIL = 6;
  public static final int TONAME = 7;
  public static final int CARDCODE = 8;
  public static final int COMMERCESERVICE = 9;
  public static final int ORDERNUMBER = 10;
  public static final int SERVICESKU = 11;
  public static final int MESSAGE = 12;
  public static final int RECIPIENT = 13;
  public static final int CREATED = 14;
  public static final int PURCHASED = 15;
  public static final int SENT = 16;
  public static final int ACTIVATED = 17;
  public static final int UPDATED = 18;
  /**
   * Primitive fields cannot be null, so their presence lives in the matching __isset flag;
   * clearing a flag leaves the old number in place.
   */
  private int id;
  private int userId;
  /**
   * String fields have no flag: null means unset, and any non-null value, even an empty one,
   * counts as present and is written.
   */
  private String purchaseCode;
  private String fromEmail;
  private String fromName;
  private String toEmail;
  private String toName;
  private String cardCode;
  private String commerceService;
  private String orderNumber;
  private String serviceSku;
  private String message;
  private int recipient;
  private long created;
  private long purchased;
  private long sent;
  private long activated;
  private long updated;
  /**
   * Field id to metadata map, assigned once in the static block at the end of the class and
   * unmodifiable afterwards.
   */
  public static final Map<Integer, FieldMetaData> metaDataMap;
  /**
   * Each Gift gets its own fresh Isset with every flag false; the copy constructor copies the
   * flags one by one into that instance instead of sharing the other object's Isset.
   */
  public Isset __isset = new Isset();

  /**
   * Leaves every flag false and every string null, so nothing is present: toString gives "Gift()"
   * and write emits only the field stop marker.
   */
  public Gift()
  {
  }

  /**
   * Marks every int and long field present, even when the argument is 0, because the flag is set
   * unconditionally. String arguments are stored as given, so passing null for, say, message
   * leaves that field unset and it is neither written nor printed.
   */
  public Gift(int id, int userId, String purchaseCode, String fromEmail, String fromName, String toEmail, String toName, String cardCode, String commerceService, String orderNumber, String serviceSku, String message, int recipient, long created, long purchased, long sent, long activated, long updated)
  {
    this();
    this.id = id;
    this.__isset.id = true;
    this.userId = userId;
    this.__isset.userId = true;
    this.purchaseCode = purchaseCode;
    this.fromEmail = fromEmail;
    this.fromName = fromName;
    this.toEmail = toEmail;
    this.toName = toName;
    this.cardCode = cardCode;
    this.commerceService = commerceService;
    this.orderNumber = orderNumber;
    this.serviceSku = serviceSku;
    this.message = message;
    this.recipient = recipient;
    this.__isset.recipient = true;
    this.created = created;
    this.__isset.created = true;
    this.purchased = purchased;
    this.__isset.purchased = true;
    this.sent = sent;
    this.__isset.sent = true;
    this.activated = activated;
    this.__isset.activated = true;
    this.updated = updated;
    this.__isset.updated = true;
  }

  /**
   * Produces an independent Gift with the same presence and values. Strings are immutable in Java,
   * so sharing the references is enough for a full copy. Passing null throws NullPointerException
   * on the first field access.
   */
  public Gift(Gift other)
  {
    // Flag and value are copied together even when the flag is false, so a stale value hidden
    // behind a cleared flag is carried into the copy as well.
    this.__isset.id = other.__isset.id;
    this.id = other.id;
    this.__isset.userId = other.__isset.userId;
    this.userId = other.userId;
    // Copying only when set is equivalent to copying unconditionally here, because an unset string
    // is null and the new object's field already starts out null.
    if (other.isSetPurchaseCode()) {
      this.purchaseCode = other.purchaseCode;
    }
    if (other.isSetFromEmail()) {
      this.fromEmail = other.fromEmail;
    }
    if (other.isSetFromName()) {
      this.fromName = other.fromName;
    }
    if (other.isSetToEmail()) {
      this.toEmail = other.toEmail;
    }
    if (other.isSetToName()) {
      this.toName = other.toName;
    }
    if (other.isSetCardCode()) {
      this.cardCode = other.cardCode;
    }
    if (other.isSetCommerceService()) {
      this.commerceService = other.commerceService;
    }
    if (other.isSetOrderNumber()) {
      this.orderNumber = other.orderNumber;
    }
    if (other.isSetServiceSku()) {
      this.serviceSku = other.serviceSku;
    }
    if (other.isSetMessage()) {
      this.message = other.message;
    }
    this.__isset.recipient = other.__isset.recipient;
    this.recipient = other.recipient;
    this.__isset.created = other.__isset.created;
    this.created = other.created;
    this.__isset.purchased = other.__isset.purchased;
    this.purchased = other.purchased;
    this.__isset.sent = other.__isset.sent;
    this.sent = other.sent;
    this.__isset.activated = other.__isset.activated;
    this.activated = other.activated;
    this.__isset.updated = other.__isset.updated;
    this.updated = other.updated;
  }

  /**
   * Covariant return type lets callers get a Gift without a cast; the copy comes entirely from the
   * copy constructor, so a field added later must also be added there to be cloned.
   */
  public Gift clone()
  {
    return new Gift(this);
  }

  /**
   * Returns the stored number whatever the flag says: 0 on a fresh object, or the last value
   * assigned after unsetId. Check isSetId to tell a real 0 from an absent field.
   */
  public int getId()
  {
    return this.id;
  }

  public void setId(int id)
  {
    this.id = id;
    this.__isset.id = true;
  }

  /**
   * Only clears the flag. After setId(7) and then unsetId(), getId() still returns 7 while
   * isSetId() returns false, and equals, write and toString treat the field as absent.
   */
  public void unsetId()
  {
    this.__isset.id = false;
  }

  public boolean isSetId()
  {
    return this.__isset.id;
  }

  public int getUserId()
  {
    return this.userId;
  }

  public void setUserId(int userId)
  {
    this.userId = userId;
    this.__isset.userId = true;
  }

  public void unsetUserId()
  {
    this.__isset.userId = false;
  }

  public boolean isSetUserId()
  {
    return this.__isset.userId;
  }

  public String getPurchaseCode()
  {
    return this.purchaseCode;
  }

  /**
   * Passing null here has the same effect as unsetPurchaseCode, since presence of a string field
   * is judged only by non-null.
   */
  public void setPurchaseCode(String purchaseCode)
  {
    this.purchaseCode = purchaseCode;
  }

  public void unsetPurchaseCode()
  {
    this.purchaseCode = null;
  }

  /**
   * Presence comes from the value itself, so this check and the null test in write always agree
   * for string fields.
   */
  public boolean isSetPurchaseCode()
  {
    return this.purchaseCode != null;
  }

  public String getFromEmail()
  {
    return this.fromEmail;
  }

  public void setFromEmail(String fromEmail)
  {
    this.fromEmail = fromEmail;
  }

  public void unsetFromEmail()
  {
    this.fromEmail = null;
  }

  public boolean isSetFromEmail()
  {
    return this.fromEmail != null;
  }

  public String getFromName()
  {
    return this.fromName;
  }

  public void setFromName(String fromName)
  {
    this.fromName = fromName;
  }

  public void unsetFromName()
  {
    this.fromName = null;
  }

  public boolean isSetFromName()
  {
    return this.fromName != null;
  }

  public String getToEmail()
  {
    return this.toEmail;
  }

  public void setToEmail(String toEmail)
  {
    this.toEmail = toEmail;
  }

  public void unsetToEmail()
  {
    this.toEmail = null;
  }

  public boolean isSetToEmail()
  {
    return this.toEmail != null;
  }

  public String getToName()
  {
    return this.toName;
  }

  public void setToName(String toName)
  {
    this.toName = toName;
  }

  public void unsetToName()
  {
    this.toName = null;
  }

  public boolean isSetToName()
  {
    return this.toName != null;
  }

  public String getCardCode()
  {
    return this.cardCode;
  }

  public void setCardCode(String cardCode)
  {
    this.cardCode = cardCode;
  }

  public void unsetCardCode()
  {
    this.cardCode = null;
  }

  public boolean isSetCardCode()
  {
    return this.cardCode != null;
  }

  public String getCommerceService()
  {
    return this.commerceService;
  }

  public void setCommerceService(String commerceService)
  {
    this.commerceService = commerceService;
  }

  public void unsetCommerceService()
  {
    this.commerceService = null;
  }

  public boolean isSetCommerceService()
  {
    return this.commerceService != null;
  }

  public String getOrderNumber()
  {
    return this.orderNumber;
  }

  public void setOrderNumber(String orderNumber)
  {
    this.orderNumber = orderNumber;
  }

  public void unsetOrderNumber()
  {
    this.orderNumber = null;
  }

  public boolean isSetOrderNumber()
  {
    return this.orderNumber != null;
  }

  public String getServiceSku()
  {
    return this.serviceSku;
  }

  public void setServiceSku(String serviceSku)
  {
    this.serviceSku = serviceSku;
  }

  public void unsetServiceSku()
  {
    this.serviceSku = null;
  }

  public boolean isSetServiceSku()
  {
    return this.serviceSku != null;
  }

  public String getMessage()
  {
    return this.message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public void unsetMessage()
  {
    this.message = null;
  }

  public boolean isSetMessage()
  {
    return this.message != null;
  }

  /**
   * Like the other int fields, the getter ignores the flag; recipient is 0 until set or read, and
   * keeps its last value after unsetRecipient.
   */
  public int getRecipient()
  {
    return this.recipient;
  }

  public void setRecipient(int recipient)
  {
    this.recipient = recipient;
    this.__isset.recipient = true;
  }

  public void unsetRecipient()
  {
    this.__isset.recipient = false;
  }

  public boolean isSetRecipient()
  {
    return this.__isset.recipient;
  }

  public long getCreated()
  {
    return this.created;
  }

  /**
   * Setting any value, 0 included, marks created present; only unsetCreated clears presence, and
   * it leaves the number behind.
   */
  public void setCreated(long created)
  {
    this.created = created;
    this.__isset.created = true;
  }

  public void unsetCreated()
  {
    this.__isset.created = false;
  }

  public boolean isSetCreated()
  {
    return this.__isset.created;
  }

  public long getPurchased()
  {
    return this.purchased;
  }

  public void setPurchased(long purchased)
  {
    this.purchased = purchased;
    this.__isset.purchased = true;
  }

  public void unsetPurchased()
  {
    this.__isset.purchased = false;
  }

  public boolean isSetPurchased()
  {
    return this.__isset.purchased;
  }

  public long getSent()
  {
    return this.sent;
  }

  public void setSent(long sent)
  {
    this.sent = sent;
    this.__isset.sent = true;
  }

  public void unsetSent()
  {
    this.__isset.sent = false;
  }

  public boolean isSetSent()
  {
    return this.__isset.sent;
  }

  public long getActivated()
  {
    return this.activated;
  }

  public void setActivated(long activated)
  {
    this.activated = activated;
    this.__isset.activated = true;
  }

  public void unsetActivated()
  {
    this.__isset.activated = false;
  }

  public boolean isSetActivated()
  {
    return this.__isset.activated;
  }

  public long getUpdated()
  {
    return this.updated;
  }

  public void setUpdated(long updated)
  {
    this.updated = updated;
    this.__isset.updated = true;
  }

  public void unsetUpdated()
  {
    this.__isset.updated = false;
  }

  public boolean isSetUpdated()
  {
    return this.__isset.updated;
  }

  /**
   * Generic setter keyed by the field id constants. A null value clears the field through its
   * unset method. Otherwise the value is cast to Integer for ids 1, 2 and 13, to Long for ids 14
   * to 18, and to String for ids 3 to 12. A wrong boxed type throws ClassCastException:
   * setFieldValue(CREATED, 5) passes an Integer and fails, while setFieldValue(CREATED, 5L) sets
   * created to 5 and marks it present.
   */
  public void setFieldValue(int fieldID, Object value)
  {
    switch (fieldID)
    {
    case 1:
      if (value == null)
        unsetId();
      else {
        // Unboxing through the setter rather than assigning the field directly is what raises the
        // presence flag along with the value.
        setId(((Integer)value).intValue());
      }
      break;
    case 2:
      if (value == null)
        unsetUserId();
      else {
        setUserId(((Integer)value).intValue());
      }
      break;
    case 3:
      if (value == null)
        unsetPurchaseCode();
      else
        setPurchaseCode((String)value);
      break;
    case 4:
      if (value == null)
        unsetFromEmail();
      else
        setFromEmail((String)value);
      break;
    case 5:
      if (value == null)
        unsetFromName();
      else
        setFromName((String)value);
      break;
    case 6:
      if (value == null)
        unsetToEmail();
      else
        setToEmail((String)value);
      break;
    case 7:
      if (value == null)
        unsetToName();
      else
        setToName((String)value);
      break;
    case 8:
      if (value == null)
        unsetCardCode();
      else
        setCardCode((String)value);
      break;
    case 9:
      if (value == null)
        unsetCommerceService();
      else
        setCommerceService((String)value);
      break;
    case 10:
      if (value == null)
        unsetOrderNumber();
      else
        setOrderNumber((String)value);
      break;
    case 11:
      if (value == null)
        unsetServiceSku();
      else
        setServiceSku((String)value);
      break;
    case 12:
      if (value == null)
        unsetMessage();
      else
        setMessage((String)value);
      break;
    case 13:
      if (value == null)
        unsetRecipient();
      else {
        setRecipient(((Integer)value).intValue());
      }
      break;
    case 14:
      if (value == null)
        unsetCreated();
      else {
        setCreated(((Long)value).longValue());
      }
      break;
    case 15:
      if (value == null)
        unsetPurchased();
      else {
        setPurchased(((Long)value).longValue());
      }
      break;
    case 16:
      if (value == null)
        unsetSent();
      else {
        setSent(((Long)value).longValue());
      }
      break;
    case 17:
      if (value == null)
        unsetActivated();
      else {
        setActivated(((Long)value).longValue());
      }
      break;
    case 18:
      if (value == null)
        unsetUpdated();
      else
        setUpdated(((Long)value).longValue());
      break;
    default:
      // Ids outside 1 to 18 are rejected here, unlike read, which silently skips unknown ids.
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  /**
   * Generic getter keyed by the same ids. Int and long fields are boxed whether or not their flag
   * is set, so an unset id comes back as Integer 0 or its stale value, never null. Only string
   * fields return null when absent, so callers should pair this with isSet.
   */
  public Object getFieldValue(int fieldID) {
    Object o=null;
    switch (fieldID)
    {
    // A new wrapper object is created on each call, so results for the same field may be equal by
    // equals but not identical.
    case 1:
      o =  new Integer(getId());
      break;
    case 2:
      o =  new Integer(getUserId());
      break;
    case 3:
      o =  getPurchaseCode();
      break;
    case 4:
      o =  getFromEmail();
      break;
    case 5:
      o =  getFromName();
      break;
    case 6:
      o =  getToEmail();
      break;
    case 7:
      o =  getToName();
      break;
    case 8:
      o =  getCardCode();
      break;
    case 9:
      o =  getCommerceService();
      break;
    case 10:
      o =  getOrderNumber();
      break;
    case 11:
      o =  getServiceSku();
      break;
    case 12:
      o =  getMessage();
      break;
    case 13:
      o =  new Integer(getRecipient());
      break;
    case 14:
      o =  new Long(getCreated());
      break;
    case 15:
      o =  new Long(getPurchased());
      break;
    case 16:
      o =  new Long(getSent());
      break;
    case 17:
      o =  new Long(getActivated());
      break;
    case 18:
      o =  new Long(getUpdated());
      break;
    // Same unknown-id rule as setFieldValue, so an id valid for one of the three dispatchers is
    // valid for all three.
    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }

    return o;
  }

  /**
   * Reports presence by field id, routing to the per-field isSet methods: flags for int and long
   * fields, non-null for string fields. Unknown ids throw IllegalArgumentException.
   */
  public boolean isSet(int fieldID)
  {
    boolean isSet;
    switch (fieldID)
    {
    case 1:
      isSet = isSetId();
      break;
    case 2:
      isSet = isSetUserId();
      break;
    case 3:
      isSet = isSetPurchaseCode();
      break;
    case 4:
      isSet = isSetFromEmail();
      break;
    case 5:
      isSet = isSetFromName();
      break;
    case 6:
      isSet = isSetToEmail();
      break;
    case 7:
      isSet = isSetToName();
      break;
    case 8:
      isSet = isSetCardCode();
      break;
    case 9:
      isSet = isSetCommerceService();
      break;
    case 10:
      isSet = isSetOrderNumber();
      break;
    case 11:
      isSet = isSetServiceSku();
      break;
    case 12:
      isSet = isSetMessage();
      break;
    case 13:
      isSet = isSetRecipient();
      break;
    case 14:
      isSet = isSetCreated();
      break;
    case 15:
      isSet = isSetPurchased();
      break;
    case 16:
      isSet = isSetSent();
      break;
    case 17:
      isSet = isSetActivated();
      break;
    case 18:
      isSet = isSetUpdated();
      break;
    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }

    return isSet;
  }

  /**
   * Rejects null and non-Gift arguments, then defers to the typed overload, so field comparison
   * logic lives in one place.
   */
  public boolean equals(Object that)
  {
    if (that == null) {
      return false;
    }
    if ((that instanceof Gift)) {
      return equals((Gift)that);
    }
    return false;
  }

  /**
   * Compares all eighteen fields in id order and stops at the first difference. A field absent on
   * both sides is skipped. A field present on only one side makes the objects unequal. A field
   * present on both sides must hold equal values. Stale values behind cleared flags are ignored: a
   * Gift with id 5 then unsetId() equals a fresh Gift as long as the other fields match.
   */
  public boolean equals(Gift that)
  {
    if (that == null) {
      return false;
    }
    boolean this_present_id = isSetId();
    boolean that_present_id = that.isSetId();
    // The outer test skips the field entirely when both sides lack it; the inner test then fails
    // on a one-sided presence before any value is looked at.
    if ((this_present_id) || (that_present_id)) {
      if ((!this_present_id) || (!that_present_id))
        return false;
      if (this.id != that.id) {
        return false;
      }
    }
    boolean this_present_userId = isSetUserId();
    boolean that_present_userId = that.isSetUserId();
    if ((this_present_userId) || (that_present_userId)) {
      if ((!this_present_userId) || (!that_present_userId))
        return false;
      if (this.userId != that.userId) {
        return false;
      }
    }
    boolean this_present_purchaseCode = isSetPurchaseCode();
    boolean that_present_purchaseCode = that.isSetPurchaseCode();
    if ((this_present_purchaseCode) || (that_present_purchaseCode)) {
      if ((!this_present_purchaseCode) || (!that_present_purchaseCode))
        return false;
      // String equals cannot hit a null here, because both sides passed the presence check, which
      // for strings means non-null.
      if (!this.purchaseCode.equals(that.purchaseCode)) {
        return false;
      }
    }
    boolean this_present_fromEmail = isSetFromEmail();
    boolean that_present_fromEmail = that.isSetFromEmail();
    if ((this_present_fromEmail) || (that_present_fromEmail)) {
      if ((!this_present_fromEmail) || (!that_present_fromEmail))
        return false;
      if (!this.fromEmail.equals(that.fromEmail)) {
        return false;
      }
    }
    boolean this_present_fromName = isSetFromName();
    boolean that_present_fromName = that.isSetFromName();
    if ((this_present_fromName) || (that_present_fromName)) {
      if ((!this_present_fromName) || (!that_present_fromName))
        return false;
      if (!this.fromName.equals(that.fromName)) {
        return false;
      }
    }
    boolean this_present_toEmail = isSetToEmail();
    boolean that_present_toEmail = that.isSetToEmail();
    if ((this_present_toEmail) || (that_present_toEmail)) {
      if ((!this_present_toEmail) || (!that_present_toEmail))
        return false;
      if (!this.toEmail.equals(that.toEmail)) {
        return false;
      }
    }
    boolean this_present_toName = isSetToName();
    boolean that_present_toName = that.isSetToName();
    if ((this_present_toName) || (that_present_toName)) {
      if ((!this_present_toName) || (!that_present_toName))
        return false;
      if (!this.toName.equals(that.toName)) {
        return false;
      }
    }
    boolean this_present_cardCode = isSetCardCode();
    boolean that_present_cardCode = that.isSetCardCode();
    if ((this_present_cardCode) || (that_present_cardCode)) {
      if ((!this_present_cardCode) || (!that_present_cardCode))
        return false;
      if (!this.cardCode.equals(that.cardCode)) {
        return false;
      }
    }
    boolean this_present_commerceService = isSetCommerceService();
    boolean that_present_commerceService = that.isSetCommerceService();
    if ((this_present_commerceService) || (that_present_commerceService)) {
      if ((!this_present_commerceService) || (!that_present_commerceService))
        return false;
      if (!this.commerceService.equals(that.commerceService)) {
        return false;
      }
    }
    boolean this_present_orderNumber = isSetOrderNumber();
    boolean that_present_orderNumber = that.isSetOrderNumber();
    if ((this_present_orderNumber) || (that_present_orderNumber)) {
      if ((!this_present_orderNumber) || (!that_present_orderNumber))
        return false;
      if (!this.orderNumber.equals(that.orderNumber)) {
        return false;
      }
    }
    boolean this_present_serviceSku = isSetServiceSku();
    boolean that_present_serviceSku = that.isSetServiceSku();
    if ((this_present_serviceSku) || (that_present_serviceSku)) {
      if ((!this_present_serviceSku) || (!that_present_serviceSku))
        return false;
      if (!this.serviceSku.equals(that.serviceSku)) {
        return false;
      }
    }
    boolean this_present_message = isSetMessage();
    boolean that_present_message = that.isSetMessage();
    if ((this_present_message) || (that_present_message)) {
      if ((!this_present_message) || (!that_present_message))
        return false;
      if (!this.message.equals(that.message)) {
        return false;
      }
    }
    boolean this_present_recipient = isSetRecipient();
    boolean that_present_recipient = that.isSetRecipient();
    if ((this_present_recipient) || (that_present_recipient)) {
      if ((!this_present_recipient) || (!that_present_recipient))
        return false;
      if (this.recipient != that.recipient) {
        return false;
      }
    }
    boolean this_present_created = isSetCreated();
    boolean that_present_created = that.isSetCreated();
    if ((this_present_created) || (that_present_created)) {
      if ((!this_present_created) || (!that_present_created))
        return false;
      if (this.created != that.created) {
        return false;
      }
    }
    boolean this_present_purchased = isSetPurchased();
    boolean that_present_purchased = that.isSetPurchased();
    if ((this_present_purchased) || (that_present_purchased)) {
      if ((!this_present_purchased) || (!that_present_purchased))
        return false;
      if (this.purchased != that.purchased) {
        return false;
      }
    }
    boolean this_present_sent = isSetSent();
    boolean that_present_sent = that.isSetSent();
    if ((this_present_sent) || (that_present_sent)) {
      if ((!this_present_sent) || (!that_present_sent))
        return false;
      if (this.sent != that.sent) {
        return false;
      }
    }
    boolean this_present_activated = isSetActivated();
    boolean that_present_activated = that.isSetActivated();
    if ((this_present_activated) || (that_present_activated)) {
      if ((!this_present_activated) || (!that_present_activated))
        return false;
      if (this.activated != that.activated) {
        return false;
      }
    }
    boolean this_present_updated = isSetUpdated();
    boolean that_present_updated = that.isSetUpdated();
    if ((this_present_updated) || (that_present_updated)) {
      if ((!this_present_updated) || (!that_present_updated))
        return false;
      if (this.updated != that.updated) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the same constant for every instance, which keeps it consistent with equals, since
   * objects equal by the presence rules above always share a hash.
   */
  public int hashCode()
  {
    return 0;
  }

  /**
   * Fills this object from a protocol: one readStructBegin, then one field per loop iteration
   * until the stop marker, then readStructEnd and validate. Nothing is reset first, so a field
   * missing from the input keeps whatever value and flag it had before; reading into a fresh Gift
   * gives exactly the fields on the wire.
   */
  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      // Type code 0 is the Thrift stop marker that write emits after the last field; it carries no
      // id or value, so the loop ends without calling readFieldEnd.
      if (field.type == 0) {
        break;
      }
      switch (field.id)
      {
      case 1:
        // The wire type is checked before reading; a field with a known id but another type is
        // skipped as a whole, so the stream stays aligned and the field keeps its prior state.
        if (field.type == 8) {
          this.id = iprot.readI32();
          this.__isset.id = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == 8) {
          this.userId = iprot.readI32();
          this.__isset.userId = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        // A string field read from the wire is stored directly; a non-null result makes it present
        // without any flag.
        if (field.type == 11) {
          this.purchaseCode = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4:
        if (field.type == 11) {
          this.fromEmail = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5:
        if (field.type == 11) {
          this.fromName = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 6:
        if (field.type == 11) {
          this.toEmail = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 7:
        if (field.type == 11) {
          this.toName = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 8:
        if (field.type == 11) {
          this.cardCode = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 9:
        if (field.type == 11) {
          this.commerceService = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 10:
        if (field.type == 11) {
          this.orderNumber = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 11:
        if (field.type == 11) {
          this.serviceSku = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 12:
        if (field.type == 11) {
          this.message = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 13:
        if (field.type == 8) {
          this.recipient = iprot.readI32();
          this.__isset.recipient = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 14:
        if (field.type == 10) {
          this.created = iprot.readI64();
          this.__isset.created = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 15:
        if (field.type == 10) {
          this.purchased = iprot.readI64();
          this.__isset.purchased = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 16:
        if (field.type == 10) {
          this.sent = iprot.readI64();
          this.__isset.sent = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 17:
        if (field.type == 10) {
          this.activated = iprot.readI64();
          this.__isset.activated = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 18:
        if (field.type == 10) {
          this.updated = iprot.readI64();
          this.__isset.updated = true;
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      // Ids this class does not know are consumed by TProtocolUtil.skip according to their type,
      // so the following fields are still read from the right position.
      default:
        TProtocolUtil.skip(iprot, field.type);
      }

      // readFieldEnd runs after every field, whether stored or skipped, so protocols that frame
      // fields stay balanced.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs after all fields are in, so any check added to validate sees the complete object.
    validate();
  }

  /**
   * Serializes this object: validate first, then each present field in ascending id order from 1
   * to 18, then the stop marker and struct end. Absent fields are left out entirely, so a reader
   * cannot tell an absent field from one that was never defined.
   */
  public void write(TProtocol oprot) throws TException
  {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Presence for int fields comes from the flag alone, so an id explicitly set to 0 is written,
    // while a stale id behind a cleared flag is not.
    if (isSetId()) {
      oprot.writeFieldBegin(ID_FIELD_DESC);
      oprot.writeI32(this.id);
      oprot.writeFieldEnd();
    }
    if (isSetUserId()) {
      oprot.writeFieldBegin(USER_ID_FIELD_DESC);
      oprot.writeI32(this.userId);
      oprot.writeFieldEnd();
    }
    // For string fields the null test and isSetPurchaseCode express the same condition, so a field
    // is written exactly when it is non-null.
    if ((this.purchaseCode != null) && 
      (isSetPurchaseCode())) {
      oprot.writeFieldBegin(PURCHASE_CODE_FIELD_DESC);
      oprot.writeString(this.purchaseCode);
      oprot.writeFieldEnd();
    }

    if ((this.fromEmail != null) && 
      (isSetFromEmail())) {
      oprot.writeFieldBegin(FROM_EMAIL_FIELD_DESC);
      oprot.writeString(this.fromEmail);
      oprot.writeFieldEnd();
    }

    if ((this.fromName != null) && 
      (isSetFromName())) {
      oprot.writeFieldBegin(FROM_NAME_FIELD_DESC);
      oprot.writeString(this.fromName);
      oprot.writeFieldEnd();
    }

    if ((this.toEmail != null) && 
      (isSetToEmail())) {
      oprot.writeFieldBegin(TO_EMAIL_FIELD_DESC);
      oprot.writeString(this.toEmail);
      oprot.writeFieldEnd();
    }

    if ((this.toName != null) && 
      (isSetToName())) {
      oprot.writeFieldBegin(TO_NAME_FIELD_DESC);
      oprot.writeString(this.toName);
      oprot.writeFieldEnd();
    }

    if ((this.cardCode != null) && 
      (isSetCardCode())) {
      oprot.writeFieldBegin(CARD_CODE_FIELD_DESC);
      oprot.writeString(this.cardCode);
      oprot.writeFieldEnd();
    }

    if ((this.commerceService != null) && 
      (isSetCommerceService())) {
      oprot.writeFieldBegin(COMMERCE_SERVICE_FIELD_DESC);
      oprot.writeString(this.commerceService);
      oprot.writeFieldEnd();
    }

    if ((this.orderNumber != null) && 
      (isSetOrderNumber())) {
      oprot.writeFieldBegin(ORDER_NUMBER_FIELD_DESC);
      oprot.writeString(this.orderNumber);
      oprot.writeFieldEnd();
    }

    if ((this.serviceSku != null) && 
      (isSetServiceSku())) {
      oprot.writeFieldBegin(SERVICE_SKU_FIELD_DESC);
      oprot.writeString(this.serviceSku);
      oprot.writeFieldEnd();
    }

    if ((this.message != null) && 
      (isSetMessage())) {
      oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
      oprot.writeString(this.message);
      oprot.writeFieldEnd();
    }

    // The long and int fields after the strings follow the same flag-only rule, keeping ids 13 to
    // 18 in order on the wire.
    if (isSetRecipient()) {
      oprot.writeFieldBegin(RECIPIENT_FIELD_DESC);
      oprot.writeI32(this.recipient);
      oprot.writeFieldEnd();
    }
    if (isSetCreated()) {
      oprot.writeFieldBegin(CREATED_FIELD_DESC);
      oprot.writeI64(this.created);
      oprot.writeFieldEnd();
    }
    if (isSetPurchased()) {
      oprot.writeFieldBegin(PURCHASED_FIELD_DESC);
      oprot.writeI64(this.purchased);
      oprot.writeFieldEnd();
    }
    if (isSetSent()) {
      oprot.writeFieldBegin(SENT_FIELD_DESC);
      oprot.writeI64(this.sent);
      oprot.writeFieldEnd();
    }
    if (isSetActivated()) {
      oprot.writeFieldBegin(ACTIVATED_FIELD_DESC);
      oprot.writeI64(this.activated);
      oprot.writeFieldEnd();
    }
    if (isSetUpdated()) {
      oprot.writeFieldBegin(UPDATED_FIELD_DESC);
      oprot.writeI64(this.updated);
      oprot.writeFieldEnd();
    }
    // The stop marker is what ends read's loop; without it a reader would keep consuming whatever
    // bytes follow the struct.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Builds a one-line description listing only present fields in id order. For example, with only
   * id 1 and userId 2 set it returns "Gift(id:1, userId:2)", and with nothing set "Gift()".
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("Gift(");
    // first stays true until a field is printed, so the separator goes before every field except
    // the first one printed, whichever field that is.
    boolean first = true;

    if (isSetId()) {
      sb.append("id:");
      sb.append(this.id);
      first = false;
    }
    if (isSetUserId()) {
      if (!first) sb.append(", ");
      sb.append("userId:");
      sb.append(this.userId);
      first = false;
    }
    if (isSetPurchaseCode()) {
      if (!first) sb.append(", ");
      sb.append("purchaseCode:");
      // Present string fields are never null under the non-null presence rule, so this branch only
      // guards the append.
      if (this.purchaseCode == null) {
        sb.append("null");
      } else {
        sb.append(this.purchaseCode);
      }
      first = false;
    }
    if (isSetFromEmail()) {
      if (!first) sb.append(", ");
      sb.append("fromEmail:");
      if (this.fromEmail == null) {
        sb.append("null");
      } else {
        sb.append(this.fromEmail);
      }
      first = false;
    }
    if (isSetFromName()) {
      if (!first) sb.append(", ");
      sb.append("fromName:");
      if (this.fromName == null) {
        sb.append("null");
      } else {
        sb.append(this.fromName);
      }
      first = false;
    }
    if (isSetToEmail()) {
      if (!first) sb.append(", ");
      sb.append("toEmail:");
      if (this.toEmail == null) {
        sb.append("null");
      } else {
        sb.append(this.toEmail);
      }
      first = false;
    }
    if (isSetToName()) {
      if (!first) sb.append(", ");
      sb.append("toName:");
      if (this.toName == null) {
        sb.append("null");
      } else {
        sb.append(this.toName);
      }
      first = false;
    }
    if (isSetCardCode()) {
      if (!first) sb.append(", ");
      sb.append("cardCode:");
      if (this.cardCode == null) {
        sb.append("null");
      } else {
        sb.append(this.cardCode);
      }
      first = false;
    }
    if (isSetCommerceService()) {
      if (!first) sb.append(", ");
      sb.append("commerceService:");
      if (this.commerceService == null) {
        sb.append("null");
      } else {
        sb.append(this.commerceService);
      }
      first = false;
    }
    if (isSetOrderNumber()) {
      if (!first) sb.append(", ");
      sb.append("orderNumber:");
      if (this.orderNumber == null) {
        sb.append("null");
      } else {
        sb.append(this.orderNumber);
      }
      first = false;
    }
    if (isSetServiceSku()) {
      if (!first) sb.append(", ");
      sb.append("serviceSku:");
      if (this.serviceSku == null) {
        sb.append("null");
      } else {
        sb.append(this.serviceSku);
      }
      first = false;
    }
    if (isSetMessage()) {
      if (!first) sb.append(", ");
      sb.append("message:");
      if (this.message == null) {
        sb.append("null");
      } else {
        sb.append(this.message);
      }
      first = false;
    }
    if (isSetRecipient()) {
      if (!first) sb.append(", ");
      sb.append("recipient:");
      sb.append(this.recipient);
      first = false;
    }
    if (isSetCreated()) {
      if (!first) sb.append(", ");
      sb.append("created:");
      sb.append(this.created);
      first = false;
    }
    if (isSetPurchased()) {
      if (!first) sb.append(", ");
      sb.append("purchased:");
      sb.append(this.purchased);
      first = false;
    }
    if (isSetSent()) {
      if (!first) sb.append(", ");
      sb.append("sent:");
      sb.append(this.sent);
      first = false;
    }
    if (isSetActivated()) {
      if (!first) sb.append(", ");
      sb.append("activated:");
      sb.append(this.activated);
      first = false;
    }
    // The last field does not clear first because nothing is appended after it except the closing
    // parenthesis.
    if (isSetUpdated()) {
      if (!first) sb.append(", ");
      sb.append("updated:");
      sb.append(this.updated);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Performs no checks, so read and write accept any combination of present and absent fields;
   * both call it, read at the end and write at the start.
   */
  public void validate()
    throws TException
  {
  }

  /**
   * Builds the field metadata once when the class loads and publishes it both as metaDataMap and
   * to Thrift's global registry.
   */
  static
  {
    // Filled through an anonymous HashMap subclass with an instance initializer. Every entry uses
    // requirement code 2, which in Thrift's TFieldRequirementType means optional, and the same
    // value type codes as the TField descriptors.
    Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>() {
      {
        put(1, new FieldMetaData("id", (byte)2, new FieldValueMetaData((byte)8)));
        put(2, new FieldMetaData("userId", (byte)2, new FieldValueMetaData((byte)8)));
        put(3, new FieldMetaData("purchaseCode", (byte)2, new FieldValueMetaData((byte)11)));
        put(4, new FieldMetaData("fromEmail", (byte)2, new FieldValueMetaData((byte)11)));
        put(5, new FieldMetaData("fromName", (byte)2, new FieldValueMetaData((byte)11)));
        put(6, new FieldMetaData("toEmail", (byte)2, new FieldValueMetaData((byte)11)));
        put(7, new FieldMetaData("toName", (byte)2, new FieldValueMetaData((byte)11)));
        put(8, new FieldMetaData("cardCode", (byte)2, new FieldValueMetaData((byte)11)));
        put(9, new FieldMetaData("commerceService", (byte)2, new FieldValueMetaData((byte)11)));
        put(10, new FieldMetaData("orderNumber", (byte)2, new FieldValueMetaData((byte)11)));
        put(11, new FieldMetaData("serviceSku", (byte)2, new FieldValueMetaData((byte)11)));
        put(12, new FieldMetaData("message", (byte)2, new FieldValueMetaData((byte)11)));
        put(13, new FieldMetaData("recipient", (byte)2, new FieldValueMetaData((byte)8)));
        put(14, new FieldMetaData("created", (byte)2, new FieldValueMetaData((byte)10)));
        put(15, new FieldMetaData("purchased", (byte)2, new FieldValueMetaData((byte)10)));
        put(16, new FieldMetaData("sent", (byte)2, new FieldValueMetaData((byte)10)));
        put(17, new FieldMetaData("activated", (byte)2, new FieldValueMetaData((byte)10)));
        put(18, new FieldMetaData("updated", (byte)2, new FieldValueMetaData((byte)10)));
      }
    };
    // Wrapped as unmodifiable so callers can read the shared static map but any put or remove
    // throws UnsupportedOperationException.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under Gift.class so Thrift code can look up this struct's field metadata
    // by class.
    FieldMetaData.addStructMetaDataMap(Gift.class, metaDataMap);
  }

  /**
   * Presence flags for the eight int and long fields only; string fields need none because null
   * marks them unset. A flag is raised by the setters, the all-args constructor and read, lowered
   * by the unset methods, and copied by the copy constructor.
   */
  public static class Isset
    implements Serializable
  {
    public boolean id = false;
    public boolean userId = false;
    public boolean recipient = false;
    public boolean created = false;
    public boolean purchased = false;
    public boolean sent = false;
    public boolean activated = false;
    public boolean updated = false;
  }
}
