package org.ixvanix.common.ui.wizards.model;

import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.ui.wizards.TizenTemplateStateType;

/**
 * One sample record of the sample meta data: what the sample page shows and where the sample's
 * files are (URLs on the sample source, or paths in the local sample store after a download). The
 * state and the record it was downloaded from are kept in memory only.
 */
public class TemplateDescMetaInfo implements Cloneable {

	private String name;

	private String category;

	private String tabType;

	private String sampleVersion;

	private String projectSize;

	private String sampleLevel;

	private String description;

	private String defUrl;

	private String zipUrl;

	private List<String> previewList = new ArrayList<String>();

	private List<TemplatePlatformMetaInfo> platformList = new ArrayList<TemplatePlatformMetaInfo>();

	private transient TizenTemplateStateType templateStateType = TizenTemplateStateType.ONLINE;

	private transient TemplateDescMetaInfo orginSampleMetaInfo;

	public TemplateDescMetaInfo() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getName() {
		return name;
	}

	/** The API category the sample is listed under. */
	public String getCategory() {
		return category;
	}

	public String getTabType() {
		return tabType;
	}

	public String getSampleVersion() {
		return sampleVersion;
	}

	public String getProjectSize() {
		return projectSize;
	}

	/** The difficulty, 0 to 3. */
	public String getSampleLevel() {
		return sampleLevel;
	}

	public String getDescription() {
		return description;
	}

	/** The URL or path of the sample's spec XML. */
	public String getDefUrl() {
		return defUrl;
	}

	public void setDefUrl(String defUrl) {
		this.defUrl = defUrl;
	}

	/** The URL or path of the project zip, or of the unzipped project folder in the local store. */
	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public List<String> getPreviewList() {
		return previewList;
	}

	public void setPreviewList(List<String> previewList) {
		this.previewList = previewList;
	}

	public List<TemplatePlatformMetaInfo> getPlatformList() {
		return platformList;
	}

	public TizenTemplateStateType getTemplateStateType() {
		return templateStateType;
	}

	public void setTemplateStateType(TizenTemplateStateType templateStateType) {
		this.templateStateType = templateStateType;
	}

	/** True when the sample is in the local sample store. */
	public boolean isLocalState() {
		return templateStateType == TizenTemplateStateType.LOCAL
				|| templateStateType == TizenTemplateStateType.UPDATE;
	}

	/** The record on the sample source, which a remove of the downloaded sample brings back. */
	public TemplateDescMetaInfo getOrginSampleMetaInfo() {
		return orginSampleMetaInfo;
	}

	public void setOrginSampleMetaInfo(TemplateDescMetaInfo orginSampleMetaInfo) {
		this.orginSampleMetaInfo = orginSampleMetaInfo;
	}
}
