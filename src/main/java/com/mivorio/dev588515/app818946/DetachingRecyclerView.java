/*
 * A RecyclerView that drops its adapter as soon as it is detached from its window, so the adapter
 * is not kept attached to a view that is off screen.
 */
package com.mivorio.dev588515.app818946;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 *
 * RecyclerView which detaches the adapter when detaching from window.
 *
 */

public class DetachingRecyclerView
    extends RecyclerView {

    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context,
                                 final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context,
                                 final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true to swapAdapter makes RecyclerView remove and recycle its current item views
        // while setting the adapter to null.
        swapAdapter(null, true);
    }
}
