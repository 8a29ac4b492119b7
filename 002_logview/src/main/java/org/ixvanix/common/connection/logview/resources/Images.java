package org.ixvanix.common.connection.logview.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import javafx.scene.image.Image;

/**
 * Loads each icon of the log view once, from the bundle's resources/images.
 */
public class Images {

	private static final Map<ImageKind, Image> IMAGES = new EnumMap<>(ImageKind.class);

	private Images() {
	}

	public static synchronized Image get(ImageKind kind) {
		return IMAGES.computeIfAbsent(kind, k -> {
			String path = "/resources/images/" + k.name().toLowerCase(Locale.ROOT) + ".png";
			try (InputStream in = Images.class.getResourceAsStream(path)) {
				return new Image(in);
			} catch (IOException e) {
				throw new IllegalStateException(path, e);
			}
		});
	}
}
