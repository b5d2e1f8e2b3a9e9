/*
 * Keeps one shared pair of media and product lists in a lazily made singleton. One screen writes
 * the lists through the setters, and the next screen reads them back through the getters. Setters
 * store the caller's list itself and getters return the live list, so both sides share one object
 * rather than copies.
 */
package com.prirerel.android.util;

import com.prirerel.android.model.BusinessProductInfo;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.ProductInfo;

import java.util.ArrayList;

/**
 * Hands lists from a page to the activity it starts (the player, the gallery, buy now).
 */
public class DataResult {

    private static DataResult mInstance;

    private ArrayList<MediaInfo> m_MediaData = new ArrayList<>();
    private ArrayList<ProductInfo> m_ProductData = new ArrayList<>();

    /**
     * Synchronized so that two first calls made at once still create only one instance; every
     * later call returns that same object.
     */
    public static synchronized DataResult getInstance() {
        if (mInstance == null) {
            mInstance = new DataResult();
        }
        return mInstance;
    }

    public ArrayList<MediaInfo> getMediaData() {
        return m_MediaData;
    }

    public void setMediaData(ArrayList<MediaInfo> mediaData) {
        m_MediaData = mediaData;
    }

    public ArrayList<ProductInfo> getProductData() {
        return m_ProductData;
    }

    public void setProductData(ArrayList<ProductInfo> productData) {
        m_ProductData = productData;
    }

    /** Business products (the BUY NOW station's) are also handed on as the product list the slideshows read. */
    public void setBusinessProductData(ArrayList<BusinessProductInfo> businessProductData) {
        // A fresh list replaces the old product list, so products set earlier are dropped, not
        // merged; an empty input leaves an empty list, and a null input throws from the loop.
        m_ProductData = new ArrayList<>();
        for (BusinessProductInfo business : businessProductData) {
            ProductInfo product = new ProductInfo();
            product.productId = business.businessProductId;
            product.productName = business.title;
            product.userId = business.userId;
            product.price = business.price;
            product.productDescription = business.productDescription;
            product.picture = business.image;
            product.url = business.url;
            // The business url fills both url and shopLink1, so code that reads either field finds
            // the link.
            product.shopLink1 = business.url;
            m_ProductData.add(product);
        }
    }
}
