/*
 * Base for pager adapters. Subclasses supply getCount and isViewFromObject, and override
 * instantiateItem and destroyItem in either the ViewGroup or the View form. Each ViewGroup
 * overload casts and forwards to its View overload, so overriding only the View form is enough.
 * The remaining hooks and state saving have no-op or null defaults.
 */
package com.zendatec.cucomic.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    // The ViewGroup overloads forward to the View overloads below.
    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void startUpdate(View container) {
    }

    public Object instantiateItem(View container, int position) {
        // Reached when a subclass overrides neither form; a subclass that overrides only the
        // ViewGroup form never calls down to here.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(View container) {
    }

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns the position of the view produced by the given object; -1 by default.
     */
    public int getItemPosition(Object object) {
        return -1;
    }
}
