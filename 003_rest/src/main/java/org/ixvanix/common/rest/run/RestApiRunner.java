/*
 * Sends one API call described by a Method through Apache HttpClient and records the outcome as
 * TestData. run builds a RequestModel, applies the optional auth processor, lets
 * generateHttpMethod set verb, URI, charset, keep-alive, cookies, headers, parameters and files,
 * executes it, and copies status, headers, cookies and body into a ResponseModel through
 * fillResponseModel. Failures are stored as an exception message instead of being thrown. Cookies
 * carry over between runs through the RuntimeSetting from RuntimeSettingLocal: Set-Cookie values
 * are added there and fillCookies sends them on later requests.
 */
package org.ixvanix.common.rest.run;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.SM;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParamBean;
import org.apache.http.util.EntityUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.console.MessageConsoleStream;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.model.run.Cookie;
import org.ixvanix.common.rest.model.run.FileArgument;
import org.ixvanix.common.rest.model.run.RequestModel;
import org.ixvanix.common.rest.model.run.ResponseModel;
import org.ixvanix.common.rest.model.run.RuntimeSetting;
import org.ixvanix.common.rest.model.run.RuntimeSettingLocal;
import org.ixvanix.common.rest.model.run.TestData;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.util.OutputUtil;

/**
 * Executor for REST API
 */
public class RestApiRunner {
	/**
	 * Parent monitor; each run consumes one unit of it.
	 */
	private final IProgressMonitor monitor;
	private MessageConsoleStream out;
	private HttpClient client;
	private final Method api;
	/**
	 * Optional; when set before run it is applied to the new RequestModel.
	 */
	private AbstractParamAuthProcessor authProcessor;
	
	public RestApiRunner(IProgressMonitor monitor, MessageConsoleStream out, HttpClient client, Method api) {
		this.monitor = monitor;
		this.out = out;
		this.client = client;
		this.api = api;
	}

	/**
	 * Splits one unit of the parent monitor into two steps, building the request and receiving the
	 * response. A malformed URI leaves method null, so nothing is sent and only the exception
	 * message is set; the start time is still recorded, while latency is set only after a
	 * successful execute.
	 */
	public TestData run() {
		final IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
		subMonitor.beginTask("Run each API", 2);

		RequestModel reqModel = new RequestModel(api);
		
		if( authProcessor != null ) {
			reqModel.applyAuthProcessor(authProcessor);
		}
		
		ResponseModel resModel = new ResponseModel();
		TestData data = new TestData(reqModel, resModel);

		HttpResponse response = null;
		HttpRequestBase method = null;
		try {
			method = generateHttpMethod(reqModel);
		} catch (URISyntaxException e) {
			resModel.setExceptionMessage(e.getMessage());
		}
		subMonitor.worked(1);

		// Send HTTP request
		final long start = System.currentTimeMillis();
		data.setStartTime(start);

		if (method != null) {
			try {
				response = client.execute(method);
				// end is taken before fillResponseModel reads the body, so latency excludes that
				// reading.
				long end = System.currentTimeMillis();

				data.setLatency(end - start);
				fillResponseModel(reqModel, resModel, response);
				subMonitor.worked(1);
			} catch (Exception e) {
				resModel.setExceptionMessage(e.getMessage());
			}
		}
		// Printed whether or not the request was sent, so failures also reach the console.
		OutputUtil.println(out, data.toPrintableString());
		subMonitor.done();
		return data;
	}

	/**
	 * Create a new {@link HttpRequestBase} for a HTTP request
	 * 
	 * @param reqModel
	 *            {@link RequestModel} storing the data which is necessary for a
	 *            HTTP request
	 * @return A new {@link HttpRequestBase}
	 * @throws URISyntaxException
	 */
	private HttpRequestBase generateHttpMethod(RequestModel reqModel) throws URISyntaxException {
		// Matches the verb case-insensitively. DELETE uses RestHttpDelete, an HttpPost subclass,
		// so it takes a form body like POST and PUT. Any other verb prints an error and returns
		// null.
		final String methodStr = reqModel.getMethod();
		HttpRequestBase httpMethod = null;

		if (IRestUIConstants.DEFAULT_METHOD_GET.equalsIgnoreCase(methodStr)) {
			httpMethod = new HttpGet();
		} else if (IRestUIConstants.DEFAULT_METHOD_POST.equalsIgnoreCase(methodStr)) {
			httpMethod = new HttpPost();
		} else if (IRestUIConstants.DEFAULT_METHOD_PUT.equalsIgnoreCase(methodStr)) {
			httpMethod = new HttpPut();
		} else if (IRestUIConstants.DEFAULT_METHOD_DELETE.equalsIgnoreCase(methodStr)) {
			httpMethod = new RestHttpDelete();
		}
		final String uriStr = reqModel.getRequestUrl();
		if (httpMethod == null) {
			OutputUtil.println(out, "Error - Method is null");
			return httpMethod;
		}
		final URI uri = new URI(uriStr);
		httpMethod.setURI(uri);

		// A non-empty encoding becomes the request's content charset; fillParameters and
		// fillFileParameters reuse it for the body.
		final String encoding = reqModel.getEncoding();
		if (encoding != null && encoding.length() > 0) {
			HttpParams encodingParams = httpMethod.getParams();
			HttpProtocolParamBean paramBean = new HttpProtocolParamBean(encodingParams);
			paramBean.setContentCharset(encoding);
		}

		final boolean useKeepalive = reqModel.isUseKeepAlive();
		if (useKeepalive) {
			httpMethod.addHeader(HttpHeaders.CONNECTION, "Keep-Alive");
		}

		// Parameters come last because for GET they are appended to the URI, which is then copied
		// back to the model.
		fillCookies(httpMethod, reqModel);
		fillHeaders(httpMethod, reqModel);
		
		List<NameValuePair> paramList = reqModel.getParamList();
		fillParameters(httpMethod, encoding, paramList);

		// Refresh the request-url, because it may have changed!
		reqModel.setRequestUrl(httpMethod.getURI()
		                                 .toString());

		// fillFileParameters replaces the form entity with a multipart one holding the same
		// parameters, but only when at least one file argument exists.
		if (reqModel.isUseMultipart() && httpMethod instanceof HttpEntityEnclosingRequestBase) {
			List<FileArgument> fileArgList = reqModel.getFileArgumentList();
			fillFileParameters((HttpEntityEnclosingRequestBase) httpMethod, fileArgList, paramList, encoding);
		}

		return httpMethod;
	}

	/**
	 * Fill the added {@link Cookie} objects to HTTP request
	 * 
	 * @param method
	 *            Current {@link HttpRequestBase}
	 * @param reqModel
	 *            {@link RequestModel} storing the data which is necessary for a
	 *            HTTP request
	 */
	private void fillCookies(HttpRequestBase method, RequestModel reqModel) {
		// Copies each RuntimeSetting cookie into the model's cookie map as name=value, keyed by
		// cookie name, creating and storing the map on the model when it was null, so the model
		// itself changes. Each map entry then becomes its own Cookie header.
		Map<String, Cookie> cookieMap = reqModel.getCookieMap();
		RuntimeSetting runtimeSetting = RuntimeSettingLocal.get();
		if (runtimeSetting != null) {
			List<Cookie> list = runtimeSetting.getCookies();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); ++i) {
					Cookie cookie = list.get(i);
					if (cookieMap == null) {
						cookieMap = new LinkedHashMap<String, Cookie>();
						reqModel.setCookieMap(cookieMap);
					}
					// sent back as "name=value", without the Set-Cookie attributes; a later value
					// of the same name replaces the earlier one
					Cookie sent = new Cookie();
					sent.setCookieData(cookie.getName() + "=" + cookie.getValue());
					cookieMap.put(cookie.getName(), sent);
				}
			}
		}
		if (cookieMap != null && cookieMap.size() > 0) {
			Iterator<Cookie> itor = cookieMap.values()
			                                 .iterator();
			while (itor.hasNext()) {
				Cookie cookie = itor.next();
				method.addHeader(SM.COOKIE, cookie.getCookieData());
			}
		}
	}

	/**
	 * Fill the added headers to HTTP request
	 * 
	 * @param method
	 *            Current {@link HttpRequestBase}
	 * @param reqModel
	 *            {@link RequestModel} storing the data which is necessary for a
	 *            HTTP request
	 */
	private void fillHeaders(HttpRequestBase method, RequestModel reqModel) {
		// addHeader appends, so a header the map repeats, such as Connection with keep-alive, is
		// sent twice.
		Map<String, String> headerMap = reqModel.getHeaderMap();
		if (headerMap != null && headerMap.size() > 0) {
			Iterator<Map.Entry<String, String>> itor = headerMap.entrySet()
			                                               .iterator();
			while (itor.hasNext()) {
				Map.Entry<String, String> entry = itor.next();
				String key = entry.getKey();
				String value = entry.getValue();
				method.addHeader(key, value);
			}
		}
	}

	/**
	 * Fill the added parameters to HTTP request
	 * 
	 * @param method
	 *            Current {@link HttpRequestBase}
	 * @param encoding
	 *            {@link String} containing the encoding information
	 * @param paramList
	 *            {@link List} containing {@link NameValuePair} that represent
	 *            the parameters of the current request
	 */
	private void fillParameters(HttpRequestBase method, final String encoding,
	                            List<NameValuePair> paramList) {
		// Entity-enclosing requests (POST, PUT and DELETE here) get a form-urlencoded body, GET
		// gets the parameters appended to its query string, and any other request gets them as
		// HttpParams.
		if (paramList != null && paramList.size() > 0) {
			if (method instanceof HttpEntityEnclosingRequestBase) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				for (int i = 0; i < paramList.size(); ++i) {
					NameValuePair p = paramList.get(i);
					params.add(new BasicNameValuePair(p.getName(), p.getValue()));
				}
				HttpEntityEnclosingRequestBase entityMethod =
				                                              (HttpEntityEnclosingRequestBase) method;
				UrlEncodedFormEntity entity = null;
				try {
					// An unsupported encoding is logged and the request goes out without a body.
					if (encoding != null && encoding.length() > 0) {
						entity = new UrlEncodedFormEntity(params, encoding);
					} else {
						entity = new UrlEncodedFormEntity(params);
					}
				} catch (UnsupportedEncodingException e) {
					RestPlugin.log(e);
				}
				if (entity != null) {
					entityMethod.setEntity(entity);
				}
			} else if (method instanceof HttpGet){
				String uriStr = method.getURI().toString();
				String query = "";
				Iterator<NameValuePair> itor = paramList.iterator();
				while(itor.hasNext()){
					NameValuePair pair = itor.next();
                    String key = pair.getName();
                    String value = pair.getValue();
                    if( value == null ) {
                    	value = "";
                    }
                    try {
						key = URLEncoder.encode(key, "UTF-8");
						value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported
					}
					query += key + "=" + value;
					if( itor.hasNext() == true ) {
						query += "&";
					}
				}
				if( query.length() > 0 ) {
					// ? starts a new query, & extends an existing one.
					uriStr += (method.getURI().getRawQuery() == null ? "?" : "&") + query;
				}
				URI uri = URI.create(uriStr);
				method.setURI(uri);
			} else {
				HttpParams httpParams = new BasicHttpParams();
				Iterator<NameValuePair> itor = paramList.iterator();
				while (itor.hasNext()) {
					NameValuePair pair = itor.next();
					httpParams.setParameter(pair.getName(), pair.getValue());
				}
				method.setParams(httpParams);
			}
		}
	}

	/**
	 * Fill the added file parameters to HTTP request
	 * 
	 * @param method
	 *            Current {@link HttpEntityEnclosingRequestBase}
	 * @param fileArgList
	 *            {@link List} containing {@link FileArgument} objects
	 */
	private void fillFileParameters(HttpEntityEnclosingRequestBase method,
	                                List<FileArgument> fileArgList, List<NameValuePair> paramList, String encoding) {
		// Adds each form parameter as a text/plain part in the request encoding, then one FileBody
		// per file. An empty path is skipped silently; a missing file or an empty parameter name
		// is logged and skipped. Setting the entity before adding parts works because the request
		// holds the same object.
		if (fileArgList != null && fileArgList.size() > 0) {
			// One entity holds the form parameters and every file.
			MultipartEntity entity = new MultipartEntity();
			for (NameValuePair p : paramList) {
				entity.addPart(p.getName(), new StringBody(p.getValue(), ContentType.TEXT_PLAIN.withCharset(encoding)));
			}
			method.setEntity(entity);
			for (int i = 0; i < fileArgList.size(); ++i) {
				FileArgument arg = fileArgList.get(i);
				String filePath = arg.getPath();
				String paramName = arg.getParam();
				String mimeType = arg.getMime();
				if (filePath != null && filePath.length() > 0) {
					final File file = new File(filePath);
					if (file != null && file.exists()) {
						FileBody fileBody = null;

						if (paramName != null && paramName.length() > 0) {
							if (mimeType != null && mimeType.length() > 0) {
								// A non-empty MIME type is passed on; otherwise FileBody picks its
								// default.
								fileBody = new FileBody(file, mimeType);
							} else {
								fileBody = new FileBody(file);
							}

							entity.addPart(paramName, fileBody);
						} else {
							RestPlugin.log(new Status(IStatus.ERROR, RestPlugin.getPluginId(), paramName
							                                                                     + " does not exist on file upload"));
						}
					} else {
						RestPlugin.log(new Status(
						                          IStatus.ERROR,
						                          RestPlugin.getPluginId(),
						                          "File " +
						                                  filePath +
						                                  " does not exist."));
					}
				}
			}
		}
	}

	/**
	 * Filling {@link ResponseModel} with the information from the HTTP
	 * response
	 * 
	 * @param reqModel
	 *            {@link RequestModel} that stores the information for a HTTP
	 *            request
	 * @param resModel
	 *            {@link ResponseModel} that stores the information for a HTTP
	 *            response
	 * @param response
	 *            {@link HttpResponse}
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private void fillResponseModel(RequestModel reqModel, ResponseModel resModel, HttpResponse response)
	                                                                                               throws IllegalStateException,
	                                                                                               IOException {
		// Stores status, headers and cookies before the body. getOrDefault supplies a default type
		// when the entity gives none, and a missing charset falls back to the JVM default.
		// Non-JSON bodies go through unescapeJava, so the two characters \t become a tab. The
		// content length is the character count of the decoded string, not a byte count.
		final StatusLine status = response.getStatusLine();
		final int resCode = status.getStatusCode();
		final String resMsg = status.getReasonPhrase();
		resModel.setResponseCode(resCode);
		resModel.setResponseMessage(resMsg);

		final Header[] headers = response.getAllHeaders();
		processHeaderAndCookie(headers, resModel);
		final HttpEntity entity = response.getEntity();
		ContentType contentType = ContentType.getOrDefault(entity);
		String mimeType = contentType.getMimeType();
		if( mimeType != null && mimeType.length() > 0 ) {
			resModel.setMimeType(mimeType);
		}
		Charset charset = contentType.getCharset();
		if (charset == null) {
			charset = Charset.defaultCharset();
		}
		String contents = entity == null ? null : EntityUtils.toString(entity, charset);
		
		// A JSON body keeps its escapes, which unescaping would make invalid JSON.
		if( contents != null && contents.length() > 0
				&& !ContentType.APPLICATION_JSON.getMimeType().equalsIgnoreCase(mimeType) ) {
			contents = StringEscapeUtils.unescapeJava(contents);
		}
		resModel.setContents(contents);
		long contentLength = contents == null ? 0 : contents.length();
		resModel.setContentLength(contentLength);
	}

	/**
	 * Save HTTP response {@link Cookie} and {@link Header} to {@link ResponseModel}
	 * @param headers {@link Header}[]
	 * @param resModel {@link ResponseModel}
	 */
	private void processHeaderAndCookie(Header[] headers, ResponseModel resModel) {
		// The header map keeps only the last value per name, so several Set-Cookie headers leave
		// one entry there, but each non-empty one becomes a Cookie in the list and in the shared
		// RuntimeSetting. With no headers, neither headers nor cookies are set on the model.
		if (headers != null && headers.length > 0) {
			Map<String, String> headerMap = new LinkedHashMap<String, String>();
			List<Cookie> cookieList = new ArrayList<Cookie>();
			for (Header header : headers) {
				final String name = header.getName();
				final String value = header.getValue();
				headerMap.put(name, value);
				if (SM.SET_COOKIE.equalsIgnoreCase(name)) {
					if (value != null && value.length() > 0) {
						Cookie cookie = new Cookie();
						cookie.setCookieData(value);
						cookieList.add(cookie);
						RuntimeSetting runtimeSetting = RuntimeSettingLocal.get();
						if( runtimeSetting != null ) {
							runtimeSetting.addCookie(cookie);
						}
					}
				}
			}
			resModel.setHeaders(headerMap);
			resModel.setCookies(cookieList);
		}
	}
	
	/**
	 * Takes effect only for later calls to run; null turns auth processing off.
	 */
	public void setAuthProcessor(AbstractParamAuthProcessor authProcessor) {
		this.authProcessor = authProcessor;
	}
}
