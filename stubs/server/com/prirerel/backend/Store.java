// The data of the backend replacement (it stands in for the app's backend, written from the client's calls): one
// instance per server, loaded fresh from seed.json. Records are JSON objects of strings, as the seed writes them;
// the renderers here give the shapes the app's parsers read.
package com.prirerel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

    static final String[] PERSON = {"userId", "firstName", "lastName", "email", "phone", "bio", "location",
            "profilePicture", "userType", "category", "artistUserId", "privacySetting", "isStationPartner",
            "sendCommentNotification", "sendFollowNotification", "sendLikeNotification", "sendMessageNotification",
            "businessName", "businessEmail", "businessAddress", "businessPhone", "businessBio", "businessWebsite",
            "businessFacebook", "businessTwitter", "businessInstagram", "businessYoutube", "businessProfilePicture",
            "artistId", "nickName", "description", "artistDescription", "genre", "nationality", "age", "tags",
            "fbUrl", "instagramUrl", "pintrestUrl", "twitterUrl", "youtubeUrl", "bon2Url"};
    static final String[] BUSINESS = {"category", "businessEmail", "businessName", "businessAddress", "businessPhone",
            "businessBio", "businessWebsite", "businessFacebook", "businessTwitter", "businessInstagram",
            "businessYoutube", "businessProfilePicture"};
    private static final String[] MEDIA = {"mediaId", "fileName", "fileType", "uploader", "tags", "path", "privilege",
            "location", "latitude", "longitude", "mediaLength", "rank", "artist", "thumbnail", "description", "albumId",
            "title", "songTitle", "edlFilePath", "mediaDate", "stationList", "projectName", "postType", "musicPrefId",
            "seriesId", "scheduledStartTime", "scheduledEndTime"};
    private static final String[] PRODUCT = {"productId", "productName", "productDescription", "brandName", "website",
            "picture", "thumbnail", "keywords", "description", "tags", "url", "category", "userId", "shopLink1",
            "shopLink2", "shopLink3", "shopLink4", "shopLink5", "generalCategory", "latitude", "longitude", "distance",
            "price", "type"};

    final String base;
    final List<JsonObject> users, follows, series, media, likes, comments, flags, products, businessProducts, shopify,
            wishlist, stations, userStations, schedules, messages;
    final JsonArray music;
    private int nextId = 10000;

    Store(String base) {
        this.base = base;
        JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        users = list(seed, "users");
        follows = list(seed, "follows");
        series = list(seed, "series");
        media = list(seed, "media");
        likes = list(seed, "likes");
        comments = list(seed, "comments");
        flags = list(seed, "flags");
        products = list(seed, "products");
        businessProducts = list(seed, "businessProducts");
        shopify = list(seed, "shopify");
        wishlist = list(seed, "wishlist");
        stations = list(seed, "stations");
        userStations = list(seed, "userStations");
        schedules = list(seed, "schedules");
        messages = list(seed, "messages");
        music = seed.getAsJsonArray("backgroundMusic");
        long now = System.currentTimeMillis();
        for (JsonObject c : comments) {   // the app sends comments Base64-encoded and decodes what it reads
            c.addProperty("comment", Base64.getEncoder().encodeToString(s(c, "comment").getBytes(StandardCharsets.UTF_8)));
        }
        for (JsonObject m : messages) {
            long at = now / 1000 - Long.parseLong(s(m, "agoSeconds"));
            m.addProperty("date_timestamp", String.valueOf(at));
            m.addProperty("read_timestamp", s(m, "read").equals("1") ? String.valueOf(at + 60) : "0");
            m.remove("agoSeconds");
        }
        for (JsonObject m : media) {   // scheduled shows are set relative to the start, so they lie ahead
            if (!s(m, "scheduleInMinutes").isEmpty()) {
                long start = now + Long.parseLong(s(m, "scheduleInMinutes")) * 60000L;
                m.addProperty("scheduledStartTime", date(start));
                m.addProperty("scheduledEndTime", date(start + Long.parseLong(s(m, "scheduleLengthMinutes")) * 60000L));
            }
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static String readSeed() {
        try {
            return new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** seed.json beside the sources (stubs/server), found from the compiled classes (target/test-classes) or the working directory. */
    static Path seedFile() {
        List<Path> tried = new ArrayList<>();
        for (URL url : new URL[] {Store.class.getResource("Store.class"), ClassLoader.getSystemResource("com/prirerel/backend/Store.class")}) {
            try {
                if (url != null && url.getProtocol().equals("file")) {
                    tried.add(Paths.get(url.toURI()).getParent().resolve("../../../../../stubs/server/seed.json").normalize());
                }
            } catch (java.net.URISyntaxException ignored) {
                // fall through to the working directory
            }
        }
        tried.add(Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed.json"));
        for (Path p : tried) {
            if (Files.isRegularFile(p)) {
                return p;
            }
        }
        throw new IllegalStateException("seed.json not found, tried " + tried);
    }

    // ---- small helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static boolean yes(String v) {
        return v.equalsIgnoreCase("y") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("true") || v.equals("1");
    }

    static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** True when the comma-separated list holds the name (case-insensitive). */
    static boolean inList(String csv, String name) {
        for (String item : csv.split(",")) {
            if (!name.isEmpty() && item.trim().equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** The app's date format (PostAdapter shows the part before the comma; HomeView reads it with new Date(String)). */
    static final String DATE_FORMAT = "MMM d, yyyy h:mm:ss a";

    static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String date(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(millis));
    }

    static String now() {
        return date(System.currentTimeMillis());
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (!value.isEmpty() && s(o, key).equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    /** Relative seed paths ("files/…", also inside comma lists) become URLs of this server. */
    JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(e.getAsString().replaceAll("(^|,)files/", "$1" + base + "/files/"));
        }
        return e;
    }

    // ---- users and follows

    JsonObject user(String userId) {
        return find(users, "userId", userId);
    }

    /** A person named by userId, artistId, nickName or (business) name. */
    JsonObject resolve(String id) {
        for (String key : new String[] {"userId", "artistId", "nickName", "businessName"}) {
            JsonObject u = find(users, key, id.trim());
            if (u != null) {
                return u;
            }
        }
        for (JsonObject u : users) {
            if (!id.trim().isEmpty() && (s(u, "firstName") + " " + s(u, "lastName")).trim().equalsIgnoreCase(id.trim())) {
                return u;
            }
        }
        return null;
    }

    static String name(JsonObject u) {
        String n = (s(u, "firstName") + " " + s(u, "lastName")).trim();
        return !s(u, "businessName").isEmpty() && !s(u, "genre").isEmpty() ? s(u, "businessName") : n;
    }

    boolean follows(JsonObject who, JsonObject target, String kind) {
        for (JsonObject f : follows) {
            if (who != null && s(f, "follower").equalsIgnoreCase(s(who, "userId")) && s(f, "target").equalsIgnoreCase(s(target, "userId"))
                    && (kind == null || s(f, "kind").equals(kind))) {
                return true;
            }
        }
        return false;
    }

    /** The people `who` follows (kind "user" or "artist", null for both). */
    List<JsonObject> following(JsonObject who, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : follows) {
            JsonObject t = user(s(f, "target"));
            if (t != null && !out.contains(t) && s(f, "follower").equalsIgnoreCase(s(who, "userId")) && (kind == null || s(f, "kind").equals(kind))) {
                out.add(t);
            }
        }
        return out;
    }

    List<JsonObject> followers(JsonObject target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : follows) {
            JsonObject who = user(s(f, "follower"));
            if (who != null && !out.contains(who) && s(f, "target").equalsIgnoreCase(s(target, "userId"))) {
                out.add(who);
            }
        }
        return out;
    }

    /** Every user field the app reads (in user lists, profiles, user details and artist overviews), never null, for the viewer. */
    JsonObject person(JsonObject u, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (String f : PERSON) {
            String v = s(u, f);
            if (v.isEmpty() && f.startsWith("send")) {
                v = "Y";
            } else if (v.isEmpty() && f.equals("isStationPartner")) {
                v = "N";
            } else if (v.isEmpty() && f.equals("privacySetting")) {
                v = "public";
            }
            o.addProperty(f, v);
        }
        o.addProperty("name", name(u));
        o.addProperty("uploader", s(u, "userId"));
        o.addProperty("is_artist", !s(u, "artistId").isEmpty());
        o.addProperty("following", follows(viewer, u, null));
        o.addProperty("followingCount", following(u, null).size());
        o.addProperty("followerCount", followers(u).size());
        return o;
    }

    // ---- media

    JsonObject media(String mediaId) {
        JsonObject m = find(media, "mediaId", mediaId);
        return m == null || s(m, "deleted").equals("Y") ? null : m;
    }

    boolean visible(JsonObject m, JsonObject viewer) {
        if (s(m, "deleted").equals("Y")) {
            return false;
        }
        JsonObject owner = user(s(m, "uploader"));
        boolean own = viewer != null && s(viewer, "userId").equalsIgnoreCase(s(m, "uploader"));
        switch (s(m, "privilege").toLowerCase(Locale.ROOT)) {
            case "private":
                return own;
            case "followers":
                return own || (owner != null && follows(viewer, owner, null));
            default:
                return true;
        }
    }

    boolean liked(JsonObject m, JsonObject viewer) {
        return viewer != null && find2(likes, "userId", s(viewer, "userId"), "mediaId", s(m, "mediaId")) != null;
    }

    static JsonObject find2(List<JsonObject> list, String k1, String v1, String k2, String v2) {
        for (JsonObject o : list) {
            if (s(o, k1).equalsIgnoreCase(v1) && s(o, k2).equals(v2)) {
                return o;
            }
        }
        return null;
    }

    int count(List<JsonObject> list, String mediaId) {
        int n = 0;
        for (JsonObject o : list) {
            n += s(o, "mediaId").equals(mediaId) ? 1 : 0;
        }
        return n;
    }

    /**
     * A media item with its uploader's fields. Flags are "Y"/"N" (M, Mf) or, with yesNo, "yes"/"no" (Ms);
     * likeFlag, flag and isScheduled are the viewer's; both artistId and artist_id are given.
     */
    JsonObject mediaItem(JsonObject m, JsonObject viewer, boolean yesNo) {
        JsonObject o = new JsonObject();
        for (String f : MEDIA) {
            o.addProperty(f, s(m, f));
        }
        String path = s(m, "path");
        if (s(m, "fileName").isEmpty()) {
            o.addProperty("fileName", path.substring(path.lastIndexOf('/') + 1));
        }
        for (String[] d : new String[][] {{"latitude", "0"}, {"longitude", "0"}, {"mediaLength", "0"}, {"rank", "1"}, {"privilege", "public"}}) {
            if (s(m, d[0]).isEmpty()) {
                o.addProperty(d[0], d[1]);
            }
        }
        String mediaId = s(m, "mediaId");
        boolean flagged = false;
        for (JsonObject f : flags) {
            flagged |= s(f, "mediaId").equals(mediaId) && viewer != null
                    && (s(f, "userId").equalsIgnoreCase(s(viewer, "userId")) || s(m, "uploader").equalsIgnoreCase(s(viewer, "userId")));
        }
        boolean scheduled = viewer != null && find2(schedules, "userId", s(viewer, "userId"), "mediaId", mediaId) != null;
        String[] flagNames = {"isAd", "skipFlag", "isFeatured", "isScheduled", "flag"};
        boolean[] flagValues = {yes(s(m, "isAd")), yes(s(m, "skipFlag")), yes(s(m, "isFeatured")), scheduled, flagged};
        for (int i = 0; i < flagNames.length; i++) {
            o.addProperty(flagNames[i], yesNo ? (flagValues[i] ? "yes" : "no") : (flagValues[i] ? "Y" : "N"));
        }
        o.addProperty("isSkit", String.valueOf(yes(s(m, "isSkit"))));
        o.addProperty("likeFlag", liked(m, viewer));
        JsonObject owner = user(s(m, "uploader"));
        String artistId = s(m, "artistId").isEmpty() ? s(owner, "artistId") : s(m, "artistId");
        o.addProperty("artistId", artistId);
        o.addProperty("artist_id", artistId);
        for (String f : new String[] {"userId", "firstName", "lastName", "email", "profilePicture", "userType"}) {
            o.addProperty(f, s(owner, f));
        }
        o.addProperty("likeCount", count(likes, mediaId));
        o.addProperty("commentCount", count(comments, mediaId));
        return o;
    }

    /** A feed item (FI): {media, user}. */
    JsonObject feedItem(JsonObject m, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.add("media", mediaItem(m, viewer, false));
        o.add("user", person(user(s(m, "uploader")), viewer));
        return o;
    }

    /** Media visible to the viewer that pass the test, newest first. */
    List<JsonObject> mediaWhere(JsonObject viewer, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : media) {
            if (visible(m, viewer) && test.test(m)) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(millis(s(b, "mediaDate")), millis(s(a, "mediaDate"))));
        return out;
    }

    /** True when the media's post tags name the person. */
    boolean tagged(JsonObject m, JsonObject person) {
        if (m.has("tagList")) {
            for (JsonElement t : m.getAsJsonArray("tagList")) {
                String id = s(t.getAsJsonObject(), "id");
                if (id.equalsIgnoreCase(s(person, "userId")) || (!s(person, "artistId").isEmpty() && id.equalsIgnoreCase(s(person, "artistId")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when a tile of the media's project points at the person or names the text. */
    boolean inTiles(JsonObject m, String id, String text) {
        if (!m.has("project")) {
            return false;
        }
        for (JsonElement edit : m.getAsJsonObject("project").getAsJsonArray("edits")) {
            for (JsonElement t : edit.getAsJsonObject().getAsJsonArray("tiles")) {
                JsonObject tile = t.getAsJsonObject().getAsJsonObject("tile");
                if ((!id.isEmpty() && s(tile, "artist_id").equalsIgnoreCase(id)) || (!text.isEmpty() && contains(s(tile, "heading"), text))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- products

    /** A catalogue product (P), or a business product in the same shape. */
    JsonObject product(JsonObject p) {
        JsonObject o = new JsonObject();
        if (p.has("businessProductId")) {
            o.addProperty("productId", s(p, "businessProductId"));
            o.addProperty("productName", s(p, "title"));
            o.addProperty("picture", s(p, "image"));
            o.addProperty("thumbnail", s(p, "image"));
            o.addProperty("website", s(p, "url"));
            o.addProperty("shopLink1", s(p, "url"));
            o.addProperty("description", s(p, "productDescription"));
            o.addProperty("generalCategory", "N");
            for (String f : new String[] {"businessProductId", "businessName", "title", "image", "pictures", "storeType"}) {
                o.addProperty(f, s(p, f));
            }
        }
        for (String f : PRODUCT) {
            if (!o.has(f)) {
                o.addProperty(f, s(p, f));
            }
        }
        for (String[] d : new String[][] {{"latitude", "0"}, {"longitude", "0"}, {"distance", "0"}, {"type", "product"}, {"generalCategory", "N"}}) {
            if (o.get(d[0]).getAsString().isEmpty()) {
                o.addProperty(d[0], d[1]);
            }
        }
        return o;
    }

    /** A product as a business product (PB, and the `media` of the BUY NOW station). */
    JsonObject businessProduct(JsonObject p) {
        JsonObject o = product(p);
        JsonObject brand = brandUser(s(p, "brandName"));
        if (!o.has("businessProductId")) {
            o.addProperty("businessProductId", s(p, "productId"));
            o.addProperty("businessName", brand == null ? s(p, "brandName") : s(brand, "businessName"));
            o.addProperty("title", s(p, "productName"));
            o.addProperty("image", s(p, "picture"));
            o.addProperty("pictures", s(p, "picture"));
            o.addProperty("storeType", "online");
        }
        return o;
    }

    JsonObject anyProduct(String id) {
        JsonObject p = find(products, "productId", id);
        return p != null ? p : find(businessProducts, "businessProductId", id);
    }

    /** Catalogue and business products, in that order. */
    List<JsonObject> allProducts() {
        List<JsonObject> all = new ArrayList<>(products);
        all.addAll(businessProducts);
        return all;
    }

    JsonObject brandUser(String brandName) {
        for (JsonObject u : users) {
            if (!brandName.isEmpty() && s(u, "genre").equals("Brand") && (s(u, "businessName").equalsIgnoreCase(brandName) || s(u, "userId").equalsIgnoreCase(brandName))) {
                return u;
            }
        }
        return null;
    }

    /** Brand card (BR) from a product and its brand's account. */
    JsonObject brandInfo(JsonObject p) {
        JsonObject o = new JsonObject();
        JsonObject brand = brandUser(s(p, "brandName"));
        o.addProperty("productId", p.has("businessProductId") ? s(p, "businessProductId") : s(p, "productId"));
        o.addProperty("productName", p.has("title") ? s(p, "title") : s(p, "productName"));
        o.addProperty("brandName", s(p, "brandName"));
        o.addProperty("website", !s(p, "website").isEmpty() ? s(p, "website") : s(brand, "businessWebsite"));
        for (int i = 1; i <= 4; i++) {
            o.addProperty("shopLink" + i, s(p, "shopLink" + i));
        }
        o.addProperty("businessBio", s(brand, "businessBio"));
        o.addProperty("profilePicture", s(brand, "profilePicture"));
        return o;
    }

    /** A shallow copy (values are immutable primitives or shared seed objects). */
    JsonObject copy(JsonObject p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** A wishlist entry (W) joined with its product's names, pictures and owner. */
    JsonObject wish(JsonObject w) {
        JsonObject o = copy(w);
        String id = s(w, "productId");
        JsonObject sp = find(shopify, "shopifyProductId", id);
        JsonObject p = find(products, "productId", id);
        JsonObject bp = find(businessProducts, "businessProductId", id);
        String name = sp != null ? s(sp, "title") : p != null ? s(p, "productName") : s(bp, "title");
        String image = sp != null ? s(sp, "imageSrc") : p != null ? s(p, "picture") : s(bp, "image");
        o.addProperty("productName", name);
        o.addProperty("title", name);
        o.addProperty("productImage", image);
        o.addProperty("imageSrc", image);
        o.addProperty("userId", sp != null ? s(sp, "businessUsername") : p != null ? s(p, "userId") : s(bp, "userId"));
        o.addProperty("businessProductName", s(bp, "title"));
        o.addProperty("businessProductImage", s(bp, "image"));
        o.addProperty("businessProductThumbnail", s(bp, "image"));
        return o;
    }

    // ---- stations

    JsonObject station(String name) {
        return find(stations, "name", name);
    }

    /** A station (ST): a user's favourite, or a catalogue station when us is null. */
    JsonObject stationItem(JsonObject us, JsonObject catalogue) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", s(us, "userId"));
        o.addProperty("stationId", us == null ? s(catalogue, "name") : s(us, "stationId"));
        o.addProperty("stationName", us == null ? s(catalogue, "name") : s(us, "stationName"));
        o.addProperty("activityId", s(us, "activityId"));
        o.addProperty("musicPrefId", s(us, "musicPrefId"));
        o.addProperty("privilege", us == null ? "public" : s(us, "privilege"));
        o.addProperty("thumbnail", !s(us, "thumbnail").isEmpty() ? s(us, "thumbnail") : s(catalogue, "thumbnail"));
        return o;
    }
}
