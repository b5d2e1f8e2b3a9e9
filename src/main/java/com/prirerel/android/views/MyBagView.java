/*
 * Shows the signed-in user's wish list in a two-column grid, under a back label set from the
 * category argument. Unlike the series views, it keeps no stored response: each construction
 * fetches through BonAPI.getWishList, parses the JSON by hand into WishInfo objects and hands them
 * to MyBagAdapter, which also receives the user. The spinner shows while the request runs and
 * hides on success, parse failure or error. Subclasses supply onBackClick.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prirerel.android.R;
import com.prirerel.android.adapter.MyBagAdapter;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.WishInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyBagView extends SectView {
    public static final String MYBAG_TAG = "MyBagView";
    MainActivityCLCK m_Activity;
    PeopleInfo userInfo;
    RecyclerView m_rvVideoView;
    MyBagAdapter myBagAdapter;
    String Category;
    TextView noItems;
    TextView mybagBack;
    LinearLayout mybagViewProgress;

    /**
     * The context must be a MainActivityCLCK, or the cast throws. userInfo is read before
     * initControls because the adapter and the request both use it.
     */
    public MyBagView(final Context context, String category) {
        super(context);
        Category = category;
        inflate(context, R.layout.view_reality, this);
        m_Activity = (MainActivityCLCK) context;
        userInfo = m_Activity.getLoginUser();
        initControls(context);
    }

    private void initControls(final Context context) {
        m_rvVideoView = (RecyclerView) findViewById(R.id.rvTiles);
        noItems = (TextView) findViewById(R.id.tv_noitems);
        mybagBack = (TextView) findViewById(R.id.realityBack);
        mybagBack.setText(Category);
        mybagViewProgress = (LinearLayout) findViewById(R.id.llProgress);
        m_rvVideoView.setHasFixedSize(true);

        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(2, 1);
        m_rvVideoView.setLayoutManager(mLayoutManager);

        // The adapter is given the login user along with an initially empty list.
        myBagAdapter = new MyBagAdapter(context, new ArrayList<WishInfo>(), userInfo) {
            @Override
            public void onItemClick(WishInfo item) {
            }
        };
        m_rvVideoView.setAdapter(myBagAdapter);

        // The fetch runs on every construction, since nothing is saved on the activity for reuse.
        onGetSeries();

        mybagBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /**
     * Requests the user's wish list, not series, and fills the adapter from the parsed entries.
     */
    private void onGetSeries() {
        noItems.setVisibility(View.GONE);
        mybagViewProgress.setVisibility(View.VISIBLE);
        BonAPI.getWishList(userInfo.userId, userInfo.accessToken,"1","100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    ArrayList<WishInfo> arrWishList = new ArrayList<WishInfo>();
                    JSONObject object = new JSONObject(result);
                    JSONObject jsonStatus = object.getJSONObject("status");
                    // Success requires status.responseStatus to be the string "200". A missing
                    // status object or field throws JSONException, which is caught below.
                    if (jsonStatus.getString("responseStatus").equals("200")) {
                        JSONArray jsonObjArr = object.getJSONArray("responseObj");
                        if (jsonObjArr.length() > 0) {
                            for (int i = 0; i < jsonObjArr.length(); i++) {
                                JSONObject jsonObj = jsonObjArr.getJSONObject(i);
                                WishInfo response = new WishInfo();
                                // Absent keys become empty strings. Name and title pass through
                                // Utils.makeAvaiableString with true, and the two image fields
                                // through Utils.makeAvaiableUrl.
                                response.wishlistId = jsonObj.has("wishlistId")?jsonObj.getString("wishlistId"):"";
                                response.productId = jsonObj.has("productId")?jsonObj.getString("productId"):"";
                                response.productSource = jsonObj.has("productSource")?jsonObj.getString("productSource"):"";
                                response.productStore = jsonObj.has("productStore")?jsonObj.getString("productStore"):"";
                                response.productHandle = jsonObj.has("productHandle")?jsonObj.getString("productHandle"):"";
                                response.productName = jsonObj.has("productName")?Utils.makeAvaiableString(jsonObj.getString("productName"), true):"";
                                response.title = jsonObj.has("title")?Utils.makeAvaiableString(jsonObj.getString("title"), true):"";
                                response.productImage = jsonObj.has("productImage")?Utils.makeAvaiableUrl(jsonObj.getString("productImage")):"";
                                response.imageSrc = jsonObj.has("imageSrc")?Utils.makeAvaiableUrl(jsonObj.getString("imageSrc")):"";
                                response.createdDate = jsonObj.has("createdDate")?jsonObj.getString("createdDate"):"";
                                response.userId = jsonObj.has("userId")?jsonObj.getString("userId"):"";
                                // An entry with neither name nor title is skipped. If the second
                                // of three entries has both empty, the adapter receives only the
                                // first and third.
                                if ((response.productName == null || response.productName.length() == 0) && (response.title == null || response.title.length() == 0))
                                    continue;

                                arrWishList.add(response);
                            }
                            noItems.setVisibility(View.GONE);
                            // The adapter receives the whole filtered list at once, only after
                            // every entry has parsed.
                            myBagAdapter.onUpdateItems(arrWishList);
                        } else {
                            noItems.setVisibility(View.VISIBLE);
                            noItems.setText("Items from your wishlist will appear here.");
                        }
                    } else {
                        // For any status other than "200", the grid is left as it was and the
                        // empty-list text is shown.
                        jsonStatus.getString("message");
                        noItems.setVisibility(View.VISIBLE);
                        noItems.setText("items from your wishlist will appear here.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the spinner hides even when parsing throws.
                mybagViewProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Object result) {
                mybagViewProgress.setVisibility(View.GONE);
            }
        }, MYBAG_TAG);
    }

    /**
     * Invoked from the label's click listener; subclasses decide where back leads.
     */
    public abstract void onBackClick();
}
