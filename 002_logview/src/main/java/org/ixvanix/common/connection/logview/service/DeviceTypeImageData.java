/*
 * Picks four icon kinds (normal, selected, hover and tooltip) for a device type and resolves each
 * to an Image on request through Images.get. Remote devices and remote emulators share one icon
 * set, and local emulators and local devices each get their own. setDeviceType only stores the
 * type and does not pick icons again, so after it the icons still reflect the type given to the
 * constructor or the last setDeviceTypeIconData call.
 */
package org.ixvanix.common.connection.logview.service;

import javafx.scene.image.Image;

import org.ixvanix.common.connection.logview.resources.ImageKind;
import org.ixvanix.common.connection.logview.resources.Images;

/**
 * DeviceTypeImageData
 */
public class DeviceTypeImageData {
	private DeviceType deviceType;	
	private ImageKind icon;
    private ImageKind selectedIcon;
    private ImageKind overIcon;
    private ImageKind tooltipIcon;
	
	public DeviceTypeImageData(DeviceType deviceType) {
		this.deviceType = deviceType;
		setDeviceTypeIconData(deviceType);
	}
	
	/**
	 * A null type throws at isRemoteDevice, so the constructor needs a non-null type.
	 */
	public void setDeviceTypeIconData(DeviceType deviceType) {
		// Remote is tested first, so REMOTE_EMULATOR gets the remote device icons, not the
		// emulator ones.
		if(deviceType.isRemoteDevice()) {
			setIcon(ImageKind.ICON_TYPE_REMOTE_DEVICE_NOR);
		    setSelectedIcon(ImageKind.ICON_TYPE_REMOTE_DEVICE_SEL);
		    setOverIcon(ImageKind.ICON_TYPE_REMOTE_DEVICE_OVER);
		    setTooltipIcon(ImageKind.ICON_TYPE_REMOTE_DEVICE_TOOLTIP);			
		} else {
			if(deviceType.isEmulator()) {
				setIcon(ImageKind.ICON_TYPE_LOCAL_EMULATOR_NOR);
			    setSelectedIcon(ImageKind.ICON_TYPE_LOCAL_EMULATOR_SEL);
			    setOverIcon(ImageKind.ICON_TYPE_LOCAL_EMULATOR_OVER);
			    setTooltipIcon(ImageKind.ICON_TYPE_LOCAL_EMULATOR_TOOLTIP);			
			} else {
				// Reached only by LOCAL_DEVICE, the one kind that is neither remote nor an
				// emulator.
				setIcon(ImageKind.ICON_TYPE_LOCAL_DEVICE_NOR);
			    setSelectedIcon(ImageKind.ICON_TYPE_LOCAL_DEVICE_SEL);
			    setOverIcon(ImageKind.ICON_TYPE_LOCAL_DEVICE_OVER);
			    setTooltipIcon(ImageKind.ICON_TYPE_LOCAL_DEVICE_TOOLTIP);
			}
		}
	}
	
	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public Image getIcon() {
		return Images.get(icon);
	}

	/**
	 * Package-private, unlike the selected and hover setters, so only this package can replace the
	 * normal and tooltip icons.
	 */
	void setIcon(ImageKind icon) {
		this.icon = icon;
	}	
	
	public Image getTooltipIcon() {
		// Only the tooltip getter guards against an unset kind; the other getters pass their field
		// straight to Images.get.
		if(this.tooltipIcon == null) {
			return null;
		} else {
			return Images.get(tooltipIcon);
		}
	}

	void setTooltipIcon(ImageKind tooltipIcon) {
		this.tooltipIcon = tooltipIcon;
	}

	public Image getSelectedIcon() {
		return Images.get(selectedIcon);
	}

	public void setSelectedIcon(ImageKind selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public Image getOverIcon() {
		return Images.get(overIcon);
	}

	public void setOverIcon(ImageKind overIcon) {
		this.overIcon = overIcon;
	}
	

}
