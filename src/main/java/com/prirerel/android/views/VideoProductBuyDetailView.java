/*
 * Builds a product detail panel that sits inside a parent container owned by the hosting
 * BaseActivity. It shows the product's photos, name, brand and description, plus up to four store
 * buttons. The constructor inflates the layout, binds and fills the controls, and sends every
 * click to one handler. It then marks the wishlist button if the product is already saved.
 * Navigation pushes new views (product lists, brand detail) onto the shared parent container,
 * usually hiding its current top child first. The search key or category is stored on the activity
 * before each list view is built, and releaseView cancels the network and image work tagged with
 * this view's tag.
 */
package com.prirerel.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.EshopSelectAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Every clickable control registers this instance as its listener, so all taps arrive in onClick
 * and are told apart by view id.
 */
public class VideoProductBuyDetailView extends SectView implements View.OnClickListener {

    /**
     * Tag shared by image loads and request cancellation, so releaseView can stop exactly the work
     * this view started.
     */
    private final static String VIDEO_PRODUCT_DETAIL_VIEW = "videoproductdetailview";
    private final static String TRANSITION_CONTENT_PRIFIX = "<body style=\"display:flex; background-color:transparent\"><img src=\"";
    private final static String TRANSITION_CONTENT_SUFFIX = "\"></body>";

    TextView tvVolume;
    Button m_btnStore1;
    Button m_btnStore2;
    Button m_btnStore3;
    Button m_btnStore4;
    Button m_btn_gen_cat_selection;
    Button m_btn_search;
    String m_category;

    WebView wvTransition;
    BaseActivity m_Activity;
    ProductInfo m_productInfo;
    /**
     * The same array instance is handed to every EshopSelectAdapter that categorySelection
     * creates, so one array backs each opening of the category dialog for the life of this view.
     */
    boolean[] selectionArray = new boolean[22];
    ViewGroup m_parentFlSectArea;

    ImageView ivClose;
    RelativeLayout bigRelativeLayout;
    Button m_ShopReleated;
    ImageView m_ivPhoto;
    ImageView m_ivPhoto1;
    Button m_btnBrandName;
    RecyclerView m_rvPosts;
    TextView m_tvDescription;
    TextView m_productTitle;

    ArrayList<ProductInfo> m_ProductInfoSearchResults = new ArrayList<>();
    Button m_btnAddwishList;
    /**
     * Holds the non-blank shop links in shopLink1..5 order; index i backs store button i+1, and
     * onClick's get(i) calls rely on that order.
     */
    ArrayList<String> m_storenameList=new ArrayList<>();

    public VideoProductBuyDetailView(Context context, ProductInfo productInfo, ViewGroup parentSectArea)
    {
        super(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException; wishlist,
        // volume, search key and category state all live on that activity.
        m_Activity = (BaseActivity)context;
        m_productInfo = productInfo;
        m_parentFlSectArea = parentSectArea;

        m_tag = "VideoProductBuyDetailView";

        // Attaches the layout to this view; it must run before initControls, whose findViewById
        // calls search the inflated tree.
        inflate(context, R.layout.view_products_buy_detail, this);

        initControls();
        // Runs after initControls because it restyles m_btnAddwishList, which is only bound there.
        isInwishList();
    }

    @Override
    public void releaseView()
    {
        // Cancels pending HTTP requests tagged with this view's tag through the shared
        // AppController.
        AppController.getInstance().cancelPendingRequests(VIDEO_PRODUCT_DETAIL_VIEW);
        // Cancels Picasso loads carrying the same tag, which is also passed to
        // Utils.setNetworkImage for both product photos.
        Picasso.get().cancelTag(VIDEO_PRODUCT_DETAIL_VIEW);
    }

    //region Init

    private void initControls()
    {
        m_btnAddwishList = findViewById( R.id.btnAddWishlist );

        m_ivPhoto = findViewById(R.id.ivPhoto);
        m_ivPhoto1 = findViewById(R.id.ivPhoto1);
        m_rvPosts = findViewById(R.id.rvPostFeaturing);

        m_tvDescription = findViewById(R.id.tvDescription);
        m_productTitle = findViewById(R.id.tvProductName);

        m_btnBrandName = findViewById(R.id.btnBrandName);
        m_btnBrandName.setText( m_productInfo.brandName );

        // Both image views load the same product picture, with user_icon as the fallback drawable.
        Utils.setNetworkImage(m_ivPhoto, m_productInfo.picture, R.drawable.user_icon, Utils.SHAPE_FIT, VIDEO_PRODUCT_DETAIL_VIEW);
        Utils.setNetworkImage(m_ivPhoto1, m_productInfo.picture, R.drawable.user_icon, Utils.SHAPE_FIT, VIDEO_PRODUCT_DETAIL_VIEW);

        m_tvDescription.setText(m_productInfo.description);
        m_productTitle.setText(m_productInfo.productName);
        // TextView animates marquee text only while it is selected or focused, so this is what
        // lets a long title scroll when it uses marquee.
        m_productTitle.setSelected(true);


        m_ShopReleated = findViewById(R.id.btnShopReleated);

        tvVolume = findViewById(R.id.tvVolume);
        // The label reflects the activity's volume flag; onVolume later decides which way to
        // toggle by comparing this text.
        tvVolume.setText(m_Activity.isVolumeOn ? "ON" : "OFF");

        bigRelativeLayout = findViewById(R.id.container);
        ivClose = findViewById(R.id.ivClose);
        m_btnStore1 = findViewById(R.id.btnstorename1);
        m_btnStore2 = findViewById(R.id.btnstorename2);
        m_btnStore3 = findViewById(R.id.btnstorename3);
        m_btnStore4 = findViewById(R.id.btnstorename4);
        m_btn_gen_cat_selection = findViewById(R.id.btn_gen_cat_selection);
        m_btn_search = findViewById(R.id.btn_brand_Product_Merchant_search);


            // The category button starts with whatever category the activity currently holds.
            m_btn_gen_cat_selection.setText(m_Activity.getCurrentCategory());


        // collect the non-blank shop links
        if(m_productInfo.shopLink1!=null && !m_productInfo.shopLink1.isEmpty() && !m_productInfo.shopLink1.replace(" ","").isEmpty()){
            // A link is kept only when it is non-null and not made up solely of spaces, so "   "
            // is skipped; other whitespace such as tabs is not stripped by this test.
            m_storenameList.add(m_productInfo.shopLink1);
        }
        if(m_productInfo.shopLink2!=null && !m_productInfo.shopLink2.isEmpty() && !m_productInfo.shopLink2.replace(" ","").isEmpty()){
            m_storenameList.add(m_productInfo.shopLink2);
        }
        if(m_productInfo.shopLink3!=null && !m_productInfo.shopLink3.isEmpty() && !m_productInfo.shopLink3.replace(" ","").isEmpty()){
            m_storenameList.add(m_productInfo.shopLink3);
        }
        if(m_productInfo.shopLink4!=null && !m_productInfo.shopLink4.isEmpty() && !m_productInfo.shopLink4.replace(" ","").isEmpty()){
            m_storenameList.add(m_productInfo.shopLink4);
        }
        if(m_productInfo.shopLink5!=null && !m_productInfo.shopLink5.isEmpty() && !m_productInfo.shopLink5.replace(" ","").isEmpty()){
            m_storenameList.add(m_productInfo.shopLink5);
        }
        // Buttons are filled in list order; any surplus link beyond the fourth is collected but
        // gets no button. Example: links only in slots 1, 3 and 5 give a list of size 3, so
        // buttons 1 to 3 show those hosts and button 4 shows no_shop and is disabled.
        if(m_storenameList.size()>=4){
            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(spliteHttp(m_storenameList.get(1)));
            m_btnStore3.setText(spliteHttp(m_storenameList.get(2)));
            m_btnStore4.setText(spliteHttp(m_storenameList.get(3)));
        }else if(m_storenameList.size()==3){
            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(spliteHttp(m_storenameList.get(1)));
            m_btnStore3.setText(spliteHttp(m_storenameList.get(2)));
            m_btnStore4.setText(getContext().getString(R.string.no_shop));
            m_btnStore4.setEnabled(false);
        }else if(m_storenameList.size()==2){
            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(spliteHttp(m_storenameList.get(1)));
            m_btnStore3.setText(getContext().getString(R.string.no_shop));
            m_btnStore4.setText(getContext().getString(R.string.no_shop));
            m_btnStore3.setEnabled(false);
            m_btnStore4.setEnabled(false);
        }else if(m_storenameList.size()==1){
            m_btnStore1.setText(spliteHttp(m_storenameList.get(0)));
            m_btnStore2.setText(getContext().getString(R.string.no_shop));
            m_btnStore3.setText(getContext().getString(R.string.no_shop));
            m_btnStore4.setText(getContext().getString(R.string.no_shop));
            m_btnStore2.setEnabled(false);
            m_btnStore3.setEnabled(false);
            m_btnStore4.setEnabled(false);
        }
        else if(m_storenameList.size()==0){
            m_btnStore1.setText(getContext().getString(R.string.no_shop));
            m_btnStore2.setText(getContext().getString(R.string.no_shop));
            m_btnStore3.setText(getContext().getString(R.string.no_shop));
            m_btnStore4.setText(getContext().getString(R.string.no_shop));
            m_btnStore1.setEnabled(false);
            m_btnStore2.setEnabled(false);
            m_btnStore3.setEnabled(false);
            m_btnStore4.setEnabled(false);
        }
        // Listeners are wired after every button has its text and enabled state, so onClick always
        // sees a finished setup.
        setEventListener();

    }

    //endregion


    // returns the host part of a link, without the scheme
    private String spliteHttp(String http){
        // The scheme strings are removed wherever they occur, not only at the start, and the first
        // "/"-separated piece is returned. Example: "host/a/b" splits into ["host","a","b"] and
        // yields "host".
        String str=http.replace("http://","").replace("https://","");
        String[] strLines=str.split("/");
        return strLines[0];
    }
    //region Event Listener

    private void setEventListener()
    {
        // Every control shares this instance as listener, so adding a control means adding both a
        // registration here and a case in onClick.
        m_ShopReleated.setOnClickListener(this);
        m_btnBrandName.setOnClickListener(this);
        tvVolume.setOnClickListener(this);

        bigRelativeLayout.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        m_btnAddwishList.setOnClickListener(this);
        m_btnStore1.setOnClickListener(this);
        m_btnStore2.setOnClickListener(this);
        m_btnStore3.setOnClickListener(this);
        m_btnStore4.setOnClickListener(this);
        m_btn_gen_cat_selection.setOnClickListener(this);
        m_btn_search.setOnClickListener(this);
    }

    //endregion

    //region Click Event

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBrandName:

                onBrandDeatil();
                break;

            case R.id.btnstorename1:
                // The clicked button's text is checked first because a no_shop button has no list
                // entry at that index. Example: with two links, button 3 shows no_shop, and get(2)
                // on the size-2 list would throw IndexOutOfBoundsException.
                if (!((Button)findViewById(v.getId())).getText().toString().equals(getContext().getString(R.string.no_shop))){

                    Utils.openWebPage(getContext(), m_storenameList.get(0) );
                }

                break;

            case R.id.btnstorename2:
                if (!((Button)findViewById(v.getId())).getText().toString().equals(getContext().getString(R.string.no_shop))){
                    Utils.openWebPage(getContext(), m_storenameList.get(1) );
                }

                break;

            case R.id.btnstorename3:
                if (!((Button)findViewById(v.getId())).getText().toString().equals(getContext().getString(R.string.no_shop))){

                    Utils.openWebPage(getContext(), m_storenameList.get(2) );
                }

                break;

            case R.id.btnstorename4:
                if (!((Button)findViewById(v.getId())).getText().toString().equals(getContext().getString(R.string.no_shop))){
                    Utils.openWebPage(getContext(), m_storenameList.get(3) );
                }

                break;

            case R.id.tvVolume:
                onVolume();
                break;
            // Closes by delegating to the activity's back handling; the context must be an
            // Activity for this cast.
            case R.id.ivClose:
                ((Activity) (getContext())).onBackPressed();
                break;
            case R.id.btnShopReleated:
                onShopRelated();
                break;
            case R.id.btnAddWishlist:
                onAddWishList();
                break;
            case R.id.btn_gen_cat_selection:
                onCategorySelection();
                break;
            case R.id.btn_brand_Product_Merchant_search:
                onBrand_search();
                break;
            default:
                break;
        }
    }

    private void onShopRelated()
    {
        // The product name becomes the activity's search key before the related-products list is
        // created and pushed.
        m_Activity.setCurrentSearchKey(m_productInfo.productName);
        VideoProductAllView videoProductAllView = new VideoProductAllView(this.getContext(), m_parentFlSectArea, true);

        // Hides the current top child so only the new view shows; the container must not be empty,
        // since getChildAt returns null there and setVisibility would throw NullPointerException.
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
        m_parentFlSectArea.addView(videoProductAllView);
    }



    private void onCategorySelection() {

        categorySelection();
    }

    /**
     * Public entry to the category picker, also reached from the category button through
     * onCategorySelection.
     */
    public void categorySelection() {

        // custom dialog
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_search, null,false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        // The dialog is created before the listeners below so that both can capture and dismiss
        // it.
        final AlertDialog searchDialog = alertDialogBuilder.create();

        // Option labels for the list; a clicked position indexes straight back into this same
        // array.
        final String[] searchArray = getResources().getStringArray(R.array.search_option);

        final ListView searchList = (ListView) promptsView
                .findViewById(R.id.lvSearch);


        Button btnDgOk = (Button)promptsView.findViewById(R.id.btn_ok);

        btnDgOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                searchDialog.dismiss();
            }
        });


        // The adapter gets the labels and the shared selection array, which must hold an entry for
        // each option position the adapter reads.
        final EshopSelectAdapter listAdapter = new EshopSelectAdapter(getContext(), searchArray, selectionArray );

        // set listview adapter
        searchList.setAdapter(listAdapter);

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                searchDialog.dismiss();

                // when item selected

                m_Activity.setCurrentCategory(searchArray[position]);
                // The chosen label becomes the activity's current category before the list view is
                // created; this path adds the new view without hiding the current top child.
                VideoProductAllView videoProductAllView = new VideoProductAllView(getContext(), m_parentFlSectArea, false);

                m_parentFlSectArea.addView(videoProductAllView);
            }


        });

        // show it
        searchDialog.show();
    }

    /**
     * Opens a free-text search dialog; confirming stores the typed text as the activity's search
     * key, which may be empty, and then shows a product list.
     */
    public void onBrand_search() {

        // custom dialog
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View   promptsView = li.inflate(R.layout.dialog_search_brand, null,false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        final AlertDialog searchDialog = alertDialogBuilder.create();


        final EditText search_edit =(EditText)promptsView.findViewById(R.id.search_edit);


        Button btnDgOk = (Button)promptsView.findViewById(R.id.btn_ok);

        btnDgOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                m_Activity.setCurrentSearchKey(search_edit.getText().toString());

                searchDialog.dismiss();

                VideoProductAllView videoProductAllView = new VideoProductAllView(getContext(), m_parentFlSectArea, true);
                // In this branch the container is emptied by repeatedly removing index 0, which
                // also removes this view, so the new list becomes the only child.
                if (m_Activity.where == "BuyNowActivity"){
                    while (m_parentFlSectArea.getChildCount() != 0) {
                        m_parentFlSectArea.removeViewAt(0);
                    }

                    m_parentFlSectArea.addView(videoProductAllView);
                }
                else{
                    // Otherwise the new list is stacked on top and the previous top child is
                    // hidden, as in onShopRelated; the container must not be empty.
                    m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
                    m_parentFlSectArea.addView(videoProductAllView);
                }

            }
        });

        // show it
        searchDialog.show();
    }
    private void onAddWishList() {
        // A minimal record is sent: product id, the logged-in user's id, and shopLink1 as stored,
        // which can be null or blank, since it does not come from the filtered m_storenameList.
        ProductInfo productInfo=new ProductInfo();
        productInfo.productId=m_productInfo.productId;
        productInfo.userId = ((BaseActivity) getContext()).getLoginUser().userId;
        productInfo.url=m_productInfo.shopLink1;
        m_Activity.addProductToWishlist(productInfo);
        // The button is greyed, relabelled and left disabled, so the same product cannot be added
        // twice from this view.
        m_btnAddwishList.setEnabled(false);
        m_btnAddwishList.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
        m_btnAddwishList.setText(R.string.added_to_wishlist);
        m_btnAddwishList.setEnabled(false);

        // The activity's wishlist is reloaded after the add request is issued.
        m_Activity.reloadWishList();
    }
    private void isInwishList(){
        // Gives the button the same greyed, disabled "added" look that onAddWishList sets, so a
        // saved product looks the same either way.
        if(m_Activity.containInWishlist(m_productInfo.productId)){
            m_btnAddwishList.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
            m_btnAddwishList.setText(R.string.added_to_wishlist);
            m_btnAddwishList.setEnabled(false);
        }
    }

    private void onBrandDeatil() {

        // Brand detail is built for this product's brand name and pushed the same way as
        // onShopRelated: hide the top child, then add on top.
        VideoBrandsBuyDetailView videoBrandsBuyDetailView = new VideoBrandsBuyDetailView(getContext(), m_parentFlSectArea, m_productInfo.brandName);
        m_parentFlSectArea.getChildAt(m_parentFlSectArea.getChildCount() - 1).setVisibility(INVISIBLE);
        m_parentFlSectArea.addView(videoBrandsBuyDetailView);
    }

    private void onVolume() {
        // The direction of the toggle comes from the label text compared with on_upper; the label
        // flips only when the activity call returns true, so a failed change leaves it showing the
        // old state.
        if (tvVolume.getText().toString().equals(getContext().getString(R.string.on_upper))) {
            if (((BaseActivity) getContext()).setVolumeOff()){
                tvVolume.setText(getContext().getString(R.string.off_upper));
            }
        } else {
            if (((BaseActivity) getContext()).setVolumeOn()){
                tvVolume.setText(getContext().getString(R.string.on_upper));
            }
        }
    }
    //endregion
}
