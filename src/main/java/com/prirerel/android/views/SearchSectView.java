/*
 * Holds the query string and the result cap for search sections. searchItem replaces the query and
 * calls loadInfoList, which does nothing here; SearchPostView overrides it to run the search.
 */
package com.prirerel.android.views;

import com.prirerel.android.main.MainActivity;

public class SearchSectView extends SectView {
    protected static final int SEARCH_COUNT = 50;

    protected MainActivity m_Activity;
    protected String m_strSearch;

    public SearchSectView(MainActivity activity, String strSearch) {
        super(activity);

        m_Activity = activity;
        m_strSearch = strSearch;
    }

    public void searchItem(String strSearch) {
        m_strSearch = strSearch;
        loadInfoList();
    }

    protected void loadInfoList() {

    }
}
