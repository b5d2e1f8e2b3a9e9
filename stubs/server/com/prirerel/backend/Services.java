// The /bon/services/<op> calls of the backend replacement, which stands in for the app's backend (written from the
// client's calls): a POST form field `data` in, the envelope {"status":{"responseStatus","message"},"responseObj"}
// out. Errors keep HTTP 200 and carry a non-200 status.
package com.prirerel.backend;

import static com.prirerel.backend.Store.contains;
import static com.prirerel.backend.Store.find;
import static com.prirerel.backend.Store.find2;
import static com.prirerel.backend.Store.s;
import static com.prirerel.backend.Store.yes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.prirerel.backend.BonServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Services {

    private static final String U = "userId,accessToken,";
    private static final String RANGE = "startRange,endRange";
    private static final String MEDIA_FIELDS = "privilege,mediaId,fileName,fileType,tags,description,path,isAd,skipFlag,thumbnail,"
            + "mediaLength,title,songTitle,rank,isLibrary,latitude,longitude,metadataFilePath";
    private static final String BUSINESS = String.join(",", Store.BUSINESS);
    /** The keys of each call's `data`, as BonAPI writes them. */
    private static final Map<String, String[]> KEYS = new HashMap<>();

    static {
        String[][] table = {
            {"password,userId", "loginUser"},
            {"email", "forgotPassword", "userEmailExists"},
            {"firstName,lastName,userId,email,password,profilePicture", "registerUser"},
            {"userId", "userIdExists"},
            {U + "targetUserId," + RANGE, "getFollowerUserList", "getFollowingUserList", "getFollowingArtistList",
                "getUserFollowingFeedList", "getPostsUserTaggedIn"},
            {U + "targetUserId", "getFollowingFollowerCount"},
            {U + RANGE + ",searchString,isFeatured,targetUserId", "getUserMedia", "searchMedia"},
            {U + RANGE, "getUserStation", "getUserScheduledContent", "getWishList"},
            {U + RANGE + ",searchString", "searchProduct", "searchStation"},
            {U + "searchString," + RANGE + ",latitude,longitude", "searchUserBusinessProduct"},
            {U + RANGE + ",userType", "getPublicFeed"},
            {U + "mediaId", "getSpecificMedia", "deleteMedia", "likeMedia", "unlikeMedia"},
            {U + "followingArtistIdList", "addUserArtistFollowing", "deleteArtistFollowing"},
            {U + "followingUserIdList", "addUserFollowing", "deleteUserFollowing"},
            {U + "mediaId,targetUserId", "getMediaMetadata"},
            {U + "firstName,lastName,email,phone,bio,location,profilePicture", "updateUserDetails"},
            {U + "sendCommentNotification,sendFollowNotification,sendLikeNotification,sendMessageNotification", "updateNotificationPref"},
            {U + "artistId", "getArtistFollowerCount"},
            {U + "artistId," + RANGE, "getArtistFollowers"},
            {U + "artistId,genre", "getArtistDetails"},
            {U + "requestUserId", "getRequestUserDetails"},
            {U + "vendor," + RANGE, "getShopifyByVendor"},
            {U + "productId", "getBusinessProductById"},
            {U + "productId,productSource,productStore,productHandle", "addProductToWishList"},
            {U + "wishlistId", "deleteWishListItem"},
            {U + "mediaId," + RANGE, "getMediaComments"},
            {U + "mediaId,comment,tags", "addMediaComment"},
            {U + "businessUser,email,password,phone,profilePicture,firstName,lastName," + BUSINESS, "updateBusinessUserId"},
            {U + BUSINESS, "updateBusinessUser"},
            {U + MEDIA_FIELDS, "addUserMedia", "editUserMedia"},
            {U + "mediaId,flaggedReason", "flagMedia", "unFlagMedia"},
            {U + "mediaId,notificationToken", "updateUserNotificationToken"},
            {U + "toUserId,message,messageId", "sendMessageNotification"},
            {"userId,access_token,mediaId", "addViews"},
            {U + "genre," + RANGE, "getSeries"},
            {U + RANGE + ",seriesId", "getSeriesMedia"},
        };
        for (String[] row : table) {
            for (int i = 1; i < row.length; i++) {
                KEYS.put(row[i], row[0].isEmpty() ? new String[0] : row[0].split(","));
            }
        }
    }

    private final Store store;
    private String okMessage;

    Services(Store store) {
        this.store = store;
    }

    JsonElement call(String op, String data) {
        String[] keys = KEYS.get(op);
        if (keys == null) {
            throw new Fail("404", 404, "no such service: " + op);
        }
        okMessage = "Success";
        try {
            JsonElement answer = answer(op, BonServer.parseData(data, keys));
            return envelope("200", okMessage, answer);
        } catch (Fail f) {
            // getSeries is read with Gson, which needs responseObj as an array even on error
            return envelope(f.status, f.getMessage(), op.equals("getSeries") ? new JsonArray() : null);
        }
    }

    private JsonObject envelope(String status, String message, JsonElement obj) {
        JsonObject st = new JsonObject();
        st.addProperty("responseStatus", status);
        st.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("status", st);
        if (obj != null) {
            o.add("responseObj", store.absolute(obj));
        }
        return o;
    }

    private JsonElement answer(String op, Map<String, String> d) {
        switch (op) {
            case "loginUser":
                return login(d);
            case "forgotPassword": {
                if (find(store.users, "email", d.getOrDefault("email", "").trim()) == null) {
                    throw new Fail("404", "No account with this email.");
                }
                okMessage = "A link to reset your password was sent to " + d.get("email").trim() + ".";
                return new JsonPrimitive(true);
            }
            case "registerUser":
                return register(d);
            case "userIdExists":
                return new JsonPrimitive(store.user(d.getOrDefault("userId", "").trim()) != null);
            case "userEmailExists":
                return new JsonPrimitive(find(store.users, "email", d.getOrDefault("email", "").trim()) != null);
            default:
                return authorized(op, d, auth(d));
        }
    }

    private JsonElement authorized(String op, Map<String, String> d, JsonObject me) {
        String myId = s(me, "userId");
        switch (op) {
            // ---- people and follows
            case "getFollowerUserList":
                return wrap(people(page(store.followers(target(d, "targetUserId", me)), d), me));
            case "getFollowingUserList":
                return wrap(people(page(store.following(target(d, "targetUserId", me), "user"), d), me));
            case "getFollowingArtistList":
                return wrap(people(page(store.following(target(d, "targetUserId", me), "artist"), d), me));
            case "getArtistFollowers":
                return people(page(store.followers(target(d, "artistId", me)), d), me);
            case "getFollowingFollowerCount": {
                JsonObject t = target(d, "targetUserId", me);
                JsonObject o = new JsonObject();
                o.addProperty("following", store.following(t, null).size());
                o.addProperty("followers", store.followers(t).size());
                return o;
            }
            case "getArtistFollowerCount":
                return new JsonPrimitive(store.followers(target(d, "artistId", me)).size());
            case "addUserFollowing":
            case "addUserArtistFollowing": {
                String kind = op.equals("addUserFollowing") ? "user" : "artist";
                JsonObject t = target(d, kind.equals("user") ? "followingUserIdList" : "followingArtistIdList", null);
                if (t == null || t == me) {
                    throw new Fail("400", "You can't follow yourself.");
                }
                if (!store.follows(me, t, kind)) {
                    JsonObject f = new JsonObject();
                    f.addProperty("follower", myId);
                    f.addProperty("target", s(t, "userId"));
                    f.addProperty("kind", kind);
                    store.follows.add(f);
                }
                return new JsonPrimitive(true);
            }
            case "deleteUserFollowing":
            case "deleteArtistFollowing": {
                JsonObject t = target(d, op.equals("deleteUserFollowing") ? "followingUserIdList" : "followingArtistIdList", null);
                if (t == null || !store.follows(me, t, null)) {
                    throw new Fail("404", "You don't follow this user.");
                }
                store.follows.removeIf(f -> s(f, "follower").equalsIgnoreCase(myId) && s(f, "target").equalsIgnoreCase(s(t, "userId")));
                return new JsonPrimitive(true);
            }
            case "getArtistDetails":
                return store.person(target(d, "artistId", null), me);
            case "getRequestUserDetails":
                return store.person(target(d, "requestUserId", null), me);

            // ---- own profile
            case "updateUserDetails":
                put(me, d, "firstName,lastName,email,phone,bio,location,profilePicture");
                return new JsonPrimitive(true);
            case "updateNotificationPref":
                for (String k : new String[] {"sendCommentNotification", "sendFollowNotification", "sendLikeNotification", "sendMessageNotification"}) {
                    if (d.containsKey(k)) {
                        me.addProperty(k, yes(d.get(k)) ? "Y" : "N");
                    }
                }
                return new JsonPrimitive(true);
            case "updateUserNotificationToken":
                put(me, d, "notificationToken");
                return new JsonPrimitive(true);
            case "updateBusinessUser":
                put(business(me), d, BUSINESS);
                return new JsonPrimitive(true);
            case "updateBusinessUserId":
                return linkBusiness(d, me);
            case "sendMessageNotification":
                if (store.user(d.getOrDefault("toUserId", "")) == null) {
                    throw new Fail("404", "Invalid User Id.");
                }
                JsonObject sent = find2(store.messages, "from_user_id", myId, "id", d.getOrDefault("messageId", ""));
                if (sent == null || !s(sent, "to_user_id").equalsIgnoreCase(d.get("toUserId"))) {
                    throw new Fail("404", "Invalid message id.");
                }
                sent.addProperty("notified", "Y");   // the push to the receiver names this message
                return new JsonPrimitive(true);

            // ---- media lists
            case "getUserMedia": {
                JsonObject t = target(d, "targetUserId", me);
                String text = d.getOrDefault("searchString", "");
                return feed(page(store.mediaWhere(me, m -> s(m, "uploader").equalsIgnoreCase(s(t, "userId")) && matches(m, text)), d), me);
            }
            case "searchMedia": {
                String featured = d.getOrDefault("isFeatured", "");
                String text = d.getOrDefault("searchString", "");
                String who = d.getOrDefault("targetUserId", "");
                JsonObject t = who.isEmpty() ? null : target(d, "targetUserId", me);
                return feed(page(store.mediaWhere(me, m -> (featured.isEmpty() || yes(s(m, "isFeatured")) == yes(featured))
                        && (t == null || s(m, "uploader").equalsIgnoreCase(s(t, "userId"))) && matches(m, text)), d), me);
            }
            case "getPostsUserTaggedIn": {
                JsonObject t = target(d, "targetUserId", me);
                return feed(page(store.mediaWhere(me, m -> store.tagged(m, t)), d), me);
            }
            case "getUserFollowingFeedList": {
                List<JsonObject> followed = store.following(me, null);
                return feed(page(store.mediaWhere(me, m -> followed.contains(store.user(s(m, "uploader")))), d), me);
            }
            case "getPublicFeed": {
                String type = d.getOrDefault("userType", "");
                return feed(page(store.mediaWhere(null, m -> type.isEmpty() || s(store.user(s(m, "uploader")), "userType").equalsIgnoreCase(type)), d), me);
            }
            case "getSpecificMedia": {
                JsonObject m = media(d, me);
                JsonObject o = store.mediaItem(m, me, false);
                o.add("media", store.mediaItem(m, me, false));
                o.add("user", store.person(store.user(s(m, "uploader")), me));
                return o;
            }
            case "getMediaMetadata": {
                JsonObject m = media(d, me);
                JsonObject o = new JsonObject();
                o.addProperty("userLikeFlag", store.liked(m, me));
                o.addProperty("likeCount", store.count(store.likes, s(m, "mediaId")));
                o.addProperty("commentCount", store.count(store.comments, s(m, "mediaId")));
                o.addProperty("loopCount", s(m, "views").isEmpty() ? 0 : Integer.parseInt(s(m, "views")));
                return o;
            }
            case "getSeries": {
                String genre = d.getOrDefault("genre", "");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject series : store.series) {
                    if (genre.isEmpty() || s(series, "genre").equalsIgnoreCase(genre)) {
                        JsonObject o = store.copy(series);
                        o.addProperty("stationId", s(series, "seriesId"));
                        o.addProperty("stationName", s(series, "title"));
                        o.addProperty("userId", "");
                        o.addProperty("activityId", "");
                        o.addProperty("musicPrefId", "");
                        o.addProperty("privilege", "public");
                        out.add(o);
                    }
                }
                return array(page(out, d));
            }
            case "getSeriesMedia": {
                String seriesId = d.getOrDefault("seriesId", "");
                if (find(store.series, "seriesId", seriesId) == null) {
                    throw new Fail("404", "Series not found.");
                }
                List<JsonObject> episodes = store.mediaWhere(me, m -> s(m, "seriesId").equals(seriesId));
                java.util.Collections.reverse(episodes);   // oldest (episode 1) first
                return feed(page(episodes, d), me);
            }

            // ---- media writes
            case "addUserMedia":
            case "editUserMedia":
                return saveMedia(op.equals("addUserMedia"), d, me);
            case "deleteMedia": {
                JsonObject m = ownMedia(d, me);
                m.addProperty("deleted", "Y");
                return new JsonPrimitive(true);
            }
            case "addViews": {
                JsonObject m = media(d, me);
                m.addProperty("views", String.valueOf((s(m, "views").isEmpty() ? 0 : Integer.parseInt(s(m, "views"))) + 1));
                return new JsonPrimitive(true);
            }
            case "likeMedia": {
                JsonObject m = media(d, me);
                if (!store.liked(m, me)) {
                    store.likes.add(row("userId", myId, "mediaId", s(m, "mediaId")));
                }
                return new JsonPrimitive(true);
            }
            case "unlikeMedia": {
                JsonObject m = media(d, me);
                store.likes.remove(find2(store.likes, "userId", myId, "mediaId", s(m, "mediaId")));
                return new JsonPrimitive(true);
            }
            case "flagMedia": {
                JsonObject m = media(d, me);
                store.flags.remove(find2(store.flags, "userId", myId, "mediaId", s(m, "mediaId")));
                store.flags.add(row("userId", myId, "mediaId", s(m, "mediaId"), "reason", d.getOrDefault("flaggedReason", "")));
                return new JsonPrimitive(true);
            }
            case "unFlagMedia": {   // the owner disputes every flag; anyone else takes back their own
                JsonObject m = media(d, me);
                boolean own = s(m, "uploader").equalsIgnoreCase(myId);
                store.flags.removeIf(f -> s(f, "mediaId").equals(s(m, "mediaId")) && (own || s(f, "userId").equalsIgnoreCase(myId)));
                return new JsonPrimitive(true);
            }
            case "getMediaComments": {
                JsonObject m = media(d, me);
                JsonArray out = new JsonArray();
                for (JsonObject c : page(commentsOf(s(m, "mediaId")), d)) {
                    JsonObject o = store.copy(c);
                    o.addProperty("tags", s(c, "tags"));
                    o.add("user", store.person(store.user(s(c, "userId")), me));
                    out.add(o);
                }
                return out;
            }
            case "addMediaComment": {
                JsonObject m = media(d, me);
                if (d.getOrDefault("comment", "").trim().isEmpty()) {
                    throw new Fail("400", "The comment is empty.");
                }
                store.comments.add(row("commentId", store.newId(), "mediaId", s(m, "mediaId"), "userId", myId,
                        "comment", d.get("comment"), "tags", d.getOrDefault("tags", ""), "commentDate", Store.now()));
                return new JsonPrimitive(true);
            }

            // ---- products and wishlist
            case "getBusinessProductById": {
                JsonObject p = store.anyProduct(d.getOrDefault("productId", ""));
                if (p == null) {
                    throw new Fail("404", "Product not found.");
                }
                return store.businessProduct(p);
            }
            case "getShopifyByVendor": {
                String vendor = d.getOrDefault("vendor", "");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject p : store.shopify) {
                    if (s(p, "businessUsername").equalsIgnoreCase(vendor) || s(p, "vendor").equalsIgnoreCase(vendor)) {
                        out.add(store.copy(p));
                    }
                }
                return array(page(out, d));
            }
            case "searchProduct":
                return products(page(search(store.products, d.getOrDefault("searchString", "")), d));
            case "searchUserBusinessProduct":
                return products(page(search(store.businessProducts, d.getOrDefault("searchString", "")), d));
            case "getWishList": {
                JsonArray out = new JsonArray();
                for (JsonObject w : page(whereEq(store.wishlist, "userId", myId), d)) {
                    out.add(store.wish(w));
                }
                return out;
            }
            case "addProductToWishList": {
                String productId = d.getOrDefault("productId", "");
                if (store.anyProduct(productId) == null && find(store.shopify, "shopifyProductId", productId) == null) {
                    throw new Fail("404", "Product not found.");
                }
                JsonObject w = find2(store.wishlist, "userId", myId, "productId", productId);
                if (w == null) {
                    w = row("wishlistId", store.newId(), "userId", myId, "productId", productId,
                            "productSource", d.getOrDefault("productSource", ""), "productStore", d.getOrDefault("productStore", ""),
                            "productHandle", d.getOrDefault("productHandle", ""), "createdDate", Store.now());
                    store.wishlist.add(w);
                }
                return new JsonPrimitive(s(w, "wishlistId"));
            }
            case "deleteWishListItem":
                remove(store.wishlist, find2(store.wishlist, "userId", myId, "wishlistId", d.getOrDefault("wishlistId", "")), "Wishlist item not found.");
                return new JsonPrimitive(true);

            // ---- stations and schedules
            case "getUserStation": {
                JsonArray out = new JsonArray();
                for (JsonObject us : page(whereEq(store.userStations, "userId", myId), d)) {
                    out.add(store.stationItem(us, store.station(s(us, "stationName"))));
                }
                return out;
            }
            case "searchStation": {
                String text = d.getOrDefault("searchString", "");
                JsonArray out = new JsonArray();
                for (JsonObject st : store.stations) {
                    if (contains(s(st, "name"), text)) {
                        out.add(store.stationItem(null, st));
                    }
                }
                return out;
            }
            case "getUserScheduledContent":
                return array(page(whereEq(store.schedules, "userId", myId), d));
            default:
                throw new Fail("404", "Unknown service.");
        }
    }

    // ---- calls with more to do

    private JsonElement login(Map<String, String> d) {
        JsonObject u = store.user(d.getOrDefault("userId", "").trim());
        if (u == null) {
            throw new Fail("404", "Invalid User Id.");
        }
        if (!s(u, "password").equals(d.getOrDefault("password", ""))) {
            throw new Fail("401", "Incorrect password.");
        }
        if (s(u, "accessToken").isEmpty()) {
            u.addProperty("accessToken", "tok-" + s(u, "userId") + "-" + store.newId());
        }
        JsonObject o = store.person(u, null);
        o.addProperty("accessToken", s(u, "accessToken"));
        JsonObject business = business(u);
        if (!s(business, "businessName").isEmpty() || !s(business, "businessEmail").isEmpty()) {
            JsonObject b = new JsonObject();
            for (String f : Store.BUSINESS) {
                b.addProperty(f, s(business, f));
            }
            o.add("businessUser", b);
        }
        return o;
    }

    /** The business account the user is linked to (its businessUserId), or else the user's own row. */
    private JsonObject business(JsonObject u) {
        JsonObject b = store.user(s(u, "businessUserId"));
        return b != null ? b : u;
    }

    private JsonElement register(Map<String, String> d) {
        String userId = d.getOrDefault("userId", "").trim();
        String email = d.getOrDefault("email", "").trim();
        if (userId.isEmpty() || email.isEmpty() || d.getOrDefault("password", "").isEmpty()) {
            throw new Fail("400", "User Id, email and password are required.");
        }
        if (store.user(userId) != null) {
            throw new Fail("409", "This User Id is taken.");
        }
        if (find(store.users, "email", email) != null) {
            throw new Fail("409", "An account with this email already exists.");
        }
        JsonObject u = row("userId", userId, "email", email, "password", d.get("password"), "userType", "user",
                "accessToken", "tok-" + userId + "-" + store.newId());
        put(u, d, "firstName,lastName,profilePicture");
        store.users.add(u);
        return store.person(u, null);
    }

    /**
     * Links (or converts) the caller to the business account `businessUser` and stores the signup's fields that the
     * data carries. The caller's own account keeps its password; a new business account gets the one sent; another
     * existing account is linked only with its password.
     */
    private JsonElement linkBusiness(Map<String, String> d, JsonObject me) {
        String id = d.getOrDefault("businessUser", "").trim();
        if (id.startsWith("{")) {   // the business account as an object: {userId:"…",email:"…",…,password:"…",business…}
            d = BonServer.parseData(id, KEYS.get("updateBusinessUserId"));
            id = d.getOrDefault("userId", "").trim();
        }
        JsonObject b = id.isEmpty() ? me : store.user(id);
        if (b == null) {
            b = row("userId", id, "password", d.getOrDefault("password", s(me, "password")), "accessToken", "tok-" + id + "-" + store.newId());
            store.users.add(b);
        } else if (b != me && !s(b, "password").equals(d.getOrDefault("password", ""))) {
            throw new Fail("401", "Incorrect password.");
        }
        put(b, d, "email,phone,profilePicture,firstName,lastName," + BUSINESS);
        b.addProperty("userType", "business");
        me.addProperty("businessUserId", s(b, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("userId", s(b, "userId"));
        for (String f : Store.BUSINESS) {
            o.addProperty(f, s(b, f));
        }
        return o;
    }

    private JsonElement saveMedia(boolean add, Map<String, String> d, JsonObject me) {
        JsonObject m;
        if (add) {
            if (d.getOrDefault("fileType", "").isEmpty()) {
                throw new Fail("400", "The file type is missing.");
            }
            m = row("mediaId", store.newId(), "uploader", s(me, "userId"), "mediaDate", Store.now(), "isFeatured", "N");
            store.media.add(m);
        } else {
            m = ownMedia(d, me);
        }
        put(m, d, "privilege,fileName,fileType,tags,description,path,isAd,skipFlag,thumbnail,title,songTitle,isLibrary");
        for (String k : new String[] {"mediaLength", "rank", "latitude", "longitude"}) {   // read back as numbers
            String v = d.getOrDefault(k, "").trim();
            if (v.matches(k.endsWith("itude") ? "-?\\d+(\\.\\d+)?" : "\\d+")) {
                m.addProperty(k, v);
            }
        }
        String type = s(m, "fileType");
        m.addProperty("postType", type.endsWith("-post") ? type.substring(0, type.length() - 5) : type);
        String meta = d.getOrDefault("metadataFilePath", "").trim();
        if (!meta.isEmpty()) {
            JsonArray tags = new JsonArray();
            try {
                JsonElement e = JsonParser.parseString(meta);
                if (e.isJsonObject() && e.getAsJsonObject().has("tags")) {
                    tags = e.getAsJsonObject().getAsJsonArray("tags");
                }
            } catch (RuntimeException e) {
                throw new Fail("400", "metadataFilePath is not JSON.");
            }
            m.add("tagList", tags);
        }
        return new JsonPrimitive(s(m, "mediaId"));
    }

    // ---- helpers

    private JsonObject auth(Map<String, String> d) {
        JsonObject u = store.user(d.getOrDefault("userId", "").trim());
        if (u == null) {
            throw new Fail("404", "Invalid User Id.");
        }
        String token = d.containsKey("accessToken") ? d.get("accessToken") : d.getOrDefault("access_token", "");
        if (!s(u, "accessToken").equals(token.trim())) {
            throw new Fail("401", "Invalid access token.");
        }
        return u;
    }

    /** The person a key names (userId, artistId or nickName); "" means `me`. */
    private JsonObject target(Map<String, String> d, String key, JsonObject me) {
        String id = d.getOrDefault(key, "").trim();
        if (id.isEmpty() && me != null) {
            return me;
        }
        JsonObject t = store.resolve(id);
        if (t == null) {
            throw new Fail("404", "User not found.");
        }
        return t;
    }

    private JsonObject media(Map<String, String> d, JsonObject me) {
        JsonObject m = store.media(d.getOrDefault("mediaId", "").trim());
        if (m == null || !store.visible(m, me)) {
            throw new Fail("404", "Media not found.");
        }
        return m;
    }

    private JsonObject ownMedia(Map<String, String> d, JsonObject me) {
        JsonObject m = media(d, me);
        if (!s(m, "uploader").equalsIgnoreCase(s(me, "userId"))) {
            throw new Fail("403", "This is not your media.");
        }
        return m;
    }

    private List<JsonObject> commentsOf(String mediaId) {
        List<JsonObject> out = whereEq(store.comments, "mediaId", mediaId);
        out.sort((a, b) -> Long.compare(Store.millis(s(a, "commentDate")), Store.millis(s(b, "commentDate"))));
        return out;
    }

    private static boolean matches(JsonObject m, String text) {
        String t = text.trim().replace("#", "");
        return t.isEmpty() || contains(s(m, "title") + " " + s(m, "description") + " " + s(m, "tags") + " " + s(m, "artist"), t);
    }

    private static List<JsonObject> search(List<JsonObject> list, String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            String all = s(p, "productName") + " " + s(p, "title") + " " + s(p, "brandName") + " " + s(p, "keywords") + " "
                    + s(p, "tags") + " " + s(p, "category") + " " + s(p, "productDescription") + " " + s(p, "businessName");
            if (text.trim().isEmpty() || contains(all, text.trim())) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<JsonObject> whereEq(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (s(o, key).equalsIgnoreCase(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The items startRange..endRange (1-based, inclusive) of a list; all of it without a range. */
    static <T> List<T> page(List<T> list, Map<String, String> d) {
        int from = 1;
        int to = Integer.MAX_VALUE;
        try {
            from = Math.max(1, Integer.parseInt(d.getOrDefault("startRange", "1").trim()));
            to = Integer.parseInt(d.getOrDefault("endRange", String.valueOf(Integer.MAX_VALUE)).trim());
        } catch (NumberFormatException | NullPointerException ignored) {
            // no range: the whole list
        }
        return list.subList(Math.min(from - 1, list.size()), Math.max(Math.min(to, list.size()), Math.min(from - 1, list.size())));
    }

    private static void put(JsonObject o, Map<String, String> d, String keys) {
        for (String k : keys.split(",")) {
            if (d.containsKey(k)) {
                o.addProperty(k, d.get(k));
            }
        }
    }

    private static void remove(List<JsonObject> list, JsonObject o, String missing) {
        if (o == null) {
            throw new Fail("404", missing);
        }
        list.remove(o);
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private JsonArray people(List<JsonObject> list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject u : list) {
            out.add(store.person(u, viewer));
        }
        return out;
    }

    private JsonArray feed(List<JsonObject> list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            out.add(store.feedItem(m, viewer));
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

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    /** Follow lists come as {"followers":[…]}, whoever they list. */
    private static JsonObject wrap(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("followers", list);
        return o;
    }
}
