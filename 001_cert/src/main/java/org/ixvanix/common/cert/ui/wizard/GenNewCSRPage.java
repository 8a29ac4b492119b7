/*
 * Wizard page that collects subject fields and a password and generates an author CSR in the
 * certificate store. On creation it checks whether the author CSR, public key and private key
 * files already exist there. If they do, the fields are filled from the existing CSR and locked,
 * and only confirming the overwrite warning of the New button unlocks them. Each edit of a
 * listened field reruns validate, which marks the page complete only in new mode with all
 * validators passing. That completeness is what lets the wizard's Finish button call
 * processFinish.
 */
package org.ixvanix.common.cert.ui.wizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.cert.model.CSRParser;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.validator.NotEmptyValidator;
import org.ixvanix.common.cert.model.validator.TextValidator;
import org.ixvanix.common.sign.util.SigningProfileUtil;

import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForTizen;

public class GenNewCSRPage extends WizardPage implements IFinishJobPage {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    public static final String TITLE = "Generate a new certificate signing request.";

    /**
     * True when the page may generate. It is set at creation when no complete set of author files
     * exists, and later by the New button; validate and generateCSRs act only while it is true.
     */
    protected boolean isNewMode;
    protected Text nameText;
    protected Text pwText;
    protected Text pwConfirmText;
    protected Text countryText;
    protected Text stateText;
    protected Text cityText;
    protected Text orgText;
    protected Text depText;
    private Button clearButton;
    private Button newButton;

    /**
     * Checked in insertion order by validate, so the message shown is the one from the first
     * failing field: name, password, password confirm, then country.
     */
    protected List<TextValidator> validatorList = new ArrayList<TextValidator>();
    /**
     * Fields toggled by enableControls and emptied by clearControls; this includes the four that
     * have no validator.
     */
    protected List<Text> textList = new ArrayList<Text>();

    public GenNewCSRPage() {
        super("GenNewCSRPage");
        setTitle(TITLE);
        setDescription("");
    }

    public GenNewCSRPage(String pageName) {
        super(pageName);
    }

    public void createControl(Composite parent) {
        Composite baseComposite = new Composite(parent, SWT.NONE);
        baseComposite.setLayout(new GridLayout(2, true));
        baseComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        createNameControl(baseComposite);

        createPWControl(baseComposite);

        createPWConfirmControl(baseComposite);

        createMinorControl(baseComposite);

        createButtonControl(baseComposite);

        // Runs after all controls and buttons exist, because it fills the text fields and toggles
        // the buttons.
        initUpdateMode(); // to set valid state at the first time

        setControl(baseComposite);
        // The page starts incomplete even in new mode, since nothing has been typed yet; the first
        // edit reruns validate.
        setPageComplete(false);
    }

    protected void createNameControl(Composite baseComposite) {
        Label nameLabel = new Label(baseComposite, SWT.NONE);
        nameLabel.setText("Name(*)");
        nameText = new Text(baseComposite, SWT.BORDER);
        nameText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        nameText.addModifyListener(new TextModifyListener());
        validatorList.add(new NotEmptyValidator(nameText, nameLabel.getText()));
        textList.add(nameText);
    }

    protected void createPWControl(Composite baseComposite) {
        Label pwLabel = new Label(baseComposite, SWT.NONE);
        pwLabel.setText("Password(*)");
        pwText = new Text(baseComposite, SWT.BORDER | SWT.PASSWORD);
        pwText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        pwText.addModifyListener(new TextModifyListener());
        validatorList.add(new NotEmptyValidator(pwText, pwLabel.getText()));
        textList.add(pwText);
    }

    private void createPWConfirmControl(Composite baseComposite) {
        Label pwConfirmLabel = new Label(baseComposite, SWT.NONE);
        pwConfirmLabel.setText("Password confirm(*)");
        pwConfirmText = new Text(baseComposite, SWT.BORDER | SWT.PASSWORD);
        pwConfirmText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        pwConfirmText.addModifyListener(new TextModifyListener());
        // Compares this field with pwText, which must already exist, so createPWControl has to run
        // first.
        validatorList.add(new PasswordConfirmValidator(pwConfirmText, pwConfirmLabel.getText(), pwText));
        textList.add(pwConfirmText);
    }

    protected void createMinorControl(Composite baseComposite) {
        // State and city only rerun validate when edited, and organization and department do not
        // even do that, so none of these four can block completion.
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, false);

        Label countryLabel = new Label(baseComposite, SWT.NONE);
        countryLabel.setText("Country(two letters)");
        countryText = new Text(baseComposite, SWT.BORDER);
        countryText.setLayoutData(gridData);
        countryText.addModifyListener(new TextModifyListener());
        validatorList.add(new CountryValidator(countryText, countryLabel.getText()));
        textList.add(countryText);

        Label stateLabel = new Label(baseComposite, SWT.NONE);
        stateLabel.setText("State");
        stateText = new Text(baseComposite, SWT.BORDER);
        stateText.setLayoutData(gridData);
        stateText.addModifyListener(new TextModifyListener());
        textList.add(stateText);

        Label cityLabel = new Label(baseComposite, SWT.NONE);
        cityLabel.setText("City");
        cityText = new Text(baseComposite, SWT.BORDER);
        cityText.setLayoutData(gridData);
        cityText.addModifyListener(new TextModifyListener());
        textList.add(cityText);

        Label orgLabel = new Label(baseComposite, SWT.NONE);
        orgLabel.setText("Organization");
        orgText = new Text(baseComposite, SWT.BORDER);
        orgText.setLayoutData(gridData);
        textList.add(orgText);

        Label depLabel = new Label(baseComposite, SWT.NONE);
        depLabel.setText("Department");
        depText = new Text(baseComposite, SWT.BORDER);
        depText.setLayoutData(gridData);
        textList.add(depText);
    }

    protected void createButtonControl(Composite baseComposite) {
        // SWT.RIGHT_TO_LEFT lays the row out from the right, placing New at the right edge and
        // Clear to its left.
        Composite btnComposite = new Composite(baseComposite, SWT.RIGHT_TO_LEFT);
        btnComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
        btnComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));

        newButton = new Button(btnComposite, SWT.NONE);
        newButton.setText("New");
        newButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append("Warning! Your existing keys will be overwritten.\n")
                        .append("If you want to keep these, backup the following resources.\n\n").append("Path:\n")
                        .append(getStorePath()).append("\n\n").append("Resources:\n").append(CertConstant.AUTHOR_CSR)
                        .append(", ").append(CertConstant.AUTHOR_PRI).append(", ").append(CertConstant.AUTHOR_PUB)
                        .append("\n\n").append("Do you want to continue?");

                MessageDialog dialog = new MessageDialog(getShell(), "Warning!", null, msgBuilder.toString(),
                        MessageDialog.QUESTION, new String[] { "YES", "NO" }, 0);

                int iResult = dialog.open();
                // Index 0 is the YES button; any other result, including closing the dialog,
                // leaves the page locked.
                if (iResult == 0) {
                    enableControls(true);
                    clearButton.setEnabled(true);
                    newButton.setEnabled(false);
                    isNewMode = true;
                    // Runs the validators at once, so the message points to the first field still
                    // needing input, typically the password, which is not loaded from the CSR.
                    validate();
                }
            }
        });

        clearButton = new Button(btnComposite, SWT.NONE);
        clearButton.setText("Clear");
        clearButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setting each text to empty fires the modify listeners where present, so validate
                // reruns with the cleared values.
                clearControls();
            }
        });
    }

    protected void initUpdateMode() {
        // isNewMode is assigned only after isExistResources returns. The setText calls made while
        // loading an existing CSR therefore run validate with isNewMode still false, which leaves
        // the page incomplete.
        isNewMode = !isExistResources();

        if (isNewMode) {
            enableControls(true);
            newButton.setEnabled(false);
        } else {
            enableControls(false);
            clearButton.setEnabled(false);
            setMessage("");
        }
    }

    protected void enableControls(boolean enable) {
        for (Text text : textList) {
            text.setEnabled(enable);
        }
    }

    protected void clearControls() {
        for (Text text : textList) {
            text.setText("");
        }
    }

    @Override
    public boolean canFlipToNextPage() {
        // Without this, Next would lead to the next page added by the wizard, which belongs to a
        // different generation type.
        return false; // Disable Next button
    }

    /**
     * Validate every validators
     */
    protected void validate() {
        // Outside new mode the page is never complete, so Finish stays disabled while the existing
        // files are locked.
        if (isNewMode) {
            for (TextValidator validator : validatorList) {
                if (!validator.validate()) {
                    setPageComplete(false);
                    setMessage(validator.getMessage(), IMessageProvider.ERROR);
                    return;
                }
            }
            setMessage("");
            setPageComplete(true);

            // refresh the wizard buttons
            getWizard().getContainer().updateButtons();
        } else {
            setMessage("");
            setPageComplete(false);
        }
    }

    private class TextModifyListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            validate();
        }
    }

    protected IPath getStorePath() {
        // Every store path on the page comes from this one method, including the overwrite
        // warning, the existence check and the success message.
        return SigningProfileUtil.getCertStorePath();
    }

    /**
     * Resources count as existing only when all three author files are present and the CSR parses.
     * On success the subject fields are copied into the texts; a parse failure sends the page into
     * new mode.
     */
    private boolean isExistResources() {
        IPath storePath = getStorePath();

        // check if the all the files exist
        IPath[] checkList = new IPath[] { CertConstant.AUTHOR_CSR, CertConstant.AUTHOR_PUB, CertConstant.AUTHOR_PRI };
        for (IPath checkFile : checkList) {
            File file = storePath.append(checkFile).toFile();
            if (!file.exists()) {
                return false;
            }
        }

        try {
            CSRParser csrReader = new CSRParser(storePath.append(CertConstant.AUTHOR_CSR).toFile());
            countryText.setText(csrReader.getC());
            stateText.setText(csrReader.getST());
            cityText.setText(csrReader.getL());
            orgText.setText(csrReader.getO());
            depText.setText(csrReader.getOU());
            nameText.setText(csrReader.getCN());
            return true;
        } catch (IOException e) {
            return false;
        }

    }

    /**
     * Reads every value from the widgets, so it must run on the UI thread. The store directory is
     * created even outside new mode, but nothing is generated there.
     */
    private void generateCSRs() throws Exception {
        String password = pwText.getText();
        String[] authorArgs = new String[] { nameText.getText(), // common-name
                depText.getText(), // organization-unit
                orgText.getText(), // organization
                cityText.getText(), // locality
                stateText.getText(), // state
                countryText.getText() // country
        };
        IPath storePath = getStorePath();
        makeDirectory(storePath.toFile());
        String storePathArg = storePath.addTrailingSeparator().toString();

        if (isNewMode) {
            CSRGeneratorForTizen.generateCSR(authorArgs, "author", password, storePathArg);
        }
    }

    /**
     * Does nothing when dir is already a directory. When mkdirs fails, for example because a plain
     * file already has that path, an IOException reports the path.
     */
    protected void makeDirectory(File dir) throws IOException {
        if (!dir.isDirectory()) {
            logger.trace("{} is not directory. Try to make it.", dir.getPath());

            if (!dir.mkdirs()) {
                throw new IOException("Cannot create a directory: " + dir.getPath());
            }
        }
    }

    /**
     * Any exception from generation is logged with its cause and shown to the user as a generic
     * failure. Returning false keeps the wizard open, while true lets it close.
     */
    @Override
    public boolean processFinish() {
        StringBuilder msgBuilder = new StringBuilder();
        try {
            generateCSRs();
            msgBuilder.append("Generation successed.\n\n")
                    .append("You can register it at the Samsung Developer site.\n")
                    .append("Please login using Register button and upload it\n\n")
                    .append("CSR Path: " + getStorePath().append(CertConstant.AUTHOR_CSR)).append("\n\n");
            MessageDialog.openInformation(getShell(), "Generation Result", msgBuilder.toString());

            return true;
        } catch (Exception e) {
            logger.error("Failed to generate the CSR", e);
            msgBuilder.append("Generation failed.\n\n").append("Reason: Cannot create file with unknown reason.\n")
                    .append("\n\n");

            MessageDialog.openError(getShell(), "Generation Result", msgBuilder.toString());

            return false;
        }
    }
}
