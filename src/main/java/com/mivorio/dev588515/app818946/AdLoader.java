package com.mivorio.dev588515.app818946;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev588515.app818946.ads.AdPlacement;

/**
 * Stand-in for the ad network, which is not part of this project: it serves no ad. The ad
 * container is left empty and hidden, so the screen's content takes its space.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdPlacement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }
}
