package com.alibaba.appfactory.p3530039;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
