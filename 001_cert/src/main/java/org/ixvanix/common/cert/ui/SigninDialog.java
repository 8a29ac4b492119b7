/*
 * Obtains sign-in credentials (access token, user id, email and token lifetime) for the
 * certificate manager. open() first reuses credentials given to the constructor when validityCheck
 * finds them unexpired; otherwise it asks for confirmation, starts a SignInServer, opens the login
 * URL in the system browser and shows a modal TimerDialog whose countdown thread closes it after
 * TIMEOUT seconds. When that dialog returns, the server's value is parsed as JSON into the fields
 * and the dialog ends with okPressed. When its contents are created, the dialog instead hosts an
 * embedded Browser whose location listener reads the success page or its URL parameters and calls
 * performOK. getAccessInfo packages the fields afterwards.
 */
package org.ixvanix.common.cert.ui;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.model.AccessInfo;
import org.ixvanix.common.sign.util.XMLUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.StringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SigninDialog extends Dialog {
	
	/**
	 * A browser location containing this fragment marks a completed sign-in in the embedded
	 * browser.
	 */
	private static final String SIGN_IN_SUCCESS_INDICATOR = "signInSuccessOAuth2.do";
	
	private static final String SUCCESS_HTML = "<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>" +
			"Success!</CENTER></body></html>";
	private static final String PARSE_RESPONSE_FAILURE = "<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>" +
			Messages.SigninDialog_FailToParseResponse +
			"</CENTER></body></html>";

	/**
	 * Any location starting with this prefix makes the embedded browser stop and load loginUrl
	 * again.
	 */
	private static final String SAMSUNG_ACCOUNT_URL = "https://account.samsung.com/mobile/account/deviceInterfaceCloseOAuth2.do?";

	private static final String API_URL = "https://api.samsungosp.com/v2/license/security/authorizeToken?authToken=";

	private static final String SERVICE_ID = "YOUR_SERVICE_ID";
	/**
	 * Must agree with SignInServer's context path and port, or the callback never reaches the
	 * listener.
	 */
	private static final String redirectUrl = "http://localhost:4794/signin/callback";

	// the system property ixvanix.account.server (scheme, host and port) points sign-in at another server
	private static final String loginUrl = System.getProperty("ixvanix.account.server", "https://account.samsung.com")
			+ "/mobile/account/check.do?serviceID=" + SERVICE_ID +
								   "&actionID=StartOAuth2&accessToken=Y&redirect_uri=" + redirectUrl;
	private static final String UTF_8 = "UTF-8";

    /**
     * getResponseBody tries the lowercase tags before the uppercase ones; mixed-case tags match
     * neither.
     */
    private static final String BODY_OPEN_TAG = "<body>";

    private static final String BODY_CLOSE_TAG = "</body>";

    private static final String CAPITAL_BODY_OPEN_TAG = "<BODY>";

    private static final String CAPITAL_BODY_CLOSE_TAG = "</BODY>";

	private static Map<String, String> serverMap = new HashMap<String, String>();
	private static boolean mapInitialized = false;


	private final Logger	logger = LoggerFactory.getLogger(SigninDialog.class);
	
	/**
	 * In seconds; the countdown runs from 300 down to 0, matching the "5:00" start text in
	 * TimerDialog.
	 */
	private final int TIMEOUT = 300;

	/**
	 * Return codes of open() and results of checkResponse; SUCCESS and INVALID share the values of
	 * JFace's Window.OK and Window.CANCEL.
	 */
	private final int SUCCESS =0;
	private final int INVALID =1;
	private final int FAIL 	  =2;
	
	
	private final int WARNING_MSG =1;
	private final int ERROR_MSG =2;
	private final int ERROR_MSG_WITH_LINK = 3;

	
	private Browser browser;
	
	private String apiUrl = null;
	
	private String authUrl = null;
	private String accessToken = null;
    private static final String TOKEN_EXPIRY = "access_token_expires_in";
	private String userId = null;
	private String email = null;
	/**
	 * -1 means no lifetime is known, which validityCheck treats as an invalid token.
	 */
	private int validityPeriod = -1;
	private Date validityStart = null;
		
	private final int DEFAULT_WIDTH   = 512;
	private final int DEFAULT_HEIGHT  = 680;
	
	private SignInServer server = null;
	
	private long startTime;
	private Timer timer;

	public SigninDialog(Shell parentShell) {
		super(parentShell);
	}

	public SigninDialog(IShellProvider parentShell) {
		super(parentShell);
	}
	
	/**
	 * Earlier credentials are copied so open() can skip a new sign-in while they are still valid.
	 */
	public SigninDialog(Shell parentShell, AccessInfo usedInfo) {
		super(parentShell);
		if(usedInfo != null){
			this.accessToken = usedInfo.getAccessToken();
			this.userId = usedInfo.getUserId();
			this.email = usedInfo.getEmail();
			this.validityPeriod = usedInfo.getValidityPeriod();
			this.validityStart = usedInfo.getValidityStart();
		}
		this.server = new SignInServer();
	}

	@Override
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}
	
	private void setURL (final String url) {
		// Posted to the UI thread so callers on other threads may use it; the disposed check
		// covers a browser already removed by performOK or performCancel before the runnable runs.
		SWTUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (browser != null && !browser.isDisposed()) {
					browser.setUrl(url);
				}
			}
		});
	}

	protected Control createButtonBar(Composite parent) {
	    // No button bar, so this dialog closes only through performOK or performCancel.
	    return null;
	}
	

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite dialogArea = (Composite) super.createDialogArea(parent);
		// If contents are created again while a browser exists, a cancel is queued that disposes
		// the old browser and closes the dialog.
		if(browser !=null){
			performCancel();
		}
		Object layout = dialogArea.getLayout();
		if (layout instanceof GridLayout) {
			GridLayout gridlayout = (GridLayout) layout;
			// Zero spacing and margins let the browser fill the whole dialog area.
			gridlayout.horizontalSpacing = 0;
			gridlayout.marginHeight = 0;
			gridlayout.marginWidth = 0;
			gridlayout.verticalSpacing = 0;
		}
		Object layoutData = dialogArea.getLayoutData();
		if (layoutData instanceof GridData) {
			GridData data = (GridData) layoutData;
			data.heightHint = DEFAULT_HEIGHT;
			data.widthHint = DEFAULT_WIDTH;
			data.horizontalAlignment = GridData.CENTER;
			data.verticalAlignment = GridData.CENTER;
		}
		
		try{
			browser = new Browser(dialogArea, SWT.BORDER);
			browser.setLayout(dialogArea.getLayout());
			// The browser reuses the area's layout data, so it receives the same 512 by 680 size
			// hints.
			browser.setLayoutData(dialogArea.getLayoutData());
			browser.setText("<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>" +
						"Loading ...</CENTER></body></html>");
		}catch(SWTError err){
			MessageDialog.openWarning(getShell(), "Warning!", "Browser cannot be initialized.");
			
			return null;
		}
		setHandler();
		return dialogArea;
	}

	private void setHandler() {
		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
			}

			@Override
			public void changed(LocationEvent event) {
				// Every finished navigation is inspected; the changing phase is ignored.
				parseResponse(event.location);
			}
		});
	}

    private String getResponseBody(String response){
            // Returns the text between the first open tag and the next close tag, e.g.
            // "<html><body>{"a":1}</body></html>" gives {"a":1}; without both tags the whole
            // string is returned.
            if(response.indexOf(BODY_OPEN_TAG) != -1 && response.indexOf(BODY_CLOSE_TAG) != -1){
                    int start = response.indexOf(BODY_OPEN_TAG) + (BODY_OPEN_TAG).length();
                    int end = response.indexOf(BODY_CLOSE_TAG, start);
                    return response.substring(start, end);
            }
            else if(response.indexOf(CAPITAL_BODY_OPEN_TAG) != -1 &&
                response.indexOf(CAPITAL_BODY_CLOSE_TAG) != -1){

                    int start = response.indexOf(CAPITAL_BODY_OPEN_TAG) + (CAPITAL_BODY_OPEN_TAG).length();
                    int end = response.indexOf(CAPITAL_BODY_CLOSE_TAG, start);
                    return response.substring(start, end);
            }
            else{
                return response;
            }
    }

	private void parseUrl(String url){
		int start = 0;
		int end = 0;

		// Each value runs from just after its key to the next '&', so all four parameters must be
		// present and each followed by '&'; e.g. "access_token=abc&userId=42&" gives "abc".
		start = url.indexOf("access_token=") + "access_token=".length();
		end = url.indexOf("&", start);
		accessToken = url.substring(start, end);

		start = url.indexOf("userId=") + "userId=".length();
		end = url.indexOf("&", start);
		userId = url.substring(start, end);
	
		start = url.indexOf("inputEmailID=") + "inputEmailID=".length();
		end = url.indexOf("&", start);
		email = url.substring(start, end).replace("%40","@");

		// TOKEN_EXPIRY.length() plus 1 skips the '=' as well, so "access_token_expires_in=3600&"
		// gives 3600 seconds.
		start = url.indexOf("access_token_expires_in=") + TOKEN_EXPIRY.length() + 1;
		end = url.indexOf("&", start);
		validityPeriod = Integer.parseInt(url.substring(start, end));
		
		performOK();
	}

	private void parseResponse(String response) {
		try {
			if (response.contains(SIGN_IN_SUCCESS_INDICATOR)) {
                // The page body is read before setText replaces it with the success page.
                String jsonContent = getResponseBody(browser.getText());
				browser.setText(SUCCESS_HTML);
				// The lifetime checked by validityCheck is counted from this moment.
				validityStart = new Date();
				if(jsonContent != null && !jsonContent.isEmpty()){
					JSONParser parser = new JSONParser();
					JSONObject json = (JSONObject)parser.parse(jsonContent);
					this.accessToken = (String) json.get("access_token");
					this.userId = (String)json.get("userId");
					this.email = (String)json.get("inputEmailID");
					// The lifetime must arrive as a JSON string; a numeric value would fail the
					// cast.
					this.validityPeriod =Integer.parseInt((String) json.get(TOKEN_EXPIRY));
					
					performOK();
				}
				else{
					// no JSON body, so the values are taken from the URL parameters
					parseUrl(response);
				}
			}
			// Checked independently of the success branch above.
			if (response.startsWith(SAMSUNG_ACCOUNT_URL)) {
				browser.stop();
				setURL(loginUrl);
			}
		}catch(ParseException e) {
			logger.error(e.getMessage());
			
			browser.setText(PARSE_RESPONSE_FAILURE);
		}
	}
	
	//parse response and check if it succeeded
	private int checkResponse(String xmlString) {
		// Gives SUCCESS when the first authorizeDesc element reads exactly "SUCCESS", INVALID when
		// the element is missing or holds anything else, and FAIL when the XML cannot be read or
		// parsed.
		int stat = 0;
		try (InputStream is = new ByteArrayInputStream(xmlString.getBytes(UTF_8))) {
			Document doc = XMLUtil.create(is);
			NodeList nl = doc.getElementsByTagName("authorizeDesc");
			
			if (nl.getLength() == 0) {
				//something went wrong. no response
				stat =INVALID;
			}else if(nl.item(0).getTextContent().equals("SUCCESS"))
				stat = SUCCESS;
			else
				stat = INVALID;//invalid access token
		} catch (ParserConfigurationException e) {
			logger.error(e.getMessage());
			stat=FAIL;
		} catch (SAXException e) { 
			logger.error(e.getMessage());
			stat=FAIL;
		} catch (IOException e) {
			logger.error(e.getMessage());
			stat=FAIL;
		}
		return stat;
	}

	/**
	 * Code 1 when there is no token or no lifetime; code 2 when more seconds have passed since
	 * validityStart than validityPeriod, e.g. start 10:00:00, period 3600, now 11:00:01 gives 3601
	 * > 3600; at exactly 3600 the token is still valid. validityStart must be set whenever token
	 * and lifetime are.
	 */
	public ErrorMessage validityCheck(){
		long secDiff;
		if (accessToken == null || accessToken.isEmpty() || validityPeriod == -1){
			return new ErrorMessage(1,Messages.SigninDialog_InvalidAccessToken," ",0);
		}
		else{
			Date now = new Date();
			secDiff = (now.getTime() - validityStart.getTime())/1000;
			if (secDiff > validityPeriod){
				return new ErrorMessage(2,Messages.SigninDialog_ExpiredToken_Title,Messages.SigninDialog_ExpiredToken_Description,ERROR_MSG);
			}
		}
		return new ErrorMessage(0,"","",0);
	}
	
	public AccessInfo getAccessInfo() {
		// Null unless token, user id and email are all non-empty.
		if (StringUtil.isEmpty(accessToken) || StringUtil.isEmpty(userId) || StringUtil.isEmpty(email)) {
			return null;
		}
		
		return new AccessInfo(accessToken, userId, email, validityStart, validityPeriod);
		
	}
		
	private void performOK() {
		// The browser is disposed on the UI thread before okPressed closes the dialog with the OK
		// code.
		SWTUtil.asyncExec(new Runnable() {
			public void run() {
				if (browser != null && !browser.isDisposed()) {
					browser.dispose();
				}
				okPressed();
			}
		});
	}

	private void performCancel() {
		SWTUtil.asyncExec(new Runnable() {
			public void run() {
				if(browser != null && !browser.isDisposed()){
					browser.dispose();
				}
				cancelPressed();				
			}
		});
	}
		
	@Override
	public int open() {
		Thread timerThread = null;
		
		ErrorMessage valid = validityCheck();
		// Still-valid credentials finish the dialog with no sign-in at all.
		if (valid.getErrorCode() == 0) {
			okPressed();
			return SUCCESS;
		}

		boolean result = MessageDialog.openConfirm(
				getShell(), 
				"Certificate", 
				Messages.SigninDialog_SignInRequest);

		if (!result) {
			cancelPressed();
			return INVALID;
		}

		final TimerDialog timerDialog = new TimerDialog(getShell());

		// getShell is null until the timer dialog is created, in which case its default position
		// is kept.
		Shell shell = timerDialog.getShell();
		if (shell != null) {
			Shell parentShell = getShell();
			Rectangle parentBounds = parentShell.getBounds();
			Rectangle timerBounds = shell.getBounds();

			int x = parentBounds.x;
			// Aligns the timer dialog's bottom edge with the parent's, e.g. parent y 100 and
			// height 700 with timer height 200 gives y 600.
			int y = parentBounds.y + (parentBounds.height - timerBounds.height);

			shell.setLocation(x, y);
		}

		final SignInServer server = new SignInServer();

		try {
			server.startServer(timerThread, timerDialog);
		} catch (IOException e) {
			e.printStackTrace();
			cancelPressed();
			return INVALID;
		} catch (InterruptedException e) {
			e.printStackTrace();
			cancelPressed();
			return INVALID;
		}

		try {
			// The listener is already running here, so a fast callback is not lost; on any failure
			// it is stopped to free the port.
			openExternalBrowser();
		} catch (IOException e) {
			e.printStackTrace();
			server.stopServer();
			cancelPressed();
			return INVALID;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			server.stopServer();
			cancelPressed();
			return INVALID;
		} catch (Exception e) {
			e.printStackTrace();
			server.stopServer();
			cancelPressed();
			return INVALID;
		}

		timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass sleeps one second and then posts i, so the label counts 300 down to 0
				// and the dialog is closed when 0 is shown; a cleared keepRunning flag ends the
				// loop early.
				for(int i = TIMEOUT; i >= 0; i--) {
					if (!timerDialog.isKeepRunning()) {
						break;
					}
					try {
						Thread.sleep(1000);
						final int timeLeft = i;
						Display.getDefault().asyncExec(new Runnable(){
							@Override
							public void run() {
								if (timerDialog.getShell() != null && !timerDialog.getShell().isDisposed()) {
									timerDialog.updateTimer(timeLeft);
								}
								if (timeLeft == 0) {
									timerDialog.close();
								}
							}
						});
					} catch(InterruptedException e1) {
						// Restoring the interrupt status keeps it visible; the following
						// keepRunning check, already false after closeTimerDialog, ends the loop.
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		timerThread.start();
		// Blocks until the dialog closes through Cancel, the callback or the countdown reaching 0.
		timerDialog.open();

		// Null when no callback carrying a code arrived before the timer dialog closed.
		String jsonResponse = server.getResponse();
		server.stopServer();
		if (jsonResponse == null) {
			cancelPressed();
			return INVALID;
		}
		JSONParser parser = new JSONParser();
		JSONObject json = null;
		try {
			json = (JSONObject)parser.parse(jsonResponse);
		} catch (ParseException e) {
			e.printStackTrace();
			cancelPressed();
			return INVALID;
		}	
		// Same keys as the embedded-browser path, with the lifetime again expected as a string.
		this.accessToken = (String) json.get("access_token");
		this.userId = (String)json.get("userId");
		this.email = (String)json.get("inputEmailID");
		validityStart = new Date();
		this.validityPeriod =Integer.parseInt((String) json.get(TOKEN_EXPIRY));
		
		okPressed();

		return SUCCESS;
	}

	/**
	 * Tries Desktop.browse first; any exception there is only printed and the OS command chosen
	 * from os.name is used instead, and an unmatched OS opens nothing without raising an error.
	 */
	private void openExternalBrowser() throws IOException, URISyntaxException, SecurityException{
		try {
	        //check if Desktop is supported by Platform or not
	        if(Desktop.isDesktopSupported()){
	            Desktop desktop = Desktop.getDesktop();
		        URI uri = new URI(loginUrl);
	            desktop.browse(uri);
				return;
	        }
		} catch (Exception e) {
			System.err.println("Desktop class is not supported "+e.getMessage());
		} 

		// OR use OS's built in browser
		String url = loginUrl;
		String os = System.getProperty("os.name").toLowerCase();
	    if (os.contains("win")) { 
		    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
		} else if (os.contains("mac")) {
			Runtime.getRuntime().exec("open " + url);
		} else if (os.contains("nix") || os.contains("nux")) {
		    Runtime.getRuntime().exec("xdg-open " + url);
		} 
		return;
	}


	@Override
	protected Point getInitialSize() {
		return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
}
