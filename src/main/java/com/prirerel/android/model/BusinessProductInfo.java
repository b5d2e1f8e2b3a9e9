/*
 * Plain public-field holder for one business product listing and its pictures.
 */
package com.prirerel.android.model;

public class BusinessProductInfo {
    public String businessProductId, businessName, image;

    public String userId, title, productDescription, url, price, storeType;
    public String[] pictures;
}
