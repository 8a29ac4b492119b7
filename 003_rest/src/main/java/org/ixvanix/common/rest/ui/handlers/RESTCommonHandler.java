/*
 * Base class for the REST view's command handlers. execute(event) first stores the shell, the
 * active part as a RestViewer, the current selection and the event in fields. It then calls the
 * no-argument execute that subclasses override. If the active workbench window can't be resolved,
 * the command ends with null and execute() is never called.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.ixvanix.common.rest.ui.views.RestViewer;

public class RESTCommonHandler extends AbstractHandler {

	protected Shell shell;
	protected RestViewer viewer;
	protected IStructuredSelection selection;
	/**
	 * Set by subclass constructors to choose the RestDialog mode.
	 */
	protected int openType;
	protected ExecutionEvent event;
	
	@Override
	public Object execute(ExecutionEvent event) {
		try {
			init(event);
		} catch (ExecutionException e) {
			return null;
		}

		return execute();
	}

	public Object execute() {
		return null;
	}

	public void init(ExecutionEvent event) throws ExecutionException{
		shell = HandlerUtil.getActiveWorkbenchWindowChecked(event).getShell();
		// The active part must be a RestViewer; any other part throws ClassCastException here.
		viewer = (RestViewer) HandlerUtil.getActivePart(event);
		selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		this.event = event;
	}
}
