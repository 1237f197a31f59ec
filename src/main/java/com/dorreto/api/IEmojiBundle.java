/*
 * Holds one pack's stickers. Whether the pack is image or word stickers is read from its first
 * sticker only, so one list must not mix the two kinds.
 */
package com.dorreto.api;

import java.util.List;

/**
 * A sticker bundle of the editor's sticker panel: its stickers, all images or all words.
 */
public class IEmojiBundle {
    private List<IEmojiType> mEmojiTypeList;
    private int mOnlinePosition = -1;
    private String mStickerBundleIcon;

    public IEmojiBundle(List<IEmojiType> emojiTypeList) {
        mEmojiTypeList = emojiTypeList;
    }

    public List<IEmojiType> getEmojiTypeList() {
        return mEmojiTypeList;
    }

    /** -1 for a bundle shipped with the app. */
    public int getOnlinePosition() {
        return mOnlinePosition;
    }

    /**
     * An empty list makes this throw IndexOutOfBoundsException.
     */
    public boolean getIsImage() {
        return mEmojiTypeList.get(0).isImage();
    }

    public String getStickerBundleIcon() {
        return mStickerBundleIcon;
    }
}
