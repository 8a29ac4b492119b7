package org.ixvanix.common.rest.ui.views;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.ViewPart;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.ui.RestImageRegistry;
import org.ixvanix.common.rest.ui.dialogs.RestDialog;
import org.ixvanix.common.rest.ui.handlers.RESTDialogHandler;
import org.ixvanix.common.rest.util.ModelUtil;
import org.ixvanix.common.rest.util.OutputUtil;

/**
 * The REST view: a tree of the repository's services (service, base URL, path, API). Its commands
 * act on the tree's selection; copy and paste go through the view's clipboard.
 */
public class RestViewer extends ViewPart {

	public static final String ID = "org.ixvanix.common.rest.ui.views.RestViewer";

	private static final String COMMANDS = "org.ixvanix.common.rest.commands."; //$NON-NLS-1$

	private TreeViewer treeViewer;

	private Clipboard clipboard;

	@Override
	public void createPartControl(Composite parent) {
		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(new RestViewerContentProvider());
		treeViewer.setLabelProvider(new RestViewerLabelProvider());
		treeViewer.addDoubleClickListener(event -> RESTDialogHandler.openRESTDialog(getSite().getShell(), this,
				(IStructuredSelection) event.getSelection(), RestDialog.OPEN_MODIFY));
		getSite().setSelectionProvider(treeViewer);
		clipboard = new Clipboard(parent.getDisplay());
		createMenus();
		reloadTreeViewer();
	}

	/**
	 * The context menu holds every command of the view, the toolbar those that need no selection
	 * and Run, whose drop-down is the run history (plugin.xml).
	 */
	private void createMenus() {
		MenuManager menu = new MenuManager();
		menu.add(item("addService", RestUIMessages.UI_ADD_SERVICE, null)); //$NON-NLS-1$
		menu.add(item("addChild", RestUIMessages.UI_ADD_CHILD, null)); //$NON-NLS-1$
		menu.add(item("modify", RestUIMessages.UI_MODIFY, null)); //$NON-NLS-1$
		menu.add(item("delete", RestUIMessages.UI_DELETE, null)); //$NON-NLS-1$
		menu.add(new Separator());
		menu.add(item("copy", RestUIMessages.UI_COPY, null)); //$NON-NLS-1$
		menu.add(item("paste", RestUIMessages.UI_PASTE, null)); //$NON-NLS-1$
		menu.add(new Separator());
		menu.add(item("run", RestUIMessages.UI_RUN, RestImageRegistry.IMG_DESC_RUN)); //$NON-NLS-1$
		MenuManager runAs = new MenuManager(RestUIMessages.UI_RUN_AS, RestImageRegistry.IMG_DESC_RUN, null);
		RESTDynamicRunAs history = new RESTDynamicRunAs();
		history.initialize(getSite());
		runAs.add(history);
		menu.add(runAs);
		menu.add(new Separator());
		menu.add(item("importWadl", RestUIMessages.UI_IMPORT_WADL, null)); //$NON-NLS-1$
		menu.add(item("importSwagger", RestUIMessages.UI_IMPORT_SWAGGER, null)); //$NON-NLS-1$
		menu.add(item("exportWadl", RestUIMessages.UI_EXPORT_WADL, null)); //$NON-NLS-1$
		menu.add(item("exportSwagger", RestUIMessages.UI_EXPORT_SWAGGER, null)); //$NON-NLS-1$
		menu.add(item("viewSource", RestUIMessages.UI_VIEW_SOURCE, null)); //$NON-NLS-1$
		menu.add(new Separator());
		menu.add(item("settings", RestUIMessages.UI_SETTINGS, null)); //$NON-NLS-1$
		menu.add(item("variables", RestUIMessages.UI_VARIABLES, null)); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		treeViewer.getControl().setMenu(menu.createContextMenu(treeViewer.getControl()));
		getSite().registerContextMenu(menu, treeViewer);

		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(item("addService", RestUIMessages.UI_ADD_SERVICE, null)); //$NON-NLS-1$
		toolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS)); // Run, from plugin.xml
		toolBar.add(item("importWadl", RestUIMessages.UI_IMPORT_WADL, null)); //$NON-NLS-1$
		toolBar.add(item("importSwagger", RestUIMessages.UI_IMPORT_SWAGGER, null)); //$NON-NLS-1$
		toolBar.add(item("settings", RestUIMessages.UI_SETTINGS, null)); //$NON-NLS-1$
		toolBar.add(item("variables", RestUIMessages.UI_VARIABLES, null)); //$NON-NLS-1$
	}

	private CommandContributionItem item(String command, String label, ImageDescriptor icon) {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(getSite(), null,
				COMMANDS + command, CommandContributionItem.STYLE_PUSH);
		parameter.label = label;
		parameter.icon = icon;
		return new CommandContributionItem(parameter);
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
		if (!(parent instanceof IRestUiModel) || ModelUtil.isDescendantOf(source.toList(), target)) {
			return false;
		}
		for (Object element : source.toList()) {
			if (!(element instanceof IRestUiModel) || !((IRestUiModel) parent).isValidChild((IRestUiModel) element)) {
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
