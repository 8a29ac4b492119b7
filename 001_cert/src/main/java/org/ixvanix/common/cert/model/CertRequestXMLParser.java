/*
 * Builds and reads the certificate-request XML that pairs an author CSR and a distributor CSR with
 * a developer's account details and test device IDs. writeRequestXML fills a Root model from the
 * factory in three sections: basic, author and test-distributor. It strips the PEM armour from
 * each CSR file through readCsrContent and then marshals the tree to the output file.
 * readRegistrationXML goes the other way: it unmarshals a file, fails with an IOException through
 * checkNull when a required element is absent, and packs the fields into a ParsedRegistration. The
 * parser keeps no state between calls.
 */
package org.ixvanix.common.cert.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.ixvanix.common.cert.Messages;
import org.ixvanix.common.security.model.CertRequestModelFactory;
import org.ixvanix.common.security.model.DeveloperType;
import org.ixvanix.common.security.model.GrantedPrivilege;
import org.ixvanix.common.security.model.Root;
import org.ixvanix.common.security.model.Root.AuthorInformation;
import org.ixvanix.common.security.model.Root.BasicInformation;
import org.ixvanix.common.security.model.Root.TestDistributorInformation;
import org.ixvanix.common.security.model.Root.TestDistributorInformation.TestDevices;
import org.ixvanix.common.util.Assert;
import org.ixvanix.common.util.IOUtil;

public class CertRequestXMLParser {

    public static final String CERTIFICATE_REQUEST_XML = "certificate-request.xml";

    protected static String BEGIN_PATTERN = "-{5}BEGIN.*-{5}[\\r|\\n]*";
    protected static String END_PATTERN = "-{5}END.*-{5}[\\r|\\n]*";
    /**
     * The pattern must match the whole content, and DOTALL lets the body group span lines. For
     * "-----BEGIN X-----\nAB\nCD\n-----END X-----\n", whose body holds no run of five dashes,
     * group 1 is "AB\nCD\n". The line break after the header is taken by BEGIN_PATTERN, while the
     * one before the footer stays in the body.
     */
    protected static final Pattern stripPattern = Pattern.compile(BEGIN_PATTERN + "(.*)" + END_PATTERN,
            Pattern.DOTALL);

    protected static final String CSR_HEADER = "-----BEGIN NEW CERTIFICATE REQUEST-----";
    protected static final String CSR_FOOTER = "-----END NEW CERTIFICATE REQUEST-----";
    protected static final String CER_HEADER = "-----BEGIN CERTIFICATE-----";
    protected static final String CER_FOOTER = "-----END CERTIFICATE-----";

    /**
     * Read-only result of readRegistrationXML. authorKeyType stays null when the XML carries no
     * author key type, which is what hasAuthorKeyType reports.
     */
    public static class ParsedRegistration {
        protected GrantedPrivilege privilege;
        protected String emailAddr;
        protected DeveloperType developerType;
        protected String[] testDevices;
        protected String authorKeyType;

        public ParsedRegistration(String emailAddr, GrantedPrivilege privilege, DeveloperType developerType,
                String[] testDevices) {
            this(emailAddr, privilege, developerType, testDevices, null);
        }

        public ParsedRegistration(String emailAddr, GrantedPrivilege privilege, DeveloperType developerType,
                String[] testDevices, String authorKeyType) {
            this.emailAddr = emailAddr;
            this.privilege = privilege;
            this.developerType = developerType;
            this.testDevices = testDevices;
            this.authorKeyType = authorKeyType;
        }

        public GrantedPrivilege getGrantedPrivilege() {
            return privilege;
        }

        public String getEmail() {
            return emailAddr;
        }

        public DeveloperType getDeveloperType() {
            return developerType;
        }

        /**
         * Returns the test device IDs in the order of the parsed list.
         */
        public String[] getDUIDs() {
            return testDevices;
        }

        public String getAuthorKeyType() {
            return authorKeyType;
        }

        public boolean hasAuthorKeyType() {
            if (authorKeyType != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reads the whole file, decodes it with the platform default charset and returns only the text
     * between the BEGIN and END lines. A file that does not match stripPattern as a whole, such as
     * one with extra text before the header, causes an IOException naming its absolute path.
     */
    public static String readCsrContent(File csr) throws IOException {
        byte[] rawBytes = IOUtil.getBytes(new FileInputStream(csr), true);
        String content = new String(rawBytes);
        Matcher matcher = stripPattern.matcher(content);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        throw new IOException(Messages.bind(Messages.CertRequestXMLParser_CertificateStripFailure, csr.getAbsolutePath()));
    }

    /**
     * Same as the full overload, with the author key type left unset.
     */
    public String writeRequestXML(String email, String devType, String privilegeLevel, File authorCsrFile,
            File distCsrFile, String[] duids, File outputFile) throws IOException {
        return writeRequestXML(email, devType, privilegeLevel, authorCsrFile, distCsrFile, duids, false, outputFile);
    }

    /**
     * Each CSR file must hold one PEM block. Both files are read and stripped before outputFile is
     * opened, so an unreadable or malformed CSR fails without creating or truncating the output
     * file. Returns the absolute path of the written file.
     */
    public String writeRequestXML(String email, String devType, String privilegeLevel, File authorCsrFile,
            File distCsrFile, String[] duids, boolean bAndroid, File outputFile)
            throws IOException {

        // Preconditions are checked before any model is built: every text argument needs text,
        // both CSR files must be given, and the device ID array must not be empty.
        Assert.hasText(email);
        Assert.hasText(devType);
        Assert.hasText(privilegeLevel);
        Assert.notNull(authorCsrFile);
        Assert.notNull(distCsrFile);
        Assert.notEmpty(duids);

        Root root = CertRequestModelFactory.getRoot();

        // 1. basic-information
        BasicInformation basicInformation = CertRequestModelFactory.getBasicInformation();
        basicInformation.setEmailAddr(email);
        basicInformation.setDeveloperType(DeveloperType.fromValue(devType));
        basicInformation.setGrantedPrivilege(GrantedPrivilege.fromValue(privilegeLevel));
        // Basic-information carries an author key type only when the flag is set;
        // readRegistrationXML later reports it through hasAuthorKeyType.
        if (bAndroid) {
            basicInformation.setAuthorKeyType("Android");
        }

        root.setBasicInformation(basicInformation);

        // 2. author-information
        AuthorInformation authorInformation = CertRequestModelFactory.getAuthorInformation();
        authorInformation.setCertificate(readCsrContent(authorCsrFile));
        root.setAuthorInformation(authorInformation);

        // 3. test-distributor-information
        TestDistributorInformation testDistributor = CertRequestModelFactory.getTestDistributorInformation();
        TestDevices testDevices = CertRequestModelFactory.getTestDevices();
        List<String> testDeviceList = testDevices.getTestDevice();
        // IDs are added in the given order, duplicates included.
        for (String duid : duids) {
            testDeviceList.add(duid);
        }
        testDistributor.setTestDevices(testDevices);
        testDistributor.setCertificate(readCsrContent(distCsrFile));

        root.setTestDistributorInformation(testDistributor);

        // write on the file
        FileOutputStream fos = new FileOutputStream(outputFile);
        // The stream is closed in finally whether marshalling succeeds or throws.
        try {
            CertRequestModelFactory.marshalObject(root, fos);
        } finally {
            IOUtil.tryClose(fos);
        }
        return outputFile.getAbsolutePath();

    }

    /**
     * Required elements are Root, BasicInformation with its privilege, email and developer type,
     * TestDistributorInformation, and TestDevices. Author-information and the author key type are
     * not required, and the key type comes back null when absent.
     */
    public ParsedRegistration readRegistrationXML(File file) throws IOException {
        Root root = null;
        try {
            root = CertRequestModelFactory.unmarshal(file);
            checkNull(root, "Root");
        } catch (JAXBException e) {
            // JAXB parse errors are rethrown as IOException with the original as cause, so callers
            // handle a single exception type.
            throw new IOException(Messages.CertRequestXMLParser_XMLParseFailure, e);
        }

        // 1. basic-information
        BasicInformation basicInformation = root.getBasicInformation();
        checkNull(basicInformation, "BasicInformation");
        GrantedPrivilege privilege = basicInformation.getGrantedPrivilege();
        checkNull(privilege, "GrantedPrivilege");
        String emailAddr = basicInformation.getEmailAddr();
        checkNull(emailAddr, "EmailAddr");
        DeveloperType developerType = basicInformation.getDeveloperType();
        checkNull(developerType, "DeveloperType");
        String authorKeyType = basicInformation.getAuthorKeyType();

        // 2. test-distributor-information
        TestDistributorInformation testDistributorInformation = root.getTestDistributorInformation();
        checkNull(testDistributorInformation, "TestDistributorInformation");
        TestDevices testDevices = testDistributorInformation.getTestDevices();
        checkNull(testDevices, "TestDevices");
        List<String> testDevice = testDevices.getTestDevice();

        // An empty test-device list yields a zero-length array.
        return new ParsedRegistration(emailAddr, privilege, developerType, testDevice.toArray(new String[0]),
                authorKeyType);

    }

    /**
     * Turns a missing element into an IOException whose message carries elementName.
     */
    private void checkNull(Object obj, String elementName) throws IOException {
        if (obj == null) {
            throw new IOException(Messages.bind(Messages.CertRequestXMLParser_ElementNotFound, elementName));
        }
    }
}
