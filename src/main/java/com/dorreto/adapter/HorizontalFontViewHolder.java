/*
 * An empty class with no fields and no behaviour.
 */
package com.dorreto.adapter;

/**
 * Only the nested download type that RecordPosition names for its font zip map.
 */
public class HorizontalFontViewHolder {

    public static class IDownLoadFontZip {
    }
}
