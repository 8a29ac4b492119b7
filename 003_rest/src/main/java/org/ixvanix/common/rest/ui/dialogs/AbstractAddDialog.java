package org.ixvanix.common.rest.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract class of dialog that add some object
 *
 * @param <T> type of object result
 */
public abstract class AbstractAddDialog<T> extends Dialog {
	private Shell shell;
	protected Button btnOk;
	protected Button btnCancel;

	private T result;

	/**
	 * list including text of mandatory field
	 */
	private List<Text> textControlList = new ArrayList<Text>();

	/**
	 * Constructor method for this class
	 *
	 * @param parent parent shell
	 * @param title dialog title
	 */
	public AbstractAddDialog(Shell parent, String title) {
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, title);
	}

	/**
	 * Constructor method for this class
	 *
	 * @param parent parent shell
	 * @param style widget style
	 * @param title dialog title
	 */
	public AbstractAddDialog(Shell parent, int style, String title) {
		super(parent, style);
		setText(title);
	}

	/**
	 * Open method to display this dialog
	 *
	 * @return T result Object
	 */
	public T open() {
		shell = createShell();
		createControl(shell);
		initData();

		Shell parent = getParent();
		Rectangle rect = parent.getBounds();
		Point size = shell.getSize();
		int x = rect.x + rect.width / 2 - size.x / 2;
		int y = rect.y + rect.height / 2 - size.y / 2;
		shell.setLocation(new Point(x, y));

		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Method to do any initial procedure before open dialog
	 */
	protected void initData() {
		// Method to do any data initial procedure before open dialog
	}

	/**
	 * Method to create Shell
	 *
	 * @return Shell
	 */
	protected Shell createShell() {
		Shell shell = new Shell(getParent(), getStyle());
		shell.setText(getText());
		shell.setLayout(new GridLayout(3, false));
		return shell;
	}

	/**
	 * Method to create all controls in this dialog
	 *
	 * @param shell
	 */
	protected void createControl(Shell shell) {
		/* WHOLE DIALOG */
		createContents(shell);
		createButtonGroup(shell);
		this.getFirstFocusControl().setFocus(); // set focus for the first
		shell.pack();
	}

	/**
	 * Method to create Ok, Cancel button
	 *
	 * @param shell
	 */
	protected void createButtonGroup(Shell shell) {
		Composite composite = new Composite(shell, SWT.NONE);
		GridData data = new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1);
		composite.setLayoutData(data);
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = 15;
		composite.setLayout(layout);

		btnOk = new Button(composite, SWT.NONE);
		btnOk.setText("OK");
		btnOk.setEnabled(false);
		GridData gd = new GridData();
		gd.widthHint = 80;
		btnOk.setLayoutData(gd);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});

		btnCancel = new Button(composite, SWT.NONE);
		btnCancel.setText("Cancel");
		gd = new GridData();
		gd.widthHint = 80;
		btnCancel.setLayoutData(gd);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});

	}

	/**
	 * Method to perform any action before 'Ok' button is pressed
	 */
	protected void okButtonPressed() {
		updateResult();
		close();
	}

	/**
	 * Method to perform any action before 'Cancel' button is pressed
	 */
	protected void cancelButtonPressed() {
		result = null;
		close();
	}

	/**
	 * Method to create a separator with custom horizontal span
	 *
	 * @param parent Composite: parent Composite
	 * @param horizontalSpan int: horizontal span to set.
	 */
	protected void createSeparator(Composite parent, int horizontalSpan) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = horizontalSpan;
		separator.setLayoutData(gridData);
	}

	/**
	 * Method to create Text
	 *
	 * @param parent parent Composite
	 * @param style widget style
	 * @param width Text's width
	 * @param height Text's height
	 * @param isMandatory is mandatory field or not
	 * @param horizontalSpan horizontal span to setHorizontalSpan
	 * @return Text
	 */
	protected Text createText(Composite parent, int style, int width, int height, boolean isMandatory,
			int horizontalSpan) {
		final Text text = new Text(parent, style);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = width;
		if (height > 0) {
			gd.heightHint = height;
		}
		gd.horizontalSpan = horizontalSpan;
		text.setLayoutData(gd);

		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				text.selectAll();
			}
		});

		if (isMandatory) {
			text.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					updateOkButtonState();
				}
			});
			textControlList.add(text);
		}
		return text;
	}

	protected List<Text> getMandatoryList() {
		return textControlList;
	}

	/**
	 * Add a text field to mandatory field list
	 *
	 * @param text Text
	 */
	protected void addToMandatoryList(Text text) {
		textControlList.add(text);
	}

	/**
	 * Remove a text field from mandatory field list
	 *
	 * @param text Text
	 */
	protected void removeFromMandatoryList(Text text) {
		textControlList.remove(text);
	}

	/**
	 * Method to create Text with specific width
	 *
	 * @param parent parent Composite
	 * @param width Text's width
	 * @param isMandatory is mandatory field or not
	 * @param horizontalSpan horizontal span to setHorizontalSpan
	 * @return Text
	 */
	protected Text createText(Composite parent, int width, boolean isMandatory, int horizontalSpan) {
		return createText(parent, SWT.BORDER, width, 0, isMandatory, horizontalSpan);
	}

	/**
	 * Method to create Text with specific width
	 *
	 * @param parent parent Composite
	 * @param width Text's width
	 * @param isMandatory is mandatory field or not
	 * @return Text
	 */
	protected Text createText(Composite parent, int width, boolean isMandatory) {
		return createText(parent, width, isMandatory, 2);
	}

	/**
	 * Update Ok button enabled/disabled condition
	 *
	 * @return value to control 'Ok' button enabled/disabled
	 */
	public boolean updateOkButtonState() {
		boolean enabled = validate();
		btnOk.setEnabled(enabled);
		return enabled;
	}

	/**
	 * Method validating input data before activating 'Ok' button
	 *
	 * @return true: valid input data, false: otherwise
	 */
	protected boolean validate() {
		boolean enabled = true;
		for (int i = 0; i < textControlList.size(); i++) {
			Text text = textControlList.get(i);
			String str = text.getText().trim();
			if (str.length() == 0) {
				enabled = false;
				// no need to validate remain cases.
				break;
			}
		}
		return enabled;
	}

	/**
	 * Method to close this dialog
	 */
	public void close() {
		shell.close();
	}

	/**
	 * Method to create controls for this dialog
	 *
	 * @param shell
	 */
	protected abstract void createContents(Shell shell);

	/**
	 * Method to create the result object
	 *
	 * @return created object
	 */
	protected abstract T makeResult();

	/**
	 * Method to get the first focused control
	 *
	 * @return first focused control
	 */
	protected abstract Control getFirstFocusControl();

	/**
	 * Method to update the result object
	 */
	public void updateResult() {
		result = makeResult();
	}

	/**
	 * Method to get Ok button
	 *
	 * @return Ok button
	 */
	public Button getBtnOk() {
		return btnOk;
	}

	/**
	 * Method to get Cancel button
	 *
	 * @return Cancel button
	 */
	public Button getBtnCancel() {
		return btnCancel;
	}

}
