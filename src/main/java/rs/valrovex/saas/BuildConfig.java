package rs.valrovex.saas;

/**
 * Automatski generisan build-time config.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "rs.valrovex.saas";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final int VERSION_CODE_INT = 1;
}
