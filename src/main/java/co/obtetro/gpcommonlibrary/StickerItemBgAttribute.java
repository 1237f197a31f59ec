/*
 * Holds the paint settings for a TTF sticker item as a plain mutable bean: a type that chooses
 * between font and pattern painting, plus a font colour, a font alpha and a pattern colour.
 * Nothing here applies them; a reader takes the values that match the type.
 */
package co.obtetro.gpcommonlibrary;

import android.graphics.Color;

/** How a TTF item is painted: its font colour and alpha, or a pattern colour. */
public class StickerItemBgAttribute {
    public enum StickerItemBgAttributeType {
        STICKER_ATR_TYPE_FONT, STICKER_ATR_TYPE_PATTERN
    }

    /**
     * Defaults to font painting, so a fresh instance means an opaque white font.
     */
    private StickerItemBgAttributeType stickerItemBgAttributeType = StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT;
    private int stickerFontColor = Color.WHITE;
    /**
     * Kept apart from the font colour, so switching the type loses neither value.
     */
    private int stikcerPatternColor = Color.WHITE;
    /**
     * Starts fully opaque at 255; the setter stores any int without clamping it.
     */
    private int stickerFontAlpha = 255;

    public StickerItemBgAttributeType getStickerItemBgAttributeType() {
        return stickerItemBgAttributeType;
    }

    public void setStickerItemBgAttributeType(StickerItemBgAttributeType stickerItemBgAttributeType) {
        this.stickerItemBgAttributeType = stickerItemBgAttributeType;
    }

    public int getStickerFontColor() {
        return stickerFontColor;
    }

    public void setStickerFontColor(int stickerFontColor) {
        this.stickerFontColor = stickerFontColor;
    }

    public void setStikcerPatternColor(int stikcerPatternColor) {
        this.stikcerPatternColor = stikcerPatternColor;
    }

    public int getStikcerPatternColor() {
        return stikcerPatternColor;
    }

    public int getStickerFontAlpha() {
        return stickerFontAlpha;
    }

    public void setStickerFontAlpha(int stickerFontAlpha) {
        this.stickerFontAlpha = stickerFontAlpha;
    }
}
