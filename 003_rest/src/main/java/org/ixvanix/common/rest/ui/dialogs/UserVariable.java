package org.ixvanix.common.rest.ui.dialogs;

/**
 * A user variable as a row of a variables table: its name and value.
 */
public class UserVariable {

	private final String name;
	private String value;

	public UserVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
