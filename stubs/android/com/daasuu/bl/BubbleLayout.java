// Stand-in for com.daasuu.bl.BubbleLayout of the "BubbleLayout" library by daasuu
// (com.daasuu:BubbleLayout), which can't be had here. It is NOT that library: a plain FrameLayout
// that holds the popup's children; it draws no bubble frame or arrow and reads no custom attributes.
package com.daasuu.bl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
