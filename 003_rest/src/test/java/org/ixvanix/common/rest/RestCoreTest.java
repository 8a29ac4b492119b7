package org.ixvanix.common.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.http.impl.client.DefaultHttpClient;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.run.RuntimeSetting;
import org.ixvanix.common.rest.model.run.RuntimeSettingLocal;
import org.ixvanix.common.rest.model.run.TestData;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.run.ResponseDataProcessor;
import org.ixvanix.common.rest.run.RestApiRunner;
import org.ixvanix.common.rest.run.RunHistoryManager;
import org.ixvanix.common.rest.util.OutputUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/**
 * The REST engine against an HTTP server on 127.0.0.1, with the plug-in's preferences in memory.
 */
class RestCoreTest {

	private static final String OLD_WADL = "<application xmlns='http://research.sun.com/wadl/2006/10'"
			+ " xmlns:xs='http://www.w3.org/2001/XMLSchema'><doc title='Legacy'/><resources base='http://h/'>"
			+ "<resource path='a' queryType='text/plain'><param name='p' style='query' type='xs:int' default='1'>"
			+ "<option value='1'/></param><method name='GET' id='m'><response status='200'>"
			+ "<representation mediaType='application/xml' element='x:y'/></response></method></resource>"
			+ "</resources></application>";

	private static final String SHOP_WADL = "<application xmlns='http://wadl.dev.java.net/2009/02'>"
			+ "<doc title='Shop'/><resources base='http://127.0.0.1:PORT/api/'>"
			+ "<resource path='users/{id}?fmt=json'><param name='id' style='template' default='42'/>"
			+ "<method name='GET' id='getUser'><request><param name='q' style='query' default='a b'/>"
			+ "<param name='page no' style='query' default='1'/>"
			+ "<param name='X-Token' style='header' default='${token}'/></request></method></resource>"
			+ "<resource path='upload/{kind}'><param name='kind' style='template' default='docs'/>"
			+ "<method name='POST' id='upload'><request><param name='X-Kind' style='header' default='k'/>"
			+ "<representation mediaType='multipart/form-data'>"
			+ "<param name='f1' style='query' default='file:${dir}/one.txt'/>"
			+ "<param name='f2' style='query' default='file:${dir}/two.txt'/>"
			+ "<param name='note' style='query' default='hello'/></representation></request></method></resource>"
			+ "<resource path='login'><method name='POST' id='login'/></resource>"
			+ "<resource path='me'><method name='GET' id='me'/></resource>"
			+ "<resource path='items'><method name='POST' id='createItem'><request>"
			+ "<param name='title' style='query' default='New Widget' required='true'/></request></method></resource>"
			+ "</resources></application>";

	@TempDir
	static File dir;

	static final IPreferenceStore STORE = new PreferenceStore();

	static HttpServer server;

	/** The last request the server received: method, URI, headers and body. */
	static String lastMethod;
	static String lastUri;
	static Headers lastHeaders;
	static String lastBody;

	@BeforeAll
	static void setUp() throws Exception {
		new RestPlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}
		};
		new ConsolePlugin();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			lastMethod = exchange.getRequestMethod();
			lastUri = exchange.getRequestURI().toString();
			lastHeaders = exchange.getRequestHeaders();
			lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (lastUri.startsWith("/api/login")) {
				exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
				exchange.sendResponseHeaders(204, -1);
			} else {
				byte[] body = (lastUri.startsWith("/api/items") ? "{\"received\":\"" + lastBody + "\"}"
						: "{\"id\":42,\"name\":\"Ann\",\"note\":\"say \\\"hi\\\"\",\"tags\":[\"a\",\"b\"]}").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();

		File repo = new File(dir, "repo");
		repo.mkdirs();
		String shop = SHOP_WADL.replace("PORT", String.valueOf(server.getAddress().getPort()));
		Files.writeString(new File(repo, "shop.wadl").toPath(), shop);
		Files.writeString(new File(repo, "legacy.wadl").toPath(), OLD_WADL);
		Files.writeString(new File(repo, "notes.txt").toPath(), "not a service");
		Files.writeString(new File(dir, "one.txt").toPath(), "ONE");
		Files.writeString(new File(dir, "two.txt").toPath(), "TWO");
		STORE.setValue("PREF_KEY_REPO_PATH", repo.getPath());
		STORE.setValue("PREF_KEY_RUN_HISTORY_SIZE", 2);
		STORE.setValue("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", "Default");
		STORE.setValue("PREF_KEY_USER_VARIABLES.Default", "token=a\\b$1|dir=" + dir.getPath() + "|");
		STORE.setValue("PREF_KEY_RES_SAVE_OVERWRITE", true);
	}

	@AfterAll
	static void tearDown() {
		server.stop(0);
	}

	private static Application service(String title) {
		for (Application app : RepositoryManager.getInstance().getApplications()) {
			if (title.equals(app.getTitle())) {
				return app;
			}
		}
		throw new AssertionError(title);
	}

	private static Method method(Application app, String id) {
		List<IWadlModel> todo = new ArrayList<IWadlModel>(app.getChildren());
		while (!todo.isEmpty()) {
			IWadlModel model = todo.remove(0);
			if (model instanceof Method && id.equals(((Method) model).getId())) {
				return (Method) model;
			}
			todo.addAll(model.getChildren());
		}
		throw new AssertionError(id);
	}

	/** What the runs printed to the console. */
	static final StringBuilder CONSOLE = new StringBuilder();

	private static TestData run(Method method) {
		MessageConsoleStream out = new MessageConsoleStream(new MessageConsole("test", null)) {
			@Override
			public void println(String message) {
				CONSOLE.append(message);
			}
		};
		return new RestApiRunner(new NullProgressMonitor(), out, new DefaultHttpClient(), method).run();
	}

	@Test
	void repositoryLoadsSavesAndDeletesServices() throws Exception {
		RepositoryManager manager = RepositoryManager.getInstance();
		manager.reloadRepository(false);
		assertEquals(2, manager.getApplications().size());

		Application added = new Application("Added");
		Resources resources = new Resources();
		resources.setBase("http://h/");
		added.addChild(resources);
		assertTrue(manager.updateOrAddApplication(added));
		File file = manager.getFile(added);
		assertEquals("Added.wadl", file.getName());
		added.setTitle("Renamed");
		assertTrue(manager.updateOrAddApplication(added));
		assertEquals(file, manager.getFile(added));

		manager.reloadRepository(false);
		Application reloaded = service("Renamed");
		assertEquals("http://h/", reloaded.getResources().get(0).getBase());
		reloaded.delete();
		assertFalse(file.exists());
		manager.reloadRepository(false);
		assertEquals(2, manager.getApplications().size());
	}

	@Test
	void wadlRoundTripKeepsTheModel() throws Exception {
		Application app = OutputUtil.loadWadl(new File(dir, "repo/legacy.wadl"));
		assertEquals("GET", method(app, "m").getName());
		File first = new File(dir, "first.wadl");
		File second = new File(dir, "second.wadl");
		OutputUtil.saveWadl(first, app);
		OutputUtil.saveWadl(second, OutputUtil.loadWadl(first));
		String saved = Files.readString(first.toPath());
		assertEquals(saved, Files.readString(second.toPath()));
		assertTrue(saved.contains("http://wadl.dev.java.net/2009/02"), saved);
		for (String part : new String[] { "title=\"Legacy\"", "queryType=\"text/plain\"", "style=\"query\"",
				"default=\"1\"", "<option value=\"1\"", "status=\"200\"", "element=\"x:y\"" }) {
			assertTrue(saved.contains(part), part + " in " + saved);
		}
	}

	@Test
	void getAndPostSendTheirParameters() {
		CONSOLE.setLength(0);
		TestData get = run(method(service("Shop"), "getUser"));
		assertEquals("GET", lastMethod);
		assertEquals("/api/users/42?fmt=json&q=a+b&page+no=1", lastUri);
		assertEquals("a\\b$1", lastHeaders.getFirst("X-Token"));
		assertEquals(200, get.getResponseModel().getResponseCode());
		Map<?, ?> body = OutputUtil.fromJson(Map.class, get.getResponseModel().getContents());
		assertEquals("Ann", body.get("name"));
		assertEquals("say \"hi\"", body.get("note"));
		assertTrue(CONSOLE.toString().contains("Response code : 200"), CONSOLE.toString());
		assertTrue(CONSOLE.toString().contains("\"name\": \"Ann\""), CONSOLE.toString());

		run(method(service("Shop"), "upload"));
		assertEquals("POST", lastMethod);
		assertEquals("/api/upload/docs", lastUri);
		assertEquals("k", lastHeaders.getFirst("X-Kind"));
		assertTrue(lastHeaders.getFirst("Content-Type").startsWith("multipart/form-data"));
		for (String part : new String[] { "name=\"f1\"; filename=\"one.txt\"", "ONE", "name=\"f2\"; filename=\"two.txt\"",
				"TWO", "name=\"note\"", "hello" }) {
			assertTrue(lastBody.contains(part), part + " in " + lastBody);
		}
	}

	@Test
	void cookiesOfAResponseAreSentWithinTheBatch() {
		RuntimeSettingLocal.set(new RuntimeSetting());
		try {
			TestData login = run(method(service("Shop"), "login"));
			assertEquals(204, login.getResponseModel().getResponseCode());
			assertNull(login.getResponseModel().getExceptionMessage());
			run(method(service("Shop"), "me"));
			assertEquals("sid=abc", lastHeaders.getFirst("Cookie"));
		} finally {
			RuntimeSettingLocal.remove();
		}
		run(method(service("Shop"), "me"));
		assertNull(lastHeaders.getFirst("Cookie"));
	}

	@Test
	void savedResponseBecomesSchemaOfTheMethod() throws Exception {
		List<TestData> data = new ArrayList<TestData>();
		data.add(run(method(service("Shop"), "getUser")));
		ResponseDataProcessor.saveResponseData(data);

		String saved = Files.readString(new File(dir, "repo/shop.wadl").toPath());
		assertTrue(saved.contains("element=\"response_GET_getUser\""), saved);
		assertTrue(saved.contains("mediaType=\"application/json\""), saved);
		Method method = method(service("Shop"), "getUser");
		String element = method.getResponse().get(0).getRepresentation().get(0).getElement();
		assertEquals("response_GET_getUser", element);
		String schema = saved.substring(saved.indexOf("<grammars>"), saved.indexOf("</grammars>"));
		for (String part : new String[] { "name=\"response_GET_getUser\"", "name=\"id\" type=\"xsd:integer\"",
				"name=\"name\" type=\"xsd:string\"", "name=\"tags\"", "maxOccurs=\"unbounded\"" }) {
			assertTrue(schema.contains(part), part + " in " + schema);
		}
	}

	@Test
	void typedParameterOutlivesASavedResponseSchema() throws Exception {
		Method create = method(service("Shop"), "createItem");
		// the type as the parameter dialog sets it: a QName with no namespace
		create.getRequest().getParam().get(0).setType(QName.valueOf("string"));
		assertTrue(RepositoryManager.getInstance().updateOrAddApplication(service("Shop")));
		CONSOLE.setLength(0);
		List<TestData> data = new ArrayList<TestData>();
		data.add(run(create));
		assertEquals("title=New+Widget", lastBody);
		assertTrue(CONSOLE.toString().contains("\"received\": \"title=New+Widget\""), CONSOLE.toString());
		ResponseDataProcessor.saveResponseData(data);

		RepositoryManager.getInstance().reloadRepository(false);
		List<Param> params = method(service("Shop"), "createItem").getRequest().getParam();
		assertEquals(1, params.size(), Files.readString(new File(dir, "repo/shop.wadl").toPath()));
		assertEquals("title", params.get(0).getName());
		assertEquals("string", params.get(0).getType().getLocalPart());
	}

	@Test
	void runHistoryKeepsTheLatestRuns() {
		Application shop = service("Shop");
		RunHistoryManager history = RunHistoryManager.getInstance();
		history.clearRunHistories();
		for (String id : new String[] { "getUser", "upload", "me" }) {
			TreePath path = method(shop, id).getFullPath();
			history.putRunHistory(new TreeSelection(path));
		}
		assertEquals("[API [upload], API [me]]", history.getRunHistories().keySet().toString());
		String stored = STORE.getString("PREF_KEY_RUN_HISTORY");
		assertTrue(stored.contains("\"displayName\":\"Service\",\"id\":\"Shop\""), stored);
	}
}
