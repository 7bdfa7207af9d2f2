/*
 * Orders pager ItemInfo entries by ascending position; for example, positions 2 and 5 compare as
 * -3.
 */
package com.zendatec.cucomic.view;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<VerticalViewPager.ItemInfo> {
	
    @Override
    public int compare(VerticalViewPager.ItemInfo lhs, VerticalViewPager.ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
