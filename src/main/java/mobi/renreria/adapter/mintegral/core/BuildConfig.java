package mobi.renreria.adapter.mintegral.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "mobi.renreria.adapter.mintegral.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodPub";
  public static final int SDK_VERSION_CODE = 55;
  public static final String SDK_VERSION_NAME = "1.4.0";
  public static final String FLAVOR_api = "prod";
  public static final String FLAVOR_user = "pub";
}
