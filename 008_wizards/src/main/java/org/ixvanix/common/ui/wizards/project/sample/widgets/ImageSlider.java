package org.ixvanix.common.ui.wizards.project.sample.widgets;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.online.TizenWizardFileServiceImpl;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.ImageUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a sample's preview images one at a time, scaled to fit inside the margin. With more than
 * one, arrows in the strips at the left and right edges go to the previous and next image.
 */
public class ImageSlider extends Canvas {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final int arrowWidth;

	private final int margin;

	private final List<Image> images = new ArrayList<Image>();

	private int index;

	public ImageSlider(Composite parent, int arrowWidth, int margin) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.arrowWidth = arrowWidth;
		this.margin = margin;
		addPaintListener(event -> paint(event.gc));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				if (images.size() > 1 && (event.x < arrowWidth || event.x > getClientArea().width - arrowWidth)) {
					int step = event.x < arrowWidth ? images.size() - 1 : 1;
					index = (index + step) % images.size();
					redraw();
				}
			}
		});
		addDisposeListener(event -> clear());
	}

	/** Shows the previews of the template, read from the sample source or the local store. */
	public void setTemplate(Template template) {
		clear();
		for (String preview : template.getTemplateDescMetaInfo().getPreviewList()) {
			InputStream in = null;
			try {
				in = new TizenWizardFileServiceImpl().getFileStream(preview);
				images.add(new Image(getDisplay(), in));
			} catch (Exception e) {
				logger.warn("Failed to load the preview " + preview, e); //$NON-NLS-1$
			} finally {
				IOUtil.tryClose(in);
			}
		}
		redraw();
	}

	private void clear() {
		images.forEach(ImageUtil::tryDispose);
		images.clear();
		index = 0;
	}

	private void paint(GC gc) {
		if (images.isEmpty()) {
			return;
		}
		Rectangle area = getClientArea();
		Rectangle bounds = images.get(index).getBounds();
		double scale = Math.min(1.0, Math.min((area.width - 2.0 * (arrowWidth + margin)) / bounds.width,
				(area.height - 2.0 * margin) / bounds.height));
		int width = (int) (bounds.width * scale);
		int height = (int) (bounds.height * scale);
		gc.drawImage(images.get(index), 0, 0, bounds.width, bounds.height, (area.width - width) / 2,
				(area.height - height) / 2, width, height);
		if (images.size() > 1) {
			gc.setBackground(getForeground());
			int middle = area.height / 2;
			gc.fillPolygon(new int[] { margin, middle, arrowWidth - margin, middle - 8, arrowWidth - margin, middle + 8 });
			int right = area.width - margin;
			gc.fillPolygon(new int[] { right, middle, right - arrowWidth + 2 * margin, middle - 8,
					right - arrowWidth + 2 * margin, middle + 8 });
		}
	}
}
