/*
 * Builds a distributor certificate for the devices in duidList: it generates a CSR, downloads the
 * signed result from a remote endpoint, and packs it with a CA and private key into a PKCS#12
 * file. The lowest device version among the DUIDs picks the download file name, the extra form
 * fields and the conversion path, and VD mode overrides that choice. generateCSR sets
 * deviceVersion, url and intermediate, and fetchCRT, addContents and convertPkcs12 then read them,
 * so generateCSR must run first.
 */
package org.ixvanix.common.cert.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.ssl.Base64;
import org.eclipse.core.runtime.FileLocator;
import org.ixvanix.common.cert.Activator;
import org.ixvanix.common.cert.CSRGenerator.CSRGeneratorForTizen;
import org.ixvanix.common.cert.model.CertConstant;
import org.ixvanix.common.cert.model.DeviceVersion;
import org.ixvanix.common.cert.model.PrivilegeLevel;
import org.ixvanix.common.cert.model.ProfileCrypto;
import org.ixvanix.common.util.PluginUtil;

public class DistributorGenerator extends CertificateGenerator
{
    /**
     * Stays null until generateCSR runs, and switching on a null enum in convertPkcs12 throws
     * NullPointerException.
     */
    private DeviceVersion deviceVersion;

    protected DistributorGenerator(Builder builder)
    {
        super(builder);
        
        csrName = CertConstant.DISTRIBUTOR_CSR;
        crtName = CertConstant.DISTRIBUTOR_CRT;
        p12Name = CertConstant.DISTRIBUTOR_P12;

        // Default download name; generateCSR replaces it for V0, V1 and VD, so only V2 downloads
        // straight under the CRT name.
        intermediate = crtName.toString();
        ordinal = 1;
    }

    @Override
    protected void generateCSR() throws Exception
    {
        infoList = new String[]{"TizenSDK", "", "", "", "", ""};

        // VD mode ignores the DUID scan result and always takes the VD branch.
        deviceVersion = getMinVersion();
        if (bVDMode)
        {
            deviceVersion = DeviceVersion.VD;
        }

        switch (deviceVersion)
        {
            case V0:
            {
                url = "https://certificates.example/apis/v3/distributors";
                intermediate = "certificate-registration.xml";
            } break;

            case V1:
            case VD:
            {
                url = "https://certificates.example/apis/v3/distributors";
                intermediate = "device-profile.xml";
            } break;

            case V2:
            {
                url = "https://certificates.example/apis/v3/distributors";
            } break;

            default:
            {
                // Reached only when getMinVersion yields a constant other than V0, V1, V2 or VD.
                throw new Exception("The DUID format is wrong. Enter the value again.");
            }
        }

        CSRGeneratorForTizen.generateCSRDistribute( infoList, "distributor",
                                                    password, storePath, duidList, accessInfo.getEmail());
    }

    @Override
    protected void fetchCRT() throws ConnectException, Exception
    {
        // Uses the endpoint and file name chosen in generateCSR.
        fetchCRT(url, intermediate);

        if (bVDMode)
        {
            // VD mode makes a second request under the CRT name, because the VD branch of
            // convertPkcs12 reads the CRT file rather than device-profile.xml.
            fetchCRT("https://certificates.example/apis/v3/distributors", crtName.toString());
        }
    }

    @Override
    protected void addContents(StringBuffer sb)
    {
        // Each part opens with the "--*****" boundary, then its headers, a blank line and the
        // value, all separated by CRLF.
        sb.append("--*****\r\n");
        sb.append("Content-Type: text/plain; charset=utf-8\r\n");
        sb.append("Content-Disposition: form-data; name=privilege_level\r\n");
        sb.append("\r\n");
        sb.append(privilege + "\r\n");

        sb.append("--*****\r\n");
        sb.append("Content-Type: text/plain; charset=utf-8\r\n");
        sb.append("Content-Disposition: form-data; name=developer_type\r\n");
        sb.append("\r\n");
        sb.append("Individual\r\n");

        // Only V0 requests carry the platform field.
        if (deviceVersion == DeviceVersion.V0)
        {
            sb.append("--*****\r\n");
            sb.append("Content-Type: text/plain; charset=utf-8\r\n");
            sb.append("Content-Disposition: form-data; name=platform\r\n");
            sb.append("\r\n");
            sb.append("Gear2\r\n");
        }
    }

    @Override
    protected void convertPkcs12() throws Exception
    {
        // The CA bundled with the plugin depends on both the privilege level and the device
        // version.
        String ca = PrivilegeLevel.getCAPathInPlugin(privilege, deviceVersion).toString();

        File crt = getFile(null, CertConstant.DISTRIBUTOR_CRT.toString());
        File p12 = getFile(null, CertConstant.DISTRIBUTOR_P12.toString());
        File pri = getFile(null, CertConstant.DISTRIBUTOR_PRI.toString());

        URL caEntry = PluginUtil.getBuiltInURL(Activator.getDefault(), ca);
        // Converting to a file URL lets getPath below be used as a filesystem path.
        URL caUrl = FileLocator.toFileURL(caEntry);

        switch (deviceVersion)
        {
            case V0:
            {
                // Gets the downloaded registration XML, the CA path and distributor.pem, which the
                // block below then reads back.
                ProfileCrypto.getPkcs12Certificate(storePath + "certificate-registration.xml",
                                                    new File(caUrl.getPath()).getAbsolutePath(),
                                                    storePath + "distributor.pem");
                {
                    // Concatenate the PEM lines up to the first empty line
                    String pem = "";
                    FileInputStream fileInputStream = new FileInputStream(storePath + "distributor.pem");
                    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                    BufferedReader bufferReader = new BufferedReader(inputStreamReader);

                    String line;
                    // Reading stops at end of file or at the first empty line. Lines are joined
                    // without separators, so the result is one base64 string, and anything after a
                    // blank line is dropped.
                    while ( ((line = bufferReader.readLine()) != null ) &&
                            (!line.equals("")))
                    {
                        pem += line;
                    }

                    bufferReader.close();
                    inputStreamReader.close();
                    fileInputStream.close();

                    // The same password is used for both the key and the PKCS#12 store.
                    ProfileCrypto.GeneratePkcs12Certificate(password,
                                                            new File(caUrl.getPath()).getAbsolutePath(),
                                                            DatatypeConverter.parseBase64Binary(pem),
                                                            storePath + "distributor.pri",
                                                            password,
                                                            p12.getAbsolutePath());

                }
            } break;

            case V1:
            {
                // V1 first turns device-profile.xml into distributor.crt and then falls through to
                // the shared PKCS#12 step below.
                ProfileCrypto.getPkcs12Certificate(storePath + "device-profile.xml",
                                                    new File(caUrl.getPath()).getAbsolutePath(),
                                                    storePath + "distributor.crt");
            } // fall-through

            case V2:
            case VD:
            {
                ProfileCrypto.generatePkcs12Certificate(crt.getAbsolutePath(), new File(caUrl.getPath()).getAbsolutePath(),
                                                pri.getAbsolutePath(), password,
                                                password, p12.getAbsolutePath());
            } break;

            default:
                break;
        }
    }

    public DeviceVersion getMinVersion()
    {
        // Starting at V2 means an empty duidList yields V2, and no version whose code is above
        // V2's can be returned. If one DUID maps to V1 and another to V2, and V1's code is lower,
        // the result is V1. On equal codes the earlier value is kept.
        DeviceVersion minVersion = DeviceVersion.V2;

        for (String duid : duidList)
        {
            DeviceVersion version = DeviceVersion.getVersion(duid);
            if (version.code < minVersion.code)
            {
                minVersion = version;
            }
        }

        return minVersion;
    }

    public boolean validate(String duid)
    {
        if (!bVDMode)
        {
            // Outside VD mode, a DUID passes only if every byte of its default-charset encoding is
            // a base64 character. A null duid throws here, while VD mode accepts any value, null
            // included.
            return Base64.isArrayByteBase64(duid.getBytes());
        }
        
        return true;
    }
}
