package com.pelreto.infiny;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dps.perfil";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "perfilGooglePlay";
    public static final String FLAVOR_storeTarget = "googlePlay";
    public static final String FLAVOR_version = "perfil";
    public static final int VERSION_CODE = 216;
    public static final String VERSION_NAME = "3.2.3";
    public static final boolean DEBUG = false;
    public static final boolean BANNER_ADS_ENABLED = false;
    public static final boolean LITE = false;
    public static final boolean INTERSTITIAL_AD_ENABLED = false;
}
