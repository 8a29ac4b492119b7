package org.ixvanix.common.ui.wizards;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.model.TemplateAppTypeMetaInfo;
import org.ixvanix.common.ui.wizards.model.TemplateDescMetaInfo;
import org.ixvanix.common.ui.wizards.model.TemplateMetaInfo;
import org.ixvanix.common.ui.wizards.model.TemplatePlatformMetaInfo;
import org.ixvanix.common.ui.wizards.model.TizenAppTypeUrlInfo;
import org.ixvanix.common.ui.wizards.online.ITizenWizardFileService;
import org.ixvanix.common.ui.wizards.online.TizenWizardFileServiceImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the samples of one app type and kind: the records of the sample source (the system property
 * {@value #SAMPLE_SOURCE_PROPERTY}, an http URL or a local folder holding
 * {@value #ROOT_META_FILE}) merged with those of the local sample store, in which a downloaded
 * sample is LOCAL, or UPDATE when the source has a newer version. Relative URLs in the meta data
 * are relative to the folder of the root meta file.
 */
public class TizenTemplateLoader {

	public static final String SAMPLE_SOURCE_PROPERTY = "ixvanix.samples.source"; //$NON-NLS-1$

	public static final String ROOT_META_FILE = "sample-type-info.json"; //$NON-NLS-1$

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final String appType;

	private final TizenTemplateTabType tabType;

	private final ITizenWizardFileService fileService = new TizenWizardFileServiceImpl();

	public TizenTemplateLoader(String appType, TizenTemplateTabType tabType) {
		this.appType = appType;
		this.tabType = tabType;
	}

	/**
	 * The model node "<latest platform>-<appType>" of the profile: its API categories, each with one
	 * node per sample that runs on the profile.
	 */
	public Category loadSampleModel(ProfileInfo profile) {
		List<TemplateDescMetaInfo> samples = new ArrayList<TemplateDescMetaInfo>();
		String source = System.getProperty(SAMPLE_SOURCE_PROPERTY, ""); //$NON-NLS-1$
		if (!source.isEmpty()) {
			samples.addAll(readSamples(source));
		}
		String localStore = new Path(InstallPathConfig.getUserDataPath()).append("ide").append("local-samples").toOSString(); //$NON-NLS-1$ //$NON-NLS-2$
		if (new File(localStore, ROOT_META_FILE).exists()) {
			for (TemplateDescMetaInfo local : readSamples(localStore)) {
				local.setTemplateStateType(TizenTemplateStateType.LOCAL);
				int index = indexOf(samples, local);
				if (index < 0) {
					samples.add(local);
					continue;
				}
				TemplateDescMetaInfo online = samples.set(index, local);
				local.setOrginSampleMetaInfo(online);
				if (ProfileInfo.compareVersion(online.getSampleVersion(), local.getSampleVersion()) > 0) {
					local.setTemplateStateType(TizenTemplateStateType.UPDATE);
				}
			}
		}

		Category root = new Category(profile.getLatestPlatformName() + "-" + appType); //$NON-NLS-1$
		for (TemplateDescMetaInfo sample : samples) {
			if (TizenTemplateTabType.getTabType(sample.getTabType()) != tabType || !runsOn(sample, profile)) {
				continue;
			}
			Category api = root.find(sample.getCategory());
			if (api == null) {
				api = new Category(sample.getCategory());
				root.addChild(api);
			}
			Category node = new Category(sample.getName());
			node.setTemplates(new Template(sample, appType, profile, node));
			api.addChild(node);
		}
		return root;
	}

	/** True when both records are of the same sample for the same profile, whatever their versions. */
	public boolean isCompareToSampleIgnoreVersion(TemplateDescMetaInfo sample, TemplateDescMetaInfo other) {
		return sample.getName().equals(other.getName())
				&& sample.getPlatformList().get(0).getProfileName().equals(other.getPlatformList().get(0).getProfileName());
	}

	private int indexOf(List<TemplateDescMetaInfo> samples, TemplateDescMetaInfo sample) {
		for (int i = 0; i < samples.size(); i++) {
			if (isCompareToSampleIgnoreVersion(samples.get(i), sample)) {
				return i;
			}
		}
		return -1;
	}

	private boolean runsOn(TemplateDescMetaInfo sample, ProfileInfo profile) {
		for (TemplatePlatformMetaInfo platform : sample.getPlatformList()) {
			if (platform.getProfileName().equalsIgnoreCase(profile.getProfileName())) {
				return true;
			}
		}
		return false;
	}

	/** The records of the app type at the source, with their URLs made absolute; none on failure. */
	private List<TemplateDescMetaInfo> readSamples(String source) {
		try {
			for (TizenAppTypeUrlInfo type : fileService.getMetaFileToAppType(resolve(source, ROOT_META_FILE)).getAppTypes()) {
				if (!type.getAppType().equals(appType)) {
					continue;
				}
				TemplateMetaInfo meta = fileService.getMetaFileToSampleList(resolve(source, type.getMetaUrl()));
				TemplateAppTypeMetaInfo info = meta.getTemplateAppTypeMetaInfo(appType);
				if (info == null) {
					break;
				}
				for (TemplateDescMetaInfo sample : info.getSamples()) {
					sample.setDefUrl(resolve(source, sample.getDefUrl()));
					sample.setZipUrl(resolve(source, sample.getZipUrl()));
					List<String> previews = new ArrayList<String>();
					for (String preview : sample.getPreviewList()) {
						previews.add(resolve(source, preview));
					}
					sample.setPreviewList(previews);
				}
				return info.getSamples();
			}
		} catch (TizenTemplateException e) {
			logger.warn("No samples read from " + source + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new ArrayList<TemplateDescMetaInfo>();
	}

	private static String resolve(String source, String url) {
		if (url.startsWith("http") || new File(url).isAbsolute()) { //$NON-NLS-1$
			return url;
		}
		return source.replaceFirst("[/\\\\]+$", "") + "/" + url; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
