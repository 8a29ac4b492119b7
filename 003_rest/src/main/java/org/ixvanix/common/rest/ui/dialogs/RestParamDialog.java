/*
 * Builds a single Param from a JFace form with a parent picker, name, default value, style, type
 * and a required checkbox. The constructor drops Resources and null entries from the candidate
 * parents. createDialogArea then keeps only the models that have a displayable name, so a combo
 * index is also an index into parentList. Ok stays disabled until a name is typed. okPressed
 * copies the widgets into a new Param before the dialog closes, and getParam returns it
 * afterwards.
 */
package org.ixvanix.common.rest.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.ParamStyle;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.util.StringUtil;

/**
 * Dialog for REST parameter modeling
 * 
 */
public class RestParamDialog extends Dialog {

	/**
	 * After createDialogArea this holds exactly the models listed in comboParent, in the same
	 * order.
	 */
	private List<IRestUiModel> parentList;
	private Text txtName, txtValue;
	private Combo comboParent, comboStyle, comboType;
	private Button btnRequired;

	/**
	 * This stays null until Ok is pressed, so after Cancel getParam returns null.
	 */
	private Param param = null;
	/**
	 * The checkbox flips this value on each selection instead of it being read from the box; it
	 * starts false to match the unchecked box.
	 */
	public boolean isRequired = false;

	/**
	 * The for-each needs a non-null array. Resources entries are skipped first, and null entries
	 * fail the second check.
	 */
	protected RestParamDialog(Shell parentShell, IRestUiModel[] modelList) {
		super(parentShell);
		this.parentList = new ArrayList<IRestUiModel>();

		for (IRestUiModel model : modelList) {
			if (model instanceof Resources) {
				continue;
			}
			if (null != model) {
				this.parentList.add(model);
			}
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(RestUIMessages.UI_ADD_PARAM);
		// The minimum size is half of RestDialog's width and height.
		newShell.setMinimumSize(RestDialog.WIDTH / 2, RestDialog.HEIGHT / 2);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label parentLabel = new Label(composite, SWT.NONE);
		parentLabel.setText(RestDialog.tableHeader[0]); // Parent
		// If nothing survived the constructor's filter, no combo is created, comboParent stays
		// null, and an error label takes the second column instead.
		if (this.parentList.size() > 0) {
			comboParent = new Combo(composite, SWT.READ_ONLY);
			comboParent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			List<IRestUiModel> shown = new ArrayList<IRestUiModel>(); // the models in combo order
			for (IRestUiModel model : this.parentList) {
				// Only Application, Resource and Method supply a name; any other type keeps null,
				// and the model is dropped if StringUtil.isEmpty rejects its name.
				String name = null;
				if (model instanceof Application) {
					name = ((Application) model).getTitle();
				} else if (model instanceof Resource) {
					name = ((Resource) model).getPath();
				} else if (model instanceof Method) {
					name = ((Method) model).getId();
				}
				if (!StringUtil.isEmpty(name)) {
					comboParent.add(name);
					shown.add(model);
				}
			}
			// With the models [Application titled "", Resource "/users"], the combo shows only
			// "/users" at index 0 and parentList becomes [Resource], so the indexes stay aligned.
			this.parentList = shown;
			// If every name was rejected the combo is empty, and SWT ignores this out-of-range
			// select. The selection index then stays -1 and setParam sets no parent.
			comboParent.select(0);
		} else {
			Label labelError = new Label(composite, SWT.NONE);
			labelError.setText(RestUIMessages.UI_ERR_PARAM_PARENT_REQUIRED);
		}

		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(RestDialog.tableHeader[1]); // Name
		txtName = new Text(composite, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// The Ok button may not exist yet, because JFace creates the button bar after the
				// dialog area.
				if (null != txtName) {
					Button button = getButton(IDialogConstants.OK_ID);
					if (null != button && !button.isDisposed()) {
						button.setEnabled(!StringUtil.isEmpty(txtName.getText()));
					}
				}
			}
		});

		Label valueLabel = new Label(composite, SWT.NONE);
		valueLabel.setText(RestDialog.tableHeader[2]); // Value
		txtValue = new Text(composite, SWT.BORDER);
		txtValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		org.ixvanix.common.rest.util.StringUtil.supportContentAssist(txtValue);

		Label styleLabel = new Label(composite, SWT.NONE);
		styleLabel.setText(RestDialog.tableHeader[3]); // Style
		comboStyle = RestDialog.makeCombo(composite,
				IRestUIConstants.DEFAULT_PARAM_STYLE_ITEMS);
		comboStyle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboStyle.setText(IRestUIConstants.DEFAULT_PARAM_STYLE_QUERY); // query is default style

		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText(RestDialog.tableHeader[4]); // Type
		// Type has no preset, so unless the user picks an item, setParam finds index -1 and leaves
		// the type unset.
		comboType = RestDialog.makeCombo(composite,
				IRestUIConstants.DEFAULT_PARAM_TYPE_ITEMS);
		comboType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label requiredLabel = new Label(composite, SWT.NONE);
		requiredLabel.setText(RestDialog.tableHeader[5]); // Required
		btnRequired = new Button(composite, SWT.CHECK);
		btnRequired.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A checkbox fires one selection for each click, so flipping here follows the
				// box's checked state.
				isRequired = !isRequired;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		return container;
	}

	/**
	 * Reads every control into a fresh Param. It must run while the widgets still exist, which is
	 * why okPressed calls it before super.okPressed closes the dialog.
	 */
	private void setParam() {
		this.param = new Param();
		this.param.setName(this.txtName.getText());
		this.param.setDefault(this.txtValue.getText());

		// no parent combo exists when there is no possible parent
		int parentIndex = (comboParent != null) ? comboParent.getSelectionIndex() : -1;
		if (0 <= parentIndex) {
			IRestUiModel parent = parentList.get(parentIndex);
			this.param.setParent(parent);
		}
		int styleIndex = comboStyle.getSelectionIndex();
		// The index is looked up in DEFAULT_PARAM_STYLE_ITEMS, which is correct only if the combo
		// lists those items in the same order. Index -1 leaves the style unset.
		if (0 <= styleIndex) {
			ParamStyle style = ParamStyle
					.fromValue(IRestUIConstants.DEFAULT_PARAM_STYLE_ITEMS[styleIndex]);
			this.param.setStyle(style);
		}
		int typeIndex = comboType.getSelectionIndex();
		if (0 <= typeIndex) {
			// QName.valueOf accepts either "{namespace}local" or a plain local name.
			QName qName = QName
					.valueOf(IRestUIConstants.DEFAULT_PARAM_TYPE_ITEMS[typeIndex]);
			this.param.setType(qName);
		}

		this.param.setRequired(this.isRequired);
	}

	@Override
	protected void okPressed() {
		setParam();
		super.okPressed();
	}

	public Param getParam() {
		return this.param;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Ok starts disabled; the name field's listener enables it once the name is non-empty.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, true);
	}

}
