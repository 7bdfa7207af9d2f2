/*
 * Eases animation progress as (t-1)^5+1, quick at first then slow; t=0.5 gives 0.96875.
 */
package com.zendatec.cucomic.view;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * (t * t * t * t) + 1.0f;
    }
}
