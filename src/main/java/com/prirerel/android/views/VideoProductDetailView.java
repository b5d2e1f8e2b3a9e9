/*
 * Shows one product's details in a panel stacked inside the video player's section area, with a
 * list of its shop links and a horizontal list of posts fetched by the product's name. The
 * constructor runs the steps in order: inflate the layout, bind views and fill them from the
 * ProductInfo, build the store list, start the posts request, then mark wishlist state. Brand and
 * related-product taps push a new view onto the shared parent ViewGroup and hide its previous last
 * child. Image loads are tagged with VIDEO_PRODUCT_DETAIL_VIEW, which releaseView cancels together
 * with pending requests under that tag.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerFeaturingOverAdapter;
import com.prirerel.android.adapter.StoreAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single click listener serves every button; onClick dispatches on view id, and the context must
 * be a VideoPlayerActivity because it is cast to one throughout.
 */
public class VideoProductDetailView extends SectView implements View.OnClickListener {

    /**
     * Tag passed to image loads and cancelled in releaseView.
     */
    private static final String VIDEO_PRODUCT_DETAIL_VIEW = "videoproductdetailview";
    RelativeLayout m_rlview, m_llprofile;
    ProductInfo m_productInfo;
    TextView m_tvDescription, m_productName, m_productTitle;
    Button m_btnBuyFromStores, m_btnAddwishList, m_btnBrandName;
    ImageView m_btnBack, m_ivPhoto, m_ivPhoto1;
    VideoPlayerActivity m_Activity;
    ViewGroup m_parentFlSectArea;
    RecyclerView m_rvStorenameList;
    RecyclerView.Adapter m_StoreAdapter;
    RecyclerView.Adapter m_PostAdapter;
    Button m_ShopRelated;
    RecyclerView m_rvPosts;
    TileInfo m_TileInfo;
    /**
     * Prefix and suffix put an image URL into an HTML body with a transparent background, the URL
     * going between them as the img src.
     */
    private static final String TRANSITION_CONTENT_PRIFIX = "<body style=\"display:flex; background-color:transparent\"><img src=\"";
    private static final String TRANSITION_CONTENT_SUFFIX = "\"></body>";
    WebView wvTransition;
    /**
     * Filled only by the posts response; cleared before each parse so items are not appended
     * twice.
     */
    ArrayList<MediaInfo> m_ProductVideosInfos = new ArrayList<>();
    /**
     * Holds the shop links, in order 1 to 5, that passed the blank check in initStoreNameAdapter.
     */
    ArrayList<String> m_storenameList = new ArrayList<>();
    /**
     * The cast of context throws ClassCastException for any other activity; initControls must run
     * before the other steps because they use the views it binds.
     */
    public VideoProductDetailView(Context context, ViewGroup parentFlSectArea, ProductInfo productInfo) {
        super(context);

        m_parentFlSectArea = parentFlSectArea;
        m_Activity = (VideoPlayerActivity)context;
        m_productInfo = productInfo;
        m_tag = "VideoProductDetailView";
        // Attaching the layout to this view is what lets the findViewById calls below resolve.
        inflate(context, R.layout.view_product_detail, this);
        initControls();
        initStoreNameAdapter();
        loadPostFeaturedInfo();
        isInwishList();
    }


    @Override
    public void releaseView() {
        // Stops outstanding work under the view's tag so callbacks and image loads don't touch it
        // after removal.
        AppController.getInstance().cancelPendingRequests(VIDEO_PRODUCT_DETAIL_VIEW);
        Picasso.get().cancelTag(VIDEO_PRODUCT_DETAIL_VIEW);

    }

    private void initControls() {
        m_ivPhoto1 = (ImageView)findViewById(R.id.ivPhoto1);
        m_rlview = (RelativeLayout)findViewById(R.id.rlVIew);
        m_llprofile = (RelativeLayout)findViewById(R.id.llprofile);
        m_ivPhoto = findViewById(R.id.ivPhoto);
        m_rvStorenameList = findViewById(R.id.rvStorenameList);
        m_rvPosts = findViewById(R.id.rvPostFeaturing);
        m_tvDescription = findViewById(R.id.tvDescription);
        m_productName = findViewById(R.id.productName);
        m_productTitle = findViewById(R.id.productTitle);

        // Both image views load the same product picture, with user_icon as the placeholder, under
        // the view's tag.
        Utils.setNetworkImage(m_ivPhoto, m_productInfo.picture, R.drawable.user_icon, Utils.SHAPE_FIT, VIDEO_PRODUCT_DETAIL_VIEW);
        Utils.setNetworkImage(m_ivPhoto1, m_productInfo.picture, R.drawable.user_icon, Utils.SHAPE_FIT, VIDEO_PRODUCT_DETAIL_VIEW);
        m_tvDescription.setText(m_productInfo.productDescription);
        // The name line is the product name, a space, then the bon2 string resource.
        m_productName.setText(m_productInfo.productName + " " + getContext().getString(R.string.bon2));
        m_productTitle.setText(m_productInfo.productName);

        m_ShopRelated = findViewById(R.id.btn_shop_related);
        m_ShopRelated.setOnClickListener(this);

        m_btnBrandName = findViewById(R.id.btnBrandName);
        m_btnBrandName.setText(m_productInfo.brandName);
        m_btnBuyFromStores = findViewById(R.id.btnBuyFromStores);
        m_btnAddwishList = findViewById(R.id.btnAddwishList);
        m_btnBack = findViewById(R.id.btnBack);
        m_btnBack.setOnClickListener(this);

        m_btnAddwishList.setOnClickListener(this);
        m_btnBuyFromStores.setOnClickListener(this);
        m_btnBrandName.setOnClickListener(this);
        // onClick has no case for this view's id, so taps on it are absorbed with no action.
        m_rlview.setOnClickListener(this);

        // A TextView only runs marquee scrolling while selected, so this starts the title
        // scrolling if its layout asks for a marquee.
        m_productTitle.setSelected(true);



        // Both lists scroll horizontally; setHasFixedSize tells RecyclerView that item changes
        // won't resize the list itself.
        m_rvPosts.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvPosts.setLayoutManager(linearLayoutManager3);

        m_rvStorenameList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
        m_rvStorenameList.setLayoutManager(linearLayoutManager);

        // Profile background: the tile's plate colour with its transparency as alpha
        int color = Color.argb((int)(((VideoPlayerActivity)getContext()).sectTileInfo.transparency * 255),
                Color.red(((VideoPlayerActivity)getContext()).sectTileInfo.platecolor), Color.green(((VideoPlayerActivity)getContext()).sectTileInfo.platecolor), Color.blue(((VideoPlayerActivity)getContext()).sectTileInfo.platecolor));
        // The cast truncates, so transparency 0.5 gives alpha 127; values outside 0 to 1 fall
        // outside the 0 to 255 alpha range.
        m_llprofile.setBackgroundColor(color);

    }

    /**
     * Each of the five links is kept only if non-null, non-empty and not made only of spaces;
     * replace removes just spaces, so "  " is dropped but a tab-only string or " a " is kept,
     * untrimmed.
     */
    private void initStoreNameAdapter() {

        if (m_productInfo.shopLink1 != null && !m_productInfo.shopLink1.isEmpty() && !m_productInfo.shopLink1.replace(" ", "").isEmpty()) {
            m_storenameList.add(m_productInfo.shopLink1);
        }

        if (m_productInfo.shopLink2 != null && !m_productInfo.shopLink2.isEmpty() && !m_productInfo.shopLink2.replace(" ", "").isEmpty()) {
            m_storenameList.add(m_productInfo.shopLink2);
        }

        if (m_productInfo.shopLink3 != null && !m_productInfo.shopLink3.isEmpty() && !m_productInfo.shopLink3.replace(" ", "").isEmpty()) {
            m_storenameList.add(m_productInfo.shopLink3);
        }

        if (m_productInfo.shopLink4 != null && !m_productInfo.shopLink4.isEmpty() && !m_productInfo.shopLink4.replace(" ", "").isEmpty()) {
            m_storenameList.add(m_productInfo.shopLink4);
        }

        if (m_productInfo.shopLink5 != null && !m_productInfo.shopLink5.isEmpty() && !m_productInfo.shopLink5.replace(" ", "").isEmpty()) {
            m_storenameList.add(m_productInfo.shopLink5);
        }

        // The adapter is set even when no link passed, leaving an empty list.
        m_StoreAdapter = new StoreAdapter(m_Activity, m_storenameList, "VideoProductDetailView");
        m_rvStorenameList.setAdapter(m_StoreAdapter);
    }

    /**
     * Called only after a successful parse, so the posts list has no adapter, and shows nothing,
     * until the response arrives.
     */
    private void initPostsAdapter() {
        m_PostAdapter = new RecyclerFeaturingOverAdapter(m_Activity, m_ProductVideosInfos, "VideoProductDetailView");
        m_rvPosts.setAdapter(m_PostAdapter);
    }

    @Override
    public void onClick(View v) {
        // Any id without a case falls through and does nothing.
        switch (v.getId()) {
            case R.id.btnAddwishList:
                onAddWishList();
                break;
            case R.id.btnBack:
                ((VideoPlayerActivity)getContext()).onBackPressed();
                break;
            case R.id.btnBrandName:
                onBrandDeatil();
                break;
            case R.id.btn_shop_related :
                onShopRelated();
                break;
            case R.id.btnBuyFromStores:
                onBuyFromStores();
                break;
        }

    }


    /**
     * Hides the parent's last child with INVISIBLE, which keeps its layout space and state, then
     * adds the brand view on top as the new last child.
     */
    private void onBrandDeatil() {
        VideoBrandDetailView brandDetailView = new VideoBrandDetailView(getContext(), m_parentFlSectArea, m_productInfo.brandName);
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
        m_parentFlSectArea.addView(brandDetailView);
    }

    /**
     * Only id, user id and url are copied into the wishlist entry; the button is greyed,
     * relabelled and disabled at once, without waiting on the add, so it can't be pressed again
     * for this product.
     */
    private void onAddWishList(){
        ProductInfo newProduct = new ProductInfo();
        newProduct.productId = m_productInfo.productId;
        newProduct.userId = ((VideoPlayerActivity)getContext()).getLoginUser().userId;
        newProduct.url = m_productInfo.url;
        m_Activity.addProductToWishlist(newProduct);
        m_btnAddwishList.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        m_btnAddwishList.setText(R.string.added_to_wishlist);
        m_btnAddwishList.setEnabled(false);
        // The wishlist reload runs after the add call.
        m_Activity.reloadWishList();

    }

    /**
     * Runs once at construction; a null productId skips the lookup and leaves the button enabled.
     */
    private void isInwishList(){
        if(m_productInfo.productId != null && m_Activity.containInWishlist(m_productInfo.productId)){
            m_btnAddwishList.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            m_btnAddwishList.setText(R.string.added_to_wishlist);
            m_btnAddwishList.setEnabled(false);
        }

    }

    /**
     * Opens only the first shop link; it checks null and empty but not a spaces-only value, and
     * the other links are reached through the store list.
     */
    private void onBuyFromStores() {
        if (m_productInfo.shopLink1 != null && !m_productInfo.shopLink1.isEmpty()) {
            Utils.openWebPage(getContext(), m_productInfo.shopLink1);
        }

    }

    /**
     * Turns volume on, stores the product name as the current search key, then pushes a
     * VideoProductAllView the same way the brand view is pushed.
     */
    private void onShopRelated(){
        ((BaseActivity)getContext()).setVolumeOn();
        m_Activity.setCurrentSearchKey(m_productInfo.productName);
        VideoProductAllView productAllView = new VideoProductAllView(getContext(), m_parentFlSectArea, true);
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() -1).setVisibility(View.INVISIBLE);
        m_parentFlSectArea.addView(productAllView);

    }

    /**
     * Requests posts for the product name with the flag "true"; the callback parses them into
     * m_ProductVideosInfos and then attaches the adapter.
     */
    private void loadPostFeaturedInfo() {
        BonAPI.get441ForKeyword(m_productInfo.productName, "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VideoProductDetailView", result);
                try {
                    // Expects a top-level array whose elements each hold a "media" object; a
                    // missing one throws JSONException, which ends the loop, so items parsed so
                    // far stay in the list but no adapter is set.
                    JSONArray responseBody = new JSONArray(result);
                    m_ProductVideosInfos.clear();
                    for (int i = 0; i < responseBody.length(); i++) {
                        JSONObject mediaJson = responseBody.getJSONObject(i).getJSONObject("media");
                        MediaInfo info = new MediaInfo();
                        // String fields default to "" when absent, so adapter code sees no nulls
                        // for missing keys.
                        info.mediaId = mediaJson.has("mediaId") ? mediaJson.getString("mediaId") : "";
                        info.fileName = mediaJson.has("fileName") ? mediaJson.getString("fileName") : "";
                        info.fileType = mediaJson.has("fileType") ? mediaJson.getString("fileType") : "";
                        info.uploader = mediaJson.has("uploader") ? mediaJson.getString("uploader") : "";
                        info.tags = mediaJson.has("tags") ? mediaJson.getString("tags") : "";
                        info.path = mediaJson.has("path") ? mediaJson.getString("path") : "";
                        // Flags are true only for the exact string "Y"; any other value or an
                        // absent key gives false.
                        info.isAd = mediaJson.has("isAd") ? mediaJson.getString("isAd").equals("Y") : false;
                        info.skipFlag = mediaJson.has("skipFlag") ? mediaJson.getString("skipFlag").equals("Y") : false;
                        info.privilege = mediaJson.has("privilege") ? mediaJson.getString("privilege") : "";
                        info.location = mediaJson.has("location") ? mediaJson.getString("location") : "";
                        // Numeric fields arrive as strings; empty ones are skipped and malformed
                        // ones are logged, leaving the field at its default, so one bad number
                        // doesn't drop the item.
                        if (mediaJson.has("latitude") && !mediaJson.getString("latitude").isEmpty()){
                            try{
                                info.latitude = Float.parseFloat(mediaJson.getString("latitude"));
                            }catch (NumberFormatException ex){
                                ex.printStackTrace();
                            }
                        }
                        if (mediaJson.has("longitude") && !mediaJson.getString("longitude").isEmpty()){
                            try{
                                info.longitude = Float.parseFloat(mediaJson.getString("longitude"));
                            }catch (NumberFormatException ex){
                                ex.printStackTrace();
                            }
                        }
                        if (mediaJson.has("mediaLength") && !mediaJson.getString("mediaLength").isEmpty()){
                            try{
                                info.mediaLength = Long.parseLong(mediaJson.getString("mediaLength"));
                            }catch (NumberFormatException ex){
                                ex.printStackTrace();
                            }
                        }
                        if (mediaJson.has("rank") && !mediaJson.getString("rank").isEmpty()){
                            try{
                                info.rank = Integer.parseInt(mediaJson.getString("rank"));
                            }catch (NumberFormatException ex){
                                ex.printStackTrace();
                            }
                        }
                        // Display text and URLs pass through Utils helpers instead of being stored
                        // raw.
                        info.artist = mediaJson.has("artist") ? Utils.makeAvaiableString(mediaJson.getString("artist"), true) : "";
                        info.thumbnail = mediaJson.has("thumbnail") ? Utils.makeAvaiableUrl(mediaJson.getString("thumbnail")) : "";
                        info.description = mediaJson.has("description") ? Utils.makeAvaiableString(mediaJson.getString("description"), true) : "";
                        info.artistId = mediaJson.has("artistId") ? mediaJson.getString("artistId") : "";
                        info.albumId = mediaJson.has("albumId") ? mediaJson.getString("albumId") : "";
                        info.title = mediaJson.has("title") ? Utils.makeAvaiableString(mediaJson.getString("title"), true) : "";
                        info.songTitle = mediaJson.has("songTitle") ? Utils.makeAvaiableString(mediaJson.getString("songTitle"), true) : "";
                        info.edlFilePath = mediaJson.has("edlFilePath") ? mediaJson.getString("edlFilePath") : "";
                        // isSkit is compared with "true", not "Y" like the other flags.
                        info.isSkit = mediaJson.has("isSkit") ? mediaJson.getString("isSkit").equals("true") : false;
                        info.mediaDate = mediaJson.has("mediaDate") ? mediaJson.getString("mediaDate") : "";
                        info.stationList = mediaJson.has("stationList") ? mediaJson.getString("stationList") : "";
                        info.isFeatured = mediaJson.has("isFeatured") ? mediaJson.getString("isFeatured").equals("Y") : false;
                        info.projectName = mediaJson.has("projectName") ? mediaJson.getString("projectName") : "";
                        info.postType = mediaJson.has("postType") ? mediaJson.getString("postType") : "";
                        info.userId = mediaJson.has("userId") ? mediaJson.getString("userId") : "";
                        // Names pass through Utils.convertEmojiFrom before being stored.
                        info.firstName = mediaJson.has("firstName") ? Utils.convertEmojiFrom(mediaJson.getString("firstName")) : "";
                        info.lastName = mediaJson.has("lastName") ? Utils.convertEmojiFrom(mediaJson.getString("lastName")) : "";
                        info.email = mediaJson.has("email") ? mediaJson.getString("email") : "";
                        info.profilePicture = mediaJson.has("profilePicture") ? Utils.makeAvaiableUrl(mediaJson.getString("profilePicture")) : "";
                        info.userType = mediaJson.has("userType") ? mediaJson.getString("userType") : "";
                        // getBoolean accepts a JSON boolean or the strings "true"/"false" in any
                        // case; any other value throws and ends the parse like a missing "media"
                        // object.
                        info.likeFlag = mediaJson.has("likeFlag") ? mediaJson.getBoolean("likeFlag") : false;
                        info.isScheduled = mediaJson.has("isScheduled") ? mediaJson.getString("isScheduled").equals("Y") : false;
                        m_ProductVideosInfos.add(info);
                    }
                    // The adapter is built after the whole array is parsed, so it sees the
                    // complete list.
                    initPostsAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object ex) {
                // Failures are only logged; the posts list stays without an adapter.
                Log.e("VideoProductDetailView", ex.toString());
            }
        }, "VideoProductDetailView");
    }


}
