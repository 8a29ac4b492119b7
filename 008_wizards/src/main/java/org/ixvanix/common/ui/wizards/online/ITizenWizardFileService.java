package org.ixvanix.common.ui.wizards.online;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.ixvanix.common.ui.wizards.TizenTemplateException;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.model.TemplateDescMetaInfo;
import org.ixvanix.common.ui.wizards.model.TemplateMetaInfo;
import org.ixvanix.common.ui.wizards.model.TizenAppTypeMetaInfo;

/**
 * Reads the sample meta data and files from a sample source (an http URL or a local folder) and
 * keeps the local sample store.
 */
public interface ITizenWizardFileService {

	/** Picks how the files are read, by the URL's form. */
	void initFileService(String metaUrl);

	/** Reads the root meta file. */
	TizenAppTypeMetaInfo getMetaFileToAppType(String serverUrl) throws TizenTemplateException;

	/** Reads a sample-list file. */
	TemplateMetaInfo getMetaFileToSampleList(String metaUrl) throws TizenTemplateException;

	InputStream getFileStream(String fileUrl) throws TizenTemplateException;

	/** Puts the sample's project (a zip or a folder) into toDir. */
	void copySampleProject(String projectUrl, String toDir, String resourceFolderName, File... filters)
			throws IOException;

	/** Downloads an online sample into the local store for a new project. */
	void getDownloadToCreateProject(Template template) throws IOException;

	void getDownloadToRequest(Template template) throws IOException;

	/** Deletes the download made for a new project unless the samples are to be kept. */
	void deleteLocalSampleToCreateProject(Template template) throws IOException;

	/** Removes a downloaded sample and brings back its online record. */
	void deleteLocalSampleToRemoveRequest(Template template) throws IOException;

	void updateLocalMetafileToCreateSample(Template template) throws IOException;

	void updateLocalMetafileToDeleteSample(TemplateDescMetaInfo deleteSample, String appType) throws IOException;

	void createFile(InputStream inStream, File targetFile) throws FileNotFoundException, IOException;
}
