/*
 * Holds one ad together with its advertiser id and optional weight, end date, network ad id and
 * language, and converts it to and from the Thrift wire format. Fields are changed through
 * setters, through setFieldValue by numeric id, or by read from a TProtocol. write sends the
 * fields back out in ascending id order. Both read and write call validate, which requires ad and
 * advertiserId. Primitive fields record presence in the shared __isset flags, while reference
 * fields count as set when they are non-null. The integer id constants tie the metadata map, the
 * switch statements and the wire field ids together.
 */
package com.evernote.edam.internal;

import com.evernote.edam.type.Ad;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Internal state kept about an Ad. It contains:
 *
 * <dl>
 * <dt>ad</dt><dd>the ad itself</dd>
 * <dt>advertiserId</dt><dd>the id of the advertiser that the ad is associated with</dd>
 * <dt>weight</dt><dd>the weight (if set) for this ad</dd>
 * <dt>endDate</dt><dd>the end date (if set) for this ad</dd>
 * <dt>networkAdId</dt><dd>the network ad id (if set)</dd>
 * <dt>language</dt><dd>the language code (if set) of this ad</dd>
 * </dl>
 */
@SuppressWarnings({"unused", "ConstantNamingConvention"})
public class AdInternal implements TBase, Serializable, Cloneable
{
    // the ad itself
    public static final int AD = 1;
    // the id of the advertiser that the ad is associated with
    public static final int ADVERTISERID = 2;
    // the weight (if set) for this ad
    public static final int WEIGHT = 3;
    // the end date (if set) for this ad
    public static final int ENDDATE = 4;
    // Field id 5; like the other id constants it keys metaDataMap and the setFieldValue,
    // getFieldValue, isSet and read switches, and must equal the id in NETWORK_AD_ID_FIELD_DESC.
    public static final int NETWORKADID = 5;
    // the language code (if set) of this ad
    public static final int LANGUAGE = 6;
    // Wire descriptors used only by write; each short id must match the constant of the same
    // field, or read would route that field to another case or skip it.
    private static final TStruct STRUCT_DESC = new TStruct("AdInternal");
    private static final TField AD_FIELD_DESC = new TField("ad",
        TType.STRUCT, (short) 1);
    private static final TField ADVERTISER_ID_FIELD_DESC = new TField("advertiserId",
        TType.I32, (short) 2);
    private static final TField WEIGHT_FIELD_DESC = new TField("weight",
        TType.DOUBLE, (short) 3);
    private static final TField END_DATE_FIELD_DESC = new TField("endDate",
        TType.I64, (short) 4);
    private static final TField NETWORK_AD_ID_FIELD_DESC = new TField("networkAdId",
        TType.STRING, (short) 5);
    private static final TField LANGUAGE_FIELD_DESC = new TField("language",
        TType.STRING, (short) 6);

    // Per-field name, required or optional flag and value type, keyed by field id; the anonymous
    // HashMap is filled once and then wrapped so callers cannot change it.
    public static final Map<Integer, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {{
        put(AD, new FieldMetaData("ad", TFieldRequirementType.REQUIRED,
            new StructMetaData(TType.STRUCT, Ad.class)));
        put(ADVERTISERID, new FieldMetaData("advertiserId", TFieldRequirementType.REQUIRED,
            new FieldValueMetaData(TType.I32)));
        put(WEIGHT, new FieldMetaData("weight", TFieldRequirementType.OPTIONAL,
            new FieldValueMetaData(TType.DOUBLE)));
        put(ENDDATE, new FieldMetaData("endDate", TFieldRequirementType.OPTIONAL,
            new FieldValueMetaData(TType.I64)));
        put(NETWORKADID, new FieldMetaData("networkAdId", TFieldRequirementType.OPTIONAL,
            new FieldValueMetaData(TType.STRING)));
        put(LANGUAGE, new FieldMetaData("language", TFieldRequirementType.OPTIONAL,
            new FieldValueMetaData(TType.STRING)));
    }});

    static {
        // Registers the map with Thrift's shared FieldMetaData registry so generic code can look
        // up this struct's fields by class.
        FieldMetaData.addStructMetaDataMap(AdInternal.class, metaDataMap);
    }

    // the ad itself
    private Ad ad;
    // the id of the advertiser that the ad is associated with
    private int advertiserId;
    // the weight (if set) for this ad
    private double weight;
    // the end date (if set) for this ad
    private long endDate;
    // The network ad id; null means unset, so no __isset flag is kept for it.
    private String networkAdId;
    // the language code (if set) of this ad
    private String language;
    // Presence flags for the three primitive fields, which have no null to mark absence; setters,
    // unsetters, read and the copy constructor all update them.
    public Isset __isset = new Isset();

    public AdInternal() {
    }

    // Copies each field and its presence flag; the Ad is rebuilt through Ad's copy constructor
    // instead of sharing the reference, and a null ad, networkAdId or language stays null.
    public AdInternal(AdInternal other) {
        if (other.isSetAd()) {
            this.ad = new Ad(other.ad);
        }
        __isset.advertiserId = other.__isset.advertiserId;
        this.advertiserId = other.advertiserId;
        __isset.weight = other.__isset.weight;
        this.weight = other.weight;
        __isset.endDate = other.__isset.endDate;
        this.endDate = other.endDate;
        if (other.isSetNetworkAdId()) {
            this.networkAdId = other.networkAdId;
        }
        if (other.isSetLanguage()) {
            this.language = other.language;
        }
    }

    // Marks all three primitive flags as set, even for 0 or 0.0. Passing a null ad leaves ad
    // unset, so validate and write will throw until setAd is called.
    public AdInternal(Ad ad, int advertiserId, double weight, long endDate, String networkAdId, String language) {
        this();
        this.ad = ad;
        this.advertiserId = advertiserId;
        __isset.advertiserId = true;
        this.weight = weight;
        __isset.weight = true;
        this.endDate = endDate;
        __isset.endDate = true;
        this.networkAdId = networkAdId;
        this.language = language;
    }

    @Override
    public AdInternal clone() {
        return new AdInternal(this);
    }

    // the ad itself
    public Ad getAd() {
        return this.ad;
    }

    // the ad itself
    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void unsetAd() {
        this.ad = null;
    }

    // Returns true if field ad is set (has been assigned a value) and false otherwise
    public boolean isSetAd() {
        return this.ad != null;
    }

    // the id of the advertiser that the ad is associated with
    public int getAdvertiserId() {
        return this.advertiserId;
    }

    // the id of the advertiser that the ad is associated with
    public void setAdvertiserId(int advertiserId) {
        this.advertiserId = advertiserId;
        __isset.advertiserId = true;
    }

    // Clears only the flag; the stored value stays, so after setAdvertiserId(7) then
    // unsetAdvertiserId(), getAdvertiserId() still returns 7 but validate throws.
    public void unsetAdvertiserId() {
        __isset.advertiserId = false;
    }

    // Returns true if field advertiserId is set (has been assigned a value) and false otherwise
    public boolean isSetAdvertiserId() {
        return __isset.advertiserId;
    }

    // the weight (if set) for this ad
    public double getWeight() {
        return this.weight;
    }

    // the weight (if set) for this ad
    public void setWeight(double weight) {
        this.weight = weight;
        __isset.weight = true;
    }

    // After setWeight(2.0) then unsetWeight(), getWeight() still returns 2.0, but write omits the
    // field and toString leaves it out.
    public void unsetWeight() {
        __isset.weight = false;
    }

    // Returns true if field weight is set (has been assigned a value) and false otherwise
    public boolean isSetWeight() {
        return __isset.weight;
    }

    // the end date (if set) for this ad
    public long getEndDate() {
        return this.endDate;
    }

    // the end date (if set) for this ad
    public void setEndDate(long endDate) {
        this.endDate = endDate;
        __isset.endDate = true;
    }

    // Clearing the flag keeps the old long value, which write then skips because isSetEndDate is
    // false.
    public void unsetEndDate() {
        __isset.endDate = false;
    }

    // Returns true if field endDate is set (has been assigned a value) and false otherwise
    public boolean isSetEndDate() {
        return __isset.endDate;
    }

    public String getNetworkAdId() {
        return this.networkAdId;
    }

    public void setNetworkAdId(String networkAdId) {
        this.networkAdId = networkAdId;
    }

    public void unsetNetworkAdId() {
        this.networkAdId = null;
    }

    // Returns true if field networkAdId is set (has been assigned a value) and false otherwise
    public boolean isSetNetworkAdId() {
        return this.networkAdId != null;
    }

    // the language code (if set) of this ad
    public String getLanguage() {
        return this.language;
    }

    // the language code (if set) of this ad
    public void setLanguage(String language) {
        this.language = language;
    }

    public void unsetLanguage() {
        this.language = null;
    }

    // Returns true if field language is set (has been assigned a value) and false otherwise
    public boolean isSetLanguage() {
        return this.language != null;
    }

    // Sets a field by its id. A null value unsets the field, and any other value is cast to the
    // field's type. For example, passing an Integer for WEIGHT throws ClassCastException. An id
    // outside 1 to 6 throws IllegalArgumentException.
    public void setFieldValue(int fieldID, Object __value) {
        switch (fieldID) {
        case AD:
            if (__value == null) {
                unsetAd();
            } else {
                setAd((Ad) __value);
            }
            break;

        case ADVERTISERID:
            if (__value == null) {
                unsetAdvertiserId();
            } else {
                // The Integer is unboxed here, so this path also marks advertiserId as set.
                setAdvertiserId((Integer) __value);
            }
            break;

        case WEIGHT:
            if (__value == null) {
                unsetWeight();
            } else {
                setWeight((Double) __value);
            }
            break;

        case ENDDATE:
            if (__value == null) {
                unsetEndDate();
            } else {
                setEndDate((Long) __value);
            }
            break;

        case NETWORKADID:
            if (__value == null) {
                unsetNetworkAdId();
            } else {
                setNetworkAdId((String) __value);
            }
            break;

        case LANGUAGE:
            if (__value == null) {
                unsetLanguage();
            } else {
                setLanguage((String) __value);
            }
            break;

        default:
            throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    // Returns primitive fields boxed whether or not they are set, so an unset weight comes back as
    // 0.0; use isSet to tell absence from a zero value.
    public Object getFieldValue(int fieldID) {
        switch (fieldID) {
        case AD:
            return getAd();

        case ADVERTISERID:
            return new Integer(getAdvertiserId());

        case WEIGHT:
            return new Double(getWeight());

        case ENDDATE:
            return new Long(getEndDate());

        case NETWORKADID:
            return getNetworkAdId();

        case LANGUAGE:
            return getLanguage();

        default:
            throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
    public boolean isSet(int fieldID) {
        switch (fieldID) {
        case AD:
            return isSetAd();
        case ADVERTISERID:
            return isSetAdvertiserId();
        case WEIGHT:
            return isSetWeight();
        case ENDDATE:
            return isSetEndDate();
        case NETWORKADID:
            return isSetNetworkAdId();
        case LANGUAGE:
            return isSetLanguage();
        default:
            throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    // Only another AdInternal can be equal; anything else, including null, gives false.
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof AdInternal) {
            return this.equals((AdInternal)that);
        }
        return false;
    }

    // For each optional or reference field, both sides must agree on presence, and if both have it
    // the values must match. advertiserId is compared whether or not its flag is set. Doubles use
    // !=, so two NaN weights compare unequal and 0.0 equals -0.0. Values of unset primitive fields
    // are ignored.
    public boolean equals(AdInternal that) {
        if (that == null) {
            return false;
        }

        boolean this_present_ad = true && this.isSetAd();
        boolean that_present_ad = true && that.isSetAd();
        if (this_present_ad || that_present_ad) {
            if (!(this_present_ad && that_present_ad)) {
                return false;
            }
            if (!this.ad.equals(that.ad)) {
                return false;
            }
        }

        boolean this_present_advertiserId = true;
        boolean that_present_advertiserId = true;
        if (this_present_advertiserId || that_present_advertiserId) {
            if (!(this_present_advertiserId && that_present_advertiserId)) {
                return false;
            }
            if (this.advertiserId != that.advertiserId) {
                return false;
            }
        }

        boolean this_present_weight = true && this.isSetWeight();
        boolean that_present_weight = true && that.isSetWeight();
        if (this_present_weight || that_present_weight) {
            if (!(this_present_weight && that_present_weight)) {
                return false;
            }
            if (this.weight != that.weight) {
                return false;
            }
        }

        boolean this_present_endDate = true && this.isSetEndDate();
        boolean that_present_endDate = true && that.isSetEndDate();
        if (this_present_endDate || that_present_endDate) {
            if (!(this_present_endDate && that_present_endDate)) {
                return false;
            }
            if (this.endDate != that.endDate) {
                return false;
            }
        }

        boolean this_present_networkAdId = true && this.isSetNetworkAdId();
        boolean that_present_networkAdId = true && that.isSetNetworkAdId();
        if (this_present_networkAdId || that_present_networkAdId) {
            if (!(this_present_networkAdId && that_present_networkAdId)) {
                return false;
            }
            if (!this.networkAdId.equals(that.networkAdId)) {
                return false;
            }
        }

        boolean this_present_language = true && this.isSetLanguage();
        boolean that_present_language = true && that.isSetLanguage();
        if (this_present_language || that_present_language) {
            if (!(this_present_language && that_present_language)) {
                return false;
            }
            if (!this.language.equals(that.language)) {
                return false;
            }
        }

        return true;
    }

    // Returns the same value for every instance, which keeps it consistent with equals.
    @Override
    public int hashCode() {
        return 0;
    }

    // Reads field headers until STOP. Each known id is read only when its wire type matches. A
    // wrong type or an unknown id is skipped, so data from newer or older senders still parses.
    // Fields missing from the input keep whatever value this object already held, because nothing
    // is reset first.
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
            case AD:
                if (field.type == TType.STRUCT) {
                    // A fresh Ad is created for each incoming ad field, so a repeated field
                    // replaces the earlier one instead of merging into it.
                    this.ad = new Ad();
                    this.ad.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case ADVERTISERID:
                if (field.type == TType.I32) {
                    this.advertiserId = iprot.readI32();
                    __isset.advertiserId = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case WEIGHT:
                if (field.type == TType.DOUBLE) {
                    this.weight = iprot.readDouble();
                    __isset.weight = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case ENDDATE:
                if (field.type == TType.I64) {
                    this.endDate = iprot.readI64();
                    __isset.endDate = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case NETWORKADID:
                if (field.type == TType.STRING) {
                    this.networkAdId = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case LANGUAGE:
                if (field.type == TType.STRING) {
                    this.language = iprot.readString();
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

        // Runs after the whole struct is consumed, so a stream that lacks ad or advertiserId has
        // been fully read before TProtocolException is thrown.
        validate();
    }

    // Validates first, so nothing reaches the protocol when a required field is missing. Optional
    // fields appear only when set, and they are written in id order 1 to 6, ending with a STOP
    // marker.
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.ad != null) {
            oprot.writeFieldBegin(AD_FIELD_DESC);
            this.ad.write(oprot);
            oprot.writeFieldEnd();
        }
        // Written unconditionally, because validate has already ensured advertiserId is set.
        oprot.writeFieldBegin(ADVERTISER_ID_FIELD_DESC);
        oprot.writeI32(this.advertiserId);
        oprot.writeFieldEnd();
        if (isSetWeight()) {
            oprot.writeFieldBegin(WEIGHT_FIELD_DESC);
            oprot.writeDouble(this.weight);
            oprot.writeFieldEnd();
        }
        if (isSetEndDate()) {
            oprot.writeFieldBegin(END_DATE_FIELD_DESC);
            oprot.writeI64(this.endDate);
            oprot.writeFieldEnd();
        }
        if (this.networkAdId != null && isSetNetworkAdId()) {
            oprot.writeFieldBegin(NETWORK_AD_ID_FIELD_DESC);
            oprot.writeString(this.networkAdId);
            oprot.writeFieldEnd();
        }
        if (this.language != null && isSetLanguage()) {
            oprot.writeFieldBegin(LANGUAGE_FIELD_DESC);
            oprot.writeString(this.language);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // Builds a string such as AdInternal(ad:..., advertiserId:5, weight:1.5). ad and advertiserId
    // always appear, while the optional fields appear only when set. The first flag decides
    // whether a ", " separator goes before each entry.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AdInternal(");
        boolean first = true;

        sb.append("ad:");
        if (this.ad == null) {
            sb.append("null");
        } else {
            sb.append(this.ad);
        }
        // After ad, first is always false, so advertiserId and every later field present get a
        // leading separator.
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("advertiserId:");
        sb.append(this.advertiserId);
        first = false;
        if (isSetWeight()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("weight:");
            sb.append(this.weight);
            first = false;
        }
        if (isSetEndDate()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("endDate:");
            sb.append(this.endDate);
            first = false;
        }
        if (isSetNetworkAdId()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("networkAdId:");
            if (this.networkAdId == null) {
                sb.append("null");
            } else {
                sb.append(this.networkAdId);
            }
            first = false;
        }
        if (isSetLanguage()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("language:");
            if (this.language == null) {
                sb.append("null");
            } else {
                sb.append(this.language);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    // Checks only the two required fields; the message includes toString(), so a null ad prints as
    // ad:null.
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    public void validate() throws TException {
        // check for required fields
        if (!isSetAd()) {
            throw new TProtocolException("Required field 'ad' is unset! Struct:" + toString());
        }
        if (!isSetAdvertiserId()) {
            throw new TProtocolException("Required field 'advertiserId' is unset! Struct:" +
                                         toString());
        }
    }

    // Defaults are false, so a new AdInternal reports every primitive field as unset until it is
    // assigned.
    @SuppressWarnings("UnusedDeclaration")
    public static class Isset implements Serializable {
        public boolean advertiserId = false;
        public boolean weight = false;
        public boolean endDate = false;
    }

}
