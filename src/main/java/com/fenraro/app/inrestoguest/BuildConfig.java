package com.fenraro.app.inrestoguest;

/**
 * Preset servers for Settings: each name ("order_name") matches the address at the same index; the
 * last entry is the "other" choice, a typed URL.
 */
public final class BuildConfig {

    public static final String[] support_countries = {"1_Local server", "2_Other"};

    public static final String[] server_ip_addresses_per_country = {"http://127.0.0.1:8765", "http://"};
}
