/*
 * Builds a signing certificate for one named profile by running a sign-in dialog, generating a
 * CSR, posting it to a remote certificate service, turning the reply into a PKCS#12 keystore and
 * recording that keystore in the signing profile container. CertInfo gathers the inputs, and the
 * constructor copies them into final fields and picks the request URL and device version. The
 * steps share state through instance fields: getAccessInfo sets the token, user id and email, and
 * generateCSR and generateCRT then read them. generate runs the steps in the order they need and
 * stops at the first failure. Every file is read from and written to a per-profile directory under
 * the certificate store path.
 */
package org.ixvanix.common.cert.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.bind.DatatypeConverter;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.program.Program;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.Activator;
import org.ixvanix.common.cert.Messages;
import org.ixvanix.common.cert.model.AccessInfo;
import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForTizen;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.DeviceVersion;
import org.ixvanix.common.cert.model.DuidSelection;
import org.ixvanix.common.cert.model.PrivilegeLevel;
import org.ixvanix.common.cert.model.ProfileCrypto;
import org.ixvanix.common.cert.ui.SigninDialog;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.PluginUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.StringUtil;

import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForAndroid;
import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorFromPKCS12;

/**
 * Holds one certificate request. Apart from the three session fields, all state is fixed at
 * construction.
 */
public class CertGenUtil	{
	
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
		
	/**
	 * Result codes returned by getAccessInfo and checked by generate.
	 */
	private final int SUCCESS = 0;
	private final int FAIL = 1;
	private final int CANCEL = 2;
	
	/**
	 * Session values filled by getAccessInfo. They stay null until sign-in succeeds, and
	 * generateCSR and generateCRT read them after that.
	 */
	String accessToken = null;
	String userId = null;
	String email = null;
	
	private final Mode mode;
	private final String password;
	private final String alias;
	private final String[] infoList;
	private final String storePath;
	private final String filepath;
	private final String profile;      //profile name
	private final PrivilegeLevel privilege;  // distributor privilege
	private final DeviceVersion deviceVersion;
	private final boolean bAndroidMode;
	private final boolean bExistMode;
	private final boolean bTVMode;

	/**
	 * Mutable builder for the constructor's inputs. Each setter resets the mode flags and returns
	 * this, so a single call picks the variant. Fields a setter does not touch, such as alias
	 * outside the Android variant, keep their earlier values.
	 */
	public static class CertInfo
	{
		Mode mode;
		String password;
		String alias;
		String[] infoList;
		String filepath;      //keystore filepath ( for android )
		PrivilegeLevel privilege;  // distributor privilege
		String profile; //profile name
		boolean bAndroidMode;
		boolean bExistMode;
		boolean bTVMode;
		
		/**
		 * Author request whose key is generated from the given subject fields. There is no
		 * keystore path and no privilege.
		 */
		public CertInfo setAuthor(String password, String profile, String[] infoList, boolean bTVMode) {
			this.bAndroidMode = false;
			this.bExistMode = false;
			this.bTVMode = bTVMode;
			this.privilege = null;
			this.filepath = null;
			this.mode = Mode.AUTHOR;
			this.password = password;
			this.infoList = infoList;
			this.profile = profile;
			
			return this;
		}
		
		/**
		 * Author request that uses the key under alias in the existing keystore at keypath. The
		 * same password is later passed as both store and key password.
		 */
		public CertInfo setAuthorForAndroid(String password, String profile, String keypath, String alias, String[] infoList) {
			this.bAndroidMode = true;
			this.bExistMode = false;
			this.bTVMode = false;
			this.privilege = null;
			this.filepath = keypath;
			this.mode = Mode.AUTHOR;
			this.password = password;
			this.alias = alias;
			this.infoList = infoList;
			
			this.profile = profile;
			
			return this;
		}

		/**
		 * Author request built from an existing PKCS#12 file. infoList is null because the subject
		 * is taken from that file.
		 */
		public CertInfo setAuthorForExist(String password, String profile, String p12path, boolean bTVMode) {
			this.bAndroidMode = false;
			this.bExistMode = true;
			this.bTVMode = bTVMode;
			this.privilege = null;
			this.filepath = p12path;
			this.mode = Mode.AUTHOR;
			this.password = password;
			this.infoList = null;
			this.profile = profile;
			return this;
		}

		/**
		 * Distributor request with a fixed subject: the common name followed by five empty fields.
		 */
		public CertInfo setDistributor(String password, String privilege, String profile, boolean bTVMode) {
			this.bAndroidMode = false;
			this.bExistMode = false;
			this.bTVMode = bTVMode;
			this.filepath = null;
			this.mode = Mode.DISTRIBUTOR;
			this.password = password;
			this.profile = profile;
			// Make "TizenSDK" as common name
			this.infoList = new String[] { "TizenSDK", "", "", "", "", "" };
			// valueOf needs the exact constant name, for example "Partner". Any other string
			// throws IllegalArgumentException here, before a request is made.
			this.privilege = PrivilegeLevel.valueOf(privilege);
			return this;
		}
	}

	/**
	 * Throws IOException when the profile directory cannot be created.
	 */
	public CertGenUtil(CertInfo info) throws Exception
	{
		this.mode = info.mode;
		this.password = info.password;
		this.alias = info.alias;
		this.infoList = info.infoList;
		this.filepath = info.filepath;
		this.privilege = info.privilege;
		this.profile = info.profile;
		this.bAndroidMode = info.bAndroidMode;
		this.bExistMode = info.bExistMode;
		this.bTVMode = info.bTVMode;
		
		IPath path = getStorePath();
		makeDirectory(path.toFile());
		// The trailing separator lets later code build file paths by plain concatenation, such as
		// storePath + "distributor.pem".
		storePath = path.addTrailingSeparator().toString();
		
		// Authors get no device version. For distributors, TV mode forces VD, and otherwise the
		// lowest version among the selected DUIDs decides.
		if (mode == Mode.AUTHOR)	{
			url = authorRequestUrl;
			deviceVersion = null;
		} else {
			if (bTVMode) {
				deviceVersion = DeviceVersion.VD;
			} else {
				deviceVersion = DuidSelection.getMinVersion();
			}
			// Only V2 uses the v2 distributor endpoint. V0, V1 and VD all post to the v1 endpoint.
			if (deviceVersion == DeviceVersion.V2)	url = distRequestUrl;
			else									url = oldDistRequestUrl;
		}
	}

	/**
	 * Set in the constructor. The URL fields below are instance initializers, so they already hold
	 * their values when the constructor body reads them.
	 */
	String url;

	String authorRequestUrl = "https://dev.tizen.samsung.com:443/apis/v2/authors";
	String distRequestUrl = "https://dev.tizen.samsung.com:443/apis/v2/distributors";
	String oldDistRequestUrl = "https://dev.tizen.samsung.com:443/apis/v1/distributors";
	
	/**
	 * Shows the modal sign-in dialog. It returns FAIL when the dialog reports OK but gives no
	 * access info, and also for any result other than OK or CANCEL.
	 */
	public int getAccessInfo()	{
		SigninDialog dialog = new SigninDialog(SWTUtil.getShell());
		int result = dialog.open();
		
		if(result == Window.OK)	{
			AccessInfo accessInfo = dialog.getAccessInfo();
			if(accessInfo == null)	{
				return FAIL;
			}
			accessToken = accessInfo.getAccessToken();
			userId = accessInfo.getUserId();
			email = accessInfo.getEmail();
		} else if(result == Window.CANCEL)	{
			return CANCEL;
		} else {
			return FAIL;
		}
		
		return SUCCESS;
	}
	
	/**
	 * Writes the CSR into the profile directory through the generator that matches the mode and
	 * flags. It returns false and shows an error dialog on any exception. An IOException is always
	 * reported as a wrong password.
	 */
	public boolean generateCSR()	{
		
		boolean ret = false;

				try {
					if (mode == Mode.AUTHOR) {
						if (this.bAndroidMode) {
							ret = CSRGeneratorForAndroid.generateCSR(infoList,
									filepath, alias, password, password,
									"author", storePath);
						} else if (this.bExistMode) {
							// Unlike the other branches, this one passes an OS-style path without
							// the trailing separator.
							IPath storeDir = getStorePath();
							ret = CSRGeneratorFromPKCS12.generateCSR(filepath,
									password, "author",
									storeDir.toOSString());
						} else {
							ret = CSRGeneratorForTizen.generateCSR(infoList,
									"author", password, storePath);
						}
					}	else	if (mode == Mode.DISTRIBUTOR) {
						System.out.println(DuidSelection.getDuids()[0]);
						ret = CSRGeneratorForTizen.generateCSRDistribute(infoList,
								"distributor", password, storePath,
								DuidSelection.getDuids(), email);
					}
				
					if(ret)	System.out.println("success");
				  	else	System.out.println("false");
				  	
				  } catch (IOException e) 			{
					  MessageDialog.openError(SWTUtil.getShell(), 
							  "Fail to generate CSR", "Password was wrong!");
				 }  catch (Exception e) 			{
					  e.printStackTrace();
					  MessageDialog.openError(SWTUtil.getShell(), 
							  "Fail to generate CSR", e.getMessage());
				 }
		
		return ret;
	}
	
   	/**
   	 * Removes the distributor certificate, private key and PEM from the profile directory once
   	 * they have been merged into the keystore.
   	 */
   	private void deleteDistributor ()	{
		File existCRT = getFile(null, CertConstant.DISTRIBUTOR_CRT.toString());
		File existPRI = getFile(null, CertConstant.DISTRIBUTOR_PRI.toString());
		File existPem = getFile(null, "distributor.pem");
		
		if(existCRT.exists())	existCRT.delete();
		if(existPRI.exists())	existPRI.delete();
		if(existPem.exists())	existPem.delete();
	}

  	/**
  	 * Clears earlier distributor responses so a stale XML file is never read after a new request.
  	 */
  	private void deletePrevXML ()	{
		File profileXML = getFile(null, "device-profile.xml");
		File registrationXML = getFile(null, "certificate-registration.xml");
		
		if(profileXML.exists())	profileXML.delete();
		if(registrationXML.exists())	registrationXML.delete();
	}
  	
  	/**
  	 * Posts the CSR as multipart/form-data and saves the response body under a file name chosen by
  	 * mode and device version. It returns true only on HTTP 200 with a known version. Other
  	 * failures show dialogs and return false. When the error body cannot be parsed as JSON, a
  	 * ConnectException is thrown instead.
  	 */
  	public boolean generateCRT() throws Exception 	{
  		URL requestUrl = null;
  		HttpsURLConnection con = null;
  		// Each part opens with "--*****\r\n", then its headers, an empty line and the value. The
  		// body ends with "\r\n--*****--\r\n".
  		String boundary = "*****";

  		String twoHyphens = "--";
  		String lineEnd = "\r\n";
		
		try	{
			requestUrl = CertificateGenerator.serverURL(url);
			con = (HttpsURLConnection) requestUrl.openConnection();
			
			/* Allow Inputs & Outputs */
			con.setDoInput(true);
			con.setDoOutput(true);
			/* Enable POST method */
			con.setRequestMethod("POST");
			 
			con.setRequestProperty("content-type",
					"multipart/form-data; boundary=\"" + boundary
							+ "\"");
			
			// Use the default trust managers to validate the server certificate
            SSLContext sc = SSLContext.getInstance("TLS");  
            // Null arguments make the TLS context use the default key managers, trust managers and
            // random source.
            sc.init(null, null, null);  

            con.setSSLSocketFactory(sc.getSocketFactory());
			
			// Holds the text parts. It is written to the stream before the CSR bytes, then reused
			// for the closing boundary.
			StringBuffer postDataBuilder = new StringBuffer();
			
			///////////////////////////////////////
			//// make authorization
			///////////////////////////////////////
			
			postDataBuilder.append(twoHyphens + boundary + lineEnd);
			postDataBuilder.append("Content-Type: text/plain; charset=utf-8" + lineEnd);
			postDataBuilder.append("Content-Disposition: form-data; name=access_token" + lineEnd);
			postDataBuilder.append(lineEnd);
			postDataBuilder.append(accessToken + lineEnd);
			
			postDataBuilder.append(twoHyphens + boundary + lineEnd);
			postDataBuilder.append("Content-Type: text/plain; charset=utf-8" + lineEnd);
			postDataBuilder.append("Content-Disposition: form-data; name=user_id" + lineEnd);
			postDataBuilder.append(lineEnd);
			postDataBuilder.append(userId + lineEnd);
			
			// Distributor requests add privilege level and developer type. V0 devices also add a
			// platform part.
			if(mode == Mode.DISTRIBUTOR) {
				/////////////////////////
				// register developers
				/////////////////////////
				postDataBuilder.append(twoHyphens + boundary + lineEnd);
				postDataBuilder.append("Content-Type: text/plain; charset=utf-8" + lineEnd);
				postDataBuilder.append("Content-Disposition: form-data; name=privilege_level" + lineEnd);
				postDataBuilder.append(lineEnd);
				postDataBuilder.append(privilege + lineEnd);
				
				postDataBuilder.append(twoHyphens + boundary + lineEnd);
				postDataBuilder.append("Content-Type: text/plain; charset=utf-8" + lineEnd);
				postDataBuilder.append("Content-Disposition: form-data; name=developer_type" + lineEnd);
				postDataBuilder.append(lineEnd);
				postDataBuilder.append("Individual" + lineEnd);
				
				if (deviceVersion == DeviceVersion.V0) {
					postDataBuilder.append(twoHyphens + boundary + lineEnd);
					postDataBuilder.append("Content-Type: text/plain; charset=utf-8" + lineEnd);
					postDataBuilder.append("Content-Disposition: form-data; name=platform" + lineEnd);
					postDataBuilder.append(lineEnd);
					postDataBuilder.append("Gear2" + lineEnd);
				}
			}   
			
			// TV mode adds its own platform part. This branch does not check the mode, so it
			// applies to authors too.
			if (bTVMode)	{
				
				postDataBuilder.append(twoHyphens + boundary + lineEnd);
				postDataBuilder.append("Content-Type: text/plain; charset=utf-8" + lineEnd);
				postDataBuilder.append("Content-Disposition: form-data; name=platform" + lineEnd);
				postDataBuilder.append(lineEnd);
				postDataBuilder.append("VD" + lineEnd);
			
			}
			
			///////////////////////////////////////
			//// send file
			///////////////////////////////////////

			postDataBuilder.append(twoHyphens + boundary + lineEnd);
			
			// Declares the file part. The CSR bytes follow right after this header's empty line.
			String filename = (mode == Mode.AUTHOR) ? "Author.csr"
					: "Distributor.csr";
			postDataBuilder.append("Content-Disposition: form-data; name=csr; filename="
					+ filename + "; filename*=utf-8''" + filename + lineEnd
					+ lineEnd);
		
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(postDataBuilder.toString());
			
			IPath csrPath = (mode == Mode.AUTHOR) ? CertConstant.AUTHOR_CSR
					: CertConstant.DISTRIBUTOR_CSR;
			
			// Reads the CSR that generateCSR wrote to the same profile directory, so generateCSR
			// must run first.
			FileInputStream in = new FileInputStream(storePath + csrPath);
	
			int maxBufferSize = 1024;

			// Copies in chunks of at most 1024 bytes, sized by available() at the start.
			int bufferSize = Math.min(in.available(), maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			
			// Copy the data.
			for (int byteRead = in.read(buffer, 0, bufferSize); byteRead > 0; byteRead = in
					.read(buffer, 0, bufferSize)) {
				wr.write(buffer, 0, byteRead);
				bufferSize = Math.min(in.available(), maxBufferSize);
			}
			// Close the streams
			in.close();
			
			// Clears the builder so that only the final line end and the closing boundary are
			// sent.
			postDataBuilder.setLength(0);
			postDataBuilder.append(lineEnd);
			postDataBuilder.append(twoHyphens + boundary + twoHyphens + lineEnd);
			
			wr.writeBytes(postDataBuilder.toString());
			wr.flush();
			wr.close();
			
			// Reading the response code completes the request. A non-200 reply goes to
			// processErrorJson, which returns false in every path.
			int responseCode = con.getResponseCode();
			if(responseCode != HttpURLConnection.HTTP_OK)	{
				return processErrorJson(con);
			}
			
			System.out.println("Sending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader( con.getInputStream()));
			
			// Response file by case: an author gets the author certificate. For a distributor, TV
			// mode gives device-profile.xml, V0 gives certificate-registration.xml, V1 gives
			// device-profile.xml and V2 gives the distributor certificate. Any other version
			// returns false.
			String fileName = null;
			if (mode == Mode.AUTHOR) {
				fileName = CertConstant.AUTHOR_CRT.toString();
			} else {	// mode == DISTRIBUTOR
				deletePrevXML();
				if (bTVMode) {
					fileName = "device-profile.xml";
				} else if (deviceVersion == DeviceVersion.V0) {
					fileName = "certificate-registration.xml";
				} else if (deviceVersion == DeviceVersion.V1) {
					fileName = "device-profile.xml";
				} else if (deviceVersion == DeviceVersion.V2) {
					fileName = CertConstant.DISTRIBUTOR_CRT.toString();
				} else {
					return false;
				}
			}
			
			// The response is written as UTF-8 text using a 512-char buffer, and any file of the
			// same name is overwritten.
			Writer res = new OutputStreamWriter(new FileOutputStream(storePath + fileName), "UTF8");
			
			char[] charBuffer = new char[512];
			int readcount = 0;
			while((readcount = reader.read(charBuffer)) != -1)
				res.write(charBuffer, 0, readcount);
			
			System.out.println(res.toString());
			
			reader.close();
			res.close();
			
			return true;

		} catch (IOException e) {
			e.printStackTrace();
		
			// Builds the error body one byte at a time, casting each byte to char. A null error
			// stream makes the read throw, and the fallback branch runs instead.
			String jsonInfo = "";
			InputStream error = con.getErrorStream();
			try {
				int dataErr = error.read();
				while (dataErr != -1) {
					jsonInfo = jsonInfo + (char) dataErr;
					dataErr = error.read();
				}
				JSONParser jsonParser = new JSONParser();
				JSONObject jsonObject = (JSONObject) jsonParser.parse(jsonInfo);

				JSONObject errorObject = (JSONObject) jsonObject.get("error");
				String errorMessage = String
						.format("name : %s\r\nstatus : %s\r\ncode : %s\r\ndescription : %s",
								errorObject.get("name"),
								errorObject.get("status"),
								errorObject.get("code"),
								errorObject.get("description"));
				MessageDialog.openWarning(SWTUtil.getShell(),
						"Fail to generate CRT", errorMessage);

				error.close();
				// Here processErrorResponse shows its own dialog after the warning above, and it
				// returns false only if the body does not parse.
				if (!processErrorResponse(jsonInfo)) {
					return false;
				}
			} catch (Exception e2) {
				try {
					if (error != null) {
						error.close();
					}
				} catch (Exception e3) {
					MessageDialog.openError(SWTUtil.getShell(),
							"Fail to generate CRT", e.getMessage());
					return false;
				}
				// The body is parsed a second time so that a body that is not JSON, such as an
				// intercepting proxy's page, can be reported as a connection problem.
				JSONParser jsonParser = new JSONParser();
				JSONObject jsonObject = null;

				try {
					jsonObject = (JSONObject) jsonParser.parse(jsonInfo);
				} catch (ParseException parseException) {
					parseException.printStackTrace();
					throw new ConnectException(
							"Please check your proxy setting.\nYour connection is behind the proxy server.\n");
				}
				if (!processErrorResponse(jsonInfo)) {
					return false;
				}
				if (jsonObject != null) {
					JSONObject errorObject = (JSONObject) jsonObject
							.get("error");
					String errorMessage = String
							.format("name : %s\r\nstatus : %s\r\ncode : %s\r\ndescription : %s",
									errorObject.get("name"),
									errorObject.get("status"),
									errorObject.get("code"),
									errorObject.get("description"));
					MessageDialog.openWarning(SWTUtil.getShell(),
							"Fail to generate CRT", errorMessage);
					System.out.println("Nested error : " + errorMessage);
				}
				return false;
			}
			// Reached after an error that was handled. The method reports failure even when
			// processErrorResponse returned true.
			return false;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(), 
					"Fail to generate CRT",	e.getMessage());
			return false;
		} catch (KeyManagementException e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(),
					"Fail to generate CRT", e.getMessage());
			return false;
		}
	}
	
	/**
	 * Parses a JSON body of the form {"error":{name,status,code,description}}. It returns false
	 * only when the body does not parse. Every parsed body is logged and gives true, even when it
	 * describes a failure. A missing "error" object or a non-numeric status makes the lookups
	 * below throw.
	 */
	public boolean processErrorResponse(String jsonInfo)	{
		
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject) jsonParser.parse(jsonInfo);
		} catch (ParseException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		JSONObject errorObject = (JSONObject) jsonObject.get("error");
		String errorMessage = String
				.format("name : %s\r\nstatus : %s\r\ncode : %s\r\ndescription : %s",
						errorObject.get("name"),
						errorObject.get("status"),
						errorObject.get("code"),
						errorObject.get("description"));

		// Example: status 401 with code 303 asks the user to add an email address and can open the
		// account profile page in the system browser. Other 401 codes are only logged, and every
		// other status shows its text in a confirm dialog.
		switch (Integer.parseInt(errorObject.get("status").toString())) {
		case 401: {

			switch (Integer.parseInt(errorObject.get("code").toString())) {
			case 303: {
				if (MessageDialog
						.openConfirm(SWTUtil.getShell(),
								"Request",
								"email address is required to proceed\r\nSelect OK to provides email address")) {
					Program.launch("https://account.samsung.com/membership/getProfileInfo.do");
				}
				logger.error(errorMessage);
				return true;
			}
			default: {
				logger.error(errorMessage);
				return true;
			}
			}
		}
		default: {
			MessageDialog.openConfirm(SWTUtil.getShell(), "Request",
					errorMessage);
			break;
		}
		}
		logger.error(errorMessage);
		return true;
	}
	/**
	 * Reports the error body of a non-200 reply through processErrorResponse and returns false in
	 * every path.
	 */
	public boolean processErrorJson(HttpsURLConnection con)	{

		
		String jsonInfo = "";
		InputStream error = con.getErrorStream();
		try {
			// The same byte-to-char loop as in generateCRT. If reading fails partway, the text
			// collected so far is still handed to processErrorResponse.
			int dataErr = error.read();
			while (dataErr != -1) {
				jsonInfo = jsonInfo + (char) dataErr;
				dataErr = error.read();
			}
			
			error.close();
			if(!processErrorResponse(jsonInfo))	{
				return false;
			}
		} catch (Exception e2) {
			try {
				if (error != null) {
					error.close();
				}
			} catch (Exception e3) {
				// ignore failures while closing the error stream
			}
			
			if(!processErrorResponse(jsonInfo))	{
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Combines the certificate from generateCRT, the matching CA bundled in the plugin and the
	 * private key from generateCSR into the profile's PKCS#12 file, encrypted with the request
	 * password. It returns false and shows a warning on any exception.
	 */
	public boolean generateP12() {
		System.out.println("generateP12 start");

		boolean ret = true;
		// Only distributor requests can be V0. For authors deviceVersion is null, so this is
		// false.
		final boolean bLegacyMode = (deviceVersion == DeviceVersion.V0);

		File crtfile = null;
		File p12file = null;
		File prifile = null;
		URL caUrl = null;
		String ca = null;
		try {
		    if (mode == Mode.AUTHOR) {
		        // The CA file and the three file locations depend on the mode. For distributors
		        // the privilege and the legacy and TV flags choose the CA path.
		        ca = (bTVMode) ? CertConstant.VD_AUTHOR_CA.toString() : CertConstant.AUTHOR_CA.toString();
                crtfile = getFile(null, CertConstant.AUTHOR_CRT.toString());
                p12file = getFile(null, CertConstant.AUTHOR_P12.toString());
                prifile = getFile(null, CertConstant.AUTHOR_PRI.toString());

		    } else {
		        // Get Distributor CA configured plugin
		        switch (privilege) {
		        case Public:    ca = PrivilegeLevel.Public.getCAPathInPlugin(bLegacyMode, bTVMode).toString();   break;
		        case Partner:   ca = PrivilegeLevel.Partner.getCAPathInPlugin(bLegacyMode, bTVMode).toString(); break;
		        case Platform : ca = PrivilegeLevel.Platform.getCAPathInPlugin(bLegacyMode, bTVMode).toString(); break;
		        default:        throw new IllegalArgumentException(Messages.RegisterCertDialog_DistCANotFound);
		        }

		        crtfile = getFile(null, CertConstant.DISTRIBUTOR_CRT.toString());
                p12file = getFile(null, CertConstant.DISTRIBUTOR_P12.toString());
                prifile = getFile(null, CertConstant.DISTRIBUTOR_PRI.toString());
		    }

			// The bundled CA is resolved to a local file URL because the crypto helpers take file
			// system paths. A missing entry returns false with no dialog.
			URL caEntry = PluginUtil.getBuiltInURL(Activator.getDefault(), ca);
			if(caEntry == null)	return false;
			caUrl = FileLocator.toFileURL(caEntry);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(),
					"Distribute certificate", String.format(
							"Get Distribute CA fail\r\n%s", e.getMessage()));
			return false;
		}
		try {
			// V0 reply: the certificate is pulled from the registration XML into distributor.pem.
			// The lines up to the first empty line are joined, Base64-decoded and paired with
			// distributor.pri.
			if (deviceVersion == DeviceVersion.V0) {
				ret = ProfileCrypto.getPkcs12Certificate(storePath + "certificate-registration.xml", new File(caUrl.getPath()).getAbsolutePath(), storePath + "distributor.pem");
				String pem = "";
				 
				 FileInputStream fileInputStream = new FileInputStream(storePath + "distributor.pem");
				 InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
		         BufferedReader bufferReader = new BufferedReader(inputStreamReader);
		         
		         String line;
		         while ((line = bufferReader.readLine())!= null){ 
		        	 if(line.equals(""))
		        		 break;
		        	 pem +=line; 
		         }
		         
		            bufferReader.close();
		            inputStreamReader.close();
		            fileInputStream.close();
		            
				ret = ProfileCrypto.GeneratePkcs12Certificate(	password, 
					new File(caUrl.getPath()).getAbsolutePath(), 
					DatatypeConverter.parseBase64Binary(pem), 
					storePath + "distributor.pri", 
					password, 
					p12file.getAbsolutePath());
			} else {
				// V1 and VD replies are XML, so the certificate is extracted to distributor.crt
				// first. V2 already saved that file directly, and authors saved their own
				// certificate.
				if (deviceVersion == DeviceVersion.V1 || deviceVersion == DeviceVersion.VD) {
	                ret = ProfileCrypto.getPkcs12Certificate(storePath + "device-profile.xml", new File(caUrl.getPath()).getAbsolutePath(), storePath + "distributor.crt");
	                if(ret)    System.out.println("distributor.crt success");
	                else    System.out.println("distributor.crt false");
				}
			
				// Keep a backup of an existing author p12 before generating a new one.
				if (mode == Mode.AUTHOR && p12file.exists()) {
					// The old author keystore is renamed to "<p12 path>_bak_" followed by a
					// yyyyMMddHHmmss timestamp. Its result is not checked.
					String time = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());
					String newName = p12file.getAbsolutePath() + "_bak_" + time;
					File newNameFile = new File(newName);
					p12file.renameTo(newNameFile);
				}
				// The same password serves as both key password and keystore password.
				ret = ProfileCrypto.generatePkcs12Certificate(
						crtfile.getAbsolutePath(),
						new File(caUrl.getPath()).getAbsolutePath(),
						prifile.getAbsolutePath(),
						password, 
						password, 
						p12file.getAbsolutePath());
			}
			
			return ret;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(),
					"Fail to generate P12", e.getMessage());
		} catch (KeyStoreException e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(), "Fail to generate P12", e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(),
					"Fail to generate P12", e.getMessage());
		} catch (CertificateException e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(),
					"Fail to generate P12", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(),
					"Fail to generate P12", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openWarning(SWTUtil.getShell(),"Fail to generate P12",e.getMessage());
		}
		return false;
	}
	
	/**
	 * Points the named profile's slot at the new keystore: slot 0 for author, slot 1 for
	 * distributor. It creates the profile or the item if missing, then saves the container. It
	 * returns true even when the write fails.
	 */
	public boolean importProfile()	{
		
		File author = getFile(null, CertConstant.AUTHOR_P12.toString());
		File dist = getFile(null, CertConstant.DISTRIBUTOR_P12.toString());

		SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();
		// The profile is matched by the name given in CertInfo. A new profile is added only when
		// no profile has that name.
		SigningProfile defaultProfile = container.getProfileByName(profile);
		if (defaultProfile == null) {

			logger.debug("Couldn't find a default profile in profiles.xml");

			defaultProfile = new SigningProfile(profile);
			if (mode == Mode.AUTHOR) {
				defaultProfile.createProfileItem(
						0, author.getAbsolutePath(),
						password, "", "");
			} else {
				defaultProfile.createProfileItem(
						1, dist.getAbsolutePath(),
						password, "", "");
			}
			container.addProfile(defaultProfile);
		}

		else {

			logger.debug("Found a default profile in profiles.xml");

			// An existing item keeps its object but gets the new key path and password, and both
			// CA paths are cleared to empty strings.
			if (mode == Mode.AUTHOR) {
				SigningProfileItem authorItem = defaultProfile
						.getProfileItem(0);
				if (authorItem == null) {
					defaultProfile.createProfileItem(
							0,
							author.getAbsolutePath(), password, "", "");
				} else {
					authorItem.setKeyLocation(author.getAbsolutePath());
					authorItem.setPassword(password.toCharArray());
					authorItem.setCAPath("");
					authorItem.setRootCAPath("");
					defaultProfile.setProfileItem(0,
							authorItem);
				}
			} else {
				SigningProfileItem distItem = defaultProfile
						.getProfileItem(1);
				if (distItem == null) {
					defaultProfile.createProfileItem(
							1,
							dist.getAbsolutePath(), password, "", "");
				} else {
					distItem.setKeyLocation(dist.getAbsolutePath());
					distItem.setPassword(password.toCharArray());
					distItem.setCAPath("");
					distItem.setRootCAPath("");
					defaultProfile.setProfileItem(
							1, distItem);
				}
			}
		}

		// The write result only controls the debug log. The distributor files below are deleted in
		// author mode too.
		boolean bWrite = SigningProfileUtil.writeProfilesToFile(container);
		if (bWrite)
			logger.debug("Wrote a profile in profiles.xml");

		// After p12 merged, remove distributor local files (crt, pri and pem).
		deleteDistributor();
		
		return true;
	}
	
	/**
	 * Runs sign-in, CSR, CRT, P12 and import in that order, because each step reads fields or
	 * files the step before it produced. It returns "Success" or a short message naming the first
	 * step that failed. Exceptions from generateCRT reach the caller.
	 */
	public String generate() throws Exception	{

		int result = getAccessInfo();

		if (result == SUCCESS) {
			if (!generateCSR()) {
				return "Generating CSR failed.";
			}
			if (!generateCRT()) {
				return "Requesting CRT failed";
			}

			if (!generateP12()) {
				return "Generating P12 failed.";
			}
			
			if (!importProfile()) {
				return "Importing failed.";
			}
		} else if (result == FAIL) {
			return "Login failed.";
		} else if (result == CANCEL) {
			return "Cancel";
		}

		return "Success";
	}
	
	/**
	 * The store root from the signing preferences plus the profile name. It is recomputed on every
	 * call.
	 */
	protected IPath getStorePath()
	{
		return SigningProfileUtil.getCertStorePath().append(profile);
	}
	
	/**
	 * Creates missing parent directories as well. If a file sits at that path, it is not a
	 * directory, so mkdirs fails and IOException is thrown.
	 */
	protected void makeDirectory(File dir) throws IOException
	{
		if (!dir.isDirectory()) {
			logger.trace("{} is not directory. Try to make it.", dir.getPath());
			if (!dir.mkdirs()) {
				throw new IOException("Cannot create a directory: " + dir.getPath());
			}
		}
	}

	/**
	 * Every call in this class passes a null filename, so the default name is always resolved
	 * inside the profile directory.
	 */
	private File getFile(String filename, String default_name)
	{
		if (StringUtil.isEmpty(filename))	filename = default_name;
		
		return getStorePath().append(filename).toFile();
	}
	
	/**
	 * Chooses the endpoint, the request parts, the CSR and response file names, and the keystore
	 * slot.
	 */
	public enum Mode
	{
		AUTHOR,
		DISTRIBUTOR,
	};
}
