package com.mivorio.dev588515.app818946;

import java.util.Arrays;

/**
 * Finds a screen's position among the app's top-level screens.
 */
public final class IndexResolver {

    private IndexResolver() {
    }

    /**
     * Returns the index of the activity's class name in its getParentClassNamesArray(), or -1 when
     * it is not listed.
     */
    public static int resolveIndex(MivorioActivity activity) {
        return Arrays.asList(activity.getParentClassNamesArray()).indexOf(activity.getClass().getName());
    }
}
