package org.ixvanix.common.rest.util;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * Editor input of a local file storage; two inputs of the same file are equal, so an open editor
 * is reused.
 */
public class LFSInput implements IStorageEditorInput {

	private final LocalFileStorageRO storage;

	public LFSInput(LocalFileStorageRO storage) {
		this.storage = storage;
	}

	@Override
	public IStorage getStorage() {
		return storage;
	}

	@Override
	public boolean exists() {
		return storage.getFile().exists();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return storage.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return storage.getFile().getAbsolutePath();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LFSInput && storage.equals(((LFSInput) obj).storage);
	}

	@Override
	public int hashCode() {
		return storage.hashCode();
	}
}
