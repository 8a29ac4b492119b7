/*
 * Runs the REST API methods picked in a workbench selection as test batches. Selected applications
 * and model nodes are flattened depth-first into lists of Method objects, and each list is run as
 * one batch on its own HTTP client, set up with timeouts, an optional proxy and gzip decoding.
 * When the application's preferences ask for it, an authentication processor from the auth-type
 * extension point signs in first and is held in the static processor field until the batch ends.
 * The methods then run in a progress-service runnable. Responses with status 200 may be saved
 * afterwards, and tree selections are recorded in the run history.
 */
package org.ixvanix.common.rest.run;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.progress.IProgressService;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.exception.AuthenticationException;
import org.ixvanix.common.rest.model.run.RuntimeSetting;
import org.ixvanix.common.rest.model.run.RuntimeSettingLocal;
import org.ixvanix.common.rest.model.run.TestData;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.util.OutputUtil;

/**
 * All entry points are static synchronized, so calls from different threads run one at a time.
 */
public class RestTestEngine {
	private static IConfigurationElement[] authTypeElements;
	/**
	 * Set during the authentication step and read inside the batch runnable. It is cleared in the
	 * finally block after each batch and again when authentication fails.
	 */
	static IAuthProcessor processor;
	
	static {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		authTypeElements = registry.getConfigurationElementsFor(IRestUIConstants.EXTENSION_POINT_ID_AUTH_TYPE);
	}

	/**
	 * Decides whether to save the collected responses. The auto-save preference forces a save
	 * whatever the dialog answer. With no parent shell, or when asking is switched off, only that
	 * preference decides. Example: both preferences false, and the user presses OK with the toggle
	 * checked: the ask flag becomes true, auto-save becomes true, and the data is saved.
	 */
	static void checkResponse(Shell parent, List<TestData> testDataList) {
		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		boolean autoSave = prefStore.getBoolean("PREF_KEY_RES_SAVE_AUTO"); //$NON-NLS-1$
		boolean doNotAsk = prefStore.getBoolean("PREF_KEY_RES_SAVE_ASK"); //$NON-NLS-1$
		
		boolean doSave = autoSave;
		if (!doNotAsk && parent != null) {
			MessageDialogWithToggle dialog =
				MessageDialogWithToggle.openOkCancelConfirm(
					parent,
					RestUIMessages.RunPreferencePage_resSaveGroup_text,
					RestUIMessages.RunPreferencePage_resSave_description,
					RestUIMessages.RunPreferencePage_resSave_toggle,
					doNotAsk, prefStore,
					"PREF_KEY_RES_SAVE_ASK"); //$NON-NLS-1$

			int returnCode = dialog.getReturnCode();
			doNotAsk = dialog.getToggleState();
			
			// A remembered answer becomes the auto-save default for later batches, so Cancel with
			// the toggle stores false.
			if (doNotAsk) {
				prefStore.setValue("PREF_KEY_RES_SAVE_ASK", doNotAsk); //$NON-NLS-1$
				prefStore.setValue(
						"PREF_KEY_RES_SAVE_AUTO", //$NON-NLS-1$
						returnCode == Window.OK);
			}
			
			doSave |= returnCode == Window.OK;
		}
		
		if (doSave) {
			saveResponse(testDataList);
		}
	}
	
	private static void saveResponse(List<TestData> testDataList) {
		ResponseDataProcessor.saveResponseData(testDataList);
	}
	
	/**
	 * Application entries are run as separate batches right away. All other model nodes are merged
	 * into one further batch, run after the loop. An authentication failure on an application is
	 * reported and the loop goes on. A failure on the merged batch returns before the selection is
	 * added to the history.
	 */
	public synchronized static void run(Shell parent, IStructuredSelection selection, boolean checkResponse) {
		List list = selection.toList();
		
		List<Method> methods = new ArrayList<Method>();
		
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			
			if (obj instanceof Application) {
				try {
					run(checkResponse, parent, (Application)obj);
				} catch (AuthenticationException e) {
					MessageDialog.openError(parent, "Authentication Error", e.getMessage());
				}
			} else if (obj instanceof IWadlModel) {
				IWadlModel model = (IWadlModel)obj;
				if (model instanceof Method) {
					methods.add((Method)model);
				} else {
					List<IWadlModel> children = model.getChildren();
					gatherMethods(methods, children);
				}
			}
		}
		
		if (methods.size() > 0) {
			try {
				run(checkResponse, parent, methods);
			} catch (AuthenticationException e){
				MessageDialog.openError(parent, "Authentication Error", e.getMessage());
				return;
			}
		}
		
		if (selection instanceof ITreeSelection) {
			RunHistoryManager rManager = RunHistoryManager.getInstance();
			rManager.putRunHistory((ITreeSelection)selection);
		}
	}
	
	public synchronized static void run(Shell parent, IStructuredSelection selection) {
		run(parent, selection, true);
	}

	/**
	 * Collects every method under each Resources child of the application. An application with
	 * none runs nothing.
	 */
	private synchronized static void run(boolean checkResponse, final Shell parent, Application app) {
		List<Method> methods = new ArrayList<Method>();
		List<Resources> resourcesList = app.getResources();
		for (int i = 0; i < resourcesList.size(); i++) {
			Resources resources = resourcesList.get(i);
			List<IWadlModel> resList = resources.getChildren();
			gatherMethods(methods, resList);
		}
		
		if (methods.size() > 0) {
			run(checkResponse, parent, methods);
		}
	}
	
	/**
	 * Precondition: apis is non-empty, because the first method's root element id selects the
	 * per-application auth preferences. Both callers check the size before calling.
	 */
	private synchronized static void run(final boolean checkResponse, final Shell parent, final List<Method> apis) {
		final IWorkbench workbench = DebugUIPlugin.getDefault().getWorkbench();
		IProgressService progressService = workbench.getProgressService();
		
		Rectangle parentBounds = parent.getBounds();
		final MessageConsoleStream out = OutputUtil.newConsoleStream();
		
		// The client and console stream are created for each batch. They are released either on
		// authentication failure or in the runnable's finally block.
		final DefaultHttpClient client = createHttpClient();
		
		setTimeout(client);

		checkProxySettings(client);
		
		setResponseInterceptor(client);
		
		String appId = apis.get(0).getRoot().getElementId();
		IPreferenceStore store = RestPlugin.getDefault().getPreferenceStore();
		boolean useAuth = store.getBoolean(getKeyByAppId("PREF_KEY_USE_AUTH", appId)); //$NON-NLS-1$
		if (useAuth) {
			String activeAuthType = store.getString(getKeyByAppId("PREF_KEY_ACTIVE_AUTH_TYPE", appId)); //$NON-NLS-1$
			
			if (activeAuthType != null && activeAuthType.length() > 0) {
				// The extension registry is read again only if the static initializer left the
				// array null.
				if (authTypeElements == null) {					
					IExtensionRegistry registry = Platform.getExtensionRegistry();
					authTypeElements = registry.getConfigurationElementsFor(IRestUIConstants.EXTENSION_POINT_ID_AUTH_TYPE);
				}
				
				// The first element whose id matches and whose processor class can be instantiated
				// is used. A CoreException is logged and later elements with the same id are still
				// tried.
				for (IConfigurationElement element : authTypeElements) {
					String id = element.getAttribute(IRestUIConstants.EXTENSION_ATTR_KEY_ID);
					if (activeAuthType.equals(id)) {
						try {
							processor = (IAuthProcessor) element.createExecutableExtension(IRestUIConstants.EXTENSION_ATTR_KEY_PROCESSOR_CLASS);
							break;
						} catch (CoreException e) {
							RestPlugin.log(e);
						}
					}
				}
			}
			
			if (processor != null) {
				boolean authenticated = processor.authentication(parentBounds, out, client, appId);
				
				// On failure, the processor is cleared and the client and stream are released
				// before throwing, because the runnable that would otherwise release them never
				// runs.
				if (authenticated == false) {
					processor = null;
					client.getConnectionManager().shutdown();
					try {
						out.close();
					} catch (IOException e) {
						RestPlugin.log(e);
					}
					throw new AuthenticationException("Authentication failed!");
				}
			}
		}

		final IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				int count = apis.size();
				
				monitor.beginTask(RestUIMessages.apiRunStart, count);
				
				// The runtime setting is bound to the worker thread for the whole batch and
				// removed in the finally block, so it never leaks to the next task on that thread.
				RuntimeSetting runtimeSetting = new RuntimeSetting();
				RuntimeSettingLocal.set(runtimeSetting);
				
				final List<TestData> testDataList = new ArrayList<TestData>();
				
				try {
					if (!monitor.isCanceled()) {
						for (int i = 0; i < count; i++) {
							// Cancelling throws InterruptedException here. The finally block still
							// releases the client, and the exception is logged by the catch around
							// busyCursorWhile.
							ModalContext.checkCanceled(monitor);
							Method method = apis.get(i);
						
							RestApiRunner runner = new RestApiRunner(monitor, out, client, method);
							// Only processors of this subtype are handed to each runner. Other
							// processor types act only through the authentication call made before
							// the batch.
							if (processor instanceof AbstractParamAuthProcessor) {
								AbstractParamAuthProcessor paramProcessor = (AbstractParamAuthProcessor) processor;
								runner.setAuthProcessor(paramProcessor);
							}
							TestData data = runner.run();
						
							// Only status 200 responses are kept for saving, so a 201 or 204
							// result is run but never offered for saving.
							if (HttpStatus.SC_OK == data.getResponseModel().getResponseCode())
								testDataList.add(data);
						
							monitor.worked(1);
						}
					}
				} finally {
					RuntimeSettingLocal.remove();
				
					// The client and console stream belong to this batch alone, so they are released
					// once the methods have run, or the batch was cancelled or failed.
					if (client != null && client.getConnectionManager() != null)
						client.getConnectionManager().shutdown();
					try {
						out.close();
					} catch (IOException e) {
						RestPlugin.log(e);
					}
				}
				
				monitor.done();
				
				if (checkResponse) {
					Display display = DebugUIPlugin.getStandardDisplay();
					if (display != null && !display.isDisposed()) {
					 	// The runnable runs off the UI thread, so the dialog in checkResponse is
					 	// posted to the display thread. If the display is already disposed, the
					 	// save step is skipped.
					 	display.asyncExec(new Runnable() {
							public void run() {
								checkResponse(parent, testDataList);
							}
						});
					}
				}
			}
		};

		try {
			progressService.busyCursorWhile(runnable);
		} catch (InvocationTargetException e) {
			RestPlugin.log(e);
		} catch (InterruptedException e) {
			RestPlugin.log(e);
		} finally {
			processor = null;
		}
	}
	
	/**
	 * Scopes a preference key to an application: ("PREF_KEY_USE_AUTH", "app1") gives
	 * "PREF_KEY_USE_AUTH.app1". A null or empty id returns the key unchanged.
	 */
	private static String getKeyByAppId(String originalKey, String appId)	{
		String result = originalKey;
		
		if (appId != null && appId.length() > 0)
			result += "." + appId; //$NON-NLS-1$
		
		return result;
	}
	
	private static DefaultHttpClient createHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Wraps the entity in a gzip-decompressing entity when any Content-Encoding element is named
	 * gzip, in any letter case. The return ensures it is wrapped only once, even if gzip is listed
	 * twice.
	 */
	private static void setResponseInterceptor(AbstractHttpClient client) {
		client.addResponseInterceptor(new HttpResponseInterceptor() {

			public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					Header contentEncoding = entity.getContentEncoding();
					if (contentEncoding != null) {
						HeaderElement[] codecs = contentEncoding.getElements();
						for (int i = 0; i < codecs.length; i++) {
							if (codecs[i].getName().equalsIgnoreCase("gzip")) { //$NON-NLS-1$
								response.setEntity(
										new GzipDecompressingEntity(response.getEntity())); 
								return;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Sets the connect timeout and the socket read timeout from the UI constants.
	 */
	private static void setTimeout(HttpClient client) {
		HttpConnectionParams.setConnectionTimeout(
				client.getParams(), IRestUIConstants.DEFAULT_TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(
				client.getParams(), IRestUIConstants.DEFAULT_TIMEOUT_SOCKET);
	}

	/**
	 * Routes requests through the proxy from preferences. Credentials are scoped to that proxy's
	 * host and port only. If an IllegalArgumentException is thrown while building the host or the
	 * credentials, it is logged and the rest of the proxy setup is skipped.
	 */
	private static void checkProxySettings(DefaultHttpClient client) {
		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		boolean useProxy = prefStore.getBoolean("PREF_KEY_USE_PROXY"); //$NON-NLS-1$
		
		if (useProxy) {
			String host = prefStore.getString("PREF_KEY_PROXY_HOST"); //$NON-NLS-1$
			int port = prefStore.getInt("PREF_KEY_PROXY_PORT"); //$NON-NLS-1$
			try {
				HttpHost proxy = new HttpHost(host, port);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				
				boolean useProxyAuth = prefStore.getBoolean("PREF_KEY_USE_PROXY_AUTH"); //$NON-NLS-1$
				if (useProxyAuth) {
					String user = prefStore.getString("PREF_KEY_PROXY_USER"); //$NON-NLS-1$
					String password = prefStore.getString("PREF_KEY_PROXY_PASSWORD"); //$NON-NLS-1$
					CredentialsProvider cp = client.getCredentialsProvider();
					cp.setCredentials(
							new AuthScope(host, port),
							new UsernamePasswordCredentials(user, password));
				}
				
			} catch (IllegalArgumentException e) {
				RestPlugin.log(e);
			}
		}
	}

	/**
	 * Appends Method nodes in tree order and descends into every other node. Methods are treated
	 * as leaves, so their children are never visited.
	 */
	private static void gatherMethods(List<Method> buffer, List<IWadlModel> list) {
		for (int i = 0; i < list.size(); i++) {
			IWadlModel model = list.get(i);
			if (model instanceof Method) {
				buffer.add((Method) model);
			} else {
				List<IWadlModel> children = model.getChildren();
				gatherMethods(buffer, children);
			}
		}
	}
}
