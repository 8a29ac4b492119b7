package org.ixvanix.common.security.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/** The kind of developer of a certificate request, as the generators send it ("Individual"). */
@XmlEnum
public enum DeveloperType {
	@XmlEnumValue("Individual")
	INDIVIDUAL("Individual");

	private final String value;

	DeveloperType(String value) {
		this.value = value;
	}

	public static DeveloperType fromValue(String value) {
		for (DeveloperType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
