package com.mivorio.dev588515.app818946;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * RecyclerView GridLayoutManager which will dynamically attempt to adjust spans
 * based on column widths.
 *
 */
@SuppressWarnings("unchecked")
public class ColumnGridLayoutManager
        extends GridLayoutManager {

    protected int requestedSpanCount;
    /**
     * Weak so that the manager never keeps a RecyclerView alive. It is reset on detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference(null);

    public ColumnGridLayoutManager(final Context context,
                                   final int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<>(view);
        // The computed span bypasses setSpanCount, so requestedSpanCount keeps the caller's span.
        super.setSpanCount(calculateSpanCount(this.requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view,
                                     final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        this.requestedSpanCount = spanCount;
    }

    protected final int calculateSpanCount(final int oldSpanCount) {
        final RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return oldSpanCount;
        }

        // on tablets, pick the span count whose column width is closest to the
        // screen width divided by the requested span count
        final int newSpan;
        final int recyclerViewWidth = recyclerView.getWidth();
        final Context context = recyclerView.getContext();

        // Width is 0 before the first layout. The listener repeats the calculation once sizes
        // exist.
        if (recyclerViewWidth == 0) {
            // dimensions not set yet; should wait for completion and then update
            final ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            newSpan = oldSpanCount;
        } else if (DisplayUtils.isTablet(context)) {
            // determine target column width based on screen width
            final int screenTargetColumnWidth = DisplayUtils.getScreenWidth(context) / oldSpanCount;

            int smallestColumn = oldSpanCount;
            int columnWidthDiff = Integer.MAX_VALUE;
            int previousDiff = Integer.MAX_VALUE;
            // Tries at most 9 spans, N through N+8.
            final int spanRange = 9;
            int spanOffset;

            // iterate over N to N+X (X = span range), where N is requested span, and
            // keep the span whose column width is closest to the target. stop once
            // the difference grows compared to the previous option.
            for (spanOffset = 0; spanOffset < spanRange; ++ spanOffset) {
                final int spanOption = oldSpanCount + spanOffset;
                final int spanOptionColumnWidth = recyclerViewWidth / spanOption;
                final int diff = Math.abs(spanOptionColumnWidth - screenTargetColumnWidth);

                // Strict < keeps the smaller span on ties. Example: screen 1200, N=4, target 300.
                // With recyclerViewWidth 1000, span 4 gives diff 50 and span 5 gives diff 100, so
                // the loop stops and picks 4.
                if (diff < columnWidthDiff) {
                    // store smaller options
                    smallestColumn = spanOption;
                    columnWidthDiff = diff;
                } else if (diff > previousDiff) {
                    // exceeding previous option; we should break and return known best
                    // choices.
                    break;
                }
                previousDiff = diff;
            }

            newSpan = smallestColumn;
        } else {
            newSpan = oldSpanCount;
        }

        return newSpan;
    }

    // global layout event handler to fire when recycler views dimensions are
    // available
    protected final class SpanCountUpdater
            implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Runs once. It removes itself first so the relayout caused by setSpanCount does not call
         * it again. If width is still 0, calculateSpanCount registers a new listener.
         */
        @Override
        public final void onGlobalLayout() {
            // remove the global listener
            final View view = this.recyclerView;
            // removeOnGlobalLayoutListener exists only from API 16. Older versions use the
            // deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(requestedSpanCount));
        }
    }
}
