package org.ixvanix.common.rest.ui.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ITreeSelection;
import org.ixvanix.common.rest.TestPlugin;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.run.AdvancedTreePath;
import org.ixvanix.common.rest.model.run.RunHistory;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.ui.views.RESTDynamicRunAs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run As finds the history's tree paths in the repository again; what is gone is not run.
 */
class RESTRunAsHandlerTest {

	@TempDir
	File repository;

	private static AdvancedTreePath history(IRestUiModel... path) {
		RunHistory[] segments = new RunHistory[path.length];
		for (int i = 0; i < path.length; i++) {
			segments[i] = new RunHistory(path[i]);
		}
		return new AdvancedTreePath(segments);
	}

	@Test
	void pathsWithAPartGoneAndEntriesGoneAreNotRun() {
		TestPlugin.start(repository);
		Application app = new Application("Shop");
		Resources base = new Resources();
		base.setBase("http://127.0.0.1/");
		app.addChild(base);
		Resource users = new Resource();
		users.setPath("users");
		base.addChild(users);
		Method list = new Method();
		list.setName("GET");
		list.setId("list");
		users.addChild(list);
		Method removed = new Method();
		removed.setName("GET");
		removed.setId("removed");
		RepositoryManager.getInstance().updateOrAddApplication(app);

		ITreeSelection selection = RESTRunAsHandler.generateTreeSelection(
				Arrays.asList(history(app, base, users, list), history(app, base, users, removed)));
		assertEquals(1, selection.getPaths().length);
		assertSame(list, selection.getPaths()[0].getLastSegment());

		RESTRunAsHandler handler = new RESTRunAsHandler();
		handler.event = new ExecutionEvent(null, Collections.singletonMap(RESTDynamicRunAs.RUNAS_PARAM_KEY, "API [gone]"), null, null);
		handler.execute();
	}
}
