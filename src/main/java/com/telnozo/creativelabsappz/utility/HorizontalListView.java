/*
 * Adds nothing to the deprecated Gallery. The (Context, AttributeSet) constructor is the one
 * layout inflation calls, so XML layouts can use this class.
 */
package com.telnozo.creativelabsappz.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontally scrolling list with item clicks, as the platform's Gallery gives it.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
