/*
 * Collects an author certificate, a device-profile XML and their passwords (or, in legacy mode,
 * one registration XML and its password) and turns them into author and distributor PKCS#12 files
 * in the signing certificate store. The dialog builds its widgets in createDialogArea, wires them
 * in setHandlers, and re-runs validate on every edit; validate copies the widget values into
 * fields only once every active validator passes. performOK then runs processOK under a busy
 * cursor, and processOK takes either the legacy or the standard path using only those fields. Each
 * path copies the source XML into the store and writes the result into a default signing profile,
 * which it makes active. The device type is saved in the plugin preference store together with the
 * two request URLs that belong to it.
 */
package org.ixvanix.common.cert.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.Activator;
import org.ixvanix.common.cert.Messages;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.CertRequestXMLParser;
import org.ixvanix.common.cert.model.PrivilegeLevel;
import org.ixvanix.common.cert.model.validator.CanReadValidator;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.cert.ui.wizard.GenCSRWizard;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.security.model.GrantedPrivilege;
import org.ixvanix.common.sign.exception.CertificationException;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.sign.util.XMLUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.ObjectUtil;
import org.ixvanix.common.util.PluginUtil;
import org.ixvanix.common.util.StringUtil;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import security.OldProfileCrypto;
import org.ixvanix.common.cert.model.ProfileCrypto;
import security.ProfileParser;

public class RegisterCertDialog extends StatusDialog {

    /**
     * Created through getClass, so a subclass logs under its own class name.
     */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private Group deviceTypeGroup;
    private Button mobileModeButton;
    private Button tvModeButton;

    private Group authorGroup;
    private Label authorFileLabel;
    private Label authorPWLabel;
    private Label infoLabel1;
    private Label infoLabel2;
    private Label infoLabel3;
    private Label infoLabel4;
    private Text authorFileText;
    private Text authorPWText;
    private Button androidCertCheckButton;
    private Button authorBrowseButton;
    private Button authorRequestButton;
    private Button genCSRButton;

    private Group deviceProfileGroup;
    private Label deviceProfileFileLabel;
    private Label distPWLabel;
    private Label infoLabel5;
    private Label infoLabel6;
    private Text deviceProfileFileText;
    private Text distPWText;
    private Button deviceProfileBrowseButton;
    private Button deviceProfileRequestButton;

    private Button enableOldCertButton;

    private Group oldCertGroup;
    private Label oldCertFileLabel;
    private Label oldCertPWLabel;
    private Text oldCertFileText;
    private Text oldCertPWText;
    private Button oldCertFileBrowseButton;

    /**
     * Validators used when the legacy checkbox is clear, checked in the order they were added:
     * author file, author password, device-profile file, distributor password.
     */
    private List<TextValidator> validatorList = new ArrayList<TextValidator>();
    /**
     * Validators used only while the legacy checkbox is selected: legacy registration file, then
     * its password.
     */
    private List<TextValidator> oldValidatorList = new ArrayList<TextValidator>();

    /**
     * Snapshot of authorFileText taken by validate after every validator passes;
     * generateCertificates reads this field rather than the widget.
     */
    private String authorFilePath;
    private String authorPassword;

    /**
     * Snapshot of the device-profile path; it is used to read the privilege level, to pick the
     * distributor CA and as the file copied into the store.
     */
    private String deviceProfileFilePath;
    private String distributorPassword;

    /**
     * Set from the android checkbox in validate, or from the registration XML on the legacy path;
     * it picks the store subfolder in getStorePath and the profile name in importProfile.
     */
    private boolean bAndroidMode = false;
    /**
     * Copied from the legacy checkbox by its listeners; processOK branches on it.
     */
    private boolean bLegacyMode = false;
    /**
     * TV mode chooses different author and distributor CAs and request URLs, and it turns off the
     * legacy and android options.
     */
    private boolean bTVMode = false;

    /**
     * Legacy registration XML path and password, filled by validate whatever mode is active and
     * read only by generateLegacyCertificates.
     */
    private String legacyXMLPath;
    private String legacyXMLPwd;

    /**
     * The constructor restores the device type saved by an earlier dialog and then writes the
     * matching request URLs back. Only the exact value "tv" selects TV mode, so an unset key (read
     * as "") or any other value starts in mobile mode.
     */
    public RegisterCertDialog(Shell parent) {
        super(parent);
        setHelpAvailable(false);
        setTitle("Request and Register a Certificate");

        IPreferenceStore store = getPreferenceStore();
        String deviceType = store.getString("device_type");
        bTVMode = deviceType.equals("tv");
        // Called here as well as in the mode handlers, so the URL preferences always match bTVMode
        // before either request button reads them.
        setRequestUrl();
    }

    /**
     * All device-type and request-URL state is kept in the preference store of the cert plugin's
     * Activator.
     */
    private IPreferenceStore getPreferenceStore() {
        return Activator.getDefault().getPreferenceStore();
    }

    /**
     * Builds four stacked sections (device type, author, device profile, legacy certificate) plus
     * the legacy checkbox, and registers each text field with its validator as it is created.
     * Handlers are attached and validate is run only after every widget exists, because validate
     * and the listeners read widgets from all sections.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite baseComposite = (Composite) super.createDialogArea(parent);
        ((GridData) baseComposite.getLayoutData()).minimumWidth = 500;

        deviceTypeGroup = new Group(baseComposite, SWT.NONE);
        deviceTypeGroup.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(GridData.FILL_BOTH);
        deviceTypeGroup.setLayoutData(gridData);
        deviceTypeGroup.setText("Device Type");

        mobileModeButton = new Button(deviceTypeGroup, SWT.RADIO);
        mobileModeButton.setText("Mobile/Wearable");
        // Exactly one radio button starts selected, matching the bTVMode value loaded in the
        // constructor.
        mobileModeButton.setSelection(!bTVMode);

        tvModeButton = new Button(deviceTypeGroup, SWT.RADIO);
        tvModeButton.setText("TV");
        tvModeButton.setSelection(bTVMode);

        // author args
        // authorGroup : 3
        authorGroup = new Group(baseComposite, SWT.NONE);
        authorGroup.setLayout(new GridLayout(3, false));
        gridData = new GridData(GridData.FILL_BOTH);
        authorGroup.setLayoutData(gridData);
        authorGroup.setText("Author");

        // request : 3
        Composite requestComposite = new Composite(authorGroup, SWT.NONE);
        requestComposite.setLayout(new GridLayout(3, false));
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 3;
        requestComposite.setLayoutData(gridData);

        infoLabel1 = new Label(requestComposite, SWT.NONE);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 3;
        infoLabel1.setLayoutData(gridData);
        infoLabel1.setText("If you have no author certificate,");

        infoLabel2 = new Label(requestComposite, SWT.NONE);
        infoLabel2.setText("First,");

        genCSRButton = new Button(requestComposite, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        genCSRButton.setLayoutData(gridData);
        genCSRButton.setText("Generate a certificate signing request(CSR file).");

        Composite rowComposite = new Composite(requestComposite, SWT.NONE);
        RowLayout rowLayout = new RowLayout();
        rowLayout.center = true;
        rowLayout.marginTop = 0;
        rowLayout.marginLeft = 0;
        rowComposite.setLayout(rowLayout);
        gridData = new GridData();
        gridData.horizontalSpan = 3;
        rowComposite.setLayoutData(gridData);

        infoLabel3 = new Label(rowComposite, SWT.NONE);
        infoLabel3.setText("You can then");

        authorRequestButton = new Button(rowComposite, SWT.NONE);
        authorRequestButton.setText("Request the certificate");

        infoLabel4 = new Label(rowComposite, SWT.NONE);
        infoLabel4.setText("using the generated CSR file.");

        // author file : 3
        authorFileLabel = new Label(authorGroup, SWT.NONE);
        authorFileLabel.setText("Certificate file:");
        authorFileText = new Text(authorGroup, SWT.BORDER);
        gridData = new GridData(GridData.FILL_BOTH);
        authorFileText.setLayoutData(gridData);
        // Readability of the path is checked, with the label text passed along for the error
        // message; the list order set here decides which error is reported first.
        validatorList.add(new CanReadValidator(authorFileText, authorFileLabel.getText()));
        authorFileText.setMessage(Messages.bind(Messages.RegisterCertDialog_PathInputGuide, "author.crt"));

        authorBrowseButton = new Button(authorGroup, SWT.NONE);
        gridData = new GridData(SWT.END, SWT.FILL, false, false);
        authorBrowseButton.setLayoutData(gridData);
        authorBrowseButton.setText("Browse...");

        androidCertCheckButton = new Button(authorGroup, SWT.CHECK);
        androidCertCheckButton.setText("It is generated from android keystore");
        // The android option is not offered in TV mode; the TV handler also clears it.
        androidCertCheckButton.setEnabled(!bTVMode);
        gridData = new GridData();
        gridData.horizontalSpan = 3;
        gridData.horizontalIndent = 20;
        androidCertCheckButton.setLayoutData(gridData);

        // author password : 2
        authorPWLabel = new Label(authorGroup, SWT.NONE);
        authorPWLabel.setText("Password:");
        authorPWText = new Text(authorGroup, SWT.BORDER | SWT.PASSWORD);
        gridData = new GridData(GridData.FILL_BOTH);
        authorPWText.setLayoutData(gridData);
        // An empty author password keeps the dialog in an error state while the standard mode is
        // active.
        validatorList.add(new NotEmptyValidator(authorPWText, authorPWLabel.getText()));

        // device profile argsments
        // deviceCertGroup : 3
        deviceProfileGroup = new Group(baseComposite, SWT.NONE);
        deviceProfileGroup.setLayout(new GridLayout(3, false));
        gridData = new GridData(GridData.FILL_BOTH);
        deviceProfileGroup.setLayoutData(gridData);
        deviceProfileGroup.setText("Device Profile");

        // request : 3
        requestComposite = new Composite(deviceProfileGroup, SWT.NONE);
        requestComposite.setLayout(new GridLayout(3, false));
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 3;
        requestComposite.setLayoutData(gridData);

        infoLabel5 = new Label(requestComposite, SWT.NONE);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 3;
        infoLabel5.setLayoutData(gridData);
        infoLabel5.setText("If you have no device profile certificate,");

        deviceProfileRequestButton = new Button(requestComposite, SWT.NONE);
        deviceProfileRequestButton.setText("Request a device profile");

        infoLabel6 = new Label(requestComposite, SWT.NONE);
        infoLabel6.setText("to be able to install applications on test devices.");

        // device profile file : 3
        deviceProfileFileLabel = new Label(deviceProfileGroup, SWT.NONE);
        deviceProfileFileLabel.setText("Certificate file:");
        deviceProfileFileText = new Text(deviceProfileGroup, SWT.BORDER);
        gridData = new GridData(GridData.FILL_BOTH);
        deviceProfileFileText.setLayoutData(gridData);
        deviceProfileFileText.setMessage(Messages.bind(Messages.RegisterCertDialog_PathInputGuide,
                "device-profile.xml"));
        validatorList.add(new CanReadValidator(deviceProfileFileText, deviceProfileFileLabel
                .getText()));

        deviceProfileBrowseButton = new Button(deviceProfileGroup, SWT.NONE);
        gridData = new GridData(SWT.END, SWT.FILL, false, false);
        deviceProfileBrowseButton.setLayoutData(gridData);
        deviceProfileBrowseButton.setText("Browse...");

        // distributor password : 2
        distPWLabel = new Label(deviceProfileGroup, SWT.NONE);
        distPWLabel.setText("Password:");
        distPWText = new Text(deviceProfileGroup, SWT.BORDER | SWT.PASSWORD);
        gridData = new GridData(GridData.FILL_BOTH);
        distPWText.setLayoutData(gridData);
        validatorList.add(new NotEmptyValidator(distPWText, distPWLabel.getText()));

        // Toggling this checkbox swaps which set of controls is enabled and which validator list
        // validate uses.
        enableOldCertButton = new Button(baseComposite, SWT.CHECK);
        enableOldCertButton.setText("Use the legacy certificate");
        // Legacy mode is unavailable when the dialog opens in TV mode.
        enableOldCertButton.setEnabled(!bTVMode);

        // old certificate compo
        oldCertGroup = new Group(baseComposite, SWT.NONE);
        // The legacy section starts fully disabled; enableCertControls(false) is the only place
        // that enables it.
        oldCertGroup.setLayout(new GridLayout(3, false));
        gridData = new GridData(GridData.FILL_BOTH);
        oldCertGroup.setLayoutData(gridData);
        oldCertGroup.setText("Legacy Certificate");
        oldCertGroup.setEnabled(false);

        oldCertFileLabel = new Label(oldCertGroup, SWT.NONE);
        oldCertFileLabel.setText("Certificate file:");
        oldCertFileLabel.setEnabled(false);

        oldCertFileText = new Text(oldCertGroup, SWT.BORDER);
        gridData = new GridData(GridData.FILL_BOTH);
        oldCertFileText.setLayoutData(gridData);
        oldCertFileText.setEnabled(false);
        oldCertFileText.setMessage(Messages.bind(Messages.RegisterCertDialog_PathInputGuide,
                "certificate-registration.xml"));
        // These validators go into oldValidatorList, so they block OK only while legacy mode is
        // selected.
        oldValidatorList.add(new CanReadValidator(oldCertFileText, oldCertFileLabel.getText()));

        oldCertFileBrowseButton = new Button(oldCertGroup, SWT.NONE);
        gridData = new GridData(SWT.END, SWT.FILL, false, false);
        oldCertFileBrowseButton.setLayoutData(gridData);
        oldCertFileBrowseButton.setText("Browse...");
        oldCertFileBrowseButton.setEnabled(false);

        oldCertPWLabel = new Label(oldCertGroup, SWT.NONE);
        oldCertPWLabel.setText("Password:");
        oldCertPWLabel.setEnabled(false);

        oldCertPWText = new Text(oldCertGroup, SWT.BORDER | SWT.PASSWORD);
        gridData = new GridData(GridData.FILL_BOTH);
        oldCertPWText.setLayoutData(gridData);
        oldCertPWText.setEnabled(false);
        oldValidatorList.add(new NotEmptyValidator(oldCertPWText, oldCertPWLabel.getText()));

        // Listeners are attached before the first validate, and that validate sets the initial
        // error status because the required fields start empty.
        setHandlers();
        validate();
        return parent;
    }

    /**
     * Enables the standard author and device-profile controls and sets the legacy controls to the
     * opposite state, so only one input set can be edited at a time. For example,
     * enableCertControls(false) disables the author section and enables the legacy file field,
     * browse button and password.
     */
    private void enableCertControls(boolean enable) {
        authorGroup.setEnabled(enable);
        authorFileLabel.setEnabled(enable);
        authorFileText.setEnabled(enable);
        authorBrowseButton.setEnabled(enable);
        authorPWLabel.setEnabled(enable);
        authorPWText.setEnabled(enable);

        infoLabel1.setEnabled(enable);
        infoLabel2.setEnabled(enable);
        infoLabel3.setEnabled(enable);
        infoLabel4.setEnabled(enable);
        androidCertCheckButton.setEnabled(enable);
        authorBrowseButton.setEnabled(enable);
        genCSRButton.setEnabled(enable);
        authorRequestButton.setEnabled(enable);

        deviceProfileGroup.setEnabled(enable);
        deviceProfileFileLabel.setEnabled(enable);
        deviceProfileFileText.setEnabled(enable);
        distPWLabel.setEnabled(enable);
        distPWText.setEnabled(enable);

        infoLabel5.setEnabled(enable);
        infoLabel6.setEnabled(enable);
        deviceProfileBrowseButton.setEnabled(enable);
        deviceProfileRequestButton.setEnabled(enable);

        // legacy control
        oldCertGroup.setEnabled(!enable);
        oldCertFileLabel.setEnabled(!enable);
        oldCertPWLabel.setEnabled(!enable);
        oldCertFileText.setEnabled(!enable);
        oldCertPWText.setEnabled(!enable);
        oldCertFileBrowseButton.setEnabled(!enable);
    }

    /**
     * Wires every widget. Text edits re-validate, browse buttons fill their text field, and the
     * mode controls keep bLegacyMode, bAndroidMode and bTVMode in step with the widgets.
     */
    private void setHandlers() {
        // One shared listener, so any edit in any of the six text fields re-checks the whole
        // active validator list.
        ModifyListener modifyListener = new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                RegisterCertDialog.this.validate();
            }
        };

        // setText called by the browse handlers also fires this listener, so a picked file is
        // validated at once.
        authorFileText.addModifyListener(modifyListener);
        authorPWText.addModifyListener(modifyListener);

        deviceProfileFileText.addModifyListener(modifyListener);
        distPWText.addModifyListener(modifyListener);

        oldCertFileText.addModifyListener(modifyListener);
        oldCertPWText.addModifyListener(modifyListener);

        // Opens a file picker filtered to .crt; a cancelled picker returns null and the field is
        // left as it was.
        authorBrowseButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                final FileDialog dialog = new FileDialog(RegisterCertDialog.this.getShell(),
                        SWT.NONE);
                dialog.setFilterExtensions(new String[] { "*.crt" });
                dialog.setText("Select the Certificate File.");
                final String result = dialog.open();

                if (result != null) {
                    authorFileText.setText(result);
                }
            }
        });

        deviceProfileBrowseButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                final FileDialog dialog = new FileDialog(RegisterCertDialog.this.getShell(),
                        SWT.NONE);
                dialog.setFilterExtensions(new String[] { "*.xml" });
                dialog.setText("Select the Certificate File.");
                final String result = dialog.open();

                if (result != null) {
                    deviceProfileFileText.setText(result);
                }
            }
        });

        // The CSR wizard is opened modally; its result is not read back here.
        genCSRButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                new WizardDialog(getShell(), new GenCSRWizard()).open();
            }
        });

        // Shows the author request page in an embedded browser inside a child shell, loading the
        // URL that setRequestUrl stored for the current device type.
        authorRequestButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The shell is a child of the dialog's shell, so it stays on top of the dialog.
                final Shell shell = new Shell(RegisterCertDialog.this.getShell(), SWT.DIALOG_TRIM
                        | SWT.RESIZE);
                shell.setLayout(new FillLayout());

                Composite composite = new Composite(shell, SWT.NONE);
                composite.setLayout(new GridLayout());
                composite.setLayoutData(new GridData(GridData.FILL_BOTH));

                Browser browser = new Browser(composite, SWT.NONE);
                // The URL is read when the button is clicked, so switching device type before
                // clicking changes which page opens.
                browser.setUrl(getPreferenceStore().getString("author_request_url"));
                browser.setLayoutData(new GridData(GridData.FILL_BOTH));

                Composite innerCompo = new Composite(composite, SWT.NONE);
                innerCompo.setLayout(new GridLayout());
                innerCompo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END
                        | GridData.VERTICAL_ALIGN_CENTER));

                Button button = new Button(innerCompo, SWT.PUSH);
                button.setText("OK");
                button.addSelectionListener(new SelectionAdapter() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        shell.close();
                    }
                });
                GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
                // The OK button is at least 61 dialog units wide, or wider if its label needs it;
                // for example, if 61 units convert to 80 pixels and the label needs 60, the width
                // hint is 80.
                int widthHint = convertHorizontalDLUsToPixels(61);
                Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
                data.widthHint = Math.max(widthHint, minSize.x);
                button.setLayoutData(data);

                shell.open();
                Display display = Display.getCurrent();
                // A nested event loop keeps this handler running, while still dispatching events,
                // until the browser shell is disposed by OK or its close box.
                while (!shell.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            }
        });

        // The device-profile request page opens in a DuidBrowserDialog, with the stored device
        // request URL as its default.
        deviceProfileRequestButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                DuidBrowserDialog dialog = new DuidBrowserDialog(getShell());
                dialog.setDefaultUrl(getPreferenceStore().getString("device_request_url"));
                dialog.open();
            }
        });

        // The selection state, not the event, is the source of truth: the flag is copied from the
        // checkbox, the two control sets swap, and validate switches to the matching validator
        // list.
        enableOldCertButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                bLegacyMode = enableOldCertButton.getSelection();
                enableCertControls(!bLegacyMode);
                validate();
            }

            // Default selection only refreshes the flag; the controls and status are left
            // unchanged.
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                bLegacyMode = enableOldCertButton.getSelection();
            }
        });

        oldCertFileBrowseButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                final FileDialog dialog = new FileDialog(RegisterCertDialog.this.getShell(),
                        SWT.NONE);
                dialog.setFilterExtensions(new String[] { "*.xml" });
                dialog.setText("Select the Certificate File.");
                final String result = dialog.open();

                if (result != null) {
                    oldCertFileText.setText(result);
                }
            }
        });

        // This flag is also overwritten from the checkbox in every successful validate.
        androidCertCheckButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                bAndroidMode = androidCertCheckButton.getSelection();
            }

        });

        // Re-enables the android and legacy options without reselecting them, then saves "mobile"
        // and the mobile URLs.
        mobileModeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                bTVMode = false;
                androidCertCheckButton.setEnabled(true);
                enableOldCertButton.setEnabled(true);
                setRequestUrl();
            }
        });

        // TV mode forces standard mode: the legacy checkbox is cleared and disabled, the standard
        // controls are re-enabled, and the android option is cleared and disabled. validate then
        // runs against the standard list again.
        tvModeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                bTVMode = true;
                enableOldCertButton.setSelection(false);
                enableOldCertButton.setEnabled(false);
                enableCertControls(true);
                // Cleared by hand because setSelection on the checkbox does not fire its selection
                // listener.
                bLegacyMode = false;
                androidCertCheckButton.setSelection(false);
                androidCertCheckButton.setEnabled(false);
                bAndroidMode = false;
                setRequestUrl();
                validate();
            }
        });
    }

    /**
     * Runs the validator list for the active mode and stops at the first failure, reporting its
     * message as an ERROR status, which keeps OK disabled. For example, with the legacy option
     * clear, an unreadable author file and an empty distributor password, only the author-file
     * message is shown.
     */
    private void validate() {
        final List<TextValidator> validatorList;
        // The list is chosen from the checkbox widget itself rather than from bLegacyMode, so it
        // follows the selection even before a listener updates the flag.
        if (!enableOldCertButton.getSelection()) {
            validatorList = this.validatorList;
        } else {
            validatorList = this.oldValidatorList;
        }

        for (TextValidator validator : validatorList) {
            if (!validator.validate()) {
                updateStatus(new Status(IStatus.ERROR, "org.ixvanix.common.cert", validator.getMessage()));
                return;
            }
        }

        // The fields are copied only after every check passes, so processOK always sees the last
        // complete, valid input. Fields of the inactive mode are copied too, without having been
        // validated.
        authorFilePath = authorFileText.getText();
        authorPassword = authorPWText.getText();

        deviceProfileFilePath = deviceProfileFileText.getText();
        distributorPassword = distPWText.getText();

        legacyXMLPath = oldCertFileText.getText();
        legacyXMLPwd = oldCertPWText.getText();

        // Overrides any earlier value, so on the standard path the store subfolder and profile
        // name follow the checkbox.
        bAndroidMode = androidCertCheckButton.getSelection();

        // An OK status with an empty message clears the error shown in the dialog.
        updateStatus(new Status(IStatus.OK, "org.ixvanix.common.cert", ""));
    }

    /**
     * Runs certificate generation with a busy cursor and turns the outcome into an IStatus. On
     * success the status message is the string returned by processOK; any exception from
     * generation is unwrapped, logged, and its message becomes an ERROR status.
     */
    public IStatus performOK() {

        // Holds "Canceled" until processOK returns and its message replaces it.
        final AtomicReference<String> reference = new AtomicReference<String>("Canceled");

        // IProgressService.busyCursorWhile runs this runnable on a separate thread, which is why
        // processOK works from the fields copied in validate and not from the widgets.
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException {
                // ObjectUtil.nvl chooses between the supplied monitor and a NullProgressMonitor,
                // so beginTask and done can be called without a null check.
                final IProgressMonitor m = (IProgressMonitor) ObjectUtil.nvl(new IProgressMonitor[] {
                        monitor, new NullProgressMonitor() });
                m.beginTask("Generate certificates (This job cannot be canceled.)",
                        IProgressMonitor.UNKNOWN);
                try {
                    // processOK gives no progress updates, so the task stays indeterminate
                    // (UNKNOWN) for the whole run.
                    String msg = processOK();
                    reference.set(msg);
                } catch (Exception e) {
                    // Checked and unchecked failures are all wrapped, so they all leave the
                    // runnable through the one InvocationTargetException path below.
                    throw new InvocationTargetException(e);
                } finally {
                    m.done();
                }
            }
        };

        try {
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(runnable);
            return new Status(IStatus.OK, "org.ixvanix.common.cert", reference.get());
        } catch (InvocationTargetException e) {
            // The wrapped cause, such as a CertificationException with its user-facing message, is
            // what gets logged and shown, not the wrapper.
            Exception ex = e;
            if (ex.getCause() != null) {
                ex = (Exception) ex.getCause();
            }
            logger.error(ex.getMessage(), ex);
            return new Status(IStatus.ERROR, "org.ixvanix.common.cert", ex.getMessage());
        } catch (InterruptedException e) {
            return new Status(IStatus.ERROR, "org.ixvanix.common.cert", e.getMessage());
        }
    }

    /**
     * Reads bLegacyMode once into a local and dispatches to the legacy or standard path; both
     * return the message shown on success.
     */
    private String processOK() throws Exception {
        final boolean bLegacy = bLegacyMode;
        if (bLegacy) {
            return generateLegacyCertificates();
        } else {
            return generateCertificates();
        }
    }

    /**
     * Legacy path: one registration XML and one password produce both PKCS#12 files in a single
     * OldProfileCrypto call. The registration decides the android mode and the distributor CA;
     * then the XML is copied into the store and the default profile is updated. Every failure is
     * thrown, not returned.
     */
    private String generateLegacyCertificates() throws Exception {
        final String registrationFilepath = legacyXMLPath;

        CertRequestXMLParser parser = new CertRequestXMLParser();
        // The registration is parsed first because it sets bAndroidMode, which getFile and
        // getStorePath below depend on.
        CertRequestXMLParser.ParsedRegistration registration = parser.readRegistrationXML(new File(registrationFilepath));
        // A registration with an author key type switches to android mode, so the files go to the
        // "android" subfolder and the profile becomes "defaultForAndroid".
        if (registration.hasAuthorKeyType()) {
            bAndroidMode = true;
            logger.debug("Detected an android certificate registration.");
        } else {
            bAndroidMode = false;
        }
        final String password = legacyXMLPwd;

        // Both outputs use the default store file names, because the first argument is null.
        File authorFile = getFile(null, CertConstant.AUTHOR_P12.toString());
        File distFile = getFile(null, CertConstant.DISTRIBUTOR_P12.toString());

        final String authorCa = CertConstant.AUTHOR_CA.toString();

        // The author CA is shipped inside the plugin; if it cannot be found, the run stops before
        // anything is generated.
        final URL authorCaUrl = PluginUtil.getBuiltInURL(Activator.getDefault(), authorCa);
        if (authorCaUrl == null) {
            throw new IOException(Messages.RegisterCertDialog_AuthorCANotFound);
        }

        String distCa = null;
        // The granted privilege decides which bundled distributor CA is used; a missing privilege
        // and an unlisted one fail with different messages.
        GrantedPrivilege privilege = registration.getGrantedPrivilege();
        if (privilege == null) {
            throw new IllegalArgumentException(Messages.RegisterCertDialog_NotAvailablePrivilege);
        }
        // Each case passes true to getCAPathInPlugin; for example, PUBLIC resolves to
        // PrivilegeLevel.Public's CA path.
        switch (privilege) {
        case PARTNER:
            distCa = PrivilegeLevel.Partner.getCAPathInPlugin(true).toString();
            break;
        case PUBLIC:
            distCa = PrivilegeLevel.Public.getCAPathInPlugin(true).toString();
            break;
        case PLATFORM:
            distCa = PrivilegeLevel.Platform.getCAPathInPlugin(true).toString();
            break;
        default:
            throw new IllegalArgumentException(Messages.RegisterCertDialog_UnsupportedPrivilege);
        }

        final URL distCaUrl = PluginUtil.getBuiltInURL(Activator.getDefault(), distCa);
        if (distCaUrl == null) {
            throw new IOException(Messages.RegisterCertDialog_DistCANotFound);
        }

        // Resolved after bAndroidMode is final for this run, so the private-key files and the .p12
        // files share one folder.
        final IPath storePath = getStorePath();

        URI authorCaUri = authorCaUrl.toURI();
        URI distCaUri = distCaUrl.toURI();

        boolean bResult;
        try {
            // The one legacy password is passed as both the author and the distributor password,
            // and the two private-key files go beside the .p12 outputs in the store.
            bResult = OldProfileCrypto
                    .GeneratePkcs12Certificate(registrationFilepath, new File(authorCaUri)
                            .getAbsolutePath(), new File(distCaUri).getAbsolutePath(), storePath
                            .append(CertConstant.AUTHOR_PRI).toOSString(), storePath.append(
                            CertConstant.DISTRIBUTOR_PRI).toOSString(), password, password,
                            authorFile.getAbsolutePath(), distFile.getAbsolutePath());

        } catch (InvalidParameterException e) {
            // The catch order maps specific failures to specific messages: a bad password, a
            // missing file, a bad CA format; anything else gets the generic message naming the IDE
            // log path.
            throw new CertificationException(Messages.RegisterCertDialog_WrongPwd, e);
        } catch (FileNotFoundException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongFile, e);
        } catch (CertificateException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongCAFormat, e);
        } catch (Exception e) {
            String message = Messages.bind(Messages.RegisterCertDialog_UndefinedError, InstallPathConfig.getIdeUserDataLogPath());
            throw new CertificationException(message, e);
        }

        // A false result with no exception is still treated as a failure.
        if (bResult == false) {
            throw new SignatureException(Messages.RegisterCertDialog_UnknownError);
        }

        // Both files must exist before anything is imported, so a partial result never reaches the
        // signing profile.
        if (authorFile.exists() == true && distFile.exists() == true) {
            // Saved in the store as certificate-registration.xml, replacing any registration or
            // device-profile XML already there.
            importRegistrationXML(registrationFilepath, "certificate-registration.xml");
            importProfile(authorFile, password, distFile, password);
            return Messages.bind(Messages.RegisterCertDialog_CertificatePaths, authorFile.getAbsolutePath(), distFile.getAbsolutePath());
        } else {
            throw new FileNotFoundException(Messages.RegisterCertDialog_UnknownError);
        }
    }

    /**
     * Standard path: the author .p12 is built from the author certificate and password, and the
     * distributor .p12 from the device-profile XML and distributor password. Each step is checked
     * before the next, so a distributor failure leaves the author file already written. The CAs
     * depend on TV mode, and the distributor CA also depends on the XML's privilege and root
     * element.
     */
    private String generateCertificates() throws Exception {
        final String xmlPath = deviceProfileFilePath;
        final String authorCrtPath = authorFilePath;
        final String authorPwd = authorPassword;
        final String distPwd = distributorPassword;

        // bAndroidMode was fixed by validate, so these paths may point into the "android"
        // subfolder.
        File authorFile = getFile(null, CertConstant.AUTHOR_P12.toString());
        File distFile = getFile(null, CertConstant.DISTRIBUTOR_P12.toString());

        // select author ca
        String authorCa;
        // TV mode uses the VD_AUTHOR_CA constant in place of the usual author CA.
        if (!bTVMode) {
            authorCa = CertConstant.AUTHOR_CA.toString();
        } else {
            authorCa = CertConstant.VD_AUTHOR_CA.toString();
        }

        // A missing bundled CA stops the run before any file is written.
        final URL authorCaUrl = PluginUtil.getBuiltInURL(Activator.getDefault(), authorCa);
        if (authorCaUrl == null) {
            throw new IOException(Messages.RegisterCertDialog_AuthorCANotFound);
        }

        // select distribution ca
        String privilegeLevel;
        // Only a missing file and a DOM error are mapped to messages here; other exceptions from
        // the parser reach performOK unchanged.
        try {
            privilegeLevel = ProfileParser.getPrivilegeLevel(xmlPath);
        } catch (FileNotFoundException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongXMLFile, e);
        } catch (DOMException e) {
            throw new CertificationException(Messages.RegisterCertDialog_XMLParseFailure, e);
        }

        // valueOf throws IllegalArgumentException for any string that is not an exact
        // PrivilegeLevel constant name, and that ends the run with the exception's own message.
        PrivilegeLevel privilege = PrivilegeLevel.valueOf(privilegeLevel);
        // The XML root element decides whether the legacy CA variant is chosen; see
        // checkLegacyXML.
        boolean bLegacyXML = checkLegacyXML(new File(xmlPath));
        // For example, privilege Partner with a "root" XML in mobile mode resolves to
        // getCAPathInPlugin(true, false).
        String distCa = privilege.getCAPathInPlugin(bLegacyXML, bTVMode).toString();

        final URL distCaUrl = PluginUtil.getBuiltInURL(Activator.getDefault(), distCa);
        if (distCaUrl == null) {
            throw new IOException(Messages.RegisterCertDialog_DistCANotFound);
        }

        final IPath storePath = getStorePath();

        // Both results start false, so only a call that completes and returns true counts as
        // success.
        boolean bAuthorResult = false;
        boolean bDistResult = false;

        URI authorCaUri = authorCaUrl.toURI();
        try {
            // The author password is passed twice, once to open the input and once to protect the
            // generated .p12; the private key goes under AUTHOR_PRI in the store.
            bAuthorResult = ProfileCrypto.generatePkcs12Certificate(authorCrtPath, new File(
                    authorCaUri).getAbsolutePath(), storePath.append(CertConstant.AUTHOR_PRI)
                    .toOSString(), authorPwd, authorPwd, authorFile.getAbsolutePath());
        } catch (InvalidParameterException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongAuthorPwd, e);
        } catch (FileNotFoundException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongAuthorFile, e);
        } catch (CertificateException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongAuthorCAFormat, e);
        } catch (Exception e) {
            // Unexpected failures point the user to the IDE log folder, where performOK also logs
            // the cause.
            String message = Messages.bind(
                    Messages.RegisterCertDialog_UndefinedError,
                    InstallPathConfig.getIdeUserDataLogPath());
            throw new CertificationException(message, e);
        }

        // A false return and a missing output file are checked separately, and both stop the run
        // before the distributor step.
        if (bAuthorResult == false) {
            throw new SignatureException(Messages.RegisterCertDialog_UnknownError);
        }

        if (authorFile.exists() == false) {
            throw new FileNotFoundException(Messages.RegisterCertDialog_UnknownError);
        }

        // The distributor CA URI is converted only after the author step succeeded, so a bad
        // distributor CA URL never blocks author generation.
        URI distCaUri = distCaUrl.toURI();
        try {
            // An InvalidKeyException from this call is reported as a wrong XML password.
            bDistResult = ProfileCrypto.getPkcs12Certificate(xmlPath, new File(distCaUri)
                    .getAbsolutePath(), distFile.getAbsolutePath(), distPwd);
        } catch (InvalidKeyException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongXMLPwd, e);
        } catch (FileNotFoundException e) {
            throw new CertificationException(Messages.RegisterCertDialog_WrongXMLFile, e);
        } catch (DOMException e) {
            throw new CertificationException(Messages.RegisterCertDialog_XMLParseFailure, e);
        } catch (Exception e) {
            String message = Messages.bind(Messages.RegisterCertDialog_UndefinedError, InstallPathConfig.getIdeUserDataLogPath());
            throw new CertificationException(message, e);
        }

        if (bDistResult == false) {
            throw new SignatureException(Messages.RegisterCertDialog_UnknownError);
        }

        if (distFile.exists() == false) {
            throw new FileNotFoundException(Messages.RegisterCertDialog_UnknownError);
        }

        // The XML is stored as device-profile.xml, and the profile then gets each file with its
        // own password.
        importRegistrationXML(xmlPath, "device-profile.xml");
        importProfile(authorFile, authorPwd, distFile, distPwd);
        return Messages.bind(Messages.RegisterCertDialog_CertificatePaths, authorFile.getAbsolutePath(), distFile.getAbsolutePath());
    }

    /**
     * Copies the source registration XML into the certificate store under toFilename, first
     * deleting both known registration names so only one copy remains. When the source already
     * sits in the store folder, nothing is deleted or copied.
     */
    private void importRegistrationXML(String registrationFilepath, String toFilename)
            throws IOException {
        // Uses the same store path as the .p12 files, including the "android" subfolder in android
        // mode.
        IPath storePath = getStorePath();

        final File registrationFile = new File(registrationFilepath);
        // getAbsoluteFile makes a relative path yield a parent; only a path with no parent at all
        // (a filesystem root) fails here.
        File parentFile = registrationFile.getAbsoluteFile().getParentFile();
        if (parentFile == null) {
            throw new IOException("Cannot get XML parent path. XML path is incorrect.");
        }

        final String regParent = parentFile.getAbsolutePath();
        // Comparing absolute paths protects a source that is already in the store: deleting
        // device-profile.xml there and then copying from it would destroy the only copy.
        if (!storePath.toFile().getAbsolutePath().equals(regParent)) {
            // delete existing certificate-registration.xml or device-profile.xml
            String toPath = storePath.append(toFilename).toString();
            // Both names are deleted whichever one is being written, so switching between legacy
            // and standard mode never leaves a stale XML beside the new one.
            File oldExistXML = storePath.append("certificate-registration.xml").toFile();
            File newExistXML = storePath.append("device-profile.xml").toFile();
            if (oldExistXML.exists()) {
                oldExistXML.delete();
            }
            if (newExistXML.exists()) {
                newExistXML.delete();
            }
            // FileUtil.copyTo receives the original path string, not the resolved absolute path.
            FileUtil.copyTo(registrationFilepath, toPath);
            logger.debug("Copy {} to {}", registrationFilepath, toPath);
        } else {
            // In this case the file already in the store is kept as it is, even if its name
            // differs from toFilename.
            logger.debug("The certificate registration file already exist. Skip copying.");
        }
    }

    /**
     * Points the default profile at the new .p12 files and passwords, creating the profile if it
     * does not exist, saves all profiles and makes it the active one. Item 0 is the author key and
     * item 1 the distributor key, with both CA paths set to "". It returns true in every path.
     */
    private boolean importProfile(File author, String authorPwd, File dist, String distPwd) {

        // Android mode and the other modes keep separate default profiles, so registering one kind
        // does not overwrite the other.
        String defaultProfileName = bAndroidMode ? "defaultForAndroid" : "default";
        // The container is loaded from the profiles file on every call, so changes made elsewhere
        // since the dialog opened are kept.
        SigningProfileContainer container = SigningProfileUtil.getProfileContainerFromFile();
        SigningProfile defaultProfile = container.getProfileByName(defaultProfileName);

        // item 0 is the author entry, item 1 the distributor entry
        if (defaultProfile == null) {
            // Both items are created through createProfileItem with empty CA and root CA paths.
            logger.debug("Couldn't find a default profile in profiles.xml");
            defaultProfile = new SigningProfile(defaultProfileName);
            defaultProfile.createProfileItem(0, author.getAbsolutePath(),
                    authorPwd, "", "");
            defaultProfile.createProfileItem(1, dist.getAbsolutePath(),
                    distPwd, "", "");
            container.addProfile(defaultProfile);
        } else {
            logger.debug("Found a default profile in profiles.xml");
            // An existing profile has its items edited in place, which assumes items 0 and 1 are
            // present.
            SigningProfileItem authorItem = defaultProfile
                    .getProfileItem(0);
            authorItem.setKeyLocation(author.getAbsolutePath());
            // Passwords are stored as char arrays built from the strings passed in.
            authorItem.setPassword(authorPwd.toCharArray());
            authorItem.setCAPath("");
            authorItem.setRootCAPath("");
            defaultProfile.setProfileItem(0, authorItem);

            SigningProfileItem distItem = defaultProfile
                    .getProfileItem(1);
            distItem.setKeyLocation(dist.getAbsolutePath());
            distItem.setPassword(distPwd.toCharArray());
            distItem.setCAPath("");
            distItem.setRootCAPath("");
            defaultProfile.setProfileItem(1, distItem);
        }

        // A failed write is not reported: the profile is still made active below, and the method
        // still returns true.
        boolean bWrite = SigningProfileUtil.writeProfilesToFile(container);
        if (bWrite) {
            logger.debug("Wrote a profile in profiles.xml");
        }

        // The profile is activated in the in-memory container and its name is recorded through
        // SigningProfileUtil.
        container.setActiveProfile(defaultProfile);
        SigningProfileUtil.setActiveProfileName(defaultProfileName);
        return true;
    }

    /**
     * Returns the signing certificate store path, with "android" appended when bAndroidMode is
     * set; for example, store "certs" becomes "certs/android".
     */
    private IPath getStorePath() {
        IPath storePath = SigningProfileUtil.getCertStorePath();

        // Reads the flag at call time, so callers must set bAndroidMode before resolving any path.
        if (bAndroidMode) {
            storePath = storePath.append("android");
        }

        return storePath;
    }

    /**
     * Resolves a file name inside the store folder, using defaultFilename when filename is empty
     * or null; with null and AUTHOR_P12 it gives the store path plus that constant's string.
     */
    private File getFile(String filename, String defaultFilename) {
        if (StringUtil.isEmpty(filename)) {
            filename = defaultFilename;
        }
        final IPath storePath = getStorePath();
        return storePath.append(filename).toFile();
    }

    /**
     * Returns true only when the file parses as XML and its root element is named "root" in any
     * letter case (for example "ROOT"). Any other root name, and any I/O or parse error, returns
     * false, and the error is logged at debug level.
     */
    private boolean checkLegacyXML(File file) {
        InputStream in = null;
        try {
            in = file.toURI().toURL().openStream();
            // The stream is closed in finally, on both the return and the error paths.
            Document doc = XMLUtil.create(in);
            Element rootElement = doc.getDocumentElement();
            String nodeName = rootElement.getNodeName();
            // For example, a root named "profile" returns false here, which selects the non-legacy
            // CA variant.
            if ("root".equalsIgnoreCase(nodeName) == false) {
                return false;
            }
        } catch (MalformedURLException e) {
            logger.debug(e.getMessage(), e);
            return false;
        } catch (IOException e) {
            logger.debug(e.getMessage(), e);
            return false;
        } catch (ParserConfigurationException e) {
            logger.debug(e.getMessage(), e);
            return false;
        } catch (SAXException e) {
            logger.debug(e.getMessage(), e);
            return false;
        } finally {
            IOUtil.tryClose(in);
        }
        // Reached only when the root name matched.
        return true;
    }

    /**
     * Writes the device type for bTVMode ("tv" or "mobile") and the matching author and device
     * request URLs into the preference store, which the request buttons read when clicked.
     */
    private void setRequestUrl() {
        IPreferenceStore store = getPreferenceStore();
        // "mobile" is saved for every non-TV state, which the constructor reads back as mobile
        // mode.
        String deviceType = !bTVMode ? "mobile" : "tv";
        store.setValue("device_type", deviceType);

        // Each URL is picked by bTVMode at call time; nothing else writes these preference keys.
        String authorUrl = !bTVMode ? "http://developer.vendor.example/batch/author/form.do"
                : "http://tvforum.example/AuthSign/RequestCert";
        store.setValue("author_request_url", authorUrl);

        // The device request URL is read when the button is clicked and passed to
        // DuidBrowserDialog.setDefaultUrl.
        String deviceUrl = !bTVMode ? "http://developer.vendor.example/batch/profile/form.do"
                : "http://tvforum.example/authsign/Requestprofile";
        store.setValue("device_request_url", deviceUrl);
    }
}
