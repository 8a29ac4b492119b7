package org.ixvanix.common.ui.wizards.model;

/**
 * Where the sample-list file of one app type is: a URL, or a path relative to the sample source.
 */
public class TizenAppTypeUrlInfo {

	private String appType;

	private String metaUrl;

	TizenAppTypeUrlInfo() {
	}

	public TizenAppTypeUrlInfo(String appType, String metaUrl) {
		this.appType = appType;
		this.metaUrl = metaUrl;
	}

	public String getAppType() {
		return appType;
	}

	public String getMetaUrl() {
		return metaUrl;
	}
}
