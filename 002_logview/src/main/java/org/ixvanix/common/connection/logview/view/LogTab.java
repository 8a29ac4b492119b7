package org.ixvanix.common.connection.logview.view;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.control.Tab;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.ixvanix.common.connection.logview.controller.LogTabToolBarController;
import org.ixvanix.common.connection.logview.model.Log;
import org.ixvanix.common.connection.logview.model.LogModel;
import org.ixvanix.common.connection.logview.service.DeviceDescriptor;
import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.slf4j.LoggerFactory;

/**
 * The tab of one device's log: its toolbar over the log table. A reader thread runs the device's
 * log command and hands the entries to the JavaFX thread, where the model keeps them and the table
 * shows the matching ones, following the newest unless scroll lock is on.
 */
public class LogTab extends Tab {

	public static final String LABEL_TIME = Messages.Log_Tab_Label_Time;
	public static final String LABEL_LEVEL = Messages.Log_Tab_Label_Level;
	public static final String LABEL_PID = Messages.Log_Tab_Label_Pid;
	public static final String LABEL_TID = Messages.Log_Tab_Label_Tid;
	public static final String LABEL_TAG = Messages.Log_Tab_Label_Tag;
	public static final String LABEL_MESSAGE = Messages.Log_Tab_Label_Message;

	static final String LOG_COMMAND = "dlogutil -v threadtime";

	private final DeviceDescriptor device;
	private final LogModel model = new LogModel();
	private final LogTableView table = new LogTableView(model);
	private final LogTabToolBarController controller = new LogTabToolBarController(model);
	private final ConcurrentLinkedQueue<Log> incoming = new ConcurrentLinkedQueue<>();
	private final AtomicBoolean drainPosted = new AtomicBoolean();
	private volatile boolean stopped;
	private boolean scrollLock;

	public LogTab(String name, DeviceDescriptor device) {
		super(name);
		this.device = device;

		LogTabToolBar toolBar = new LogTabToolBar();
		toolBar.addMessageTextFieldChangedEventListener((o, old, text) -> controller.changeMessageFilter(text));
		toolBar.addEditTabButtonClickedEventHandler(e -> {
			String newName = controller.getNewTabName(getText(), device);
			if (newName != null) {
				setText(newName);
			}
		});
		toolBar.addClearLogButtonClickedEventHandler(e -> {
			controller.clearLog();
			table.getItems().clear();
		});
		toolBar.addExportLogButtonClickedEventHandler(e -> controller.exportLogToFile(getText()));
		toolBar.addScrollLockButtonClickedEventHandler(e -> scrollLock = !scrollLock);
		model.addModelChangedListener(matcher -> show(model.getMatchedLogs(), true));

		VBox.setVgrow(table, Priority.ALWAYS);
		setContent(new VBox(toolBar, table));

		Thread reader = new Thread(this::read, "log of " + device.getSerialId());
		reader.setDaemon(true);
		reader.start();
	}

	/** The default name of a tab of the device: its serial. */
	public static String generateDefaultTabName(DeviceDescriptor device) {
		return device.getSerialId();
	}

	public DeviceDescriptor getDevice() {
		return device;
	}

	LogModel getModel() {
		return model;
	}

	/** Stops reading the device's log. */
	public void stop() {
		stopped = true;
	}

	private void read() {
		try {
			device.getIDevice().executeShellCommand(LOG_COMMAND, new IShellOutputReceiver() {
				@Override
				public void processLine(String line) {
					Log log = Log.parse(line);
					if (log != null) {
						incoming.add(log);
						if (drainPosted.compareAndSet(false, true)) {
							Platform.runLater(LogTab.this::drain);
						}
					}
				}

				@Override
				public boolean isCancelled() {
					return stopped;
				}
			});
		} catch (IOException e) {
			LoggerFactory.getLogger(LogTab.class).error("reading the log of " + device.getSerialId(), e);
		}
	}

	private void drain() {
		drainPosted.set(false);
		List<Log> matched = new ArrayList<>();
		for (Log log = incoming.poll(); log != null; log = incoming.poll()) {
			if (model.addLog(log)) {
				matched.add(log);
			}
		}
		show(matched, false);
	}

	private void show(List<Log> logs, boolean replace) {
		List<LogItem> items = new ArrayList<>();
		for (Log log : logs) {
			items.add(new LogItem(log));
		}
		if (replace) {
			table.getItems().setAll(items);
		} else {
			table.getItems().addAll(items);
		}
		if (!scrollLock && !table.getItems().isEmpty()) {
			table.scrollTo(table.getItems().size() - 1);
		}
	}
}
