/*
 * Immutable row data: pathName is a folder path whose last segment the adapter shows as the name,
 * firstImagePath is the cover that Glide loads, and fileCount is shown as text.
 */
package com.dorreto.model;

/** One row of the album popup: a folder (or the "latest" entry), its image count and cover. */
public class PhotoAlbumLVItem {
    private String pathName;
    private int fileCount;
    private String firstImagePath;

    public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
        this.pathName = pathName;
        this.fileCount = fileCount;
        this.firstImagePath = firstImagePath;
    }

    public String getPathName() {
        return pathName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }
}
