package com.prirerel.android.model;

/**
 * The items of the side menu, in list order (the position of an item is its ordinal).
 * HOME (position 6) brings back the home page.
 */
public enum MenuActionItem {
    REALITY,
    COMEDY,
    MUSIC,
    DRAMA,
    MY_BAG,
    KIDS,
    HOME
}
