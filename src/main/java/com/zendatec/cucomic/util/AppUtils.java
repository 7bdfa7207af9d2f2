/*
 * Static helpers for activities: post a message to a Handler, launch activities with extras copied
 * from a Map, open the order screen, show short toasts, and read the version name, active network
 * type and manifest meta-data. The three Map-based launchers share one copy rule: null keys are
 * skipped, Integer, String and Boolean values go into a Bundle under the key cast to String, and
 * values of any other type are dropped without notice.
 */
package com.zendatec.cucomic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zendatec.cucomic.act.DetailOrderACT;

import java.util.Map;
import java.util.Set;

/**
 * 工具类
 */
public class AppUtils {
    /**
     * 发送消息
     */
    public static void sendMessage(Handler handler, int what, Object obj) {
        // obtainMessage takes a pooled Message already targeted at handler, and sendToTarget
        // queues it on that handler's thread; a null handler throws NullPointerException.
        Message message = handler.obtainMessage(what);
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * 跳转Activity
     */
    public static void startActivity(Context context, Class<?> actClass, Map<?, ?> params) {
        Intent intent = new Intent();
        intent.setClass(context, actClass);
        // A null map attaches no extras; an empty map attaches an empty Bundle.
        if (params != null) {
            Bundle bundle = new Bundle();
            Set<?> keys = params.keySet();
            for (Object key : keys) {
                if (key != null) {
                    Object o = params.get(key);
                    // A null value throws NullPointerException here and a non-String key throws
                    // ClassCastException in the put call; exact class matching works because
                    // Integer, String and Boolean are final.
                    if (o.getClass().equals(Integer.class)) {
                        bundle.putInt((String) key, (Integer) o);
                    } else if (o.getClass().equals(String.class)) {
                        bundle.putString((String) key, (String) o);
                    } else if (o.getClass().equals(Boolean.class)) {
                        bundle.putBoolean((String) key, (Boolean) o);
                    }
                }
            }
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithExtras(Activity act, Class<?> cls, Map<?, ?> params) {
        Intent i = new Intent();
        i.setClass(act, cls);
        if (params != null) {
            Bundle bundle = new Bundle();
            Set<?> keys = params.keySet();
            for (Object key : keys) {
                if (key != null) {
                    Object o = params.get(key);
                    if (o.getClass().equals(Integer.class)) {
                        bundle.putInt((String) key, (Integer) o);
                    } else if (o.getClass().equals(String.class)) {
                        bundle.putString((String) key, (String) o);
                    } else if (o.getClass().equals(Boolean.class)) {
                        bundle.putBoolean((String) key, (Boolean) o);
                    }
                }
            }
            i.putExtras(bundle);
        }
        // The request code is fixed at 0, so onActivityResult cannot tell launches made through
        // this method apart.
        act.startActivityForResult(i, 0);
    }

    public static void startActivityWithExtrasForResult(Activity act, Class<?> cls,
            Map<?, ?> params, int requestCode) {
        Intent i = new Intent();
        i.setClass(act, cls);
        if (params != null) {
            Bundle bundle = new Bundle();
            Set<?> keys = params.keySet();
            for (Object key : keys) {
                if (key != null) {
                    Object o = params.get(key);
                    if (o.getClass().equals(Integer.class)) {
                        bundle.putInt((String) key, (Integer) o);
                    } else if (o.getClass().equals(String.class)) {
                        bundle.putString((String) key, (String) o);
                    } else if (o.getClass().equals(Boolean.class)) {
                        bundle.putBoolean((String) key, (Boolean) o);
                    }
                }
            }
            i.putExtras(bundle);
        }
        // requestCode is handed back to the caller's onActivityResult, so each caller picks its
        // own code to tell results apart.
        act.startActivityForResult(i, requestCode);
    }


    public static void openDetailOrder(Context context, float price, String productName,
            String productId, String resIndex, int requestCode) {
        Intent intent = new Intent(context, DetailOrderACT.class);
        // price travels as a float extra, so the receiver must read it with a float getter.
        intent.putExtra("price", price);
        intent.putExtra("productName", productName);
        intent.putExtra("productId", productId);
        // A null resIndex leaves the key absent instead of storing null. The context is then cast
        // to Activity for startActivityForResult, so a non-Activity context throws
        // ClassCastException.
        if (resIndex != null) {
            intent.putExtra("resIndex", resIndex);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int msgRes) {
        // The string is resolved first, so an unknown id throws before any toast appears.
        showToast(context, context.getResources()
                .getString(msgRes));
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests only basic package info; versionName comes from the app's own manifest.
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    public static int getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns the ConnectivityManager type constant of the active network, such as
            // TYPE_MOBILE (0) or TYPE_WIFI (1); -1 means a null context, no active network, or one
            // reported unavailable.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getType();
            }
        }
        return -1;
    }

    public static String getMetaData(Context context, String resKey) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        // GET_META_DATA is needed for metaData to be filled. A missing key makes get return null
        // and toString throw NullPointerException; numeric values come back as decimal text.
        return appInfo.metaData.get(resKey).toString();
    }
}
