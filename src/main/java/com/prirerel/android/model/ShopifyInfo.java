/*
 * Holds one Shopify product record: ids, owning business username, title, HTML body, vendor,
 * price, image and buy link.
 */
package com.prirerel.android.model;

public class ShopifyInfo {
    public String shopifyId;
    public String shopifyProductId;
    public String businessUsername;

    public String title;
    public String bodyHtml;
    public String vendor;
    public String price;
    public String imageSrc;
    public String imageId;
    public String buyNowNrl;
    public String tags;
    public String createdBy;
}
