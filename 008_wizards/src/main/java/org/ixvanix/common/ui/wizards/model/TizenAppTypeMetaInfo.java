package org.ixvanix.common.ui.wizards.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of the root meta file (sample-type-info.json): the sample-list file of each app type.
 */
public class TizenAppTypeMetaInfo {

	private String metaFilePath;

	private List<TizenAppTypeUrlInfo> appTypes = new ArrayList<TizenAppTypeUrlInfo>();

	TizenAppTypeMetaInfo() {
	}

	public TizenAppTypeMetaInfo(String metaFilePath) {
		this.metaFilePath = metaFilePath;
	}

	/** Adds one app type. */
	public void setAppTypes(TizenAppTypeUrlInfo appType) {
		appTypes.add(appType);
	}

	public List<TizenAppTypeUrlInfo> getAppTypes() {
		return appTypes;
	}
}
