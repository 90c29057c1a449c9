package com.solrirex.cityracing3d.uc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
