package com.brisaro.landmarks;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
