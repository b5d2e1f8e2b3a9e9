/*
 * Holds one product with up to five shop links, descriptive text, category fields, and float
 * coordinates plus a distance.
 */
package com.prirerel.android.model;

public class ProductInfo {
    public String shopLink1,shopLink2,shopLink3,shopLink4,shopLink5;
    public String businessBio, profilePicture;


    public String userId, productId, productName, productDescription, price, brandName, website;
    public String category, type, url, picture, thumbnail, keywords, description, tags;
    public float latitude, longitude;
    public float distance;
    public boolean generalCategory;
}
