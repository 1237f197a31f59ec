/*
 * A plain FrameLayout subclass that adds nothing but the three standard view constructors, so it
 * can be created from code or inflated from layout XML with attributes and a default style.
 */
package com.dorreto.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NativeBannerAdView extends FrameLayout {
    public NativeBannerAdView(@NonNull Context context) {
        super(context);
    }

    public NativeBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
