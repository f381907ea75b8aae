package cyou.joiplay.runtime.ruffle;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "cyou.joiplay.runtime.ruffle";
	public static final String BUILD_TYPE = "release";
	public static final String VERSION_NAME = "1.01.30";
	public static final int VERSION_CODE = 10130;
}
