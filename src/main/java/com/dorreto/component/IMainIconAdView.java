/*
 * An empty FrameLayout subclass whose constructors chain to the three-argument one, passing null
 * attributes and a zero default style, so it acts as a plain FrameLayout from code or XML.
 */
package com.dorreto.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IMainIconAdView extends FrameLayout {
    public IMainIconAdView(@NonNull Context context) {
        this(context, null);
    }

    public IMainIconAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMainIconAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
