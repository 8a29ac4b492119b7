package org.ixvanix.library.sdkutils.api;

import java.util.Map;

public interface ISDKUtils {

  public boolean showUpdateNotiPopup();

  public boolean isUpdatable(boolean useCache);

  public Map<String, ISDKPackage> getPackages(ISDKPackage.Profile profile,
      ISDKPackage.PlatformVersion platformVersion, String searchStr,
      ISDKPackage.SearchPackageType searchType, boolean showAll, boolean forceUpdate);

  public Map<String, ISDKPackage> getPackages(String platformPath, boolean htmlOutput);

  public boolean executePackageManager();

  public ExecuteResult executeSDKTools(SdkTool tool);

  public String getSDKToolPath(SdkTool tool);

  public String getInstalledSDKPath();

  public String getInstalledSDKDataPath();

  public String getJavaPath();

  public String getSDKVersion();

  public boolean isAutoUpdate();

  public boolean setAutoUpdate(boolean autoUpdate);

  public enum SdkTool {
    TIZEN_STUDIO("tizen-studio"), PACKAGE_MANAGER("package-manager"), EMULATOR_MANAGER(
        "emulator-manager"), DYNAMIC_ANALYZER("dynamic-analyzer"), CERTIFICATE_MANAGER(
            "certificate-manager"), DEVICE_MANAGER("device-manager"), NOTIFICATION_POPUP(
                "notification");

    private final String name;

    SdkTool(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return this.name;
    }

    public static SdkTool getSdkTool(String name) {
      for (SdkTool s : SdkTool.values()) {
        if (s.toString().equalsIgnoreCase(name))
          return s;
      }

      return null;
    }
  }

  public enum ExecuteResult {
    SUCCESS, NOT_INSTALLED, FAIL
  }

}
