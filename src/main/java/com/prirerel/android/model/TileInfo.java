/*
 * Describes one tile: heading and description text with their colors and bold, italic and
 * underline styles, plus position, transparency, transition settings, and optional links to
 * websites, social pages, an artist and a product. The copy constructor produces an independent
 * instance whose later edits do not reach the source, since every field is a primitive or an
 * immutable string.
 */
package com.prirerel.android.model;

public class TileInfo {
    public String heading,desc,category;
    public String image,thumbnail;
    public int desccolor;
    public int headingcolor;
    public int platecolor;
    public String audio_transition;
    public boolean headingbold;
    public boolean headingitalic;
    public boolean descbold;
    public boolean descitalic;
    public boolean headingunderline;
    public boolean descunderline;
    public float x_pos;
    public float y_pos;
    public float transparency;
    public boolean is_tile_default;
    public int transitionFrameCount;
    public String transition;
    public boolean isGeneralCategory;

    public String website_Link;
    public String fb_Link;
    public String instagram_Link;
    public String twitter_Link;
    public String pinterest_Link;
    public String link;
    public boolean use_profile_as_icon; //user profile image as icon
    public String artist_id;
    public String asset_type;
    public boolean show_tile_in_sidebox;
    public String product_id;

    /**
     * Leaves every field at its default: null strings, false flags and zero numbers.
     */
    public TileInfo() {}

    /**
     * Copies all 33 fields one assignment at a time; the order does not matter because no
     * assignment reads another. A field added to the class must also be added here, or copies will
     * carry its default. A null argument throws NullPointerException.
     */
    public TileInfo(TileInfo other) {
        this.platecolor=   other.platecolor  ;
        this.audio_transition=   other.audio_transition  ;
        this.descbold=   other.descbold  ;
        this.twitter_Link=   other.twitter_Link  ;
        this.category=   other.category  ;
        this.website_Link=   other.website_Link  ;
        this.use_profile_as_icon=   other.use_profile_as_icon  ;
        this.desccolor=   other.desccolor  ;
        this.artist_id=   other.artist_id  ;
        this.descunderline=   other.descunderline  ;
        this.image=   other.image  ;
        this.pinterest_Link=   other.pinterest_Link  ;
        this.fb_Link=   other.fb_Link  ;
        this.thumbnail=   other.thumbnail  ;
        this.show_tile_in_sidebox=   other.show_tile_in_sidebox  ;
        this.link=   other.link  ;
        this.heading=   other.heading  ;
        this.asset_type=   other.asset_type  ;
        this.headingunderline=   other.headingunderline  ;
        this.product_id=   other.product_id  ;
        this.headingitalic=   other.headingitalic  ;
        this.transitionFrameCount=   other.transitionFrameCount  ;
        this.headingbold=   other.headingbold  ;
        this.headingcolor=   other.headingcolor  ;
        this.x_pos=   other.x_pos  ;
        this.y_pos=   other.y_pos  ;
        this.desc=   other.desc  ;
        this.transparency=   other.transparency  ;
        this.isGeneralCategory=   other.isGeneralCategory  ;
        this.is_tile_default=   other.is_tile_default  ;
        this.instagram_Link=   other.instagram_Link  ;
        this.transition=   other.transition  ;
        this.descitalic=   other.descitalic  ;


    }
}
