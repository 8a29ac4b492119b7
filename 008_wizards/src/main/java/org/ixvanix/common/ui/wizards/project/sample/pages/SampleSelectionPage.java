/*
 * Implements a wizard page for choosing an online sample project from two linked lists: top-level
 * categories on the left, and the child sample categories of the chosen one in the middle. A
 * detail panel on the right shows the chosen template's images, required platforms, version, size,
 * difficulty stars and description, with download, remove and update buttons. Selection flows from
 * the lists into setSelectedTemplate, which fills the panel and calls updateButtonState to match
 * the buttons to the template's state. Button clicks go to the SampleActionContoller singleton,
 * which gets a reference to this page while the panel is built. createControl must run before any
 * template is set, because the setters write straight into its widgets.
 */
package org.ixvanix.common.ui.wizards.project.sample.pages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.color.TizenColors;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.ui.widget.CanvasButton;
import org.ixvanix.common.ui.wizards.TizenTemplateStateType;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.ui.wizards.model.TemplateDescMetaInfo;
import org.ixvanix.common.ui.wizards.model.TemplatePlatformMetaInfo;
import org.ixvanix.common.ui.wizards.project.TizenProjectWizardThread;
import org.ixvanix.common.ui.wizards.project.TizenWizardItemType;
import org.ixvanix.common.ui.wizards.project.message.Messages;
import org.ixvanix.common.ui.wizards.project.sample.widgets.ImageSlider;
import org.ixvanix.common.ui.wizards.project.sample.widgets.SampleActionContoller;
import org.ixvanix.common.ui.wizards.project.template.pages.TemplateSelectionPage;
import org.ixvanix.common.util.ImageUtil;

@SuppressWarnings("restriction")
public class SampleSelectionPage extends TemplateSelectionPage {

	/**
	 * Left list of top-level categories; its selection decides what the sample list shows.
	 */
	private ListViewer apiListViewer;
	/**
	 * Middle list holding the children of the chosen top-level category; only the first template
	 * of each entry is ever used.
	 */
	private ListViewer sampleListViewer;
	private CanvasButton downloadButton;
	private CanvasButton removeButton;
	private CanvasButton updateButton;
	private Image download_enabled;
	private Image download_disabled;
	private Image cancel_enabled;
	private Image remove_enabled;
	private Image remove_disabled;
	private Image update_enabled;
	private Image update_disabled;
	/**
	 * The top-level category last applied to the sample list, kept so a repeated selection event
	 * does not reset the sample choice.
	 */
	private Category apiSelectedCategory;
	/**
	 * While true, every button click is ignored unless the template is DOWNLOADING, so only
	 * cancelling a download still works.
	 */
	private boolean isActiveJob = false;
	private Composite buttonComp;
	private Canvas difficultyCanvas;

	/**
	 * Number of lit stars out of three, parsed in setSelectedTemplate; 0 draws three unlit stars,
	 * 2 draws two lit and one unlit, and 3 or more draws three lit.
	 */
	private int difficulty = 0;
	/**
	 * Both star images are loaded when the page is constructed and are released when the
	 * difficulty canvas is disposed.
	 */
	private Image starOn = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/sample/star_on_icon.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private Image starOff = ImageUtil.getImage("org.ixvanix.common.ui", "images/wizard/sample/star_off_icon.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Marks the page as handling online samples and passes the page name to the template page it
	 * extends.
	 */
	public SampleSelectionPage() {
		super(Messages.PAGE_NAME_SAMPLE_SELECTION);
		wizardItemType = TizenWizardItemType.ONLINE_SAMPLE;
	}

	/**
	 * Shared by both viewers: the input must be a List of Category, and its entries are shown in
	 * list order.
	 */
	private IStructuredContentProvider listContentProvider = new IStructuredContentProvider() {
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
			List<Category> categories = (List<Category>) (inputElement);
			return categories.toArray(new Object[0]);
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	};

	/**
	 * Shows each category by its name in both lists.
	 */
	private LabelProvider listLabelProvider = new LabelProvider() {
		public String getText(Object element) {
			return ((Category) element).getName();
		}
	};

	@Override
	public void createControl(Composite parent) {
		// Three columns side by side: the top-level list, the sample list and the detail panel,
		// with a one-pixel gap between them.
		Composite baseComp = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 1;
		baseComp.setLayout(gridLayout);

		apiListViewer = new ListViewer(baseComp, SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		apiListViewer.getList().setLayoutData(gridData);
		apiListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				Category category = (Category) selection.getFirstElement();
				// Re-selecting the current API category, or an empty selection, returns early, so
				// the sample list and chosen template are not reset to the first entry.
				if (category == null || category.equals(apiSelectedCategory)) {
					return;
				}
				apiSelectedCategory = category;
				// The new category must have at least one child with at least one template,
				// because the first of each is selected straight away.
				List<Category> children = category.getChildren();
				sampleListViewer.setInput(children);

				sampleListViewer.getList().select(0);
				setSelectedTemplate(children.get(0).getTemplates()[0]);
				setPageComplete(validatePage());
			}
		});
		apiListViewer.setContentProvider(listContentProvider);
		apiListViewer.setLabelProvider(listLabelProvider);

		sampleListViewer = new ListViewer(baseComp, SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_BOTH);
		sampleListViewer.getList().setLayoutData(gridData);
		sampleListViewer.setLabelProvider(listLabelProvider);
		sampleListViewer.setContentProvider(listContentProvider);
		sampleListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Only the first selected element counts; an empty selection leaves the current
				// template in place.
				IStructuredSelection selection = (StructuredSelection) event.getSelection();
				Object category = selection.getFirstElement();
				if (category == null) {
					return;
				}
				Category sampleCategory = (Category) category;
				// A sample category stands for its first template, and choosing the template
				// already shown does nothing.
				Object template = sampleCategory.getTemplates()[0];
				if (template.equals(getSelectedTemplate())) {
					return;
				}
				setSelectedTemplate(template);
				setPageComplete(validatePage());
			}
		});

		// A double-click jumps to the next page, but only when canFlipToNextPage allows it, so
		// unsupported templates stay on this page.
		sampleListViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IWizard wizard = getWizard();
				// The wizard container is cast to WizardDialog, so the page has to be hosted in
				// one.
				WizardDialog dialog = (WizardDialog) wizard.getContainer();
				if (canFlipToNextPage()) {
					dialog.showPage(getNextPage());
				}
			}
		});

		createInfoPart(baseComp);
		setControl(baseComp);
	}

	private void createInfoPart(Composite parent) {
		// The detail panel is a vertically scrolling area 470 pixels wide. Its two-column grid
		// places the image slider beside the text details, puts the buttons on the next row, and
		// lets the description span both columns.
		infoSc = new ScrolledComposite(parent, SWT.V_SCROLL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		infoSc.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = 470;
		infoSc.setLayoutData(gridData);

		infoComp = new Composite(infoSc, SWT.NONE);

		gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 40;
		gridLayout.marginHeight = 0;
		gridLayout.marginTop = 40;
		gridLayout.horizontalSpacing = 20;
		gridLayout.verticalSpacing = 0;
		infoComp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_BOTH);
		infoComp.setLayoutData(gridData);

		imageSlider = new ImageSlider(infoComp, 30, 10);
		// The slider is fixed at 180 by 215 pixels.
		gridData = new GridData(180, 215);
		imageSlider.setLayoutData(gridData);
		imageSlider.setBackground(TizenColors.getTizenLightSkyBlue());
		// Draws a 2-pixel border inset by one pixel, so the whole line stays inside the slider's
		// client area.
		imageSlider.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				GC gc = event.gc;
				Rectangle sliderArea = imageSlider.getClientArea();
				gc.setForeground(TizenColors.getTizenDeepBlue());
				gc.setLineWidth(2);
				gc.drawRectangle(1, 1, sliderArea.width - 2, sliderArea.height - 2);
			}
		});

		etcComp = new Composite(infoComp, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		etcComp.setLayout(gridLayout);

		titleLabel = new Label(etcComp, SWT.WRAP);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		titleLabel.setLayoutData(gridData);
		titleLabel.setFont(TizenFonts.getBoldFont());
		titleLabel.setForeground(TizenColors.getTizenDeepBlue());

		// A one-pixel-high composite with a grey background acts as a separator line under the
		// title.
		Composite lineComp = new Composite(etcComp, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.heightHint = 1;
		lineComp.setLayoutData(gridData);
		lineComp.setBackground(TizenColors.getTizenGrey());

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.verticalAlignment = SWT.BEGINNING;
		etcComp.setLayoutData(gridData);

		// Each bold caption is followed by a value label that setSelectedTemplate fills in.
		Label reqPlatformSubject = new Label(etcComp, SWT.NONE);
		reqPlatformSubject.setText("Required platform");
		reqPlatformSubject.setFont(TizenFonts.getBoldFont());
		reqPlatformLabel = new Label(etcComp, SWT.NONE);

		Label versionSizeSubject = new Label(etcComp, SWT.NONE);
		versionSizeSubject.setText("Sample version");
		versionSizeSubject.setFont(TizenFonts.getBoldFont());
		gridData = new GridData();
		gridData.verticalIndent = 5;
		versionSizeSubject.setLayoutData(gridData);
		versionLabel = new Label(etcComp, SWT.NONE);

		Label sizeSubject = new Label(etcComp, SWT.NONE);
		sizeSubject.setText("Size");
		sizeSubject.setFont(TizenFonts.getBoldFont());
		gridData = new GridData();
		gridData.verticalIndent = 5;
		sizeSubject.setLayoutData(gridData);
		sizeLabel = new Label(etcComp, SWT.NONE);

		Label difficultySubject = new Label(etcComp, SWT.NONE);
		difficultySubject.setText("Difficulty");
		difficultySubject.setFont(TizenFonts.getBoldFont());
		gridData = new GridData();
		gridData.verticalIndent = 5;
		difficultySubject.setLayoutData(gridData);

		difficultyCanvas = new Canvas(etcComp, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.heightHint = 15;
		difficultyCanvas.setLayoutData(gridData);
		// Draws three stars 15 pixels apart, counting down a copy of difficulty; with difficulty 2
		// the stars at x 0 and 15 are lit and the one at x 30 is not.
		difficultyCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				GC gc = event.gc;
				Image starImage = null;
				int tempDifficulty = difficulty;
				int x = 0;
				for (int i = 0; i < 3; i++) {
					if (tempDifficulty == 0) {
						starImage = starOff;
					} else {
						starImage = starOn;
						tempDifficulty--;
					}
					gc.drawImage(starImage, x, 0);
					x += 15;
				}
			}
		});

		difficultyCanvas.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				ImageUtil.tryDispose(starOn);
				ImageUtil.tryDispose(starOff);
			}
		});

		buttonComp = new Composite(infoComp, SWT.NONE);
		// Three equal columns, one for each 26 by 26 button.
		gridLayout = new GridLayout(3, true);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginTop = 10;
		gridLayout.marginBottom = 20;
		gridLayout.horizontalSpacing = 5;
		buttonComp.setLayout(gridLayout);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.BEGINNING;
		buttonComp.setLayoutData(gridData);

		descComp = new Composite(infoComp, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		descComp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		descComp.setLayoutData(gridData);

		descLabel = new Label(descComp, SWT.WRAP);
		gridData = new GridData(GridData.FILL_BOTH);
		descLabel.setLayoutData(gridData);

		// Registers this page with the controller singleton before the buttons exist, so the
		// controller can call back into it.
		SampleActionContoller.getInstance().setSampleSelectionPage(this);
		createButtonArea(buttonComp);

		infoSc.setContent(infoComp);
		infoSc.setExpandHorizontal(true);
		infoSc.setExpandVertical(true);
		// On each resize the minimum height is set to the panel's height at its current width, so
		// long wrapped text gets a vertical scrollbar instead of being cut off.
		infoSc.addControlListener(new ControlAdapter() {

			public void controlResized(ControlEvent event) {
				infoSc.setMinHeight(infoComp.computeSize(infoComp.getSize().x, SWT.DEFAULT).y);
			}

		});

		// The shared focus adapter goes on the panel and on the direct children of each
		// sub-container that exist at this point; widgets added later do not get it.
		infoComp.addMouseListener(focusAdapter);
		for (Control child : infoComp.getChildren()) {
			child.addMouseListener(focusAdapter);
		}
		for (Control child : etcComp.getChildren()) {
			child.addMouseListener(focusAdapter);
		}
		for (Control child : buttonComp.getChildren()) {
			child.addMouseListener(focusAdapter);
		}
		descLabel.addMouseListener(focusAdapter);
	}

	@Override
	public void setTemplateInformation(List<Category> templateList) {
		if (!templateList.isEmpty()) {
			apiListViewer.setInput(templateList);
			apiListViewer.getList().select(0);
			List<Category> list = templateList.get(0).getChildren();
			sampleListViewer.setInput(list);
			sampleListViewer.getList().select(0);
			setSelectedTemplate(list.get(0).getTemplates()[0]);
			setPageComplete(validatePage());
			apiSelectedCategory = templateList.get(0);
		}
	}

	@Override
	public void setSelectedTemplate(Object template) {
		// The argument must be a Template. This method writes to the info widgets, so it can only
		// run after createControl. A template without description meta info only has its category
		// removed from the sample list by updateButtonState.
		this.template = (Template) template;
		if (this.template.getTemplateDescMetaInfo() == null) {
			updateButtonState();
			return;
		}
		// From here on the template's description meta info is known to be present.
		imageSlider.setTemplate(this.template);
		titleLabel.setText(this.template.getName());

		// Puts one line per platform as profile name, a space and required version; for two
		// platforms this gives "A 1.0\nB 2.0\n", and trim removes the trailing newline.
		String text = ""; //$NON-NLS-1$
		TemplateDescMetaInfo info = this.template.getTemplateDescMetaInfo();
		for (TemplatePlatformMetaInfo platform : info.getPlatformList()) {
			text += platform.getProfileName() + " " + platform.getRequiredVersion() + "\n";
		}
		reqPlatformLabel.setText(text.trim());
		versionLabel.setText(info.getSampleVersion());
		sizeLabel.setText(info.getProjectSize());

		// A sample level that is not a number is logged and falls back to 0, which shows three
		// unlit stars; the redraw repaints the canvas with the new value.
		try {
			difficulty = Integer.parseInt(info.getSampleLevel());
		} catch (NumberFormatException e) {
			logger.error("Failed to get sample level", e);
			difficulty = 0;
		}
		difficultyCanvas.redraw();

		descLabel.setText(info.getDescription().trim());
		updateButtonState();

		// The label texts have changed, so every container is laid out again. The synthetic Resize
		// event then makes the scroll listener recompute the minimum height.
		infoComp.layout();
		buttonComp.layout();
		etcComp.layout();
		descComp.layout();

		infoSc.notifyListeners(SWT.Resize, new Event());
	}

	@Override
	protected List<Category> getSampleList(ProfileInfo selectProfileInfo, String appType) {
		List<Category> sampleList = new ArrayList<Category>();
		String findChildName = selectProfileInfo.getLatestPlatformName() + "-" + appType;
		Category findRootCategory = templateModel.find(findChildName);
		if (findRootCategory == null) {
			apiListViewer.getList().setItems(new String[0]);
			sampleListViewer.setInput(new ArrayList<Category>());
			TizenProjectWizardThread thread = new TizenProjectWizardThread();
			thread.createWizardTemplateModel(this, selectProfileInfo, appType);
		} else {
			sampleList = findRootCategory.getChildren();
		}
		return sampleList;

	}

	@Override
	public boolean canFlipToNextPage() {
		// Advancing needs a selected template that reports itself as supported; only then is the
		// decision left to the parent page.
		if (getSelectedTemplate() != null && getSelectedTemplate().isSupportedTemplate()) {
			return super.canFlipToNextPage();
		}
		return false;
	}

	private void createButtonArea(Composite buttonComp) {
		// The seven button images live until buttonComp is disposed.
		download_enabled = ImageUtil.getImage("org.ixvanix.common.ui", //$NON-NLS-1$
				"images/wizard/sample/btn_icon_down_sel.png"); //$NON-NLS-1$
		download_disabled = ImageUtil.getImage("org.ixvanix.common.ui", //$NON-NLS-1$
				"images/wizard/sample/btn_icon_down_dim.png"); //$NON-NLS-1$
		cancel_enabled = ImageUtil.getImage("org.ixvanix.common.ui", //$NON-NLS-1$
				"images/wizard/sample/btn_icon_update_sel.png"); //$NON-NLS-1$

		remove_enabled = ImageUtil.getImage("org.ixvanix.common.ui", //$NON-NLS-1$
				"images/wizard/sample/btn_icon_del_sel.png"); //$NON-NLS-1$
		remove_disabled = ImageUtil.getImage("org.ixvanix.common.ui", //$NON-NLS-1$
				"images/wizard/sample/btn_icon_del_dim.png"); //$NON-NLS-1$

		update_enabled = ImageUtil.getImage("org.ixvanix.common.ui", //$NON-NLS-1$
				"images/wizard/sample/btn_icon_update_sel.png"); //$NON-NLS-1$
		update_disabled = ImageUtil.getImage("org.ixvanix.common.ui", //$NON-NLS-1$
				"images/wizard/sample/btn_icon_update_dim.png"); //$NON-NLS-1$
		// The button images are released together with the button area.
		buttonComp.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				ImageUtil.tryDispose(download_enabled);
				ImageUtil.tryDispose(download_disabled);
				ImageUtil.tryDispose(cancel_enabled);
				ImageUtil.tryDispose(remove_enabled);
				ImageUtil.tryDispose(remove_disabled);
				ImageUtil.tryDispose(update_enabled);
				ImageUtil.tryDispose(update_disabled);
			}
		});

		// Each button is 26 by 26 pixels.
		GridData gridData = new GridData(26, 26);
		downloadButton = new CanvasButton(buttonComp, download_enabled);
		downloadButton.setLayoutData(gridData);
		downloadButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				// The template state is read when the click happens, so the same button can start
				// a download while ONLINE and cancel it while DOWNLOADING.
				TizenTemplateStateType templateState = template.getTemplateDescMetaInfo().getTemplateStateType();
				if (isActiveJob && templateState != TizenTemplateStateType.DOWNLOADING) {
					return;
				}

				if (templateState == TizenTemplateStateType.ONLINE) {
					SampleActionContoller.getInstance().downloadActionReq(template);
				} else if (templateState == TizenTemplateStateType.DOWNLOADING) {
					// Cancelling passes this page to the controller along with the template.
					SampleActionContoller.getInstance().cancelActionReq(template, SampleSelectionPage.this);
				}
			}
		});

		removeButton = new CanvasButton(buttonComp, remove_enabled);
		removeButton.setLayoutData(gridData);
		removeButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				TizenTemplateStateType templateState = template.getTemplateDescMetaInfo().getTemplateStateType();
				if (isActiveJob && templateState != TizenTemplateStateType.DOWNLOADING) {
					return;
				}

				// Remove acts only on a template in the LOCAL state; clicks in any other state do
				// nothing.
				if (templateState == TizenTemplateStateType.LOCAL) {
					SampleActionContoller.getInstance().removeActionReq(template);
				}
			}
		});

		updateButton = new CanvasButton(buttonComp, update_enabled);
		updateButton.setLayoutData(gridData);
		updateButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				TizenTemplateStateType templateState = template.getTemplateDescMetaInfo().getTemplateStateType();
				if (isActiveJob && templateState != TizenTemplateStateType.DOWNLOADING) {
					return;
				}

				// Update acts only on a template in the UPDATE state.
				if (templateState == TizenTemplateStateType.UPDATE) {
					SampleActionContoller.getInstance().updateActionReq(template);
				}
			}
		});
	}

	/**
	 * Sets the flag that the mouse handlers of all three buttons check before they act.
	 */
	public void setActiveJob(boolean isActiveJob) {
		this.isActiveJob = isActiveJob;
	}

	/**
	 * Sets the three button images from the current template's state; the template field must
	 * already be set. A template without description meta info is instead removed from the sample
	 * list by its parent category, and the images stay as they were.
	 */
	public void updateButtonState() {
		if (template.getTemplateDescMetaInfo() == null) {
			sampleListViewer.remove(template.getParentCategory());
			return;
		}

		TizenTemplateStateType templateState = template.getTemplateDescMetaInfo().getTemplateStateType();
		switch (templateState) {
		case ONLINE:
			downloadButton.setImage(download_enabled);
			removeButton.setImage(remove_disabled);
			updateButton.setImage(update_disabled);
			break;

		// While downloading, the download button shows the cancel image, which matches its click
		// handler cancelling in this state.
		case DOWNLOADING:
			downloadButton.setImage(cancel_enabled);
			removeButton.setImage(remove_disabled);
			updateButton.setImage(update_disabled);
			break;

		case LOCAL:
			downloadButton.setImage(download_disabled);
			removeButton.setImage(remove_enabled);
			updateButton.setImage(update_disabled);
			break;

		// A cancelled template gets all three buttons in their disabled look.
		case CANCEL:
			downloadButton.setImage(download_disabled);
			removeButton.setImage(remove_disabled);
			updateButton.setImage(update_disabled);
			break;

		// A template with an update offers both remove and update.
		case UPDATE:
			downloadButton.setImage(download_disabled);
			removeButton.setImage(remove_enabled);
			updateButton.setImage(update_enabled);
			break;

		// Any other state keeps the images from the last template shown.
		default:
			break;
		}
	}

	/**
	 * Returns the button area, which is null until createControl has run.
	 */
	public Composite getButtonComp() {
		return buttonComp;
	}

}
