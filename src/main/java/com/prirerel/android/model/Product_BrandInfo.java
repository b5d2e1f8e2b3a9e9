/*
 * Holds a brand product summary with up to four shop links.
 */
package com.prirerel.android.model;

public class Product_BrandInfo {
    public String shopLink1,shopLink2,shopLink3,shopLink4;
    public String businessBio, profilePicture,productName,productId,website,brandName;
}
