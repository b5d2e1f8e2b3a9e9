/*
 * Holds one tag with two PointF positions, both starting at (0, 0), plus its text and image.
 */
package com.prirerel.android.model;

import android.graphics.PointF;

public class TagInfo {
    public PointF Position = new PointF();
    public PointF absolutePosition = new PointF();
    public String id, title, desciption, image;
    public String type;
}
