package org.ixvanix.common.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A button drawn only from an image: the caller listens for mouse clicks and swaps the image to
 * show the button's state. The caller owns the images.
 */
public class CanvasButton extends Canvas {

    private Image image;

    public CanvasButton(Composite parent, Image image) {
        super(parent, SWT.DOUBLE_BUFFERED);
        this.image = image;
        addPaintListener(event -> {
            if (this.image != null && !this.image.isDisposed()) {
                event.gc.drawImage(this.image, 0, 0);
            }
        });
    }

    public void setImage(Image image) {
        this.image = image;
        redraw();
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (image == null || image.isDisposed()) {
            return super.computeSize(wHint, hHint, changed);
        }
        Rectangle bounds = image.getBounds();
        return new Point(wHint == SWT.DEFAULT ? bounds.width : wHint, hHint == SWT.DEFAULT ? bounds.height : hHint);
    }
}
