/*
 * Holds the identity and display data of one device, keyed by a serial string, together with a
 * live IDevice handle that may arrive after the descriptor is built. A thread can block in
 * getIDevice(true, ms) while another thread stores the handle with setIDevice and then calls
 * notifyIDeviceCreated to wake it. The handle must be stored before the notify, since the woken
 * waiter simply returns whatever the field holds. compareTo orders descriptors by device type
 * group alone: local devices, then local emulators, then remote kinds, with an unset type ahead of
 * all.
 */
package org.ixvanix.common.connection.logview.service;

import org.apache.logging.log4j.LogManager;
import org.ixvanix.sdblib.IDevice;

/**
 * Device Descriptor used in managing device state
 */
public class DeviceDescriptor implements Comparable<DeviceDescriptor> {
	private DeviceType deviceType;
	private DeviceStateType deviceState;
	private IDevice device;
	private String serialId;
	private String descriptorName;
	private String tooltipName;
	private String deviceName;
	private String platformName;
	private String resolution;	
	/**
	 * Kept apart from deviceState: setting one never updates the other.
	 */
	private String deviceStateName; 
	private String profileName;

	/**
	 * Only the serial is set here; every other field stays null until its setter runs.
	 */
	public DeviceDescriptor(String deviceSerial) {
		this.serialId = deviceSerial;
	}

	public DeviceDescriptor(String deviceSerial, String descriptorName) {		
		this(deviceSerial);
		this.descriptorName = descriptorName;
	}


	public DeviceDescriptor(String deviceSerial, IDevice device) {
		this(deviceSerial); 
		this.device = device;
	}

	public void setIDevice(IDevice device) {
		this.device = device;		
	}

	public IDevice getIDevice() {
		return device;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	@Override
	public int compareTo(DeviceDescriptor other) {
		// Descriptors in the same group compare as 0 whatever their serials, e.g. two LOCAL_DEVICE
		// entries; only a stable sort keeps their input order. A null other throws on
		// other.deviceType.
		return Integer.compare(getItemGroup(this.deviceType), getItemGroup(other.deviceType));
	}

	/**
	 * Maps LOCAL_DEVICE to 1, LOCAL_EMULATOR to 2, and both remote kinds to 3, so ascending order
	 * puts physical local devices first.
	 */
	private int getItemGroup(DeviceType deviceType) {
		if(deviceType == DeviceType.LOCAL_DEVICE) {
			return 1;
		}

		if(deviceType == DeviceType.LOCAL_EMULATOR) {
			return 2;
		}

		if(deviceType == DeviceType.REMOTE_DEVICE |
				deviceType == DeviceType.REMOTE_EMULATOR) {
			return 3;
		}

		// A null type lands here, so descriptors with no type yet sort before local devices.
		return 0;
	}	

	public String getDescriptorName() {
		return descriptorName;
	}

	public void setDescriptorName(String descriptorName) {
		this.descriptorName = descriptorName;
	}

	public DeviceStateType getDeviceStateType() {
		return deviceState;
	}

	public void setDeviceStateType(DeviceStateType deviceState) {
		this.deviceState = deviceState;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void notifyIDeviceCreated() {
		// Wakes at most one thread waiting on this descriptor; if several wait, the rest stay
		// blocked until their timeout. A notify with no waiter is lost, and later callers rely on
		// the field already being set.
		synchronized(this) { this.notify(); }		
	}

	/**
	 * With isThreadSafe, blocks up to waitTimeMillis (0 means until notified) and then returns
	 * whatever device is set. The result can still be null after a timeout or an interrupt. A
	 * device set before the wait starts is returned at once.
	 */
	public IDevice getIDevice(boolean isThreadSafe, int waitTimeMillis) {
		if(isThreadSafe) {
			synchronized(this) {
				try {
					if (this.device == null) {
						// A single wait with no loop, so a spurious wakeup or an early notify also
						// returns, possibly still null.
						this.wait(waitTimeMillis);
					}
				} catch(InterruptedException ie) {
					// The exception is logged and swallowed, and the thread's interrupt status
					// stays cleared, so callers cannot tell an interrupt from a timeout.
					LogManager.getLogger(DeviceDescriptor.class).warn("It is interrupted before main thread invokes: "+ie);
				}
			}
		} else {
			// No lock and no waiting: the field is read as it stands.
			return getIDevice();
		}

		return this.device;
	}

	public String getTooltipName() {
		return tooltipName;
	}

	public void setTooltipName(String tooltipName) {
		this.tooltipName = tooltipName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getDeviceStateName() {
		return deviceStateName;
	}

	public void setDeviceStateName(String deviceStateName) {
		this.deviceStateName = deviceStateName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	
};
