/*
 * Holds a flat set of public string constants, each pairing an upper-case Java name with a fixed
 * text value, in most cases that name rewritten in camelCase. The class has no methods and no
 * changing state, so nothing depends on call order; other code reads these names instead of
 * repeating the literals. Each is a static final String set from a literal, so the compiler
 * inlines the value into every class that reads it, and an edited value reaches those classes only
 * once they are recompiled too.
 */
package ir.oblenix.gardeshgaryar.webservice;

/**
 * No constructor is declared, so Java supplies a public no-argument one; nothing is stored per
 * instance, and members are read statically as Params.NAME.
 */
public class Params {

    public static final String CODE = "code";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MESSAGE = "errorMessage";
    /**
     * Single-word names map to their lowercase form, so SUCCESS gives "success" and CANCEL gives
     * "cancel".
     */
    public static final String FAILED = "failed";
    public static final String SUCCESS = "success";
    public static final String CANCEL = "cancel";
    public static final String TYPE = "type";
    public static final String MOBILE_NUMBER = "mobileNumber";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    /**
     * BASE_URL is only the string "baseUrl"; it holds no address itself, unlike the constants in
     * Url.
     */
    public static final String BASE_URL = "baseUrl";

    /**
     * Multiword names join their parts in camelCase, so CITY_ID becomes "cityId" and
     * RESTAURANT_CAPACITY becomes "restaurantCapacity".
     */
    public static final String CITY_ID = "cityId";
    public static final String TOKEN = "token";
    public static final String PLACE_TYPE = "placeType";
    /**
     * Singular and plural forms are separate constants with separate values, for example
     * PLACE_TYPE is "placeType" while PLACE_TYPES is "placeTypes"; picking the wrong one yields a
     * different string.
     */
    public static final String PLACE_TYPES = "placeTypes";
    public static final String NAME = "name";
    public static final String AGE = "age";
    public static final String LOCATION = "location";
    public static final String BASE_RADIUS = "baseRadius";
    public static final String STATE = "state";
    public static final String STATES = "states";
    public static final String CLASSIFICATION = "classification";
    public static final String COUNTY = "county";
    public static final String ATTRACTION_TYPE = "attractionType";
    public static final String SERVICES = "services";
    public static final String CAPACITY = "capacity";
    public static final String COVERS = "covers";
    public static final String RESTAURANT_CAPACITY = "restaurantCapacity";
    public static final String LOBBY_CAPACITY = "lobbyCapacity";
    public static final String PARKING_CAPACITY = "parkingCapacity";
    public static final String ROOM_COUNT = "roomCount";
    public static final String BED_COUNT = "bedCount";
    public static final String FLOOR_COUNT = "floorCount";
    public static final String HAS_DYNASTY = "hasDynasty";
    public static final String DYNASTY = "dynasty";
    public static final String BUILDING_DATE = "buildingDate";
    public static final String PHONE = "phone";
    public static final String RESERVATION_PHONE = "reservationPhone";
    public static final String RECEPTION_PHONE = "receptionPhone";
    /**
     * APARAT's value is "aparat", the name lowercased like the single-word constants around it.
     */
    public static final String APARAT = "aparat";
    public static final String INSTAGRAM = "instagram";
    public static final String WEBSITE = "website";
    public static final String DESCRIPTION = "description";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String CITY = "city";
    public static final String USER = "user";
    public static final String PLACE = "place";
    public static final String PLACE_ID = "placeId";

    /**
     * ID is "id" in lowercase; String.equals is case-sensitive, so "ID" or "Id" would not match
     * this value.
     */
    public static final String RESULT = "result";
    public static final String ID = "id";
    public static final String PLACES = "places";
    public static final String CITIES = "cities";
    public static final String AGES = "ages";


    public static final String TITLE = "title";
    public static final String IMAGE = "image";
    public static final String IMAGES = "images";
    public static final String ADDRESS = "address";
    public static final String RATE = "rate";
    public static final String MAP_MARKERS = "mapMarkers";
    public static final String MAP_MARKER = "mapMarker";
    public static final String POSITION = "position";
    public static final String THUMBNAIL = "thumbnail";
    /**
     * VERIFICATION_CODE differs from CODE: "verificationCode" versus "code".
     */
    public static final String VERIFICATION_CODE = "verificationCode";
    public static final String FEATURES = "features";
    public static final String COMPLEX_SERVICE_FEATURES = "complexServiceFeatures";
    public static final String RESIDENT_FEATURES = "residentFeatures";
    public static final String FOOD_FEATURES = "foodFeatures";
    public static final String MEALS = "meals";
    public static final String SEASONS = "seasons";
    public static final String PLACE_COUNT = "placeCount";
    public static final String PLACES_PAGE_TYPE = "placesPageType";
    public static final String SURVEY_COUNT = "surveyCount";
    public static final String LIKES = "likes";
    public static final String VIEWS = "views";
    public static final String FILE = "file";
    public static final String FACTOR = "factor";
    public static final String DATA = "data";
    public static final String COMMENT = "comment";
    public static final String COMMENTS = "comments";
    /**
     * Names starting with IS_ keep the prefix in the value, so IS_LIKED is "isLiked" and
     * IS_FAVORITE is "isFavorite".
     */
    public static final String IS_LIKED = "isLiked";
    public static final String IS_FAVORITE = "isFavorite";
    public static final String OTHER_PLACE_COUNT = "otherPlaceCount";
    public static final String BRIEF = "brief";
    public static final String LANG = "lang";
    public static final String FOOD_VIEWS = "foodViews";
    public static final String RADIUS = "radius";
    public static final String STATE_ID = "stateId";
    public static final String SURVEY_TITLES = "surveyTitles";
    public static final String CREATED_AT = "createdAt";
    public static final String TARGET = "target";
    public static final String TEXT = "text";
    public static final String CLICKABLE_TEXTS = "clickableTexts";
    public static final String BODY = "body";
    public static final String PAGE = "page";
    public static final String PAGE_COUNT = "pageCount";

    public static final String FOOD_TYPES = "foodTypes";
    public static final String FOOD_MEALS = "foodMeals";
    public static final String HYPER_TYPE = "hyperType";
    public static final String PROVINCE = "province";
    public static final String PROVINCES = "provinces";
    public static final String COUNTIES = "counties";
    public static final String RESERVE_STATUS = "reserveStatus";
    public static final String RESERVE_STATUSES = "reserveStatuses";
    public static final String RESIDENT = "resident";
    public static final String RESIDENT_VIEWS = "residentViews";
    public static final String RESIDENT_RESERVE_STATUSES = "residentReserveStatuses";
    public static final String SEASON = "season";
    public static final String DATE = "date";
    /**
     * IS_VIP breaks the camelCase pattern: the acronym stays upper case, giving "isVIP" rather
     * than "isVip", and because string comparison is case-sensitive this exact spelling matters.
     */
    public static final String IS_VIP = "isVIP";
    public static final String ACCESS_LINE = "accessLine";
    public static final String WEB_AGENT = "webAgent";
    public static final String FILE_TYPE = "fileType";
    public static final String STEP = "step";
    public static final String SUBMIT = "submit";
    public static final String MULTIMEDIA = "multimedia";
    public static final String MULTIMEDIAS = "multimedias";
    public static final String IS_OFFER = "isOffer";
    public static final String IS_FREE = "isFree";
    /**
     * VIP_AMOUNT also keeps the acronym, giving "VIPAmount", the only value in this class that
     * begins with an upper-case letter.
     */
    public static final String VIP_AMOUNT = "VIPAmount";
    public static final String REBUILDING_DATE = "rebuildingDate";
    /**
     * Long names map part by part, so IS_OUTSIDE_THE_CITY becomes "isOutsideTheCity".
     */
    public static final String IS_UNIVERSAL_REGISTRATION = "isUniversalRegistration";
    public static final String IS_NATIONAL_REGISTRATION = "isNationalRegistration";
    public static final String IS_OUTSIDE_THE_CITY = "isOutsideTheCity";
    public static final String RESTAURANT_COUNT = "restaurantCount";
    public static final String RESERVATION_WEBSITE = "reservationWebsite";
    /**
     * This NEWS is the plain string "news"; Url.NEWS is a different constant holding a full
     * endpoint address, so a bare NEWS reference depends on which class was imported.
     */
    public static final String NEWS = "news";
    public static final String NEED_RESET = "needReset";
    public static final String PAYMENT_URL = "paymentUrl";
    /**
     * FCM_TOKEN gives "fcmToken" with its acronym lower-cased, unlike IS_VIP and VIP_AMOUNT, so an
     * acronym's spelling in a value cannot be derived from the name alone.
     */
    public static final String FCM_TOKEN = "fcmToken";
    public static final String TRAVEL_AGENCY_SERVICES = "travelAgencyServices";
}
