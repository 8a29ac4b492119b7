package org.ixvanix.common.ui.wizards.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample records of one app type ("web" or "native").
 */
public class TemplateAppTypeMetaInfo {

	private String appType;

	private List<TemplateDescMetaInfo> samples = new ArrayList<TemplateDescMetaInfo>();

	TemplateAppTypeMetaInfo() {
	}

	public TemplateAppTypeMetaInfo(String appType) {
		this.appType = appType;
	}

	public String getAppType() {
		return appType;
	}

	public List<TemplateDescMetaInfo> getSamples() {
		return samples;
	}

	/** Adds one record. */
	public void setSamples(TemplateDescMetaInfo sample) {
		samples.add(sample);
	}
}
