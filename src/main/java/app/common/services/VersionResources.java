/*
 * Exposes one fixed Android resource id as a static constant.
 */
package app.common.services;

public final class VersionResources {
    public static final int versionResId  = 2131623977;
}
