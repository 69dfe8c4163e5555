package com.fenviza;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
