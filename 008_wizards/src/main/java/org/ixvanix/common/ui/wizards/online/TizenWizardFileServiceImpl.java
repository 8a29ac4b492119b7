/*
 * Fetches sample metadata and sample files from either an HTTP source or a local path, picking a
 * delegate service on each call by the URL prefix, and mirrors downloaded samples into a local
 * folder. Every delegating method first calls initFileService, which replaces the shared
 * fileService field, so calls on one instance should not overlap. The download methods write the
 * spec XML, the preview images and the description into the template's local sample path, unzip
 * the project beneath it under "project", and then point the template's URLs at those local
 * copies. JSON index files under the user data path record stored samples for the "web" and
 * "native" app types; they are created on first use and updated when a sample is added or removed.
 */
package org.ixvanix.common.ui.wizards.online;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.ui.preferences.SamplePreferencePage;
import org.ixvanix.common.ui.wizards.TizenTemplateException;
import org.ixvanix.common.ui.wizards.TizenTemplateLoader;
import org.ixvanix.common.ui.wizards.TizenTemplateTabType;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.model.TemplateAppTypeMetaInfo;
import org.ixvanix.common.ui.wizards.model.TemplateDescMetaInfo;
import org.ixvanix.common.ui.wizards.model.TemplateMetaInfo;
import org.ixvanix.common.ui.wizards.model.TizenAppTypeMetaInfo;
import org.ixvanix.common.ui.wizards.model.TizenAppTypeUrlInfo;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.IOUtil;

public class TizenWizardFileServiceImpl implements ITizenWizardFileService {

  protected final Logger logger = LoggerFactory.getLogger(this.getClass());

  /**
   * Delegate that does the real fetching; it stays null until initFileService runs, and it is
   * reset before each delegated call.
   */
  private ITizenWizardFileService fileService = null;

  /**
   * Converts metadata objects to JSON input streams and reads JSON files back into metadata
   * objects.
   */
  private TizenMetaDataConvert convert = new TizenMetaDataConvert();

  @Override
  public void initFileService(String metaUrl) {

    // Any URL beginning with "http", so "https" as well, selects the HTTP service; every other
    // string is treated as a local path.
    if (metaUrl.startsWith("http")) {
      this.fileService = new TizenWizardHttpFileServiceImpl();
    } else {
      this.fileService = new TizenWizardLocalFileServiceImpl();
    }

  }

  @Override
  public TizenAppTypeMetaInfo getMetaFileToAppType(String serverUrl) throws TizenTemplateException {
    // Choosing the delegate again on each call lets one instance serve both remote and local URLs.
    initFileService(serverUrl);
    return this.fileService.getMetaFileToAppType(serverUrl);
  }

  @Override
  public TemplateMetaInfo getMetaFileToSampleList(String metaUrl) throws TizenTemplateException {
    initFileService(metaUrl);
    return this.fileService.getMetaFileToSampleList(metaUrl);
  }

  @Override
  public InputStream getFileStream(String fileUrl) throws TizenTemplateException {
    initFileService(fileUrl);
    return this.fileService.getFileStream(fileUrl);
  }

  @Override
  public void copySampleProject(String projectUrl, String toDir, String resourceFolderName,
      File... filters) throws IOException {
    initFileService(projectUrl);
    TizenZipCompressor zipProcessor = new TizenZipCompressor();
    InputStream inStream = null;
    try {

      // A URL ending in "zip" is streamed and unzipped into toDir; any other URL is copied as a
      // directory tree, e.g. "…/sample.zip" is unzipped while "/home/u/sample" is copied.
      if (checkZipFile(projectUrl)) {
        inStream = getFileStream(projectUrl);
        zipProcessor.doUnzipSample(inStream, toDir, resourceFolderName, filters);

      } else {
        FileUtil.copyRecursively(projectUrl, toDir, true, filters);
      }
    } catch (FileNotFoundException e) {
      // All three failure kinds are rethrown as a bare IOException without a message or cause.
      throw new IOException();
    } catch (IOException e) {
      throw new IOException();
    } catch (TizenTemplateException e) {
      throw new IOException();
    } finally {
      // On the directory-copy path inStream is still null here.
      IOUtil.tryClose(inStream);
    }
  }

  /**
   * Downloads the template's files only when its zip URL ends in "zip"; for any other URL the
   * template is left unchanged.
   */
  @Override
  public void getDownloadToCreateProject(Template template) throws IOException {

    IPath samplePath = null;
    TizenZipCompressor zipProcessor = new TizenZipCompressor();

    TemplateDescMetaInfo templateDescMetaInfo = template.getTemplateDescMetaInfo();

    String projectUrl = templateDescMetaInfo.getZipUrl();

    String specXmlUrl = templateDescMetaInfo.getDefUrl();

    // A null zip URL is rejected before initFileService, which would otherwise fail on it.
    if (projectUrl == null) {
      throw new IOException();
    }

    initFileService(projectUrl);

    InputStream previewInStream = null;
    InputStream descInStream = null;
    InputStream zipInStream = null;
    InputStream specXmlStream = null;
    try {
      if (checkZipFile(projectUrl)) {
        // spec xml
        samplePath =
            template.getLocalSamplePath().append(FileUtil.getFileNameFromPath(specXmlUrl));

        specXmlStream = getFileStream(specXmlUrl);
        // createFile closes specXmlStream itself, so the later tryClose in finally sees a stream
        // that is already closed.
        createFile(specXmlStream, new File(samplePath.toOSString()));

        template.setSpecXmlPath(samplePath);

        List<String> previewList = new ArrayList<String>();

        // Each preview is saved under its own file name in the local sample path, so two previews
        // with the same name overwrite each other.
        for (String previewUrl : template.getTemplateDescMetaInfo().getPreviewList()) {
          previewInStream = getFileStream(previewUrl);
          IPath previewLocalPath =
              template.getLocalSamplePath().append(FileUtil.getFileNameFromPath(previewUrl));

          createFile(previewInStream, new File(previewLocalPath.toOSString()));
          // Each preview stream is closed before the variable is reused, because the finally block
          // can only reach the last one.
          previewInStream.close();
          previewList.add(previewLocalPath.toOSString());
        }

        // Remote preview URLs are replaced with local paths, so later readers of the template use
        // the downloaded copies.
        template.getTemplateDescMetaInfo().setPreviewList(previewList);

        // for description.xml
        descInStream = getFileStream(template.getDescPath());
        IPath descriptionLocalPath =
            template.getLocalSamplePath().append(
                FileUtil.getFileNameFromPath(template.getDescPath()));

        createFile(descInStream, new File(descriptionLocalPath.toOSString()));

        zipInStream = getFileStream(projectUrl);

        // The archive is extracted into a "project" folder. Because the zip URL set below names
        // that folder and no longer ends in "zip", a later copySampleProject copies the directory
        // instead of unzipping.
        zipProcessor.doUnzipProject(zipInStream, template.getLocalSamplePath().toOSString(),
            "project");

        // These setters must run after the downloads, because defUrl and zipUrl were read above as
        // the remote sources.
        templateDescMetaInfo.setDefUrl(samplePath.toOSString());
        templateDescMetaInfo.setZipUrl(template.getLocalSamplePath()
            .append("project").toOSString());

        // The local index records the sample only while the store preference is on.
        if (SamplePreferencePage.isStoreState()) { // sample Store state for project create
          updateLocalMetafileToCreateSample(template);
        }
      }
    } catch (TizenTemplateException e) {
      throw new IOException();
    } finally {
      IOUtil.tryClose(previewInStream, descInStream, zipInStream, specXmlStream);
    }
  }

  /**
   * Follows the same download steps as getDownloadToCreateProject, but always records the sample
   * in the local index.
   */
  @Override
  public void getDownloadToRequest(Template template) throws IOException {

    IPath samplePath = null;
    TizenZipCompressor zipProcessor = new TizenZipCompressor();

    TemplateDescMetaInfo templateDescMetaInfo = template.getTemplateDescMetaInfo();

    String projectUrl = templateDescMetaInfo.getZipUrl();

    String specXmlUrl = templateDescMetaInfo.getDefUrl();

    if (projectUrl == null) {
      throw new IOException();
    }

    initFileService(projectUrl);

    InputStream previewInStream = null;
    InputStream descInStream = null;
    InputStream zipInStream = null;
    InputStream specXmlStream = null;
    try {
      if (checkZipFile(projectUrl)) {
        // spec xml
        samplePath =
            template.getLocalSamplePath().append(FileUtil.getFileNameFromPath(specXmlUrl));

        specXmlStream = getFileStream(specXmlUrl);
        createFile(specXmlStream, new File(samplePath.toOSString()));

        template.setSpecXmlPath(samplePath);

        List<String> previewList = new ArrayList<String>();

        for (String previewUrl : template.getTemplateDescMetaInfo().getPreviewList()) {
          previewInStream = getFileStream(previewUrl);
          IPath previewLocalPath =
              template.getLocalSamplePath().append(FileUtil.getFileNameFromPath(previewUrl));

          createFile(previewInStream, new File(previewLocalPath.toOSString()));
          previewInStream.close();
          previewList.add(previewLocalPath.toOSString());
        }

        template.getTemplateDescMetaInfo().setPreviewList(previewList);

        // for description.xml
        descInStream = getFileStream(template.getDescPath());

        IPath descriptionLocalPath =
            template.getLocalSamplePath().append(
                FileUtil.getFileNameFromPath(template.getDescPath()));

        createFile(descInStream, new File(descriptionLocalPath.toOSString()));

        zipInStream = getFileStream(projectUrl);

        zipProcessor.doUnzipProject(zipInStream, template.getLocalSamplePath().toOSString(),
            "project");

        templateDescMetaInfo.setDefUrl(samplePath.toOSString());
        templateDescMetaInfo.setZipUrl(template.getLocalSamplePath()
            .append("project").toOSString());

        // The sample is recorded here regardless of the store preference.
        updateLocalMetafileToCreateSample(template);
      }
    } catch (TizenTemplateException e) {
      throw new IOException();
    } finally {
      IOUtil.tryClose(previewInStream, descInStream, zipInStream, specXmlStream);
    }

  }

  @Override
  public void deleteLocalSampleToCreateProject(Template template) throws IOException {
    TizenTemplateTabType tabType =
        TizenTemplateTabType.getTabType(template.getTemplateDescMetaInfo().getTabType());
    // The downloaded copy is removed only when storing is off, the tab is an online sample type
    // and the sample is not already local, so stored or local samples survive project creation.
    if (!SamplePreferencePage.isStoreState() && tabType.isOnlineSampleType()
        && !template.getTemplateDescMetaInfo().isLocalState()) {
      File deleteFile = new File(template.getLocalSamplePath().toOSString());
      FileUtil.recursiveDelete(deleteFile);
    }
  }

  @Override
  public void deleteLocalSampleToRemoveRequest(Template template) throws IOException {

    TemplateDescMetaInfo deleteSample = template.getTemplateDescMetaInfo();
    // The template goes back to its origin metadata, while the removed descriptor is kept in
    // deleteSample for the index lookup below.
    template.setTemplateDescMetaInfo(deleteSample.getOrginSampleMetaInfo());
    // When there is no origin metadata, the description and spec paths are left as they were.
    if (template.getTemplateDescMetaInfo() != null) {
      IPath specXmlPath = new Path(template.getTemplateDescMetaInfo().getDefUrl());
      // The regex swaps the last path segment after the final slash or backslash for
      // "description.xml", e.g. "/a/b/spec.xml" becomes "/a/b/description.xml".
      String descPath =
          template.getTemplateDescMetaInfo().getDefUrl().replaceFirst("[^/\\\\]*$", "description.xml");

      template.setDescPath(descPath);
      template.setSpecXmlPath(specXmlPath);
    }
    // The index entry is removed before the files, using the removed descriptor rather than the
    // restored one.
    updateLocalMetafileToDeleteSample(deleteSample, template.getAppType());

    // deleted local sample
    File deleteFile = new File(template.getLocalSamplePath().toOSString());
    // The local sample folder is deleted in every case, whether or not an index entry was found.
    FileUtil.recursiveDelete(deleteFile);

  }

  @Override
  public void updateLocalMetafileToCreateSample(Template template) throws IOException {
    File findRootMetaPath = null;
    String sdkPath = InstallPathConfig.getUserDataPath();
    // The index lives at <userData>/ide/local-samples/sample-type-info.json, with web/ and native/
    // subfolders holding the per-type files.
    IPath localRootPath =
        new Path(sdkPath).append("ide").append("local-samples");
    IPath localRootMetaFilePath =
        localRootPath.append("sample-type-info.json");
    IPath localWebMetaFilePath =
        localRootPath.append("web").append(
            "web-sample-info.json");
    IPath localNativeMetaFilePath =
        localRootPath.append("native").append(
            "native-sample-info.json");

    findRootMetaPath = new File(localRootMetaFilePath.toOSString());

    InputStream inStream = null;

    TemplateMetaInfo newMetaInfo = null;

    try {

      // Only the root index's existence is checked. When it is absent, all three files are
      // written: the root lists both type files, and each type file holds a single empty app-type
      // entry.
      if (!findRootMetaPath.exists()) {
        // create Root meta data sample-type-info.json
        TizenAppTypeMetaInfo rootMetaData =
            new TizenAppTypeMetaInfo(localRootMetaFilePath.toOSString());

        TizenAppTypeUrlInfo webAppType =
            new TizenAppTypeUrlInfo("web", localWebMetaFilePath.toOSString());
        TizenAppTypeUrlInfo nativeAppType =
            new TizenAppTypeUrlInfo("native", localNativeMetaFilePath
                .toOSString());

        rootMetaData.setAppTypes(webAppType);
        rootMetaData.setAppTypes(nativeAppType);

        createFile(convert.covertInputStream(rootMetaData), new File(localRootMetaFilePath.toOSString()));

        // create Web meta data web-sample-info.json
        newMetaInfo = new TemplateMetaInfo();

        TemplateAppTypeMetaInfo webAppMetaInfo =
            new TemplateAppTypeMetaInfo("web");
        newMetaInfo.setAppTypes(webAppMetaInfo);
        createFile(convert.covertInputStream(newMetaInfo), new File(localWebMetaFilePath.toOSString()));

        // create Native meta data native-sample-info.json
        newMetaInfo = new TemplateMetaInfo();

        TemplateAppTypeMetaInfo nativeAppMetaInfo =
            new TemplateAppTypeMetaInfo("native");
        newMetaInfo.setAppTypes(nativeAppMetaInfo);
        createFile(convert.covertInputStream(newMetaInfo), new File(localNativeMetaFilePath
            .toOSString()));

      }

      // add sample description
      TemplateMetaInfo sampleMetaInfo = null;
      TemplateAppTypeMetaInfo appMetaInfo = null;
      File targetFile = null;

      // The per-type index file is chosen by the template's app type string.
      if (template.getAppType().equals("web")) {
        targetFile = new File(localWebMetaFilePath.toOSString());
      } else if (template.getAppType().equals("native")) {
        targetFile = new File(localNativeMetaFilePath.toOSString());
      }

      sampleMetaInfo =
          (TemplateMetaInfo) convert.covertJsontoFile(targetFile, TemplateMetaInfo.class);

      // The entry for this app type is taken from the parsed index, the template's descriptor is
      // handed to it, and the whole index is then written back to the same file.
      appMetaInfo = sampleMetaInfo.getTemplateAppTypeMetaInfo(template.getAppType());

      appMetaInfo.setSamples(template.getTemplateDescMetaInfo());

      createFile(convert.covertInputStream(sampleMetaInfo), targetFile);


    } finally {
      IOUtil.tryClose(inStream);
    }
  }

  @Override
  public void updateLocalMetafileToDeleteSample(TemplateDescMetaInfo deleteSample, String appType)
      throws IOException {

    String sdkPath = InstallPathConfig.getUserDataPath();
    IPath localRootPath =
        new Path(sdkPath).append("ide").append("local-samples");
    IPath localWebMetaFilePath =
        localRootPath.append("web").append(
            "web-sample-info.json");
    IPath localNativeMetaFilePath =
        localRootPath.append("native").append(
            "native-sample-info.json");

    TemplateMetaInfo sampleMetaInfo = null;
    TemplateAppTypeMetaInfo appMetaInfo = null;
    File targetFile = null;

    if (appType.equals("web")) {
      targetFile = new File(localWebMetaFilePath.toOSString());
    } else if (appType.equals("native")) {
      targetFile = new File(localNativeMetaFilePath.toOSString());
    }

    // A missing index means nothing was recorded, so the method returns without changing anything.
    if (!targetFile.exists()) {
      return;
    }

    sampleMetaInfo =
        (TemplateMetaInfo) convert.covertJsontoFile(targetFile, TemplateMetaInfo.class);

    appMetaInfo = sampleMetaInfo.getTemplateAppTypeMetaInfo(appType);

    // The loader is used here only to compare samples while ignoring their version.
    TizenTemplateLoader templateCheck =
        new TizenTemplateLoader(appType, TizenTemplateTabType.getTabType(deleteSample.getTabType()));

    List<TemplateDescMetaInfo> sampleList = appMetaInfo.getSamples();

    for (int i = 0; i < sampleList.size(); i++) {
      TemplateDescMetaInfo sample = sampleList.get(i);

      // Only the first matching sample is removed and the file is rewritten once. The break also
      // stops the loop from reading shifted indices after remove; if nothing matches, the file is
      // left untouched.
      if (templateCheck.isCompareToSampleIgnoreVersion(sample, deleteSample)) {
        sampleList.remove(i);
        createFile(convert.covertInputStream(sampleMetaInfo), targetFile);
        break;
      }
    }
  }

  /**
   * This is a plain suffix test on "zip" without the dot, so "archivezip" also passes; null
   * returns false.
   */
  public boolean checkZipFile(String fileUrl) {
    boolean result = false;

    if (fileUrl != null) {
      result = fileUrl.endsWith("zip");
    }

    return result;
  }

  @Override
  public void createFile(InputStream inStream, File targetFile) throws FileNotFoundException,
      IOException {
    FileOutputStream fileOutStream = null;
    int BUFFER_SIZE = 4096;

    // Missing parent directories are created before the output stream opens, since
    // FileOutputStream cannot create them.
    if (!targetFile.getParentFile().exists()) {
      targetFile.getParentFile().mkdirs();
    }

    try {
      fileOutStream = new FileOutputStream(targetFile);
      byte[] byteBuffer = new byte[BUFFER_SIZE];

      int readLength = 0;
      // Copies in 4096-byte chunks until read returns -1; an existing target file is truncated and
      // overwritten.
      while ((readLength = inStream.read(byteBuffer)) != -1) {
        fileOutStream.write(byteBuffer, 0, readLength);
      }
    } finally {
      // Both streams are closed here, so callers hand ownership of the input stream to this
      // method.
      IOUtil.tryClose(fileOutStream, inStream);
    }

  }

}
