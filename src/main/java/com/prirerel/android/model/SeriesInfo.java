/*
 * Holds one series; its isFeatured value is a string, not a boolean.
 */
package com.prirerel.android.model;

public class SeriesInfo {
    public String seriesId;
    public String title,genre,director,producer,cast,description;
    public String thumbnail,featuredImage,isFeatured;
}
