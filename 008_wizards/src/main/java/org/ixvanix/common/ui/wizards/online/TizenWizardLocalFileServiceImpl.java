package org.ixvanix.common.ui.wizards.online;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ixvanix.common.ui.wizards.TizenTemplateException;
import org.ixvanix.common.ui.wizards.model.TemplateMetaInfo;
import org.ixvanix.common.ui.wizards.model.TizenAppTypeMetaInfo;

/**
 * The file service of a sample source that is a local folder: files are read from paths. The local
 * sample store is kept as in {@link TizenWizardFileServiceImpl}.
 */
public class TizenWizardLocalFileServiceImpl extends TizenWizardFileServiceImpl {

	private final TizenMetaDataConvert convert = new TizenMetaDataConvert();

	@Override
	public void initFileService(String metaUrl) {
		// this service reads every file itself
	}

	@Override
	public TizenAppTypeMetaInfo getMetaFileToAppType(String serverUrl) throws TizenTemplateException {
		return readMeta(serverUrl, TizenAppTypeMetaInfo.class);
	}

	@Override
	public TemplateMetaInfo getMetaFileToSampleList(String metaUrl) throws TizenTemplateException {
		return readMeta(metaUrl, TemplateMetaInfo.class);
	}

	@Override
	public InputStream getFileStream(String fileUrl) throws TizenTemplateException {
		try {
			return new FileInputStream(fileUrl);
		} catch (IOException e) {
			throw new TizenTemplateException("Cannot read " + fileUrl, e); //$NON-NLS-1$
		}
	}

	private <T> T readMeta(String url, Class<T> type) throws TizenTemplateException {
		try {
			return convert.covertJsontoStream(getFileStream(url), type);
		} catch (IOException e) {
			throw new TizenTemplateException("Cannot read " + url, e); //$NON-NLS-1$
		}
	}
}
