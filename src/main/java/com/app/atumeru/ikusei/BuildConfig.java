package com.app.atumeru.ikusei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
