package org.ixvanix.common.ui.wizards;

/**
 * The kind of a sample record, named by its "tabType" in the sample meta data.
 */
public enum TizenTemplateTabType {
	ONLINE_SAMPLE("sample"); //$NON-NLS-1$

	private final String name;

	TizenTemplateTabType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The type of that name, or null when there is none. */
	public static TizenTemplateTabType getTabType(String name) {
		for (TizenTemplateTabType type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}

	/** True for the samples that are downloaded from the sample source. */
	public boolean isOnlineSampleType() {
		return this == ONLINE_SAMPLE;
	}
}
