package org.ixvanix.common.rest.model.run;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.util.OutputUtil;
import org.ixvanix.common.rest.util.StringUtil;

/**
 *
 * Response information
 *
 */
public class ResponseModel implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 7693199189927926869L;

	private int responseCode;

	private String responseMessage;

	private String exceptionMessage;

	/**
	 * setHeaders and setCookies keep the caller's map and list as given, so later changes by the
	 * caller show up in the printed output.
	 */
	private Map<String, String> headers;

	private List<Cookie> cookies;

	private long contentLength;

	private String contents;

	private String mimeType;

	/**
	 * @return Returns HTTP response code.
	 */
	public int getResponseCode() {
		return responseCode;
	}
	/**
	 * @param responseCode the responseCode to set
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	/**
	 * @return the responseMessage
	 */
	public String getResponseMessage() {
		return responseMessage;
	}
	/**
	 * @param responseMessage the responseMessage to set
	 */
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	/**
	 * @return the exceptionMessage
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}
	/**
	 * @param exceptionMessage the exceptionMessage to set
	 */
	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}
	/**
	 * @param headers the headers to set
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
	/**
	 * @return Returns response headers
	 */
	public Map<String, String> getHeaders() {
		return this.headers;
	}
	/**
	 * @return the cookies
	 */
	public List<Cookie> getCookies() {
		return cookies;
	}
	/**
	 * @param cookies the cookies to set
	 */
	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}
	/**
	 * @return Return the length of HTTP contents
	 */
	public long getContentLength() {
		return contentLength;
	}
	/**
	 * @param contentLength Sets the length of HTTP contents
	 */
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}
	/**
	 * @return body string
	 */
	public String getContents() {
		return contents;
	}
	/**
	 * @param contents body string to set
	 */
	public void setContents(String contents) {
		this.contents = contents;
	}
	/**
	 * @return media type.
	 */
	public String getMimeType() {
		return mimeType;
	}
	/**
	 * @param mimeType media type to set
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}


	/**
	 *
	 * Prints extracted response data.
	 *
	 * @return String Representational response information.
	 */
	public String toPrintableString() {
		StringBuilder builder = new StringBuilder();
		String lf = StringUtil.getLineSeparator();
		builder.append("##### Response Infomation #####").append(lf);

		// The exception section is printed only when the message is non-empty.
		if(getExceptionMessage() != null && getExceptionMessage().length() > 0){
			builder.append("\t### Exception message ###").append(lf);
			builder.append("\t\t").append(getExceptionMessage()).append(lf);
		}

		//print header data
		if(getHeaders()!= null && getHeaders().size() > 0){
			builder.append("\t### Response Headers ### ").append(lf);
			Iterator<Map.Entry<String,String>> itor = getHeaders().entrySet().iterator();
			while (itor.hasNext()) {
				Map.Entry<String,String> entry = itor.next();
				String key = entry.getKey();
				String value = entry.getValue();
				builder.append("\t\t").append(key).append(" = ").append(value).append(lf);
			}
		}

		//print cookie data
		if(getCookies() != null && getCookies().size() > 0){
			builder.append("\t### Response Cookies ### ").append(lf);
			Iterator<Cookie> itor = getCookies().iterator();
			while (itor.hasNext()) {
				Cookie c = itor.next();
				builder.append("\t\t").append(StringUtil.getCookieData(c)).append(lf);
			}
		}

		builder.append("\t### Response Basic Information ###").append(lf);
		// Values never set print as their defaults: 0 for the code and length, "null" for the
		// message.
		builder.append("\t\tResponse code : ").append(getResponseCode()).append(lf);
		builder.append("\t\tResponse Message : ").append(getResponseMessage()).append(lf);
		builder.append("\t\tContents length : ").append(getContentLength()).append(" bytes").append(lf);

		builder.append("\t### Contents ###").append(lf);

		// Raw body is the fallback if pretty printing throws below. A null body prints as the text
		// "null".
		String contents = getContents() + lf;
		// equalsIgnoreCase returns false for a null mime type, so a response without a mime type
		// goes to the last branch.
		if(ContentType.APPLICATION_XML.getMimeType().equalsIgnoreCase(getMimeType())
				|| ContentType.TEXT_XML.getMimeType().equalsIgnoreCase(getMimeType())
				|| ContentType.APPLICATION_ATOM_XML.getMimeType().equalsIgnoreCase(getMimeType())
				|| ContentType.APPLICATION_SVG_XML.getMimeType().equalsIgnoreCase(getMimeType())
				|| ContentType.APPLICATION_XHTML_XML.getMimeType().equalsIgnoreCase(getMimeType())){
			contents =  OutputUtil.toPrettyXml(getContents()) + lf;
		}else if(ContentType.APPLICATION_JSON.getMimeType().equalsIgnoreCase(getMimeType())){
			// On a formatting failure the exception is only logged, and the raw body is appended
			// instead.
			try{
				contents =  OutputUtil.toPrettyJson(getContents()) + lf;
			}catch(Exception e){
				RestPlugin.log(e);
			}
		}else{
			// Any other media type, including none, is still tried as JSON; on failure the raw
			// body is kept.
			try{
				contents =  OutputUtil.toPrettyJson(getContents()) + lf;
			}catch(Exception e){
				RestPlugin.log(e);
			}
		}

		builder.append(contents);
		return builder.toString();

	}
}
