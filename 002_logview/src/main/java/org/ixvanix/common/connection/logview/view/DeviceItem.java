/*
 * Wraps a DeviceDescriptor as a table row of JavaFX properties: name, platform, port and connect
 * state, plus row state and icon data. setValue copies the descriptor's fields into the properties
 * and keeps the descriptor, which getProfile reads live. The constructor also builds
 * DeviceTypeImageData from the descriptor's type. equals, hashCode and toString all rest on the
 * port text, which is the serial or "" when the serial is null.
 */
package org.ixvanix.common.connection.logview.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import org.ixvanix.common.connection.logview.resources.ROW_STATE;
import org.ixvanix.common.connection.logview.service.DeviceDescriptor;
import org.ixvanix.common.connection.logview.service.DeviceType;
import org.ixvanix.common.connection.logview.service.DeviceTypeImageData;

/***************************************************
 *                                                 *
 * Review for data bind and property value setting *
 * Instead of using observable array list, use JFX *
 *                                                 *
 ***************************************************/
public class DeviceItem implements Cloneable {

    private final SimpleStringProperty name = new SimpleStringProperty("");
    private final SimpleStringProperty platform = new SimpleStringProperty("");
    private final SimpleStringProperty port = new SimpleStringProperty("");
    private final SimpleStringProperty connect = new SimpleStringProperty("");
    private final SimpleObjectProperty<ROW_STATE> rowState = new SimpleObjectProperty<ROW_STATE>(ROW_STATE.NORMAL);
    private DeviceDescriptor deviceDesc = null;
    private DeviceTypeImageData deviceTypeImageData = null;
    private DeviceType deviceType = null;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceItem)) {
            return false;
        }

        DeviceItem item = (DeviceItem) obj;

        // Two items with the same serial are equal even if their name, state or type differ.
        if (!this.port.get().equals(item.getPort())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; because setValue can change the port, an item held in a hash set
        // or map must not be given a different serial.
        return port.get().hashCode();
    }

    @Override
    public String toString() {
        return port.get();
    }

    /**
     * Needs a non-null descriptor with a non-null state type (for name()) and a non-null device
     * type (for the icon lookup), or it throws.
     */
    public DeviceItem(DeviceDescriptor deviceInfo) {
        setValue(deviceInfo);
        setProfileImageData(deviceInfo.getDeviceType());
    }

    public void setValue(DeviceDescriptor deviceInfo) {
        deviceDesc = deviceInfo;
        name.set(deviceInfo.getDeviceName());
        platform.set(deviceInfo.getPlatformName());
        // Mapping null to "" keeps equals, hashCode and toString from ever seeing null.
        port.set(deviceInfo.getSerialId() == null ? "" : deviceInfo.getSerialId());
        // Stores the enum constant name, e.g. "ONLINE", not the lowercase typeName.
        connect.set(deviceInfo.getDeviceStateType().name());
        // The icon data is not rebuilt here, so after a type change call setProfileImageData to
        // refresh the icons.
        deviceType = deviceInfo.getDeviceType();
    }

    public SimpleStringProperty connectProperty() {
        return connect;
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    public SimpleStringProperty platformProperty() {
        return platform;
    }

    public String getConnect() {
        return connect.get();
    }

    public String getName() {
        return name.get();
    }

    public String getPlatform() {
        return platform.get();
    }

    public String getPort() {
        return port.get();
    }

    /**
     * Returns the property itself, not its value, so callers can bind to or listen on it.
     */
    public SimpleObjectProperty<ROW_STATE> getRowState() {
        return rowState;
    }

    public String getPlatformTooltip() {
        return "platform tool tip";
    }

    public String getProfile() {
        // Read from the descriptor at call time, so it follows later changes to the profile name,
        // unlike the copied name and platform values.
        return deviceDesc.getProfileName();
    }

    public DeviceDescriptor getDeviceDescriptor() {
        return deviceDesc;
    }

    public void setRowState(ROW_STATE state) {
        rowState.set(state);
    }

    public DeviceTypeImageData getDeviceTypeImageData() {
        return deviceTypeImageData;
    }

    public void setProfileImageData(DeviceTypeImageData deviceTypeImageData) {
        this.deviceTypeImageData = deviceTypeImageData;
    }

    public void setProfileImageData(DeviceType deviceType) {
        setProfileImageData(new DeviceTypeImageData(deviceType));
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getDateTooltip() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
        // Formats the time of the call, not any stored modification time, as year, month and day
        // followed by hours and minutes.
        return "Last modified: " + sdf.format(new Date());
    }

    public String getDisplayDeviceName() {
        // A port of "ABC123" and a name of "Phone" give "ABC123 (Phone)"; a null name shows as
        // "(null)".
        return this.getPort() +" (" + this.getName() + ")";
    }

}
