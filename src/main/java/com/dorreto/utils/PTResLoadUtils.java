/*
 * Builds the editor's fonts and sticker packs from bundled assets and drawables, and unlocks each
 * paid pack through a boolean preference that buyItem sets. getEditorFonts and getEmojiBundles
 * rebuild their lists on every call, so they read the stored ownership each time. The colours and
 * gradients are fixed lists.
 */
package com.dorreto.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.dorreto.R;
import com.dorreto.api.IEmojiBundle;
import com.dorreto.api.IEmojiType;
import com.dorreto.api.IFontType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's bundled resources: the packs' fonts and stickers, the colours and gradients.
 */
public class PTResLoadUtils {

    public static List<IFontType> getFontPaidWrite1(Context context) {
        // Each call reads the asset files again and makes new Typeface objects; a missing asset
        // makes createFromAsset throw.
        return loadFonts(context, "fonts/write1_1.ttf", "fonts/write1_2.ttf");
    }

    public static List<IFontType> getFontPaidWrite2(Context context) {
        return loadFonts(context, "fonts/write2_1.ttf", "fonts/write2_2.ttf");
    }

    public static List<IFontType> getFontHollow(Context context) {
        return loadFonts(context, "fonts/hollow_1.ttf", "fonts/hollow_2.ttf");
    }

    public static List<IFontType> getFontDecorative(Context context) {
        return loadFonts(context, "fonts/decorative_1.ttf", "fonts/decorative_2.ttf");
    }

    public static List<IEmojiType> getStickerLove(Context context) {
        // Image stickers hold only drawable ids; nothing is decoded here.
        return loadImages(R.drawable.sticker_love_1, R.drawable.sticker_love_2, R.drawable.sticker_love_3);
    }

    public static List<IEmojiType> getStickerWords(Context context) {
        // One typeface is shared by all three word stickers. Because it is not null, each becomes
        // a word sticker, which makes this the only bundle whose getIsImage is false.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/decorative_1.ttf");
        List<IEmojiType> list = new ArrayList<>();
        for (int resId : new int[]{R.string.sticker_word_1, R.string.sticker_word_2, R.string.sticker_word_3}) {
            list.add(new IEmojiType(resId, typeface));
        }
        return list;
    }

    public static List<IEmojiType> getStickerParty(Context context) {
        return loadImages(R.drawable.sticker_party_1, R.drawable.sticker_party_2, R.drawable.sticker_party_3);
    }

    public static List<IEmojiType> getStickerOrnaments(Context context) {
        return loadImages(R.drawable.sticker_ornaments_1, R.drawable.sticker_ornaments_2, R.drawable.sticker_ornaments_3);
    }

    public static List<IEmojiType> getStickerOutdoor(Context context) {
        return loadImages(R.drawable.sticker_outdoor_1, R.drawable.sticker_outdoor_2, R.drawable.sticker_outdoor_3);
    }

    /**
     * Returns raw drawable ids rather than IEmojiType; getEmojiBundles wraps them as image
     * stickers.
     */
    public static List<Integer> getHalloweenStickerType2() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.sticker_halloween_1);
        list.add(R.drawable.sticker_halloween_2);
        list.add(R.drawable.sticker_halloween_3);
        return list;
    }

    /** The colour strip's colours; the gradients of getShader() follow them. */
    public static List<String> getColorList() {
        // Sixteen #RRGGBB strings. Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList("#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
                "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548");
    }

    /** The colour strip's gradients (drawables), drawn into text as a shader. */
    public static List<Integer> getShader() {
        return Arrays.asList(R.drawable.pt_font_shader_1, R.drawable.pt_font_shader_2, R.drawable.pt_font_shader_3,
                R.drawable.pt_font_shader_4);
    }

    public static List<IFontType> getFontFree() {
        List<IFontType> list = new ArrayList<>();
        // System faces need no assets or context, so this first category is always available.
        for (Typeface typeface : new Typeface[]{Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD}) {
            list.add(new IFontType(typeface));
        }
        return list;
    }

    /** The editor's font categories: the free fonts, then each font pack that is owned. */
    public static List<List<IFontType>> getEditorFonts(Context context) {
        // pt_full_support unlocks every pack. Each key is read with false as the default, so an
        // absent key counts as not owned.
        boolean all = SpUtils.getBoolean(context, "pt_full_support", false);
        List<List<IFontType>> fonts = new ArrayList<>();
        // Categories are positional: owning only pt_font_line gives [free, hollow], so the hollow
        // fonts sit at index 1, not 3, and stored category indices shift when ownership changes.
        fonts.add(getFontFree());
        if (all || SpUtils.getBoolean(context, "pt_font_write1", false)) {
            fonts.add(getFontPaidWrite1(context));
        }
        if (all || SpUtils.getBoolean(context, "pt_font_write2", false)) {
            fonts.add(getFontPaidWrite2(context));
        }
        // The key pt_font_line unlocks the hollow fonts and pt_font_special the decorative ones;
        // keys and loaders are paired only here.
        if (all || SpUtils.getBoolean(context, "pt_font_line", false)) {
            fonts.add(getFontHollow(context));
        }
        if (all || SpUtils.getBoolean(context, "pt_font_special", false)) {
            fonts.add(getFontDecorative(context));
        }
        return fonts;
    }

    /** The editor's sticker bundles: the free one, then each sticker pack that is owned. */
    public static List<IEmojiBundle> getEmojiBundles(Context context) {
        boolean all = SpUtils.getBoolean(context, "pt_full_support", false);
        List<IEmojiBundle> bundles = new ArrayList<>();
        // The free bundle is always first and owned packs follow in this fixed order, so bundle
        // positions shift with ownership just as font categories do.
        bundles.add(new IEmojiBundle(loadImages(R.drawable.sticker_free_1, R.drawable.sticker_free_2, R.drawable.sticker_free_3)));
        if (all || SpUtils.getBoolean(context, "pt_sticker_love", false)) {
            bundles.add(new IEmojiBundle(getStickerLove(context)));
        }
        if (all || SpUtils.getBoolean(context, "pt_sticker_quote", false)) {
            bundles.add(new IEmojiBundle(getStickerWords(context)));
        }
        if (all || SpUtils.getBoolean(context, "pt_sticker_party", false)) {
            bundles.add(new IEmojiBundle(getStickerParty(context)));
        }
        // Keys are matched exactly as written, so buyItem must be given exactly these strings.
        if (all || SpUtils.getBoolean(context, "pt_sticker_ornamments", false)) {
            bundles.add(new IEmojiBundle(getStickerOrnaments(context)));
        }
        if (all || SpUtils.getBoolean(context, "pt_sticker_outdoor", false)) {
            bundles.add(new IEmojiBundle(getStickerOutdoor(context)));
        }
        if (all || SpUtils.getBoolean(context, "pt_sticker_hallowee_2016", false)) {
            List<IEmojiType> halloween = new ArrayList<>();
            for (int resId : getHalloweenStickerType2()) {
                halloween.add(new IEmojiType(resId));
            }
            bundles.add(new IEmojiBundle(halloween));
        }
        return bundles;
    }

    /** Records the pack (its product id is its preference key) as owned. */
    public static void buyItem(String key, Context context) {
        // Only ever writes true; nothing here takes ownership away.
        SpUtils.putBoolean(context, key, true);
    }

    /**
     * Typefaces follow the order of paths, so a font's index in its category is its position in
     * the argument list.
     */
    private static List<IFontType> loadFonts(Context context, String... paths) {
        List<IFontType> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new IFontType(Typeface.createFromAsset(context.getAssets(), path)));
        }
        return list;
    }

    /**
     * Returns a new list on each call, so callers may change it without affecting later loads.
     */
    private static List<IEmojiType> loadImages(int... resIds) {
        List<IEmojiType> list = new ArrayList<>();
        for (int resId : resIds) {
            list.add(new IEmojiType(resId));
        }
        return list;
    }
}
