/*
 * Shows a brand's detail panel inside a section area, with its profile, its featured products and
 * a second product list. The constructor finds the controls and then sends three requests keyed on
 * the brand name: one for brand info, and two calls to getProductsBrandsRelatedTo3 that differ
 * only in their "yes"/"no" argument. Each response fills its own list or info object and updates
 * the controls. The panel shares state through the hosting BaseActivity, whose current search key
 * and current category are written here, read by the requests and by the product list views this
 * panel opens. Actions open a VideoProductAllView on top of m_parentFlSectArea, and most of them
 * first hide or remove the current top child.
 */
package com.prirerel.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.EshopSelectAdapter;
import com.prirerel.android.adapter.RecyclerProductFeaturedBrandAdapter;
import com.prirerel.android.adapter.RecyclerSponsoredProductOverAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.Product_BrandInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, so the single onClick switch serves all six controls registered in
 * setEventListener. m_Context is cast to BaseActivity throughout, so the view must be created with
 * a BaseActivity context.
 */
public class VideoBrandsBuyDetailView  extends SectView implements View.OnClickListener {
    /**
     * m_webUrl stays null until loadBrandInfo copies the brand website into it; the website button
     * passes whatever it holds at click time.
     */
    String m_category ,m_webUrl;
    Context m_Context;
    ViewGroup m_parentFlSectArea;
    /**
     * The featured-products adapter gets this same list object, so clearing or adding to it
     * changes what that adapter shows.
     */
    ArrayList<ProductInfo> m_ProductsInfos = new ArrayList<>();

    /**
     * Filled by loadSpnsoredData; the category of its first entry becomes the activity's current
     * category.
     */
    ArrayList<ProductInfo> m_SponsoredProductsInfos = new ArrayList<>();

    ImageView m_ivProfile,m_btnBack;
    TextView m_tvHeading,m_tvDescription,m_tvSponsored;
    RecyclerView m_rvMoreProduct,m_rvSponsoredProducts;
    Button m_tvWebSite,m_btnSeeAll;
    LinearLayout m_llprofile;
    RecyclerView.Adapter m_ProductsAdapter;
    RecyclerView.Adapter m_SponsoredProductsAdapter;
    /**
     * Created up front and filled in place by loadBrandInfo, so showInfo reads this one object.
     */
    Product_BrandInfo m_productBrandInfo=new Product_BrandInfo();
    TextView m_tvNoSponsoredProduct, m_tvNoBrandProduct,m_tvbrand_featured_products;
    Button m_btn_gen_cat_selection;
    String m_brandName;
    TextView tvVolume;
    /**
     * Passed to EshopSelectAdapter in categorySelection; as a field it keeps its values across
     * openings of the dialog.
     */
    boolean [] selectionArray=new boolean[22];
    /**
     * Order matters: inflate must run before initControls because findViewById searches the
     * inflated children, and initControls must run before the loads because their callbacks write
     * into those controls. m_brandName is set first because every request is keyed on it.
     */
    public  VideoBrandsBuyDetailView(Context context, ViewGroup parentFlSectArea,String brandName) {
        super(context);
        m_Context=context;
        m_parentFlSectArea=parentFlSectArea;
        m_brandName=brandName;
        m_tag="VideoBrandsByDetailView";
        // Passing this as the root attaches the layout's children directly to this view.
        inflate(m_Context, R.layout.view_brands_buy_detail,this);
        initControls();
        loadBrandInfo();
        loadProductsData();
        loadSpnsoredData();
        setEventListener();

    }

    /**
     * Cancels only work tagged "VideoInfoBrandView": the sponsored request, the profile image load
     * and whatever the two adapters tag with that string.
     */
    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests("VideoInfoBrandView");
        Picasso.get().cancelTag("VideoInfoBrandView");
    }

    private void showInfo() {
        String profile_url = Utils.makeAvaiableUrl(m_productBrandInfo.profilePicture);
        if(((BaseActivity)m_Context).getDownThumbnailHash().containsKey(profile_url)){
            profile_url = "file://"+((BaseActivity)m_Context).getDownThumbnailHash().get(profile_url);
        }
        // An empty URL skips the load, so the inflated default image stays.
        if(!profile_url.isEmpty() && profile_url!="")
            Utils.setNetworkImage(m_ivProfile,profile_url,R.drawable.default_thumbnail,Utils.SHAPE_FIT,"VideoInfoBrandView");

        m_tvHeading.setText(m_brandName);
        // A TextView with marquee ellipsizing scrolls only while selected.
        m_tvHeading.setSelected(true);
        m_tvDescription.setText(m_productBrandInfo.businessBio);

        // Appends the brand name to the label's current text, so each run of showInfo adds it once
        // more; it runs once per brand-info response.
        m_tvSponsored.setText(m_tvSponsored.getText()+ " "+m_brandName);
    }

    /**
     * Looks up every control and sets the initial texts: the volume label from the activity flag,
     * the category button from the activity's current category, and the featured-products heading
     * from the brand name.
     */
    private void initControls() {
        m_btnBack = findViewById(R.id.ivClose);
        m_tvWebSite=findViewById(R.id.tvWebSite);
        m_llprofile= findViewById(R.id.llProfile);
        m_btnSeeAll=findViewById(R.id.see_all);
        m_ivProfile = findViewById(R.id.ivProfile);
        m_tvHeading = findViewById(R.id.tvHeading);
        m_tvDescription = findViewById(R.id.tvDescription);
        m_tvSponsored = findViewById(R.id.tvSponsored);
        m_tvNoSponsoredProduct = findViewById(R.id.tvNoSponsoredProducts);
        m_tvNoBrandProduct = findViewById(R.id.tvNoBrandProducts);
        m_tvbrand_featured_products=findViewById(R.id.tvbrand_featured_products);
        tvVolume = findViewById(R.id.tvVolume);
        // onVolume compares this label with R.string.on_upper, so that resource must equal "ON"
        // for the toggle to take the right branch.
        tvVolume.setText(((BaseActivity)m_Context).isVolumeOn?"ON":"OFF");




        m_rvMoreProduct = findViewById(R.id.rvMoreProducts);
        // Fixed size tells RecyclerView that changes to the items don't resize the list itself.
        m_rvMoreProduct.setHasFixedSize(true);
        // Both product lists scroll horizontally, each with its own layout manager because one
        // manager can't serve two RecyclerViews.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(m_Context, LinearLayoutManager.HORIZONTAL, false);
        m_rvMoreProduct.setLayoutManager(mLayoutManager);


        m_rvSponsoredProducts = findViewById(R.id.rvSponsoredProducts);
        m_rvSponsoredProducts.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(m_Context, LinearLayoutManager.HORIZONTAL, false);
        m_rvSponsoredProducts.setLayoutManager(layoutManager);
        m_btn_gen_cat_selection=findViewById(R.id.btn_gen_cat_selection);
        m_btn_gen_cat_selection.setText(((BaseActivity)m_Context).getCurrentCategory());
        // m_btn_search is the field declared just above onClick.
        m_btn_search=findViewById(R.id.btn_brand_Product_Merchant_search);
        m_tvbrand_featured_products.setText(m_brandName+" Featured Products");

    }

    /**
     * Replaces any adapter already set with a new one over m_ProductsInfos.
     */
    private void initProductsAdapter() {
        m_ProductsAdapter = new RecyclerProductFeaturedBrandAdapter(getContext(), m_parentFlSectArea, m_ProductsInfos,"VideoInfoBrandView");
        m_rvMoreProduct.setAdapter(m_ProductsAdapter);
    }

    /**
     * Runs only when the sponsored list is non-empty, so an empty response leaves that list
     * without an adapter.
     */
    private void initSponsoredProductAdapter() {
        m_SponsoredProductsAdapter  = new RecyclerSponsoredProductOverAdapter(m_Context, m_parentFlSectArea, m_SponsoredProductsInfos,"VideoInfoBrandView");
        m_rvSponsoredProducts.setAdapter(m_SponsoredProductsAdapter);
    }

    private void setEventListener() {
        m_btnSeeAll.setOnClickListener(this);
        m_tvWebSite.setOnClickListener(this);
        m_btnBack.setOnClickListener(this);
        tvVolume.setOnClickListener(this);
        m_btn_gen_cat_selection.setOnClickListener(this);
        m_btn_search.setOnClickListener(this);
    }
    Button m_btn_search;
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch(view.getId()){
            case R.id.btn_brand_Product_Merchant_search:
                onBrand_search();
                break;
            case R.id.btn_gen_cat_selection:
                onCategorySelection();
                break;
            // Leaves through the activity's own back handling.
            case R.id.ivClose:
                ((BaseActivity)getContext()).onBackPressed();
                break;
            case R.id.see_all:
              onSeeAllProducts();
                break;
            case R.id.tvVolume:
                onVolume();
                break;
            case R.id.tvWebSite:
                // Passes m_webUrl as it stands, null if brand info hasn't arrived yet.
                Utils.openWebPage(m_Context, m_webUrl);
                break;

        }

    }

    private void onCategorySelection() {

        categorySelection();
    }

    /**
     * Shows a dialog listing the search_option strings with tick state from selectionArray.
     * Picking an item sets that string as the activity's current category, closes the dialog and
     * adds a product list view with the false flag on top of the section area; unlike the other
     * paths, the current top child is not hidden first.
     */
    public void categorySelection(){

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mView = layoutInflaterAndroid.inflate(R.layout.dialog_search, null, false);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this.getContext());
        alertDialogBuilderUserInput.setView(mView);
        final AlertDialog searchDialog = alertDialogBuilderUserInput.create();
        final String[] searchArray = getResources().getStringArray(R.array.search_option);
        final ListView m_lvSearch = mView.findViewById(R.id.lvSearch);
        Button m_btn_ok = mView.findViewById(R.id.btn_ok);
        m_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        EshopSelectAdapter m_EshopSelectAdapter = new EshopSelectAdapter(this.getContext(), searchArray,selectionArray);


        m_lvSearch.setAdapter(m_EshopSelectAdapter);
        m_lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((BaseActivity)m_Context).setCurrentCategory(searchArray[position]);
                searchDialog.dismiss();
                VideoProductAllView productlistView = new VideoProductAllView(getContext(), m_parentFlSectArea,false);
                m_parentFlSectArea.addView(productlistView);

            }
        });
        searchDialog.show();

    }


    /**
     * Shows a text-entry dialog; OK stores the typed text, possibly empty, as the activity's
     * current search key before the list view is built, so a view reading that key sees the new
     * text.
     */
    public void onBrand_search(){


        LayoutInflater layoutInflaterAndroid = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mView = layoutInflaterAndroid.inflate(R.layout.dialog_search_brand, null, false);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this.getContext());
        alertDialogBuilderUserInput.setView(mView);
        final AlertDialog searchDialog = alertDialogBuilderUserInput.create();
        final EditText search_edit=mView.findViewById(R.id.search_edit);
        Button m_btn_ok = mView.findViewById(R.id.btn_ok);
        m_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)m_Context).setCurrentSearchKey(search_edit.getText().toString());
                searchDialog.dismiss();
                VideoProductAllView productlistView = new VideoProductAllView(getContext(), m_parentFlSectArea,true);
                // The last child is the topmost one in the section area; it is hidden rather than
                // removed, so it stays in the stack under the new list view.
                m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount()-1).setVisibility(View.INVISIBLE);
                m_parentFlSectArea.addView(productlistView);




            }
        });

        searchDialog.show();

    }








    /**
     * Stores the brand name as the current search key, then opens the product list in one of two
     * ways chosen by the activity's where value.
     */
    private void onSeeAllProducts(){


        if(((BaseActivity)m_Context).where=="BuyNowActivity"){
            // In this branch the top child is removed, not hidden, so the new list replaces it;
            // the list is opened with the true flag.
            m_parentFlSectArea.removeViewAt(m_parentFlSectArea.getChildCount()-1);
            ((BaseActivity)m_Context).setCurrentSearchKey(m_brandName);
            VideoProductAllView productlistView = new VideoProductAllView(getContext(), m_parentFlSectArea,true);
            m_parentFlSectArea.addView(productlistView);
        }else {
            ((BaseActivity)m_Context).setCurrentSearchKey(m_brandName);
            VideoProductAllView productlistView = new VideoProductAllView(getContext(), m_parentFlSectArea,false);
            // Otherwise the top child is hidden and kept, and the list is opened with the false
            // flag.
            m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount()-1).setVisibility(View.INVISIBLE);
            m_parentFlSectArea.addView(productlistView);
        }


    }


    /**
     * Requests the brand's info by name, copies the response into m_productBrandInfo and m_webUrl,
     * then calls showInfo.
     */
    private void loadBrandInfo()
    {
        BonAPI.getBrandInfo(m_brandName, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VIdeoBrandDetailView",result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // Each missing key falls back to "", so absent fields reach showInfo as empty
                    // strings rather than null.
                    m_productBrandInfo.productId = obj.has("productId") ? obj.getString("productId") : "";
                    m_productBrandInfo.productName = obj.has("productName") ? obj.getString("productName") : "";
                    m_productBrandInfo.brandName = obj.has("brandName") ? obj.getString("brandName") : "";
                    m_productBrandInfo.website = obj.has("website") ? obj.getString("website") : "";
                    m_productBrandInfo.shopLink1 = obj.has("shopLink1") ? obj.getString("shopLink1") : "";
                    m_productBrandInfo.shopLink2 = obj.has("shopLink2") ? obj.getString("shopLink2") : "";
                    m_productBrandInfo.shopLink3 = obj.has("shopLink3") ? obj.getString("shopLink3") : "";
                    m_productBrandInfo.shopLink4 = obj.has("shopLink4") ? obj.getString("shopLink4") : "";
                    m_productBrandInfo.businessBio =  obj.has("businessBio") ? obj.getString("businessBio") : "";
                    m_productBrandInfo.profilePicture = obj.has("profilePicture") ? obj.getString("profilePicture") : "";
                    m_webUrl = m_productBrandInfo.website;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, using whichever fields were set before the
                // failure.
                showInfo();

            }

            @Override
            public void onError(Object result) {
                // Errors are only logged; the panel keeps its inflated defaults.
                Log.e("VIdeoBrandDetailView",result.toString());
            }
        },"VIdeoBrandDetailView");
    }


    private  void loadProductsData(){
        ((BaseActivity) m_Context).getLoginUser();
        ((BaseActivity)m_Context).setCurrentSearchKey(m_brandName);

        // The search key is set to the brand name and read straight back, so the query uses the
        // brand name together with the activity's category as it is at send time, before the
        // sponsored response can change it.
        BonAPI.getProductsBrandsRelatedTo3(((BaseActivity)m_Context).getCurrentSearchKey(),((BaseActivity)m_Context).getCurrentCategory(),"yes",  new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VideoBrandsByDetailView",result);
                try {
                    JSONArray array = new JSONArray(result);
                    // Clearing first means a repeated response replaces the list instead of adding
                    // duplicates.
                    m_ProductsInfos.clear();

                    for (int i=0;i<array.length();i++){

                        JSONObject obj = array.getJSONObject(i);

                        ProductInfo product = new ProductInfo();
                        product.productId = obj.has("productId")?obj.getString("productId"):"";
                        product.productName = obj.has("productName")? Utils.makeAvaiableString(obj.getString("productName"),true):"";
                        product.productDescription = obj.has("productDescription")? Utils.makeAvaiableString(obj.getString("productDescription"),true):"";
                        product.brandName = obj.has("brandName")?obj.getString("brandName"):"";
                        product.website = obj.has("website")?obj.getString("website"):"";
                        product.picture = obj.has("picture")? Utils.makeAvaiableUrl(obj.getString("picture")):"";
                        product.thumbnail = obj.has("thumbnail")?Utils.makeAvaiableUrl(obj.getString("thumbnail")):"";
                        product.keywords = obj.has("keywords")?obj.getString("keywords"):"";
                        product.description = obj.has("description")?obj.getString("description"):"";
                        product.tags = obj.has("tags")?obj.getString("tags"):"";
                        product.url = obj.has("url")?obj.getString("url"):"";
                        product.category = obj.has("category")?obj.getString("category"):"";
                        product.userId = obj.has("userId")?obj.getString("userId"):"";
                        product.shopLink1 = obj.has("shopLink1")?obj.getString("shopLink1"):"";
                        product.shopLink2 = obj.has("shopLink2")?obj.getString("shopLink2"):"";
                        product.shopLink3 = obj.has("shopLink3")?obj.getString("shopLink3"):"";
                        product.shopLink4 = obj.has("shopLink4")?obj.getString("shopLink4"):"";
                        product.shopLink5 = obj.has("shopLink5")?obj.getString("shopLink5"):"";
                        // True only for an exact "Y"; "y", "N" or a missing key all give false.
                        product.generalCategory = obj.has("generalCategory")? obj.getString("generalCategory").equals("Y"): false;
                        // Parsed only when the key is present and non-empty; for example "12.5"
                        // gives 12.5f, while "abc" throws NumberFormatException, which is logged
                        // and leaves the field at its prior value.
                        if (obj.has("latitude") && !obj.getString("latitude").isEmpty())
                        {
                            try{
                                product.latitude = Float.parseFloat(obj.getString("latitude"));
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }

                        if (obj.has("longitude") && !obj.getString("longitude").isEmpty())
                        {
                            try{
                                product.longitude = Float.parseFloat(obj.getString("longitude"));
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }

                        // Parsed as an integer, so "3.2" fails in the same way and distance keeps
                        // its prior value.
                        if (obj.has("distance") && !obj.getString("distance").isEmpty())
                        {
                            try{
                                product.distance = Integer.parseInt(obj.getString("distance"));
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        m_ProductsInfos.add(product);
                        // A new adapter is built after each product is added, so after the loop
                        // the shown adapter holds all parsed products; an empty array sets no
                        // adapter at all.
                        initProductsAdapter();

                    }

                }catch (JSONException e){
                    // A JSONException in the middle of the array stops the loop, and products
                    // parsed before it stay in the list.
                    e.printStackTrace();
                }

                // The "no products" label is only ever made visible here, never hidden again.
                if(m_ProductsInfos.isEmpty()){
                    m_tvNoBrandProduct.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onError(Object result) {
                Log.e("VideoBrandsByDetailView",result.toString());
            }
        },"VideoBrandsByDetailView");

    }


    /**
     * Parses the same fields as loadProductsData, plus type but without latitude, longitude and
     * distance, and sets its adapter once after the loop.
     */
    private  void loadSpnsoredData(){
        ((BaseActivity)m_Context).setCurrentSearchKey(m_brandName);

        BonAPI.getProductsBrandsRelatedTo3(((BaseActivity)m_Context).getCurrentSearchKey(),((BaseActivity)m_Context).getCurrentCategory(),"no",  new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("VideoInfoBrandView",result);
                try {
                    JSONArray array = new JSONArray(result);
                    // Clearing first means a repeated response replaces the list instead of adding
                    // duplicates.
                    m_SponsoredProductsInfos.clear();

                    for (int i=0;i<array.length();i++){

                        JSONObject obj = array.getJSONObject(i);

                        ProductInfo product = new ProductInfo();
                        product.productId = obj.has("productId")?obj.getString("productId"):"";
                        product.productName = obj.has("productName")? Utils.makeAvaiableString(obj.getString("productName"),true):"";
                        product.productDescription = obj.has("productDescription")? Utils.makeAvaiableString(obj.getString("productDescription"),true):"";
                        product.brandName = obj.has("brandName")?obj.getString("brandName"):"";
                        product.website = obj.has("website")?obj.getString("website"):"";
                        product.picture = obj.has("picture")? Utils.makeAvaiableUrl(obj.getString("picture")):"";
                        product.thumbnail = obj.has("thumbnail")?Utils.makeAvaiableUrl(obj.getString("thumbnail")):"";
                        product.keywords = obj.has("keywords")?obj.getString("keywords"):"";
                        product.description = obj.has("description")?obj.getString("description"):"";
                        product.tags = obj.has("tags")?obj.getString("tags"):"";
                        product.url = obj.has("url")?obj.getString("url"):"";
                        product.category = obj.has("category")?obj.getString("category"):"";
                        product.userId = obj.has("userId")?obj.getString("userId"):"";
                        product.type = obj.has("type")?obj.getString("type"):"";
                        product.shopLink1 = obj.has("shopLink1")?obj.getString("shopLink1"):"";
                        product.shopLink2 = obj.has("shopLink2")?obj.getString("shopLink2"):"";
                        product.shopLink3 = obj.has("shopLink3")?obj.getString("shopLink3"):"";
                        product.shopLink4 = obj.has("shopLink4")?obj.getString("shopLink4"):"";
                        product.shopLink5 = obj.has("shopLink5")?obj.getString("shopLink5"):"";
                        product.generalCategory = obj.has("generalCategory")? obj.getString("generalCategory").equals("Y"): false;


                        m_SponsoredProductsInfos.add(product);

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }

                // With no sponsored products, See All is hidden and the empty label is shown
                // instead.
                if(m_SponsoredProductsInfos.isEmpty()){
                    m_btnSeeAll.setVisibility(View.INVISIBLE);
                    m_tvNoSponsoredProduct.setVisibility(View.VISIBLE);

                }else {
                    m_btnSeeAll.setVisibility(View.VISIBLE);
                    ((BaseActivity)m_Context).setCurrentCategory(m_SponsoredProductsInfos.get(0).category);
                    initSponsoredProductAdapter();
                }

            }

            @Override
            public void onError(Object result) {
                Log.e("VideoInfoBrandView",result.toString());
            }
        },"VideoInfoBrandView");

    }

    /**
     * Toggles volume based on the label text, and changes the label only when the activity's
     * setVolumeOff or setVolumeOn returns true, so the label keeps matching the state the activity
     * reports.
     */
    private void onVolume() {

        if(tvVolume.getText().toString().equals(getContext().getString(R.string.on_upper))){
            if(((BaseActivity)getContext()).setVolumeOff())
                tvVolume.setText(getContext().getString(R.string.off_upper));
        } else{
            if(((BaseActivity)getContext()).setVolumeOn())
                tvVolume.setText(getContext().getString(R.string.on_upper));
        }
    }
}
