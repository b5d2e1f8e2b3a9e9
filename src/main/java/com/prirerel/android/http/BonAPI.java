/*
 * Builds request URLs and form bodies for remote user, media, social, shopping and messaging
 * services, and hands each one to VolleyRequest. getStringResponse is used when every parameter
 * travels in a query string, and getStringResponsePost when a form map is posted. Every method is
 * static, returns nothing and keeps no state, so the caller's VolleyCallback and from value are
 * passed straight through and are the only route by which a result can come back. Most POST
 * methods send one form field, data, holding an object literal built by string concatenation with
 * unquoted keys; three post separate form fields and one posts a null map. Values go in as given,
 * so a null argument becomes the text null, except where a method tests for null or calls a method
 * on that argument, which throws.
 */
package com.prirerel.android.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, and the public constructor does nothing, so there is never a reason to create
 * an instance; callers use the static methods directly.
 */
public class BonAPI {
    public BonAPI() {

    }

    /**
     * Writes both values bare inside the data object, with no quotes around them: user bob with
     * password x1 gives {password:x1,userId:bob}. The endpoint then receives exactly that text, so
     * any comma or brace in either value becomes part of the object's structure.
     */
    public static void loginUser(String username,String password,VolleyCallback volleyCallback,String from){

        Map<String,String> map = new HashMap<>();
        map.put("data","{password:"+password+",userId:"+username+"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/loginUser",map,volleyCallback,from);

    }

    public static void forgotPassword(String email,VolleyCallback volleyCallback,String from){

        Map<String,String> map = new HashMap<>();
        map.put("data","{email:"+email+"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/forgotPassword",map,volleyCallback,from);

    }


    /**
     * Sends a GET with no query string at all; the only inputs are the callback and from, which
     * VolleyRequest receives unchanged.
     */
    public static void getMusicPrefList(VolleyCallback volleyCallback,String from){

        VolleyRequest.getStringResponse("https://api.sample.example/bon/services/getMusicPrefList",volleyCallback,from);

    }

    /**
     * The media id is always sent. metadata_only is added only when metadata is non-null, so null
     * omits the key. An empty string still adds it with no value. For mediaId 7 and metadata 1 the
     * query ends media_id=7&metadata_only=1.
     */
    public static void getVideoDetails(String mediaId,String metadata,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get_video_details.php?media_id="+mediaId;

        if(metadata!=null){
            url = url+"&metadata_only="+metadata;
        }

        VolleyRequest.getStringResponse(url,volleyCallback,from);

    }

    /**
     * Starts from the ja_id form of the overview URL and keeps it unchanged when type is product,
     * when artistId is empty, or when artistId is -1 (compared ignoring case). type must be
     * non-null, since equals is called on it before anything else.
     */
    public static void getArtistOverview(String userId,String accessToken,String artistId,String get_ja_products_temp  ,String type,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get_artist_overview.php"+
                "?ja_id=" +get_ja_products_temp +
        "&type=" +type+
        "&user_id="+userId+
        "&access_token="+accessToken;


        // Because of the && short-circuit, artistId is only read when type is not product, so a
        // null artistId throws only in that case. The -1 test runs only after the empty test has
        // passed.
        if((!type.equals("product"))&&((!artistId.equalsIgnoreCase("")))){
            if(!artistId.equalsIgnoreCase("-1")){
                // the artist parameters are appended to the ja_id url
                url = url+
                        "?artist_id=" +artistId +
                        "&type=" +type+
                        "&user_id="+userId+
                        "&access_token="+accessToken;
            }
        }
        VolleyRequest.getStringResponse(url,volleyCallback,from);

    }

    /**
     * Overload that looks an artist up by artist_id and type alone, with no user id or access
     * token anywhere in the URL.
     */
    public static void getArtistOverview(String artistId,String type, final VolleyCallback volleyCallback, String from){
        String url = "https://203.0.113.10/get_artist_overview.php"+
                "?artist_id="+artistId+
                "&type="+type;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Overload for product lookups: type is fixed to product, and only the ja_id value comes from
     * the caller.
     */
    public static void getArtistOverview(String get_ja_products_temp, final VolleyCallback volleyCallback, String from){
        String url = "https://203.0.113.10/get_artist_overview.php"+
                "?ja_id="+get_ja_products_temp+
                "&type=product";

        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Chooses which id fills ja_id. artistId is used when it is neither empty nor -1, otherwise
     * get_ja_products_temp is used; type, user_id, access_token and from_app are the same in every
     * branch. For artistId 12 the URL carries ja_id=12; for -1 or an empty artistId it carries the
     * get_ja_products_temp value. artistId must be non-null.
     */
    public static void getArtist441(String userId,String accessToken,String artistId,String get_ja_products_temp  ,String type, String fromApp, final VolleyCallback volleyCallback, String from){
        // Starts empty, but every branch below assigns a full URL, so the request never goes out
        // with this empty value.
        String url = "";
        if(!artistId.equalsIgnoreCase("")){
            if(!artistId.equalsIgnoreCase("-1")){
                url = "https://203.0.113.10/get_artist_441.php"+
                        "?ja_id="+artistId+
                        "&type="+type+
                        "&user_id="+userId+
                        "&access_token="+accessToken+
                        "&from_app="+fromApp;
            }else{
                url = "https://203.0.113.10/get_artist_441.php"+
                        "?ja_id="+get_ja_products_temp+
                        "&type="+type+
                        "&user_id="+userId+
                        "&access_token="+accessToken+
                        "&from_app="+fromApp;
            }
        }else{
            url = "https://203.0.113.10/get_artist_441.php"+
                    "?ja_id="+get_ja_products_temp+
                    "&type="+type+
                    "&user_id="+userId+
                    "&access_token="+accessToken+
                    "&from_app="+fromApp;
        }
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * user_id must be non-null, because isEmpty is called on it. When it has text, the four
     * arguments fill the four query keys of the same names, in order.
     */
    public static void getUserDetails(String user_id,String usr_id ,String access_token,String brand_name,VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get-user-details.php"+
                "?user_id="+user_id+
                "&usr_id="+usr_id+
                "&access_token="+access_token+
                "&brand_name="+brand_name;
        // An empty user_id swaps in a second URL assembled from the remaining arguments, replacing
        // the first one entirely rather than editing it.
        if(user_id.isEmpty()){
            url = "https://203.0.113.10/get-user-details.php"+
                    "?user_id="+usr_id+
                    "&usr_id="+brand_name+
                    "&access_token="+access_token+
                    "&brand_name="+brand_name;
        }
        VolleyRequest.getStringResponse(url,volleyCallback,from);


    }

    /**
     * Posts user_id, access_token and mode as three separate form fields instead of wrapping them
     * in a data object. The PHP script sits in a deeper directory than the other query-string
     * calls.
     */
    public static void getFriendList(String userId,String accessToken,String mode,final VolleyCallback volleyCallback,String from){

        String url = "https://203.0.113.10/mechat/php/templates/developed.ajax.friendlist.php";
        Map<String,String> body = new HashMap<>();
        body.put("user_id",userId);
        body.put("access_token",accessToken);
        body.put("mode",mode);

        VolleyRequest.getStringResponsePost(url,body,volleyCallback,from);
    }

    /**
     * latest_message_id is added only when it is non-null and non-empty. Passing null or an empty
     * string therefore posts just login_user_id and specific_chat_id, while any other value adds a
     * third field.
     */
    public static void getMessages(String loginUserId,String specific_chat_id,String latest_message_id,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/api-messages.php";

        Map<String,String> body = new HashMap<>();
        body.put("login_user_id",loginUserId);
        body.put("specific_chat_id",specific_chat_id);
        if((latest_message_id!=null)&&(!latest_message_id.isEmpty())){
            body.put("latest_message_id",latest_message_id);
        }


        VolleyRequest.getStringResponsePost(url,body,volleyCallback,from);
    }

    /**
     * Posts to the same script as getMessages. This body always carries chat_msg and never
     * latest_message_id, which is the only difference between the two bodies.
     */
    public static void sendMessages(String loginUserId,String specific_chat_id,String message,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/api-messages.php";
        Map<String,String> body = new HashMap<>();
        body.put("login_user_id",loginUserId);
        body.put("specific_chat_id",specific_chat_id);
        body.put("chat_msg",message);
        VolleyRequest.getStringResponsePost(url,body,volleyCallback,from);
    }

    /**
     * Inserts all seven values into the query string as given. A search_term with spaces is not
     * converted, unlike the keywords handled by getProductsForKeyword.
     */
    public static void getProfileTabs(final String active_tab,String any_user_id,String from_app,
                                      String no_tabs,String search_term,String user_id,String access_token,
                                      final VolleyCallback volleyCallback, String from){

        String url = "https://203.0.113.10/ajax-fprofile-tabs.php"+
                "?active_tab="+active_tab+
                "&any_user_id="+any_user_id+
                "&from_app="+from_app+
                "&no_tabs="+no_tabs+
                "&search_term="+search_term+
                "&user_id="+user_id+
                "&access_token="+access_token;

        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * The keyword goes under the key search_term, not search_keyword, and without the space-to-%20
     * replacement applied in getProductsForKeyword.
     */
    public static void get441ForKeyword(String search_keyword,String from_app,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get-441-for-keyword.php"+
                "?search_term="+search_keyword+
                "&from_app="+from_app;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * category must be non-null, since equals is called on it. The label No Category is sent as an
     * empty value, not dropped, so the query still contains category= with nothing after it.
     */
    public static void getProductsForKeyword(String keywords,String category,String featured,final VolleyCallback volleyCallback,String from){
        String _category = category;
        if(_category.equals("No Category")){
            _category = "";
        }
        // replaceAll takes a regular expression, but a lone space has no special meaning there, so
        // every space becomes %20 and nothing else changes. Keywords red shoes, category No
        // Category and featured 1 give keywords=red%20shoes&category=&featured=1.
        String url = "https://203.0.113.10/get_products_for_keyword.php"+
                "?keywords="+keywords.replaceAll(" ","%20")+
                "&category="+_category+
                "&featured="+featured;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * First of three variants sharing one script. This one sends brand alone with spaces replaced
     * by %20, and a null brand throws at replaceAll.
     */
    public static void getProductsBrandsRelatedTo1(String brand,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get_products_brands_related_to.php"+
                "?brand="+brand.replaceAll(" ","%20");
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Sends category alone, inserted without the space replacement the brand variants apply.
     */
    public static void getProductsBrandsRelatedTo2(String category,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get_products_brands_related_to.php"+
                "?category="+category;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Sends brand, category and featured together; only brand has its spaces replaced.
     */
    public static void getProductsBrandsRelatedTo3(String brand,String category,String featured,final VolleyCallback volleyCallback,String from){
        // A null brand ends the call before any URL is built. The callback is then never invoked,
        // so the caller gets neither a result nor an error.
        if(brand==null){
            return;
        }
        String url = "https://203.0.113.10/get_products_brands_related_to.php"+
                "?brand="+brand.replaceAll(" ","%20")+
                "&category="+category+
                "&featured="+featured;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Shares its script with getBrandInfoFromProductId; the two calls differ only in looking up by
     * brand_name instead of product_id.
     */
    public static void getBrandInfo(String brandName,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get_brand_info.php"+
                "?brand_name="+brandName;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    public static void getBrandInfoFromProductId(String productId,final VolleyCallback volleyCallback,String from){
        // An empty productId returns without a request or a callback. A null productId throws
        // here, because isEmpty is called on it.
        if(productId.isEmpty()) {
             return;
        }
        String url = "https://203.0.113.10/get_brand_info.php"+
        "?product_id="+productId;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Sends the search text under search_string, inserted as given.
     */
    public static void getBusinessProfiles(String search_string,final VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/ajax-get-business-profiles.php"+
                "?search_string="+search_string;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * search_term is the first parameter but is placed last in the query; the services read query
     * keys by name, so the position has no effect on the lookup.
     */
    public static void getGeneralCategoryBusiness(String search_term, String keywords, String type, String user_id,String access_token,VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get-general-category-business.php"+
                "?keywords="+keywords+
                "&type="+type+
                "&user_id="+user_id+
                "&access_token="+access_token+
                "&search_term="+search_term;

        VolleyRequest.getStringResponse(url,volleyCallback,from);

    }

    /**
     * Only profilePicture is wrapped in quotes inside the data object; the other five values are
     * written bare. With firstName Ann and profilePicture p.png, the object starts {firstName:Ann
     * and ends profilePicture:"p.png"}.
     */
    public static void registerUser(String firstName,String lastName,String userId,String email,String password,String profilePicture,VolleyCallback volleyCallback,String from){

        Map<String,String> map = new HashMap<>();
        map.put("data","{firstName:"+firstName+",lastName:"+lastName+",userId:"+userId+",email:"+email+",password:"+password+",profilePicture:\""+profilePicture+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/registerUser",map,volleyCallback,from);

    }

    /**
     * Posts to a different host from the other data-wrapped calls. name, password and appName are
     * written bare, in the same style as loginUser.
     */
    public static void sendEmail(String name,String password,String appname,VolleyCallback volleyCallback,String from){

        Map<String,String> map = new HashMap<>();
        map.put("data","{name:"+name+",password:"+password+",appName:"+appname+",}");
        VolleyRequest.getStringResponsePost("https://functions.sample.example/app/api/welcome-email",map,volleyCallback,from);

    }

    /**
     * Posts just the candidate userId, bare, to the existence check; any answer arrives only
     * through the callback.
     */
    public static void userIdExist(String userId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:"+userId+"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/userIdExists",map,volleyCallback,from);
    }

    /**
     * Email counterpart of userIdExist, with the same bare-value data object.
     */
    public static void userEmailExist(String email,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{email:"+email+"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/userEmailExists",map,volleyCallback,from);
    }

    /**
     * From here on, each value in the data object is wrapped in quotes, e.g.
     * {userId:"u1",accessToken:"t"...}. startRange and endRange are plain strings that are never
     * parsed or compared here, so their format and order are up to the caller.
     */
    public static void getFollowerUserList(String userId,String accessToken,String targetUserId,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",targetUserId:\""+targetUserId+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getFollowerUserList",map,volleyCallback,from);
    }

    /**
     * Builds exactly the same five-field object as getFollowerUserList and differs only in the
     * service it posts to.
     */
    public static void getFollowingUserList(String userId,String accessToken,String targetUserId,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",targetUserId:\""+targetUserId+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getFollowingUserList",map,volleyCallback,from);
    }

    /**
     * Sends just the caller's identity and the target user, without any range fields.
     */
    public static void getFollowingFollowerCount(String userId,String accessToken,String targetUserId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",targetUserId:\""+targetUserId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getFollowingFollowerCount",map,volleyCallback,from);
    }

    /**
     * Builds a seven-field object that includes a search string, a featured flag and the target
     * user, along with the range.
     */
    public static void getUserMedia(String userId,String accessToken,String startRange,String endRange,String searchString,String isFeatured,String targetUserId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",searchString:\""+searchString+"\",isFeatured:\""+isFeatured+"\",targetUserId:\""+targetUserId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getUserMedia",map,volleyCallback,from);
    }

    /**
     * Sends identity and range only; there is no target user field, unlike the follower and media
     * lists.
     */
    public static void getUserStation(String userId,String accessToken,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getUserStation",map,volleyCallback,from);
    }

    /**
     * All six values are quoted strings, including musicPrefId and privilege, so a numeric id
     * travels as text.
     */
    public static void addUserStation(String userId,String accessToken,String stationName,String privilege,String thumbnail,String musicPrefId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",stationName:\""+stationName+"\",privilege:\""+privilege+"\",thumbnail:\""+thumbnail+"\",musicPrefId:\""+musicPrefId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addUserStation",map,volleyCallback,from);
    }

    /**
     * Identifies the station to remove by stationId alone, next to the caller's identity.
     */
    public static void deleteUserStation(String userId,String accessToken,String stationId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",stationId:\""+stationId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/deleteUserStation",map,volleyCallback,from);
    }

    /**
     * Builds the same seven fields as getUserMedia in the same order and differs only in the
     * service path.
     */
    public static void searchMedia(String userId,String accessToken,String startRange,String endRange,String searchString,String isFeatured,String targetUserId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",searchString:\""+searchString+"\",isFeatured:\""+isFeatured+"\",targetUserId:\""+targetUserId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/searchMedia",map,volleyCallback,from);
    }

    /**
     * Same identity, target and range shape as the follower lists, posted to the tagged-posts
     * service.
     */
    public static void getPostsUserTaggedIn(String userId,String accessToken,String targetUserId,String startRange, String endRange, VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",targetUserId:\""+targetUserId+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getPostsUserTaggedIn",map,volleyCallback,from);
    }

    /**
     * GET variant of search: both values go in the query string as given, search first even though
     * type is listed first.
     */
    public static void searchWithType(String search,String type, VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/ajax-search.php"+ "?search="+ search + "&type=" + type;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Sends a five-field object with the search text last and no target user.
     */
    public static void searchProduct(String userId,String accessToken,String startRange,String endRange,String searchString,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",searchString:\""+searchString+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/searchProduct",map,volleyCallback,from);
    }

    /**
     * lat and lon are sent under the keys latitude and longitude, quoted as strings, so no number
     * formatting happens here.
     */
    public static void searchUserBusinessProduct(String userId,String accessToken,String searchString,String startRange,String endRange,String lat,String lon,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",searchString:\""+searchString+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",latitude:\""+lat+"\",longitude:\""+lon+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/searchUserBusinessProduct",map,volleyCallback,from);
    }

    /**
     * Same five-field shape as getFollowerUserList, posted to the artist-following service.
     */
    public static void getFollowingArtistList(String userId,String accessToken,String targetUserId,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",targetUserId:\""+targetUserId+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getFollowingArtistList",map,volleyCallback,from);
    }

    /**
     * Same five-field shape again; only the service path differs.
     */
    public static void getUserFollowingFeedList(String userId,String accessToken,String targetUserId,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",targetUserId:\""+targetUserId+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getUserFollowingFeedList",map,volleyCallback,from);
    }

    /**
     * Replaces targetUserId with userType, so the feed request carries no target user.
     */
    public static void getPublicFeed(String userId,String accessToken,String startRange,String endRange,String userType,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",userType:\""+userType+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getPublicFeed",map,volleyCallback,from);
    }

    /**
     * GET with the user id and token in the query string, not in a data object.
     */
    public static void getFeaturedPeople(String userId,String accessToken, VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/ajax-get-featured-people.php"+ "?user_id="+ userId + "&access_token=" + accessToken;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Takes type first but writes search first in the query; keys are read by name, so the order
     * does not matter.
     */
    public static void getTagsData(String type,String search, VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/ajax-get-tags-data.php"+ "?search="+ search + "&type=" + type;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Fixed URL with no parameters at all.
     */
    public static void getBackgroundMusic(VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get-background-music.php";
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * GET form with user_id and access_token in the query string.
     */
    public static void getDiscoverPeople(String user_id,String access_token,VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/ajax-get-discover-people.php"+ "?user_id="+ user_id + "&access_token="+ access_token;
        VolleyRequest.getStringResponse(url,volleyCallback,from);
    }

    /**
     * Sends a POST, yet both values travel in the query string under st and user_id. The map
     * passed to VolleyRequest is null, so any handling of a missing body is up to VolleyRequest.
     */
    public static void getStationItems(String stId,String user_id,VolleyCallback volleyCallback,String from){
        String url = "https://203.0.113.10/get-station-items.php"+"?st="+stId+"&user_id="+user_id;
        VolleyRequest.getStringResponsePost(url,null,volleyCallback,from);
    }

    /**
     * Same five-field shape as searchProduct, posted to the station search.
     */
    public static void searchStation(String userId,String accessToken,String startRange,String endRange,String searchString,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",searchString:\""+searchString+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/searchStation",map,volleyCallback,from);
    }

    /**
     * Shares searchStation's field set exactly; only the service differs.
     */
    public static void getScheduledContent(String userId,String accessToken,String startRange,String endRange,String searchString,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",searchString:\""+searchString+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getScheduledContent",map,volleyCallback,from);
    }

    /**
     * Adds one media item by mediaId for the caller; no time or range field is sent.
     */
    public static void addScheduledContent(String userId,String accessToken,String mediaId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addScheduledContent",map,volleyCallback,from);
    }

    /**
     * Identity plus range, without a search string, unlike getScheduledContent.
     */
    public static void getUserScheduledContent(String userId,String accessToken,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getUserScheduledContent",map,volleyCallback,from);
    }

    /**
     * Removes one schedule entry by scheduleId, not by mediaId.
     */
    public static void deleteScheduledContent(String userId,String accessToken,String scheduleId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",scheduleId:\""+scheduleId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/deleteScheduledContent",map,volleyCallback,from);
    }

    /**
     * Wraps the single id string as the only element of an array literal: 42 becomes
     * followingArtistIdList:["42"]. Commas inside the string stay inside that one quoted element,
     * so a joined list is not split into separate entries.
     */
    public static void addArtistFollowing(String userId,String accessToken,String followingArtistIdList,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",followingArtistIdList:[\""+followingArtistIdList+"\"]}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addUserArtistFollowing",map,volleyCallback,from);
    }

    /**
     * Builds the same one-element array as addArtistFollowing, posted to the delete service.
     */
    public static void deleteArtistFollowing(String userId,String accessToken,String followingArtistIdList,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",followingArtistIdList:[\""+followingArtistIdList+"\"]}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/deleteArtistFollowing",map,volleyCallback,from);
    }

    /**
     * The parameter is named followingArtistIdList, but its value is sent under
     * followingUserIdList, again as a one-element array.
     */
    public static void addUserFollowing(String userId,String accessToken,String followingArtistIdList,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",followingUserIdList:[\""+followingArtistIdList+"\"]}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addUserFollowing",map,volleyCallback,from);
    }

    /**
     * Mirrors addUserFollowing, with the same key and array wrapping, sent to the delete service.
     */
    public static void deleteUserFollowing(String userId,String accessToken,String followingArtistIdList,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",followingUserIdList:[\""+followingArtistIdList+"\"]}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/deleteUserFollowing",map,volleyCallback,from);
    }

    /**
     * Here mediaId precedes accessToken, both in the parameter list and in the object.
     */
    public static void likeMedia(String userId,String mediaId,String accessToken,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",mediaId:\""+mediaId+"\",accessToken:\""+accessToken+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/likeMedia",map,volleyCallback,from);
    }
    /**
     * Identical body to likeMedia; only the service path differs.
     */
    public static void unlikeMedia(String userId,String mediaId,String accessToken,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",mediaId:\""+mediaId+"\",accessToken:\""+accessToken+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/unlikeMedia",map,volleyCallback,from);
    }

    /**
     * Identity plus one mediaId, the same three-field shape used by deleteMedia.
     */
    public static void getSpecificMedia(String userId,String accessToken,String mediaId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getSpecificMedia",map,volleyCallback,from);
    }

    /**
     * Adds targetUserId to the specific-media shape.
     */
    public static void getMediaMetadata(String userId,String accessToken,String mediaId,String targetUserId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\",targetUserId:\""+targetUserId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getMediaMetadata",map,volleyCallback,from);
    }

    /**
     * Sends all nine profile fields at once. A null argument arrives as the quoted text "null",
     * not as an absent field.
     */
    public static void updateUserDetails(String userId,String accessToken,String firstName,String lastName,String email,String phone,String bio,String location,String profilePicture,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",firstName:\""+firstName+"\",lastName:\""+lastName+"\",email:\""+email+"\",phone:\""+phone+"\",bio:\""+bio+"\",location:\""+location+"\",profilePicture:\""+profilePicture+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/updateUserDetails",map,volleyCallback,from);
    }

    /**
     * The parameter spelled isSendLikeNotifcation fills the key sendLikeNotification. Each flag is
     * quoted, so true is sent as "true".
     */
    public static void updateNotificationPref(String userId,String accessToken,String isSendCommentNotification,String isSendFollowNotification,String isSendLikeNotifcation,String isSendMessageNotification,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",sendCommentNotification:\""+isSendCommentNotification+"\",sendFollowNotification:\""+isSendFollowNotification+"\",sendLikeNotification:\""+isSendLikeNotifcation+"\",sendMessageNotification:\""+isSendMessageNotification+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/updateNotificationPref",map,volleyCallback,from);
    }

    /**
     * Identity plus artistId; there is no range, since only a count is requested.
     */
    public static void getArtistFollowerCount(String userId,String accessToken,String artistId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",artistId:\""+artistId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getArtistFollowerCount",map,volleyCallback,from);
    }

    /**
     * sR and eR fill startRange and endRange in the posted object.
     */
    public static void getArtistFollowers(String userId,String accessToken,String artistId,String sR,String eR,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",artistId:\""+artistId+"\",startRange:\""+sR+"\",endRange:\""+eR+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getArtistFollowers",map,volleyCallback,from);
    }

    /**
     * Sends genre alongside the artist id, both quoted.
     */
    public static void getArtistDetails(String userId,String accessToken,String artistId,String genre,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",artistId:\""+artistId+"\",genre:\""+genre+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getArtistDetails",map,volleyCallback,from);
    }

    /**
     * requestUserId names the profile being fetched, separately from the caller's userId.
     */
    public static void getRequestUserDetails(String userId,String accessToken,String requestUserId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",requestUserId:\""+requestUserId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getRequestUserDetails",map,volleyCallback,from);
    }

    /**
     * vendor is quoted as given, and sR and eR become startRange and endRange.
     */
    public static void getShopifyByVendor(String userId,String accessToken,String vendor,String sR,String eR,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",vendor:\""+vendor+"\",startRange:\""+sR+"\",endRange:\""+eR+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getShopifyByVendor",map,volleyCallback,from);
    }

    /**
     * Looks up one product by productId next to the caller's identity.
     */
    public static void getBusinessProductById(String userId,String accessToken,String productId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",productId:\""+productId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getBusinessProductById",map,volleyCallback,from);
    }

    /**
     * Identity plus range only, with no vendor or product filter.
     */
    public static void getBusinessProduct(String userId,String accessToken,String sR,String eR,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+sR+"\",endRange:\""+eR+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getBusinessProduct",map,volleyCallback,from);
    }

    /**
     * Same identity-and-range shape as getBusinessProduct, posted to the wish-list service.
     */
    public static void getWishList(String userId,String accessToken,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getWishList",map,volleyCallback,from);
    }

    /**
     * Stores source, store and handle together with productId, each as a quoted string.
     */
    public static void addProductToWishList(String userId,String accessToken,String productId,String productSource,String productStore,String productHandle,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",productId:\""+productId+"\",productSource:\""+productSource+"\",productStore:\""+productStore+"\",productHandle:\""+productHandle+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addProductToWishList",map,volleyCallback,from);
    }

    /**
     * Removes by wishlistId, not by productId.
     */
    public static void deleteWishListItem(String userId,String accessToken,String wishlistId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",wishlistId:\""+wishlistId+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/deleteWishListItem",map,volleyCallback,from);
    }

    /**
     * Paged comment fetch: mediaId plus the range strings.
     */
    public static void getMediaComments(String userId,String accessToken,String mediaId,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getMediaComments",map,volleyCallback,from);
    }

    /**
     * tags is one quoted string, not an array, unlike the following lists.
     */
    public static void addMediaComment(String userId,String accessToken,String mediaId,String comment,String tags,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\",comment:\""+comment+"\",tags:\""+tags+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addMediaComment",map,volleyCallback,from);
    }

    /**
     * Sends tags as well as commentId when deleting, in the same form addMediaComment uses.
     */
    public static void deleteComment(String userId,String accessToken,String mediaId,String commentId,String tags,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\",commentId:\""+commentId+"\",tags:\""+tags+"\"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/deleteComment",map,volleyCallback,from);
    }

    /**
     * Builds a nested object. The inner data string holds the business profile, and the outer data
     * field wraps it as businessUser next to userId and accessToken. Those two outer values come
     * from data1 and data2, not from the userId argument.
     */
    public static void updateBusinessAccount
            (String userId,String email,String password,
             String profilePicture,String firstName,String lastName,String password1,
             String businessName,String category,String businessEmail,String businessAddress,
             String businessPhone,String businessBio,String businessWebsite,String businessFacebook,
             String businessInstagram,String businessTwitter,String businessYouTube,String businessProfilePicture,
                                     String data1,String data2,VolleyCallback volleyCallback,String from){
        // The userId argument is used only inside this inner object. The inner object is later
        // inserted without surrounding quotes, so it stays a nested object rather than a quoted
        // string.
        String data = "{userId:\""+userId+"\",email:\""+email+"\",phone:\""+password+"\",profilePicture:\""+profilePicture+"\"," +
                "firstName:\""+firstName+"\",lastName:\""+lastName+"\",password:\""+password1+"\",businessName:\""+businessName+"\"," +
                "category:\""+category+"\",businessEmail:\""+businessEmail+"\",businessAddress:\""+businessAddress+"\"," +
                "businessPhone:\""+businessPhone+"\",businessBio:\""+businessBio+"\",businessWebsite:\""+businessWebsite+"\"," +
                "businessFacebook:\""+businessFacebook+"\",businessInstagram:\""+businessInstagram+"\",businessTwitter:\""+businessTwitter+"\"," +
                "businessYoutube:\""+businessYouTube+"\",businessProfilePicture:\""+businessProfilePicture+"\"}";


        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+data1+"\",accessToken:\""+data2+"\",businessUser:"+data+"}");
        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/updateBusinessUserId",map,volleyCallback,from);
    }

    /**
     * Flat counterpart: the business keys sit directly in data beside userId and accessToken, with
     * no nested businessUser and no personal name, email or password fields.
     */
    public static void updateBusinessUser(String userId,String accessToken,String businessName,String category,String businessBio,
                                          String businessAddress,String businessEmail,String businessWebsite,String businessPhone,
                                          String businessFacebook,String businessTwitter,String businessInstagram,
                                          String businessYouTube,
                                          String businessProfilePicture,VolleyCallback volleyCallback,String from){

        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",businessName:\""+businessName+"\"," +
                "category:\""+category+"\",businessBio:\""+businessBio+"\",businessAddress:\""+businessAddress+"\"," +
                "businessEmail:\""+businessEmail+"\",businessPhone:\""+businessPhone+"\",businessWebsite:\""+businessWebsite+"\"," +
                "businessFacebook:\""+businessFacebook+"\",businessTwitter:\""+businessTwitter+"\",businessInstagram:\""
                +businessInstagram+"\",businessYoutube:\""+businessYouTube+"\",businessProfilePicture:\""+businessProfilePicture+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/updateBusinessUser",map,volleyCallback,from);

    }

    /**
     * Every field is quoted. metadataFilePath must be non-null, because replaceAll is called on it
     * before the object is built.
     */
    public static void addUserMedia(String userId
            ,String accessToken
            , String privilege
            ,String fileName
            ,String fileType
            ,String tags
            ,String description
            ,String path
            ,String isAd
            ,String skipFlag
            ,String thumbnail
            ,String mediaLength
            ,String title
            ,String songTitle
            ,String rank
            ,String isLibrary
            ,String latitude
            ,String longitude
            ,String metadataFilePath
            ,VolleyCallback volleyCallback,String from){


        // The replacement text is backslash plus quote, so each double quote becomes \" (a"b
        // becomes a\"b). That keeps the value from ending its own quoted field early; no other
        // field gets this treatment.
        String metadata_file_path_without_quotes = metadataFilePath.replaceAll("\"", "\\\\\"");
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",privilege:\""+privilege+"\"," +
                "fileName:\""+fileName+"\",fileType:\""+fileType+"\",tags:\""+tags+"\",description:\""+description+"\"," +
                "path:\""+path+"\",isAd:\""+isAd+"\",skipFlag:\""+skipFlag+"\","+
                "thumbnail:\""+thumbnail+"\",mediaLength:\""+mediaLength+"\",title:\""+title+"\"," +
                "songTitle:\""+songTitle+"\",rank:\""+rank+"\","+
                "isLibrary:\""+isLibrary+"\",latitude:\""+latitude+"\",longitude:\""+longitude+"\","+
                "metadataFilePath:\""+metadata_file_path_without_quotes+"\""+"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addUserMedia",map,volleyCallback,from);


    }

    /**
     * Same fields as addUserMedia, with mediaId inserted after privilege to name the item being
     * changed.
     */
    public static void editUserMedia(String userId
            ,String accessToken
            , String privilege
            ,String mediaId
            ,String fileName
            ,String fileType
            ,String tags
            ,String description
            ,String path
            ,String isAd
            ,String skipFlag
            ,String thumbnail
            ,String mediaLength
            ,String title
            ,String songTitle
            ,String rank
            ,String isLibrary
            ,String latitude
            ,String longitude
            ,String metadataFilePath
            ,VolleyCallback volleyCallback,String from){


        // Applies the same quote escaping as addUserMedia, so a"b is sent as a\"b.
        String metadata_file_path_without_quotes = metadataFilePath.replaceAll("\"", "\\\\\"");
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",privilege:\""+privilege+"\","
                +"mediaId:\""+mediaId+"\""
                +",fileName:\""+fileName+"\",fileType:\""+fileType+"\",tags:\""+tags+"\",description:\""+description+"\"," +
                "path:\""+path+"\",isAd:\""+isAd+"\",skipFlag:\""+skipFlag+"\","+
                "thumbnail:\""+thumbnail+"\",mediaLength:\""+mediaLength+"\",title:\""+title+"\"," +
                "songTitle:\""+songTitle+"\",rank:\""+rank+"\","+
                "isLibrary:\""+isLibrary+"\",latitude:\""+latitude+"\",longitude:\""+longitude+"\","+
                "metadataFilePath:\""+metadata_file_path_without_quotes+"\""+"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/editUserMedia",map,volleyCallback,from);


    }

    /**
     * Identity plus one mediaId, posted to the delete service.
     */
    public static void deleteMedia(String userId,String accessToken,String mediaId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/deleteMedia",map,volleyCallback,from);
    }

    /**
     * flaggedReason is quoted as given, next to the media id.
     */
    public static void flagMedia(String userId,String accessToken,String mediaId,String flaggedReason,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\",flaggedReason:\""+flaggedReason+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/flagMedia",map,volleyCallback,from);
    }

    /**
     * Sends flaggedReason too, building the same body as flagMedia.
     */
    public static void unFlagMedia(String userId,String accessToken,String mediaId,String flaggedReason,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\",flaggedReason:\""+flaggedReason+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/unFlagMedia",map,volleyCallback,from);
    }

    /**
     * The body carries mediaId next to notificationToken, quoted like the other fields.
     */
    public static void updateUserNotificationToken(String userId,String accessToken,String mediaId,String notificationToken,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",mediaId:\""+mediaId+"\",notificationToken:\""+notificationToken+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/updateUserNotificationToken",map,volleyCallback,from);
    }


    /**
     * messageId and the message text are sent along with the recipient toUserId.
     */
    public static void sendMessageNotification(String userId,String accessToken,String toUserId,String message,String messageId,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",toUserId:\""+toUserId+"\",message:\""+message+"\",messageId:\""+messageId+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/sendMessageNotification",map,volleyCallback,from);
    }

    /**
     * mediaId is the first parameter but the last key. The token goes under access_token, not the
     * accessToken key the sibling methods use.
     */
    public static void sendCountVideoPlay(String mediaId,String userId,String accessToken,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",access_token:\""+accessToken+"\",mediaId:\""+mediaId+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/addViews",map,volleyCallback,from);
    }

    /**
     * genre filters the series list, paged by startRange and endRange.
     */
    public static void getSeries(String genre,String userId,String accessToken,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",genre:\""+genre+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getSeries",map,volleyCallback,from);
    }

    /**
     * seriesId is written last in the object, after the range, though it is the first parameter.
     */
    public static void getSeriesMedia(String seriesId,String userId,String accessToken,String startRange,String endRange,VolleyCallback volleyCallback,String from){
        Map<String,String> map = new HashMap<>();
        map.put("data","{userId:\""+userId+"\",accessToken:\""+accessToken+"\",startRange:\""+startRange+"\",endRange:\""+endRange+"\",seriesId:\""+seriesId+"\"}");

        VolleyRequest.getStringResponsePost("https://api.sample.example/bon/services/getSeriesMedia",map,volleyCallback,from);
    }
}
