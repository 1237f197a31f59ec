/*
 * Both indices start at 0, the first font of the first category. The category index is a position
 * in the list from PTResLoadUtils.getEditorFonts, and that list's length depends on which packs
 * are owned.
 */
package com.dorreto.api;

/**
 * The font chosen in the editor's font panel: its category (pack) and its index in that category.
 */
public class ISelectedFontType {
    private int mSelectedFontCategoryIndex;
    private int mSelectedFontTypeIndex;

    public int getSelectedFontCategoryIndex() {
        return mSelectedFontCategoryIndex;
    }

    public void setSelectedFontCategoryIndex(int selectedFontCategoryIndex) {
        mSelectedFontCategoryIndex = selectedFontCategoryIndex;
    }

    public int getSelectedFontTypeIndex() {
        return mSelectedFontTypeIndex;
    }

    public void setSelectedFontTypeIndex(int selectedFontTypeIndex) {
        mSelectedFontTypeIndex = selectedFontTypeIndex;
    }
}
