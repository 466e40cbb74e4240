package com.ixralio.th;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
