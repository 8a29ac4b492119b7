package org.ixvanix.common.sign.ui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A button drawn from four images: normal, disabled, hover and pressed. Its actions are mouse
 * listeners; a disabled button shows its disabled image and gets no mouse events.
 */
public class CertificateCustomButton extends Canvas {

    private final Image normal;
    private final Image disabled;
    private Image current;

    public CertificateCustomButton(Composite parent, Image normal, Image disabled, final Image hover,
            final Image pressed) {
        super(parent, SWT.NONE);
        this.normal = normal;
        this.disabled = disabled;
        this.current = normal;
        addPaintListener(e -> e.gc.drawImage(current, 0, 0));
        addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseEnter(MouseEvent e) {
                show(hover);
            }

            @Override
            public void mouseExit(MouseEvent e) {
                show(CertificateCustomButton.this.normal);
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                show(pressed);
            }

            @Override
            public void mouseUp(MouseEvent e) {
                show(hover);
            }
        });
    }

    private void show(Image image) {
        if (!isDisposed()) {
            current = image;
            redraw();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        show(enabled ? normal : disabled);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        Rectangle bounds = normal.getBounds();
        return new Point(bounds.width, bounds.height);
    }
}
