package org.ixvanix.common.cert.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.ixvanix.common.cert.model.AccessInfo;
import org.ixvanix.common.cert.model.PrivilegeLevel;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.StringUtil;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Makes a certificate of a profile: the key and its signing request, the certificate from the
 * certificate server, the .p12 with the bundled CA, and the profile's slot `ordinal` in the
 * profiles file. The subclass names the files and the server's URL; the Builder collects what it
 * needs and makes an author generator, or a distributor generator when a privilege or devices are
 * given. The system property {@value #SERVER_PROPERTY} (scheme, host and port) points the URLs at
 * another server, their paths kept.
 */
public abstract class CertificateGenerator {

	public static final String SERVER_PROPERTY = "ixvanix.cert.server"; //$NON-NLS-1$

	private static final String BOUNDARY = "*****"; //$NON-NLS-1$
	private static final String LINE_END = "\r\n"; //$NON-NLS-1$

	protected String url;
	protected IPath csrName;
	protected IPath crtName;
	protected IPath p12Name;
	/** The file the server's answer is saved to. */
	protected String intermediate;
	protected int ordinal;
	/** The profile's folder, with a trailing separator. */
	protected String storePath;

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
		storePath = getStorePath().addTrailingSeparator().toOSString();
	}

	/** Makes the certificate and registers it; a failure is shown to the user and gives false. */
	public boolean generate() {
		try {
			new File(storePath).mkdirs();
			generateCSR();
			fetchCRT();
			convertPkcs12();
		} catch (Exception e) {
			MessageDialog.openError(SWTUtil.getShell(), "Certificate", //$NON-NLS-1$
					"The certificate could not be created.\n" + e.getMessage()); //$NON-NLS-1$
			return false;
		}
		register(profileName, ordinal, getFile(null, p12Name.toString()).getAbsolutePath(), password);
		return true;
	}

	/** Puts the key store into slot `ordinal` of the profile, made when missing, with an empty slot 2. */
	public static void register(String profileName, int ordinal, String keyPath, String password) {
		SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();
		SigningProfile profile = container.getProfileByName(profileName);
		if (profile == null) {
			profile = new SigningProfile(profileName);
			container.addProfile(profile);
		}
		SigningProfileItem item = profile.getProfileItem(ordinal);
		if (item == null) {
			profile.createProfileItem(ordinal, keyPath, password, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			item.setKeyLocation(keyPath);
			item.setPassword(password.toCharArray());
		}
		if (profile.getProfileItem(2) == null) {
			profile.createEmptyProfileItem(2);
		}
		SigningProfileUtil.writeProfilesToFile(container);
	}

	protected File getFile(String name, String defaultName) {
		return getStorePath().append(StringUtil.isEmpty(name) ? defaultName : name).toFile();
	}

	protected abstract void generateCSR() throws Exception;

	/** Adds the request's own form parts. */
	protected abstract void addContents(StringBuffer sb);

	protected abstract void convertPkcs12() throws Exception;

	protected void fetchCRT() throws Exception {
		fetchCRT(url, intermediate);
	}

	/**
	 * Sends the signing request with the sign-in to the server as a multipart form and saves the
	 * answer to outFileName in the profile's folder; an error answer (JSON) throws with its text.
	 */
	protected void fetchCRT(String url, String outFileName) throws Exception {
		HttpURLConnection con = (HttpURLConnection) serverURL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST"); //$NON-NLS-1$
		con.setRequestProperty("content-type", "multipart/form-data; boundary=\"" + BOUNDARY + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		StringBuffer sb = new StringBuffer();
		addPart(sb, "access_token", accessInfo.getAccessToken()); //$NON-NLS-1$
		addPart(sb, "user_id", accessInfo.getUserId()); //$NON-NLS-1$
		addContents(sb);
		if (bVDMode) {
			addPart(sb, "platform", "VD"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String fileName = csrName.toString();
		sb.append("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=csr; filename=" //$NON-NLS-1$ //$NON-NLS-2$
				+ fileName + LINE_END + LINE_END);
		try (OutputStream out = con.getOutputStream()) {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(new File(storePath + csrName).toPath()));
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception(errorMessage(con));
		}
		InputStream in = con.getInputStream();
		try (OutputStream out = new FileOutputStream(storePath + outFileName)) {
			in.transferTo(out);
		} finally {
			IOUtil.tryClose(in);
		}
	}

	/** The URL, or its path on the server that the setting {@value #SERVER_PROPERTY} names. */
	static URL serverURL(String url) throws MalformedURLException {
		URL target = new URL(url);
		String server = System.getProperty(SERVER_PROPERTY);
		return StringUtil.isEmpty(server) ? target : new URL(server + target.getFile());
	}

	private static void addPart(StringBuffer sb, String name, String value) {
		sb.append("--" + BOUNDARY + LINE_END + "Content-Type: text/plain; charset=utf-8" + LINE_END //$NON-NLS-1$ //$NON-NLS-2$
				+ "Content-Disposition: form-data; name=" + name + LINE_END + LINE_END + value + LINE_END); //$NON-NLS-1$
	}

	/** The server's error {"error":{name,status,code,description}} as text. */
	private static String errorMessage(HttpURLConnection con) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream error = con.getErrorStream();
		if (error != null) {
			error.transferTo(body);
			error.close();
		}
		try {
			JSONObject json = (JSONObject) ((JSONObject) new JSONParser().parse(body.toString("UTF-8"))) //$NON-NLS-1$
					.get("error"); //$NON-NLS-1$
			return String.format("name : %s\r\nstatus : %s\r\ncode : %s\r\ndescription : %s", json.get("name"), //$NON-NLS-1$ //$NON-NLS-2$
					json.get("status"), json.get("code"), json.get("description")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (Exception e) {
			return "HTTP " + con.getResponseCode(); //$NON-NLS-1$
		}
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
			if (privilege != null || duidList != null) {
				return new DistributorGenerator(this);
			}
			return new AuthorGenerator(this);
		}
	}
}
