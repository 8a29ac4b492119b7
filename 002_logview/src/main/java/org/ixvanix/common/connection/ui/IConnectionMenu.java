package org.ixvanix.common.connection.ui;

/**
 * An entry of the connection plug-in's device menu: run() acts on the current device
 * (ConnectionPlugin.getCurrentDevice()).
 */
public interface IConnectionMenu {

	void run();
}
