package com.selnero.opentorah;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
