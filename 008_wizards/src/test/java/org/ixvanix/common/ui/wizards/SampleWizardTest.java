package org.ixvanix.common.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.online.TizenWizardFileServiceImpl;
import org.ixvanix.common.ui.wizards.project.sample.pages.SampleSelectionPage;
import org.ixvanix.common.ui.wizards.project.sample.widgets.SampleActionContoller;
import org.ixvanix.stubs.samples.SampleServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class SampleWizardTest {

	private static final Path SAMPLES = Paths.get("../stubs/samples").toAbsolutePath().normalize();

	@TempDir
	static Path userData;

	private static HttpServer server;

	private static String url;

	@BeforeAll
	static void startServer() throws Exception {
		server = SampleServer.start(SAMPLES, 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty(InstallPathConfig.USER_DATA_PROPERTY, userData.toString());
		System.setProperty(ProfileInfo.PLATFORMS_PROPERTY, "mobile-4.0,mobile-5.5,wearable-5.5");
		System.setProperty(TizenTemplateLoader.SAMPLE_SOURCE_PROPERTY, url);
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private static Category load(String appType) {
		ProfileInfo mobile = ProfileInfo.getInstalledProfiles().get(0);
		return new TizenTemplateLoader(appType, TizenTemplateTabType.ONLINE_SAMPLE).loadSampleModel(mobile);
	}

	private static Path localSample(String name) {
		return userData.resolve("ide/local-samples/web/mobile").resolve(name);
	}

	/** The sample page on the shell, holding the web samples of the server. */
	private static SampleSelectionPage webSamplePage(Shell shell) {
		SampleSelectionPage page = new SampleSelectionPage();
		page.createControl(shell);
		page.setTemplateInformation(load("web").getChildren());
		return page;
	}

	/** The page's category (0) or sample (1) list. */
	private static org.eclipse.swt.widgets.List pageList(Shell shell, int index) {
		return (org.eclipse.swt.widgets.List) ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren()[index];
	}

	private static void runJobs(Display display) throws InterruptedException {
		Job.getJobManager().join(null, null);
		while (display.readAndDispatch()) {
			// runs what the jobs handed to the UI thread
		}
	}

	@Test
	void loadsTheSampleModelFromTheServerAndFromAFolder() {
		for (String source : new String[] { url, SAMPLES.toString() }) {
			System.setProperty(TizenTemplateLoader.SAMPLE_SOURCE_PROPERTY, source);
			Category model = load("web");
			assertEquals("mobile-5.5-web", model.getName());
			assertEquals(2, model.getChildren().size());
			Template basic = model.find("UI").find("BasicUI").getTemplates()[0];
			assertEquals(source + "/web/BasicUI/BasicUI.zip", basic.getTemplateDescMetaInfo().getZipUrl());
			assertEquals(source + "/web/BasicUI/description.xml", basic.getDescPath());
			assertTrue(basic.isSupportedTemplate());
			// listed for the profile, but it needs a later platform version
			assertFalse(load("native").find("Application").find("HelloWorld").getTemplates()[0].isSupportedTemplate());
		}
		System.setProperty(TizenTemplateLoader.SAMPLE_SOURCE_PROPERTY, url);
	}

	@Test
	void downloadsRemovesAndDownloadsAgain() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			SampleSelectionPage page = webSamplePage(shell);
			Template basic = page.getSelectedTemplate();
			// an empty API-category selection keeps the chosen sample
			org.eclipse.swt.widgets.List apiList = pageList(shell, 0);
			apiList.deselectAll();
			SafeRunnable.setRunner(code -> {
				try {
					code.run();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			apiList.notifyListeners(SWT.Selection, null);
			SafeRunnable.setRunner(null);
			assertEquals("BasicUI", page.getSelectedTemplate().getName());

			for (int round = 0; round < 2; round++) {
				SampleActionContoller.getInstance().downloadActionReq(basic);
				runJobs(display);
				assertEquals(TizenTemplateStateType.LOCAL, basic.getTemplateDescMetaInfo().getTemplateStateType());
				assertTrue(Files.exists(localSample("BasicUI").resolve("project/css/style.css")));
				assertTrue(Files.exists(localSample("BasicUI").resolve("description.xml")));
				Path records = userData.resolve("ide/local-samples/web/web-sample-info.json");
				assertTrue(Files.readString(records).contains("\"BasicUI\""));
				assertEquals(TizenTemplateStateType.LOCAL, load("web").find("UI").find("BasicUI").getTemplates()[0]
						.getTemplateDescMetaInfo().getTemplateStateType());

				SampleActionContoller.getInstance().removeActionReq(basic);
				runJobs(display);
				assertEquals(TizenTemplateStateType.ONLINE, basic.getTemplateDescMetaInfo().getTemplateStateType());
				assertEquals(url + "/web/BasicUI/BasicUI.zip", basic.getTemplateDescMetaInfo().getZipUrl());
				assertFalse(Files.exists(localSample("BasicUI")));
				assertFalse(Files.readString(records).contains("\"BasicUI\""));
			}

			// a failed download leaves the sample online, with nothing left in the store
			basic.getTemplateDescMetaInfo().setZipUrl(url + "/web/BasicUI/missing.zip");
			SampleActionContoller.getInstance().downloadActionReq(basic);
			runJobs(display);
			assertEquals(TizenTemplateStateType.ONLINE, basic.getTemplateDescMetaInfo().getTemplateStateType());
			assertFalse(Files.exists(localSample("BasicUI")));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void selectingASampleWithoutDescriptionDropsItFromTheList() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SampleSelectionPage page = webSamplePage(shell);
			Template basic = page.getSelectedTemplate();
			org.eclipse.swt.widgets.List sampleList = pageList(shell, 1);
			assertTrue(java.util.List.of(sampleList.getItems()).contains("BasicUI"));
			basic.setTemplateDescMetaInfo(null);
			page.setSelectedTemplate(basic);
			assertFalse(java.util.List.of(sampleList.getItems()).contains("BasicUI"));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void createsTheProjectFilesFromADownloadedSample(@TempDir Path project) throws Exception {
		Template clock = load("web").find("Time").find("Clock").getTemplates()[0];
		TizenWizardFileServiceImpl fileService = new TizenWizardFileServiceImpl();
		fileService.getDownloadToCreateProject(clock);
		fileService.copySampleProject(clock.getTemplateDescMetaInfo().getZipUrl(), project.toString(), null);
		fileService.deleteLocalSampleToCreateProject(clock);
		assertTrue(Files.exists(project.resolve("js/clock.js")));
		assertTrue(Files.exists(project.resolve("config.xml")));
		// the preference keeps the download in the store by default
		assertTrue(Files.exists(localSample("Clock").resolve("project/index.html")));
	}
}
