/*
 * Hosts a tabbed search screen: a tab strip picks one of seven result pages, each built with the
 * current text of the search box and placed in the flSearchArea container. Only one page exists at
 * a time, and switching tabs releases and removes the old page before the next is built. Like,
 * flag, wishlist and following calls from the activity are passed on to the current page when
 * there is one. Pressing Search or Enter in the box sends the typed text to that page's
 * searchItem.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.google.android.material.tabs.TabLayout;

public class SearchView extends SectView implements TabLayout.OnTabSelectedListener, View.OnKeyListener {

    public static final String SEARCH_TAG = "SearchView";

    TabLayout m_tlSearch;
    EditText m_edtSearch;

    /**
     * The result page shown inside flSearchArea; it is null only after releaseView, or briefly
     * while changeSectPage swaps pages.
     */
    SearchSectView m_sectSearchView;

    MainActivity m_Activity;

    public SearchView(MainActivity activity) {
        super(activity);

        m_Activity = activity;

        // Inflating into this view makes the layout's children its own, so the lookups in
        // initControls can find the tab strip and the box; it must run before them.
        inflate(activity, R.layout.view_search, this);

        initControls(activity);
        // Listeners are attached only after initControls has set both fields, and the first page
        // is built right away so forwarded calls have a target from the start.
        setEventListener();

        // change section page to first
        changeSectPage(0);
    }

    @Override
    public void loadFollowingInfos() {
        // Each forwarding method checks for a page first, because releaseView leaves the field
        // null.
        if(m_sectSearchView != null) {
            m_sectSearchView.loadFollowingInfos();
        }
    }

    @Override
    public void loadWishlist() {
        if(m_sectSearchView != null) {
            m_sectSearchView.loadWishlist();
        }
    }

    @Override
    public void updateLike(MediaInfo info) {
        if(m_sectSearchView != null) {
            m_sectSearchView.updateLike(info);
        }
    }

    @Override
    public void likeMedia(MediaInfo info) {
        if(m_sectSearchView != null) {
            m_sectSearchView.likeMedia(info);
        }
    }

    @Override
    public void flagMedia(MediaInfo info) {
        if(m_sectSearchView != null) {
            m_sectSearchView.flagMedia(info);
        }
    }

    @Override
    public void releaseView() {
        removeSectPage();
    }

    private void initControls(Context context) {
        m_tlSearch = findViewById(R.id.tlSearch);

        m_edtSearch = findViewById(R.id.edtSearch);
    }

    private void setEventListener() {
        m_tlSearch.addOnTabSelectedListener(this);
        m_edtSearch.setOnKeyListener(this);
    }

    private void removeSectPage() {
        ViewGroup flSearch = findViewById(R.id.flSearchArea);

        // The null check makes a second releaseView call do nothing.
        if(m_sectSearchView != null) {
            m_sectSearchView.releaseView();

            flSearch.removeView(m_sectSearchView);
            m_sectSearchView = null;
        }
    }

    /**
     * Builds the page for a zero-based tab position and seeds it with the box text; for example,
     * with "shoes" typed, selecting position 2 creates a SearchProductsView given "shoes".
     */
    private void changeSectPage(int nPosition) {
        ViewGroup flSearch = findViewById(R.id.flSearchArea);

        // The old page gets releaseView before it leaves the container, so it can stop its own
        // work first.
        if(m_sectSearchView != null) {
            m_sectSearchView.releaseView();

            flSearch.removeView(m_sectSearchView);
            m_sectSearchView = null;
        }

        switch (nPosition) {
            case 0: { // ALL
                m_sectSearchView = new SearchAllView(m_Activity, m_edtSearch.getText().toString());
                break;
            }
            case 1: { // PEOPLE
                m_sectSearchView = new SearchPeopleView(m_Activity, m_edtSearch.getText().toString());
                break;
            }
            case 2: { // PRODUCTS
                m_sectSearchView = new SearchProductsView(m_Activity, m_edtSearch.getText().toString());
                break;
            }
            case 3: { // PLACES
                m_sectSearchView = new SearchPlacesView(m_Activity, m_edtSearch.getText().toString());
                break;
            }
            case 4: { // POST BROADCAST
                m_sectSearchView = new SearchPostView(m_Activity, m_edtSearch.getText().toString());
                break;
            }
            case 5: { // HASHTAGS
                m_sectSearchView = new SearchHashtagsView(m_Activity, m_edtSearch.getText().toString());
                break;
            }
            case 6: { // VIDEOS
                m_sectSearchView = new SearchVideosView(m_Activity, m_edtSearch.getText().toString());
                break;
            }
        }

        flSearch.addView(m_sectSearchView);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The zero-based tab position matches the cases in changeSectPage.
        changeSectPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab keeps the existing page instead of rebuilding it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down counts, so one press runs a single search and not a second one on key-up.
        if((keyCode == 84 || keyCode == 66) && event.getAction() == KeyEvent.ACTION_DOWN) { // Search or Enter
            String strSearch = m_edtSearch.getText().toString();
            m_sectSearchView.searchItem(strSearch);
        }
        // Returning false leaves the key unconsumed, so the EditText still does its default
        // handling.
        return false;
    }
}
