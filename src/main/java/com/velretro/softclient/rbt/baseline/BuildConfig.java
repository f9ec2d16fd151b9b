package com.velretro.softclient.rbt.baseline;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
