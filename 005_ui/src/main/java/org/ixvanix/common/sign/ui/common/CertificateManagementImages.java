package org.ixvanix.common.sign.ui.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The images of the certificate manager. Each button array holds its four states in the argument
 * order of {@link CertificateCustomButton}: [0] normal, [1] disabled, [2] hover, [3] pressed,
 * loaded from res/asset/&lt;name&gt;_{nor,dim,over,clicked}.png of this bundle.
 */
public class CertificateManagementImages {

    public final Image[] PROFILE_ADD = getButtonImages("profile_add");
    public final Image[] PROFILE_REMOVE = getButtonImages("profile_remove");
    public final Image[] PROFILE_ACTIVE = getButtonImages("profile_active");
    public final Image[] PROFILE_MIGRATE = getButtonImages("profile_migrate");
    public final Image[] CERT_ADD = getButtonImages("cert_add");
    public final Image[] CERT_REMOVE = getButtonImages("cert_remove");
    public final Image[] CERT_EDIT = getButtonImages("cert_edit");
    public final Image[] CERT_INFO = getButtonImages("extension_info");

    public final Image ACTIVE_STATUS = getImage("active_status");

    private static Image[] getButtonImages(String name) {
        return new Image[] { getImage(name + "_nor"), getImage(name + "_dim"),
                getImage(name + "_over"), getImage(name + "_clicked") };
    }

    private static Image getImage(String name) {
        return ImageDescriptor.createFromFile(CertificateManagementImages.class,
                "/res/asset/" + name + ".png").createImage();
    }
}
