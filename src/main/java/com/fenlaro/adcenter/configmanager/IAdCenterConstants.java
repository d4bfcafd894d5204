/*
 * Shared constants, declared in an interface so that ConfigManager, GroupCheckBox and C2DMReceiver
 * can use them without qualifying the names. They give the single preferences file name behind
 * every ConfigManager read and write, the keys stored in it, the package whose launcher presence
 * and signature hasAdFreeKeys tests, and the endpoint that the registration task calls.
 */
package com.fenlaro.adcenter.configmanager;

public interface IAdCenterConstants {
    /**
     * All KEY_ values below live in this one file, so two keys with the same string would
     * overwrite each other.
     */
    String AD_CENTERS_SHARPREFS = "AD_CENTERS_SHAR";
    String KEY_INTENT_ADCENTER   = "adcenter";
    String KEY_AD_SELECTED   = "selectedAd";
    String KEY_FLURRY_ID   = "key_flurry_id";

    String AD_CENTERS_ADMOB = "admob";
    String AD_CENTERS_AIRPUSH = "airpush";
    String AD_CENTERS_MOBLICX = "moblicx";
    String AD_CENTERS_NOAD = "noad";
    int REQUEST_CODE_SELECT_AD = 3500;
    int    RESULT_SELECT_AD = 350;
    String PACKAGE_RUBY_HIDE_AD   = "com.fenlaro.adfreekey.pro";
    String KEY_PACKAGE_NAME   = "key_package_name";

    String KEY_CLICK_APP_UPDATED   = "click_updated";
    String KEY_HAS_NEW_UPDATE   = "new_updated";
    String KEY_REG_C2DM_ID   = "keyregId";
    String KEY_PUBLISHER_ID   = "key_publisher";
    String KEY_PUBLISHER_AMAZON_ID   = "key_publisher_amazon";
    String KEY_UPDATE_DATA   = "key_update_data";

    String URL_CHECK_UPDATE   = "http://updates.example/gameman/index.php/user/check_newest_version_code?";
    String URL_UPDATE_REGID   = "http://updates.example/gameman/index.php/user/update_regid_adcenter?";

}
