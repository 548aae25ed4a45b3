package app.ge.mgs.distribucir;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "app.ge.mgs.distribucir";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.169";
  public static final int VERSION_CODE = 169;
}
