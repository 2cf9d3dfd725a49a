package app.common.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/**
 * Static helpers only; the private constructor keeps the class from being created.
 */
public final class AvailabilityChecker {
    // The package that provides the services, named after this package
    public static final String packageName = "app.common.services";
    // The lowest version of that package this client works with
    public static final int versionCode = 1;

    private AvailabilityChecker() {
    }

    public static int checkAvailability(Context context) {
        return getAvailabilityStatus(context, versionCode);
    }

    // 0 available, 1 missing, 2 older than minVersion, 3 disabled
    public static int getAvailabilityStatus(Context context, int minVersion) {
        PackageInfo info;
        try {
            // Flags 0 asks for no extra package details; a package that is not installed throws
            // and reports 1.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        // The version is checked before the enabled flag, so an old and disabled package reports
        // 2, not 3.
        if (info.versionCode < minVersion) {
            return 2;
        }
        if (!info.applicationInfo.enabled) {
            return 3;
        }
        return 0;
    }

    // A missing or too old package counts as updating while an install session for it is open
    public static boolean isUpdating(Context context, int status) {
        // Only a missing or too old package can count as updating; 0 and 3 return without asking
        // the installer.
        if (status != 1 && status != 2) {
            return false;
        }
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (packageName.equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }
}
