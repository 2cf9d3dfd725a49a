/*
 * Singleton front for AvailabilityChecker that reports the service's status, either against a
 * given minimum version or against this client's version.
 */
package app.common.services;

import android.content.Context;

public class ServiceAvailability {
    public static final int clientVersion = AvailabilityChecker.versionCode;
    private static final ServiceAvailability instance = new ServiceAvailability();

    ServiceAvailability() {
    }

    public static ServiceAvailability getInstance() {
        return instance;
    }

    public int getAvailability(Context context) {
        return AvailabilityChecker.checkAvailability(context);
    }

    public int isAvailable(Context context) {
        // Checks against this client's own version code.
        return this.resolveErrorCode(context, clientVersion);
    }

    public int resolveErrorCode(Context context, int minVersion) {
        int status = AvailabilityChecker.getAvailabilityStatus(context, minVersion);
        if (!AvailabilityChecker.isUpdating(context, status)) {
            return status;
        } else {
            // An update in progress overrides whatever status was found and reports 18.
            return 18;
        }
    }
}
