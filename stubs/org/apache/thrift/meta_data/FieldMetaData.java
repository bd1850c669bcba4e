// Stand-in for the old org.apache.thrift API: a field's name, requirement (TFieldRequirementType)
// and value type, and the registry of each struct class's field map (keyed by field id).
package org.apache.thrift.meta_data;

import java.util.HashMap;
import java.util.Map;

public class FieldMetaData {
	private static final Map<Class, Map<Integer, FieldMetaData>> structMap = new HashMap<Class, Map<Integer, FieldMetaData>>();

	public final String fieldName;
	public final byte requirementType;
	public final FieldValueMetaData valueMetaData;

	public FieldMetaData(String name, byte requirementType, FieldValueMetaData valueMetaData) {
		this.fieldName = name;
		this.requirementType = requirementType;
		this.valueMetaData = valueMetaData;
	}

	public static synchronized void addStructMetaDataMap(Class sClass, Map<Integer, FieldMetaData> map) {
		structMap.put(sClass, map);
	}
}
