/*
 * Creator callbacks that rebuild VerticalViewPager.SavedState from a Parcel, passing the class
 * loader through, and allocate typed SavedState arrays.
 */
package com.zendatec.cucomic.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator implements ParcelableCompatCreatorCallbacks  {

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        // The untyped callback delegates to the typed factory below.
        return createSavedState(in, loader);
    }

    public VerticalViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
        return new VerticalViewPager.SavedState(in, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return createSavedStateArray(size);
    }

    public VerticalViewPager.SavedState[] createSavedStateArray(int size) {
        // Java initializes every slot to null, for the caller to fill.
        return new VerticalViewPager.SavedState[size];
    }
}
