package com.wellelia.candysplash;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
