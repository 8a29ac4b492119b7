package org.ixvanix.common.util.cache;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/** Fonts shared by description: callers do not dispose them. */
public class FontCache {

    private static final Map<FontData, Font> FONTS = new HashMap<>();

    private FontCache() {
    }

    public static synchronized Font getFont(FontData fontData) {
        Font font = FONTS.get(fontData);
        if (font == null || font.isDisposed()) {
            font = new Font(Display.getDefault(), fontData);
            FONTS.put(fontData, font);
        }
        return font;
    }
}
