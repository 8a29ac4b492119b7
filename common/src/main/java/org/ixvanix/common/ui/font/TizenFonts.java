package org.ixvanix.common.ui.font;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

/**
 * The fonts the IDE's own screens share.
 */
public class TizenFonts {

    private TizenFonts() {
    }

    /** The bold dialog font, shared: callers do not dispose it. */
    public static Font getBoldFont() {
        return JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT);
    }

    /** The dialog font, shared: callers do not dispose it. */
    public static Font getNormalFont() {
        return JFaceResources.getDialogFont();
    }
}
