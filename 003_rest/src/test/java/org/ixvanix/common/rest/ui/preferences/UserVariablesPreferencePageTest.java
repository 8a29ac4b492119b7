package org.ixvanix.common.rest.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.ixvanix.common.rest.TestPlugin;
import org.ixvanix.common.rest.util.StringUtil;
import org.ixvanix.common.rest.util.VariableNameProcessor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The variables page stores its table rows in the form the engine's variable lookup reads.
 */
class UserVariablesPreferencePageTest {

	@TempDir
	File repository;

	@Test
	void tableRowsAreTheVariablesTheEngineReads() {
		TestPlugin.start(repository);
		TestPlugin.STORE.setValue("PREF_KEY_USER_VARIABLES_PROFILE", "Default|dev|");
		TestPlugin.STORE.setValue("PREF_KEY_USER_VARIABLES_SELECTED_PROFILE", "dev");
		TestPlugin.STORE.setValue("PREF_KEY_USER_VARIABLES.dev", "host=h|");
		Shell shell = new Shell();
		try {
			UserVariablesPreferencePage page = new UserVariablesPreferencePage();
			page.createControl(shell);
			Table table = page.getTable();
			assertEquals("h", table.getItem(0).getText(1));
			new TableItem(table, SWT.NONE).setText(new String[] { "port", "8080" });
			new TableItem(table, SWT.NONE).setText(new String[] { "empty", "" });
			page.performOk();

			Map<String, NameValuePair> variables = StringUtil.getActiveProfileVariablesMap();
			assertEquals("[host, port, empty]", variables.keySet().toString());
			assertEquals("8080", variables.get("port").getValue());
			assertEquals("", variables.get("empty").getValue());
			new VariableNameProcessor(); // a value field's content assist reads the same variables
			assertEquals("Default|dev|", TestPlugin.STORE.getString("PREF_KEY_USER_VARIABLES_PROFILE"));
		} finally {
			shell.dispose();
		}
	}
}
