package org.ixvanix.common.connection.logview.controller;

import org.ixvanix.common.connection.logview.resources.ImageKind;

/**
 * The filter toggle in a column header, selected while its popup is open; its icon shows whether
 * the column filters the logs.
 */
public class FilterButton extends ImageButton {

	public FilterButton() {
		super(ImageKind.ICON_LOGVIEW_FILTER_NOR, ImageKind.ICON_LOGVIEW_FILTER_OVER,
				ImageKind.ICON_LOGVIEW_FILTER_DIM, ImageKind.ICON_LOGVIEW_FILTER_SEL);
	}

	public void changeIcon(boolean filtered) {
		if (filtered) {
			changeIcons(ImageKind.ICON_LOGVIEW_FILTERED_NOR, ImageKind.ICON_LOGVIEW_FILTERED_OVER,
					ImageKind.ICON_LOGVIEW_FILTERED_DIM, ImageKind.ICON_LOGVIEW_FILTERED_SEL);
		} else {
			changeIcons(ImageKind.ICON_LOGVIEW_FILTER_NOR, ImageKind.ICON_LOGVIEW_FILTER_OVER,
					ImageKind.ICON_LOGVIEW_FILTER_DIM, ImageKind.ICON_LOGVIEW_FILTER_SEL);
		}
	}
}
