/*
 * Holds one wishlist entry: product fields from a store, a separate set of business product image
 * and name fields, and a productSource string.
 */
package com.prirerel.android.model;

public class WishInfo {
    public String wishlistId;
    public String userId;
    public String productId;
    public String productImage;
    public String imageSrc;
    public String productStore;
    public String productName;
    public String productHandle;
    public String title;
    public String createdDate;

    public String businessProductImage;
    public String businessProductThumbnail;
    public String businessProductName;

    public String productSource;
}
