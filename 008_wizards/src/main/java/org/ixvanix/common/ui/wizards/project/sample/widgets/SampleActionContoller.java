/*
 * Manages downloading, updating, removing and cancelling online sample templates for the sample
 * selection page, running each download as a background Eclipse Job. Each request builds a key
 * from the template name plus the profile name of its first platform, and stores the job and the
 * template in two concurrent maps under that key; the job fetches its template from the map by key
 * when it runs. The download job saves the spec XML, previews, description and project zip under
 * the template's local sample path, checks for cancellation between steps, and marks the template
 * LOCAL on success. On cancellation or failure the local copy is deleted, the state goes back to
 * ONLINE and both map entries are dropped. setSampleSelectionPage must be called before any
 * request, since every path uses that page, and its UI updates run through Display.asyncExec.
 */
package org.ixvanix.common.ui.wizards.project.sample.widgets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ui.wizards.TizenTemplateException;
import org.ixvanix.common.ui.wizards.TizenTemplateStateType;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.model.TemplateDescMetaInfo;
import org.ixvanix.common.ui.wizards.online.ITizenWizardFileService;
import org.ixvanix.common.ui.wizards.online.TizenWizardFileServiceImpl;
import org.ixvanix.common.ui.wizards.online.TizenZipCompressor;
import org.ixvanix.common.ui.wizards.project.sample.pages.SampleSelectionPage;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.IOUtil;

public class SampleActionContoller {
	/**
	 * Shared instance, created on the first getInstance call; the constructor is public, so
	 * instances built directly have their own maps.
	 */
	public static SampleActionContoller instance=null;
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private ITizenWizardFileService metaFileService;
	/**
	 * Download jobs by key; cancelActionReq finds the job to cancel here.
	 */
	private Map<String, Job> jobMap;
	/**
	 * Templates by key; a download job reads its template from here when it runs, not when it is
	 * created.
	 */
	private Map<String, Template> templateMap;
	private SampleSelectionPage sampleSelectionPage;
	private Template template = null;

	public static SampleActionContoller getInstance() {
		if (instance == null) {
			instance = new SampleActionContoller();
			return instance;
		}
		return instance;
	}

	public SampleActionContoller() {
		this.metaFileService = new TizenWizardFileServiceImpl();
		this.jobMap = new ConcurrentHashMap<String, Job>();
		this.templateMap = new ConcurrentHashMap<String, Template>();
	}

	public void setSampleSelectionPage(SampleSelectionPage sampleSelectionPage) {
		this.sampleSelectionPage = sampleSelectionPage;
	}

	public void downloadActionReq(Template template) {
		sampleSelectionPage.setActiveJob(true);
		// Key is name plus first platform's profile, e.g. name "Clock" and profile "mobile" give
		// "Clockmobile"; the platform list must not be empty.
		String mapKeyStr = template.getName()
				+ template.getTemplateDescMetaInfo().getPlatformList().get(0)
						.getProfileName();
		Job downloadJob = doCreateDownloadJob(mapKeyStr);
		jobMap.put(mapKeyStr, downloadJob);
		// The template must be in the map before schedule below, because run() fetches it by this
		// key.
		templateMap.put(mapKeyStr, template);
		// A system job is kept out of the user's progress views by the Eclipse jobs framework.
		downloadJob.setSystem(true);
		downloadJob.schedule();
	}
	
	/**
	 * Resets the stored template (or the given one, if none is stored) to ONLINE, deletes its
	 * local copy, drops both entries, then schedules a fresh download of the given template under
	 * the same key.
	 */
	public void updateActionReq(Template template){
		sampleSelectionPage.setActiveJob(true);
		String mapKeyStr = template.getName()
				+ template.getTemplateDescMetaInfo().getPlatformList().get(0)
				.getProfileName();
		Template updateTemplate = templateMap.get(mapKeyStr);
		if(updateTemplate==null){
			updateTemplate = template;
		}
		updateTemplate.getTemplateDescMetaInfo().setTemplateStateType(TizenTemplateStateType.ONLINE);
		processRemoveJob(template);
		jobMap.remove(mapKeyStr);
		templateMap.remove(mapKeyStr);

		Job downloadJob = doCreateDownloadJob(mapKeyStr);
		jobMap.put(mapKeyStr, downloadJob);
		templateMap.put(mapKeyStr, template);
		downloadJob.setSystem(true);
		downloadJob.schedule();
	}
	
	/**
	 * Deletes the local copy and drops the entries without starting a job, so the page's active
	 * flag is cleared here rather than by a job.
	 */
	public void removeActionReq(Template template) {
		sampleSelectionPage.setActiveJob(true);
		String mapKeyStr = template.getName()
				+ template.getTemplateDescMetaInfo().getPlatformList().get(0)
						.getProfileName();
		Template removeTemplate = templateMap.get(mapKeyStr);
		if(removeTemplate==null){
			removeTemplate = template;
		}
		removeTemplate.getTemplateDescMetaInfo().setTemplateStateType(TizenTemplateStateType.ONLINE);
		processRemoveJob(template);
		
		// SWT widgets may only be touched on the UI thread, and the buttons are refreshed only
		// while their composite still exists.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() { 
				sampleSelectionPage.setActiveJob(false);
				if (sampleSelectionPage.getButtonComp().isDisposed() == false)
					sampleSelectionPage.updateButtonState();
			}
		});
		jobMap.remove(mapKeyStr);
		templateMap.remove(mapKeyStr);
	}

	/**
	 * Job.cancel only sets a flag; the running job sees it at its next isCanceled check and cleans
	 * up through processCancelJob. If no job is stored under the key, only the active flag is set.
	 */
	public void cancelActionReq(Template template, SampleSelectionPage sampleSelectionPage) {
		sampleSelectionPage.setActiveJob(true);
		String mapKeyStr = template.getName() + template.getTemplateDescMetaInfo().getPlatformList().get(0).getProfileName();
		Job downloadJob = jobMap.get(mapKeyStr);
		if (downloadJob != null)
			downloadJob.cancel();
	}

	private Job doCreateDownloadJob(final String mapKeyStr) {
		return new Job("Download Job") {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				
				final Template downloadTemplate = templateMap.get(mapKeyStr);
				
				TemplateDescMetaInfo cloneMetaInfo = null;
				try {
					// The copy is taken before the def and zip URLs are rewritten to local paths
					// further down, so it keeps the online values; if cloning fails the download
					// still goes ahead without it.
					cloneMetaInfo = (TemplateDescMetaInfo)downloadTemplate.getTemplateDescMetaInfo().clone();
					downloadTemplate.getTemplateDescMetaInfo().setOrginSampleMetaInfo(cloneMetaInfo);
				} catch (CloneNotSupportedException e) {
					logger.warn("Failed create online sample info :" + downloadTemplate.getName());
				}
				
				downloadTemplate.getTemplateDescMetaInfo().setTemplateStateType(TizenTemplateStateType.DOWNLOADING);
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() { 
						if (sampleSelectionPage.getButtonComp().isDisposed() == false)
							sampleSelectionPage.updateButtonState();	
					}
				});
				
				// Each step is followed by a cancellation check like this one; every early return
				// cleans up through processCancelJob and reports CANCEL_STATUS.
				if (monitor.isCanceled()) {
					processCancelJob(downloadTemplate, sampleSelectionPage);
					return Status.CANCEL_STATUS;
				}

				IPath samplePath;
				InputStream previewInStream = null;
				InputStream descInStream = null;
				InputStream zipInStream = null;
				InputStream specXmlStream = null;
				TizenZipCompressor zipProcessor = new TizenZipCompressor();
				TemplateDescMetaInfo templateDescMetaInfo = downloadTemplate.getTemplateDescMetaInfo();
				String projectUrl = templateDescMetaInfo.getZipUrl();
				String specXmlUrl = templateDescMetaInfo.getDefUrl();

				metaFileService.initFileService(projectUrl);

				try {
					if (monitor.isCanceled()) {
						processCancelJob(downloadTemplate, sampleSelectionPage);
						return Status.CANCEL_STATUS;
					}
					
					// The spec file keeps the file name taken from its URL; samplePath is reused
					// later as the new def URL.
					samplePath = downloadTemplate.getLocalSamplePath()
							.append(FileUtil.getFileNameFromPath(specXmlUrl));
					specXmlStream = metaFileService.getFileStream(specXmlUrl);
					metaFileService.createFile(specXmlStream, new File(samplePath.toOSString()));
					downloadTemplate.setSpecXmlPath(samplePath);

					if (monitor.isCanceled()) {
						processCancelJob(downloadTemplate, sampleSelectionPage);
						return Status.CANCEL_STATUS;
					}

					// Each preview is saved locally and the list is replaced by local OS paths, so
					// the page can show the downloaded files.
					List<String> previewList = new ArrayList<String>();
					for (String previewUrl : downloadTemplate
							.getTemplateDescMetaInfo().getPreviewList()) {
						previewInStream = metaFileService
								.getFileStream(previewUrl);
						IPath previewLocalPath = downloadTemplate
								.getLocalSamplePath().append(
										FileUtil.getFileNameFromPath(previewUrl));
						metaFileService.createFile(previewInStream, new File(
								previewLocalPath.toOSString()));
						previewInStream.close();
						previewList.add(previewLocalPath.toOSString());
					}
					downloadTemplate.getTemplateDescMetaInfo().setPreviewList(previewList);

					if (monitor.isCanceled()) {
						processCancelJob(downloadTemplate, sampleSelectionPage);
						return Status.CANCEL_STATUS;
					}

					descInStream = metaFileService.getFileStream(downloadTemplate
							.getDescPath());
					IPath descriptionLocalPath = downloadTemplate
							.getLocalSamplePath().append(
									FileUtil.getFileNameFromPath(downloadTemplate
											.getDescPath()));
					metaFileService.createFile(descInStream, new File(
							descriptionLocalPath.toOSString()));

					if (monitor.isCanceled()) {
						processCancelJob(downloadTemplate, sampleSelectionPage);
						return Status.CANCEL_STATUS;
					}

					// The archive is unpacked into a "project" folder under the local sample path,
					// which then becomes the template's zip URL.
					zipInStream = metaFileService.getFileStream(projectUrl);
					zipProcessor.doUnzipProject(zipInStream, downloadTemplate
							.getLocalSamplePath().toOSString(), "project");
					templateDescMetaInfo.setDefUrl(samplePath.toOSString());
					templateDescMetaInfo.setZipUrl(downloadTemplate.getLocalSamplePath().append("project").toOSString());
					if (monitor.isCanceled()) {
						processCancelJob(downloadTemplate, sampleSelectionPage);
						return Status.CANCEL_STATUS;
					}

					// Runs only after every file is in place, so the local metadata is updated
					// only for a complete download.
					metaFileService.updateLocalMetafileToCreateSample(downloadTemplate);

				} catch (TizenTemplateException e) {
					// All three exception types are handled the same way: log, undo through
					// processCancelJob, and return CANCEL_STATUS rather than an error status.
					logger.error(
							"Failed the download sample :" + e.getMessage());
					processCancelJob(downloadTemplate, sampleSelectionPage);
					return Status.CANCEL_STATUS;
				} catch (FileNotFoundException e) {
					logger.error(
							"Failed the download sample :" + e.getMessage());
					processCancelJob(downloadTemplate, sampleSelectionPage);
					return Status.CANCEL_STATUS;
				} catch (IOException e) {
					logger.error(
							"Failed the download sample :" + e.getMessage());
					processCancelJob(downloadTemplate, sampleSelectionPage);
					return Status.CANCEL_STATUS;
				} finally {
					// Runs on every exit from the try, including the early cancel returns, so each
					// opened stream gets a close attempt.
					IOUtil.tryClose(previewInStream, descInStream, zipInStream, specXmlStream);
				}

				// Success path: the template is now local and the page is told no job is active.
				downloadTemplate.getTemplateDescMetaInfo().setTemplateStateType(TizenTemplateStateType.LOCAL);
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() { 
						sampleSelectionPage.setActiveJob(false);
						if (sampleSelectionPage.getButtonComp().isDisposed() == false)
							sampleSelectionPage.updateButtonState();					
					}
				});
				return Status.OK_STATUS;
			}
		};
	}

	/**
	 * A failed delete is only logged, so callers go on to reset state and map entries anyway.
	 */
	private void processRemoveJob(Template template) {
		try {
			metaFileService.deleteLocalSampleToRemoveRequest(template);			
		} catch (IOException e) {
			logger.warn("Failed delete sample :" + template.getName());
		}
	}

	/**
	 * Looks the template up by key from the map rather than using the argument; it runs on the job
	 * thread, so the page update is sent to the UI thread.
	 */
	private void processCancelJob(Template template, final SampleSelectionPage sampleSelectionPage) {
		String mapKeyStr = template.getName()
				+ template.getTemplateDescMetaInfo().getPlatformList().get(0)
						.getProfileName();
		
		Template cancelTemplate = templateMap.get(mapKeyStr);
		cancelTemplate.getTemplateDescMetaInfo().setTemplateStateType(TizenTemplateStateType.ONLINE);
		processRemoveJob(cancelTemplate);

		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() { 
				sampleSelectionPage.setActiveJob(false);
				if (sampleSelectionPage.getButtonComp().isDisposed() == false)
					sampleSelectionPage.updateButtonState();
			}
		});
		jobMap.remove(mapKeyStr);
		templateMap.remove(mapKeyStr);
	}
}
