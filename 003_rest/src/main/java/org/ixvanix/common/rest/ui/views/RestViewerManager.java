package org.ixvanix.common.rest.ui.views;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.TreeViewer;
import org.ixvanix.common.rest.exception.ResourcesNotFoundException;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Param;

/**
 * The changes the REST view's commands make to the services; each change is saved to the
 * service's .wadl file in the repository.
 */
public class RestViewerManager {

	private RestViewerManager() {
	}

	/**
	 * Deletes the models: a service with its file, any other node from its parent. The viewer is
	 * refreshed by the caller.
	 */
	public static void deleteModel(TreeViewer viewer, IRestUiModel[] models) {
		Set<Application> roots = new LinkedHashSet<Application>();
		for (IRestUiModel model : models) {
			try {
				roots.add(model.getRoot());
				model.delete();
			} catch (ResourcesNotFoundException e) {
				// already gone with a deleted parent
			}
		}
		save(roots);
	}

	/**
	 * Adds the models the dialog made: the first one is a new service when target is null, else a
	 * new child of target; the models below it are linked to it already.
	 */
	public static void addModel(IRestUiModel target, IRestUiModel[] models) {
		if (models.length == 0) {
			return;
		}
		if (target == null) {
			RepositoryManager.getInstance().updateOrAddApplication((Application) models[0]);
		} else {
			target.addChild(models[0]);
			save(target.getRoot());
		}
	}

	/**
	 * Gives each tree model the values of the dialog model at the same index.
	 */
	public static void updateModel(IRestUiModel[] modelsFromTree, IRestUiModel[] modelsOnDialog) {
		for (int i = 0; i < modelsFromTree.length; i++) {
			modelsFromTree[i].update(modelsOnDialog[i]);
		}
		if (modelsFromTree.length > 0) {
			save(modelsFromTree[0].getRoot());
		}
	}

	/**
	 * Applies the edited parameters (an original mapped to null is removed) and adds each new
	 * parameter to the model it names as parent; a new one without parent is left out.
	 */
	public static void updateParam(IRestUiModel[] models, Map<Param, Param> pairs, Param[] newParams) {
		Set<Application> roots = new LinkedHashSet<Application>();
		for (Map.Entry<Param, Param> pair : pairs.entrySet()) {
			roots.add(pair.getKey().getRoot());
			if (pair.getValue() == null) {
				pair.getKey().delete();
			} else {
				pair.getKey().update(pair.getValue());
			}
		}
		for (Param param : newParams) {
			IWadlModel parent = param.getParent();
			if (parent instanceof IRestUiModel) {
				((IRestUiModel) parent).addChild(param);
				roots.add(param.getRoot());
			}
		}
		save(roots);
	}

	static void save(Set<Application> roots) {
		for (Application root : roots) {
			save(root);
		}
	}

	/** Saves a service that is still in the repository. */
	static void save(Application root) {
		RepositoryManager manager = RepositoryManager.getInstance();
		if (manager.getFile(root) != null) {
			manager.updateOrAddApplication(root);
		}
	}
}
