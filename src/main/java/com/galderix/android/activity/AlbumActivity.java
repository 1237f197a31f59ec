/*
 * Shows a grid of image paths, starting with the list ImagePicker returns, and lets the user open
 * one in EditActivity, switch to another folder through a popup list, or take a photo. The popup
 * list is rebuilt on each tap from MediaStore: a first "latest" entry, then one entry per readable
 * parent directory of JPEG/PNG rows, each with an image count and a cover path found by listing
 * that directory. Picking an entry calls setGridViewData, which builds a new adapter and rebinds
 * the item click listener to the same list, so a grid position always maps to the path shown
 * there. Camera capture writes to a fixed makephoto.jpg under PT_FILE_PATH with request code 101,
 * while the permission request uses CODE_FOR_CAMERA and its result handler opens the camera on
 * grant. onResume refills mLatestPic in place so the adapter built on it sees new data.
 */
package com.galderix.android.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreto.activity.EditActivity;
import com.dorreto.adapter.MyGridViewAdapter;
import com.dorreto.adapter.PhotoAlbumLVAdapter;
import com.dorreto.component.ImagePicker;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.model.PhotoAlbumLVItem;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.SpUtils;
import com.dorreto.utils.Utility;
import com.dorreto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

//主界面展示所有图片类型的类
public class AlbumActivity  extends Activity implements View.OnClickListener{
    private ImageView mIvMainCamera;
    private LinearLayout mTvMainImageLl;
    private TextView mTvImageMode;
    private  View mContentView;
    private PopupWindow  mPopWindow;
    private GridView mGridView;
    /**
     * Popup entries; index 0 is the latest-images entry whenever the list is not empty, and the
     * popup click handler relies on that.
     */
    private ArrayList<PhotoAlbumLVItem> mList;
    /**
     * The same list object is kept for the activity's life; onResume clears and refills it rather
     * than replacing it, so an adapter holding this reference shows the refresh.
     */
    private ArrayList<String> mLatestPic;
    private Cursor mCursor;
    private ImagePicker mImagePicker;
    private MyGridViewAdapter mAdapter;
    private ImageView mPtMainArrow;
    private boolean isOpen;
    private String mPackageName;
    /**
     * Cached camera grant; checkCameraPermission refreshes it before onClick reads it.
     */
    private boolean mPermission;
    private PackageManager pm;
    /**
     * Stays false until the first request made without a rationale; the settings dialog is offered
     * only on later such requests.
     */
    private boolean isFirstRequst;
    private ImageView mArrowBack;
    private RelativeLayout mAlbumToolBar;
    List<String> paths = new ArrayList<>();
    /**
     * Request code for the runtime permission, matched in onRequestPermissionsResult; the camera
     * activity itself uses 101.
     */
    public static final int CODE_FOR_CAMERA=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        SpUtils.getBoolean(AlbumActivity.this,"isOpen",false);
        mPackageName = getPackageName();
        pm = this.getPackageManager();
        mPermission = (pm.checkPermission(Manifest.permission.CAMERA, mPackageName) == PackageManager.PERMISSION_GRANTED);
        // initViews must run before initPopupWindow, because setGridViewData needs mGridView to be
        // found already.
        initViews();
        initPopupWindow();
    }
    private void initPopupWindow() {

        mContentView=LayoutInflater.from(AlbumActivity.this).inflate(R.layout.popuplayout,null);
        mPopWindow=new PopupWindow(mContentView);
        // mImagePicker and mAdapter are set here during onCreate, which always precedes onResume,
        // where both are used.
        mImagePicker = new ImagePicker();
        //默认展示的最近照片
        mLatestPic = mImagePicker.getImageClassification(AlbumActivity.this);
        setGridViewData(mLatestPic);
    }

    private void initViews() {
        mTvImageMode = findViewById(R.id.tv_main_image_mode);
        mPtMainArrow = findViewById(R.id.pt_main_arrow);
        mIvMainCamera = findViewById(R.id.iv_main_camera);
        mTvMainImageLl = findViewById(R.id.tv_main_image_mode_ll);
        mGridView= findViewById(R.id.gridview);
        mArrowBack= findViewById(R.id.album_arrow_back);
        mAlbumToolBar= findViewById(R.id.album_toolbar);
        mIvMainCamera.setOnClickListener(this);
        mTvMainImageLl.setOnClickListener(this);
        mArrowBack.setOnClickListener(this);
    }

    /**
     * 设置数据源
     * @param mLatestPic
     */
    private void setGridViewData(List<String> mLatestPic) {
        // A new adapter is built on every call; the listener is rebound to the same list so the
        // position given to a click indexes the list this adapter shows.
        mAdapter = new MyGridViewAdapter(mLatestPic,this,mGridView);
        mGridView.setAdapter(mAdapter);
        setGridViewClick(mLatestPic);
    }

    /**
     * 设置点击gridviewitem的监听
     * @param path
     */
    public void setGridViewClick(final List<String> path) {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the grid and indexes the list captured when the listener was
                // set.
                String imagePath = path.get(position);
                Intent intent=new Intent(AlbumActivity.this,EditActivity.class);
                // Marks the source as the album; the camera flow sends "fromcamera" instead and
                // passes no path.
                intent.putExtra("fromguideaction","fromalbum");
                intent.putExtra("path",imagePath);
                startActivity(intent);
            }
        });
    }

    //重载点击事件

    @Override
    public void onClick(View v) {
        // Tapping the title area toggles the folder popup.
        if (v == mTvMainImageLl ){
            if(!Utility.isSDcardOK())
            {
                Utility.showToast(this,getResources().getString(R.string.pt_edit_sdcard));
                return;
            }
            // The entry list is rebuilt on each tap so counts and folders follow what is on
            // storage now.
            mList=new ArrayList<PhotoAlbumLVItem>();
            ArrayList<String> pathList = mImagePicker.getImageClassification(AlbumActivity.this);
            // When ImagePicker returns no paths, mList stays empty and the popup shows no entries
            // at all, not even the latest one.
            if (pathList.size()>0){
                // The latest entry uses the size of the picker's list as its count and its first
                // path as the cover.
                mList.add(new PhotoAlbumLVItem(getResources().getString(R.string.pt_edit_latest_image), pathList.size(), pathList.get(0)));
                //扫描不同目录的图片的存放路径
                ArrayList<PhotoAlbumLVItem> dirs = getImagePathsByContentProvider();
                // dirs is null when the query gave no cursor or no rows.
                if (dirs != null) {
                    mList.addAll(dirs);
                }
            }
            // 展示PopupWindow
            showPopupWindow();
            // showPopupWindow toggles, so after it isShowing tells the new state: opened rotates
            // the arrow to 180 degrees, closed sets it back.
            if (mPopWindow.isShowing()){
                //由0旋转为180
                ObjectAnimator.ofFloat(mPtMainArrow, "rotationX", 0.0F, 180.0F).setDuration(200).start();
            }else {
                // Animating from 0 to 0 snaps the arrow flat again.
                ObjectAnimator.ofFloat(mPtMainArrow, "rotationX", 0.0F, 0.0F).setDuration(200).start();
            }
        }else if (v==mArrowBack){
            finish();
        }else if(v==mIvMainCamera){
            // If the grant is missing, this sends a request and mPermission stays false; the
            // camera is then opened from onRequestPermissionsResult rather than here.
            checkCameraPermission();
            if (mPermission){
                openCamera();
            }
        }
    }

    /**
     * 展示PopupWindow以及详细的操作
     */
    private void showPopupWindow() {
        // 设置宽度
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置高度
        mPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The list adapter is rebuilt from the current mList on every call, even when the call
        // only dismisses.
        ListView listView= mContentView.findViewById(R.id.select_img_listView);
        PhotoAlbumLVAdapter photoAlbumLVAdapter = new PhotoAlbumLVAdapter(AlbumActivity.this, mList);
        listView.setAdapter(photoAlbumLVAdapter);
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            // Anchored under the toolbar and sized MATCH_PARENT, so the list covers the screen
            // below it.
            mPopWindow.showAsDropDown(mAlbumToolBar);
        }
        // ListView条目的点击监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当PopupWindow消失箭头向下
                ObjectAnimator.ofFloat(mPtMainArrow, "rotationX", 0.0F, 0.0F).setDuration(200).start();
                // Position 0 is the latest entry because onClick adds it before the folder
                // entries.
                if (position == 0) {
                    //设置标题，刷新数据源，返回
                    mTvImageMode.setText(getResources().getString(R.string.pt_edit_latest_image));
                    // Passing mLatestPic again keeps later onResume refreshes visible in the grid.
                    setGridViewData(mLatestPic);//刷新数据源
                    mAdapter.notifyDataSetChanged();
                    mPopWindow.dismiss();
                    backAction();
                } else {
                    String pathName = mList.get(position).getPathName();
                    // The title is the last path segment; for "/a/b/Photos", i is the index of the
                    // last separator and the substring is "Photos".
                    int i = pathName.lastIndexOf(File.separator);
                    String folderName = pathName.substring(i + 1);
                    mTvImageMode.setText(folderName);
                    //通过文件夹名打开文件夹得到里面的图片路劲
                    ArrayList<String> folderPath = getAllImagePathsByFolder(pathName);
                    // Replacing the grid's list also replaces the click target list, so later taps
                    // open paths from this folder.
                    setGridViewData(folderPath);
                    mAdapter.notifyDataSetChanged();//刷新数据源
                    backAction();
                }

            }
        });
    }

    /**
     * 通过文件名拿到文件夹里面的所有图片的路径
     * @param path 文件夹的路径
     */
    private ArrayList<String> imageFilePaths;
    /**
     * Lists the direct children of the folder, keeps names Utility.isImage accepts as folder +
     * separator + name, then sorts them with FileComparator. Returns null when the folder cannot
     * be listed or has no entries, and an empty list when entries exist but none are images.
     */
    private ArrayList<String> getAllImagePathsByFolder(String path) {
        File file = new File(path);
        String[] files = file.list();
        if (files == null || files.length == 0) {
            return null;
        } else {
            imageFilePaths = new ArrayList<>();
            // The loop runs backwards, but the sort afterwards fixes the final order anyway.
            for (int i = files.length - 1; i >= 0; i--) {
                //否是图片格式
                if (Utility.isImage(files[i]))
                    imageFilePaths.add(path + File.separator + files[i]);
            }
        }
        //按标题排序
        Collections.sort(imageFilePaths, new FileComparator());
        return imageFilePaths;
    }
    //用来排序使用的类
    class FileComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            // Swapped operands give descending string order; compare("a.jpg", "b.jpg") is
            // positive, so "b.jpg" sorts first, and "IMG_20.jpg" comes before "IMG_10.jpg".
            return rhs.compareTo(lhs);
        }
    }
    //使用ContentProvider读取SD卡所有图片。
    private ArrayList<PhotoAlbumLVItem> getImagePathsByContentProvider() {
        // Queries external image rows of three MIME types, reading only the DATA path, sorted by
        // DATE_MODIFIED ascending; walking from the last row back yields folders in order of their
        // newest image, each listed once.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
        String key_DATA = MediaStore.Images.Media.DATA;
        ContentResolver mContentResolver = AlbumActivity.this.getContentResolver();
        // The three "?" placeholders are bound in order to the three MIME strings in the next
        // argument.
        Cursor cursor=mContentResolver.query(mImageUri,new String[]{key_DATA},key_MIME_TYPE+"=? or "+key_MIME_TYPE+"=? or "+key_MIME_TYPE+"=?",
                new String[]{"image/jpg","image/jpeg","image/png"},MediaStore.Images.Media.DATE_MODIFIED);
        // Stays null when the cursor is null or has no rows; the caller checks for that.
        ArrayList<PhotoAlbumLVItem> dir=null;
        if(cursor!=null){
            if(cursor.moveToLast()){
                //路径缓存，防止多次扫描同一目录
                HashSet<String> cachePath = new HashSet<>();
                dir = new ArrayList<>();
                do{
                    // 获取大图路径
                    String path = cursor.getString(0);
                    //根据大图的路路径获取大图文件
                    File file = new File(path);
                    //获取父文件，也就是对应的目录
                    File parentFile = file.getParentFile();
                    // The absolute parent path is the dedupe key, so every image in a folder after
                    // the first is skipped.
                    String parentPath=parentFile.getAbsolutePath();
                    //去重，已经存在了
                    if(cachePath.contains(parentPath)||parentPath.equals("/storage/emulated/0/FontLab/TextOnPhotoCache")){
                        continue;
                    }
                    //判断是否可以读
                    if(!parentFile.canRead()) {
                        continue;
                    }
                    // Each new folder is listed twice, once to count images and once to find its
                    // cover.
                    dir.add(new PhotoAlbumLVItem(parentPath,getImageCount(parentFile),getFirstImagePath(parentFile)));
                    cachePath.add(parentPath);
                }while (cursor.moveToPrevious());
            }
            // Closed only inside the non-null branch, after all rows are read.
            cursor.close();
        }
        return dir;
    }
    /**
     * 获取对应文件夹下图片的个数
     * @param parentFile
     */
    private int getImageCount(File parentFile) {
        // Counts only direct children whose names isImage accepts; returns 0 when listFiles gives
        // null, as for a path that is not a directory.
        int count=0;
        File [] files = parentFile.listFiles();
        if(files!=null){
            for(File file : files){
                String filename= file.getName();
                if(Utility.isImage(filename)){
                    count++;
                }
            }
        }
        return  count;
    }
    /**
     *
     * 获取每个文件夹下第一张图片路径
     * @param parentFile
     *  @return 该文件夹下第一张图片路径
     */
    private String getFirstImagePath(File parentFile) {
        // The cover is the first path after the descending sort, the greatest full path string;
        // with "a.png" and "c.jpg" in "/dir" it is "/dir/c.jpg".
        File[] files = parentFile.listFiles();
        List<String> path =new ArrayList<>();
        if(files!=null){
            for(int i =files.length-1;i>=0;i--) {
                if (Utility.isImage(files[i].getName())) {
                    path.add(files[i].getAbsolutePath());
                }
            }
            Collections.sort(path,new FileComparator());
        }
        // A folder with no file that isImage accepts has no cover.
        return path.isEmpty() ? null : path.get(0);
    }

    /**
     * 返回操作
     */
    private void backAction() {
        // Only dismisses the popup; callers set the grid and arrow before calling it.
        mPopWindow.dismiss();//消失
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load asks ImagePicker twice; when
        // a folder is shown, the notify only redraws that folder's grid.
        ArrayList<String> list=mImagePicker.getImageClassification(AlbumActivity.this);
        mLatestPic.clear();//下次不清空就sb了
        mLatestPic.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 返回到操作键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the popup open, back closes it and skips super.onKeyDown, so that press only closes
        // the list; otherwise default handling runs.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (mPopWindow.isShowing()){
                ObjectAnimator.ofFloat(mPtMainArrow, "rotationX", 0.0F, 0.0F).setDuration(200).start();
                mPopWindow.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code openCamera starts the capture with.
        if(requestCode==101){
            // On success EditActivity opens with "fromcamera" and no path extra.
            if(resultCode==Activity.RESULT_OK) {
                Intent goNext = new Intent();
                goNext.setClass(this, EditActivity.class);
                goNext.putExtra("fromguideaction", "fromcamera");
                startActivity(goNext);
            }else {
                //删除这个图片
                PTImageUtil.deleteTempFile(this,DorreToConstants.PT_FILE_PATH+"makephoto.jpg");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Refreshes mPermission, then requests CAMERA when it is not granted; both branches send the
     * same request. On API 23 and above, shouldShowRequestPermissionRationale is false both before
     * the first request and after the user chose not to be asked again, so from the second such
     * call on the settings dialog is shown too.
     */
    private void checkCameraPermission(){
        mPermission = (pm.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED);
        //有权限没有通过
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            // 询问用户是否需要权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)){
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA}, CODE_FOR_CAMERA);
            }else {
                //申请权限，字符串数组
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA},CODE_FOR_CAMERA);
                int currentApiVersion = Build.VERSION.SDK_INT;
                if (!mPermission && isFirstRequst && currentApiVersion >= Build.VERSION_CODES.M) {
                    showCameraDiaLog();//进入设置
                }
                // Set after the check above, so the first request without rationale never shows
                // the dialog.
                isFirstRequst = true;
            }
        }
    }
    //打开相机
    private void openCamera() {
        // Ensures the folder exists, then starts ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT at
        // makephoto.jpg and code 101; below API 23 it passes a file Uri, otherwise it inserts a
        // MediaStore row whose DATA is that path and passes the returned content Uri.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        File mDirFile = new File(DorreToConstants.PT_FILE_PATH);
        if(!mDirFile.exists()){
            mDirFile.mkdirs();
        }
        //删除这个图片
        PTImageUtil.deleteTempFile(this,DorreToConstants.PT_FILE_PATH+"makephoto.jpg");
        // If building the Uri or starting the camera throws, the catch leaves the screen as it is.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = null;
            if (currentApiVersion < Build.VERSION_CODES.M) {
                uri = Uri.fromFile(new File(DorreToConstants.PT_FILE_PATH + "makephoto.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 101);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, DorreToConstants.PT_FILE_PATH + "makephoto.jpg");
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 101);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 询问用户的操作
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the camera only when the first entry is CAMERA and granted; the length check keeps
        // grantResults[0] from being read when nothing was returned.
        if (requestCode == CODE_FOR_CAMERA) {
            //成功
            if (permissions != null && permissions.length > 0
                    && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(AlbumActivity.this, getResources().getString(R.string.pt_camera_permisoon), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void showCameraDiaLog() {
        // The positive button opens this app's details page in Settings through a "package:" Uri
        // so the user can grant the camera there; the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getResources().getString(R.string.pt_camera_permisoon))
                .setPositiveButton(getResources().getString(R.string.sure_to_rate),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用详情设置页，由用户手动开启权限
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.sure_to_not_rate), null)
                .show();
    }

    /**
     * 通过图片路径获取 Uri_content
     *
     * @param context 上下文对象
     * @param path    图片路径
     * @return Uri
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        // Matches by DISPLAY_NAME only, the text after the last "/"; "/x/y/pic.jpg" looks up
        // "pic.jpg". The first matching row's _ID is appended to the images Uri, so files with the
        // same name in other folders can match; null is returned when no row matches.
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(
                mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] {path.substring(path.lastIndexOf("/") + 1)},
                null);

        Uri uri = null;
        if (cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
        cursor.close();

        return uri;
    }
}
