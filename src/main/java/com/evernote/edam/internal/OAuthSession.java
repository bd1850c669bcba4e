/*
 * Holds an OAuth session record as a Thrift struct with five numbered fields and moves it to and
 * from a TProtocol stream. The string fields count as present when non-null, while the primitive
 * userId and expires carry flags in the Isset object, which the setters, unsetters, copy
 * constructor and read keep in step with the values. read ends with validate and write begins with
 * it, so consumerKey and userId must be present on both paths. setFieldValue, getFieldValue and
 * isSet give generic access keyed by the same field ids as the descriptors and metaDataMap.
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
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class OAuthSession implements TBase, Serializable, Cloneable {
	private static final TStruct STRUCT_DESC = new TStruct("OAuthSession");
	/**
	 * Wire descriptors used by write: the byte is the Thrift type code (11 string, 8 i32, 10 i64)
	 * and the short is the field id that read switches on.
	 */
	private static final TField ACCESS_TOKEN_FIELD_DESC = new TField("accessToken", (byte)11, (short)1);
	private static final TField CONSUMER_KEY_FIELD_DESC = new TField("consumerKey", (byte)11, (short)2);
	private static final TField USER_ID_FIELD_DESC = new TField("userId", (byte)8, (short)3);
	private static final TField EXPIRES_FIELD_DESC = new TField("expires", (byte)10, (short)4);
	private static final TField REQUEST_TOKEN_FIELD_DESC = new TField("requestToken", (byte)11, (short)5);

	public static final int ACCESSTOKEN = 1;
	public static final int CONSUMERKEY = 2;
	public static final int USERID = 3;
	public static final int EXPIRES = 4;
	public static final int REQUESTTOKEN = 5;
	/**
	 * Filled in the static block; consumerKey and userId are marked required there, matching the
	 * checks in validate.
	 */
	public static final Map<Integer, FieldMetaData> metaDataMap;

	private String accessToken;
	private String consumerKey;
	private int userId;
	private long expires;
	private String requestToken;
	/**
	 * Presence flags exist only for userId and expires, because an int or long cannot be null to
	 * signal absence.
	 */
	public Isset __isset;

	public OAuthSession() {
		this.__isset = new OAuthSession.Isset();
	}

	/**
	 * Strings are copied only when present and primitives are copied together with their flags, so
	 * the copy reports the same presence as the source for every field.
	 */
	public OAuthSession(OAuthSession other) {
		this.__isset = new OAuthSession.Isset();
		if(other.isSetAccessToken()) {
			this.accessToken = other.accessToken;
		}

		if(other.isSetConsumerKey()) {
			this.consumerKey = other.consumerKey;
		}

		this.__isset.userId = other.__isset.userId;
		this.userId = other.userId;
		this.__isset.expires = other.__isset.expires;
		this.expires = other.expires;
		if(other.isSetRequestToken()) {
			this.requestToken = other.requestToken;
		}

	}

	/**
	 * userId and expires are always marked set here, while each string counts as present only if
	 * the caller passed a non-null value.
	 */
	public OAuthSession(String accessToken, String consumerKey, int userId, long expires, String requestToken) {
		this();
		this.accessToken = accessToken;
		this.consumerKey = consumerKey;
		this.userId = userId;
		this.__isset.userId = true;
		this.expires = expires;
		this.__isset.expires = true;
		this.requestToken = requestToken;
	}

	public OAuthSession clone() {
		return new OAuthSession(this);
	}

	public String getAccessToken() {
		return this.accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void unsetAccessToken() {
		this.accessToken = null;
	}

	public boolean isSetAccessToken() {
		return this.accessToken != null;
	}

	public String getConsumerKey() {
		return this.consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public void unsetConsumerKey() {
		this.consumerKey = null;
	}

	public boolean isSetConsumerKey() {
		return this.consumerKey != null;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
		this.__isset.userId = true;
	}

	/**
	 * Clears only the flag; getUserId still returns the last stored value, and the same holds for
	 * unsetExpires.
	 */
	public void unsetUserId() {
		this.__isset.userId = false;
	}

	public boolean isSetUserId() {
		return this.__isset.userId;
	}

	public long getExpires() {
		return this.expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
		this.__isset.expires = true;
	}

	public void unsetExpires() {
		this.__isset.expires = false;
	}

	public boolean isSetExpires() {
		return this.__isset.expires;
	}

	public String getRequestToken() {
		return this.requestToken;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public void unsetRequestToken() {
		this.requestToken = null;
	}

	public boolean isSetRequestToken() {
		return this.requestToken != null;
	}

	/**
	 * A null value unsets the field; otherwise the value must be the exact boxed type, such as
	 * Integer for id 3 or Long for id 4, or the cast throws ClassCastException. Ids outside 1 to 5
	 * throw IllegalArgumentException.
	 */
	public void setFieldValue(int fieldID, Object value) {
		switch(fieldID) {
		case 1:
			if(value == null) {
				this.unsetAccessToken();
			} else {
				this.setAccessToken((String)value);
			}
			break;
		case 2:
			if(value == null) {
				this.unsetConsumerKey();
			} else {
				this.setConsumerKey((String)value);
			}
			break;
		case 3:
			if(value == null) {
				this.unsetUserId();
			} else {
				this.setUserId(((Integer)value).intValue());
			}
			break;
		case 4:
			if(value == null) {
				this.unsetExpires();
			} else {
				this.setExpires(((Long)value).longValue());
			}
			break;
		case 5:
			if(value == null) {
				this.unsetRequestToken();
			} else {
				this.setRequestToken((String)value);
			}
			break;
		default:
			throw new IllegalArgumentException("Field " + fieldID + " doesn\'t exist!");
		}

	}

	/**
	 * userId and expires are boxed and returned even when unset, so callers need isSet to tell a
	 * real 0 from an absent value.
	 */
	public Object getFieldValue(int fieldID) {
		switch(fieldID) {
		case 1:
			return this.getAccessToken();
		case 2:
			return this.getConsumerKey();
		case 3:
			return new Integer(this.getUserId());
		case 4:
			return new Long(this.getExpires());
		case 5:
			return this.getRequestToken();
		default:
			throw new IllegalArgumentException("Field " + fieldID + " doesn\'t exist!");
		}
	}

	public boolean isSet(int fieldID) {
		switch(fieldID) {
		case 1:
			return this.isSetAccessToken();
		case 2:
			return this.isSetConsumerKey();
		case 3:
			return this.isSetUserId();
		case 4:
			return this.isSetExpires();
		case 5:
			return this.isSetRequestToken();
		default:
			throw new IllegalArgumentException("Field " + fieldID + " doesn\'t exist!");
		}
	}

	public boolean equals(Object that) {
		return that == null?false:(that instanceof OAuthSession?this.equals((OAuthSession)that):false);
	}

	/**
	 * Each field must agree on presence and, where present, on value. userId is compared by value
	 * alone, ignoring its flag, so two structs with userId 0 match whether or not either has it
	 * set.
	 */
	public boolean equals(OAuthSession that) {
		if(that == null) {
			return false;
		} else {
			boolean this_present_accessToken = this.isSetAccessToken();
			boolean that_present_accessToken = that.isSetAccessToken();
			if(this_present_accessToken || that_present_accessToken) {
				if(!this_present_accessToken || !that_present_accessToken) {
					return false;
				}

				if(!this.accessToken.equals(that.accessToken)) {
					return false;
				}
			}

			boolean this_present_consumerKey = this.isSetConsumerKey();
			boolean that_present_consumerKey = that.isSetConsumerKey();
			if(this_present_consumerKey || that_present_consumerKey) {
				if(!this_present_consumerKey || !that_present_consumerKey) {
					return false;
				}

				if(!this.consumerKey.equals(that.consumerKey)) {
					return false;
				}
			}

			boolean this_present_userId = true;
			boolean that_present_userId = true;
			if(this_present_userId || that_present_userId) {
				if(!this_present_userId || !that_present_userId) {
					return false;
				}

				if(this.userId != that.userId) {
					return false;
				}
			}

			boolean this_present_expires = this.isSetExpires();
			boolean that_present_expires = that.isSetExpires();
			if(this_present_expires || that_present_expires) {
				if(!this_present_expires || !that_present_expires) {
					return false;
				}

				if(this.expires != that.expires) {
					return false;
				}
			}

			boolean this_present_requestToken = this.isSetRequestToken();
			boolean that_present_requestToken = that.isSetRequestToken();
			if(this_present_requestToken || that_present_requestToken) {
				if(!this_present_requestToken || !that_present_requestToken) {
					return false;
				}

				if(!this.requestToken.equals(that.requestToken)) {
					return false;
				}
			}

			return true;
		}
	}

	public int hashCode() {
		return 0;
	}

	/**
	 * Reads fields until the STOP marker (type 0), then validates. Fields missing from the stream
	 * keep whatever this object already held, since nothing is reset first.
	 */
	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();

		while(true) {
			TField field = iprot.readFieldBegin();
			if(field.type == 0) {
				iprot.readStructEnd();
				this.validate();
				return;
			}

			// A known id is read only when its wire type matches; a mismatched type or unknown id
			// is skipped. Example: id 3 arriving with type 11 is skipped, userId stays unset, and
			// validate then throws.
			switch(field.id) {
			case 1:
				if(field.type == 11) {
					this.accessToken = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 2:
				if(field.type == 11) {
					this.consumerKey = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 3:
				if(field.type == 8) {
					this.userId = iprot.readI32();
					this.__isset.userId = true;
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 4:
				if(field.type == 10) {
					this.expires = iprot.readI64();
					this.__isset.expires = true;
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 5:
				if(field.type == 11) {
					this.requestToken = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			default:
				TProtocolUtil.skip(iprot, field.type);
			}

			// Called after every field, including skipped ones, so the protocol stays aligned for
			// the next readFieldBegin.
			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException {
		// Runs first so a struct missing consumerKey or userId throws before anything is written
		// to the stream.
		this.validate();
		oprot.writeStructBegin(STRUCT_DESC);
		// Optional strings are emitted only when non-null, so an absent field is left out of the
		// stream rather than written as empty.
		if(this.accessToken != null && this.isSetAccessToken()) {
			oprot.writeFieldBegin(ACCESS_TOKEN_FIELD_DESC);
			oprot.writeString(this.accessToken);
			oprot.writeFieldEnd();
		}

		if(this.consumerKey != null) {
			oprot.writeFieldBegin(CONSUMER_KEY_FIELD_DESC);
			oprot.writeString(this.consumerKey);
			oprot.writeFieldEnd();
		}

		// Written without a flag check because validate has already required userId to be set.
		oprot.writeFieldBegin(USER_ID_FIELD_DESC);
		oprot.writeI32(this.userId);
		oprot.writeFieldEnd();
		if(this.isSetExpires()) {
			oprot.writeFieldBegin(EXPIRES_FIELD_DESC);
			oprot.writeI64(this.expires);
			oprot.writeFieldEnd();
		}

		if(this.requestToken != null && this.isSetRequestToken()) {
			oprot.writeFieldBegin(REQUEST_TOKEN_FIELD_DESC);
			oprot.writeString(this.requestToken);
			oprot.writeFieldEnd();
		}

		// The STOP marker is what read looks for as type 0 to end its loop.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * accessToken, expires and requestToken appear only when present, while consumerKey and userId
	 * are always printed, which lets validate's messages show them even when unset. Example: with
	 * only consumerKey k and userId 7 set, the result is OAuthSession(consumerKey:k, userId:7).
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("OAuthSession(");
		boolean first = true;
		if(this.isSetAccessToken()) {
			sb.append("accessToken:");
			if(this.accessToken == null) {
				sb.append("null");
			} else {
				sb.append(this.accessToken);
			}

			first = false;
		}

		if(!first) {
			sb.append(", ");
		}

		sb.append("consumerKey:");
		if(this.consumerKey == null) {
			sb.append("null");
		} else {
			sb.append(this.consumerKey);
		}

		first = false;
		if(!first) {
			sb.append(", ");
		}

		sb.append("userId:");
		sb.append(this.userId);
		boolean first1 = false;
		if(this.isSetExpires()) {
			if(!first1) {
				sb.append(", ");
			}

			sb.append("expires:");
			sb.append(this.expires);
			first1 = false;
		}

		if(this.isSetRequestToken()) {
			if(!first1) {
				sb.append(", ");
			}

			sb.append("requestToken:");
			if(this.requestToken == null) {
				sb.append("null");
			} else {
				sb.append(this.requestToken);
			}
		}

		sb.append(")");
		return sb.toString();
	}

	/**
	 * consumerKey is checked before userId, so when both are missing only consumerKey is named in
	 * the exception.
	 */
	public void validate() throws TException {
		if(!this.isSetConsumerKey()) {
			throw new TProtocolException("Required field \'consumerKey\' is unset! Struct:" + this.toString());
		} else if(!this.isSetUserId()) {
			throw new TProtocolException("Required field \'userId\' is unset! Struct:" + this.toString());
		}
	}

	static {
		metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {
			{
				// Requirement byte 1 marks a required field and 2 an optional one, following
				// Thrift's requirement codes; the value byte repeats the wire type code.
				this.put(Integer.valueOf(1), new FieldMetaData("accessToken", (byte)2, new FieldValueMetaData((byte)11)));
				this.put(Integer.valueOf(2), new FieldMetaData("consumerKey", (byte)1, new FieldValueMetaData((byte)11)));
				this.put(Integer.valueOf(3), new FieldMetaData("userId", (byte)1, new FieldValueMetaData((byte)8)));
				this.put(Integer.valueOf(4), new FieldMetaData("expires", (byte)2, new FieldValueMetaData((byte)10)));
				this.put(Integer.valueOf(5), new FieldMetaData("requestToken", (byte)2, new FieldValueMetaData((byte)11)));
			}
		});
		// Registers the map with Thrift's per-class metadata registry so lookups by
		// OAuthSession.class find these fields.
		FieldMetaData.addStructMetaDataMap(OAuthSession.class, metaDataMap);
	}

	/**
	 * Both flags start false, so a new struct reports userId and expires unset until a setter, the
	 * field constructor or read sets them.
	 */
	public static class Isset implements Serializable {
		public boolean userId = false;
		public boolean expires = false;

	}
}
