/*
 * String helpers for the REST tooling. They substitute ${name} placeholders from the active
 * profile's variables and {name} path variables from a map, extract regex matches, and build a
 * resource URL from its model tree path. They also format dates and cookies and attach variable
 * content assist to a text field. Profile variables live in the plugin preference store as one
 * "name=value|..." string, stored under a key suffixed with the selected profile name.
 */
package org.ixvanix.common.rest.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.jface.contentassist.SubjectControlContentAssistant;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.contentassist.ContentAssistHandler;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.exception.ResourcesNotFoundException;
import org.ixvanix.common.rest.model.run.Cookie;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;

public class StringUtil {

	/**
	 * The lazy group keeps adjacent placeholders apart: "${a}${b}" yields "a" and "b", not
	 * "a}${b".
	 */
	private static final Pattern placeHolderPattern = Pattern.compile("\\$\\{(.*?)\\}");
	/**
	 * The lazy group stops at the first "}". It also matches the braces inside a "${x}"
	 * placeholder.
	 */
	private static final Pattern pathVariablesPattern = Pattern.compile("\\{(.*?)\\}");
	
	
	/**
	 * Replace all occurances of the <code>${KEY}</code> with its corresponding value, 
	 * using <code>NameValuePair STRING.getName()=STRING.getValue()</code> from the input string. 
	 *
	 * @see org.apache.http.NameValuePair
	 * 
	 * @param original The original string with variables represented using '${' and '}'.
	 * @return converted string
	 */
	public static String getConvertedStringFromActiveProfile(String original) {
		// The map is rebuilt from the preferences on every call.
		Map<String, NameValuePair> map = getActiveProfileVariablesMap();
		return getConvertedString(original, map);
	}
	
	
	/**
	 * Replace all occurances of the <code>${KEY}</code> with its corresponding value, 
	 * using <code>NameValuePair STRING.getName()=STRING.getValue()</code> from the input string. 
	 *
	 * @see org.apache.http.NameValuePair
	 * 
	 * @param original The original string with variables represented using '${' and '}'.
	 * @return converted string
	 */
	public static String getConvertedString(String original, Map<String, NameValuePair> variableMap) {
		String result = original;
		// Null or empty input is returned as it is.
		if(original != null && original.length() > 0) {
			StringBuffer sb = new StringBuffer();
			Matcher m = placeHolderPattern.matcher(original);
			while(m.find()) {
				String toReplace = m.group(1);
				NameValuePair variable = variableMap.get(toReplace);
				// Unknown names are skipped, so the later copy carries them through unchanged. For
				// example, "${a}/${zz}" with a=1 gives "1/${zz}".
				if(variable != null) {
					String toInsert = variable.getValue();
					// Quoted so appendReplacement inserts "$" and "\" literally.
					m.appendReplacement(sb, Matcher.quoteReplacement(toInsert));
				}
			}
			m.appendTail(sb);
			result = sb.toString();
		}
		return result;
	}

	
	/**
	 * Replace path variables with their values from the given map.
	 * @param originalPath The original string with variables represented using '{' and '}'.
	 * @param pathMap path variable name to its name/value pair
	 * @return converted path
	 */
	public static String getConvertedPath(String originalPath, Map<String, NameValuePair> pathMap) {
		// Null becomes "", so the result is never null.
		if (originalPath==null) originalPath = "";
		String result = originalPath;
		if(originalPath != null && originalPath.length() > 0) {
			StringBuffer sb = new StringBuffer();
			Matcher m = pathVariablesPattern.matcher(originalPath);
			while(m.find()) {
				String toReplace = m.group(1);
				NameValuePair pathVariable = pathMap.get(toReplace);
				if(pathVariable != null) {
					String value = pathVariable.getValue();
					// A known variable with a null value is removed. For example, "/users/{id}"
					// becomes "/users/".
					if (value==null) value = "";
					m.appendReplacement(sb, Matcher.quoteReplacement(value));
				}
			}
			m.appendTail(sb);
			result = sb.toString();
		}
		return result;
	}
	
	
	
	/**
	 * matchNo counts from 1. For example, source "a1b2", regex "\\d", group 0 and matchNo 2 give
	 * "2".
	 */
	public static String getRegexString(String srcString, String regex, int group, int matchNo, String defaultValue) {
		String result = null;
		if(srcString != null && srcString.length() > 0) {
			try {
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(srcString);
				int count = 1;
				while(m.find()) {
					if(count == matchNo) {
						result = m.group(group);
						break;
					}
					count++;
				}
			}
			catch(Exception e) {
				// An invalid regex or group index is logged, and defaultValue is returned.
				RestPlugin.log(e);
			}
		}
		
		// Also covers a matchNo below 1 or past the last match, and a group that took no part in
		// the match.
		if(result == null) {
			result = defaultValue;
		}	
		return result;
	}
	
	
	/**
	 * regex string matching
	 */
	public static List<String> getRegexStrings(String srcString, String regex, int group) {
		List<String> result = new ArrayList<String>();
		if(srcString != null && srcString.length() > 0) {
			try {
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(srcString);
				// Collects every match of the group, which may include null for a
				// non-participating group. On an exception, the entries gathered so far are
				// returned.
				while(m.find()) {
					String toExtract = m.group(group);
					result.add(toExtract);
				}
			}
			catch(Exception e) {
				RestPlugin.log(e);
			}
		}
		return result;
	}
	
	public static List<String> extractPathVariable(String srcString){
		List<String> result = new ArrayList<String>();
		if(srcString != null && srcString.length() > 0) {
			try {
				Matcher m = pathVariablesPattern.matcher(srcString);
				while(m.find()) {
					// For example, "/u/{id}/x/{name}" gives [id, name].
					String toExtract = m.group(1);
					result.add(toExtract);
				}
			}
			catch(Exception e) {
				RestPlugin.log(e);
			}
		}
		return result;
	}
	
	
	public static void main(String[] args) {
		
		String str = "/api/v1/{{storeId}}/users/{{userId}}";
		// With doubled braces, each match runs from the first "{" to the first "}". This prints
		// [{storeId, {userId].
		List<String> list = extractPathVariable( str );
		System.out.println(list);
	}
	
	
	public static void supportContentAssist( Text text ){
		
		SubjectControlContentAssistant assistant = new SubjectControlContentAssistant();
		// VariableNameProcessor serves only subject-control requests; its ITextViewer methods
		// assert false.
		assistant.setContentAssistProcessor(new VariableNameProcessor(), IDocument.DEFAULT_CONTENT_TYPE);
		ContentAssistHandler.createHandlerForText(text, assistant);
		
	}
	
	
	

	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private static ThreadLocal<SimpleDateFormat> format = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			// The "Z" pattern writes the offset without a colon, as in +0100.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		}
	};
	
	public static String formatDate(Date date){
		return format.get().format(date);
	}
	
	
	public static String getCookieData(Cookie cookie){
		// String concatenation turns any null field into the text "null".
		return cookie.getName() + "=" + cookie.getValue() + "; Domain=" + cookie.getDomain()
				+ "; Path=" + cookie.getPath();
	}
	
	
	public static String getLineSeparator(){
		String lf = System.getProperty("line.separator");
		if(lf==null || lf.length()==0){
			// Falls back to "\n" when the property is missing or empty.
			lf = "\n";
		}
		return lf;
	}
	
	public static String getActiveProfileVariables() {
		String key = getActiveProfileVariablesKey();
		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		// An unset preference string reads as empty, which the map parser treats as "no
		// variables".
		return prefStore.getString( "PREF_KEY_USER_VARIABLES." + key );
	}


	public static Map<String, NameValuePair> getActiveProfileVariablesMap() {
		String prop = getActiveProfileVariables();
		// Empty input yields Collections.emptyMap(), which is immutable.
		if ( prop!=null && prop.length()>0 ) {
			// Each entry is split at its first "=", so "k=a=b" gives the value "a=b" and "k=" or "k"
			// the empty value. A later duplicate name replaces the value but keeps the first entry's
			// position.
			String[] args = prop.split("\\|");
			Map<String, NameValuePair> map = new LinkedHashMap<String, NameValuePair>();
			for(String arg:args){
				String[] nameAndValue = arg.split("=", 2);
				NameValuePair nameValuePair = new BasicNameValuePair(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : ""); 
				map.put(nameValuePair.getName(), nameValuePair);
			}
			return map;
		}else{
			return Collections.emptyMap();
		}		
	}


	public static String getActiveProfileVariablesKey() {
		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		// An unset profile reads as "", giving the key "PREF_KEY_USER_VARIABLES.".
		return prefStore.getString( "PREF_KEY_USER_VARIABLES_SELECTED_PROFILE" );
	}	
	
	
	
	/**
	 * Walks the tree path after the Application root. The last Resources segment supplies the
	 * base, and each Resource path is split on "/" with empty pieces dropped. For example, base
	 * "x/api/" with paths "users/" and "/{id}" gives "x/api/users/{id}".
	 */
	public static String getFullPathString(IRestUiModel model) throws ResourcesNotFoundException {
		TreePath fullPath = model.getFullPath();
		
		Object rootObj = fullPath.getFirstSegment();
		if(!(rootObj instanceof Application)) {
			throw new ResourcesNotFoundException(model);
		}
		
		Resources base = null;
		
		StringBuffer pathBuf = new StringBuffer();
		for (int i = 1 ; i<fullPath.getSegmentCount () ; i++) {
			Object segment = fullPath.getSegment(i);
			if(segment instanceof Resources) {
				base = (Resources)segment;
			} else if(segment instanceof Resource) {
				Resource res = (Resource)segment;
				String path = res.getPath();
				if(path != null && path.length() > 0) {
					String[] subPaths = path.split("/");
					if(subPaths.length > 0) {
						for(String p : subPaths) {
							if(p.length() > 0) {
								pathBuf.append("/"+p);
							}
						}
					}
				}
			}
		}

		// A path with no Resources segment has no base URL.
		if(base == null) {
			throw new ResourcesNotFoundException(model);
		}
		
		String baseUrl = base.getBase();
		
		// The trailing slash is removed only when a path follows, so a bare base keeps it.
		if( baseUrl.endsWith("/") && pathBuf.length() > 0) {
			baseUrl = baseUrl.substring(0, baseUrl.length()-1);
		}
		return baseUrl + pathBuf.toString();
	}
			
	
	
}
