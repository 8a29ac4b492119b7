package org.ixvanix.common.sign.preferences;

/**
 * One key store of a signing profile: ordinal 0 is the author, 1 and 2 the distributors.
 */
public class SigningProfileItem {

    private String keyLocation = "";
    private char[] password = new char[0];
    private String caPath = "";
    private String rootCAPath = "";

    public String getKeyLocation() {
        return keyLocation;
    }

    public void setKeyLocation(String keyLocation) {
        this.keyLocation = keyLocation;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public String getCAPath() {
        return caPath;
    }

    public void setCAPath(String caPath) {
        this.caPath = caPath;
    }

    public String getRootCAPath() {
        return rootCAPath;
    }

    public void setRootCAPath(String rootCAPath) {
        this.rootCAPath = rootCAPath;
    }
}
