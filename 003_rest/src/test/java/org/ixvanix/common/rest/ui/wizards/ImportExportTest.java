package org.ixvanix.common.rest.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.TestPlugin;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.ParamStyle;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.util.OutputUtil;
import org.ixvanix.common.rest.util.StringUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import wizards' operations store a file's service in the repository; the export wizards
 * write a service as WADL and as Swagger 2.0.
 */
class ImportExportTest {

	private static final String SWAGGER = "{'swagger':'2.0','info':{'title':'Pets','version':'1.0'},"
			+ "'host':'127.0.0.1:8000','basePath':'/api','schemes':['http'],'paths':{'/pets/{id}':{"
			+ "'parameters':[{'name':'id','in':'path','required':true,'type':'string','default':'7'}],"
			+ "'get':{'operationId':'getPet','parameters':[{'name':'fields','in':'query','default':'all'},"
			+ "{'name':'X-Key','in':'header','type':'integer'},{'name':'pet','in':'body'}]}}}}";

	@TempDir
	File dir;

	private Application imported(AbstractOperation operation) throws Exception {
		operation.run(new NullProgressMonitor());
		List<Application> apps = RepositoryManager.getInstance().getApplications();
		return apps.get(apps.size() - 1);
	}

	@Test
	void wadlIsImportedAndExported() throws Exception {
		TestPlugin.start(new File(dir, "repo"));
		File source = new File(dir, "shop.wadl");
		Files.writeString(source.toPath(), "<application xmlns='http://wadl.dev.java.net/2009/02'><doc title='Shop'/>"
				+ "<resources base='http://h/'><resource path='a'><method name='GET' id='m'/></resource></resources></application>");
		Application app = imported(new WadlImportOperation(null, source.getPath()));
		assertTrue(new File(dir, "repo/Shop.wadl").isFile());

		File exported = new File(dir, "out.wadl");
		Display.getDefault(); // a wizard takes its images from the display
		new WadlExportWizard().export(app, exported);
		Application read = OutputUtil.loadWadl(exported);
		assertEquals("Shop", read.getTitle());
		assertEquals("a", read.getResources().get(0).getResource().get(0).getPath());
	}

	@Test
	void swaggerBecomesAServiceAndIsExportedWithItsVersion() throws Exception {
		TestPlugin.start(new File(dir, "repo"));
		File source = new File(dir, "pets.json");
		Files.writeString(source.toPath(), SWAGGER.replace('\'', '"'));
		Application app = imported(new SwaggerImportOperation(null, source.getPath()));
		assertTrue(new File(dir, "repo/Pets.wadl").isFile());
		Resource pets = app.getResources().get(0).getResource().get(0);
		Method get = (Method) pets.getMethodOrResource().get(0);
		assertEquals("http://127.0.0.1:8000/api/pets/{id}", StringUtil.getFullPathString(get));
		assertEquals("GET getPet", get.getName() + " " + get.getId());
		Param id = pets.getParam().get(0);
		assertEquals("id TEMPLATE 7 true", id.getName() + " " + id.getStyle() + " " + id.getDefault() + " " + id.isRequired());
		List<Param> params = get.getRequest().getParam();
		assertEquals(2, params.size());
		assertEquals(ParamStyle.QUERY, params.get(0).getStyle());
		assertEquals(ParamStyle.HEADER, params.get(1).getStyle());

		Map<?, ?> json = OutputUtil.fromJson(Map.class, SwaggerExportWizard.toSwagger(app, "2.1"));
		assertEquals("{title=Pets, version=2.1}", json.get("info").toString());
		assertEquals("127.0.0.1:8000 /api [http]", json.get("host") + " " + json.get("basePath") + " " + json.get("schemes"));
		Map<?, ?> operation = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) json.get("paths")).get("/pets/{id}")).get("get");
		assertEquals("getPet", operation.get("operationId"));
		assertEquals("[{name=id, in=path, required=true, type=string, default=7}, "
				+ "{name=fields, in=query, required=false, type=string, default=all}, "
				+ "{name=X-Key, in=header, required=false, type=integer}]", operation.get("parameters").toString());
	}

	@Test
	void aFileWithoutSwaggerRootIsRefused() throws Exception {
		TestPlugin.start(new File(dir, "repo"));
		File source = new File(dir, "other.json");
		Files.writeString(source.toPath(), "{\"openapi\":\"3.0.0\"}");
		InvocationTargetException e = assertThrows(InvocationTargetException.class,
				() -> new SwaggerImportOperation(null, source.getPath()).run(new NullProgressMonitor()));
		assertEquals(RestUIMessages.SwaggerImportOperation_error_no_root, e.getCause().getMessage());
		assertEquals(0, RepositoryManager.getInstance().getApplications().size());
	}
}
