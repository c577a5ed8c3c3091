package com.obvolix.calorie;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
