/*
 * Holds four images for an info control's states, in the order given by the IDX_ constants. The
 * disabled and enabled states use the same resource. dispose must be called to release all four.
 */
package org.ixvanix.common.cert.util;

import org.eclipse.swt.graphics.Image;
import org.ixvanix.common.util.ImageUtil;

public class CertificateManagementImages {

	public final int IDX_DISABLED = 0;
	public final int IDX_ENABLED = 1;
	public final int IDX_HOVER = 2;
	public final int IDX_CLICKED = 3;

	public final Image[] CERT_INFO = new Image[] {
		ImageUtil.getImage("org.ixvanix.common.cert", "res/asset/extension_info_nor.png"),	/* disabled */
		ImageUtil.getImage("org.ixvanix.common.cert", "res/asset/extension_info_nor.png"),	/* enabled */
		ImageUtil.getImage("org.ixvanix.common.cert", "res/asset/extension_info_over.png"), /* mouse-over */	 
		ImageUtil.getImage("org.ixvanix.common.cert", "res/asset/extension_info_clicked.png"),	/* mouse-clicked */
	};


	/**
	 * Disposes every array entry. The array is not cleared afterwards.
	 */
	public void dispose() {
		disposeAll(CERT_INFO);
	}

	private void disposeAll(Image[] images) {
		for (Image img : images) {
			img.dispose();
		}
	}

}
