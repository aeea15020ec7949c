package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Tells whether the service package is installed at a usable version.
 */
public class ApiAvailability {

    /** The lowest version of the service package that clients accept by default. */
    public static final int VERSION_CODE = 1;
    public static final String SERVICE_PACKAGE = "com.google.android.gms";

    public static final ApiAvailability INSTANCE = new ApiAvailability();

    public static ApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * 0 when the service package is installed at minApkVersion or later, 1 when it is missing and
     * 2 when it is older.
     */
    public int checkAvailability(final Context context, final int minApkVersion) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return info.getLongVersionCode() >= minApkVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException ex) {
            return 1;
        }
    }
}
