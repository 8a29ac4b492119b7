package org.ixvanix.common.security.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/** The privilege the certificate request asks for and the registration grants. */
@XmlEnum
public enum GrantedPrivilege {
	@XmlEnumValue("Public")
	PUBLIC("Public"),
	@XmlEnumValue("Partner")
	PARTNER("Partner"),
	@XmlEnumValue("Platform")
	PLATFORM("Platform");

	private final String value;

	GrantedPrivilege(String value) {
		this.value = value;
	}

	public static GrantedPrivilege fromValue(String value) {
		for (GrantedPrivilege privilege : values()) {
			if (privilege.value.equals(value)) {
				return privilege;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
