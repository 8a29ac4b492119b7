package org.ixvanix.common.rest.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.rest.TestPlugin;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.ParamStyle;
import org.ixvanix.common.rest.model.schema.Resource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestParamDialogTest {

	@TempDir
	File repository;

	@Test
	void theParameterGoesToTheParentShownInTheCombo() {
		TestPlugin.start(repository);
		Shell shell = new Shell();
		try {
			Method withoutId = new Method();
			Resource pets = new Resource();
			pets.setPath("pets");
			RestParamDialog dialog = new RestParamDialog(shell, new IRestUiModel[] { withoutId, pets });
			dialog.setBlockOnOpen(false);
			dialog.open();
			dialog.okPressed();
			assertSame(pets, dialog.getParam().getParent());
			assertEquals(ParamStyle.QUERY, dialog.getParam().getStyle());
		} finally {
			shell.dispose();
		}
	}
}
