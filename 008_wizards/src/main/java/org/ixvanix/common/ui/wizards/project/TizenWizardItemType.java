package org.ixvanix.common.ui.wizards.project;

import org.ixvanix.common.ui.wizards.TizenTemplateTabType;

/**
 * What a template page offers, and the kind of sample record it lists.
 */
public enum TizenWizardItemType {
	ONLINE_SAMPLE(TizenTemplateTabType.ONLINE_SAMPLE);

	private final TizenTemplateTabType tabType;

	TizenWizardItemType(TizenTemplateTabType tabType) {
		this.tabType = tabType;
	}

	public TizenTemplateTabType getTabType() {
		return tabType;
	}
}
