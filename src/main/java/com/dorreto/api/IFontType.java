/*
 * Holds one ready Typeface, which PTResLoadUtils builds from the system faces or from font files
 * in assets.
 */
package com.dorreto.api;

import android.graphics.Typeface;

/**
 * One font of a font pack: the typeface loaded from its file in assets.
 */
public class IFontType {
    private Typeface mTypeface;

    public IFontType(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }
}
