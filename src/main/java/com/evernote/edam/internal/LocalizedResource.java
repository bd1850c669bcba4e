/*
 * Pairs a Resource with a locale string as a Thrift struct in which both fields are required. Each
 * field counts as set when it is non-null, so the nested Isset holder carries no flags. read()
 * fills fields by id until the stop marker and then calls validate(), and write() calls validate()
 * before emitting anything, so a struct missing either field throws TProtocolException in both
 * directions. setFieldValue, getFieldValue and isSet map ids 1 and 2 onto the typed accessors.
 */
package com.evernote.edam.internal;

import com.evernote.edam.type.Resource;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class LocalizedResource implements TBase, java.io.Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("LocalizedResource");
    /**
     * Wire name, Thrift type code and field id for each field; the ids must match the RESOURCE and
     * LOCALE constants and the cases in read() and setFieldValue.
     */
    private static final TField RESOURCE_FIELD_DESC = new TField("resource", (byte)12, (short)1);
    private static final TField LOCALE_FIELD_DESC = new TField("locale", (byte)11, (short)2);
    public static final int RESOURCE = 1;
    public static final int LOCALE = 2;
    public static final Map<Integer, FieldMetaData> metaDataMap;
    /**
     * Holds no flags, because both fields use null for unset; the constructors still allocate one.
     */
    public Isset __isset;
    private Resource resource;
    private String locale;

    public Resource getResource() {
        return this.resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void unsetResource() {
        this.resource = null;
    }

    public boolean isSetResource() {
        return this.resource != null;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void unsetLocale() {
        this.locale = null;
    }

    public boolean isSetLocale() {
        return this.locale != null;
    }

    public LocalizedResource() {
        this.__isset = new Isset();
    }

    /**
     * Deep-copies resource through Resource's copy constructor; the locale string is shared, which
     * is harmless because Java strings are immutable.
     */
    public LocalizedResource(LocalizedResource that) {
        this.__isset = new Isset();
        if (that.isSetResource()) {
            this.resource = new Resource(that.resource);
        }
        if (that.isSetLocale()) {
            this.locale = that.locale;
        }
    }

    /**
     * Stores the arguments as given with no null check; a null here surfaces only when validate()
     * runs in write().
     */
    public LocalizedResource(Resource resource, String locale) {
        this();
        this.resource = resource;
        this.locale = locale;
    }

    public LocalizedResource clone() {
        return new LocalizedResource(this);
    }

    /**
     * A null value unsets the field, which makes the next validate() fail; ids other than 1 and 2
     * throw IllegalArgumentException.
     */
    public void setFieldValue(int fieldID, Object __value) {
        switch (fieldID) {
            case 1:
                if (__value == null) {
                    unsetResource();
                    return;
                } else {
                    setResource((Resource) __value);
                    return;
                }
            case 2:
                if (__value == null) {
                    unsetLocale();
                    return;
                } else {
                    setLocale((String) __value);
                    return;
                }
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Field ").append(fieldID).append(" doesn't exist!").toString());
        }
    }

    public Object getFieldValue(int fieldID) {
        switch (fieldID) {
            case 1:
                return getResource();
            case 2:
                return getLocale();
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Field ").append(fieldID).append(" doesn't exist!").toString());
        }
    }

    public boolean isSet(int fieldID) {
        switch (fieldID) {
            case 1:
                return isSetResource();
            case 2:
                return isSetLocale();
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Field ").append(fieldID).append(" doesn't exist!").toString());
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LocalizedResource) {
            return equals((LocalizedResource) that);
        }
        return false;
    }

    /**
     * Each field must be either absent on both sides or present and equal on both sides, checked
     * resource first, then locale.
     */
    public boolean equals(LocalizedResource that) {
        if (that == null) {
            return false;
        }
        boolean this_present_resource = isSetResource();
        boolean that_present_resource = that.isSetResource();
        if ((this_present_resource || that_present_resource) && (!this_present_resource || !that_present_resource || !this.resource.equals(that.resource))) {
            return false;
        }
        boolean this_present_locale = isSetLocale();
        boolean that_present_locale = that.isSetLocale();
        if ((this_present_locale || that_present_locale) && (!this_present_locale || !that_present_locale || !this.locale.equals(that.locale))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Missing fields are not detected while reading; only at the stop marker does validate() check
     * resource and then locale, and unknown ids are skipped.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField __field = iprot.readFieldBegin();
            if (__field.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (__field.id) {
                case 1:
                    // A wrong wire type is skipped and leaves the field as it was, so if nothing
                    // else set resource, the read ends with validate() throwing.
                    if (__field.type != 12) {
                        TProtocolUtil.skip(iprot, __field.type);
                    } else {
                        this.resource = new Resource();
                        this.resource.read(iprot);
                    }
                    break;
                case 2:
                    if (__field.type != 11) {
                        TProtocolUtil.skip(iprot, __field.type);
                    } else {
                        this.locale = iprot.readString();
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * Runs validate() first, so by the time the null checks below are reached both fields are
     * present and both are written.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.resource != null) {
            oprot.writeFieldBegin(RESOURCE_FIELD_DESC);
            this.resource.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.locale != null) {
            oprot.writeFieldBegin(LOCALE_FIELD_DESC);
            oprot.writeString(this.locale);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Always prints both fields and writes null for an absent one; for example, with only locale
     * set to en the result is LocalizedResource(resource:null, locale:en).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("LocalizedResource(");
        sb.append("resource:");
        if (this.resource == null) {
            sb.append("null");
        } else {
            sb.append(this.resource);
        }
        boolean first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("locale:");
        if (this.locale == null) {
            sb.append("null");
        } else {
            sb.append(this.locale);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks resource before locale, so when both are missing the message names resource only.
     */
    public void validate() throws TException {
        if (!isSetResource()) {
            throw new TProtocolException(new StringBuffer().append("Required field 'resource' is unset! Struct:").append(toString()).toString());
        } else if (!isSetLocale()) {
            throw new TProtocolException(new StringBuffer().append("Required field 'locale' is unset! Struct:").append(toString()).toString());
        }
    }

    static {
        Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
        // Both entries carry requirement code 1, the same code emailConflict has in
        // CreateUserResult, which matches validate() demanding both fields.
        tmpMap.put(new Integer(1), new FieldMetaData("resource", (byte) 1, new StructMetaData((byte) 12, Resource.class)));
        tmpMap.put(new Integer(2), new FieldMetaData("locale", (byte) 1, new FieldValueMetaData((byte) 11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(LocalizedResource.class, metaDataMap);
    }

    /**
     * Empty because neither field is a primitive that would need a separate presence flag.
     */
    public static class Isset implements Serializable {
    }
}
