package org.ixvanix.common.rest.model.run;

import java.io.Serializable;

/**
 * One file part of a multipart request: the file's path, the parameter name and its media type
 * (null for the default).
 */
public class FileArgument implements Serializable {

	private static final long serialVersionUID = -4437427413407939129L;

	private String path;
	private String param;
	private String mime;

	public static FileArgument createFileArgument(String path, String paramName, String mimeType) {
		FileArgument fa = new FileArgument();
		fa.path = path;
		fa.param = paramName;
		fa.mime = mimeType;
		return fa;
	}

	public String getPath() {
		return path;
	}

	public String getParam() {
		return param;
	}

	public String getMime() {
		return mime;
	}
}
