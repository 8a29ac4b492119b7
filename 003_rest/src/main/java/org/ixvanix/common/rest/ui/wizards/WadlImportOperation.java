package org.ixvanix.common.rest.ui.wizards;

import java.io.File;

import javax.xml.bind.JAXBException;

import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.ui.views.RestViewer;
import org.ixvanix.common.rest.util.OutputUtil;

/**
 * Imports a WADL file as a service.
 */
public class WadlImportOperation extends AbstractOperation {

	public WadlImportOperation(RestViewer viewer, String fileName) {
		super(viewer, fileName);
	}

	@Override
	protected Application read(File file) throws JAXBException {
		return OutputUtil.loadWadl(file);
	}
}
