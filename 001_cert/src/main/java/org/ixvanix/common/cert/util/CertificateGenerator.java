package org.ixvanix.common.cert.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.ixvanix.common.cert.model.AccessInfo;
import org.ixvanix.common.cert.model.PrivilegeLevel;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.SWTUtil;

/**
 * Makes a certificate of a profile through the certificate server; the Builder collects what it
 * needs.
 */
public class CertificateGenerator {

	protected String profileName;
	protected String password;
	protected AccessInfo accessInfo;
	protected String path;
	protected String[] infoList;
	protected boolean bVDMode;
	protected PrivilegeLevel privilege;
	protected String[] duidList;

	protected CertificateGenerator(Builder builder) {
		profileName = builder.profileName;
		password = builder.password;
		accessInfo = builder.accessInfo;
		path = builder.path;
		infoList = builder.infoList;
		bVDMode = builder.bVDMode;
		privilege = builder.privilege;
		duidList = builder.duidList;
	}

	public boolean generate() {
		MessageDialog.openError(SWTUtil.getShell(), "Certificate", //$NON-NLS-1$
				"Certificates can't be generated yet."); //$NON-NLS-1$
		return false;
	}

	/** The profile's folder in the certificate store. */
	public IPath getStorePath() {
		return SigningProfileUtil.getCertStorePath().append(profileName);
	}

	public static class Builder {
		private final String profileName;
		private final String password;
		private final AccessInfo accessInfo;
		private String path;
		private String[] infoList;
		private boolean bVDMode;
		private PrivilegeLevel privilege;
		private String[] duidList;

		public Builder(String profileName, String password, AccessInfo accessInfo) {
			this.profileName = profileName;
			this.password = password;
			this.accessInfo = accessInfo;
		}

		/** The key store whose key the author certificate gets; null makes a new key. */
		public Builder setExistingFile(String path) {
			this.path = path;
			return this;
		}

		public Builder setInfoList(String[] infoList) {
			this.infoList = infoList;
			return this;
		}

		public Builder setVDMode(boolean bVDMode) {
			this.bVDMode = bVDMode;
			return this;
		}

		public Builder setPrivilege(PrivilegeLevel privilege) {
			this.privilege = privilege;
			return this;
		}

		public Builder setDuidList(String[] duidList) {
			this.duidList = duidList;
			return this;
		}

		public CertificateGenerator build() {
			return new CertificateGenerator(this);
		}
	}
}
