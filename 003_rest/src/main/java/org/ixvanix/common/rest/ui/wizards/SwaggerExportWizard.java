package org.ixvanix.common.rest.ui.wizards;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.ISwaggerConstants;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.ParamStyle;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Exports the selected service as a Swagger 2.0 JSON file with the version the user gives. Swagger
 * has one host: the service's first base URL gives the scheme, host and base path, and its paths
 * are the operations' paths. A resource's parameters are written into each of its operations.
 */
public class SwaggerExportWizard extends WadlExportWizard {

	private static final Pattern BASE_URL = Pattern.compile("([^:/]+)://([^/]*)(.*)"); //$NON-NLS-1$

	private static final List<String> TYPES = Arrays.asList("string", "number", "integer", "boolean"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private SwaggerExportWizardPage versionPage;

	public SwaggerExportWizard() {
		setWindowTitle(RestUIMessages.SwaggerExportWizard_title);
	}

	@Override
	protected WadlExportWizardPage createPage() {
		versionPage = new SwaggerExportWizardPage();
		return versionPage;
	}

	@Override
	protected void export(Application app, File file) throws Exception {
		Files.writeString(file.toPath(), toSwagger(app, versionPage.getVersion()));
	}

	static String toSwagger(Application app, String version) {
		JsonObject root = new JsonObject();
		root.addProperty(ISwaggerConstants.KEY_ROOT_SWAGGER, ISwaggerConstants.SWAGGER_VERSION);
		JsonObject info = new JsonObject();
		info.addProperty(ISwaggerConstants.KEY_INFO_TITLE, app.getTitle());
		info.addProperty(ISwaggerConstants.KEY_INFO_VERSION, version);
		root.add(ISwaggerConstants.KEY_ROOT_INFO, info);
		JsonObject paths = new JsonObject();
		if (!app.getResources().isEmpty()) {
			Resources resources = app.getResources().get(0);
			Matcher base = BASE_URL.matcher(String.valueOf(resources.getBase()));
			if (base.matches()) {
				root.addProperty(ISwaggerConstants.KEY_ROOT_HOST, base.group(2));
				root.addProperty(ISwaggerConstants.KEY_ROOT_BASE_PATH, base.group(3).isEmpty() ? "/" : base.group(3)); //$NON-NLS-1$
				JsonArray schemes = new JsonArray();
				schemes.add(base.group(1));
				root.add(ISwaggerConstants.KEY_ROOT_SCHEMES, schemes);
			}
			for (Resource resource : resources.getResource()) {
				addPaths(paths, "", resource, new ArrayList<Param>()); //$NON-NLS-1$
			}
		}
		root.add(ISwaggerConstants.KEY_ROOT_PATHS, paths);
		return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root);
	}

	private static void addPaths(JsonObject paths, String parentPath, Resource resource, List<Param> parentParams) {
		String path = (parentPath + "/" + String.valueOf(resource.getPath())).replaceAll("/+", "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<Param> params = new ArrayList<Param>(parentParams);
		params.addAll(resource.getParam());
		JsonObject item = new JsonObject();
		for (IWadlModel child : resource.getMethodOrResource()) {
			if (child instanceof Method) {
				Method method = (Method) child;
				JsonObject operation = new JsonObject();
				if (method.getId() != null) {
					operation.addProperty(ISwaggerConstants.KEY_OPERATION_ID, method.getId());
				}
				JsonArray parameters = new JsonArray();
				List<Param> all = new ArrayList<Param>(params);
				if (method.getRequest() != null) {
					all.addAll(method.getRequest().getParam());
				}
				for (Param param : all) {
					parameters.add(toJson(param));
				}
				operation.add(ISwaggerConstants.KEY_PARAMETERS, parameters);
				JsonObject success = new JsonObject();
				success.addProperty(ISwaggerConstants.KEY_DESCRIPTION, ISwaggerConstants.SWAGGER_VALUE_RESPONSE_DESC_SUCCESS);
				JsonObject responses = new JsonObject();
				responses.add("200", success); //$NON-NLS-1$
				operation.add(ISwaggerConstants.KEY_RESPONSES, responses);
				item.add(String.valueOf(method.getName()).toLowerCase(), operation);
			} else if (child instanceof Resource) {
				addPaths(paths, path, (Resource) child, params);
			}
		}
		if (item.size() > 0) {
			paths.add(path, item);
		}
	}

	private static JsonObject toJson(Param param) {
		JsonObject json = new JsonObject();
		json.addProperty(ISwaggerConstants.KEY_NAME, param.getName());
		ParamStyle style = param.getStyle();
		json.addProperty(ISwaggerConstants.KEY_IN, style == ParamStyle.HEADER ? ISwaggerConstants.SWAGGER_PARAM_TYPE_HEADER
				: style == ParamStyle.TEMPLATE ? ISwaggerConstants.SWAGGER_PARAM_TYPE_PATH : ISwaggerConstants.SWAGGER_PARAM_TYPE_QUERY);
		json.addProperty(ISwaggerConstants.KEY_REQUIRED, param.isRequired() || style == ParamStyle.TEMPLATE);
		String type = param.getType() != null ? param.getType().getLocalPart() : null;
		json.addProperty(ISwaggerConstants.KEY_TYPE, TYPES.contains(type) ? type : ISwaggerConstants.SWAGGER_VALUE_TYPE_STRING);
		if (param.getDefault() != null) {
			json.addProperty(ISwaggerConstants.KEY_DEFAULT, param.getDefault());
		}
		return json;
	}
}
