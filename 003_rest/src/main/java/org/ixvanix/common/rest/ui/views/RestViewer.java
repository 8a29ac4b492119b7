package org.ixvanix.common.rest.ui.views;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.util.ModelUtil;
import org.ixvanix.common.rest.util.OutputUtil;

/**
 * The REST view: a tree of the repository's services (service, base URL, path, API). Its commands
 * act on the tree's selection; copy and paste go through the view's clipboard.
 */
public class RestViewer extends ViewPart {

	public static final String ID = "org.ixvanix.common.rest.ui.views.RestViewer";

	private TreeViewer treeViewer;

	private Clipboard clipboard;

	@Override
	public void createPartControl(Composite parent) {
		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(new RestViewerContentProvider());
		treeViewer.setLabelProvider(new RestViewerLabelProvider());
		getSite().setSelectionProvider(treeViewer);
		clipboard = new Clipboard(parent.getDisplay());
		reloadTreeViewer();
	}

	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		clipboard.dispose();
		super.dispose();
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public Clipboard getClipboard() {
		return clipboard;
	}

	public void reloadTreeViewer() {
		treeViewer.setInput(RepositoryManager.getInstance().getApplications());
	}

	public void refreshTreeViewer(Object element) {
		treeViewer.refresh(element);
	}

	/**
	 * @return whether the selection may be copied: tree nodes below a service
	 */
	public boolean validateSelection(IStructuredSelection selection) {
		for (Object element : selection.toList()) {
			if (!(element instanceof IRestUiModel) || element instanceof Application) {
				return false;
			}
		}
		return !selection.isEmpty();
	}

	/**
	 * @param location as in drag and drop: ViewerDropAdapter.LOCATION_ON puts the source into the
	 *                 target, LOCATION_BEFORE and LOCATION_AFTER beside it
	 * @return whether every source model may go there, and the target is not in or below the source
	 */
	@SuppressWarnings("unchecked")
	public boolean validateTarget(IRestUiModel target, IStructuredSelection source, int location) {
		IWadlModel parent = location == ViewerDropAdapter.LOCATION_ON ? target : target.getParent();
		if (!(parent instanceof IRestUiModel) || ModelUtil.isDecendentFrom(source.toList(), target)) {
			return false;
		}
		for (Object element : source.toList()) {
			if (!(element instanceof IRestUiModel) || !((IRestUiModel) parent).isVaildChild((IRestUiModel) element)) {
				return false;
			}
		}
		return !source.isEmpty();
	}

	/**
	 * Puts the source models at the target and saves the services that changed.
	 * @param operation DND.DROP_COPY puts deep copies there, else the models are moved
	 * @param location  as in {@link #validateTarget}
	 * @return false when a model could not be copied
	 */
	public boolean moveOn(ITreeSelection source, IRestUiModel target, int operation, int location) {
		IRestUiModel parent = (IRestUiModel) (location == ViewerDropAdapter.LOCATION_ON ? target : target.getParent());
		Set<Application> roots = new LinkedHashSet<Application>();
		roots.add(parent.getRoot());
		try {
			for (Object element : (List<?>) source.toList()) {
				IRestUiModel model = (IRestUiModel) element;
				if (operation == DND.DROP_COPY) {
					model = OutputUtil.copy(model);
				} else {
					roots.add(model.getRoot());
					model.delete();
				}
				if (location == ViewerDropAdapter.LOCATION_BEFORE) {
					parent.insertBefore(model, target);
				} else if (location == ViewerDropAdapter.LOCATION_AFTER) {
					parent.insertAfter(model, target);
				} else {
					parent.addChild(model);
				}
			}
		} catch (JAXBException e) {
			RestPlugin.log(e);
			return false;
		} finally {
			RestViewerManager.save(roots);
		}
		return true;
	}
}
