package org.ixvanix.common.ui.wizards.model;

/**
 * A platform a sample runs on: the profile and the lowest platform version it needs.
 */
public class TemplatePlatformMetaInfo {

	private String profileName;

	private String requiredVersion;

	public TemplatePlatformMetaInfo() {
	}

	public String getProfileName() {
		return profileName;
	}

	public String getRequiredVersion() {
		return requiredVersion;
	}
}
