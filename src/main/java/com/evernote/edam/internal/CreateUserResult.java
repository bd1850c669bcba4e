/*
 * Holds the outcome of a user-creation call as a Thrift struct: an optional User, an optional list
 * of suggested username strings and a required emailConflict flag. The two object fields count as
 * set when non-null. The primitive boolean has no null, so it carries a separate flag in the
 * nested Isset holder, which setEmailConflict, the constructors and read() raise. read() consumes
 * fields by id until the stop marker and then runs validate(), and write() runs validate() first,
 * so a struct whose emailConflict flag is clear throws TProtocolException in both directions.
 * setFieldValue, getFieldValue and isSet route the numeric field ids 1 to 3 to the typed
 * accessors.
 */
package com.evernote.edam.internal;

import com.evernote.edam.type.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class CreateUserResult implements TBase, java.io.Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("CreateUserResult");
    /**
     * Each descriptor pairs the wire name with a Thrift type code and the field id that read()
     * switches on; these ids must agree with the USER, USERNAMESUGGESTIONS and EMAILCONFLICT
     * constants and with the cases in setFieldValue.
     */
    private static final TField USER_FIELD_DESC = new TField("user", (byte)12, (short)1);
    private static final TField USERNAME_SUGGESTIONS_FIELD_DESC = new TField("usernameSuggestions", (byte)15, (short)2);
    private static final TField EMAIL_CONFLICT_FIELD_DESC = new TField("emailConflict", (byte)2, (short)3);
    public static final int USER = 1;
    public static final int USERNAMESUGGESTIONS = 2;
    public static final int EMAILCONFLICT = 3;
    /**
     * Filled once in the static block, wrapped unmodifiable, and also registered with
     * FieldMetaData under this class.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap;
    /**
     * Each constructor allocates a fresh holder, so a copy never shares its presence flag with the
     * struct it came from.
     */
    public Isset __isset;
    private User user;
    private List<String> usernameSuggestions;
    private boolean emailConflict;

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void unsetUser() {
        this.user = null;
    }

    public boolean isSetUser() {
        return this.user != null;
    }

    /**
     * Reports 0 for an unset list rather than failing, so callers need not check
     * isSetUsernameSuggestions first.
     */
    public int getUsernameSuggestionsSize() {
        return this.usernameSuggestions == null ? 0 : this.usernameSuggestions.size();
    }

    /**
     * Returns null, not an empty iterator, when the list is unset; callers must check before
     * looping.
     */
    public Iterator<String> getUsernameSuggestionsIterator() {
        return this.usernameSuggestions == null ? null : this.usernameSuggestions.iterator();
    }

    /**
     * Creates the list on the first add, which also makes isSetUsernameSuggestions return true.
     */
    public void addToUsernameSuggestions(String elem) {
        if (this.usernameSuggestions == null) {
            this.usernameSuggestions = new ArrayList<>();
        }
        this.usernameSuggestions.add(elem);
    }

    /**
     * Returns the held list itself, so changes made through it show up in this struct and in what
     * write() emits.
     */
    public List<String> getUsernameSuggestions() {
        return this.usernameSuggestions;
    }

    public void setUsernameSuggestions(List<String> usernameSuggestions) {
        this.usernameSuggestions = usernameSuggestions;
    }

    public void unsetUsernameSuggestions() {
        this.usernameSuggestions = null;
    }

    public boolean isSetUsernameSuggestions() {
        return this.usernameSuggestions != null;
    }

    public boolean isEmailConflict() {
        return this.emailConflict;
    }

    public void setEmailConflict(boolean emailConflict) {
        this.emailConflict = emailConflict;
        this.__isset.emailConflict = true;
    }

    /**
     * Clears only the flag and keeps the stored boolean, but validate() then rejects the struct,
     * so write() throws until the flag is set again.
     */
    public void unsetEmailConflict() {
        this.__isset.emailConflict = false;
    }

    public boolean isSetEmailConflict() {
        return this.__isset.emailConflict;
    }

    public CreateUserResult() {
        this.__isset = new Isset();
    }

    /**
     * Deep-copies user through User's copy constructor and copies the suggestions into a new
     * ArrayList holding the same string references; the boolean and its flag are copied by value.
     */
    public CreateUserResult(CreateUserResult that) {
        this.__isset = new Isset();
        if (that.isSetUser()) {
            this.user = new User(that.user);
        }
        if (that.isSetUsernameSuggestions()) {
            ArrayList<String> __this__usernameSuggestions = new ArrayList<>();
            for (String other_element : that.usernameSuggestions) {
                __this__usernameSuggestions.add(other_element);
            }
            this.usernameSuggestions = __this__usernameSuggestions;
        }
        this.__isset.emailConflict = that.__isset.emailConflict;
        this.emailConflict = that.emailConflict;
    }

    /**
     * Marks emailConflict as set because a primitive argument is always supplied, while user and
     * usernameSuggestions count as set only if passed non-null; the list is stored as given, not
     * copied.
     */
    public CreateUserResult(User user, List<String> usernameSuggestions, boolean emailConflict) {
        this();
        this.user = user;
        this.usernameSuggestions = usernameSuggestions;
        this.emailConflict = emailConflict;
        this.__isset.emailConflict = true;
    }

    /**
     * Produces a deep copy through the copy constructor instead of Object.clone.
     */
    public CreateUserResult clone() {
        return new CreateUserResult(this);
    }

    /**
     * A null value unsets any of the three fields, and for field 3 that clears the flag; field 2
     * accepts the list without checking its element type, and any id outside 1 to 3 throws
     * IllegalArgumentException.
     */
    public void setFieldValue(int fieldID, Object __value) {
        switch (fieldID) {
            case 1:
                if (__value == null) {
                    unsetUser();
                    return;
                } else {
                    setUser((User) __value);
                    return;
                }
            case 2:
                if (__value == null) {
                    unsetUsernameSuggestions();
                    return;
                } else {
                    setUsernameSuggestions((List) __value);
                    return;
                }
            case 3:
                if (__value == null) {
                    unsetEmailConflict();
                    return;
                } else {
                    setEmailConflict(((Boolean) __value).booleanValue());
                    return;
                }
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Field ").append(fieldID).append(" doesn't exist!").toString());
        }
    }

    /**
     * Field 3 is always boxed, so a struct whose flag is clear still returns false here, not null.
     */
    public Object getFieldValue(int fieldID) {
        switch (fieldID) {
            case 1:
                return getUser();
            case 2:
                return getUsernameSuggestions();
            case 3:
                return new Boolean(isEmailConflict());
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Field ").append(fieldID).append(" doesn't exist!").toString());
        }
    }

    public boolean isSet(int fieldID) {
        switch (fieldID) {
            case 1:
                return isSetUser();
            case 2:
                return isSetUsernameSuggestions();
            case 3:
                return isSetEmailConflict();
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Field ").append(fieldID).append(" doesn't exist!").toString());
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof CreateUserResult) {
            return equals((CreateUserResult) that);
        }
        return false;
    }

    /**
     * Two structs match when user and suggestions are each either absent on both sides or present
     * and equal on both sides; emailConflict is compared by value alone, whatever its isset flag
     * says, so an unset false equals a set false.
     */
    public boolean equals(CreateUserResult that) {
        if (that == null) {
            return false;
        }
        boolean this_present_user = isSetUser();
        boolean that_present_user = that.isSetUser();
        if ((this_present_user || that_present_user) && (!this_present_user || !that_present_user || !this.user.equals(that.user))) {
            return false;
        }
        boolean this_present_usernameSuggestions = isSetUsernameSuggestions();
        boolean that_present_usernameSuggestions = that.isSetUsernameSuggestions();
        if ((this_present_usernameSuggestions || that_present_usernameSuggestions) && (!this_present_usernameSuggestions || !that_present_usernameSuggestions || !this.usernameSuggestions.equals(that.usernameSuggestions))) {
            return false;
        }
        // Both presence values are fixed at true, so this block reduces to comparing the two
        // booleans.
        boolean this_present_emailConflict = true;
        boolean that_present_emailConflict = true;
        if ((this_present_emailConflict || that_present_emailConflict) && (!this_present_emailConflict || !that_present_emailConflict || this.emailConflict != that.emailConflict)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Loops over field headers until type 0, the stop marker, then checks the required field; a
     * field with an unknown id, or with a wire type other than the expected one, is skipped rather
     * than rejected, so input with extra or retyped fields still parses.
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
                    if (__field.type != 12) {
                        TProtocolUtil.skip(iprot, __field.type);
                    } else {
                        // A fresh User is built for each occurrence, replacing any earlier value,
                        // and reads its own nested fields from the same protocol.
                        this.user = new User();
                        this.user.read(iprot);
                    }
                    break;
                case 2:
                    if (__field.type != 15) {
                        TProtocolUtil.skip(iprot, __field.type);
                    } else {
                        TList _list0 = iprot.readListBegin();
                        // The list is sized from the count in its header; for example a header
                        // count of 3 reads exactly three strings into a new list that replaces any
                        // earlier one.
                        this.usernameSuggestions = new ArrayList<>(_list0.size);
                        for (int _i1 = 0; _i1 < _list0.size; _i1++) {
                            this.usernameSuggestions.add(iprot.readString());
                        }
                        iprot.readListEnd();
                    }
                    break;
                case 3:
                    if (__field.type != 2) {
                        TProtocolUtil.skip(iprot, __field.type);
                    } else {
                        this.emailConflict = iprot.readBool();
                        // Raising the flag here is what lets validate() pass when the stop marker
                        // is reached.
                        this.__isset.emailConflict = true;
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
     * Validates before writing anything, so a clear emailConflict flag throws before any bytes
     * reach the protocol; unset user and suggestions are omitted, while emailConflict is always
     * written.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.user != null && isSetUser()) {
            oprot.writeFieldBegin(USER_FIELD_DESC);
            this.user.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.usernameSuggestions != null && isSetUsernameSuggestions()) {
            oprot.writeFieldBegin(USERNAME_SUGGESTIONS_FIELD_DESC);
            // The list header carries element type 11 and the element count, which read() uses to
            // size its loop.
            oprot.writeListBegin(new TList((byte) 11, this.usernameSuggestions.size()));
            Iterator<String> iter = this.usernameSuggestions.iterator();
            while (true) {
                if (!iter.hasNext()) {
                    break;
                }
                oprot.writeString((String) iter.next());
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(EMAIL_CONFLICT_FIELD_DESC);
        oprot.writeBool(this.emailConflict);
        oprot.writeFieldEnd();
        // The stop field ends the struct; read() relies on it to leave its loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints only the set object fields, puts ", " before each later entry and always prints
     * emailConflict; for example, with only the flag set to true the result is
     * CreateUserResult(emailConflict:true).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("CreateUserResult(");
        boolean first = true;
        if (isSetUser()) {
            sb.append("user:");
            if (this.user == null) {
                sb.append("null");
            } else {
                sb.append(this.user);
            }
            first = false;
        }
        if (isSetUsernameSuggestions()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("usernameSuggestions:");
            if (this.usernameSuggestions == null) {
                sb.append("null");
            } else {
                sb.append(this.usernameSuggestions);
            }
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        sb.append("emailConflict:");
        sb.append(this.emailConflict);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Only emailConflict is required; user and usernameSuggestions may be absent.
     */
    public void validate() throws TException {
        if (!isSetEmailConflict()) {
            throw new TProtocolException(new StringBuffer().append("Required field 'emailConflict' is unset! Struct:").append(toString()).toString());
        }
    }

    static {
        // The requirement code is 2 for user and suggestions and 1 for emailConflict, in line with
        // validate(), which demands only field 3.
        Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
        tmpMap.put(new Integer(1), new FieldMetaData("user", (byte) 2, new StructMetaData((byte) 12, User.class)));
        tmpMap.put(new Integer(2), new FieldMetaData("usernameSuggestions", (byte) 2, new ListMetaData((byte) 15, new FieldValueMetaData((byte) 11))));
        tmpMap.put(new Integer(3), new FieldMetaData("emailConflict", (byte) 1, new FieldValueMetaData((byte) 2)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(CreateUserResult.class, metaDataMap);
    }

    /**
     * Only the boolean needs a presence flag, since the object fields use null for unset.
     */
    public static class Isset implements Serializable {
        public boolean emailConflict = false;
    }
}
