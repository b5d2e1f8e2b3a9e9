/*
 * Groups tiles over a frame time span; the tile list starts empty, not null.
 */
package com.prirerel.android.model;

import java.util.ArrayList;

public class TrackInfo {
    public ArrayList<TileInfo> tiles = new ArrayList<TileInfo>();
    public float frame_start_time, frame_end_time;
    public int position;
}
