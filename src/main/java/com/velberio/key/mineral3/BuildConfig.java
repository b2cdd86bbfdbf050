package com.velberio.key.mineral3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
