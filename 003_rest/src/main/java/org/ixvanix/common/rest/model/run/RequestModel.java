/*
 * Turns one WADL method into an editable HTTP request: its URL, method name, query parameters,
 * path variables, file uploads, headers and cookies. The constructor fills all of this once:
 * parameters inherited from the enclosing resources, then the request's representations and
 * parameters, then the URL's template variables are replaced. Names and default values pass
 * through the active profile conversion before they are stored. Afterwards the getters and setters
 * expose this state, applyAuthProcessor adds authentication values, and toPrintableString renders
 * a summary.
 */
package org.ixvanix.common.rest.model.run;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.exception.ResourcesNotFoundException;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.ParamStyle;
import org.ixvanix.common.rest.model.schema.Representation;
import org.ixvanix.common.rest.model.schema.Request;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.run.AbstractParamAuthProcessor;
import org.ixvanix.common.rest.util.ModelUtil;
import org.ixvanix.common.rest.util.StringUtil;

/**
 * RequestModel describes about a method.
 *
 */
public class RequestModel
	implements Serializable {

	private static final long serialVersionUID = -3566269813994305915L;

	// request info
	private String method;
	private boolean useKeepAlive = true;
	private boolean useMultipart = false;
	private String encoding = "UTF-8";
	/**
	 * Insertion-ordered maps keep parameters and headers in the order they are added. paramMap and
	 * pathVariableMap are keyed by the profile-converted name.
	 */
	private Map<String, NameValuePair> paramMap = new LinkedHashMap<String, NameValuePair>();
	private Map<String, NameValuePair> pathVariableMap = new LinkedHashMap<String, NameValuePair>();
	private List<FileArgument> fileArgumentList = new ArrayList<FileArgument>();
	private Map<String, String> headerMap = new LinkedHashMap<String, String>();
	private Map<String, Cookie> cookieMap = new LinkedHashMap<String, Cookie>();


	// request url info
	private String requestUrl;

	/**
	 * Holds the method exactly as it was passed to the constructor, before any reference
	 * resolution.
	 */
	private Method api;


	/**
	 * Constructor
	 * @param api method model of wadl
	 * @throws ResourcesNotFoundException it raises when Resources is null of the api.
	 */
	public RequestModel(Method api)
		throws ResourcesNotFoundException {

		this.api = api;
		initialize(api);
	}


	private void initialize(Method api) {

		// initialize request URL
		requestUrl = StringUtil.getFullPathString(api);
		// Inherited parameters are gathered before the request's own, because they are added
		// without overwriting. The request's plain parameters are added later with overwriting, so
		// they replace a resource-level default of the same name.
		initializeParentParams(api);

		// The URL and the inherited parameters come from the method as given. The name and the
		// request are read from what findReferences returns.
		api = ModelUtil.findReferences(api);

		// initialize method
		method = api.getName();

		// initialize request
		Request req = api.getRequest();
		if (req != null) {
			initializeRequest(req);
		}

		// Query parameters are copied into the path variables, and the profile variables are
		// copied after them. Because putAll overwrites, for one name a profile variable beats a
		// query parameter, which in turn beats a template parameter. For example, template id=5
		// and query id=7 leave id=7 for URL filling.
		pathVariableMap.putAll(paramMap);
		// merge active preference profile
		pathVariableMap.putAll(StringUtil.getActiveProfileVariablesMap());

		requestUrl = fillPathVariables(requestUrl, pathVariableMap);
	}


	private String fillPathVariables(String url, Map<String, NameValuePair> pathVariableMap) {

		// With no variables at all, the URL is returned untouched and the conversion is skipped.
		if (pathVariableMap.size() > 0) {
			url = StringUtil.getConvertedPath(url, pathVariableMap);
		}

		return url;
	}


	private void initializeParentParams(IWadlModel model) {
		IWadlModel parent = model.getParent();
		// Walks up the parent chain, nearest resource first, and stops at the first parent that is
		// not a Resource. Since no ancestor overwrites, the nearest resource wins: a query default
		// id=1 on the inner resource and id=2 on the outer one leaves id=1.
		if (parent instanceof Resource) {
			Resource res = (Resource) parent;

			// initialize parameters
			List<Param> paramList = res.getParam();
			fillParameters(paramList, false); // not overwrite old parameters

			initializeParentParams(res);
		}
	}


	private void initializeRequest(Request req) {

		List<Representation> repList = req.getRepresentation();
		for (int i = 0; i < repList.size(); i++) {
			Representation rep = repList.get(i);
			rep = ModelUtil.findReferences(rep);
			String mediaType = rep.getMediaType();

			List<Param> paramList = rep.getParam();

			// A multipart representation switches the request to multipart and contributes file
			// arguments. Every other representation contributes ordinary parameters with
			// overwriting.
			if (IRestUIConstants.MEDIA_TYPE_MULTIPART.equals(mediaType)){
				setUseMultipart(true);

				// fill file argument
				fillFileArgument(paramList);
			} else {

				// fill parameters
				fillParameters(paramList);
			}
		}

		// fill parameters
		List<Param> paramList = req.getParam();
		// The request's own parameters go last and overwrite, so they replace representation
		// parameters of the same name.
		fillParameters(paramList);


	}


	private void fillFileArgument(List<Param> paramList) {

		for (int i = 0; i < paramList.size(); i++) {
			Param param = paramList.get(i);
			param = ModelUtil.findReferences(param);

			// In a multipart representation only query and header parameters are used; template
			// and other styles are ignored here.
			ParamStyle style = param.getStyle();
			switch (style) {
			case QUERY:

				String name = param.getName();
				name = StringUtil.getConvertedStringFromActiveProfile(name);
				String filePath = param.getDefault();
				filePath = StringUtil.getConvertedStringFromActiveProfile(filePath);

				// file:path for file upload
				if (filePath != null && filePath.startsWith(IRestUIConstants.PREFIX_PARAM_FILE_PATH)) {
					// A default made of the file prefix followed by /tmp/a.txt becomes an upload
					// of /tmp/a.txt under the parameter's name.
					filePath = stripFilePath(filePath);
					// TODO media type should be persisted. now, it use a default.
					FileArgument fa = FileArgument.createFileArgument(filePath, name, null);
					fileArgumentList.add(fa);
				} else {
					// Any other non-null default becomes a plain query parameter, but unlike in
					// fillParameters it never replaces one already present. A null default is
					// dropped.
					if (filePath != null && !paramMap.containsKey(name)) {
						paramMap.put(name, new BasicNameValuePair(name, filePath));
					}
				}
				break;

			case HEADER:
				addHeader(param);
				break;

			default:
				break;
			}
		}

	}

	private static String stripFilePath(String filePath) {
		// The caller checks startsWith first, so the prefix is known to be there when it is cut
		// off.
		return filePath.substring(IRestUIConstants.PREFIX_PARAM_FILE_PATH.length(), filePath.length());
	}

	private void fillParameters(List<Param> paramList) {
		fillParameters(paramList, true);
	}


	private void fillParameters(List<Param> paramList, boolean overwrite) {

		for (int i = 0; i < paramList.size(); i++) {
			Param param = paramList.get(i);
			param = ModelUtil.findReferences(param);

			String name = param.getName();
			name = StringUtil.getConvertedStringFromActiveProfile(name);
			String value = param.getDefault();
			// Parameters without a default are skipped entirely, whatever their style.
			if (value != null) {
				value = StringUtil.getConvertedStringFromActiveProfile(value);

				ParamStyle style = param.getStyle();
				switch (style) {
				case QUERY:
					// overwrite is false only for inherited resource parameters, which lets the
					// first value seen for a name stick.
					if (overwrite || !paramMap.containsKey(name)) {
						paramMap.put(name, new BasicNameValuePair(name, value));
					}
					break;

				case HEADER:
					addHeader(param, overwrite);
					break;

				case TEMPLATE:
					if (overwrite || !pathVariableMap.containsKey(name)) {
						pathVariableMap.put(name, new BasicNameValuePair(name, value));
					}
					break;

				default:
					break;
				}
			}
		}
	}

	private void addHeader(Param param) {
		addHeader(param, true);
	}

	private void addHeader(Param param, boolean overwrite) {
		String name = param.getName();
		name = StringUtil.getConvertedStringFromActiveProfile(name);

		String value = param.getDefault();
		value = StringUtil.getConvertedStringFromActiveProfile(value);

		// A Cookie header is stored as a Cookie keyed by its full value rather than its name. Two
		// Cookie params "a=1" and "b=2" therefore give two entries, while a repeated identical
		// value collapses to one.
		if ("cookie".equalsIgnoreCase(name)) {
			if (overwrite || !cookieMap.containsKey(value)) {
				Cookie c = new Cookie();
				c.setCookieData(value);
				cookieMap.put(value, c);
			}
		} else {
			// Header names are case-sensitive map keys, so "Accept" and "accept" would end up as
			// separate entries.
			if (overwrite || !headerMap.containsKey(name)) {
				headerMap.put(name, value);
			}
		}
	}


	public String getMethod() {
		return method;
	}


	public void setMethod(String method) {
		this.method = method;
	}


	public boolean isUseKeepAlive() {
		return useKeepAlive;
	}


	public void setUseKeepAlive(boolean useKeepAlive) {
		this.useKeepAlive = useKeepAlive;
	}


	public boolean isUseMultipart() {
		return useMultipart;
	}


	public void setUseMultipart(boolean useMultipart) {
		this.useMultipart = useMultipart;
	}


	public String getEncoding() {
		return encoding;
	}


	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}


	public List<NameValuePair> getParamList() {
		// Returns a fresh copy, so changing the list does not change the request. The file, header
		// and cookie getters below return the live collections instead.
		return new ArrayList<NameValuePair>(paramMap.values());
	}

	public List<NameValuePair> getPathVariableList() {
		return new ArrayList<NameValuePair>(pathVariableMap.values());
	}

	public List<FileArgument> getFileArgumentList() {
		return fileArgumentList;
	}


	public void setFileArgumentList(List<FileArgument> fileArgumentList) {
		this.fileArgumentList = fileArgumentList;
	}


	public Map<String, String> getHeaderMap() {
		return headerMap;
	}


	public void setHeaderMap(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}


	public Map<String, Cookie> getCookieMap() {
		return cookieMap;
	}


	public void setCookieMap(Map<String, Cookie> cookieMap) {
		this.cookieMap = cookieMap;
	}


	public String getRequestUrl() {
		return requestUrl;
	}


	public void setRequestUrl(String url) {
		this.requestUrl = url;
	}


	/**
	 * Builds a tab-indented dump using the line separator that StringUtil supplies. The parameter,
	 * cookie and header sections are left out when they are empty.
	 */
	public String toPrintableString() {
		StringBuilder builder = new StringBuilder();
		String lf = StringUtil.getLineSeparator();

		builder.append("##### Request Infomation #####" + lf);
		builder.append("\tURL : " + getRequestUrl() + lf);
		builder.append("\tMethod : " + getMethod() + lf);
		builder.append("\tContent encoding : " + getEncoding() + lf);
		builder.append("\tUse KeepAlive : " + isUseKeepAlive() + lf);
		builder.append("\tUse multipart/form-data for POST : " + isUseMultipart() + lf);

		if (getParamList() != null && getParamList().size() > 0) {
			builder.append("\t### Parameter Schema ###" + lf);
			for (int i = 0; i < getParamList().size(); i++) {
				NameValuePair arg = getParamList().get(i);
				String name = arg.getName();
				String value = arg.getValue();
				builder.append("\t\tName=" + name + ", Value=" + value + lf);
			}
		}

		if (getCookieMap() != null && getCookieMap().size() > 0) {
			builder.append("\t### Cookie ###" + lf);
			for (Iterator<Cookie> itor = getCookieMap().values().iterator(); itor.hasNext(); ) {
				Cookie cookie = itor.next();
				String cookieData = StringUtil.getCookieData(cookie);
				builder.append("\t\t" +cookieData + lf);
			}
		}

		if (getHeaderMap() != null && getHeaderMap().size() > 0) {
			builder.append("\t### Header ###" + lf);
			for (Iterator<Map.Entry<String, String>> itor = getHeaderMap().entrySet().iterator(); itor.hasNext(); ) {
				Map.Entry<String, String> entry = itor.next();
				String key = entry.getKey();
				String value = entry.getValue();
				builder.append("\t\t" + key + " = " + value + lf);
			}
		}

		return builder.toString();
	}


	public Method getApi() {
		return api;
	}

	public void applyAuthProcessor(AbstractParamAuthProcessor authProcessor) {
		// Entries overwrite existing header or parameter values of the same name, and types other
		// than 1 and 2 are ignored. Nothing is copied into the path variables or the URL, which
		// were fixed in the constructor.
		List<AbstractParamAuthProcessor.BasicNameValue> list = authProcessor.getParamList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				AbstractParamAuthProcessor.BasicNameValue nameValue = list.get(i);
				int type = nameValue.getType();
				NameValuePair pair = nameValue.getPair();

				// type 1 goes to the headers, type 2 to the parameters
				if (1 == type) {
					headerMap.put(pair.getName(), pair.getValue());
				} else if (2 == type) {
					paramMap.put(pair.getName(), pair);
				}
			}
		}
	}
}
