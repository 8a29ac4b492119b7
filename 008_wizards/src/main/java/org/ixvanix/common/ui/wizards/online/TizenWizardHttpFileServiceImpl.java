package org.ixvanix.common.ui.wizards.online;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.ixvanix.common.ui.wizards.TizenTemplateException;

/**
 * The file service of a sample source on a server: files are read with HTTP GET; the meta data is
 * read and the local sample store kept as by the local service.
 */
public class TizenWizardHttpFileServiceImpl extends TizenWizardLocalFileServiceImpl {

	@Override
	public InputStream getFileStream(String fileUrl) throws TizenTemplateException {
		try {
			return new URL(fileUrl).openStream();
		} catch (IOException e) {
			throw new TizenTemplateException("Cannot download " + fileUrl, e); //$NON-NLS-1$
		}
	}
}
