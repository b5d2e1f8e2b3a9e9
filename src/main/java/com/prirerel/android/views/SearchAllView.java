/*
 * Runs one search term against seven kinds of results (people, products, places, stations, posts,
 * hashtags and videos) and shows each kind in its own horizontal list. The constructor inflates
 * the layout, builds a RecyclerView and adapter for each ArrayList, then starts the search. Each
 * load method sends one request tagged with SEARCH_ALL_TAG, parses the JSON reply into model
 * objects, refills its list and notifies the matching adapter. A counter shared by all callbacks
 * hides the progress bar after seven completions; the product section counts once, after a second
 * business-product request that follows the general product search. Like, unlike and flag actions
 * edit the three media lists in place, and releaseView cancels all work sent under the tag.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerPeopleAdapter;
import com.prirerel.android.adapter.RecyclerPlaceAdapter;
import com.prirerel.android.adapter.RecyclerProductAdapter;
import com.prirerel.android.adapter.RecyclerStationAdapter;
import com.prirerel.android.adapter.RecyclerVideoAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.PlaceInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.StationInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the search term from m_strSearch, which it uses but does not declare, and overrides the
 * parent's hooks for releasing the view, reloading and media actions.
 */
public class SearchAllView extends SearchSectView {
    /**
     * One value with three jobs: the log tag, the Volley tag passed to every BonAPI call, and the
     * tag given to each adapter; releaseView cancels both Volley and Picasso work by this same
     * value.
     */
    public static final String SEARCH_ALL_TAG = "SearchAllView";
    /**
     * Limits the items parsed per section: each capped loop runs min(reply length, 10) times, so a
     * reply of 25 people gives 10 entries and a reply of 3 gives 3. The posts loop does not apply
     * it, and the products list can reach 20 because the business search appends up to 10 more.
     */
    private static final int SEARCH_ALL_COUNT = 10;

    /**
     * Each RecyclerView and adapter pair is set in initControls. The load, like and flag methods
     * call notifyDataSetChanged on these adapters after changing a list, so initControls must run
     * before any of them.
     */
    RecyclerView m_rvPeopleView;
    RecyclerView.Adapter m_PeopleAdapter;
    RecyclerView m_rvProductView;
    RecyclerView.Adapter m_ProductAdapter;
    RecyclerView m_rvPlaceView;
    RecyclerView.Adapter m_PlaceAdapter;
    RecyclerView m_rvPostView;
    RecyclerView.Adapter m_PostAdapter;
    RecyclerView m_rvVideoView;
    RecyclerView.Adapter m_VideoAdapter;
    RecyclerView m_rvStationView;
    RecyclerView.Adapter m_StationAdapter;
    RecyclerView m_rvHashtagView;
    RecyclerView.Adapter m_HashtagAdapter;

    /**
     * Kept as MainActivity rather than a plain Context because this view calls getLoginUser for
     * the user id and access token, and containInFollowing to set each person's follow state.
     */
    MainActivity m_Activity;
    /**
     * These lists are handed to the adapters in initControls, and the callbacks clear and refill
     * them. The adapters learn of a change only through notifyDataSetChanged, so each change here
     * is followed by a notify on the matching adapter.
     */
    ArrayList<PeopleInfo> m_PeopleInfos = new ArrayList<PeopleInfo>();
    ArrayList<ProductInfo> m_ProductInfos = new ArrayList<ProductInfo>();
    ArrayList<PlaceInfo> m_PlaceInfos = new ArrayList<PlaceInfo>();
    ArrayList<StationInfo> m_StationInfos = new ArrayList<StationInfo>();
    ArrayList<MediaInfo> m_HashtagInfos = new ArrayList<MediaInfo>();
    ArrayList<MediaInfo> m_VideoInfos = new ArrayList<MediaInfo>();
    ArrayList<MediaInfo> m_PostInfos = new ArrayList<MediaInfo>();

    /**
     * Counts the sections that have finished for the current search. loadInfoList resets it to 0
     * when a search starts, and checkProgressComplete raises it.
     */
    int m_nProgressCompletCount = 0;
    /**
     * Stays null until initControls looks it up, so loadInfoList and checkProgressComplete depend
     * on initControls having run first.
     */
    ProgressBar m_pbProgress = null;

    /**
     * The order of steps matters: initControls must create the adapters and find the progress bar
     * before loadInfoList uses them, so the first search starts only after every list is wired.
     */
    public SearchAllView(MainActivity activity, String strSearch) {
        super(activity, strSearch);
        m_Activity = activity;

        // Inflates the layout into this view itself, which is why the findViewById calls in
        // initControls find the lists among this view's own children.
        inflate(activity, R.layout.view_search_all, this);
        initControls();
        setEventListener();
        loadInfoList();
    }

    @Override
    public void releaseView() {
        // Drops every queued or running Volley request sent with SEARCH_ALL_TAG, so no reply
        // arrives later to refill the lists of a view that has been discarded.
        AppController.getInstance().cancelPendingRequests(SEARCH_ALL_TAG);
        // Stops Picasso loads under the same tag. The tag was passed to each adapter in
        // initControls.
        Picasso.get().cancelTag(SEARCH_ALL_TAG);
    }

    /**
     * An empty term clears all seven sections and makes no network call. A non-empty term shows
     * the progress bar and issues the seven section searches together, and each one completes on
     * its own.
     */
    @Override
    protected void loadInfoList() {
        // The check is isEmpty, not a trim, so a term made only of spaces is still sent to the
        // server.
        if(m_strSearch.isEmpty()) {
            m_PeopleInfos.clear();
            m_ProductInfos.clear();
            m_PlaceInfos.clear();
            m_StationInfos.clear();
            m_HashtagInfos.clear();
            m_VideoInfos.clear();
            m_PostInfos.clear();

            // The adapters are notified after all the clears; without this, they would go on
            // showing the old rows.
            m_PeopleAdapter.notifyDataSetChanged();
            m_ProductAdapter.notifyDataSetChanged();
            m_PlaceAdapter.notifyDataSetChanged();
            m_StationAdapter.notifyDataSetChanged();
            m_HashtagAdapter.notifyDataSetChanged();
            m_VideoAdapter.notifyDataSetChanged();
            m_PostAdapter.notifyDataSetChanged();
        }
        else {
            // Shows the bar and zeroes the counter before any request is sent, so completions from
            // this search are counted from zero.
            m_pbProgress.setVisibility(VISIBLE);
            m_nProgressCompletCount = 0;

            // These calls only queue requests; the replies arrive later in any order, and each
            // callback touches only its own section's list. The products call counts toward the
            // progress bar only when its follow-up business-product search ends.
            loadPeopleInfo();
            loadProductsInfo();
            loadPlacesInfo();
            loadStationsInfo();
            loadPostInfo();
            loadHashtagsInfo();
            loadVideosInfo();
        }
    }

    // Hides the progress bar once all seven search requests have finished
    private void checkProgressComplete() {
        // Each section calls this once. The people, places, stations, posts, hashtags and videos
        // callbacks call it at the start of onSuccess, the products section calls it from the
        // business-product callback, and every onError calls it. Example: after those six sections
        // succeed the count is 6 and the bar stays; the business-product reply makes it 7 and the
        // bar hides.
        m_nProgressCompletCount++;
        // Uses >= rather than ==, so the bar also stays hidden when the count passes seven.
        if(m_nProgressCompletCount >= 7)
            m_pbProgress.setVisibility(GONE);
    }

    /**
     * Only redraws the people, hashtag and video lists from the items they already hold. It does
     * not call containInFollowing again, so each PeopleInfo keeps whatever bFollowing value it
     * already has.
     */
    @Override
    public void loadFollowingInfos() {
        m_PeopleAdapter.notifyDataSetChanged();
        m_HashtagAdapter.notifyDataSetChanged();
        m_VideoAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the product list only; no product data is fetched again.
     */
    @Override
    public void loadWishlist() {
        m_ProductAdapter.notifyDataSetChanged();
    }

    /**
     * Searches with type "people". The reply is parsed as a bare JSON array of user objects, not
     * the status/responseObj wrapper that the product and station searches read.
     */
    private void loadPeopleInfo() {
        BonAPI.searchWithType(m_strSearch, "people", new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                // Counted before parsing, so a malformed reply still counts toward hiding the
                // progress bar.
                checkProgressComplete();
                // The list is cleared before parsing. If a JSONException stops the loop at item i,
                // the list keeps items 0 to i-1, and the adapter is still notified below.
                m_PeopleInfos.clear();
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    // new JSONArray throws when the reply is not a top-level array. The catch then
                    // leaves the list empty, because it was cleared just above.
                    JSONArray resultArray = new JSONArray(result);
                    int nCount = Math.min(resultArray.length(), SEARCH_ALL_COUNT);
                    for (int i = 0; i < nCount; i++) {
                        JSONObject itemObject = resultArray.getJSONObject(i);
                        PeopleInfo info = new PeopleInfo();
                        // Each key is optional: a missing key gives "" or false instead of
                        // throwing. Names pass through Utils.convertEmojiFrom and the picture
                        // through Utils.makeAvaiableUrl; the other strings are stored as received.
                        info.firstName = (itemObject.has("firstName") ? Utils.convertEmojiFrom(itemObject.getString("firstName")) : "");
                        info.lastName = (itemObject.has("lastName") ? Utils.convertEmojiFrom(itemObject.getString("lastName")) : "");
                        info.userId = (itemObject.has("userId") ? itemObject.getString("userId") : "");
                        info.email = (itemObject.has("email") ? itemObject.getString("email") : "");
                        info.phone = (itemObject.has("phone") ? itemObject.getString("phone") : "");
                        info.profilePicture = (itemObject.has("profilePicture") ? Utils.makeAvaiableUrl(itemObject.getString("profilePicture")) : "");
                        info.userType = (itemObject.has("userType") ? itemObject.getString("userType") : "");
                        info.location = (itemObject.has("location") ? itemObject.getString("location") : "");
                        info.userId = (itemObject.has("userId") ? itemObject.getString("userId") : "");
                        // The notification flags are on only for the exact string "Y"; any other
                        // value, including "y" or "yes", reads as false.
                        info.sendCommentNotification = (itemObject.has("sendCommentNotification") ? itemObject.getString("sendCommentNotification").equals("Y") : false);
                        info.sendFollowNotification = (itemObject.has("sendFollowNotification") ? itemObject.getString("sendFollowNotification").equals("Y") : false);
                        info.sendLikeNotification = (itemObject.has("sendLikeNotification") ? itemObject.getString("sendLikeNotification").equals("Y") : false);
                        info.sendMessageNotification = (itemObject.has("sendMessageNotification") ? itemObject.getString("sendMessageNotification").equals("Y") : false);
                        info.bio = (itemObject.has("bio") ? itemObject.getString("bio") : "");
                        info.category = (itemObject.has("category") ? itemObject.getString("category") : "");
                        info.artistUserId = (itemObject.has("artistUserId") ? itemObject.getString("artistUserId") : "");
                        info.businessEmail = (itemObject.has("businessEmail") ? itemObject.getString("businessEmail") : "");
                        info.businessName = (itemObject.has("businessName") ? itemObject.getString("businessName") : "");
                        info.businessAddress = (itemObject.has("businessAddress") ? itemObject.getString("businessAddress") : "");
                        info.businessPhone = (itemObject.has("businessPhone") ? itemObject.getString("businessPhone") : "");
                        info.businessBio = (itemObject.has("businessBio") ? itemObject.getString("businessBio") : "");
                        info.businessWebsite = (itemObject.has("businessWebsite") ? itemObject.getString("businessWebsite") : "");
                        info.businessFacebook = (itemObject.has("businessFacebook") ? itemObject.getString("businessFacebook") : "");
                        info.businessTwitter = (itemObject.has("businessTwitter") ? itemObject.getString("businessTwitter") : "");
                        info.businessInstagram = (itemObject.has("businessInstagram") ? itemObject.getString("businessInstagram") : "");
                        info.businessYoutube = (itemObject.has("businessYoutube") ? itemObject.getString("businessYoutube") : "");
                        // Both description fields pass through Utils.makeAvaiableString with true,
                        // as product names and media titles do elsewhere in this class.
                        info.description = (itemObject.has("description") ? Utils.makeAvaiableString(itemObject.getString("description"), true) : "");
                        info.artistDescription = (itemObject.has("artistDescription") ? Utils.makeAvaiableString(itemObject.getString("artistDescription"), true) : "");
                        info.nickName = (itemObject.has("nickName") ? itemObject.getString("nickName") : "");
                        info.artistId = (itemObject.has("artistId") ? itemObject.getString("artistId") : "");
                        // is_artist must be a JSON boolean or a "true"/"false" string. getBoolean
                        // throws on anything else, and that ends the loop for the remaining
                        // people.
                        info.bIsArtist = (itemObject.has("is_artist") ? itemObject.getBoolean("is_artist") : false);
                        // An artist with no artistId takes the userId instead. Example: is_artist
                        // true, artistId "" and userId "42" give artistId "42". A non-artist keeps
                        // its empty artistId.
                        if(info.bIsArtist && info.artistId.length() == 0)
                            info.artistId = info.userId;
                        // Follow state comes from MainActivity.containInFollowing at parse time,
                        // not from any field in the reply.
                        info.bFollowing = m_Activity.containInFollowing(info);
                        m_PeopleInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the list redraws after both a full parse and a
                // partial one.
                m_PeopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Object error) {
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * Products come from two chained requests: this general product search fills the list, then
     * searchUserBusinessProduct appends business products and notifies the adapter. This callback
     * neither counts progress nor notifies the adapter itself.
     */
    private void loadProductsInfo() {
        // The product, business-product and station searches send the logged-in user's id and
        // access token, while the searchWithType calls send only the term and a type.
        PeopleInfo loginUserInfo = m_Activity.getLoginUser();
        BonAPI.searchProduct(loginUserInfo.userId, loginUserInfo.accessToken, "1", "100", m_strSearch, new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    // The reply must be an object that holds a "status" object. A reply without
                    // them throws to the catch below, which skips both the list update and the
                    // business-product search.
                    JSONObject returnObject = new JSONObject(result);
                    JSONObject statusObject = returnObject.getJSONObject("status");
                    // Only a responseStatus of "200" counts as success. Any other value logs the
                    // status message and leaves the previous products in place, because the clear
                    // happens only inside this branch.
                    if (statusObject.getString("responseStatus").equals("200")) {
                        JSONArray resultArray = returnObject.getJSONArray("responseObj");
                        // Cleared here rather than at the start of the callback, so the business
                        // results appended afterwards add to this fresh list.
                        m_ProductInfos.clear();
                        int nCount = Math.min(resultArray.length(), SEARCH_ALL_COUNT);
                        for (int i = 0; i < nCount; i++) {
                            JSONObject itemObject = resultArray.getJSONObject(i);
                            ProductInfo info = new ProductInfo();
                            info.productId = (itemObject.has("productId") ? itemObject.getString("productId") : "");
                            // The product name and description pass through
                            // Utils.makeAvaiableString; the brand, links and other text fields are
                            // stored as received.
                            info.productName = (itemObject.has("productName") ? Utils.makeAvaiableString(itemObject.getString("productName"), true) : "");
                            info.productDescription = (itemObject.has("productDescription") ? Utils.makeAvaiableString(itemObject.getString("productDescription"), true) : "");
                            info.brandName = (itemObject.has("brandName") ? itemObject.getString("brandName") : "");
                            info.website = (itemObject.has("website") ? itemObject.getString("website") : "");
                            info.picture = (itemObject.has("picture") ? itemObject.getString("picture") : "");
                            info.thumbnail = (itemObject.has("thumbnail") ? itemObject.getString("thumbnail") : "");
                            info.keywords = (itemObject.has("keywords") ? itemObject.getString("keywords") : "");
                            info.description = (itemObject.has("description") ? itemObject.getString("description") : "");
                            info.tags = (itemObject.has("tags") ? itemObject.getString("tags") : "");
                            info.url = (itemObject.has("url") ? itemObject.getString("url") : "");
                            info.category = (itemObject.has("category") ? itemObject.getString("category") : "");
                            info.userId = (itemObject.has("userId") ? itemObject.getString("userId") : "");
                            info.shopLink1 = (itemObject.has("shopLink1") ? itemObject.getString("shopLink1") : "");
                            info.shopLink2 = (itemObject.has("shopLink2") ? itemObject.getString("shopLink2") : "");
                            info.shopLink3 = (itemObject.has("shopLink3") ? itemObject.getString("shopLink3") : "");
                            info.shopLink4 = (itemObject.has("shopLink4") ? itemObject.getString("shopLink4") : "");
                            info.shopLink5 = (itemObject.has("shopLink5") ? itemObject.getString("shopLink5") : "");
                            // generalCategory is true only for the exact string "Y".
                            info.generalCategory = (itemObject.has("generalCategory") ? itemObject.getString("generalCategory").equals("Y") : false);
                            // Numeric fields arrive as strings. Empty strings are skipped, and
                            // strings that fail to parse are caught field by field, so a bad
                            // latitude leaves info.latitude unchanged without dropping the
                            // product. Example: "12.5" sets 12.5f; "abc" is logged and ignored.
                            if(itemObject.has("latitude") && itemObject.getString("latitude").isEmpty() == false) {
                                try {
                                    info.latitude = Float.parseFloat(itemObject.getString("latitude"));
                                } catch(NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(itemObject.has("longitude") && itemObject.getString("longitude").isEmpty() == false) {
                                try {
                                    info.longitude = Float.parseFloat(itemObject.getString("longitude"));
                                } catch(NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Parsed with Integer.parseInt, so a decimal such as "3.7" throws
                            // NumberFormatException and distance keeps its prior value.
                            if(itemObject.has("distance") && itemObject.getString("distance").isEmpty() == false) {
                                try {
                                    info.distance = Integer.parseInt(itemObject.getString("distance"));
                                } catch(NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            m_ProductInfos.add(info);
                        }
                    } else {
                        Log.e(SEARCH_ALL_TAG, statusObject.getString("message"));
                    }
                    // The business product search completes the products section
                    searchUserBusinessProduct();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final Object error) {
                // If the general search fails on the network, the whole products section is
                // counted as done here, because the business search is then never sent.
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * The second half of the products section. The list is not cleared, so these results follow
     * the general ones, up to ten more. Example: 10 general and 4 business products leave 14
     * entries. The search term comes before the two fixed strings here, unlike in searchProduct,
     * and two empty strings follow them.
     */
    private void searchUserBusinessProduct() {
        PeopleInfo loginUserInfo = m_Activity.getLoginUser();
        BonAPI.searchUserBusinessProduct(loginUserInfo.userId, loginUserInfo.accessToken, m_strSearch, "1", "100", "", "", new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                // This is where the products section is counted, whether the reply parses or not;
                // onError below counts it on failure.
                checkProgressComplete();
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    JSONObject returnObject = new JSONObject(result);
                    JSONObject statusObject = returnObject.getJSONObject("status");
                    // A non-"200" status logs the message and adds nothing, but the adapter is
                    // still notified below, so any general-search results from the first request
                    // appear.
                    if (statusObject.getString("responseStatus").equals("200")) {
                        JSONArray resultArray = returnObject.getJSONArray("responseObj");
                        int nCount = Math.min(resultArray.length(), SEARCH_ALL_COUNT);
                        for (int i = 0; i < nCount; i++) {
                            JSONObject itemObject = resultArray.getJSONObject(i);
                            ProductInfo info = new ProductInfo();
                            info.productId = (itemObject.has("productId") ? itemObject.getString("productId") : "");
                            info.productName = (itemObject.has("productName") ? Utils.makeAvaiableString(itemObject.getString("productName"), true) : "");
                            info.productDescription = (itemObject.has("productDescription") ? Utils.makeAvaiableString(itemObject.getString("productDescription"), true) : "");
                            info.brandName = (itemObject.has("brandName") ? itemObject.getString("brandName") : "");
                            info.website = (itemObject.has("website") ? itemObject.getString("website") : "");
                            info.picture = (itemObject.has("picture") ? itemObject.getString("picture") : "");
                            info.thumbnail = (itemObject.has("thumbnail") ? itemObject.getString("thumbnail") : "");
                            info.keywords = (itemObject.has("keywords") ? itemObject.getString("keywords") : "");
                            info.description = (itemObject.has("description") ? itemObject.getString("description") : "");
                            info.tags = (itemObject.has("tags") ? itemObject.getString("tags") : "");
                            info.url = (itemObject.has("url") ? itemObject.getString("url") : "");
                            info.category = (itemObject.has("category") ? itemObject.getString("category") : "");
                            info.userId = (itemObject.has("userId") ? itemObject.getString("userId") : "");
                            info.shopLink1 = (itemObject.has("shopLink1") ? itemObject.getString("shopLink1") : "");
                            info.shopLink2 = (itemObject.has("shopLink2") ? itemObject.getString("shopLink2") : "");
                            info.shopLink3 = (itemObject.has("shopLink3") ? itemObject.getString("shopLink3") : "");
                            info.shopLink4 = (itemObject.has("shopLink4") ? itemObject.getString("shopLink4") : "");
                            info.shopLink5 = (itemObject.has("shopLink5") ? itemObject.getString("shopLink5") : "");
                            info.generalCategory = (itemObject.has("generalCategory") ? itemObject.getString("generalCategory").equals("Y") : false);
                            if(itemObject.has("latitude") && itemObject.getString("latitude").isEmpty() == false) {
                                try {
                                    info.latitude = Float.parseFloat(itemObject.getString("latitude"));
                                } catch(NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(itemObject.has("longitude") && itemObject.getString("longitude").isEmpty() == false) {
                                try {
                                    info.longitude = Float.parseFloat(itemObject.getString("longitude"));
                                } catch(NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(itemObject.has("distance") && itemObject.getString("distance").isEmpty() == false) {
                                try {
                                    info.distance = Integer.parseInt(itemObject.getString("distance"));
                                } catch(NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Appended after any products that the general search added, with no
                            // check for a productId that is already present.
                            m_ProductInfos.add(info);
                        }
                    } else {
                        Log.e(SEARCH_ALL_TAG, statusObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The only notify for products after a search, so the general search's results and
                // these appear on screen together.
                m_ProductAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Object error) {
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * Searches with type "places". The bare array reply gives each PlaceInfo its names, id,
     * picture and follow flag, and the follow flag comes from the reply itself rather than from
     * the activity.
     */
    private void loadPlacesInfo() {
        BonAPI.searchWithType(m_strSearch, "places", new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                checkProgressComplete();
                m_PlaceInfos.clear();
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    // A reply that is not a JSON array throws here, leaving the places list empty,
                    // because it was cleared above.
                    JSONArray resultArray = new JSONArray(result);
                    int nCount = Math.min(resultArray.length(), SEARCH_ALL_COUNT);
                    for (int i = 0; i < nCount; i++) {
                        JSONObject itemObject = resultArray.getJSONObject(i);
                        PlaceInfo info = new PlaceInfo();
                        info.firstName = (itemObject.has("firstName") ? Utils.convertEmojiFrom(itemObject.getString("firstName")) : "");
                        info.lastName = (itemObject.has("lastName") ? Utils.convertEmojiFrom(itemObject.getString("lastName")) : "");
                        info.userId = (itemObject.has("userId") ? Utils.makeAvaiableUrl(itemObject.getString("userId")) : "");
                        info.profilePicture = (itemObject.has("profilePicture") ? itemObject.getString("profilePicture") : "");
                        info.nickName = (itemObject.has("nickName") ? itemObject.getString("nickName") : "");
                        // "following" must be a JSON boolean or a "true"/"false" string, or
                        // getBoolean throws and the loop stops.
                        info.bFollow = (itemObject.has("following") ? itemObject.getBoolean("following") : false);
                        m_PlaceInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                m_PlaceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Object error) {
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * Uses the same status/responseObj reply wrapper as the product search, with the fixed string
     * arguments "1" and "50".
     */
    private void loadStationsInfo() {
        PeopleInfo loginUserInfo = m_Activity.getLoginUser();
        BonAPI.searchStation(loginUserInfo.userId, loginUserInfo.accessToken, "1", "50", m_strSearch, new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                // Counted at the start, before the status check, so a non-"200" reply also
                // completes the section.
                checkProgressComplete();
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    JSONObject returnObject = new JSONObject(result);
                    JSONObject statusObject = returnObject.getJSONObject("status");
                    if (statusObject.getString("responseStatus").equals("200")) {
                        JSONArray resultArray = returnObject.getJSONArray("responseObj");
                        // Cleared only on a "200" status; with any other status, the stations from
                        // the previous search stay in the list.
                        m_StationInfos.clear();
                        int nCount = Math.min(resultArray.length(), SEARCH_ALL_COUNT);
                        for (int i = 0; i < nCount; i++) {
                            JSONObject itemObject = resultArray.getJSONObject(i);
                            StationInfo info = new StationInfo();
                            info.userId = (itemObject.has("userId") ? itemObject.getString("userId") : "");
                            info.stationId = (itemObject.has("stationId") ? itemObject.getString("stationId") : "");
                            info.stationName = (itemObject.has("stationName") ? itemObject.getString("stationName") : "");
                            info.activityId = (itemObject.has("activityId") ? itemObject.getString("activityId") : "");
                            info.musicPrefId = (itemObject.has("musicPrefId") ? itemObject.getString("musicPrefId") : "");
                            info.privilege = (itemObject.has("privilege") ? itemObject.getString("privilege") : "");
                            info.thumbnail = (itemObject.has("thumbnail") ? itemObject.getString("thumbnail") : "");
                            m_StationInfos.add(info);
                        }
                    } else {
                        Log.e(SEARCH_ALL_TAG, statusObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notified even when the status was not "200" or parsing failed, which leaves the
                // view matching the list's current contents.
                m_StationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Object error) {
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * Searches with type "hashtags". Each array element wraps its fields in a "media" object, and
     * only that object is read.
     */
    private void loadHashtagsInfo() {
        BonAPI.searchWithType(m_strSearch, "hashtags", new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                checkProgressComplete();
                m_HashtagInfos.clear();
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    JSONArray resultArray = new JSONArray(result);
                    int nCount = Math.min(resultArray.length(), SEARCH_ALL_COUNT);
                    for (int i = 0; i < nCount; i++) {
                        JSONObject itemObject = resultArray.getJSONObject(i);
                        // getJSONObject throws when an element has no "media" object, which ends
                        // the loop with the entries parsed so far.
                        itemObject = itemObject.getJSONObject("media");
                        MediaInfo info = new MediaInfo();
                        info.mediaId = itemObject.has("mediaId") ? itemObject.getString("mediaId") : "";
                        info.fileName = itemObject.has("fileName") ? itemObject.getString("fileName") : "";
                        info.fileType = itemObject.has("fileType") ? itemObject.getString("fileType") : "";
                        info.musicPrefId = itemObject.has("musicPrefId") ? itemObject.getString("musicPrefId") : "";
                        info.uploader = itemObject.has("uploader") ? itemObject.getString("uploader") : "";
                        info.tags = itemObject.has("tags") ? itemObject.getString("tags") : "";
                        info.path = itemObject.has("path") ? itemObject.getString("path") : "";
                        // Here isAd, skipFlag, isFeatured and isScheduled are true only for the
                        // exact string "yes", whereas loadPostInfo tests the same keys against
                        // "Y". isSkit tests "true" in both.
                        info.isAd = itemObject.has("isAd") ? itemObject.getString("isAd").equals("yes") : false;
                        info.skipFlag = itemObject.has("skipFlag") ? itemObject.getString("skipFlag").equals("yes") : false;
                        info.location = itemObject.has("location") ? itemObject.getString("location") : "";
                        info.privilege = itemObject.has("privilege") ? itemObject.getString("privilege") : "";
                        if(itemObject.has("latitude") && itemObject.getString("latitude").isEmpty() == false) {
                            try {
                                info.latitude = Float.parseFloat(itemObject.getString("latitude"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("longitude") && itemObject.getString("longitude").isEmpty() == false) {
                            try {
                                info.longitude = Float.parseFloat(itemObject.getString("longitude"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        // mediaLength is parsed as a long and rank as an int. Each is skipped when
                        // empty and left unchanged when it fails to parse.
                        if(itemObject.has("mediaLength") && itemObject.getString("mediaLength").isEmpty() == false) {
                            try {
                                info.mediaLength = Long.parseLong(itemObject.getString("mediaLength"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("rank") && itemObject.getString("rank").isEmpty() == false) {
                            try {
                                info.rank = Integer.parseInt(itemObject.getString("rank"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        info.artist = (itemObject.has("artist") ? Utils.makeAvaiableString(itemObject.getString("artist"), true) : "");
                        // Spaces in the thumbnail are percent-encoded: "a b.jpg" becomes
                        // "a%20b.jpg". No other character is changed.
                        info.thumbnail = (itemObject.has("thumbnail") ? itemObject.getString("thumbnail").replaceAll(" ", "%20") : "");
                        info.description = (itemObject.has("description") ? Utils.makeAvaiableString(itemObject.getString("description"), true) : "");
                        // The artist id is read from the key "artist_id", unlike the camelCase
                        // keys around it.
                        info.artistId = (itemObject.has("artist_id") ? itemObject.getString("artist_id") : "");
                        info.albumId = (itemObject.has("albumId") ? itemObject.getString("albumId") : "");
                        info.title = (itemObject.has("title") ? Utils.makeAvaiableString(itemObject.getString("title"), true) : "");
                        info.songTitle = (itemObject.has("songTitle") ? Utils.makeAvaiableString(itemObject.getString("songTitle"), true) : "");
                        info.edlFilePath = (itemObject.has("edlFilePath") ? itemObject.getString("edlFilePath") : "");
                        info.isSkit = (itemObject.has("isSkit") ? itemObject.getString("isSkit").equals("true") : false);
                        info.mediaDate = (itemObject.has("mediaDate") ? itemObject.getString("mediaDate") : "");
                        info.stationList = (itemObject.has("stationList") ? itemObject.getString("stationList") : "");
                        info.isFeatured = (itemObject.has("isFeatured") ? itemObject.getString("isFeatured").equals("yes") : false);
                        info.projectName = (itemObject.has("projectName") ? itemObject.getString("projectName") : "");
                        info.postType = (itemObject.has("postType") ? itemObject.getString("postType") : "");
                        info.userId = itemObject.has("userId") ? itemObject.getString("userId") : "";
                        info.firstName = itemObject.has("firstName") ? Utils.convertEmojiFrom(itemObject.getString("firstName")) : "";
                        info.lastName = itemObject.has("lastName") ? Utils.convertEmojiFrom(itemObject.getString("lastName")) : "";
                        info.email = itemObject.has("email") ? itemObject.getString("email") : "";
                        info.profilePicture = itemObject.has("profilePicture") ? itemObject.getString("profilePicture") : "";
                        // likeFlag is read with getBoolean, so a value that is not a boolean or a
                        // "true"/"false" string throws and stops the loop. updateLike later flips
                        // this flag.
                        info.likeFlag = itemObject.has("likeFlag") ? itemObject.getBoolean("likeFlag") : false;
                        info.userType = itemObject.has("userType") ? itemObject.getString("userType") : "";
                        info.isScheduled = itemObject.has("isScheduled") ? itemObject.getString("isScheduled").equals("yes") : false;
                        m_HashtagInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                m_HashtagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Object error) {
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * Searches with type "posts". Each element holds a "media" object for the post and a "user"
     * object for its author; if either is missing, getJSONObject throws and the loop stops.
     */
    private void loadPostInfo() {
        BonAPI.searchWithType(m_strSearch, "posts", new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                checkProgressComplete();
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    JSONArray resultArray = new JSONArray(result);
                    // Cleared only after the array parses, so a reply that is not a JSON array
                    // leaves the previous posts in place. Unlike the other sections, every element
                    // is read, with no ten-item cap.
                    m_PostInfos.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject mediaObject = resultArray.getJSONObject(i);
                        JSONObject itemObject = mediaObject.getJSONObject("media");
                        JSONObject profileObject = mediaObject.getJSONObject("user");

                        MediaInfo info = new MediaInfo();
                        info.mediaId = (itemObject.has("mediaId") ? itemObject.getString("mediaId") : "");
                        info.fileName = (itemObject.has("fileName") ? itemObject.getString("fileName") : "");
                        info.fileType = (itemObject.has("fileType") ? itemObject.getString("fileType") : "");
                        info.uploader = (itemObject.has("uploader") ? itemObject.getString("uploader") : "");
                        info.tags = (itemObject.has("tags") ? itemObject.getString("tags") : "");
                        info.path = (itemObject.has("path") ? itemObject.getString("path") : "");
                        // The post flags are true only for the exact string "Y", unlike the "yes"
                        // used by the hashtag and video parsers.
                        info.isAd = (itemObject.has("isAd") ? itemObject.getString("isAd").equals("Y") : false);
                        info.skipFlag = (itemObject.has("skipFlag") ? itemObject.getString("skipFlag").equals("Y") : false);
                        info.privilege = (itemObject.has("privilege") ? itemObject.getString("privilege") : "");
                        if(itemObject.has("latitude") && itemObject.getString("latitude").isEmpty() == false) {
                            try {
                                info.latitude = Float.parseFloat(itemObject.getString("latitude"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("longitude") && itemObject.getString("longitude").isEmpty() == false) {
                            try {
                                info.longitude = Float.parseFloat(itemObject.getString("longitude"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("mediaLength") && itemObject.getString("mediaLength").isEmpty() == false) {
                            try {
                                info.mediaLength = Long.parseLong(itemObject.getString("mediaLength"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("rank") && itemObject.getString("rank").isEmpty() == false) {
                            try {
                                info.rank = Integer.parseInt(itemObject.getString("rank"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        info.artist = (itemObject.has("artist") ? Utils.makeAvaiableString(itemObject.getString("artist"), true) : "");
                        // The thumbnail passes through Utils.makeAvaiableUrl here, instead of the
                        // %20 replacement that the hashtag and video parsers use.
                        info.thumbnail = (itemObject.has("thumbnail") ? Utils.makeAvaiableUrl(itemObject.getString("thumbnail")) : "");
                        info.description = (itemObject.has("description") ? Utils.makeAvaiableString(itemObject.getString("description"), true) : "");
                        info.title = (itemObject.has("title") ? Utils.makeAvaiableString(itemObject.getString("title"), true) : "");
                        info.songTitle = (itemObject.has("songTitle") ? Utils.makeAvaiableString(itemObject.getString("songTitle"), true) : "");
                        info.edlFilePath = (itemObject.has("edlFilePath") ? itemObject.getString("edlFilePath") : "");
                        info.isSkit = (itemObject.has("isSkit") ? itemObject.getString("isSkit").equals("true") : false);
                        info.mediaDate = (itemObject.has("mediaDate") ? itemObject.getString("mediaDate") : "");
                        info.isFeatured = (itemObject.has("isFeatured") ? itemObject.getString("isFeatured").equals("Y") : false);
                        info.projectName = (itemObject.has("projectName") ? itemObject.getString("projectName") : "");
                        info.likeFlag = (itemObject.has("likeFlag") ? itemObject.getBoolean("likeFlag") : false);
                        info.isScheduled = (itemObject.has("isScheduled") ? itemObject.getString("isScheduled").equals("Y") : false);

                        // The author details come from the "user" object. firstName and lastName
                        // are not set for posts, and the author's profilePicture passes through
                        // makeAvaiableUrl.
                        info.email = (profileObject.has("email") ? profileObject.getString("email") : "");
                        info.profilePicture = (profileObject.has("profilePicture") ? Utils.makeAvaiableUrl(profileObject.getString("profilePicture")) : "");
                        info.userType = (profileObject.has("userType") ? profileObject.getString("userType") : "");
                        info.userId = (profileObject.has("userId") ? profileObject.getString("userId") : "");
                        m_PostInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                m_PostAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Object error) {
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * Searches with type "videos". It reads the same element shape and field mapping as hashtags
     * ("media" wrapper, "yes" flags, %20 thumbnails), but fills m_VideoInfos and does not read
     * likeFlag or isScheduled.
     */
    private void loadVideosInfo() {
        BonAPI.searchWithType(m_strSearch, "videos", new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                checkProgressComplete();
                // Cleared before parsing, as in the people, places and hashtag callbacks, so a
                // reply that fails to parse leaves this section empty or partly filled.
                m_VideoInfos.clear();
                Log.i(SEARCH_ALL_TAG, result);
                try {
                    JSONArray resultArray = new JSONArray(result);
                    int nCount = Math.min(resultArray.length(), SEARCH_ALL_COUNT);
                    for (int i = 0; i < nCount; i++) {
                        JSONObject itemObject = resultArray.getJSONObject(i);
                        // Replaces the element with its "media" object; an element without it
                        // throws and ends the loop.
                        itemObject = itemObject.getJSONObject("media");
                        MediaInfo info = new MediaInfo();
                        info.mediaId = itemObject.has("mediaId") ? itemObject.getString("mediaId") : "";
                        info.fileName = itemObject.has("fileName") ? itemObject.getString("fileName") : "";
                        info.fileType = itemObject.has("fileType") ? itemObject.getString("fileType") : "";
                        info.musicPrefId = itemObject.has("musicPrefId") ? itemObject.getString("musicPrefId") : "";
                        info.uploader = itemObject.has("uploader") ? itemObject.getString("uploader") : "";
                        info.tags = itemObject.has("tags") ? itemObject.getString("tags") : "";
                        info.path = itemObject.has("path") ? itemObject.getString("path") : "";
                        info.isAd = itemObject.has("isAd") ? itemObject.getString("isAd").equals("yes") : false;
                        info.skipFlag = itemObject.has("skipFlag") ? itemObject.getString("skipFlag").equals("yes") : false;
                        info.location = itemObject.has("location") ? itemObject.getString("location") : "";
                        info.privilege = itemObject.has("privilege") ? itemObject.getString("privilege") : "";
                        if(itemObject.has("latitude") && itemObject.getString("latitude").isEmpty() == false) {
                            try {
                                info.latitude = Float.parseFloat(itemObject.getString("latitude"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("longitude") && itemObject.getString("longitude").isEmpty() == false) {
                            try {
                                info.longitude = Float.parseFloat(itemObject.getString("longitude"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("mediaLength") && itemObject.getString("mediaLength").isEmpty() == false) {
                            try {
                                info.mediaLength = Long.parseLong(itemObject.getString("mediaLength"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        if(itemObject.has("rank") && itemObject.getString("rank").isEmpty() == false) {
                            try {
                                info.rank = Integer.parseInt(itemObject.getString("rank"));
                            } catch (NumberFormatException e) { e.printStackTrace(); }
                        }
                        info.artist = (itemObject.has("artist") ? Utils.makeAvaiableString(itemObject.getString("artist"), true) : "");
                        info.thumbnail = (itemObject.has("thumbnail") ? itemObject.getString("thumbnail").replaceAll(" ", "%20") : "");
                        info.description = (itemObject.has("description") ? Utils.makeAvaiableString(itemObject.getString("description"), true) : "");
                        info.artistId = (itemObject.has("artist_id") ? itemObject.getString("artist_id") : "");
                        info.albumId = (itemObject.has("albumId") ? itemObject.getString("albumId") : "");
                        info.title = (itemObject.has("title") ? Utils.makeAvaiableString(itemObject.getString("title"), true) : "");
                        info.songTitle = (itemObject.has("songTitle") ? Utils.makeAvaiableString(itemObject.getString("songTitle"), true) : "");
                        info.edlFilePath = (itemObject.has("edlFilePath") ? itemObject.getString("edlFilePath") : "");
                        info.isSkit = (itemObject.has("isSkit") ? itemObject.getString("isSkit").equals("true") : false);
                        info.mediaDate = (itemObject.has("mediaDate") ? itemObject.getString("mediaDate") : "");
                        info.stationList = (itemObject.has("stationList") ? itemObject.getString("stationList") : "");
                        info.isFeatured = (itemObject.has("isFeatured") ? itemObject.getString("isFeatured").equals("yes") : false);
                        info.projectName = (itemObject.has("projectName") ? itemObject.getString("projectName") : "");
                        info.postType = (itemObject.has("postType") ? itemObject.getString("postType") : "");
                        info.userId = itemObject.has("userId") ? itemObject.getString("userId") : "";
                        info.firstName = itemObject.has("firstName") ? Utils.convertEmojiFrom(itemObject.getString("firstName")) : "";
                        info.lastName = itemObject.has("lastName") ? Utils.convertEmojiFrom(itemObject.getString("lastName")) : "";
                        info.email = itemObject.has("email") ? itemObject.getString("email") : "";
                        info.profilePicture = itemObject.has("profilePicture") ? itemObject.getString("profilePicture") : "";
                        info.userType = itemObject.has("userType") ? itemObject.getString("userType") : "";
                        m_VideoInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notified after both a full parse and a partial one, so the list redraws whatever
                // was added.
                m_VideoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Object error) {
                checkProgressComplete();
                Log.e(SEARCH_ALL_TAG, error.toString());
            }
        }, SEARCH_ALL_TAG);
    }

    /**
     * Each section gets a horizontal LinearLayoutManager and an adapter built with the ArrayList
     * that the load methods later fill. The adapters are told of changes only through
     * notifyDataSetChanged.
     */
    private void initControls() {
        m_rvPeopleView = this.findViewById(R.id.rvPeople);
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the RecyclerView's own size, so it can skip a full relayout on each notify.
        m_rvPeopleView.setHasFixedSize(true);
        LinearLayoutManager peopleLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvPeopleView.setLayoutManager(peopleLayoutManager);
        m_PeopleAdapter = new RecyclerPeopleAdapter(m_Activity, m_PeopleInfos, SEARCH_ALL_TAG);
        m_rvPeopleView.setAdapter(m_PeopleAdapter);

        m_rvProductView = this.findViewById(R.id.rvProducts);
        m_rvProductView.setHasFixedSize(true);
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvProductView.setLayoutManager(productLayoutManager);
        // The product adapter takes an extra empty-string argument that the other adapters are not
        // given.
        m_ProductAdapter = new RecyclerProductAdapter(m_Activity, m_ProductInfos, "", SEARCH_ALL_TAG);
        m_rvProductView.setAdapter(m_ProductAdapter);

        m_rvPlaceView = this.findViewById(R.id.rvPlaces);
        m_rvPlaceView.setHasFixedSize(true);
        LinearLayoutManager placeLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvPlaceView.setLayoutManager(placeLayoutManager);
        m_PlaceAdapter = new RecyclerPlaceAdapter(m_Activity, m_PlaceInfos, SEARCH_ALL_TAG);
        m_rvPlaceView.setAdapter(m_PlaceAdapter);

        m_rvPostView = this.findViewById(R.id.rvPost);
        m_rvPostView.setHasFixedSize(true);
        LinearLayoutManager postLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvPostView.setLayoutManager(postLayoutManager);
        // Posts, hashtags and videos all use RecyclerVideoAdapter, and each of these adapters also
        // receives this view.
        m_PostAdapter = new RecyclerVideoAdapter(m_Activity, m_PostInfos, this, SEARCH_ALL_TAG);
        m_rvPostView.setAdapter(m_PostAdapter);

        m_rvStationView = this.findViewById(R.id.rvStations);
        m_rvStationView.setHasFixedSize(true);
        LinearLayoutManager stationLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvStationView.setLayoutManager(stationLayoutManager);
        m_StationAdapter = new RecyclerStationAdapter(m_Activity, m_StationInfos, SEARCH_ALL_TAG);
        m_rvStationView.setAdapter(m_StationAdapter);

        m_rvHashtagView = this.findViewById(R.id.rvHashtags);
        m_rvHashtagView.setHasFixedSize(true);
        LinearLayoutManager hashtagLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvHashtagView.setLayoutManager(hashtagLayoutManager);
        m_HashtagAdapter = new RecyclerVideoAdapter(m_Activity, m_HashtagInfos, this, SEARCH_ALL_TAG);
        m_rvHashtagView.setAdapter(m_HashtagAdapter);

        m_rvVideoView = this.findViewById(R.id.rvVideos);
        m_rvVideoView.setHasFixedSize(true);
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvVideoView.setLayoutManager(videoLayoutManager);
        m_VideoAdapter = new RecyclerVideoAdapter(m_Activity, m_VideoInfos, this, SEARCH_ALL_TAG);
        m_rvVideoView.setAdapter(m_VideoAdapter);

        // Looked up after the lists. loadInfoList and checkProgressComplete use it to show and
        // hide progress.
        m_pbProgress = findViewById(R.id.pbProgress);
    }

    /**
     * Sets the like state of one media item in the posts, hashtag and video lists together,
     * because the same mediaId can appear in more than one section.
     */
    @Override
    public void updateLike(MediaInfo info) {
        // Computed once, before the loops. If info is itself an element of one list, setting its
        // flag there would otherwise give the later lists the wrong value. Example: info.likeFlag
        // false gives true in all three lists, even after the posts loop sets info's own flag to
        // true.
        boolean bLikeFlag = !info.likeFlag;
        // Only the first match in each list changes; break leaves the loop after it, and the
        // adapter is notified only when a match is found.
        for(MediaInfo item : m_PostInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                item.likeFlag = bLikeFlag;
                m_PostAdapter.notifyDataSetChanged();
                break;
            }
        }

        for(MediaInfo item : m_HashtagInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                item.likeFlag = bLikeFlag;
                m_HashtagAdapter.notifyDataSetChanged();
                break;
            }
        }

        for(MediaInfo item : m_VideoInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                item.likeFlag = bLikeFlag;
                m_VideoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Toggles the like: an item already liked sends an unlike request and an unliked one sends a
     * like request, both through the four-argument overloads with SEARCH_ALL_TAG, so releaseView
     * can cancel them.
     */
    @Override
    public void likeMedia(MediaInfo info) {
        PeopleInfo loginUserInfo = m_Activity.getLoginUser();
        // The branch reads info.likeFlag before updateLike runs, because updateLike may flip that
        // same object's flag.
        if(info.likeFlag)
            unlikeMedia(loginUserInfo.userId, loginUserInfo.accessToken, info.mediaId, SEARCH_ALL_TAG);
        else
            likeMedia(loginUserInfo.userId, loginUserInfo.accessToken, info.mediaId, SEARCH_ALL_TAG);
        // The lists change as soon as the request is sent; this method does not wait for or check
        // the request's outcome.
        updateLike(info);
    }

    /**
     * Removes the flagged media from every section that shows it, matched by mediaId. This method
     * makes no server call.
     */
    @Override
    public void flagMedia(MediaInfo info) {
        for(MediaInfo item : m_PostInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                // Removing inside an enhanced for loop works only because break follows at once;
                // going on to iterate after remove could throw ConcurrentModificationException.
                m_PostInfos.remove(item);
                m_PostAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Only the first hashtag entry with this mediaId is removed; any later duplicate in the
        // same list stays.
        for(MediaInfo item : m_HashtagInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                m_HashtagInfos.remove(item);
                m_HashtagAdapter.notifyDataSetChanged();
                break;
            }
        }

        // The video list is checked last and handled the same way; a list with no match is left as
        // it is and its adapter is not notified.
        for(MediaInfo item : m_VideoInfos) {
            if(item.mediaId.equals(info.mediaId)) {
                m_VideoInfos.remove(item);
                m_VideoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setEventListener() {
    }
}
