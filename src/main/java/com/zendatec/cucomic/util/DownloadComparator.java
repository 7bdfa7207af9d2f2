/*
 * Orders DownloadData items by ascending getCurrentNum; elements of any other type throw
 * ClassCastException.
 */
package com.zendatec.cucomic.util;

import com.zendatec.cucomic.downLoad.DownloadData;

import java.util.Comparator;

public class DownloadComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        DownloadData down1 = (DownloadData) obj1;
        DownloadData down2 = (DownloadData) obj2;
        return compareByCurrentNum(down1, down2);
    }

    public int compareByCurrentNum(DownloadData down1, DownloadData down2) {
        int num1 = down1.getCurrentNum();
        int num2 = down2.getCurrentNum();

        // Integer.compare avoids the overflow that subtracting two large ints could cause.
        return Integer.compare(num1, num2);
    }
}
