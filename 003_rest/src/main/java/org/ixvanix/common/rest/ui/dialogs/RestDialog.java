package org.ixvanix.common.rest.ui.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.Request;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.ui.RestImageRegistry;

/**
 * The dialog of the REST view's add service, add child and modify commands. It shows a field per
 * model: a new service (title, base URI, path, API), the models below the selected node, or copies
 * of the models on the selected node's path; and the table of their parameters. The models it makes
 * are linked as in the tree; the caller stores them.
 */
public class RestDialog extends TitleAreaDialog {

	public static final int OPEN_NEW_SERVICE = 0;
	public static final int OPEN_NEW_CHILD = 1;
	public static final int OPEN_MODIFY = 2;

	public static final int WIDTH = 640;
	public static final int HEIGHT = 560;

	/** The columns of the parameter table, also the labels of the parameter dialog. */
	public static String[] tableHeader = { "Parent", "Name", "Value", "Style", "Type", "Required" };

	private static final int RUN_ID = IDialogConstants.CLIENT_ID + 1;

	private static boolean created;

	private final int openType;
	private final List<IRestUiModel> modelsFromTree = new ArrayList<IRestUiModel>();
	private final List<IRestUiModel> modelsOnDialog = new ArrayList<IRestUiModel>();
	/** The models a new parameter may be added to. */
	private final List<IRestUiModel> paramParents = new ArrayList<IRestUiModel>();
	private final Map<IRestUiModel, Text> texts = new LinkedHashMap<IRestUiModel, Text>();
	private final Map<Method, Combo> methodCombos = new LinkedHashMap<Method, Combo>();
	/** Each parameter of the tree shown, with its edited copy, or null once removed. */
	private final Map<Param, Param> paramsPairs = new LinkedHashMap<Param, Param>();
	private final List<Param> newParams = new ArrayList<Param>();
	private final List<Param> rows = new ArrayList<Param>();
	private TableViewer paramViewer;
	private LocalResourceManager images;
	private boolean run;

	public RestDialog(Shell parentShell, IStructuredSelection selection, int openType) {
		super(parentShell);
		this.openType = openType;
		IRestUiModel first = null;
		if (openType == OPEN_NEW_SERVICE) {
			first = new Application();
		} else {
			IRestUiModel selected = (IRestUiModel) selection.getFirstElement();
			TreePath path = selected.getFullPath();
			for (int i = 0; i < path.getSegmentCount(); i++) {
				modelsFromTree.add((IRestUiModel) path.getSegment(i));
			}
			first = openType == OPEN_NEW_CHILD ? newChild(selected) : null;
		}
		if (openType == OPEN_MODIFY) {
			for (IRestUiModel model : modelsFromTree) {
				modelsOnDialog.add(copyOf(model));
				for (Param param : paramsOf(model)) {
					Param copy = new Param();
					copy.update(param);
					copy.setParent(param.getParent());
					paramsPairs.put(param, copy);
					rows.add(copy);
				}
			}
			paramParents.addAll(modelsFromTree);
		} else {
			for (IRestUiModel model = first; model != null; model = newChild(model)) {
				if (!modelsOnDialog.isEmpty()) {
					modelsOnDialog.get(modelsOnDialog.size() - 1).addChild(model);
				}
				modelsOnDialog.add(model);
			}
			paramParents.addAll(modelsFromTree);
			paramParents.addAll(modelsOnDialog);
		}
	}

	public static boolean isCreated() {
		return created;
	}

	/** @return a read-only combo of the items, so that its text is always one of them */
	public static Combo makeCombo(Composite parent, String[] items) {
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(items);
		return combo;
	}

	private static IRestUiModel newChild(IRestUiModel parent) {
		if (parent instanceof Application) {
			return new Resources();
		} else if (parent instanceof Resources) {
			return new Resource();
		} else if (parent instanceof Resource) {
			Method method = new Method();
			method.setName(IRestUIConstants.DEFAULT_METHOD_GET);
			return method;
		}
		return null;
	}

	private static IRestUiModel copyOf(IRestUiModel model) {
		try {
			return model.getClass().getConstructor().newInstance().update(model);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Param> paramsOf(IRestUiModel model) {
		if (model instanceof Application) {
			return ((Application) model).getParam();
		} else if (model instanceof Resource) {
			return ((Resource) model).getParam();
		} else if (model instanceof Method && ((Method) model).getRequest() != null) {
			return ((Method) model).getRequest().getParam();
		}
		return Collections.emptyList();
	}

	/** @return the field of a model: a title, base URI, path or API id */
	private static String valueOf(IWadlModel model) {
		if (model instanceof Request) {
			model = model.getParent();
		}
		return model instanceof Application ? ((Application) model).getTitle()
				: model instanceof Resources ? ((Resources) model).getBase()
				: model instanceof Resource ? ((Resource) model).getPath()
				: model instanceof Method ? ((Method) model).getId() : null;
	}

	private static void setValue(IRestUiModel model, String value) {
		if (model instanceof Application) {
			((Application) model).setTitle(value);
		} else if (model instanceof Resources) {
			((Resources) model).setBase(value);
		} else if (model instanceof Resource) {
			((Resource) model).setPath(value);
		} else {
			((Method) model).setId(value);
		}
	}

	@Override
	public int open() {
		created = true;
		try {
			return super.open();
		} finally {
			created = false;
		}
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(WIDTH, HEIGHT);
	}

	@Override
	public void create() {
		super.create();
		String title = openType == OPEN_NEW_SERVICE ? RestUIMessages.UI_ADD_SERVICE
				: openType == OPEN_NEW_CHILD ? RestUIMessages.UI_ADD_CHILD : RestUIMessages.UI_MODIFY;
		getShell().setText(title);
		setTitle(title);
		setMessage(openType == OPEN_NEW_SERVICE ? RestUIMessages.UI_DESC_ADD_SERVICE
				: openType == OPEN_NEW_CHILD ? RestUIMessages.UI_DESC_ADD_CHILD : RestUIMessages.UI_DESC_MODIFY);
		validate();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		images = new LocalResourceManager(JFaceResources.getResources(), area);
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Group service = null;
		Group api = null;
		for (IRestUiModel model : modelsOnDialog) {
			Group group;
			String label;
			if (model instanceof Method) {
				group = api = api != null ? api : createGroup(composite, RestUIMessages.UI_LBL_API, false);
				new Label(group, SWT.NONE).setText(RestUIMessages.UI_LBL_METHOD);
				Combo combo = makeCombo(group, IRestUIConstants.DEFAULT_METHOD_COMBO_ITEMS);
				combo.select(Math.max(0, Arrays.asList(IRestUIConstants.DEFAULT_METHOD_COMBO_ITEMS)
						.indexOf(String.valueOf(((Method) model).getName()).toUpperCase())));
				methodCombos.put((Method) model, combo);
				label = RestUIMessages.UI_LBL_ID;
			} else {
				group = service = service != null ? service : createGroup(composite, RestUIMessages.UI_LBL_SERVICE, false);
				label = model instanceof Application ? RestUIMessages.UI_LBL_TITLE
						: model instanceof Resources ? RestUIMessages.UI_LBL_BASEURI : RestUIMessages.UI_LBL_PATH;
			}
			new Label(group, SWT.NONE).setText(label);
			Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text.setText(openType == OPEN_MODIFY ? Objects.toString(valueOf(model), "") : "");
			text.addModifyListener(e -> validate());
			texts.put(model, text);
		}
		createParamTable(createGroup(composite, RestUIMessages.UI_LBL_PARAM, true));
		return area;
	}

	private Group createGroup(Composite parent, String text, boolean grab) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, grab ? SWT.FILL : SWT.TOP, true, grab));
		return group;
	}

	private void createParamTable(Group group) {
		paramViewer = new TableViewer(group, SWT.BORDER | SWT.FULL_SELECTION);
		paramViewer.getTable().setHeaderVisible(true);
		paramViewer.getTable().setLinesVisible(true);
		paramViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		int[] widths = { 110, 110, 150, 70, 70, 70 };
		for (int i = 0; i < tableHeader.length; i++) {
			TableViewerColumn column = new TableViewerColumn(paramViewer, SWT.NONE);
			column.getColumn().setText(tableHeader[i]);
			column.getColumn().setWidth(widths[i]);
			if (i == 2) {
				column.setEditingSupport(new ValueEditing());
			}
		}
		paramViewer.setContentProvider(ArrayContentProvider.getInstance());
		paramViewer.setLabelProvider(new ParamLabels());
		paramViewer.setInput(rows);

		Composite buttons = new Composite(group, SWT.NONE);
		buttons.setLayout(new GridLayout(1, false));
		buttons.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
		Button add = new Button(buttons, SWT.PUSH);
		add.setImage(images.create(RestImageRegistry.IMG_DESC_PARAM_ADD));
		add.setToolTipText(RestUIMessages.UI_ADD_PARAM);
		add.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> addParam()));
		Button remove = new Button(buttons, SWT.PUSH);
		remove.setImage(images.create(RestImageRegistry.IMG_DESC_PARAM_REMOVE));
		remove.setToolTipText(RestUIMessages.UI_REMOVE_PARAM);
		remove.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> removeParam()));
	}

	private void addParam() {
		applyInputs();
		RestParamDialog dialog = new RestParamDialog(getShell(), paramParents.toArray(new IRestUiModel[0]));
		if (dialog.open() == Window.OK) {
			newParams.add(dialog.getParam());
			rows.add(dialog.getParam());
			paramViewer.refresh();
		}
	}

	private void removeParam() {
		Object row = paramViewer.getStructuredSelection().getFirstElement();
		if (row == null) {
			return;
		}
		rows.remove(row);
		if (!newParams.remove(row)) {
			for (Map.Entry<Param, Param> pair : paramsPairs.entrySet()) {
				if (pair.getValue() == row) {
					pair.setValue(null);
				}
			}
		}
		paramViewer.refresh();
	}

	private void validate() {
		String error = null;
		for (Map.Entry<IRestUiModel, Text> input : texts.entrySet()) {
			if (error == null && input.getValue().getText().trim().isEmpty()) {
				IRestUiModel model = input.getKey();
				error = model instanceof Application ? RestUIMessages.UI_ERR_SERVICE_REQUIRED
						: model instanceof Resources ? RestUIMessages.UI_ERR_BASEURI_REQUIRED
						: model instanceof Resource ? RestUIMessages.UI_ERR_PATH_REQUIRED : RestUIMessages.UI_ERR_API_REQUIRED;
			}
		}
		setErrorMessage(error);
		getButton(IDialogConstants.OK_ID).setEnabled(error == null);
		getButton(RUN_ID).setEnabled(error == null);
	}

	private void applyInputs() {
		for (Map.Entry<IRestUiModel, Text> input : texts.entrySet()) {
			setValue(input.getKey(), input.getValue().getText().trim());
		}
		for (Map.Entry<Method, Combo> input : methodCombos.entrySet()) {
			input.getKey().setName(input.getValue().getText());
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, RUN_ID, RestUIMessages.UI_RUN, false);
		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == RUN_ID) {
			run = true;
			okPressed();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected void okPressed() {
		applyInputs();
		super.okPressed();
	}

	public IRestUiModel[] getModelsOnDialog() {
		return modelsOnDialog.toArray(new IRestUiModel[0]);
	}

	public IRestUiModel[] getModelListFromTree() {
		return modelsFromTree.toArray(new IRestUiModel[0]);
	}

	public Map<Param, Param> getParamsPairs() {
		return paramsPairs;
	}

	public Param[] getNewParams() {
		return newParams.toArray(new Param[0]);
	}

	public boolean hasToRun() {
		return run;
	}

	private class ParamLabels extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int column) {
			return column != 5 ? null : images.create(((Param) element).isRequired()
					? RestImageRegistry.IMG_DESC_PARAM_REQ : RestImageRegistry.IMG_DESC_PARAM_NO_REQ);
		}

		@Override
		public String getColumnText(Object element, int column) {
			Param param = (Param) element;
			Object text = column == 0 ? valueOf(param.getParent())
					: column == 1 ? param.getName()
					: column == 2 ? param.getDefault()
					: column == 3 && param.getStyle() != null ? param.getStyle().value()
					: column == 4 && param.getType() != null ? param.getType().getLocalPart() : null;
			return Objects.toString(text, "");
		}
	}

	/** The value of a parameter is edited in its cell. */
	private class ValueEditing extends EditingSupport {

		ValueEditing() {
			super(paramViewer);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return new TextCellEditor(paramViewer.getTable());
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			return Objects.toString(((Param) element).getDefault(), "");
		}

		@Override
		protected void setValue(Object element, Object value) {
			((Param) element).setDefault(String.valueOf(value));
			paramViewer.update(element, null);
		}
	}
}
