/*
 * Holds the tab name and device chosen in the custom log tab dialog; the package-private
 * constructor means only code in this package can create instances.
 */
package org.ixvanix.common.connection.logview.dialog;

import org.ixvanix.common.connection.logview.service.DeviceDescriptor;

public class CustomLogTabInfo {
	
	// mandatory values for user input
	private String tabName;
	private DeviceDescriptor tabDevice;
	
	CustomLogTabInfo(String name, DeviceDescriptor device){
		this.tabName = name;
		this.tabDevice = device;
	}
	
	public String getTabName(){
		return tabName;
	}
	
	public DeviceDescriptor getTabDevice(){
		return tabDevice;
	}
	
}
