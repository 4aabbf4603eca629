/*
 * String key constants, all distinct, for saved settings and user data such as the server address,
 * token, profile, cached home data and default coordinates. Changing a value would leave anything
 * saved under the old key out of reach of lookups that use the new one.
 */
package ir.oblenix.gardeshgaryar.enums;

public class PreferencesKey {

    public static final String BASE_URL = "base_url";
    public static final String RESEND_TIMER = "resend_timer";
    public static final String TOKEN = "token";
    public static final String IS_VERIFIED = "is_verified";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String USER_NAME = "user_name";
    public static final String USER_IAMGE = "user_image";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String HOME_DATA = "home_data";
    public static final String NOTIFICATION_BADGE = "notification_badge";
    public static final String PLACE_COUNT = "place_count";
    public static final String OTHER_PLACE_COUNT = "other_place_count";
    /**
     * Latitude and longitude use separate keys, so a coordinate pair takes two entries.
     */
    public static final String DEFAULT_LAT = "default_lat";
    public static final String DEFAULT_LONG = "default_long";
    public static final String IS_RTL = "is_rtl";
}
