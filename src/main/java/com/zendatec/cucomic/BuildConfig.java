package com.zendatec.cucomic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
