package com.cylarel.wordsearch;

/** Wrapper for the static fields of the AndroidManifest.xml */
public final class Manifest {
    /**
     * Custom permission name, prefixed with the app's own package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.cylarel.wordsearch.permission.C2D_MESSAGE";
    }
}
