package org.ixvanix.common.cert.ui;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.ixvanix.common.cert.model.DeviceInfo;
import org.ixvanix.common.cert.model.DeviceInfoManager;
import org.ixvanix.common.cert.model.DeviceVersion;
import org.ixvanix.common.cert.model.DuidSelection;
import org.ixvanix.common.cert.model.DuidSelectionEventListener;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;

/**
 * The tray of the distributor and device-profile dialogs: the connected devices with their DUIDs,
 * read when the tray opens. Checking a device selects its DUID (DuidSelection), and the checks
 * follow the selections made elsewhere. With the TV flag it lists the TV devices (DUIDs of the VD
 * version), without it the others; the tray made without the flag lists all.
 */
public class DuidListTray extends DialogTray implements DuidSelectionEventListener {

	private final Boolean bTVMode;
	private final DeviceInfoManager deviceInfoManager = new DeviceInfoManager() {
		@Override
		protected void initialize() {
			super.initialize();
			clearDeviceInfos();
			for (IDevice device : SmartDevelopmentBridge.getBridge().getDevices()) {
				String duid = device.getDUID();
				if (duid != null && (bTVMode == null || bTVMode == duid.startsWith(DeviceVersion.VD.getPrefix()))) {
					addDeviceInfo(duid, device.getSerialNumber());
				}
			}
		}
	};
	private Table table;

	public DuidListTray() {
		bTVMode = null;
	}

	public DuidListTray(boolean bTVMode) {
		this.bTVMode = bTVMode;
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		new Label(composite, SWT.NONE).setText("Connected devices (DUID)");
		table = new Table(composite, SWT.CHECK | SWT.BORDER);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (DeviceInfo info : deviceInfoManager.getDeviceInfos(true)) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(info.getDeviceName() + " : " + info.getDuid());
			item.setData(info.getDuid());
			item.setChecked(DuidSelection.isSelected(info.getDuid()));
		}
		table.addListener(SWT.Selection, event -> {
			if (event.detail == SWT.CHECK) {
				DuidSelection.notify((String) event.item.getData(), ((TableItem) event.item).getChecked());
			}
		});
		DuidSelection.addEventListener(this);
		return composite;
	}

	@Override
	public void changeSelection(String duid, boolean selected) {
		if (table != null && !table.isDisposed()) {
			for (TableItem item : table.getItems()) {
				if (item.getData().equals(duid)) {
					item.setChecked(selected);
				}
			}
		}
	}
}
