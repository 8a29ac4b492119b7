package org.ixvanix.common.ui.wizards.project.message;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "org.ixvanix.common.ui.wizards.project.message.messages";

	public static String WIZARD_TITLE_SAMPLE;

	public static String PAGE_NAVI_PLATFORM;

	public static String PAGE_NAVI_APP_TYPE;

	public static String PAGE_NAVI_SAMPLE;

	public static String PAGE_NAVI_PROJECT;

	public static String PAGE_NAME_SAMPLE_SELECTION;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
