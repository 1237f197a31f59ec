/*
 * Keeps editor and download state shared across screens as static fields, so every caller reads
 * and writes the same values for the life of the process. It holds screen size, a video-mode flag,
 * the chosen list, bundle and edit positions, and maps keyed by Integer positions that hold file
 * and zip lists. It also holds the tag lists for downloads in progress, the pending request calls
 * kept so they can be cancelled, and a single listener told when filter data completes. Getters
 * hand out the live collections, so mutations made through them are seen by all other callers.
 * reset and resetEditPosition restore two separate groups of defaults.
 */
package com.dorreto.component;

import co.obtetro.gpcommonlibrary.StickerItem;

import com.dorreto.adapter.HorizontalFontViewHolder;
import com.dorreto.adapter.HorizontalViewHolder;
import com.dorreto.api.IFontBundle;
import com.dorreto.utils.SpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance state; all members are static, so there is one copy of each value per process.
 */
public class RecordPosition  {
    private static int mWidth;
    private static int mHeight;
    private static boolean isVideoMode;
    //存放插图
    private static HashMap<Integer,ArrayList<File>> IDowningStickerFileMapPositon = new HashMap<>();
    //存放已下载j文件
    private static HashMap<Integer,ArrayList<File>> IDownLoadFilesMapPosition = new HashMap<>();
    //将正在下载的文件放在相应的map
    private static HashMap<Integer,ArrayList<File>> IDowningFileMapPositon = new HashMap<>();
    //存放插图下文件的位置以及相应的下载文件信息
    private static HashMap<Integer,ArrayList<File>> IStickerDownLoadFilesMapPosition = new HashMap<>();
    //存放下载下来的zip包
    private static HashMap<Integer,ArrayList<HorizontalFontViewHolder.IDownLoadFontZip>> IDownLoadZipMapPosition = new HashMap<>();
    //将插图下的所有东西进行存放
    private static HashMap<Integer,ArrayList<HorizontalViewHolder.IDownLoadFontZip>> IStickerDownLoadZipMapPosition = new HashMap<>();
    /**
     * Same key and value types as IStickerDownLoadZipMapPosition but a separate map; the two are
     * read and replaced independently.
     */
    private static HashMap<Integer,ArrayList<HorizontalViewHolder.IDownLoadFontZip>> IDownLoadZipStickerMapPosition = new HashMap<>();
    //适配器内字体的位置便与特定对比，提取相应的内容
    private static HashMap<Integer,Integer> IFontStylePositionMapNum = new HashMap<>();
    /**
     * Integer-to-Integer map with the same shape as IFontStylePositionMapNum, kept apart from it
     * and exposed through its own getter and setter.
     */
    private static HashMap<Integer,Integer> IStickerStylePositionMapNum = new HashMap<>();
    //字体包名所对应的是哪种类型的字体
    private static int iFontTypeNum = 0;
    //将所有的call请求进行存放，用于取消
    private static List<RequestCall> callList = new ArrayList<>();
    //将正在下载的字体标志放至集合，用于判断是否可以下载，以及通知栏消息颜色变化
    private static List<String> downloadPos = new ArrayList<>();
    /**
     * Sticker counterpart of downloadPos: filled by setStickerDownloadPos, emptied one entry at a
     * time by removeStickerDownload or all at once by removeAllRes.
     */
    private static List<String> stickerDownloadPos = new ArrayList<>();
    //存放用户下载字体的子集
    private static List<String> fongPkgNameList = new ArrayList<>();

    public static int getmWidth() {
        return mWidth;
    }

    public static void setmWidth(int mWidth) {
        RecordPosition.mWidth = mWidth;
    }

    public static int getmHeight() {
        return mHeight;
    }

    public static void setmHeight(int mHeight) {
        RecordPosition.mHeight = mHeight;
    }

    public static boolean isIsVideoMode() {
        return isVideoMode;
    }

    public static void setIsVideoMode(boolean isVideoMode) {
        RecordPosition.isVideoMode = isVideoMode;
    }

    /**
     * Returns the shared map itself, not a copy, so puts and removes by the caller change what
     * every other caller sees.
     */
    public static HashMap<Integer, ArrayList<File>> getIDowningStickerFileMapPositon() {
        return IDowningStickerFileMapPositon;
    }

    /**
     * Replaces the whole map reference, so a map obtained earlier from the getter no longer
     * reflects this field.
     */
    public static void setIDowningStickerFileMapPositon(HashMap<Integer, ArrayList<File>> IDowningStickerFileMapPositon) {
        RecordPosition.IDowningStickerFileMapPositon = IDowningStickerFileMapPositon;
    }

    public static HashMap<Integer, ArrayList<File>> getIStickerDownLoadFilesMapPosition() {
        return IStickerDownLoadFilesMapPosition;
    }

    public static void setIStickerDownLoadFilesMapPosition(HashMap<Integer, ArrayList<File>> IStickerDownLoadFilesMapPosition) {
        RecordPosition.IStickerDownLoadFilesMapPosition = IStickerDownLoadFilesMapPosition;
    }

    public static HashMap<Integer, ArrayList<HorizontalViewHolder.IDownLoadFontZip>> getIStickerDownLoadZipMapPosition() {
        return IStickerDownLoadZipMapPosition;
    }

    public static void setIStickerDownLoadZipMapPosition(HashMap<Integer, ArrayList<HorizontalViewHolder.IDownLoadFontZip>> IStickerDownLoadZipMapPosition) {
        RecordPosition.IStickerDownLoadZipMapPosition = IStickerDownLoadZipMapPosition;
    }

    public static HashMap<Integer, ArrayList<HorizontalViewHolder.IDownLoadFontZip>> getIDownLoadZipStickerMapPosition() {
        return IDownLoadZipStickerMapPosition;
    }

    public static void setIDownLoadZipStickerMapPosition(HashMap<Integer, ArrayList<HorizontalViewHolder.IDownLoadFontZip>> IDownLoadZipStickerMapPosition) {
        RecordPosition.IDownLoadZipStickerMapPosition = IDownLoadZipStickerMapPosition;
    }

    public static HashMap<Integer, Integer> getIStickerStylePositionMapNum() {
        return IStickerStylePositionMapNum;
    }

    public static void setIStickerStylePositionMapNum(HashMap<Integer, Integer> IStickerStylePositionMapNum) {
        RecordPosition.IStickerStylePositionMapNum = IStickerStylePositionMapNum;
    }

    /**
     * Clears the cached name list, refills it with each bundle's getFontBundleName in list order,
     * then saves it under "userFontSequence". For bundles A then B the saved list is [A, B]. An
     * empty list saves an empty sequence; a null list throws after the old names are already
     * cleared.
     */
    public static void setFongPkgNameList(List<IFontBundle> list) {
        fongPkgNameList.clear();
        for (int i = 0 ; i < list.size() ; i++){
            fongPkgNameList.add(list.get(i).getFontBundleName());
        }
        SpUtils.putList(CustomApplication.getInstance(),"userFontSequence",fongPkgNameList);
    }

    //底池列表中选取的列表pos，默认为10
    public static int position = 10;
    /**
     * Starts at 10 like position, and reset puts both back to 10.
     */
    public static int fontPosition = 10;
    public static boolean isEqual;
    public static boolean isStickerEqual;
    /**
     * filterPosition and filter start at -1, and resetEditPosition restores that value.
     */
    public static int filterPosition = -1;
    public static int filter = -1;
    private static int currentFont = 0;
    private static int downloadPosition = 0;
    private static int downloadStickerPosition = 0;
    private static boolean downloadStart = false;
    /**
     * Set to true only by setFilterComplete; no member of this class sets it back to false.
     */
    private static boolean filterDataComplete = false;
    private static boolean isItemCanMove = false;
    private static boolean isReEdit = false;
    /**
     * Holds one listener at a time; a new registration replaces the old one.
     */
    private static onDataComplete mListener;
    private static int parentPosition = 0;

    public static void setPosition(int position) {
        RecordPosition.position = position;
    }

    public static int getPosition() {
        return position;
    }

    public static void setFontPosition(int fontPosition){
        RecordPosition.fontPosition = fontPosition;
    }

    public static int getFontPosition() {
        return fontPosition;
    }

    public static void setIsEqual(boolean isEqual) {
        RecordPosition.isEqual = isEqual;
    }

    public static void setCurrentFont(int currentFont){
        RecordPosition.currentFont = currentFont;
    }

    public static int getCurrentFont(){
        return currentFont;
    }

    /**
     * Restores only position and fontPosition to 10. Edit positions, filter values and bundle
     * positions are left alone; resetEditPosition covers part of those.
     */
    public static void reset(){
        position = 10;
        fontPosition = 10;
    }

    public static boolean getIsEqual(){
        return isEqual;
    }

    public static void setStickerIsEqual(boolean isStickerEqual){
        RecordPosition.isStickerEqual = isStickerEqual;
    }

    public static boolean getStickerIsEqual(){
        return isStickerEqual;
    }

    public static void setFilterPosition(int filterPosition) {
        RecordPosition.filterPosition = filterPosition;
    }

    public static int getFilterPosition() {
        return filterPosition;
    }

    public static void setFilter(int filter) {
        RecordPosition.filter = filter;
    }

    public static int getFilter() {
        return filter;
    }

    /**
     * Writes the TTFPosition field declared further down, which is legal because static fields are
     * reached from method bodies regardless of declaration order.
     */
    public static void setTTFPosition(int ttfPosition) {
        TTFPosition = ttfPosition;
    }

    public static void setStickerPosition(int stickerPosition) {

        RecordPosition.stickerPosition = stickerPosition;
    }

    public static void setTextPosition(int textPosition) {
        RecordPosition.textPosition = textPosition;
    }

    public static int getTextPosition(){
        return textPosition;
    }

    public static int getStickerPosition(){
        return stickerPosition;
    }

    public static int getTTFPosition(){
        return TTFPosition;
    }

    /**
     * Zeroes the three edit positions and returns both filter values to -1, matching their initial
     * values. Bundle positions, position and fontPosition are left unchanged.
     */
    public static void resetEditPosition(){
        TTFPosition = 0;
        stickerPosition = 0;
        textPosition = 0;
        filterPosition = -1;
        filter = -1;
    }

    public static int  TTFPosition = 0;
    public static int  stickerPosition = 0;
    public static int  textPosition = 0;

    //当前编辑字体模板位置
    public static int textBundlePosition;
    //当前插图模板位置
    public static int stickerBundlePosition;
    //当前滤镜模板位置
    public static int filterBundlePosition;

    /**
     * Stores into textBundlePosition; getFontBundlePosition reads the same field, so font and text
     * bundle position are one value.
     */
    public static void setFontBundlePosition(int bundlePosition){
        textBundlePosition = bundlePosition;
    }

    public static void setStickerBundlePosition(int bundlePosition){
        stickerBundlePosition = bundlePosition;
    }

    public static int getStickerBundlePosition(){
        return stickerBundlePosition;
    }

    public static int getFontBundlePosition(){
        return textBundlePosition;
    }

    /**
     * Null until setStickerType is called.
     */
    public static StickerItem.StickerType stickerType;

    public static void setStickerType(StickerItem.StickerType type){
        stickerType = type;
    }

    public static StickerItem.StickerType getStickerType(){
        return stickerType;
    }

    /**
     * Sets the flag before notifying, so a listener that calls getDataComplete inside the callback
     * already sees true. If no listener is registered yet, nothing is sent, and registering later
     * does not replay the event, so a late listener must poll getDataComplete.
     */
    public static void setFilterComplete(){
        filterDataComplete = true;
        if (mListener != null)
            mListener.setOnDataComplete(true);
    }

    private static StickerItem stickerItem;

    public static void setStickerItem(StickerItem item){
        stickerItem = item;
    }

    public static StickerItem getStickerItem(){
        return stickerItem;
    }

    private static String textContent;

    public static void setTextContent(String text){
        textContent = text;
    }

    /**
     * Returns textContent, which is null until setTextContent runs.
     */
    public static String getTextContext(){
        return textContent;
    }

    public static void setFilterBundlePosition(int filterBundlePosition){
        RecordPosition.filterBundlePosition = filterBundlePosition;
    }

    public static int getFilterBundlePosition(){
        return filterBundlePosition;
    }

    public static void setParentPosition(int parentPosition){
        RecordPosition.parentPosition = parentPosition;
    }

    public static int getParentPosition(){
        return parentPosition;
    }

    /**
     * Only setFilterComplete invokes this, and it always passes true.
     */
    public interface onDataComplete{
        void setOnDataComplete(boolean isComplete);
    }

    /**
     * Passing null stops notifications from setFilterComplete.
     */
    public static void setonDataCompleteListener(onDataComplete listener){
        mListener = listener;
    }

    public static boolean getDataComplete(){
        return filterDataComplete;
    }

    public static void setDownloadPosition(int pos){
        downloadPosition = pos;
    }

    public static void setStickerDownloadPosition(int pos){
        downloadStickerPosition = pos;
    }

    public static int getDownloadPosition(){
        return downloadPosition;
    }

    public static int getStickerDownloadPosition(){
        return downloadStickerPosition;
    }

    /**
     * Returns the live tag list, so callers can check whether a tag is already downloading without
     * a copy.
     */
    public static List<String> getDownloadPos() {
        return downloadPos;
    }

    public static List<String> getStickerDownloadPos() {
        return stickerDownloadPos;
    }

    /**
     * Appends without checking for duplicates. A tag added twice is stored twice, and
     * removeDownload uses List.remove(Object), which drops only the first match, so it needs two
     * removals.
     */
    public static void setDownloadPos(String pos) {
        downloadPos.add(pos);
    }

    public static void setStickerDownloadPos(String pos) {
        stickerDownloadPos.add(pos);
    }

    /**
     * Calls stay in the list until remove is called with the same call; removeAllRes does not
     * clear this list.
     */
    public static void setRequestCall(RequestCall call){
        callList.add(call);
    }

    public static void resetDownload(){
        downloadStart = false;
    }

    public static void removeDownload(String pos){
        downloadPos.remove(pos);
    }

    /**
     * Clears both download-tag lists. The request-call list, the file and zip maps and
     * downloadStart are left untouched.
     */
    public static void removeAllRes(){
        downloadPos.clear();
        stickerDownloadPos.clear();
    }

    public static void removeStickerDownload(String pos){
        stickerDownloadPos.remove(pos);
    }

    public static void remove(RequestCall call){
        callList.remove(call);
    }

    /**
     * Returns the live list of stored calls, so a caller can go through it and cancel each one.
     */
    public static List<RequestCall> getRquestCall(){
        return callList;
    }

    public static HashMap<Integer, Integer> getIFontStylePositionMapNum() {
        return IFontStylePositionMapNum;
    }

    public static void setIFontStylePositionMapNum(HashMap<Integer, Integer> IFontStylePositionMapNum) {
        RecordPosition.IFontStylePositionMapNum = IFontStylePositionMapNum;
    }

    public static HashMap<Integer, ArrayList<HorizontalFontViewHolder.IDownLoadFontZip>> getIDownLoadZipMapPosition() {
        return IDownLoadZipMapPosition;
    }

    public static void setIDownLoadZipMapPosition(HashMap<Integer, ArrayList<HorizontalFontViewHolder.IDownLoadFontZip>> IDownLoadZipMapPosition) {
        RecordPosition.IDownLoadZipMapPosition = IDownLoadZipMapPosition;
    }

    public static HashMap<Integer, ArrayList<File>> getIDownLoadFilesMapPosition() {
        return IDownLoadFilesMapPosition;
    }

    public static void setIDownLoadFilesMapPosition(HashMap<Integer, ArrayList<File>> IDownLoadFilesMapPosition) {
        RecordPosition.IDownLoadFilesMapPosition = IDownLoadFilesMapPosition;
    }

    public static HashMap<Integer, ArrayList<File>> getIDowningFileMapPositon() {
        return IDowningFileMapPositon;
    }

    public static void setIDowningFileMapPositon(HashMap<Integer, ArrayList<File>> IDowningFileMapPositon) {
        RecordPosition.IDowningFileMapPositon = IDowningFileMapPositon;
    }

    public static void setIsCanMove(boolean isCanMove){
        isItemCanMove = isCanMove;
    }

    public static boolean getIsCanMove(){
        return isItemCanMove;
    }

    public static void setIsReEdit(boolean reEdit) {
        isReEdit = reEdit;
    }

    public static boolean getIsReEdit() {
        return isReEdit;
    }
}
