/*
 * Four device kinds with codes 1 to 4 and hyphenated display names. isRemoteDevice and isEmulator
 * classify a kind by its code, and DeviceTypeImageData branches on them to pick icons.
 */
package org.ixvanix.common.connection.logview.service;

public enum DeviceType {
	LOCAL_EMULATOR(1, "LOCAL-EMULATOR"),
	REMOTE_EMULATOR(2, "REMOTE-EMULATOR"),
	LOCAL_DEVICE(3, "LOCAL-DEVICE"),
	REMOTE_DEVICE(4, "REMOTE-DEVICE");

	private int typeCode;
	private String typeName;

	DeviceType(int typeCode, String typeName) {
		this.typeCode = typeCode;
		this.typeName = typeName;		
	}

	public String getTypeName() {
		return this.typeName;
	}

	/**
	 * Gives the constant name with an underscore, e.g. "LOCAL_EMULATOR", not the hyphenated
	 * typeName.
	 */
	public String toString() {
		return this.name();
	}	

	public int getTypeCode() {
		return this.typeCode;
	}

	public boolean isRemoteDevice() {
		// Codes are unique per constant, so this matches exactly REMOTE_EMULATOR (2) and
		// REMOTE_DEVICE (4).
		return (typeCode == REMOTE_EMULATOR.getTypeCode()) || (typeCode == REMOTE_DEVICE.getTypeCode());
	}
	
	public boolean isEmulator() {
		return (typeCode == LOCAL_EMULATOR.getTypeCode()) || (typeCode == REMOTE_EMULATOR.getTypeCode());
	}
	
	/**
	 * Maps a DeviceType code 1 to 4 to its constant; any other code returns null.
	 */
	public static DeviceType getDeviceType(int typeCode) {
		for(DeviceType type : DeviceType.values()) {
			if(type.getTypeCode() == typeCode) {
				return type;
			}
		}
		return null;
	}		

};
