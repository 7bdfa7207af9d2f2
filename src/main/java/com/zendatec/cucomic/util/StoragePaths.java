/*
 * Static storage paths, status labels and type codes read by other classes.
 */
package com.zendatec.cucomic.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Computed once when the class loads, so later assignments to sdcardPath leave cachePath and
     * cutPath unchanged.
     */
    public static final String cachePath = sdcardPath + "/.cucomic";

    public static final String cutPath = sdcardPath + File.separator + "cut" + File.separator;
    public static String statusLabelOne = "连载";
    public static String statusLabelTwo = "已完结";

    public static int typeFirst = 1;
    public static int typeSecond = 2;
    public static String tempPath;
    public static String externalPath;
}
