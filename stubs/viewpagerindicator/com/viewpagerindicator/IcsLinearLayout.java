/*
 * Replacement for ViewPagerIndicator 2.4.1's IcsLinearLayout, whose own source narrows
 * LinearLayout's protected hasDividerBeforeChildAt and so can't build against this Android.
 * The platform LinearLayout draws dividers itself: this only reads the divider settings of the
 * indicator's theme style, as TabPageIndicator and IconPageIndicator construct it.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

class IcsLinearLayout extends LinearLayout {
    private static final int[] LL = new int[] {
        android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding,
    };

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, LL, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        setShowDividers(a.getInteger(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        a.recycle();
    }
}
