package com.zendatec.cucomic.util;

import com.zendatec.cucomic.downLoad.DownloadData;

import java.util.Comparator;

/**
 * Raw Comparator; both arguments must be DownloadData or the cast throws ClassCastException.
 */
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

        String str1 = "";
        String str2 = "";
        // Padding to three digits makes string order match numeric order for 0–999. For example, 9
        // becomes "009" and sorts before 10, which becomes "010".
        if (num1 < 10)
            str1 = "00" + num1;
        else if (10 <= num1 && num1 < 100) {
            str1 = "0" + num1;
        } else {
            str1 = num1 + "";
        }
        if (num2 < 10)
            str2 = "00" + num2;
        else if (10 <= num2 && num2 < 100) {
            str2 = "0" + num2;
        } else {
            str2 = num2 + "";
        }
        return str1.compareTo(str2);
    }
}
