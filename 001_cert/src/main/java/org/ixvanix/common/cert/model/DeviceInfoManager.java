/*
 * Keeps an in-memory list of DeviceInfo entries, one per duid when added through addDeviceInfo.
 * Reads call initialize first while the initialized flag is false; the base initialize only sets
 * the flag, and setNeedToInitialize clears it so the next read runs it again.
 */
package org.ixvanix.common.cert.model;

import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.util.Assert;

public class DeviceInfoManager {
	private List<DeviceInfo> infoList;
	private boolean initialized;

	public DeviceInfoManager() {
		infoList = new ArrayList<DeviceInfo>();
		initialized = false;
	}

	protected void initialize() {
		initialized = true;
	}

	public void setNeedToInitialize() {
		initialized = false;
	}

	/**
	 * bUpdate forces initialize even when already initialized; the result is a new array in list
	 * order.
	 */
	public DeviceInfo[] getDeviceInfos(boolean bUpdate) {
		if (initialized == false || bUpdate == true) {
			this.initialize();
		}
		return infoList.toArray(new DeviceInfo[] {});
	}

	/**
	 * Returns null for a null or unknown duid; matching is exact string equality.
	 */
	public DeviceInfo getDeviceInfo(String duid) {
		if (!initialized) {
			initialize();
		}

		DeviceInfo deviceInfo = null;
		if (duid != null) {
			for (DeviceInfo info : infoList) {
				if (duid.equals(info.getDuid())) {
					deviceInfo = info;
					break;
				}
			}
		}
		return deviceInfo;
	}

	public void addDeviceInfo(String duid) {
		addDeviceInfo(duid, null);
	}

	public void addDeviceInfo(String duid, String deviceName) {
		addDeviceInfo(duid, deviceName, null);
	}

	/**
	 * An existing entry is removed and appended again, so the latest duid moves to the end; its
	 * name is overwritten, even with null, while old profiles stay. Example: adding (d1, A, p1)
	 * then (d1, null, p2) leaves d1 last, unnamed, with profiles p1 and p2.
	 */
	public void addDeviceInfo(String duid, String deviceName, String profileName) {
		Assert.notNull(duid);

		DeviceInfo deviceInfo = getDeviceInfo(duid);
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(duid, deviceName);
		} else {
			infoList.remove(deviceInfo);
			deviceInfo.setDeviceName(deviceName);
		}
		deviceInfo.addProfileName(profileName);
		infoList.add(deviceInfo);
	}

	public void removeDeviceInfo(String duid) {
		DeviceInfo deviceInfo = getDeviceInfo(duid);
		if (deviceInfo != null) {
			infoList.remove(deviceInfo);
		}
	}

	public void clearDeviceInfos() {
		infoList.clear();
	}
}
