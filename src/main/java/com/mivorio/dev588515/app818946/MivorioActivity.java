package com.mivorio.dev588515.app818946;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate applies the screen's theme, puts its layout in place and sets up
 * the action bar from the hooks that each screen overrides.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    private static final String TAG = "MivorioActivity";

    /**
     * Answers whether a screen's parent can be reached with the Up arrow. Only the "material"
     * theme's toolbar has one, and only a screen whose manifest entry names a parent has somewhere
     * to go.
     */
    public static class ParentReachabilityChecker {
        public boolean isReachable(Activity activity, String theme) {
            return "material".equals(theme) && NavUtils.getParentActivityName(activity) != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            setTheme(getDetailOverridesResId());
        }
        super.onCreate(savedInstanceState);
        setContentView();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stand-in for the analytics service, which is not part of this project.
        Log.i(TAG, "screen: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to the parent that the manifest names, reusing it where it is in the task.
            startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();
}
