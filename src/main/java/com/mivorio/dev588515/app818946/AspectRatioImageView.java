package com.mivorio.dev588515.app818946;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView whose measurements can lock to the aspect ratio of the image.
 *
 */
public class AspectRatioImageView
    extends ImageView {

    private final boolean widthLocked;
    private final boolean heightLocked;
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(final Context context,
                                final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(final Context context,
                                final AttributeSet attrs,
                                final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectLock is a bit mask: 0x01 locks width to the image ratio and 0x02 locks height. A
        // value of 3 sets both, which makes the image fit inside both sizes.
        this.widthLocked = (a.getInt(R.styleable.AspectRatioImageView_aspectLock, 0) & 0x01) == 0x01;
        this.heightLocked = (a.getInt(R.styleable.AspectRatioImageView_aspectLock, 0) & 0x02) == 0x02;

        // A ratio left at 1.0 on both axes turns off the ancestor cap below.
        this.parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // subtract padding
        final int paddingX = getPaddingLeft() + getPaddingRight();
        final int paddingY = getPaddingTop() + getPaddingBottom();

        // measurements
        double w = MeasureSpec.getSize(widthMeasureSpec) - paddingX;
        double h = MeasureSpec.getSize(heightMeasureSpec) - paddingY;

        // only adjust if ratios were modified from 1.0
        if (this.parentViewId != View.NO_ID && (widthRatio != 1.0 || this.heightRatio != 1.0)) {

            // find ancestor that matches the configured id
            View parentView = null;
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof View) {
                    final View vparent = (View)parent;
                    if (vparent.getId() == this.parentViewId) {
                        parentView = vparent;
                        break;
                    }
                }
                parent = parent.getParent();
            }

            // if we found a parent to match
            //   -- min of its width vs. measured width, -1/0 should just return measured
            //   -- min of its height vs. measured height, -1/0 should just return measured
            if (parentView != null) {
                final ViewGroup.LayoutParams parentLp = parentView.getLayoutParams();
                if (parentLp != null) {
                    // A positive layout size is a fixed pixel size. MATCH_PARENT and WRAP_CONTENT
                    // are negative, so they fall back to the ancestor's last measured size.
                    // Example: 1000px at ratio 0.5 with 20px padding gives availW 480.
                    double availW = parentLp.width > 0 ? parentLp.width : parentView.getMeasuredWidth();
                    availW = availW * widthRatio - paddingX;
                    double availH = parentLp.height > 0 ? parentLp.height : parentView.getMeasuredHeight();
                    availH = availH * heightRatio - paddingY;

                    // keep available dimensions within provided constraints
                    if (availW > 0 && w > availW) w = availW;
                    if (availH > 0 && h > availH) h = availH;
                }
            }
        }

        final Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (this.widthLocked && this.heightLocked) {
            final double dw = d.getIntrinsicWidth();
            final double dh = d.getIntrinsicHeight();
            // Drawables with no intrinsic size report -1 and are measured normally.
            if (dw <= 0 || dh <= 0) {
                // invalid dimensions, just let the dimensions pass by
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // choose the minimum of the multiplications to fill in the parent; an UNSPECIFIED axis
            // (a scrolling parent) sets no limit, and with neither the image keeps its own size
            double r = Math.min(Math.abs(w / dw), Math.abs(h / dh));
            if (heightMode == MeasureSpec.UNSPECIFIED)
                r = widthMode == MeasureSpec.UNSPECIFIED ? 1 : Math.abs(w / dw);
            else if (widthMode == MeasureSpec.UNSPECIFIED)
                r = Math.abs(h / dh);
            // Adding .5 before the int cast rounds to the nearest pixel.
            super.onMeasure(MeasureSpec.makeMeasureSpec(paddingX + (int)(dw * r + .5), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(paddingY + (int)(dh * r + .5), MeasureSpec.EXACTLY));
        } else if (this.widthLocked) {
            final double dw = d.getIntrinsicWidth();
            if (dw <= 0) {
                 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                 return;
            }
            else {
                // this will ask the height to fill if possible
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(paddingY + (int)(.5 + w * d.getIntrinsicHeight() / dw),
                        MeasureSpec.EXACTLY);
            }
            // The width spec passes through unchanged, so an ancestor cap on w only affects the
            // derived height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.heightLocked) {
            final double dh = d.getIntrinsicHeight();
            if (dh <= 0 || heightMode == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            else {
                // this will ask the width to fill if possible
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(paddingX + (int)(.5 + h * d.getIntrinsicWidth() / dh),
                        MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
