/*
 * An empty class with no fields and no behaviour.
 */
package com.dorreto.adapter;

/**
 * Only the nested download type that RecordPosition names for its sticker zip maps.
 */
public class HorizontalViewHolder {

    public static class IDownLoadFontZip {
    }
}
