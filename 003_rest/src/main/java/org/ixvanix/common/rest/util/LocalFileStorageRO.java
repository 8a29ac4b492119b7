/*
 * File storage that always reports itself read-only, whatever the file's actual permissions.
 */
package org.ixvanix.common.rest.util;

import java.io.File;

import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;

public class LocalFileStorageRO extends LocalFileStorage {

	public LocalFileStorageRO(File file) {
		super(file);
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

}
