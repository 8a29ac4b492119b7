package org.ixvanix.common.rest.ui.wizards;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.ui.views.RestViewer;
import org.ixvanix.common.util.SWTUtil;

/**
 * An import, run in the wizard's progress: reads a file into a service, stores the service in the
 * repository and reloads the REST view. A failure reaches the page as the cause of an
 * InvocationTargetException.
 */
public abstract class AbstractOperation implements IRunnableWithProgress {

	private final RestViewer viewer;
	private final String fileName;

	protected AbstractOperation(RestViewer viewer, String fileName) {
		this.viewer = viewer;
		this.fileName = fileName;
	}

	/** @return the service the file holds */
	protected abstract Application read(File file) throws Exception;

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException {
		monitor.beginTask(fileName, IProgressMonitor.UNKNOWN);
		try {
			Application app = read(new File(fileName));
			if (app == null || !RepositoryManager.getInstance().updateOrAddApplication(app)) {
				throw new IOException(RestUIMessages.SwaggerImportOperation_error_can_not_save);
			}
		} catch (Exception e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
		if (viewer != null) {
			SWTUtil.asyncExec(viewer::reloadTreeViewer);
		}
	}
}
