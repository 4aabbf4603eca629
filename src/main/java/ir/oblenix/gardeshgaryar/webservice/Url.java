/*
 * Builds endpoint address strings once, when the class initializes: ROOT comes from the
 * "gardeshgaryar.server" system property or a built-in default, and each endpoint appends a fixed
 * path to it.
 */
package ir.oblenix.gardeshgaryar.webservice;

public class Url {
    public static final String ROOT = System.getProperty("gardeshgaryar.server", "https://travel-app.example");
    public static final String SIGN_UP = ROOT + "/user/signUp";
    public static final String CHECK_PHONE = ROOT + "/user/checkPhone";
    public static final String RESEND_CODE = ROOT + "/user/resendCode";
    public static final String ACTIVATION = ROOT + "/user/verification";
    public static final String SEARCH = ROOT + "/place/search";
    public static final String MAP_SEARCH = ROOT + "/place/mapSearch";
    public static final String MAP_FULL_SEARCH = ROOT + "/place/mapFullSearchV2";
    public static final String SURVEY = ROOT + "/place/survey";
    public static final String BOOKMARKS = ROOT + "/favorite/all";
    public static final String SET_FAVORITE = ROOT + "/favorite/set";
    public static final String LINE_NEWS = ROOT + "/LineNews/all";
    public static final String START = ROOT + "/app/start";
    public static final String PLACE_DETAIL = ROOT + "/place/detail";
    public static final String NEWS = ROOT + "/news/all";
    public static final String UPDATE_FCM_TOKEN = ROOT + "/app/updateFCMToken";
}
