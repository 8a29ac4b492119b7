/*
 * Builds a bordered, scrollable tree viewer in the given parent showing the repository's
 * applications, each with its Resources as children. The input is read once from RepositoryManager
 * at construction and the tree is fully expanded. The remaining methods delegate selection
 * handling to the viewer.
 */
package org.ixvanix.common.rest.ui.preferences;

import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.ui.views.RestViewerContentProvider;
import org.ixvanix.common.rest.ui.views.RestViewerLabelProvider;

public class WadlTreeSection
{
	private TreeViewer wadlTreeViewer;
	private Composite parent;
	
	public WadlTreeSection(Composite parent)
	{
		this.parent = parent;
		
		createTreeViewer();
	}
	
	private void createTreeViewer()
	{
		wadlTreeViewer = new TreeViewer(parent,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		// content provider
		wadlTreeViewer.setContentProvider(new RestViewerContentProvider() {

			// Only Application nodes have children; any other element gets an empty array, which
			// makes it a leaf.
			@Override
			public Object[] getChildren(Object parent)
			{
				if (parent instanceof Application) {
					List<Resources> list = ((Application) parent).getResources();
					return list.toArray();
				}
				return new Object[0];
			}

			@Override
			public boolean hasChildren(Object parent)
			{
				// True only for an Application whose resource list has at least one entry.
				if (parent instanceof Application) {
					List<Resources> list = ((Application) parent).getResources();
					if (list.size() > 0)
						return true;
					
					return false;
				}
				return false;
			}
		});

		// label provider
		wadlTreeViewer.setLabelProvider(new RestViewerLabelProvider());

		wadlTreeViewer.setInput(RepositoryManager.getInstance()
				.getApplications());
		
		// Expands every level once, right after the input is set.
		wadlTreeViewer.expandToLevel(AbstractTreeViewer.ALL_LEVELS);
	}
	
	public TreeViewer getTreeViewer()
	{
		return this.wadlTreeViewer;
	}
	
	public void setSelection(ISelection selection, boolean reveal)
	{
		wadlTreeViewer.setSelection(selection, reveal);
	}
	
	public ISelection getSelection()
	{
		return wadlTreeViewer.getSelection();
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		wadlTreeViewer.addSelectionChangedListener(listener);
	}
	
	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		wadlTreeViewer.removeSelectionChangedListener(listener);
	}
}
