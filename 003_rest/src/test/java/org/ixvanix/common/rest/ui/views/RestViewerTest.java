package org.ixvanix.common.rest.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.ixvanix.common.rest.TestPlugin;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The REST view's changes as its commands make them, each saved to the service's .wadl file.
 */
class RestViewerTest {

	@TempDir
	File repository;

	private static <T extends IRestUiModel> T link(IRestUiModel parent, T child) {
		parent.addChild(child);
		return child;
	}

	private String wadl(Application app) throws Exception {
		return Files.readString(RepositoryManager.getInstance().getFile(app).toPath());
	}

	@Test
	void addModifyDeleteAndPasteAreSaved() throws Exception {
		TestPlugin.start(repository);
		Application app = new Application("Pets");
		Resources base = link(app, new Resources());
		base.setBase("http://127.0.0.1/api");
		Resource pets = link(base, new Resource());
		pets.setPath("pets");
		Method list = link(pets, new Method());
		list.setName("GET");
		list.setId("listPets");
		RestViewerManager.addModel(null, new IRestUiModel[] { app, base, pets, list });
		assertTrue(new File(repository, "Pets.wadl").isFile());

		Resource users = new Resource();
		users.setPath("users");
		RestViewerManager.addModel(base, new IRestUiModel[] { users });
		Param limit = new Param();
		limit.setName("limit");
		limit.setDefault("5");
		limit.setParent(list);
		RestViewerManager.updateParam(new IRestUiModel[0], new HashMap<Param, Param>(), new Param[] { limit });
		assertTrue(wadl(app).contains("path=\"users\""), wadl(app));
		assertTrue(wadl(app).contains("name=\"limit\""), wadl(app));

		Method edited = new Method();
		edited.setName("POST");
		edited.setId("addPet");
		Param value = new Param();
		value.update(limit);
		value.setDefault("9");
		Map<Param, Param> pairs = new HashMap<Param, Param>();
		pairs.put(limit, value);
		RestViewerManager.updateModel(new IRestUiModel[] { list }, new IRestUiModel[] { edited });
		RestViewerManager.updateParam(new IRestUiModel[] { list }, pairs, new Param[0]);
		assertTrue(wadl(app).contains("id=\"addPet\" name=\"POST\""), wadl(app));
		assertTrue(wadl(app).contains("default=\"9\""), wadl(app));

		RestViewer viewer = new RestViewer();
		TreeSelection copied = new TreeSelection(list.getFullPath());
		assertTrue(viewer.validateTarget(users, copied, ViewerDropAdapter.LOCATION_ON));
		assertFalse(viewer.validateTarget(base, copied, ViewerDropAdapter.LOCATION_ON));
		assertFalse(viewer.validateTarget(list, copied, ViewerDropAdapter.LOCATION_ON));
		viewer.moveOn(copied, users, DND.DROP_COPY, ViewerDropAdapter.LOCATION_ON);
		assertEquals(2, wadl(app).split("id=\"addPet\"").length - 1, wadl(app));
		assertEquals(1, pets.getMethodOrResource().size());

		RestViewerManager.deleteModel(null, new IRestUiModel[] { pets, list });
		assertFalse(wadl(app).contains("path=\"pets\""), wadl(app));
		assertTrue(wadl(app).contains("path=\"users\""), wadl(app));
		RestViewerManager.deleteModel(null, new IRestUiModel[] { app });
		assertFalse(new File(repository, "Pets.wadl").exists());
		assertFalse(viewer.validateSelection(new StructuredSelection(app)));
	}
}
