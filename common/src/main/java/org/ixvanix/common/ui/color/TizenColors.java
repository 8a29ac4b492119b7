package org.ixvanix.common.ui.color;

import org.eclipse.swt.graphics.Color;

/**
 * The colours the IDE's own screens share.
 */
public class TizenColors {

    private static final Color LIGHT_GREY = new Color(243, 243, 243);
    private static final Color SMOKE_GREY = new Color(214, 214, 214);

    private TizenColors() {
    }

    public static Color getTizenLightGrey() {
        return LIGHT_GREY;
    }

    public static Color getTizenSmokeGrey() {
        return SMOKE_GREY;
    }
}
