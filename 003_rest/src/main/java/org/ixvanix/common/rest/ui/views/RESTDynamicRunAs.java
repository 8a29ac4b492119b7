package org.ixvanix.common.rest.ui.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.run.RunHistoryManager;
import org.ixvanix.common.rest.ui.RestImageRegistry;

/**
 * The Run As menu: an entry per run history key that runs it again, then Clear History, the run-as
 * command without the key.
 */
public class RESTDynamicRunAs extends CompoundContributionItem implements IWorkbenchContribution {

	/** The run-as command's parameter: the history key to run. */
	public static final String RUNAS_PARAM_KEY = "org.ixvanix.common.rest.commands.runAs.key"; //$NON-NLS-1$

	private static final String RUNAS_COMMAND = "org.ixvanix.common.rest.commands.runAs"; //$NON-NLS-1$

	private IServiceLocator serviceLocator;

	@Override
	public void initialize(IServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		List<IContributionItem> items = new ArrayList<IContributionItem>();
		for (String key : RunHistoryManager.getInstance().getRunHistories().keySet()) {
			items.add(item(key, Collections.singletonMap(RUNAS_PARAM_KEY, key)));
		}
		items.add(new Separator());
		items.add(item(RestUIMessages.UI_CLEAR_HISTORY, null));
		return items.toArray(new IContributionItem[0]);
	}

	private IContributionItem item(String label, Map<String, String> parameters) {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(serviceLocator, null,
				RUNAS_COMMAND, CommandContributionItem.STYLE_PUSH);
		parameter.label = label;
		parameter.parameters = parameters;
		parameter.icon = parameters != null ? RestImageRegistry.IMG_DESC_RUN : null;
		return new CommandContributionItem(parameter);
	}
}
