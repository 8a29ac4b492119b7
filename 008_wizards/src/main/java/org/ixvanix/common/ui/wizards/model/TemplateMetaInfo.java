package org.ixvanix.common.ui.wizards.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a sample-list file (web-sample-info.json, native-sample-info.json): the sample
 * records by app type.
 */
public class TemplateMetaInfo {

	private List<TemplateAppTypeMetaInfo> appTypes = new ArrayList<TemplateAppTypeMetaInfo>();

	public TemplateMetaInfo() {
	}

	/** Adds the records of one app type. */
	public void setAppTypes(TemplateAppTypeMetaInfo appType) {
		appTypes.add(appType);
	}

	/** The records of that app type, or null when the file holds none. */
	public TemplateAppTypeMetaInfo getTemplateAppTypeMetaInfo(String appType) {
		for (TemplateAppTypeMetaInfo info : appTypes) {
			if (info.getAppType().equals(appType)) {
				return info;
			}
		}
		return null;
	}
}
