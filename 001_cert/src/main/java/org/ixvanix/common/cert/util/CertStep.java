/*
 * Installs device registration files from the active signing profile's store directory onto a
 * connected device. The files are device-profile.xml and certificate-registration.xml. Each push
 * first deletes both files on the device. A file is then pushed only if the device DUID, without
 * its prefix, matches one of the DUIDs listed in that file. The public pushCert reports the
 * outcome through dialogs, while pushCertDirect does the same work silently. The certPath field is
 * shared state: pushCert(IDevice) may replace it with the device's SDK tool path, and every later
 * device path on this instance is built from it.
 */
package org.ixvanix.common.cert.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.DeviceVersion;
import org.ixvanix.common.core.application.Version;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.sign.util.XMLUtil;
import org.ixvanix.common.ui.dialog.LinkDialog;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.receiver.DuidReceiver;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.sdblib.service.SyncResult;
import org.ixvanix.sdblib.service.SyncService;
import org.w3c.dom.Element;

import security.ProfileParser;

public class CertStep {

	private final Logger logger = LoggerFactory.getLogger(CertStep.class);

	/**
	 * Device directory that receives the files. It starts at this default and is replaced only by
	 * pushCert(IDevice) on platform version 3 or later. Until then, pushCertDirect and
	 * existCert(IDevice) use the default.
	 */
	private String certPath = "/home/developer";
	private final String certNewRegFileName = "device-profile.xml";
	private final String certRegFileName = "certificate-registration.xml";

	/**
	 * Result codes of the private pushCert, where 0 means pushed. DEFAULT_EXIT_VALUE marks a file
	 * that was not present locally. GET_DUID_ON_CERT_FAIL and DEFAULT_EXIT_VALUE produce no dialog
	 * in showErrorMessage.
	 */
	private final int GET_DUID_ON_CERT_FAIL = 1;
	private final int NO_DUID_ON_DEVICE = 2;
	private final int NO_DUID_ON_CERT = 3;
	private final int NO_DUID_MATCH = 4;
	private final int PUSH_CERT_FAIL = 5;
	private final int UNKNOWN_DEVICE = 6;
	private final int DEFAULT_EXIT_VALUE = 10;

	/**
	 * This function remove a previous one and push the copy of a profile's
	 * certificates on a target device. When pushing the certificate, it is
	 * checked whether or not the certified devices by the certificate have duid
	 * which is matched to selected device. If duid is not matched, then the
	 * function does not push the certificate and shows an error message.
	 * 
	 * @param device target device
	 */
	public void pushCert(IDevice device) {

		IPath certStorePath = CertConstant.STORE_PATH;
		String profileName = SigningProfileUtil.getActiveProfileName();
		certStorePath = certStorePath.append(profileName);
		String registrationPath = certStorePath.append(certRegFileName)
				.toString();
		String newRegistrationPath = certStorePath.append(certNewRegFileName)
				.toString();

		boolean existNewCert = FileUtil.isExist(newRegistrationPath);
		boolean existCert = FileUtil.isExist(registrationPath);

		if (!existNewCert && !existCert) {
			// With neither file present, a V2 device is told no install step is needed; any other
			// device gets the not-registered dialog.
			if (!isNewDevice(device)) {
				openCertNotExistDialog();
			} else {
				MessageDialog.openInformation(SWTUtil.getShell(), "Info",
						"The current device does not need \"permit to install\" step.");
			}
			return;
		}

		try {
			// An unparsable version string throws IllegalArgumentException. The capability version
			// is then checked: "unknown" aborts, and any other value goes on with the current
			// certPath.
			Version platformVersion = new Version(device.getPlatformInfo()
					.getPlatformVersion());
			if (platformVersion.isSameOrBiggerThanVersion3()) {
				certPath = device.getPlatformCapability().getSdkToolPath();
			}
		} catch (IllegalArgumentException e) {
			try {
				String unknownPlatformVersion = device.getPlatformCapability()
						.getPlatformVersion();
				if (unknownPlatformVersion.equals("unknown")) {
					logger.error("unknown platform", e);
					showErrorMessage(UNKNOWN_DEVICE);
					return;
				}
			} catch (Exception e1) {
				logger.error("unknown platform", e1);
				showErrorMessage(PUSH_CERT_FAIL);
				return;
			}
		} catch (Exception e) {
			logger.error("failed to get platform version", e);
			showErrorMessage(PUSH_CERT_FAIL);
			return;
		}

		SyncService sync = null;

		// Both device copies are removed before pushing. A failed delete is shown but does not
		// stop the push, and an IOException is only logged.
		try {
			sync = device.getSyncService();

			String deviceNewRegPath = certPath + "/"
					+ certNewRegFileName;
			if (existCert(device, deviceNewRegPath)) {
				SyncResult result = sync.delete(deviceNewRegPath);
				if (result.isOk() == false) {
					MessageDialog.openInformation(SWTUtil.getShell(), "Info",
							result.getMessage());
				}
			}
			String deviceRegPath = certPath + "/" + certRegFileName;
			if (existCert(device, deviceRegPath)) {
				SyncResult result = sync.delete(deviceRegPath);
				if (result.isOk() == false) {
					MessageDialog.openInformation(SWTUtil.getShell(), "Info",
							result.getMessage());
				}
			}
		} catch (IOException e) {
			logger.error("failed to delete registration files", e);
		} finally {
			IOUtil.tryClose(sync);
		}
		int newCertResult = DEFAULT_EXIT_VALUE;
		if (existNewCert) {
			logger.info("Transferring the {} file...", certNewRegFileName);
			File newXmlFile = new File(newRegistrationPath);
			// A file whose root element is "root" is copied into the temp directory as
			// certificate-registration.xml and pushed from there. The temp copy is deleted in
			// finally.
			if (isLegacyCertFile(newXmlFile)) {
				String renamedFilePath = null;
				try {
					String tempDir = System.getProperty("java.io.tmpdir");
					// Falls back to a tmp folder under the profile store when java.io.tmpdir is
					// unset.
					if (tempDir == null)
						tempDir = certStorePath.append("tmp").toString();
					renamedFilePath = FileUtil.appendPath(tempDir,
							certRegFileName);
					FileUtil.copyTo(newRegistrationPath, renamedFilePath, true);
					newCertResult = pushCert(device, renamedFilePath);
				} catch (IOException e) {
					logger.error(
							"Failed to copy registration file into temp directory",
							e);
					newCertResult = PUSH_CERT_FAIL;
				} finally {
					if (renamedFilePath != null)
						if (new File(renamedFilePath).exists())
							new File(renamedFilePath).delete();
				}
			} else
				newCertResult = pushCert(device, newRegistrationPath);
		}

		int certResult = DEFAULT_EXIT_VALUE;
		if (existCert) {
			logger.info("Transferring the {} file...", certRegFileName);
			certResult = pushCert(device, registrationPath);
		}

		// Success is reported if either file was pushed. If one file was absent, its code stays at
		// DEFAULT_EXIT_VALUE, so only the other error is shown.
		if (newCertResult != 0 && certResult != 0) {
			// Two different codes each get a dialog; equal codes get one. For example,
			// newCertResult 4 and certResult 10 shows the no-match dialog, and 10 shows nothing.
			// Both codes cannot be 10 here, because the early return covers that case.
			if (newCertResult != certResult) {
				showErrorMessage(newCertResult);
				showErrorMessage(certResult);
			} else {
				showErrorMessage(newCertResult);
			}
		} else {
			MessageDialog.openInformation(SWTUtil.getShell(), "Info",
					"Succeeded to upload a certificate");
		}
	}

	/**
	 * Same deletion and push sequence as pushCert(IDevice), but with no platform version lookup,
	 * no dialogs, and result codes ignored. It uses certPath as it currently stands.
	 */
	public void pushCertDirect(IDevice device) {

		IPath certStorePath = CertConstant.STORE_PATH;
		String profileName = SigningProfileUtil.getActiveProfileName();
		certStorePath = certStorePath.append(profileName);
		String registrationPath = certStorePath.append(certRegFileName)
				.toString();
		String newRegistrationPath = certStorePath.append(certNewRegFileName)
				.toString();

		boolean existNewCert = FileUtil.isExist(newRegistrationPath);
		boolean existCert = FileUtil.isExist(registrationPath);

		if (!existNewCert && !existCert) {
			return;
		}

		SyncService sync = null;
		try {
			sync = device.getSyncService();

			String deviceNewRegPath = certPath + "/"
					+ certNewRegFileName;
			if (existCert(device, deviceNewRegPath)) {
				sync.delete(deviceNewRegPath);
			}
			String deviceRegPath = certPath + "/" + certRegFileName;
			if (existCert(device, deviceRegPath)) {
				sync.delete(deviceRegPath);
			}
		} catch (IOException e) {
			logger.error("failed to delete registration files", e);
		} finally {
			IOUtil.tryClose(sync);
		}

		if (existNewCert) {
			logger.info("Transferring the {} file...", certNewRegFileName);
			File newXmlFile = new File(newRegistrationPath);
			if (isLegacyCertFile(newXmlFile)) {
				String renamedFilePath = null;
				try {
					String tempDir = System.getProperty("java.io.tmpdir");
					if (tempDir == null)
						tempDir = certStorePath.append("tmp").toString();
					renamedFilePath = FileUtil.appendPath(tempDir,
							certRegFileName);
					FileUtil.copyTo(newRegistrationPath, renamedFilePath, true);
					pushCert(device, renamedFilePath);
				} catch (IOException e) {
					logger.error(
							"Failed to copy registration file into temp directory",
							e);
				} finally {
					if (renamedFilePath != null)
						if (new File(renamedFilePath).exists())
							new File(renamedFilePath).delete();
				}
			} else
				pushCert(device, newRegistrationPath);
		}

		if (existCert) {
			logger.info("Transferring the {} file...", certRegFileName);
			pushCert(device, registrationPath);
		}
	}

	/**
	 * Strips the prefix from the device DUID and from each DUID parsed from the file, then pushes
	 * into certPath on the first match. No DUID list gives NO_DUID_ON_CERT, and no match gives
	 * NO_DUID_MATCH. An IOException maps to PUSH_CERT_FAIL; any other exception, such as a parse
	 * failure, maps to GET_DUID_ON_CERT_FAIL, which shows no dialog.
	 */
	private int pushCert(IDevice device, String registrationPath) {
		SyncService sync = null;
		try {
			String DUID = device.getDUID();
			if (DUID == null)
				return NO_DUID_ON_DEVICE;
			String targetDUID = DeviceVersion.getNoPrefixDuid(DUID);
			ArrayList<String> profileDUIDs = ProfileParser
					.getDUID(registrationPath);
			ArrayList<String> certDUIDs = DeviceVersion
					.getNoPrefixDuids(profileDUIDs);

			if (certDUIDs != null && certDUIDs.size() != 0) {
				for (String certDUID : certDUIDs) {
					if (targetDUID.equals(certDUID)) {
						sync = device.getSyncService();
						SyncResult syncResult = sync.push(registrationPath,
								device.getFileEntry(certPath));
						if (syncResult.isOk() == false) {
							return PUSH_CERT_FAIL;
						}
						return 0;
					}
				}
				return NO_DUID_MATCH;
			}
			return NO_DUID_ON_CERT;
		} catch (IOException e) {
			logger.error(e.getMessage());
			return PUSH_CERT_FAIL;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return GET_DUID_ON_CERT_FAIL;
		} finally {
			IOUtil.tryClose(sync);
		}
	}

	/**
	 * NO_DUID_* codes open information dialogs, and PUSH_CERT_FAIL and UNKNOWN_DEVICE open error
	 * dialogs. Any other value, including 0 and DEFAULT_EXIT_VALUE, shows nothing.
	 */
	private void showErrorMessage(int returnCode) {
		switch (returnCode) {
		case NO_DUID_ON_DEVICE:
			MessageDialog.openInformation(SWTUtil.getShell(), "Info",
					"Cannot get DUID from device");
			break;
		case NO_DUID_ON_CERT:
			MessageDialog.openInformation(SWTUtil.getShell(), "Info",
					"There are no DUIDs in cetificate");
			break;
		case NO_DUID_MATCH:
			MessageDialog
					.openInformation(
							SWTUtil.getShell(),
							"Info",
							"There is no certificate for the selected device. Please update your certificate");
			break;
		case PUSH_CERT_FAIL:
			MessageDialog.openError(SWTUtil.getShell(), "Error",
					"Failed to upload a certificate");
			break;
		case UNKNOWN_DEVICE:
			MessageDialog.openError(SWTUtil.getShell(), "Error",
					"The version of the device is unknown");
			break;
		case GET_DUID_ON_CERT_FAIL:
		default:
			break;
		}
	}

	/**
	 * This function gets whether the certificate file exists on a target
	 * device, and opens a dialog if it does not.
	 * 
	 * @param device target device
	 * @return true if a certificate file exists on the device
	 */
	public boolean existCert(IDevice device) {
		// Returns true if either file exists under certPath on the device. The dialog only opens
		// when both are absent.
		if (!existCert(device, certPath + "/" + certNewRegFileName)
				&& !existCert(device, certPath + "/"
						+ certRegFileName)) {
			openInstallationRequiredDialog();
			return false;
		}

		return true;
	}

	/**
	 * This function gets whether the given file exists on a target device.
	 * 
	 * @param device target device
	 * @param path file path on the device
	 * @return true if the file exists
	 */
	private boolean existCert(IDevice device, String path) {

		FileEntry entry = device.getFileEntry(path);
		// A null size is taken to mean the file is absent.
		if (entry.getSize() == null) {
			return false;
		}
		return true;
	}

	/**
	 * This function opens a dialog to notify that the certificate is needed to
	 * supply to the target device because of no certificate file exists.
	 */
	public void openInstallationRequiredDialog() {

		// asyncExec queues the dialog for the UI thread, so this method returns before the dialog
		// appears. The link's href arrives as e.text and is opened in the workbench help system.
		SWTUtil.asyncExec(new Runnable() {

			@Override
			public void run() {
				LinkDialog dialog = new LinkDialog(SWTUtil.getShell(),
						new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								PlatformUI
										.getWorkbench()
										.getHelpSystem()
										.displayHelpResource(e.text);
							};

						},
						"Error",
						"Certificate has not been installed to device yet.\nPlease perform 'permit to install applications' of the context menu in Connection Explorer.\nFor more information, refer to Help Contents: <a href=\"/org.ixvanix.gettingstarted/html/dev_env/certificates.htm\">Certificates</a>");

				dialog.setErrorImage();
				dialog.open();
			}

		});
	}
	
	public void openCertNotExistDialog() {
		// Uses the same deferred-dialog pattern as openInstallationRequiredDialog.
		SWTUtil.asyncExec(new Runnable() {
			
			@Override
			public void run() {
				LinkDialog dialog = 
						new LinkDialog(SWTUtil.getShell(), 
								new SelectionAdapter() {
										
										@Override
										public void widgetSelected(SelectionEvent e) {
											PlatformUI.getWorkbench()
														.getHelpSystem()
														.displayHelpResource(e.text);
										}
									},
						"Error",
						"Certificate has not been registered yet.\n" +
						"Please register a certificate issued from Samsung");
						
				dialog.setErrorImage();
				dialog.open();
			}
		});
	}

	/**
	 * Runs the DUID tool on the device with stderr discarded. It returns true only when the
	 * reported DUID's version is V2; a null DUID or an IOException gives false.
	 */
	private boolean isNewDevice(IDevice device) {
		String duid = null;
		String CMD_DUID = "/opt/etc/duid-gadget 2.0 2> /dev/null";
		DuidReceiver duidReceiver = new DuidReceiver();
		try {
			device.executeShellCommand(CMD_DUID, duidReceiver);
			duid = duidReceiver.getDuid();
			if (duid == null)
				return false;
			DeviceVersion duidVersion = DeviceVersion.getVersion(duid);

			if (duidVersion == DeviceVersion.V2)
				return true;
			else
				return false;
		} catch (IOException e) {
			logger.error(e.getMessage());
			return false;
		} finally {
			IOUtil.tryClose(duidReceiver);
		}
	}

	/**
	 * Returns true only when the XML root element is named "root". A file that cannot be parsed
	 * counts as not legacy, so it is pushed under its own name.
	 */
	private boolean isLegacyCertFile(File xmlFile) {
		String rootNodeName = null;
		try {
			Element rootNode = XMLUtil.getDocumentRootFromFile(xmlFile);

			if (rootNode == null)
				return false;

			rootNodeName = rootNode.getNodeName();

			if (!"root".equals(rootNodeName))
				return false;
		} catch (Exception e) {
			logger.error("Failed to get root element from file", e);
			return false;
		}
		return true;
	}
}
