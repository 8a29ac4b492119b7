/*
 * Holds one device's fixed, non-null duid, an optional display name and the profile names linked
 * to it. Profile names added one at a time keep insertion order, skipping nulls and duplicates.
 */
package org.ixvanix.common.cert.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixvanix.common.util.Assert;

public class DeviceInfo {
	private final String duid;
	private String deviceName;
	private List<String> profileNames = new ArrayList<String>();

	public DeviceInfo(String duid) {
		this(duid, null);
	}

	public DeviceInfo(String duid, String deviceName) {
		this(duid, deviceName, null);
	}

	public DeviceInfo(String duid, String deviceName, String profileName) {
		Assert.notNull(duid);
		this.duid = duid;
		this.deviceName = deviceName;
		// A null profileName leaves the list empty, so the one- and two-argument constructors
		// start with no profiles.
		addProfileName(profileName);
	}

	public String getDuid() {
		return duid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String[] getProfileNames() {
		// Returns a new array each call, so changing it does not change the stored list.
		return profileNames.toArray(new String[] {});
	}

	public void addProfileName(String profileName) {
		if (profileName != null && profileNames.contains(profileName) == false) {
			profileNames.add(profileName);
		}
	}

	public void removeProfileName(String profileName) {
		profileNames.remove(profileName);
	}

	public void clearProfileNames() {
		profileNames.clear();
	}

	/**
	 * Unlike addProfileName, the array is taken as is, replacing the old list without filtering.
	 */
	public void setProfileNames(String[] profileNames) {
		// copied into a modifiable list so that add/remove/clear keep working
		this.profileNames = new ArrayList<String>(Arrays.asList(profileNames));
	}

}
