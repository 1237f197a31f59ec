/*
 * Pack metadata: an implementation supplies only the pack's name.
 */
package com.dorreto.api;

/**
 * A font pack as RecordPosition.setFongPkgNameList reads it: its bundle name.
 */
public interface IFontBundle {
    String getFontBundleName();
}
