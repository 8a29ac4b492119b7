/*
 * Three connection states, each with a numeric code and a lowercase name; getStateType maps a code
 * back and returns null for anything but 1 to 3.
 */
package org.ixvanix.common.connection.logview.service;

public enum DeviceStateType {
	OFFLINE(1, "offline"),
	ONLINE(2, "online"),
	ACTIVE(3, "active");
	
	private int typeCode;
	private String typeName;
	
	DeviceStateType(int typeCode, String typeName) {
		this.typeCode = typeCode;
		this.typeName = typeName;		
	}
	
	public String getTypeName() {
		return this.typeName;
	}
	
	/**
	 * Returns the constant name, e.g. "ONLINE", not the lowercase typeName "online".
	 */
	public String toString() {
		return this.name();
	}	
	
	public int getTypeCode() {
		return this.typeCode;
	}
	
	public static DeviceStateType getStateType(int typeCode) {
		for(DeviceStateType type : DeviceStateType.values()) {
			if(type.getTypeCode() == typeCode) {
				return type;
			}
		}
		return null;
	}	
	
};
