package org.ixvanix.common.rest.ui.wizards;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.ISwaggerConstants;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.ParamStyle;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.ui.views.RestViewer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Imports a Swagger 2.0 JSON file as a service: the base URL from the first scheme, the host and
 * the base path; a path per resource, an API per get, post, put and delete operation (its
 * operationId as id); parameters in the query, a header or the path become query, header and
 * template parameters, of the operation or, when given for the whole path, of the resource.
 */
public class SwaggerImportOperation extends AbstractOperation {

	private static final Map<String, ParamStyle> STYLES = Map.of(
			ISwaggerConstants.SWAGGER_PARAM_TYPE_QUERY, ParamStyle.QUERY,
			ISwaggerConstants.SWAGGER_PARAM_TYPE_HEADER, ParamStyle.HEADER,
			ISwaggerConstants.SWAGGER_PARAM_TYPE_PATH, ParamStyle.TEMPLATE);

	private static final String[] METHODS = { ISwaggerConstants.KEY_METHOD_GET, ISwaggerConstants.KEY_METHOD_POST,
			ISwaggerConstants.KEY_METHOD_PUT, ISwaggerConstants.KEY_METHOD_DELETE };

	public SwaggerImportOperation(RestViewer viewer, String fileName) {
		super(viewer, fileName);
	}

	@Override
	protected Application read(File file) throws IOException {
		String json;
		try {
			json = Files.readString(file.toPath());
		} catch (IOException e) {
			throw new IOException(RestUIMessages.SwaggerImportOperation_error_read, e);
		}
		JsonObject root;
		try {
			root = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new IOException(RestUIMessages.SwaggerImportOperation_error_parse, e);
		}
		if (!root.has(ISwaggerConstants.KEY_ROOT_SWAGGER)) {
			throw new IOException(RestUIMessages.SwaggerImportOperation_error_no_root);
		}
		JsonObject info = root.has(ISwaggerConstants.KEY_ROOT_INFO) ? root.getAsJsonObject(ISwaggerConstants.KEY_ROOT_INFO) : new JsonObject();
		String title = string(info, ISwaggerConstants.KEY_INFO_TITLE);
		Application app = new Application(title != null ? title : file.getName().replaceFirst("\\.[^.]*$", "")); //$NON-NLS-1$ //$NON-NLS-2$
		JsonArray schemes = root.has(ISwaggerConstants.KEY_ROOT_SCHEMES) ? root.getAsJsonArray(ISwaggerConstants.KEY_ROOT_SCHEMES) : new JsonArray();
		Resources resources = new Resources();
		resources.setBase((schemes.size() > 0 ? schemes.get(0).getAsString() : "http") + "://" //$NON-NLS-1$ //$NON-NLS-2$
				+ orEmpty(string(root, ISwaggerConstants.KEY_ROOT_HOST)) + orEmpty(string(root, ISwaggerConstants.KEY_ROOT_BASE_PATH)));
		app.addChild(resources);
		JsonObject paths = root.has(ISwaggerConstants.KEY_ROOT_PATHS) ? root.getAsJsonObject(ISwaggerConstants.KEY_ROOT_PATHS) : new JsonObject();
		for (Map.Entry<String, JsonElement> path : paths.entrySet()) {
			Resource resource = new Resource();
			resource.setPath(path.getKey());
			resources.addChild(resource);
			JsonObject item = path.getValue().getAsJsonObject();
			addParams(resource, item);
			for (String name : METHODS) {
				if (item.has(name)) {
					JsonObject operation = item.getAsJsonObject(name);
					Method method = new Method();
					method.setName(name.toUpperCase());
					method.setId(string(operation, ISwaggerConstants.KEY_OPERATION_ID));
					resource.addChild(method);
					addParams(method, operation);
				}
			}
		}
		return app;
	}

	private static void addParams(IRestUiModel owner, JsonObject holder) {
		if (!holder.has(ISwaggerConstants.KEY_PARAMETERS)) {
			return;
		}
		for (JsonElement element : holder.getAsJsonArray(ISwaggerConstants.KEY_PARAMETERS)) {
			JsonObject json = element.getAsJsonObject();
			ParamStyle style = STYLES.get(string(json, ISwaggerConstants.KEY_IN));
			if (style != null) {
				Param param = new Param();
				param.setName(string(json, ISwaggerConstants.KEY_NAME));
				param.setStyle(style);
				param.setDefault(string(json, ISwaggerConstants.KEY_DEFAULT));
				String type = string(json, ISwaggerConstants.KEY_TYPE);
				param.setType(type != null ? new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, type) : null);
				param.setRequired(json.has(ISwaggerConstants.KEY_REQUIRED) && json.get(ISwaggerConstants.KEY_REQUIRED).getAsBoolean());
				owner.addChild(param);
			}
		}
	}

	private static String string(JsonObject json, String key) {
		return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
	}

	private static String orEmpty(String value) {
		return value != null ? value : ""; //$NON-NLS-1$
	}
}
