/*
 * Click listener bound to a VerticalViewPager that keeps the pager reference but ignores every
 * click.
 */
package com.zendatec.cucomic.view;

import android.view.View;

class PagerNoOpClickListener implements View.OnClickListener {
    final VerticalViewPager pager;

    PagerNoOpClickListener(VerticalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
    }

}
