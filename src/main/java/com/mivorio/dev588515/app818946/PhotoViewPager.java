package com.mivorio.dev588515.app818946;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewers' pager. The viewers clear previousPageView when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    public View previousPageView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
