package rush.arena.td;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "rush.arena.td";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 14708;
  public static final String VERSION_NAME = "14.0.14708";
}
