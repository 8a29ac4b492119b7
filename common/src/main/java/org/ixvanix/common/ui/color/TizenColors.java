package org.ixvanix.common.ui.color;

import org.eclipse.swt.graphics.Color;

/**
 * The colours the IDE's own screens share.
 */
public class TizenColors {

    private static final Color LIGHT_GREY = new Color(243, 243, 243);
    private static final Color SMOKE_GREY = new Color(214, 214, 214);
    private static final Color GREY = new Color(160, 160, 160);
    private static final Color METAL_GREY = new Color(199, 199, 199);
    private static final Color DEEP_GREY = new Color(92, 92, 92);
    private static final Color SKY_BLUE = new Color(74, 162, 222);
    private static final Color LIGHT_SKY_BLUE = new Color(210, 232, 248);
    private static final Color DEEP_BLUE = new Color(24, 94, 160);

    private TizenColors() {
    }

    public static Color getTizenLightGrey() {
        return LIGHT_GREY;
    }

    public static Color getTizenSmokeGrey() {
        return SMOKE_GREY;
    }

    public static Color getTizenGrey() {
        return GREY;
    }

    public static Color getTizenMetalGrey() {
        return METAL_GREY;
    }

    public static Color getTizenDeepGrey() {
        return DEEP_GREY;
    }

    public static Color getTizenSkyBlue() {
        return SKY_BLUE;
    }

    public static Color getTizenLightSkyBlue() {
        return LIGHT_SKY_BLUE;
    }

    public static Color getTizenDeepBlue() {
        return DEEP_BLUE;
    }
}
