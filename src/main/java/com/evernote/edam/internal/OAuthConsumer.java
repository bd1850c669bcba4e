/*
 * Holds one consumer record as a Thrift struct and moves it to and from a TProtocol: key, secret,
 * a permissions integer, a callback base, session and request limits, and an organization. String
 * fields count as present when non-null, while the three numeric fields keep their presence in the
 * shared Isset flags, which the setters, unset methods, constructors and read all update. read
 * fills fields by wire id and then calls validate; write calls validate first, then emits the
 * required fields, the present optional ones and a stop marker. setFieldValue, getFieldValue and
 * isSet give generic access keyed by the same numeric ids.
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

public class OAuthConsumer implements TBase, java.io.Serializable, Cloneable {

    /**
     * Numeric ids used by setFieldValue, getFieldValue, isSet and read; each equals the wire id in
     * the matching TField descriptor below, so changing one without the other breaks decoding of
     * that field.
     */
    public static final int CONSUMERKEY = 1;
    public static final int CONSUMERSECRET = 2;
    public static final int PERMISSIONS = 3;
    public static final int CALLBACKURLBASE = 4;
    public static final int MAXSESSIONDURATION = 5;
    public static final int MAXREQUESTSPERMINUTE = 6;
    public static final int ORGANIZATION = 7;
    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
        // Read-only map from field id to name, requirement byte and value type; the requirement
        // byte is 1 for the three fields validate insists on and 2 for the other four.
        metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {
            {
                put(OAuthConsumer.CONSUMERKEY, new FieldMetaData("consumerKey", (byte) 1, new FieldValueMetaData(TType.STRING)));
                put(OAuthConsumer.CONSUMERSECRET, new FieldMetaData("consumerSecret", (byte) 1, new FieldValueMetaData(TType.STRING)));
                put(OAuthConsumer.PERMISSIONS, new FieldMetaData("permissions", (byte) 1, new FieldValueMetaData(TType.I32)));
                put(OAuthConsumer.CALLBACKURLBASE, new FieldMetaData("callbackUrlBase", (byte) 2, new FieldValueMetaData(TType.STRING)));
                put(OAuthConsumer.MAXSESSIONDURATION, new FieldMetaData("maxSessionDuration", (byte) 2, new FieldValueMetaData(TType.I64)));
                put(OAuthConsumer.MAXREQUESTSPERMINUTE, new FieldMetaData("maxRequestsPerMinute", (byte) 2, new FieldValueMetaData(TType.I32)));
                put(OAuthConsumer.ORGANIZATION, new FieldMetaData("organization", (byte) 2, new FieldValueMetaData(TType.STRING)));
            }
        });
    }

    /**
     * Descriptors handed to writeFieldBegin; the type bytes 11, 8 and 10 equal TType.STRING,
     * TType.I32 and TType.I64, the same types read checks before accepting a field.
     */
    private static final TStruct STRUCT_DESC = new TStruct("OAuthConsumer");
    private static final TField CONSUMER_KEY_FIELD_DESC = new TField(
            "consumerKey", (byte) 11, (short) 1);
    private static final TField CONSUMER_SECRET_FIELD_DESC = new TField(
            "consumerSecret", (byte) 11, (short) 2);
    private static final TField PERMISSIONS_FIELD_DESC = new TField(
            "permissions", (byte) 8, (short) 3);
    private static final TField CALLBACK_URL_BASE_FIELD_DESC = new TField(
            "callbackUrlBase", (byte) 11, (short) 4);
    private static final TField MAX_SESSION_DURATION_FIELD_DESC = new TField(
            "maxSessionDuration", (byte) 10, (short) 5);
    private static final TField MAX_REQUESTS_PER_MINUTE_FIELD_DESC = new TField(
            "maxRequestsPerMinute", (byte) 8, (short) 6);
    private static final TField ORGANIZATION_FIELD_DESC = new TField(
            "organization", (byte) 11, (short) 7);

    static {
        // Depends on metaDataMap already being built, which holds because static initializers run
        // top to bottom in the order written.
        FieldMetaData.addStructMetaDataMap(OAuthConsumer.class, metaDataMap);
    }

    /**
     * String fields use null to mean absent; the int and long fields below cannot, so their
     * presence lives in __isset instead.
     */
    private String consumerKey;
    private String consumerSecret;
    private int permissions;
    private String callbackUrlBase;
    private long maxSessionDuration;
    private int maxRequestsPerMinute;
    private String organization;
    /**
     * Public and mutable, so code outside the accessors can change presence directly; read, write,
     * validate, toString and equals all consult these flags for the numeric fields.
     */
    public Isset __isset = new Isset();

    public OAuthConsumer() {
    }

    /**
     * String references are copied only when set, so unset strings stay null; numeric values and
     * their flags are copied unconditionally, so an unset flag carries over even when the stored
     * value is nonzero. Strings are immutable, so sharing the references leaves the copy
     * independent.
     */
    public OAuthConsumer(OAuthConsumer other) {
        if (other.isSetConsumerKey()) {
            this.consumerKey = other.consumerKey;
        }
        if (other.isSetConsumerSecret()) {
            this.consumerSecret = other.consumerSecret;
        }
        __isset.permissions = other.__isset.permissions;
        this.permissions = other.permissions;
        if (other.isSetCallbackUrlBase()) {
            this.callbackUrlBase = other.callbackUrlBase;
        }
        __isset.maxSessionDuration = other.__isset.maxSessionDuration;
        this.maxSessionDuration = other.maxSessionDuration;
        __isset.maxRequestsPerMinute = other.__isset.maxRequestsPerMinute;
        this.maxRequestsPerMinute = other.maxRequestsPerMinute;
        if (other.isSetOrganization()) {
            this.organization = other.organization;
        }
    }

    /**
     * Marks all three numeric fields present, so maxSessionDuration and maxRequestsPerMinute are
     * written by write even when passed as 0; any string argument passed as null stays unset.
     */
    public OAuthConsumer(
            String consumerKey,
            String consumerSecret,
            int permissions,
            String callbackUrlBase,
            long maxSessionDuration,
            int maxRequestsPerMinute,
            String organization) {
        this();
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.permissions = permissions;
        __isset.permissions = true;
        this.callbackUrlBase = callbackUrlBase;
        this.maxSessionDuration = maxSessionDuration;
        __isset.maxSessionDuration = true;
        this.maxRequestsPerMinute = maxRequestsPerMinute;
        __isset.maxRequestsPerMinute = true;
        this.organization = organization;
    }

    /**
     * Produces a field-by-field copy through the copy constructor rather than Object.clone.
     */
    public OAuthConsumer clone() {
        return new OAuthConsumer(this);
    }

    public String getConsumerKey() {
        return this.consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    /**
     * Assigning null is the only way a string field becomes unset; setConsumerKey(null) has the
     * same effect.
     */
    public void unsetConsumerKey() {
        this.consumerKey = null;
    }

    // Returns true if field consumerKey is set (has been assigned a value) and false otherwise
    public boolean isSetConsumerKey() {
        return this.consumerKey != null;
    }

    public String getConsumerSecret() {
        return this.consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public void unsetConsumerSecret() {
        this.consumerSecret = null;
    }

    // Returns true if field consumerSecret is set (has been assigned a value) and false otherwise
    public boolean isSetConsumerSecret() {
        return this.consumerSecret != null;
    }

    public int getPermissions() {
        return this.permissions;
    }

    /**
     * Setting also raises the presence flag, so a 0 stored here counts as set, unlike the
     * untouched default 0.
     */
    public void setPermissions(int permissions) {
        this.permissions = permissions;
        __isset.permissions = true;
    }

    /**
     * Clears only the flag; the old value stays in the field and getPermissions still returns it.
     */
    public void unsetPermissions() {
        __isset.permissions = false;
    }

    // Returns true if field permissions is set (has been assigned a value) and false otherwise
    public boolean isSetPermissions() {
        return __isset.permissions;
    }

    public String getCallbackUrlBase() {
        return this.callbackUrlBase;
    }

    public void setCallbackUrlBase(String callbackUrlBase) {
        this.callbackUrlBase = callbackUrlBase;
    }

    public void unsetCallbackUrlBase() {
        this.callbackUrlBase = null;
    }

    // Returns true if field callbackUrlBase is set (has been assigned a value) and false otherwise
    public boolean isSetCallbackUrlBase() {
        return this.callbackUrlBase != null;
    }

    public long getMaxSessionDuration() {
        return this.maxSessionDuration;
    }

    /**
     * Raising the flag here is what makes write emit this optional field, including a value of 0.
     */
    public void setMaxSessionDuration(long maxSessionDuration) {
        this.maxSessionDuration = maxSessionDuration;
        __isset.maxSessionDuration = true;
    }

    /**
     * Only the flag drops; write then omits the field while getMaxSessionDuration keeps returning
     * the stale value.
     */
    public void unsetMaxSessionDuration() {
        __isset.maxSessionDuration = false;
    }

    // Returns true if field maxSessionDuration is set (has been assigned a value) and false otherwise
    public boolean isSetMaxSessionDuration() {
        return __isset.maxSessionDuration;
    }

    public int getMaxRequestsPerMinute() {
        return this.maxRequestsPerMinute;
    }

    /**
     * As with the other numeric setters, the flag is raised together with the value.
     */
    public void setMaxRequestsPerMinute(int maxRequestsPerMinute) {
        this.maxRequestsPerMinute = maxRequestsPerMinute;
        __isset.maxRequestsPerMinute = true;
    }

    public void unsetMaxRequestsPerMinute() {
        __isset.maxRequestsPerMinute = false;
    }

    // Returns true if field maxRequestsPerMinute is set (has been assigned a value) and false otherwise
    public boolean isSetMaxRequestsPerMinute() {
        return __isset.maxRequestsPerMinute;
    }

    public String getOrganization() {
        return this.organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void unsetOrganization() {
        this.organization = null;
    }

    // Returns true if field organization is set (has been assigned a value) and false otherwise
    public boolean isSetOrganization() {
        return this.organization != null;
    }

    /**
     * Dispatches on the public field id; null unsets the field, anything else is cast to that
     * field's boxed type, so passing an Integer for MAXSESSIONDURATION throws ClassCastException
     * instead of widening. An unknown id throws IllegalArgumentException.
     */
    public void setFieldValue(int fieldID, Object value) {
        switch (fieldID) {
            case CONSUMERKEY:
                if (value == null) {
                    unsetConsumerKey();
                } else {
                    setConsumerKey((String) value);
                }
                break;

            case CONSUMERSECRET:
                if (value == null) {
                    unsetConsumerSecret();
                } else {
                    setConsumerSecret((String) value);
                }
                break;

            case PERMISSIONS:
                if (value == null) {
                    unsetPermissions();
                } else {
                    // The Integer is unboxed for the int setter, which also raises the presence
                    // flag.
                    setPermissions((Integer) value);
                }
                break;

            case CALLBACKURLBASE:
                if (value == null) {
                    unsetCallbackUrlBase();
                } else {
                    setCallbackUrlBase((String) value);
                }
                break;

            case MAXSESSIONDURATION:
                if (value == null) {
                    unsetMaxSessionDuration();
                } else {
                    setMaxSessionDuration((Long) value);
                }
                break;

            case MAXREQUESTSPERMINUTE:
                if (value == null) {
                    unsetMaxRequestsPerMinute();
                } else {
                    setMaxRequestsPerMinute((Integer) value);
                }
                break;

            case ORGANIZATION:
                if (value == null) {
                    unsetOrganization();
                } else {
                    setOrganization((String) value);
                }
                break;

            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    /**
     * Numeric fields are boxed and returned whether or not they are set, so an unset permissions
     * yields 0 or a stale value rather than null; call isSet to tell these cases apart. Unknown
     * ids throw IllegalArgumentException.
     */
    public Object getFieldValue(int fieldID) {
        switch (fieldID) {
            case CONSUMERKEY:
                return getConsumerKey();

            case CONSUMERSECRET:
                return getConsumerSecret();

            case PERMISSIONS:
                return new Integer(getPermissions());

            case CALLBACKURLBASE:
                return getCallbackUrlBase();

            case MAXSESSIONDURATION:
                return new Long(getMaxSessionDuration());

            case MAXREQUESTSPERMINUTE:
                return new Integer(getMaxRequestsPerMinute());

            case ORGANIZATION:
                return getOrganization();

            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
    public boolean isSet(int fieldID) {
        // Unknown ids throw the same IllegalArgumentException as setFieldValue and getFieldValue.
        switch (fieldID) {
            case CONSUMERKEY:
                return isSetConsumerKey();
            case CONSUMERSECRET:
                return isSetConsumerSecret();
            case PERMISSIONS:
                return isSetPermissions();
            case CALLBACKURLBASE:
                return isSetCallbackUrlBase();
            case MAXSESSIONDURATION:
                return isSetMaxSessionDuration();
            case MAXREQUESTSPERMINUTE:
                return isSetMaxRequestsPerMinute();
            case ORGANIZATION:
                return isSetOrganization();
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    /**
     * Null or any object that is not an OAuthConsumer gives false; otherwise the typed overload
     * decides.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof OAuthConsumer)
            return this.equals((OAuthConsumer) that);
        return false;
    }

    /**
     * Compares field by field: if either side has a field, both must have it and the values must
     * match, while a field unset on both sides counts as equal. Returns false at the first
     * mismatch and true only after all seven pass.
     */
    public boolean equals(OAuthConsumer that) {
        if (that == null)
            return false;

        boolean this_present_consumerKey = true && this.isSetConsumerKey();
        boolean that_present_consumerKey = true && that.isSetConsumerKey();
        if (this_present_consumerKey || that_present_consumerKey) {
            if (!(this_present_consumerKey && that_present_consumerKey))
                return false;
            if (!this.consumerKey.equals(that.consumerKey))
                return false;
        }

        boolean this_present_consumerSecret = true && this.isSetConsumerSecret();
        boolean that_present_consumerSecret = true && that.isSetConsumerSecret();
        if (this_present_consumerSecret || that_present_consumerSecret) {
            if (!(this_present_consumerSecret && that_present_consumerSecret))
                return false;
            if (!this.consumerSecret.equals(that.consumerSecret))
                return false;
        }

        // Presence of permissions is taken as true on both sides, so the raw values are compared
        // regardless of either object's flag.
        boolean this_present_permissions = true;
        boolean that_present_permissions = true;
        if (this_present_permissions || that_present_permissions) {
            if (!(this_present_permissions && that_present_permissions))
                return false;
            if (this.permissions != that.permissions)
                return false;
        }

        boolean this_present_callbackUrlBase = true && this.isSetCallbackUrlBase();
        boolean that_present_callbackUrlBase = true && that.isSetCallbackUrlBase();
        if (this_present_callbackUrlBase || that_present_callbackUrlBase) {
            if (!(this_present_callbackUrlBase && that_present_callbackUrlBase))
                return false;
            if (!this.callbackUrlBase.equals(that.callbackUrlBase))
                return false;
        }

        boolean this_present_maxSessionDuration = true && this.isSetMaxSessionDuration();
        boolean that_present_maxSessionDuration = true && that.isSetMaxSessionDuration();
        if (this_present_maxSessionDuration || that_present_maxSessionDuration) {
            if (!(this_present_maxSessionDuration && that_present_maxSessionDuration))
                return false;
            if (this.maxSessionDuration != that.maxSessionDuration)
                return false;
        }

        boolean this_present_maxRequestsPerMinute = true && this.isSetMaxRequestsPerMinute();
        boolean that_present_maxRequestsPerMinute = true && that.isSetMaxRequestsPerMinute();
        if (this_present_maxRequestsPerMinute || that_present_maxRequestsPerMinute) {
            if (!(this_present_maxRequestsPerMinute && that_present_maxRequestsPerMinute))
                return false;
            if (this.maxRequestsPerMinute != that.maxRequestsPerMinute)
                return false;
        }

        boolean this_present_organization = true && this.isSetOrganization();
        boolean that_present_organization = true && that.isSetOrganization();
        if (this_present_organization || that_present_organization) {
            if (!(this_present_organization && that_present_organization))
                return false;
            if (!this.organization.equals(that.organization))
                return false;
        }

        return true;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Reads fields until a STOP marker, in any order, matching each by id. A known id arriving
     * with an unexpected wire type is skipped rather than failing, and unknown ids are skipped as
     * well. Fields absent from the input keep whatever this object already held, and flags are
     * raised only for numeric fields actually read.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // A STOP field ends the struct, so readFieldEnd is not called for it.
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case CONSUMERKEY:
                    if (field.type == TType.STRING) {
                        this.consumerKey = iprot.readString();
                    } else {
                        // On a type mismatch the value is consumed and discarded, leaving the
                        // field and its presence unchanged.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case CONSUMERSECRET:
                    if (field.type == TType.STRING) {
                        this.consumerSecret = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case PERMISSIONS:
                    if (field.type == TType.I32) {
                        this.permissions = iprot.readI32();
                        __isset.permissions = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case CALLBACKURLBASE:
                    if (field.type == TType.STRING) {
                        this.callbackUrlBase = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case MAXSESSIONDURATION:
                    if (field.type == TType.I64) {
                        this.maxSessionDuration = iprot.readI64();
                        __isset.maxSessionDuration = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case MAXREQUESTSPERMINUTE:
                    if (field.type == TType.I32) {
                        this.maxRequestsPerMinute = iprot.readI32();
                        __isset.maxRequestsPerMinute = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case ORGANIZATION:
                    if (field.type == TType.STRING) {
                        this.organization = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Runs only after the whole struct has been consumed, so a missing required field throws
        // TProtocolException with the stream already positioned past this struct.
        validate();
    }

    /**
     * Validates before writing anything, so a missing required field leaves the output untouched.
     * The two required strings and permissions are always written; optional strings only when
     * non-null and optional numbers only when flagged; writeFieldStop then gives read its end
     * marker.
     */
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.consumerKey != null) {
            oprot.writeFieldBegin(CONSUMER_KEY_FIELD_DESC);
            oprot.writeString(this.consumerKey);
            oprot.writeFieldEnd();
        }
        if (this.consumerSecret != null) {
            oprot.writeFieldBegin(CONSUMER_SECRET_FIELD_DESC);
            oprot.writeString(this.consumerSecret);
            oprot.writeFieldEnd();
        }
        // No presence check is needed here because validate above has already thrown if
        // permissions was unset.
        oprot.writeFieldBegin(PERMISSIONS_FIELD_DESC);
        oprot.writeI32(this.permissions);
        oprot.writeFieldEnd();
        if (this.callbackUrlBase != null) {
            // Repeats the null test just made, since isSetCallbackUrlBase is itself a null check.
            if (isSetCallbackUrlBase()) {
                oprot.writeFieldBegin(CALLBACK_URL_BASE_FIELD_DESC);
                oprot.writeString(this.callbackUrlBase);
                oprot.writeFieldEnd();
            }
        }
        // Optional numbers are gated on the flag, not the value, so a set 0 is written and an
        // unset nonzero value is not.
        if (isSetMaxSessionDuration()) {
            oprot.writeFieldBegin(MAX_SESSION_DURATION_FIELD_DESC);
            oprot.writeI64(this.maxSessionDuration);
            oprot.writeFieldEnd();
        }
        if (isSetMaxRequestsPerMinute()) {
            oprot.writeFieldBegin(MAX_REQUESTS_PER_MINUTE_FIELD_DESC);
            oprot.writeI32(this.maxRequestsPerMinute);
            oprot.writeFieldEnd();
        }
        if (this.organization != null) {
            if (isSetOrganization()) {
                oprot.writeFieldBegin(ORGANIZATION_FIELD_DESC);
                oprot.writeString(this.organization);
                oprot.writeFieldEnd();
            }
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Required fields are always printed and optional ones only when set. For key "k", secret "s",
     * permissions 3 and maxRequestsPerMinute 60 the result is "OAuthConsumer(consumerKey:k,
     * consumerSecret:s, permissions:3, maxRequestsPerMinute:60)", each optional part prefixed by
     * ", " because first is already false after permissions. The secret appears as stored, and
     * validate embeds this string in its exception messages.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("OAuthConsumer(");
        boolean first = true;

        sb.append("consumerKey:");
        if (this.consumerKey == null) {
            sb.append("null");
        } else {
            sb.append(this.consumerKey);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("consumerSecret:");
        if (this.consumerSecret == null) {
            sb.append("null");
        } else {
            sb.append(this.consumerSecret);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("permissions:");
        sb.append(this.permissions);
        first = false;
        if (isSetCallbackUrlBase()) {
            if (!first) sb.append(", ");
            sb.append("callbackUrlBase:");
            if (this.callbackUrlBase == null) {
                sb.append("null");
            } else {
                sb.append(this.callbackUrlBase);
            }
            first = false;
        }
        if (isSetMaxSessionDuration()) {
            if (!first) sb.append(", ");
            sb.append("maxSessionDuration:");
            sb.append(this.maxSessionDuration);
            first = false;
        }
        if (isSetMaxRequestsPerMinute()) {
            if (!first) sb.append(", ");
            sb.append("maxRequestsPerMinute:");
            sb.append(this.maxRequestsPerMinute);
            first = false;
        }
        if (isSetOrganization()) {
            if (!first) sb.append(", ");
            sb.append("organization:");
            if (this.organization == null) {
                sb.append("null");
            } else {
                sb.append(this.organization);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks the three required fields in order and throws at the first missing one; each message
     * appends toString(), so it carries the current field values. Optional fields are never
     * checked.
     */
    public void validate() throws TException {
        // check for required fields
        if (!isSetConsumerKey()) {
            throw new TProtocolException("Required field 'consumerKey' is unset! Struct:" + toString());
        }

        if (!isSetConsumerSecret()) {
            throw new TProtocolException("Required field 'consumerSecret' is unset! Struct:" + toString());
        }

        if (!isSetPermissions()) {
            throw new TProtocolException("Required field 'permissions' is unset! Struct:" + toString());
        }

    }

    /**
     * One flag for each numeric field, because int and long have no null; all start false, so a
     * default-constructed object fails validate until permissions is set.
     */
    public static class Isset implements java.io.Serializable {
        public boolean permissions = false;
        public boolean maxSessionDuration = false;
        public boolean maxRequestsPerMinute = false;
    }
}
