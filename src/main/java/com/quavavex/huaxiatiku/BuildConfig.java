package com.quavavex.huaxiatiku;

/** 自动产生的类 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
