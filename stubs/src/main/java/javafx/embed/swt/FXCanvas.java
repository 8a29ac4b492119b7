/*
 * Stand-in for JavaFX's SWT bridge javafx.embed.swt.FXCanvas, which no registry serves: an SWT
 * canvas whose JavaFX scene is shown in an undecorated JavaFX window laid over the canvas's place
 * on the screen. The window follows the canvas as it or its parents move, are resized, shown or
 * hidden, steps aside while a menu of the workbench is open, and closes with it. JavaFX runs on
 * the SWT UI thread (the system property javafx.embed.isEventThread=true), so one event loop
 * serves both.
 */
package javafx.embed.swt;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class FXCanvas extends Canvas {

    private static final int[] FOLLOWED = { SWT.Move, SWT.Resize, SWT.Show, SWT.Hide };

    private final Stage stage;

    private final Listener follow = e -> getDisplay().asyncExec(this::place);

    private final Listener raise = e -> raise();

    private final Listener menus = this::stepAsideForMenu;

    public FXCanvas(Composite parent, int style) {
        super(parent, style);
        if (System.getProperty("javafx.embed.isEventThread") == null) {
            System.setProperty("javafx.embed.isEventThread", "true");
        }
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException e) {
            // the toolkit runs already
        }
        stage = new Stage(StageStyle.UNDECORATED);
        Shell shell = getShell();
        for (Control control = this; control != null; control = control.getParent()) {
            for (int type : FOLLOWED) {
                control.addListener(type, follow);
            }
        }
        shell.addListener(SWT.Iconify, follow);
        shell.addListener(SWT.Deiconify, follow);
        shell.addListener(SWT.Activate, raise);
        getDisplay().addFilter(SWT.Show, menus);
        getDisplay().addFilter(SWT.Hide, menus);
        addListener(SWT.Dispose, e -> {
            getDisplay().removeFilter(SWT.Show, menus);
            getDisplay().removeFilter(SWT.Hide, menus);
            for (Control control = getParent(); control != null; control = control.getParent()) {
                for (int type : FOLLOWED) {
                    control.removeListener(type, follow);
                }
            }
            shell.removeListener(SWT.Iconify, follow);
            shell.removeListener(SWT.Deiconify, follow);
            shell.removeListener(SWT.Activate, raise);
            stage.close();
        });
    }

    public void setScene(Scene scene) {
        stage.setScene(scene);
        place();
    }

    /** A menu of the workbench opens on top: the window steps aside while it is shown. */
    private void stepAsideForMenu(Event e) {
        if (e.widget instanceof Menu) {
            if (e.type == SWT.Show) {
                stage.hide();
            } else {
                getDisplay().asyncExec(this::place);
            }
        }
    }

    private void raise() {
        if (stage.isShowing()) {
            stage.toFront();
        }
    }

    /** Lays the window over the canvas, or hides it while the canvas cannot be seen. */
    private void place() {
        if (isDisposed()) {
            return;
        }
        Rectangle area = getClientArea();
        if (!isVisible() || getShell().getMinimized() || stage.getScene() == null
                || area.width == 0 || area.height == 0) {
            stage.hide();
            return;
        }
        Point origin = toDisplay(0, 0);
        stage.setX(origin.x);
        stage.setY(origin.y);
        stage.setWidth(area.width);
        stage.setHeight(area.height);
        if (!stage.isShowing()) {
            stage.show();
        }
    }
}
