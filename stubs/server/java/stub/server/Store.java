// Stand-in for the app's backend server, which cannot be had: the content and logic behind each
// endpoint, with the places, lists and news of stubs/server/data/data.json and the users, codes,
// favorites and ratings of one run kept in memory.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's requests. Every answer is the envelope {result, errorMessage, data:[payload]};
 * bad input gives result false with a Persian errorMessage. Methods are synchronized: one request
 * at a time touches the state.
 */
final class Store {

    /** Thrown by a handler to answer result false with its message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** A signed-up user. */
    private static final class User {
        String token;
        String mobile;
        String name;
        String image = "";
        String fcmToken = "";
        final Set<String> favorites = new LinkedHashSet<>(); // "placeId:type", in order of adding
    }

    private static final String[] TYPE_2_KEYS = {"brief", "instagram", "aparat", "description", "date", "dynasty",
            "isNationalRegistration", "isUniversalRegistration", "hasDynasty"};
    private static final String[] TYPE_3_KEYS = {"instagram", "description", "rate", "type", "webAgent",
            "receptionPhone", "reservationPhone", "reservationWebsite", "address", "buildingDate", "rebuildingDate",
            "roomCount", "floorCount", "bedCount", "lobbyCapacity", "restaurantCount", "restaurantCapacity",
            "parkingCapacity", "features", "views", "reserveStatuses"};
    private static final String[] TYPE_4_KEYS = {"type", "capacity", "floorCount", "address", "location", "meals",
            "views", "features"};
    private static final String[] SERVICE_KEYS = {"type", "address", "accessLine", "code", "classification", "phone",
            "services", "features"};
    /** Keys whose absent value is -1 (the app hides such rows); flags default to 0, the rest to "". */
    private static final Set<String> MINUS_ONE = new HashSet<>(Arrays.asList("rate", "roomCount", "floorCount",
            "bedCount", "lobbyCapacity", "restaurantCount", "restaurantCapacity", "parkingCapacity", "capacity"));
    private static final Set<String> FLAGS = new HashSet<>(Arrays.asList("isNationalRegistration",
            "isUniversalRegistration", "hasDynasty"));

    private final JsonObject data;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, JsonObject> places = new HashMap<>();
    private final JsonArray news = new JsonArray();
    private final Map<String, String> codes = new HashMap<>();          // mobile number -> pending code
    private final Set<String> verified = new HashSet<>();               // verified numbers without a user
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, byte[]> userImages = new HashMap<>();     // file name -> bytes
    private final Set<String> deviceFcmTokens = new LinkedHashSet<>();  // push tokens sent without a user
    // "placeId:type" -> user token -> (survey title id -> rate)
    private final Map<String, Map<String, Map<Integer, Double>>> rates = new HashMap<>();

    Store(JsonObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            int type = p.get("hyperType").getAsInt();
            if (type < 2 || type > 15 || places.put(p.get("id").getAsInt(), p) != null
                    || byId("cities", p.get("cityId").getAsInt()) == null)
                throw new IllegalStateException("bad place in data.json: " + p.get("id"));
        }
        for (JsonElement e : data.getAsJsonArray("cities")) {
            int count = 0;
            for (JsonObject p : places.values())
                if (p.get("cityId").getAsInt() == e.getAsJsonObject().get("id").getAsInt())
                    count++;
            e.getAsJsonObject().addProperty("placeCount", count);
        }
        for (JsonElement e : data.getAsJsonArray("clickableTexts")) {
            JsonObject c = e.getAsJsonObject();
            find(c.get("placeId").getAsInt(), c.get("hyperType").getAsInt());
        }
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news"))
            sorted.add(e);
        // newest first; "yyyy-MM-dd HH:mm:ss" sorts as text
        sorted.sort((a, b) -> b.getAsJsonObject().get("createdAt").getAsString()
                .compareTo(a.getAsJsonObject().get("createdAt").getAsString()));
        for (JsonElement e : sorted)
            news.add(e);
    }

    /** Answers a JSON request to path, or null when no such endpoint exists. */
    synchronized JsonObject handle(String path, JsonObject body) {
        try {
            switch (path) {
                case "/user/checkPhone":
                case "/user/resendCode":
                    return ok(sendCode(body));
                case "/user/verification":
                    return ok(verification(body));
                case "/user/signUp":
                    return ok(signUp(str(body, "mobileNumber"), str(body, "name"), null, null));
                case "/app/start":
                    return ok(start(body));
                case "/app/updateFCMToken":
                    return ok(updateFcmToken(body));
                case "/LineNews/all":
                    return ok(lineNews());
                case "/news/all":
                    return ok(news(body));
                case "/place/search":
                    return ok(search(body));
                case "/place/detail":
                    return ok(detail(body));
                case "/favorite/set":
                    return ok(setFavorite(body));
                case "/favorite/all":
                    return ok(favorites(body));
                case "/place/survey":
                    return ok(survey(body));
                case "/place/mapFullSearchV2":
                    return ok(nearby(body));
                default:
                    return null;
            }
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    /** The multipart sign-up: name arrives URL-encoded, image may be null. */
    synchronized JsonObject signUpForm(String mobile, String encodedName, String fileName, byte[] image) {
        try {
            String name = encodedName;
            if (name != null) {
                try {
                    name = URLDecoder.decode(name, "UTF-8");
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    // not URL-encoded after all: keep it as sent
                }
            }
            return ok(signUp(mobile, name, fileName, image));
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    /** Bytes of an uploaded user image, or null. */
    synchronized byte[] userImage(String fileName) {
        return userImages.get(fileName);
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("errorMessage", message);
        o.add("data", new JsonArray());
        return o;
    }

    private static JsonObject ok(JsonObject payload) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("errorMessage", "");
        JsonArray data = new JsonArray();
        data.add(payload);
        o.add("data", data);
        return o;
    }

    // ---- account

    private JsonObject sendCode(JsonObject body) {
        String mobile = required(body, "mobileNumber");
        if (!mobile.matches("09[0-9]{9}"))
            throw new Fail("شماره موبایل معتبر نیست");
        String old = codes.get(mobile);
        String code;
        do {
            code = String.valueOf(1000 + random.nextInt(9000));
        } while (code.equals(old));
        // The code goes to the phone by SMS only, which this stand-in keeps for sentCode; the
        // answer names the number it went to.
        codes.put(mobile, code);
        JsonObject o = new JsonObject();
        o.addProperty("mobileNumber", mobile);
        return o;
    }

    /** The code last sent to mobile and not yet used, or null. */
    synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    private JsonObject verification(JsonObject body) {
        String mobile = required(body, "mobileNumber");
        String code = required(body, "verificationCode");
        String expected = codes.get(mobile);
        if (expected == null)
            throw new Fail("برای این شماره کدی فرستاده نشده است");
        if (!expected.equals(code))
            throw new Fail("کد تایید اشتباه است");
        codes.remove(mobile);
        String fcmToken = str(body, "fcmToken");
        User user = usersByMobile.get(mobile);
        if (user == null) {
            verified.add(mobile);
            if (fcmToken != null && !fcmToken.isEmpty())
                deviceFcmTokens.add(fcmToken);
        } else if (fcmToken != null && !fcmToken.isEmpty())
            user.fcmToken = fcmToken;
        JsonObject o = new JsonObject();
        o.add("user", userJson(user));
        return o;
    }

    private JsonObject signUp(String mobile, String name, String fileName, byte[] image) {
        if (mobile == null || mobile.isEmpty())
            throw new Fail("شماره موبایل ارسال نشده است");
        if (name == null || name.trim().isEmpty())
            throw new Fail("نام را وارد کنید");
        if (!verified.contains(mobile))
            throw new Fail("این شماره تایید نشده است");
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User();
            user.mobile = mobile;
            user.token = newToken();
            usersByMobile.put(mobile, user);
            usersByToken.put(user.token, user);
        }
        verified.remove(mobile);
        user.name = name.trim();
        if (image != null && image.length > 0) {
            String ext = fileName == null ? "" : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
            String file = user.token.substring(0, 12) + "-" + userImages.size() + "."
                    + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
            userImages.put(file, image);
            user.image = "media/users/" + file;
        }
        JsonObject o = new JsonObject();
        o.add("user", userJson(user));
        return o;
    }

    private JsonObject updateFcmToken(JsonObject body) {
        String fcmToken = required(body, "fcmToken");
        String token = str(body, "token");
        if (token != null && !token.isEmpty())
            user(body).fcmToken = fcmToken;
        else
            deviceFcmTokens.add(fcmToken);
        return new JsonObject();
    }

    private String newToken() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++)
            b.append(Character.forDigit(random.nextInt(16), 16));
        return b.toString();
    }

    private static JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("token", user == null ? "" : user.token);
        o.addProperty("name", user == null ? "" : user.name);
        o.addProperty("image", user == null ? "" : user.image);
        return o;
    }

    /** The user of the body's token; fails when it is missing or unknown. */
    private User user(JsonObject body) {
        String token = str(body, "token");
        if (token == null || token.isEmpty())
            throw new Fail("برای این کار وارد حساب کاربری خود شوید");
        User user = usersByToken.get(token);
        if (user == null)
            throw new Fail("حساب کاربری یافت نشد؛ دوباره وارد شوید");
        return user;
    }

    /** The user of the body's token, or null when none or unknown. */
    private User optionalUser(JsonObject body) {
        String token = str(body, "token");
        return token == null ? null : usersByToken.get(token);
    }

    // ---- start and news

    private JsonObject start(JsonObject body) {
        // The app speaks "fa" or "en" (DialogLanguages); any other language is refused.
        String lang = str(body, "lang");
        if (lang != null && !lang.equals("fa") && !lang.equals("en"))
            throw new Fail("زبان درخواست پشتیبانی نمی‌شود");
        User user = optionalUser(body);
        JsonObject o = new JsonObject();
        o.add("user", user == null ? new JsonObject() : userJson(user));
        o.addProperty("baseUrl", baseUrl + "/");
        int attractions = 0;
        for (JsonObject p : places.values())
            if (p.get("hyperType").getAsInt() == 2)
                attractions++;
        o.addProperty("placeCount", attractions);
        o.addProperty("otherPlaceCount", places.size() - attractions);
        o.addProperty("baseRadius", 500);
        o.addProperty("factor", 1);
        o.addProperty("step", 4);
        for (String list : new String[]{"covers", "ages", "placeTypes", "cities", "counties", "seasons",
                "residentFeatures", "residentViews", "residentReserveStatuses", "complexServiceFeatures",
                "foodFeatures", "foodViews", "foodMeals", "foodTypes", "travelAgencyServices", "clickableTexts"})
            o.add(list, data.get(list));
        return o;
    }

    private JsonObject lineNews() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("lineNews")) {
            JsonObject item = new JsonObject();
            item.add("title", e);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("news", list);
        return o;
    }

    private JsonObject news(JsonObject body) {
        int page = requiredInt(body, "page");
        int pageCount = requiredInt(body, "pageCount");
        if (page < 0 || pageCount <= 0)
            throw new Fail("شماره صفحه نامعتبر است");
        JsonArray list = new JsonArray();
        for (long i = (long) page * pageCount; i < news.size() && i < (long) (page + 1) * pageCount; i++)
            list.add(news.get((int) i));
        JsonObject o = new JsonObject();
        o.add("news", list);
        return o;
    }

    // ---- places

    private JsonObject search(JsonObject body) {
        int type = requiredInt(body, "type");
        if (type < 1 || type > 15)
            throw new Fail("نوع مکان نامعتبر است");
        String text = normalize(str(body, "text"));
        Integer city = integer(body, "city");
        Integer county = integer(body, "county");
        List<Integer> placeTypes = ints(body, "placeTypes");
        List<Integer> ages = ints(body, "ages");
        List<Integer> seasons = ints(body, "seasons");
        JsonArray list = new JsonArray();
        for (JsonObject p : sortedPlaces()) {
            int hyperType = p.get("hyperType").getAsInt();
            if ((type != 1 && hyperType != type)
                    || (!text.isEmpty() && !normalize(str(p, "name")).contains(text)
                    && !normalize(str(p, "brief")).contains(text))
                    || (city != null && p.get("cityId").getAsInt() != city)
                    || (county != null && p.get("countyId").getAsInt() != county))
                continue;
            // place types, ages and seasons are attributes of attractions; other places ignore them
            if (hyperType == 2 && !(anyOf(p, "placeTypes", placeTypes) && anyOf(p, "ages", ages)
                    && anyOf(p, "seasons", seasons)))
                continue;
            list.add(listItem(p));
        }
        JsonObject o = new JsonObject();
        o.add("places", list);
        return o;
    }

    private JsonObject nearby(JsonObject body) {
        double latitude = requiredDouble(body, "latitude");
        double longitude = requiredDouble(body, "longitude");
        double radius = requiredDouble(body, "radius");
        if (radius < 0)
            throw new Fail("شعاع جستجو نامعتبر است");
        if (!body.has("mapMarkers"))
            throw new Fail("مقدار «mapMarkers» ارسال نشده است");
        List<Integer> markers = ints(body, "mapMarkers");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : sortedPlaces())
            if (markers.contains(p.get("hyperType").getAsInt()) && distance(latitude, longitude, p) <= radius)
                found.add(p);
        found.sort((a, b) -> Double.compare(distance(latitude, longitude, a), distance(latitude, longitude, b)));
        JsonArray list = new JsonArray();
        for (JsonObject p : found) {
            JsonObject item = listItem(p);
            item.add("latitude", p.get("latitude"));
            item.add("longitude", p.get("longitude"));
            item.addProperty("distance", Math.round(distance(latitude, longitude, p)));
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("places", list);
        return o;
    }

    private JsonObject detail(JsonObject body) {
        JsonObject p = find(requiredInt(body, "place"), requiredInt(body, "type"));
        int type = p.get("hyperType").getAsInt();
        User user = optionalUser(body);
        JsonObject place = new JsonObject();
        place.add("id", p.get("id"));
        place.add("name", p.get("name"));
        place.add("latitude", p.get("latitude"));
        place.add("longitude", p.get("longitude"));
        place.addProperty("isFavorite", user != null && user.favorites.contains(key(p)) ? 1 : 0);
        place.addProperty("city", cityName(p));
        place.addProperty("county", countyName(p));
        place.addProperty("website", str(p, "website") == null ? "" : str(p, "website"));
        place.add("multimedias", p.has("multimedias") ? p.get("multimedias") : new JsonArray());
        String[] keys = type == 2 ? TYPE_2_KEYS : type == 3 ? TYPE_3_KEYS : type == 4 ? TYPE_4_KEYS : SERVICE_KEYS;
        for (String k : keys) {
            if (p.has(k))
                place.add(k, p.get(k));
            else if (MINUS_ONE.contains(k))
                place.addProperty(k, -1);
            else if (FLAGS.contains(k))
                place.addProperty(k, 0);
            else
                place.addProperty(k, "");
        }
        if (type == 2) {
            place.addProperty("placeType", names(p, "placeTypes", "placeTypes"));
            place.addProperty("age", names(p, "ages", "ages"));
            place.addProperty("season", names(p, "seasons", "seasons"));
        }
        JsonObject o = surveyState(p);
        o.add("place", place);
        return o;
    }

    private JsonObject setFavorite(JsonObject body) {
        User user = user(body);
        String key = key(find(requiredInt(body, "place"), requiredInt(body, "placeType")));
        boolean favorite = user.favorites.add(key);
        if (!favorite)
            user.favorites.remove(key);
        JsonObject o = new JsonObject();
        o.addProperty("isFavorite", favorite ? 1 : 0);
        return o;
    }

    private JsonObject favorites(JsonObject body) {
        User user = user(body);
        JsonArray list = new JsonArray();
        for (String key : user.favorites)
            list.add(listItem(places.get(Integer.parseInt(key.substring(0, key.indexOf(':'))))));
        JsonObject o = new JsonObject();
        o.add("places", list);
        return o;
    }

    private JsonObject survey(JsonObject body) {
        User user = user(body);
        JsonObject p = find(requiredInt(body, "place"), requiredInt(body, "type"));
        JsonElement sent = body.get("surveyTitles");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0)
            throw new Fail("امتیازی ارسال نشده است");
        Set<Integer> titleIds = new HashSet<>();
        for (JsonElement e : surveyTitles(p))
            titleIds.add(e.getAsJsonObject().get("id").getAsInt());
        Map<Integer, Double> given = new HashMap<>();
        for (JsonElement e : sent.getAsJsonArray()) {
            if (!e.isJsonObject())
                throw new Fail("امتیاز نامعتبر است");
            Integer id = integer(e.getAsJsonObject(), "id");
            Double rate = number(e.getAsJsonObject(), "rate");
            if (id == null || !titleIds.contains(id))
                throw new Fail("عنوان نظرسنجی نامعتبر است");
            if (rate == null || rate < 0 || rate > 5)
                throw new Fail("امتیاز باید بین ۰ تا ۵ باشد");
            given.put(id, rate);
        }
        Map<String, Map<Integer, Double>> byUser = rates.get(key(p));
        if (byUser == null)
            rates.put(key(p), byUser = new HashMap<>());
        Map<Integer, Double> mine = byUser.get(user.token);
        if (mine == null)
            byUser.put(user.token, mine = new HashMap<>());
        for (Map.Entry<Integer, Double> g : given.entrySet()) {
            if (g.getValue() > 0)
                mine.put(g.getKey(), g.getValue());
            else
                mine.remove(g.getKey()); // 0 clears the user's rate
        }
        if (mine.isEmpty())
            byUser.remove(user.token);
        return surveyState(p);
    }

    /** {surveyTitles:[{id,title,rate = mean of the users' rates}], surveyCount = users who rated}. */
    private JsonObject surveyState(JsonObject p) {
        Map<String, Map<Integer, Double>> byUser = rates.get(key(p));
        JsonArray titles = new JsonArray();
        for (JsonElement e : surveyTitles(p)) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            double sum = 0;
            int n = 0;
            if (byUser != null)
                for (Map<Integer, Double> r : byUser.values())
                    if (r.containsKey(id)) {
                        sum += r.get(id);
                        n++;
                    }
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            t.add("title", e.getAsJsonObject().get("title"));
            t.addProperty("rate", n == 0 ? 0.0 : Math.round(sum / n * 10) / 10.0);
            titles.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("surveyTitles", titles);
        o.addProperty("surveyCount", byUser == null ? 0 : byUser.size());
        return o;
    }

    private JsonArray surveyTitles(JsonObject p) {
        String type = p.get("hyperType").getAsString();
        JsonObject all = data.getAsJsonObject("surveyTitles");
        return all.has(type) ? all.getAsJsonArray(type) : all.getAsJsonArray("other");
    }

    private JsonObject find(int id, int type) {
        JsonObject p = places.get(id);
        if (p == null || p.get("hyperType").getAsInt() != type)
            throw new Fail("مکان مورد نظر یافت نشد");
        return p;
    }

    private List<JsonObject> sortedPlaces() {
        List<JsonObject> list = new ArrayList<>(places.values());
        list.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        return list;
    }

    private static String key(JsonObject p) {
        return p.get("id").getAsInt() + ":" + p.get("hyperType").getAsInt();
    }

    /** {id, name, type, city, brief, placeType}: a row of search, favorites and the near-me list. */
    private JsonObject listItem(JsonObject p) {
        int type = p.get("hyperType").getAsInt();
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("name", p.get("name"));
        o.addProperty("type", type);
        o.addProperty("city", cityName(p));
        o.add("brief", p.get("brief"));
        String placeType;
        if (type == 2)
            placeType = names(p, "placeTypes", "placeTypes");
        else if (type == 4)
            placeType = titles(str(p, "type"), "foodTypes");
        else
            placeType = str(p, "type");
        o.addProperty("placeType", placeType == null ? "" : placeType);
        return o;
    }

    private String cityName(JsonObject p) {
        JsonObject c = byId("cities", p.get("cityId").getAsInt());
        return c == null ? "" : c.get("name").getAsString();
    }

    private String countyName(JsonObject p) {
        JsonObject c = p.has("countyId") ? byId("counties", p.get("countyId").getAsInt()) : null;
        return c == null ? "" : c.get("name").getAsString();
    }

    private JsonObject byId(String list, int id) {
        for (JsonElement e : data.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    /** Names of the list entries whose ids the place's array field holds, joined for display. */
    private String names(JsonObject p, String field, String list) {
        StringBuilder b = new StringBuilder();
        if (p.has(field))
            for (JsonElement id : p.getAsJsonArray(field)) {
                JsonObject item = byId(list, id.getAsInt());
                if (item != null)
                    b.append(b.length() == 0 ? "" : "، ").append(item.get("name").getAsString());
            }
        return b.toString();
    }

    /** Titles of a "|"-separated id list, joined for display. */
    private String titles(String ids, String list) {
        StringBuilder b = new StringBuilder();
        if (ids != null)
            for (String id : ids.split("\\|")) {
                JsonObject item = id.isEmpty() ? null : byId(list, Integer.parseInt(id));
                if (item != null)
                    b.append(b.length() == 0 ? "" : "، ").append(item.get("title").getAsString());
            }
        return b.toString();
    }

    private static boolean anyOf(JsonObject p, String field, List<Integer> wanted) {
        if (wanted.isEmpty())
            return true;
        if (p.has(field))
            for (JsonElement id : p.getAsJsonArray(field))
                if (wanted.contains(id.getAsInt()))
                    return true;
        return false;
    }

    /** Metres between a point and a place (haversine). */
    private static double distance(double lat, double lng, JsonObject p) {
        double lat2 = p.get("latitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(p.get("longitude").getAsDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Lower case, Arabic yeh/kaf as Persian, half-spaces as spaces, trimmed. */
    private static String normalize(String s) {
        return s == null ? "" : s.toLowerCase().replace('\u064A', '\u06CC').replace('\u0643', '\u06A9')
                .replace('\u200C', ' ').trim();
    }

    // ---- reading the request

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Integer integer(JsonObject o, String k) {
        Double d = number(o, k);
        return d == null ? null : d.intValue();
    }

    private static Double number(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("مقدار «" + k + "» نامعتبر است");
        }
    }

    private static List<Integer> ints(JsonObject o, String k) {
        List<Integer> list = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull())
            return list;
        if (!e.isJsonArray())
            throw new Fail("مقدار «" + k + "» نامعتبر است");
        for (JsonElement item : e.getAsJsonArray()) {
            if (!item.isJsonPrimitive())
                throw new Fail("مقدار «" + k + "» نامعتبر است");
            try {
                list.add(Double.valueOf(item.getAsString().trim()).intValue());
            } catch (NumberFormatException ex) {
                throw new Fail("مقدار «" + k + "» نامعتبر است");
            }
        }
        return list;
    }

    private static String required(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.isEmpty())
            throw new Fail("مقدار «" + k + "» ارسال نشده است");
        return s;
    }

    private static int requiredInt(JsonObject o, String k) {
        Integer i = integer(o, k);
        if (i == null)
            throw new Fail("مقدار «" + k + "» ارسال نشده است");
        return i;
    }

    private static double requiredDouble(JsonObject o, String k) {
        Double d = number(o, k);
        if (d == null)
            throw new Fail("مقدار «" + k + "» ارسال نشده است");
        return d;
    }
}
