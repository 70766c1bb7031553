package com.mivorio.dev588515.app818946;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that a gallery opens.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
