package org.ixvanix.common.rest.ui.views;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.ixvanix.common.rest.model.RepositoryManager;

/**
 * The REST view: a tree of the repository's services. Only what the engine calls is here; its
 * providers, menus and actions come with the REST view.
 */
public class RestViewer extends ViewPart {

	public static final String ID = "org.ixvanix.common.rest.ui.views.RestViewer";

	private TreeViewer treeViewer;

	@Override
	public void createPartControl(Composite parent) {
		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	public void reloadTreeViewer() {
		treeViewer.setInput(RepositoryManager.getInstance().getApplications());
	}
}
