/*
 * Shows a grid of products inside a stacked section area and fills it from one of two product
 * queries, chosen by the constructor flag, using the search key and category held on the hosting
 * BaseActivity. Each query's success callback parses a JSON array into ProductInfo objects in one
 * shared list, adopts the first result's category as the current one, labels the category button,
 * rebuilds the grid adapter and then resets the activity's search key. Tapping a cell either hands
 * the product back to BuyNowActivity or pushes a brand or product detail view onto the parent area
 * above this one. Dialogs let the user enter a new search key or pick a category, and each choice
 * starts a fresh query.
 */
package com.prirerel.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.EshopSelectAdapter;
import com.prirerel.android.adapter.GridProductAllAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.BuyNowActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method casts the context to BaseActivity, so this view only works when created by that
 * activity type; it also acts as the single click listener for its own controls.
 */
public class VideoProductAllView extends SectView implements View.OnClickListener {
    /**
     * Used both as the log tag and as the request tag passed to BonAPI and the adapter, which is
     * what lets releaseView cancel this view's network and image work as a group.
     */
    public static final String VIDEO_PRODUCT_ALL_TAG = "VideoProductAllView";
    Context m_Context;
    GridView m_gvProductView = null;
    GridProductAllAdapter m_VideoAdapter;
    ProgressBar m_pbProgress = null;
    public TextView tvVolume;
    RelativeLayout bigRelativeLayout;
    ImageView ivClose;
    /**
     * Stack of section views: the last child is the topmost one, and detail views opened from the
     * grid are appended here.
     */
    ViewGroup m_parentFlSectArea;
    Button m_btn_gen_cat_selection,m_btn_search;

    /**
     * The order matters: the layout must be inflated before initControls can find its children,
     * and initControls must run before setEventListener and before the progress bar and volume
     * label are touched below. modeAll true runs the keyword query, false runs the
     * related-products query.
     */
    public VideoProductAllView(Context context, ViewGroup parentArea, Boolean modeAll) {
        super(context);
        m_Context = context;
        m_parentFlSectArea = parentArea;
        m_tag= VIDEO_PRODUCT_ALL_TAG;
        inflate(m_Context, R.layout.view_products_all, this);
        this.initControls();
        this.setEventListener();
        // The activity's bIsFirst flag is cleared before fetching, so only the first view of this
        // kind built in that activity requests the music list.
        if (((BaseActivity)m_Context).bIsFirst) {
            ((BaseActivity)m_Context).bIsFirst = false;
            ((BaseActivity)m_Context).getMusicList();
        }

        // The spinner stays visible until a response arrives; it is hidden in getProducts'
        // callbacks and by initAdapter.
        m_pbProgress.setVisibility(VISIBLE);
        // The label mirrors the activity's volume flag, and when the flag is on the activity's
        // volume state is applied again below.
        tvVolume.setText(((BaseActivity)m_Context).isVolumeOn ? "ON" : "OFF");
        if(modeAll)
            getProducts();
        else loadProducts(((BaseActivity)m_Context).getCurrentSearchKey(), ((BaseActivity)m_Context).getCurrentCategory());
        if(((BaseActivity)m_Context).isVolumeOn)
            ((BaseActivity)getContext()).setVolumeOn();
    }

    /**
     * Cancels pending Volley requests and Picasso loads tagged with VIDEO_PRODUCT_ALL_TAG, so
     * responses arriving after this view is dismissed are not delivered to it.
     */
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(VIDEO_PRODUCT_ALL_TAG);
        Picasso.get().cancelTag(VIDEO_PRODUCT_ALL_TAG);
    }

    /**
     * Redraws the existing cells without fetching again; before the first successful response
     * there is no adapter and nothing happens.
     */
    public void loadFollowingInfos() {
        if (m_VideoAdapter != null)
        {
            m_VideoAdapter.notifyDataSetChanged();
        }
    }

    ProductInfo m_productInfo = new ProductInfo();
    /**
     * Shared by all three parsers, which each clear and refill it. Each new grid adapter receives
     * this same list, and the item click handler indexes it by cell position, so entries here must
     * stay in grid order.
     */
    ArrayList<ProductInfo> m_ProductInfoSearchResults = new ArrayList<ProductInfo>();

    /**
     * Runs the keyword query with the activity's current search key and category.
     */
    private void getProducts() {
        BonAPI.getProductsForKeyword(
                ((BaseActivity)m_Context).getCurrentSearchKey(),
                ((BaseActivity)m_Context).getCurrentCategory(),
                "no",
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        m_pbProgress.setVisibility(GONE);
                        Log.i(VIDEO_PRODUCT_ALL_TAG, result);

                        try {
                            // The body must be a JSON array. If parsing fails here, the clear
                            // below is never reached, so the previous results stay in the list and
                            // the grid is rebuilt with them.
                            JSONArray jResponseObject = new JSONArray(result);

                            m_ProductInfoSearchResults.clear();

                            for(int i = 0; i < jResponseObject.length(); i++) {
                                JSONObject jProductObject = jResponseObject.getJSONObject(i);

                                ProductInfo productInfo = new ProductInfo();
                                // Falls back to businessProductId. For example,
                                // {"businessProductId":"42"} yields productId "42", and an entry
                                // with neither key gets "".
                                productInfo.productId = jProductObject.has("productId") ? jProductObject.getString("productId") : "";
                                if(productInfo.productId.isEmpty())
                                    productInfo.productId = jProductObject.has("businessProductId") ? jProductObject.getString("businessProductId") : "";
                                productInfo.productName = jProductObject.has("productName") ? Utils.makeAvaiableString(jProductObject.getString("productName"), true) : "";
                                productInfo.productDescription = jProductObject.has("productDescription") ? Utils.makeAvaiableString(jProductObject.getString("productDescription"), true) : "";
                                productInfo.brandName = jProductObject.has("brandName") ? jProductObject.getString("brandName") : "";
                                // Merchant entries with no brandName take businessName instead, so
                                // a name can still be shown for them.
                                if(productInfo.brandName.isEmpty())
                                    productInfo.brandName = jProductObject.has("businessName") ? jProductObject.getString("businessName") : "";
                                // In this parser every link field passes through makeAvaiableUrl.
                                // The other two parsers store website, url and the shop links
                                // exactly as received.
                                productInfo.website = jProductObject.has("website") ? Utils.makeAvaiableUrl(jProductObject.getString("website")) : "";
                                productInfo.picture = jProductObject.has("picture") ? Utils.makeAvaiableUrl(jProductObject.getString("picture")) : "";
                                productInfo.thumbnail = jProductObject.has("thumbnail") ? Utils.makeAvaiableUrl(jProductObject.getString("thumbnail")) : "";
                                productInfo.keywords = jProductObject.has("keywords") ? jProductObject.getString("keywords") : "";
                                productInfo.description = jProductObject.has("description") ? jProductObject.getString("description") : "";
                                productInfo.tags = jProductObject.has("tags") ? jProductObject.getString("tags") : "";
                                productInfo.url = jProductObject.has("url") ? Utils.makeAvaiableUrl(jProductObject.getString("url")) : "";
                                productInfo.category = jProductObject.has("category") ? jProductObject.getString("category") : "";
                                productInfo.type = jProductObject.has("type") ? jProductObject.getString("type") : "";
                                productInfo.userId = jProductObject.has("userId") ? jProductObject.getString("userId") : "";
                                productInfo.shopLink1 = jProductObject.has("shopLink1") ? Utils.makeAvaiableUrl(jProductObject.getString("shopLink1")) : "";
                                productInfo.shopLink2 = jProductObject.has("shopLink2") ? Utils.makeAvaiableUrl(jProductObject.getString("shopLink2")) : "";
                                productInfo.shopLink3 = jProductObject.has("shopLink3") ? Utils.makeAvaiableUrl(jProductObject.getString("shopLink3")) : "";
                                productInfo.shopLink4 = jProductObject.has("shopLink4") ? Utils.makeAvaiableUrl(jProductObject.getString("shopLink4")) : "";
                                productInfo.shopLink5 = jProductObject.has("shopLink5") ? Utils.makeAvaiableUrl(jProductObject.getString("shopLink5")) : "";
                                // True only for the exact string "Y"; "y", "yes" or a missing key
                                // all give false.
                                productInfo.generalCategory = jProductObject.has("generalCategory") ? jProductObject.getString("generalCategory").equals("Y") : false;
                                // Parsed only when present and non-empty. A value such as "3.5"
                                // throws NumberFormatException, which is logged, and distance
                                // keeps ProductInfo's default.
                                if(jProductObject.has("distance") && !jProductObject.getString("distance").isEmpty()) {
                                    try {
                                        productInfo.distance = Integer.parseInt(jProductObject.getString("distance"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Entries are appended in response order, which becomes the grid
                                // order.
                                m_ProductInfoSearchResults.add(productInfo);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The first result's category becomes the activity's current category. An
                        // empty result leaves the previous category in place, and the button shows
                        // whichever one is current.
                        if(!m_ProductInfoSearchResults.isEmpty())
                            ((BaseActivity)m_Context).setCurrentCategory(m_ProductInfoSearchResults.get(0).category);
                        m_btn_gen_cat_selection.setText( ((BaseActivity)m_Context).getCurrentCategory());
                        // A new adapter is built on each load because no adapter exists before the
                        // first response. After the grid is rebuilt, the activity's search key is
                        // reset to an empty string.
                        initAdapter();

                        ((BaseActivity)m_Context).setCurrentSearchKey("");
                    }

                    @Override
                    public void onError(Object result) {
                        // On failure only the spinner and the log change; the list and the grid
                        // keep their previous contents.
                        m_pbProgress.setVisibility(GONE);
                        Log.e(VIDEO_PRODUCT_ALL_TAG, result.toString());
                    }
                }, VIDEO_PRODUCT_ALL_TAG);
    }

    /**
     * Queries the related-products endpoint with the search key and category read from the
     * activity at call time, so callers set those on the activity first, as categorySelection
     * does.
     */
    private void loadProducts(String keyword, String brand ) {

        BonAPI.getProductsBrandsRelatedTo3(
                ((BaseActivity)m_Context).getCurrentSearchKey(),
                ((BaseActivity)m_Context).getCurrentCategory(),
                 "no",
                 new VolleyCallback() {
                     @Override
                     public void onSuccess(String result) {
                         Log.i(VIDEO_PRODUCT_ALL_TAG, result);

                         try {
                             // Same array shape as getProducts, but without the
                             // businessProductId/businessName fallbacks or distance parsing, and
                             // with only picture and thumbnail normalised as URLs.
                             JSONArray jObject = new JSONArray(result);

                             m_ProductInfoSearchResults.clear();

                             for(int i = 0; i < jObject.length(); i++) {
                                 JSONObject jResponseObject = jObject.getJSONObject(i);

                                 ProductInfo productInfo = new ProductInfo();
                                 productInfo.productId = jResponseObject.has("productId") ? jResponseObject.getString("productId") : "";
                                 productInfo.productName = jResponseObject.has("productName") ? Utils.makeAvaiableString(jResponseObject.getString("productName"), true) : "";
                                 productInfo.productDescription = jResponseObject.has("productDescription") ? Utils.makeAvaiableString(jResponseObject.getString("productDescription"), true) : "";
                                 productInfo.brandName = jResponseObject.has("brandName") ? jResponseObject.getString("brandName") : "";
                                 productInfo.website = jResponseObject.has("website") ? jResponseObject.getString("website") : "";
                                 productInfo.picture = jResponseObject.has("picture") ? Utils.makeAvaiableUrl(jResponseObject.getString("picture")) : "";
                                 productInfo.thumbnail = jResponseObject.has("thumbnail") ? Utils.makeAvaiableUrl(jResponseObject.getString("thumbnail")) : "";
                                 productInfo.keywords = jResponseObject.has("keywords") ? jResponseObject.getString("keywords") : "";
                                 productInfo.description = jResponseObject.has("description") ? jResponseObject.getString("description") : "";
                                 productInfo.tags = jResponseObject.has("tags") ? jResponseObject.getString("tags") : "";
                                 productInfo.url = jResponseObject.has("url") ? jResponseObject.getString("url") : "";
                                 productInfo.category = jResponseObject.has("category") ? jResponseObject.getString("category") : "";
                                 productInfo.userId = jResponseObject.has("userId") ? jResponseObject.getString("userId") : "";
                                 productInfo.type = jResponseObject.has("type") ? jResponseObject.getString("type") : "";
                                 productInfo.shopLink1 = jResponseObject.has("shopLink1") ? jResponseObject.getString("shopLink1") : "";
                                 productInfo.shopLink2 = jResponseObject.has("shopLink2") ? jResponseObject.getString("shopLink2") : "";
                                 productInfo.shopLink3 = jResponseObject.has("shopLink3") ? jResponseObject.getString("shopLink3") : "";
                                 productInfo.shopLink4 = jResponseObject.has("shopLink4") ? jResponseObject.getString("shopLink4") : "";
                                 productInfo.shopLink5 = jResponseObject.has("shopLink5") ? jResponseObject.getString("shopLink5") : "";

                                 productInfo.generalCategory = jResponseObject.has("generalCategory") ? jResponseObject.getString("generalCategory").equals("Y") : false;

                                 m_ProductInfoSearchResults.add(productInfo);
                             }

                         } catch (JSONException e) {
                             e.printStackTrace();
                         }

                         // The same category adoption and rebuild as in getProducts. Here
                         // initAdapter is also what hides the spinner.
                         if(!m_ProductInfoSearchResults.isEmpty())
                             ((BaseActivity)m_Context).setCurrentCategory(m_ProductInfoSearchResults.get(0).category);
                         m_btn_gen_cat_selection.setText( ((BaseActivity)m_Context).getCurrentCategory());
                         initAdapter();
                         ((BaseActivity)m_Context).setCurrentSearchKey("");
                     }

                     @Override
                     public void onError(Object result) {
                         // Errors are only logged; the list and the grid stay as they were.
                         Log.e(VIDEO_PRODUCT_ALL_TAG, result.toString());
                     }
                 }, VIDEO_PRODUCT_ALL_TAG);

    }

    /**
     * All of these ids must exist in view_products_all, because setEventListener calls methods on
     * each result without checking for null.
     */
    private void initControls() {
        m_gvProductView = (GridView) findViewById(R.id.gvProductAll);
        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        tvVolume = (TextView)findViewById(R.id.tvVolume);
        bigRelativeLayout = (RelativeLayout)findViewById(R.id.container);
        ivClose = (ImageView)findViewById(R.id.ivClose);

        m_btn_gen_cat_selection = (Button)findViewById(R.id.btn_gen_cat_selection);
        m_btn_search=findViewById(R.id.btn_brand_Product_Merchant_search);

    }

    /**
     * Binds a fresh adapter to the shared list and hides the spinner with INVISIBLE, so it keeps
     * its layout space. The click listener is installed again on each rebuild.
     */
    private void initAdapter() {
        m_VideoAdapter= new GridProductAllAdapter (m_Context, m_ProductInfoSearchResults, this, VIDEO_PRODUCT_ALL_TAG);
        m_gvProductView.setAdapter(m_VideoAdapter);
        m_pbProgress.setVisibility(INVISIBLE);

        m_gvProductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // When the activity's where field marks BuyNowActivity, the tapped product is
                // passed back and the back press is triggered, so no detail view is pushed.
                if(((BaseActivity)m_Context).where=="BuyNowActivity"){
                    ((BuyNowActivity)m_Context).setShowPostion(m_ProductInfoSearchResults.get(position));
                    ((BuyNowActivity)m_Context).onBackPressed();
                }else{
                    // The match is case-sensitive against "brand": a type of "Brand" or "BRAND"
                    // fails and opens the product detail view instead.
                    if(m_ProductInfoSearchResults.get(position).type.equals("Brand".toLowerCase())) {
                        VideoBrandsBuyDetailView brandDetailView = new VideoBrandsBuyDetailView(
                                m_Context, m_parentFlSectArea, m_ProductInfoSearchResults.get(position).brandName);
                        // Hides the current top child before appending the brand detail view, so
                        // only the new view is visible at the top of the stack.
                        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
                        m_parentFlSectArea.addView(brandDetailView);
                    }
                    else {
                        VideoProductBuyDetailView productDetailView = new VideoProductBuyDetailView(m_Context,
                                m_ProductInfoSearchResults.get(position),
                                m_parentFlSectArea);
                        // Same hiding step for the product branch; the detail view receives the
                        // tapped ProductInfo itself.
                        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
                        m_parentFlSectArea.addView(productDetailView);
                    }

                }
            }
        });
    }

    /**
     * All five controls route to onClick below. The container has no case there, so taps on it are
     * consumed without any action.
     */
    private void setEventListener(){
        tvVolume.setOnClickListener( this );
        bigRelativeLayout.setOnClickListener( this );
        ivClose.setOnClickListener( this );
        m_btn_gen_cat_selection.setOnClickListener(this);
        m_btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so every id registered in setEventListener that needs behaviour
        // must have a case here.
        switch (v.getId()){
            case R.id.tvVolume:
                ((BaseActivity)getContext()).onVolume(tvVolume);
                break;
            case R.id.btn_gen_cat_selection:
                onCategorySelection();
                break;
            case R.id.btn_brand_Product_Merchant_search:
                onBrand_search();
                break;
            case R.id.ivClose:
                ((Activity) getContext()).onBackPressed();
                break;
        }
    }
    /**
     * Opens a dialog with a text field. Pressing OK stores the text, possibly empty, as the
     * activity's search key and reruns getProducts.
     */
    public void onBrand_search(){
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = layoutInflater.inflate(R.layout.dialog_search_brand, null,false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(alertLayout);
        final AlertDialog searchDialog = builder.create();
        // Captured by the OK handler below, so the text is read only when OK is pressed.
        EditText search_edit=alertLayout.findViewById(R.id.search_edit);

        Button btn_brand_ok_search=alertLayout.findViewById(R.id.btn_ok);
        btn_brand_ok_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)m_Context).setCurrentSearchKey(search_edit.getText().toString());

                // The dialog is dismissed right after the request starts, not when the response
                // arrives, so the spinner is not shown again during this search.
                getProducts();

                searchDialog.dismiss();
            }
        });
        searchDialog.show();
    }
    /**
     * Builds a category picker from the search_option string array. Tapping a row sets the
     * category, reloads through loadProducts and closes the dialog.
     */
    public void categorySelection(){

        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = layoutInflater.inflate(R.layout.dialog_search, null,false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(alertLayout);
        final AlertDialog searchDialog = builder.create();
        // Final so the row click handler can index it; row positions map one-to-one onto this
        // array.
        final String[] searchArray = getResources().getStringArray(R.array.search_option);

        ListView lvSearch = (ListView)alertLayout.findViewById(R.id.lvSearch);
        Button btnSearch = (Button)alertLayout.findViewById(R.id.btn_ok);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The same selectionArray instance is handed to the adapter in every dialog this view
        // opens.
        lvSearch.setAdapter(new EshopSelectAdapter(getContext(), searchArray, selectionArray));

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
               ((BaseActivity)m_Context).setCurrentCategory(searchArray[position]);
               loadProducts(((BaseActivity)m_Context).getCurrentSearchKey(), ((BaseActivity)m_Context).getCurrentCategory());

                searchDialog.dismiss();
            }
        });
        searchDialog.show();
    }
    /**
     * Fixed at 22 entries, all false when the view is created, and kept for the life of the view.
     */
    boolean[] selectionArray = new boolean[22];
    private void onCategorySelection() {
      categorySelection();
    }
    /**
     * Searches with the logged-in user's id and access token, the strings "1" and "100", and the
     * keyword. The response is an object whose status.responseStatus must be "200" before
     * responseObj is parsed.
     */
    private void searchProduct(String searchKeyword){
        PeopleInfo userInfo = ((BaseActivity) m_Context).getLoginUser();

        BonAPI.searchProduct(
                userInfo.userId,
                userInfo.accessToken,
                "1", "100",
                searchKeyword,
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("VIdeoBrandDetailView", result);

                        try {
                            // A missing status or responseObj key throws JSONException, which is
                            // caught below and skips the rest of the parsing.
                            JSONObject jObject = new JSONObject(result);
                            JSONObject jStatusObject = jObject.getJSONObject("status");

                            String responseStatus = jStatusObject.getString("responseStatus");
                            if (responseStatus.equals("200")) {
                                JSONArray jResponseObject = jObject.getJSONArray("responseObj");

                                // The clear happens only on a "200" status, so other statuses
                                // leave the previous results in place.
                                m_ProductInfoSearchResults.clear();

                                // At most 100 entries are kept; for example, a 150-item array
                                // yields the first 100.
                                int nSearchCount = Math.min(jResponseObject.length(), 100);

                                for(int i = 0; i < nSearchCount; i++) {
                                    JSONObject jItemObject = jResponseObject.getJSONObject(i);

                                    ProductInfo productInfo = new ProductInfo();
                                    productInfo.productId = jItemObject.has("productId") ? jItemObject.getString("productId") : "";
                                    productInfo.productName = jItemObject.has("productName") ? Utils.makeAvaiableString(jItemObject.getString("productName"), true) : "";
                                    productInfo.productDescription = jItemObject.has("productDescription") ? Utils.makeAvaiableString(jItemObject.getString("productDescription"), true) : "";
                                    productInfo.brandName = jItemObject.has("brandName") ? jItemObject.getString("brandName") : "";
                                    productInfo.website = jItemObject.has("website") ? jItemObject.getString("website") : "";
                                    productInfo.picture = jItemObject.has("picture") ? Utils.makeAvaiableUrl(jItemObject.getString("picture")) : "";
                                    productInfo.thumbnail = jItemObject.has("thumbnail") ? Utils.makeAvaiableUrl(jItemObject.getString("thumbnail")) : "";
                                    productInfo.keywords = jItemObject.has("keywords") ? jItemObject.getString("keywords") : "";
                                    productInfo.description = jItemObject.has("description") ? jItemObject.getString("description") : "";
                                    productInfo.tags = jItemObject.has("tags") ? jItemObject.getString("tags") : "";
                                    productInfo.url = jItemObject.has("url") ? jItemObject.getString("url") : "";
                                    productInfo.category = jItemObject.has("category") ? jItemObject.getString("category") : "";
                                    productInfo.userId = jItemObject.has("userId") ? jItemObject.getString("userId") : "";
                                    productInfo.shopLink1 = jItemObject.has("shopLink1") ? jItemObject.getString("shopLink1") : "";
                                    productInfo.shopLink2 = jItemObject.has("shopLink2") ? jItemObject.getString("shopLink2") : "";
                                    productInfo.shopLink3 = jItemObject.has("shopLink3") ? jItemObject.getString("shopLink3") : "";
                                    productInfo.shopLink4 = jItemObject.has("shopLink4") ? jItemObject.getString("shopLink4") : "";
                                    productInfo.shopLink5 = jItemObject.has("shopLink5") ? jItemObject.getString("shopLink5") : "";
                                    productInfo.generalCategory = jItemObject.has("generalCategory") ? jItemObject.getString("generalCategory").equals("Y") : false;
                                    // Latitude and longitude are parsed as floats only when
                                    // present and non-empty. A malformed value is logged and the
                                    // field keeps its default.
                                    if(jItemObject.has("latitude") && !jItemObject.getString("latitude").isEmpty()){
                                        try {
                                            productInfo.latitude = Float.parseFloat(jItemObject.getString("latitude"));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if(jItemObject.has("longitude") && !jItemObject.getString("longitude").isEmpty()){
                                        try {
                                            productInfo.longitude = Float.parseFloat(jItemObject.getString("longitude"));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Distance is handled the same way as in getProducts.
                                    if(jItemObject.has("distance") && !jItemObject.getString("distance").isEmpty()) {
                                        try {
                                            productInfo.distance = Integer.parseInt(jItemObject.getString("distance"));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    m_ProductInfoSearchResults.add(productInfo);
                                }
                            }
                            else {
                                // A status other than "200" only logs the server's message.
                                Log.e("VIdeoBrandDetailView", jStatusObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs whatever the outcome and relies on an adapter already built by an
                        // earlier load; the list is refreshed in place rather than replaced.
                        m_VideoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Object result) {
                        // Network errors are only logged, under this method's own tag.
                        Log.e("VIdeoBrandDetailView", result.toString());
                    }
                }, "VIdeoBrandDetailView");
    }
}
