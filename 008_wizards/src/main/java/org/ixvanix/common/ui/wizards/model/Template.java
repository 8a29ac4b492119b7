package org.ixvanix.common.ui.wizards.model;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;

/**
 * One sample offered for a chosen platform: its record, where its description.xml and spec XML
 * are, and its folder in the local sample store
 * ({@code <userData>/ide/local-samples/<appType>/<profile>/<name>}).
 */
public class Template {

	private final String name;

	private final String appType;

	private final String profileName;

	private final ProfileInfo profileInfo;

	private final Category parentCategory;

	private TemplateDescMetaInfo templateDescMetaInfo;

	private String descPath;

	private IPath specXmlPath;

	public Template(TemplateDescMetaInfo info, String appType, ProfileInfo profileInfo, Category parentCategory) {
		this.templateDescMetaInfo = info;
		this.name = info.getName();
		this.appType = appType;
		this.profileName = info.getPlatformList().get(0).getProfileName();
		this.profileInfo = profileInfo;
		this.parentCategory = parentCategory;
		this.descPath = info.getDefUrl().replaceFirst("[^/\\\\]*$", "description.xml"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getName() {
		return name;
	}

	/** "web" or "native". */
	public String getAppType() {
		return appType;
	}

	public Category getParentCategory() {
		return parentCategory;
	}

	/** The record; null after the remove of a sample that was never on the sample source. */
	public TemplateDescMetaInfo getTemplateDescMetaInfo() {
		return templateDescMetaInfo;
	}

	public void setTemplateDescMetaInfo(TemplateDescMetaInfo templateDescMetaInfo) {
		this.templateDescMetaInfo = templateDescMetaInfo;
	}

	/** The URL or path of the sample's description.xml, beside its spec XML. */
	public String getDescPath() {
		return descPath;
	}

	public void setDescPath(String descPath) {
		this.descPath = descPath;
	}

	public void setSpecXmlPath(IPath specXmlPath) {
		this.specXmlPath = specXmlPath;
	}

	public IPath getLocalSamplePath() {
		return new Path(InstallPathConfig.getUserDataPath()).append("ide").append("local-samples") //$NON-NLS-1$ //$NON-NLS-2$
				.append(appType).append(profileName).append(name);
	}

	/** True when the chosen platform's profile is one the sample runs on, at a version it needs. */
	public boolean isSupportedTemplate() {
		if (templateDescMetaInfo == null) {
			return false;
		}
		for (TemplatePlatformMetaInfo platform : templateDescMetaInfo.getPlatformList()) {
			if (platform.getProfileName().equalsIgnoreCase(profileInfo.getProfileName())
					&& ProfileInfo.compareVersion(platform.getRequiredVersion(), profileInfo.getLatestVersion()) <= 0) {
				return true;
			}
		}
		return false;
	}
}
