/*
 * Twenty-two distinct string tags naming the app's screens. Each value is the lowercase snake-case
 * form of its constant name, so any one tag picks out exactly one screen. Keep new values distinct
 * from the existing ones.
 */
package ir.oblenix.gardeshgaryar.enums;

public class FragmentName {
    public static final String HOME = "home";
    public static final String START = "start";
    public static final String SPLASH = "splash";
    public static final String SEARCH = "search";
    public static final String NEAR_ME = "near_me";
    public static final String VIDEO = "video";
    public static final String BOOKMARKS = "bookmarks";
    public static final String NEWS = "news";
    public static final String NEWS_DETAIL = "news_detail";
    public static final String PLACE = "place";
    public static final String FOOD = "food";
    public static final String TOURISM_SERVICE = "tourism_service";
    public static final String CALL_US = "call_us";
    public static final String PANORAMA = "panorama";
    public static final String PROVINCE ="province";
    public static final String ABOUT_US = "about_us";
    public static final String VOICE = "voice";
    public static final String RESIDENT = "resident";
    public static final String LOGIN = "login";
    public static final String VERIFICATION = "verification";
    public static final String SIGN_UP = "sign_up";
    public static final String INTRODUCTION = "introduction";

}
