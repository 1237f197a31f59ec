/*
 * The kind is carried by the typeface alone: a null typeface means an image, so the word
 * constructor given null yields an image sticker.
 */
package com.dorreto.api;

import android.graphics.Typeface;

/**
 * One sticker of a sticker pack: a drawable, or a word (a string resource) drawn in a typeface.
 */
public class IEmojiType {
    /**
     * Holds a drawable id for image stickers and a string id for word stickers.
     */
    private int mEmojiResId;
    private Typeface mTypeFace;

    /** An image sticker. */
    public IEmojiType(int drawableResId) {
        mEmojiResId = drawableResId;
    }

    /** A word sticker. */
    public IEmojiType(int stringResId, Typeface typeFace) {
        mEmojiResId = stringResId;
        mTypeFace = typeFace;
    }

    public int getEmojiResId() {
        return mEmojiResId;
    }

    public Typeface getTypeFace() {
        return mTypeFace;
    }

    public boolean isImage() {
        return mTypeFace == null;
    }
}
