/*
 * Turns an img src holding a decimal drawable resource id into a Drawable sized to its intrinsic
 * dimensions for Html.fromHtml; a non-numeric src throws NumberFormatException.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

class ResourceImageGetter implements Html.ImageGetter {

    private final Context context;

    ResourceImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int resourceId = Integer.parseInt(source);
        Drawable drawable = context.getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
