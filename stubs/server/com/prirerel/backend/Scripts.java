// The .php scripts of the backend replacement (it stands in for the app's backend, written from the client's
// calls): GET queries built without URL-encoding (get_artist_overview.php may carry a second '?'), a few POST forms,
// bare JSON answers. A missing single item answers HTTP 404.
package com.prirerel.backend;

import static com.prirerel.backend.Store.contains;
import static com.prirerel.backend.Store.inList;
import static com.prirerel.backend.Store.s;
import static com.prirerel.backend.Store.yes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirerel.backend.BonServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Scripts {

    private final Store store;

    Scripts(Store store) {
        this.store = store;
    }

    JsonElement call(String script, String query, Map<String, String> form) {
        Map<String, String> q = new LinkedHashMap<>();
        // get_artist_overview.php?ja_id=…&access_token=T?artist_id=A&…: each '?' part is read on its own
        for (String part : script.equals("get_artist_overview.php") ? query.split("\\?") : new String[] {query}) {
            BonServer.parseQuery(part).forEach(q::putIfAbsent);
        }
        form.forEach(q::putIfAbsent);
        String token = q.get("access_token");
        if (token != null && !ownsToken(q.get("user_id"), token) && !ownsToken(q.get("usr_id"), token)) {
            // get-user-details.php names the caller in usr_id, or in user_id when the app swapped its arguments
            throw new Fail("401", 401, "Invalid access token.");
        }
        return store.absolute(answer(script, q));
    }

    private boolean ownsToken(String userId, String token) {
        JsonObject u = userId == null ? null : store.user(userId.trim());
        return u != null && s(u, "accessToken").equals(token.trim());
    }

    private JsonElement answer(String script, Map<String, String> q) {
        JsonObject viewer = store.user(q.getOrDefault("user_id", q.getOrDefault("login_user_id", "")));
        switch (script) {
            case "get_video_details.php":
                return videoDetails(q.getOrDefault("media_id", ""));
            case "get_artist_overview.php":
                return overview(q, viewer);
            case "get_artist_441.php": {
                String ja = q.getOrDefault("ja_id", "");
                JsonObject p = store.resolve(ja);
                String id = p == null ? "" : s(p, "artistId").isEmpty() ? s(p, "userId") : s(p, "artistId");
                return mediaList(store.mediaWhere(viewer, m -> p != null
                        ? s(m, "uploader").equalsIgnoreCase(s(p, "userId")) || store.inTiles(m, id, "")
                        : mentions(m, ja)), false);
            }
            case "get-441-for-keyword.php": {
                String term = q.getOrDefault("search_term", "");
                return mediaList(store.mediaWhere(null, m -> s(m, "uploader").equalsIgnoreCase(term) || mentions(m, term)), false);
            }
            case "get-user-details.php":
                return userDetails(q, viewer);
            case "ajax-fprofile-tabs.php": {
                String owner = q.getOrDefault("any_user_id", "");
                String term = q.getOrDefault("search_term", "");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject p : store.allProducts()) {
                    if ((!owner.isEmpty() && s(p, "userId").equalsIgnoreCase(owner)) || (!term.isEmpty() && s(p, "brandName").equalsIgnoreCase(term))) {
                        out.add(p);
                    }
                }
                return products(out);
            }
            case "get_products_for_keyword.php":
                return productsForKeyword(q.getOrDefault("keywords", ""), category(q), q.getOrDefault("featured", ""));
            case "get_products_brands_related_to.php":
                return relatedTo(q);
            case "get_brand_info.php": {
                JsonObject p = q.containsKey("product_id") ? store.anyProduct(q.get("product_id")) : null;
                String brand = q.getOrDefault("brand_name", "");
                for (JsonObject c : store.allProducts()) {
                    p = p == null && !brand.isEmpty() && s(c, "brandName").equalsIgnoreCase(brand) ? c : p;
                }
                if (p == null) {
                    throw new Fail("404", 404, "No such brand or product.");
                }
                return store.brandInfo(p);
            }
            case "ajax-get-business-profiles.php": {
                String brand = q.getOrDefault("search_string", "");
                JsonArray out = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonObject p : store.allProducts()) {
                    JsonObject seller = store.user(s(p, "userId"));
                    if (seller != null && !brand.isEmpty() && s(p, "brandName").equalsIgnoreCase(brand) && !seen.contains(s(seller, "userId"))) {
                        seen.add(s(seller, "userId"));
                        JsonObject o = new JsonObject();
                        o.addProperty("business_name", s(seller, "businessName"));
                        o.addProperty("profile_picture", s(seller, "businessProfilePicture").isEmpty() ? s(seller, "profilePicture") : s(seller, "businessProfilePicture"));
                        o.addProperty("userId", s(seller, "userId"));
                        out.add(o);
                    }
                }
                return out;
            }
            case "get-general-category-business.php": {
                String category = q.getOrDefault("search_term", "");
                String keywords = q.getOrDefault("keywords", "");
                JsonArray out = new JsonArray();
                for (JsonObject u : store.users) {
                    if (s(u, "userType").equals("business") && !s(u, "category").isEmpty()
                            && (category.isEmpty() || category.equals("No Category") ? contains(keywords, s(u, "category")) : s(u, "category").equalsIgnoreCase(category))) {
                        out.add(store.person(u, viewer));
                    }
                }
                return out;
            }
            case "ajax-search.php":
                return search(q.getOrDefault("search", "").trim(), q.getOrDefault("type", ""));
            case "ajax-get-featured-people.php":
            case "ajax-get-discover-people.php": {
                boolean featured = script.equals("ajax-get-featured-people.php");
                JsonArray out = new JsonArray();
                for (JsonObject u : store.users) {
                    if (u != viewer && !yes(s(u, "isPlace")) && (featured ? yes(s(u, "isFeaturedPerson")) : !store.follows(viewer, u, null))) {
                        out.add(store.person(u, viewer));
                    }
                }
                return out;
            }
            case "ajax-get-tags-data.php": {
                String text = q.getOrDefault("search", "").trim();
                JsonArray out = new JsonArray();
                for (JsonObject u : store.users) {
                    if (text.isEmpty() || contains(s(u, "userId") + " " + Store.name(u) + " " + s(u, "nickName"), text)) {
                        JsonObject o = Services.row("firstName", s(u, "firstName"), "lastName", s(u, "lastName"), "userId", s(u, "userId"),
                                "image", s(u, "profilePicture"), "type", s(u, "artistId").isEmpty() ? "user" : "artist");
                        out.add(o);
                    }
                }
                return out;
            }
            case "get-background-music.php":
                return store.music.deepCopy();
            case "get-station-items.php":
                return stationItems(q.getOrDefault("st", "").trim(), viewer);
            case "developed.ajax.friendlist.php":
                return friends(viewer);
            case "api-messages.php":
                return messages(q, viewer);
            default:
                throw new Fail("404", 404, "no such script: " + script);
        }
    }

    private JsonElement videoDetails(String mediaId) {
        JsonObject m = store.media(mediaId);
        if (m == null) {
            throw new Fail("404", 404, "No such media.");
        }
        JsonObject o = new JsonObject();
        for (String f : new String[] {"mediaId", "projectName", "uploader", "scheduledStartTime", "scheduledEndTime"}) {
            o.addProperty(f, s(m, f));
        }
        o.add("tags", m.has("tagList") ? m.get("tagList").deepCopy() : new JsonArray());
        JsonObject empty = new JsonObject();
        empty.add("edits", new JsonArray());
        o.add("project", m.has("project") ? m.get("project").deepCopy() : empty);
        return o;
    }

    /** Products by name (type=product), a vendor's Shopify items (type=shopify), or the person of a tile (AO). */
    private JsonElement overview(Map<String, String> q, JsonObject viewer) {
        String ja = q.getOrDefault("ja_id", "").trim();
        String type = q.getOrDefault("type", "");
        if (type.equals("product")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : store.allProducts()) {
                if (!ja.isEmpty() && (contains(s(p, "productName") + " " + s(p, "title"), ja) || s(p, "brandName").equalsIgnoreCase(ja))) {
                    out.add(p);
                }
            }
            return products(out);
        }
        if (type.equals("shopify")) {
            JsonArray out = new JsonArray();
            for (JsonObject p : store.shopify) {
                if (s(p, "businessUsername").equalsIgnoreCase(ja) || s(p, "vendor").equalsIgnoreCase(ja)) {
                    out.add(store.copy(p));
                }
            }
            return out;
        }
        String artistId = q.getOrDefault("artist_id", "").trim();
        JsonObject p = artistId.isEmpty() || artistId.equals("-1") ? null : store.resolve(artistId);
        p = p == null ? store.resolve(ja) : p;
        JsonArray out = new JsonArray();
        if (p != null) {
            JsonObject o = store.person(p, viewer);
            o.addProperty("GENERE", s(p, "genre"));
            out.add(o);
        }
        return out;
    }

    /**
     * get-user-details.php: the brand's account (AO) when brand_name names one; else the person user_id names (AO),
     * unless the app swapped the arguments (usr_id == brand_name, user_id was empty); else the brand's first product (P).
     */
    private JsonElement userDetails(Map<String, String> q, JsonObject viewer) {
        String brand = q.getOrDefault("brand_name", "").trim();
        boolean swapped = !brand.isEmpty() && brand.equals(q.getOrDefault("usr_id", "").trim());
        JsonObject u = store.brandUser(brand);
        if (u == null && !swapped) {
            u = store.resolve(q.getOrDefault("user_id", ""));
        }
        if (u != null) {
            return store.person(u, viewer);
        }
        for (JsonObject p : store.allProducts()) {
            if (!brand.isEmpty() && s(p, "brandName").equalsIgnoreCase(brand)) {
                JsonObject o = store.product(p);
                o.addProperty("profilePicture", s(store.user(s(p, "userId")), "profilePicture"));
                o.addProperty("businessBio", s(store.user(s(p, "userId")), "businessBio"));
                return o;
            }
        }
        throw new Fail("404", 404, "No such user or brand.");
    }

    private static String category(Map<String, String> q) {
        String c = q.getOrDefault("category", "").trim();
        return c.equalsIgnoreCase("No Category") ? "" : c;
    }

    /** Products whose names, keywords, tags, brand or category hold a word of the keywords, within the category. */
    private JsonElement productsForKeyword(String keywords, String category, String featured) {
        List<JsonObject> inCategory = new ArrayList<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.allProducts()) {
            if ((category.isEmpty() || s(p, "category").equalsIgnoreCase(category)) && (!featured.equals("yes") || s(p, "featured").equals("yes"))) {
                inCategory.add(p);
                String text = s(p, "productName") + " " + s(p, "title") + " " + s(p, "keywords") + " " + s(p, "tags") + " " + s(p, "brandName") + " " + s(p, "category");
                for (String word : keywords.split("[\\s,]+")) {
                    if (word.length() >= 3 && contains(text, word) && !out.contains(p)) {
                        out.add(p);
                    }
                }
            }
        }
        return products(out.isEmpty() && !category.isEmpty() ? inCategory : out);
    }

    /** A brand's own products (featured=yes), or related products of other brands plus those brands (featured=no). */
    private JsonElement relatedTo(Map<String, String> q) {
        String brand = brandOf(q.getOrDefault("brand", "").trim());
        String category = category(q);
        String featured = q.getOrDefault("featured", "");
        List<JsonObject> out = new ArrayList<>();
        List<String> otherBrands = new ArrayList<>();
        for (boolean anyCategory : new boolean[] {false, true}) {
            for (JsonObject p : store.products) {
                boolean own = s(p, "brandName").equalsIgnoreCase(brand);
                boolean fits = (brand.isEmpty() || (featured.equals("no") ? !own : own))
                        && (anyCategory || category.isEmpty() || s(p, "category").equalsIgnoreCase(category))
                        && (!featured.equals("yes") || s(p, "featured").equals("yes"));
                if (fits && !out.contains(p)) {
                    out.add(p);
                    if (!own && !otherBrands.contains(s(p, "brandName"))) {
                        otherBrands.add(s(p, "brandName"));
                    }
                }
            }
            if (!out.isEmpty()) {
                break;   // the category only narrows what it can
            }
        }
        JsonArray list = products(out);
        if (featured.equals("no")) {
            for (String name : otherBrands) {
                JsonObject b = store.brandUser(name);
                if (b != null) {
                    JsonObject o = Services.row("productId", "", "productName", name, "brandName", name, "type", "brand",
                            "userId", s(b, "userId"), "picture", s(b, "profilePicture"), "thumbnail", s(b, "profilePicture"),
                            "category", s(b, "category"), "website", s(b, "businessWebsite"), "description", s(b, "businessBio"),
                            "productDescription", s(b, "businessBio"), "generalCategory", "N", "latitude", "0", "longitude", "0", "distance", "0");
                    list.add(o);
                }
            }
        }
        return list;
    }

    /** A brand name as given, or the brand of the product it names. */
    private String brandOf(String name) {
        for (JsonObject p : store.products) {
            if (s(p, "brandName").equalsIgnoreCase(name)) {
                return s(p, "brandName");
            }
        }
        for (JsonObject p : store.products) {
            if (!name.isEmpty() && contains(s(p, "productName"), name)) {
                return s(p, "brandName");
            }
        }
        return name;
    }

    private JsonElement search(String text, String type) {
        String tag = text.replace("#", "");
        JsonArray out = new JsonArray();
        switch (type) {
            case "people":
            case "places":
                for (JsonObject u : store.users) {
                    if (yes(s(u, "isPlace")) == type.equals("places")
                            && contains(s(u, "userId") + " " + Store.name(u) + " " + s(u, "nickName") + " " + s(u, "businessName") + " " + s(u, "location"), text)) {
                        out.add(store.person(u, null));
                    }
                }
                return out;
            case "hashtags":
                return mediaList(store.mediaWhere(null, m -> tag.isEmpty() || inList(s(m, "tags"), tag) || contains(s(m, "tags"), tag)), true);
            case "posts":
                for (JsonObject m : store.mediaWhere(null, m -> s(m, "fileType").endsWith("-post") && mentions(m, text))) {
                    out.add(store.feedItem(m, null));
                }
                return out;
            case "videos":
                return mediaList(store.mediaWhere(null, m -> s(m, "fileType").startsWith("video") && mentions(m, text)), true);
            default:
                throw new Fail("400", 400, "unknown search type: " + type);
        }
    }

    /** True when the media names the text in its words, tags, artist or tiles ("" matches all). */
    private boolean mentions(JsonObject m, String text) {
        return text.trim().isEmpty() || contains(s(m, "title") + " " + s(m, "description") + " " + s(m, "tags") + " " + s(m, "artist"), text.trim())
                || store.inTiles(m, "", text.trim());
    }

    /** [{"media": M}] ("Y" flags) or, with yesNo, Ms ("yes" flags). */
    private JsonArray mediaList(List<JsonObject> list, boolean yesNo) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = new JsonObject();
            o.add("media", store.mediaItem(m, null, yesNo));
            out.add(o);
        }
        return out;
    }

    private JsonArray products(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            out.add(store.product(p));
        }
        return out;
    }

    /**
     * A station's items: the BUY NOW products (flat P plus a `media` business product each), the JUST FOR PICS
     * pictures, or the videos whose stationList names the station, each as {"media": Ms}.
     */
    private JsonElement stationItems(String name, JsonObject viewer) {
        JsonObject station = store.station(name);
        String kind = s(station, "kind");
        JsonArray out = new JsonArray();
        if (kind.equals("products")) {
            for (JsonObject p : store.allProducts()) {
                if (yes(s(p, "buyNow"))) {
                    JsonObject o = store.product(p);
                    o.add("media", store.businessProduct(p));
                    out.add(o);
                }
            }
            return out;
        }
        String stationName = station == null ? name : s(station, "name");
        return mediaList(store.mediaWhere(viewer, m -> inList(s(m, "stationList"), stationName)
                && (kind.equals("pictures") ? s(m, "fileType").equals("image-post") : !s(m, "fileType").equals("text-post"))), true);
    }

    /** The conversations of a user, newest first. */
    private JsonElement friends(JsonObject me) {
        if (me == null) {
            throw new Fail("404", 404, "Invalid User Id.");
        }
        Map<String, JsonObject> threads = new LinkedHashMap<>();
        List<JsonObject> all = new ArrayList<>(store.messages);
        all.sort((a, b) -> Long.compare(Long.parseLong(s(b, "date_timestamp")), Long.parseLong(s(a, "date_timestamp"))));
        for (JsonObject msg : all) {
            boolean mine = s(msg, "from_user_id").equalsIgnoreCase(s(me, "userId"));
            if (!mine && !s(msg, "to_user_id").equalsIgnoreCase(s(me, "userId"))) {
                continue;
            }
            JsonObject friend = store.user(s(msg, mine ? "to_user_id" : "from_user_id"));
            if (friend == null) {
                continue;
            }
            JsonObject t = threads.get(s(friend, "userId"));
            if (t == null) {
                t = Services.row("friend_id", s(friend, "userId"), "friend_name", Store.name(friend),
                        "friend_picture", s(friend, "profilePicture"), "friend_lastupdate", s(msg, "date_timestamp"), "latest_msg", s(msg, "message"));
                t.addProperty("unread_messages_count", 0);
                threads.put(s(friend, "userId"), t);
            }
            t.addProperty("friendship_id", s(msg, "id"));   // its first message: stable
            if (!mine && !s(msg, "read").equals("1")) {
                t.addProperty("unread_messages_count", t.get("unread_messages_count").getAsInt() + 1);
            }
        }
        JsonArray out = new JsonArray();
        threads.values().forEach(out::add);
        return out;
    }

    /** api-messages.php: with chat_msg, send; otherwise the thread with specific_chat_id, oldest first (read on the way). */
    private JsonElement messages(Map<String, String> q, JsonObject me) {
        JsonObject friend = store.user(q.getOrDefault("specific_chat_id", ""));
        JsonObject o = new JsonObject();
        if (me == null || friend == null) {
            o.addProperty("api_status", "error");
            o.addProperty("message", "Invalid User Id.");
            return o;
        }
        String meId = s(me, "userId");
        String friendId = s(friend, "userId");
        long now = System.currentTimeMillis() / 1000;
        if (q.containsKey("chat_msg")) {
            if (q.get("chat_msg").trim().isEmpty()) {
                o.addProperty("api_status", "error");
                o.addProperty("message", "The message is empty.");
                return o;
            }
            JsonObject msg = Services.row("id", store.newId(), "from_user_id", meId, "to_user_id", friendId, "message", q.get("chat_msg"),
                    "date_timestamp", String.valueOf(now), "read", "0", "read_timestamp", "0");
            store.messages.add(msg);
            o.addProperty("api_status", "success");
            o.addProperty("latest_message_id", s(msg, "id"));
            return o;
        }
        long after = q.getOrDefault("latest_message_id", "").matches("\\d+") ? Long.parseLong(q.get("latest_message_id")) : -1;
        List<JsonObject> thread = new ArrayList<>();
        for (JsonObject msg : store.messages) {
            String from = s(msg, "from_user_id");
            String to = s(msg, "to_user_id");
            if (((from.equalsIgnoreCase(meId) && to.equalsIgnoreCase(friendId)) || (from.equalsIgnoreCase(friendId) && to.equalsIgnoreCase(meId)))
                    && Long.parseLong(s(msg, "id")) > after) {
                thread.add(msg);
            }
        }
        thread.sort((a, b) -> Long.compare(Long.parseLong(s(a, "id")), Long.parseLong(s(b, "id"))));
        JsonArray list = new JsonArray();
        for (JsonObject msg : thread) {
            list.add(store.copy(msg));
            if (s(msg, "to_user_id").equalsIgnoreCase(meId) && !s(msg, "read").equals("1")) {
                msg.addProperty("read", "1");
                msg.addProperty("read_timestamp", String.valueOf(now));
            }
        }
        o.addProperty("api_status", "success");
        o.add("messages", list);
        return o;
    }
}
