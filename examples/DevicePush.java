/*
 * Does the connection explorer's part for its device menu entry "push the certificate": makes the
 * connected device of the given serial the current device and runs the entry. Run on the built
 * bundles with Java's single-file source launch (see the README, "Device push"):
 *   java -cp "ide/target/plugins/*" -Dixvanix.userdata=run/userdata \
 *     -Dixvanix.sdb.devices=run/devices examples/DevicePush.java <serial>
 */
import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.cert.ui.ProvisionMenuProvider;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;

public class DevicePush {

	public static void main(String[] args) {
		IDevice device = Arrays.stream(SmartDevelopmentBridge.getBridge().getDevices())
				.filter(d -> d.getSerialNumber().equals(args[0])).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no connected device " + args[0]));
		Display display = Display.getDefault();
		new ConnectionPlugin().setCurrentDevice(device);
		new ProvisionMenuProvider().run();
		// the result message may still be queued: dispatch until it has been closed
		display.asyncExec(display::dispose);
		while (!display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
