package org.ixvanix.common.connection.logview.view;

import java.util.ArrayList;
import java.util.Collections;

import javafx.embed.swt.FXCanvas;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.connection.logview.dialog.CustomLogTabDialog;
import org.ixvanix.common.connection.logview.dialog.CustomLogTabInfo;
import org.ixvanix.common.connection.logview.service.DeviceDescriptor;
import org.ixvanix.common.connection.logview.service.DeviceType;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;

/**
 * The log view's JavaFX panel in an FXCanvas: an add button over the tabs of device logs. The
 * selected tab's device is the connection plug-in's current device. The last tab cannot be
 * closed; the readers stop with their tabs and with the canvas.
 */
public class LogPanel {

	private FXCanvas canvas;
	private TabPane tabPane;

	public void createControl(Composite parent) {
		canvas = new FXCanvas(parent, SWT.NONE);
		tabPane = new TabPane();

		Button add = new Button(Messages.Device_Table_Context_Menu_Label_Add_Log_Tab);
		add.setOnAction(e -> addTab());
		HBox top = new HBox(add);
		top.setPadding(new Insets(4));
		tabPane.getSelectionModel().selectedItemProperty().addListener((o, old, tab) -> {
			ConnectionPlugin plugin = ConnectionPlugin.getDefault();
			if (plugin != null) {
				plugin.setCurrentDevice(tab == null ? null : ((LogTab) tab).getDevice().getIDevice());
			}
		});
		BorderPane root = new BorderPane(tabPane);
		root.setTop(top);
		canvas.setScene(new Scene(root));
		canvas.addDisposeListener(e -> tabPane.getTabs().forEach(tab -> ((LogTab) tab).stop()));
	}

	public void setVisible(boolean visible) {
		canvas.setVisible(visible);
	}

	private void addTab() {
		ArrayList<DeviceDescriptor> connected = new ArrayList<>();
		for (IDevice device : SmartDevelopmentBridge.getBridge().getDevices()) {
			DeviceDescriptor descriptor = new DeviceDescriptor(device.getSerialNumber(), device);
			descriptor.setDeviceType(device.isEmulator() ? DeviceType.LOCAL_EMULATOR : DeviceType.LOCAL_DEVICE);
			connected.add(descriptor);
		}
		if (connected.isEmpty()) {
			new Alert(Alert.AlertType.INFORMATION, Messages.Device_Table_Empty_Message).showAndWait();
			return;
		}
		Collections.sort(connected);
		CustomLogTabInfo info = new CustomLogTabDialog(connected).showAndWait();
		if (info == null) {
			return;
		}
		LogTab tab = new LogTab(info.getTabName(), info.getTabDevice());
		tab.setOnCloseRequest(e -> {
			if (tabPane.getTabs().size() == 1) {
				e.consume();
				new Alert(Alert.AlertType.INFORMATION, Messages.FileDialog_Delete_ALL_Log_Tabs_Impossible_Message)
						.showAndWait();
			}
		});
		tab.setOnClosed(e -> tab.stop());
		tabPane.getTabs().add(tab);
		tabPane.getSelectionModel().select(tab);
	}
}
