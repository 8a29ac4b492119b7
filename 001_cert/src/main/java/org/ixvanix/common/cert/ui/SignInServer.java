/*
 * Runs a small HTTP listener on the loopback interface that receives the sign-in callback, decodes
 * its form-encoded body and keeps the "code" value for the caller. startServer must be called
 * first: it binds the port, registers the handler, and stores the timer dialog and thread that the
 * handler later stops through closeTimerDialog. The handler runs on a server thread, not the SWT
 * UI thread, so isSuccess is volatile and is read by getResponse after the caller's modal timer
 * dialog returns. stopServer releases the port.
 */
package org.ixvanix.common.cert.ui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

public class SignInServer {
	private HttpServer server;
	/**
	 * Must match the port in the redirect URL that SigninDialog sends with the login request; if
	 * another process holds it, HttpServer.create throws and sign-in is abandoned.
	 */
	private static final int SERVER_PORT= 4794;
	private String jsonResponse = null;
	private volatile boolean isSuccess = false;
    private boolean signinTimedOut = false;
	private TimerDialog timerDialog;
	private Thread timerThread;

	public void startServer(Thread timerThread, TimerDialog timerDialog) throws IOException, InterruptedException {
		// Bound to the loopback address only, so only local clients can reach the callback;
		// backlog 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), SERVER_PORT), 0);
		server.createContext("/signin/callback", new CallbackHandler());
		this.timerDialog = timerDialog;
		this.timerThread = timerThread;
		server.start();
	}

	class CallbackHandler implements HttpHandler{
		public void handle(HttpExchange httpExchange) throws IOException{
			InputStream is = httpExchange.getRequestBody();
			StringBuilder sb = new StringBuilder();
			BufferedReader br;
			String line = null;

			// Lines are joined without separators, so the body is treated as one form-encoded
			// line.
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}			
			br.close();
			// With an empty body isSuccess stays false, so getResponse returns null and the dialog
			// treats the sign-in as failed.
			if(sb.length() == 0) {
				sendResponse("Login Failed: No response", httpExchange);
				closeTimerDialog();
				return;
			}
			String[] pairs = sb.toString().split("&");
			Map<String, String> keyValueMap = new HashMap<String, String>();
			for(String pair : pairs) {
				// The limit of 2 keeps any further '=' inside the value, e.g. "code=a%3Db=c" gives
				// "a=b=c"; a pair without '=' maps to ""; a repeated key keeps its last value.
				String[] keyVal = pair.split("=", 2);
				keyValueMap.put(URLDecoder.decode(keyVal[0],"UTF-8"), keyVal.length > 1 ? URLDecoder.decode(keyVal[1],"UTF-8") : "");
			}
			// Null when the body has no "code" key, in which case getResponse also yields null
			// even though isSuccess is set.
			jsonResponse = keyValueMap.get("code");
			isSuccess = true;
			sendResponse("Login Successful. Please continue on the Certificate Manager UI" , httpExchange);
			closeTimerDialog();
		}
	}
	
	public String getResponse() {
		if(isSuccess && !signinTimedOut){
			return jsonResponse;	
		}
		else
			return null;
	}
	
	public void stopServer() {
		if(server != null){
			// A delay of 0 closes the listener at once without waiting for open exchanges.
			server.stop(0);
		}
	}
	
	public void sendResponse(String message, HttpExchange httpExchange) throws IOException{
		httpExchange.sendResponseHeaders(200, message.length());
		try (OutputStream os = httpExchange.getResponseBody()){
		  os.write(message.getBytes());
		}
	}	

	public void closeTimerDialog() {
		// The flag is cleared before the interrupt so the countdown loop, woken from its sleep,
		// breaks at its next check instead of sleeping again; the shell is closed through
		// asyncExec because SWT widgets may only be touched on the UI thread.
		timerDialog.setKeepRunning(false);
		if(timerThread != null){
			timerThread.interrupt();
		}
		Display.getDefault().asyncExec(new Runnable(){
			@Override
			public void run() {
				if (timerDialog.getShell() != null && !timerDialog.getShell().isDisposed()) {
					timerDialog.close();
				}
			}
		});
	}
}
