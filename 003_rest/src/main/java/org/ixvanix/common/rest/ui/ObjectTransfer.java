package org.ixvanix.common.rest.ui;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * A clipboard transfer of an object within this process: the clipboard carries a marker, the
 * object stays here.
 */
public class ObjectTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "org.ixvanix.common.rest.ui.ObjectTransfer"; //$NON-NLS-1$
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final ObjectTransfer INSTANCE = new ObjectTransfer();

	private Object object;

	private ObjectTransfer() {
	}

	public static ObjectTransfer getInstance() {
		return INSTANCE;
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	public void javaToNative(Object object, TransferData transferData) {
		this.object = object;
		super.javaToNative(TYPE_NAME.getBytes(StandardCharsets.UTF_8), transferData);
	}

	@Override
	public Object nativeToJava(TransferData transferData) {
		return super.nativeToJava(transferData) != null ? object : null;
	}
}
