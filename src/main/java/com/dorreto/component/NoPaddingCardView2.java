/*
 * A CardView that keeps its shadow inside compat padding and shifts its margins outward by that
 * shadow inset, so the card face sits where the margins place it. onMeasure also forces its width
 * to follow its height times mWidthHeightScale.
 */
package com.dorreto.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class NoPaddingCardView2 extends CardView {
    private float mWidthHeightScale = 1.0F;

    public NoPaddingCardView2(Context context) {
        super(context);
        this.init();
    }

    public NoPaddingCardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public NoPaddingCardView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Compat padding makes the shadow space count as padding on every API level, and turning off
     * corner-overlap prevention keeps the content from being inset any further.
     */
    private void init() {
        this.setPreventCornerOverlap(false);
        this.setUseCompatPadding(true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) params;
            // Each margin shrinks by the padding beyond the content padding, which is the shadow
            // inset. For example, a bottom padding of 12 with a content padding of 4 reduces the
            // bottom margin by 8. The params object is changed in place, so passing the same
            // object again subtracts the inset again.
            lp.bottomMargin -= this.getPaddingBottom() - this.getContentPaddingBottom();
            lp.leftMargin -= this.getPaddingLeft() - this.getContentPaddingLeft();
            lp.rightMargin -= this.getPaddingRight() - this.getContentPaddingRight();
            lp.topMargin -= this.getPaddingTop() - this.getContentPaddingTop();
        }

        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && height > 0) {
            float scale = this.mWidthHeightScale;
            float ratio = (float) width / (float) height;
            if (scale > 0.0F && ratio != scale) {
                // For example, a height of 200 with a scale of 1.5 gives round(301) = 301; the +1
                // adds one pixel. The float comparison is exact, so almost any ratio takes this
                // branch.
                width = Math.round((float) height * this.mWidthHeightScale + 1.0F);
            }

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // The width mode is kept, and the height spec passes through untouched.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode), heightMeasureSpec);
        } else {
            // When either size is zero, such as under an unspecified spec, measuring falls back to
            // the normal CardView path.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * The value only applies at the next measure, because nothing here requests a layout; zero or
     * a negative value turns the forcing off.
     */
    public void setWidthHeightScale(float mWidthHeightScale) {
        this.mWidthHeightScale = mWidthHeightScale;
    }
}
