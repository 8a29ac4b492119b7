package org.ixvanix.common.cert.util;

import static org.ixvanix.common.cert.ui.CertificateCreationWizardTest.USER_DATA;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.ui.CertificateCreationWizardTest;
import org.ixvanix.common.cert.ui.ProvisionMenuProvider;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The push of the active profile's device profile to stand-in devices made in the test folder. */
class CertStepTest {

	private static final Path DEVICES = USER_DATA.resolveSibling("devices");

	@BeforeEach
	void setUp() throws Exception {
		FileUtil.recursiveDelete(USER_DATA.toFile());
		FileUtil.recursiveDelete(DEVICES.toFile());
		System.setProperty(SmartDevelopmentBridge.DEVICES_PROPERTY, DEVICES.toString());
		Display.getDefault();
		File store = CertConstant.STORE_PATH.append("pushed").toFile();
		store.mkdirs();
		Files.writeString(new File(store, "device-profile.xml").toPath(),
				"<device-profile><test-device>1.0#AAAA1111</test-device></device-profile>");
		SigningProfileUtil.setActiveProfileName("pushed");
	}

	@Test
	void deviceMenuPushesToTheCurrentDeviceOnlyWhenItsDuidIsListed() throws Exception {
		new ConnectionPlugin().setCurrentDevice(device("listed", "1.0#AAAA1111", "3.0"));
		assertTrue(menu().contains("Succeeded to upload a certificate"));
		// platform 3 and later: the device's SDK tool folder
		assertTrue(pushed("listed", "opt/tools/device-profile.xml"));

		ConnectionPlugin.getDefault().setCurrentDevice(device("other", "1.0#CCCC3333", "3.0"));
		assertTrue(menu().contains("There is no certificate for the selected device"));
		assertFalse(new File(DEVICES.toFile(), "other/fs/opt").exists());
	}

	@Test
	void directPushGoesToTheDefaultFolderOnlyWhenTheDuidIsListed() throws Exception {
		new CertStep().pushCertDirect(device("listed", "1.0#AAAA1111", "3.0"));
		new CertStep().pushCertDirect(device("other", "1.0#CCCC3333", "2.4"));
		assertTrue(pushed("listed", "home/developer/device-profile.xml"));
		assertFalse(new File(DEVICES.toFile(), "other/fs/home").exists());
	}

	/** Runs the device menu's entry and answers the dialog it shows; its text. */
	private static String menu() {
		List<String> shown = new ArrayList<>();
		CertificateCreationWizardTest.whenOpen(dialog -> {
			shown.add(CertificateCreationWizardTest.labels(dialog.getShell()));
			CertificateCreationWizardTest.press(dialog.getShell(), IDialogConstants.OK_LABEL);
		});
		new ProvisionMenuProvider().run();
		return shown.toString();
	}

	private static boolean pushed(String serial, String path) {
		return new File(DEVICES.toFile(), serial + "/fs/" + path).isFile();
	}

	/** A stand-in device folder, as the README makes one, and its device from the bridge. */
	private static IDevice device(String serial, String duid, String platform) throws Exception {
		Path folder = Files.createDirectories(DEVICES.resolve(serial));
		Files.writeString(folder.resolve("device.properties"),
				"duid=" + duid + "\nplatform.version=" + platform + "\nsdk.tool.path=/opt/tools\ntype=device\n");
		return Arrays.stream(SmartDevelopmentBridge.getBridge().getDevices())
				.filter(device -> device.getSerialNumber().equals(serial)).findFirst().get();
	}
}
