/*
 * Shows the device's images in a grid inside the album tab of MainActivityFragmentTabHost; tapping
 * an image opens EditActivity with that image's path. A header toggles a popup whose first row is
 * the latest images and whose other rows are folders found through MediaStore; picking a folder
 * reloads the grid from that folder's file listing. The camera button checks the camera
 * permission, launches a capture into a fixed file and, on success, opens EditActivity marked as
 * coming from the camera. onActivityCreated must run before onResume, since onResume uses the
 * picker and adapter it creates.
 */
package com.dorreto.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreto.R;
import com.dorreto.activity.EditActivity;
import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.adapter.MyGridViewAdapter;
import com.dorreto.adapter.PhotoAlbumLVAdapter;
import com.dorreto.component.ImagePicker;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.model.PhotoAlbumLVItem;
import com.dorreto.utils.GlideCacheUtil;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.SpUtils;
import com.dorreto.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AlbumFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = AlbumFragment.class.getSimpleName();
    private TextView mTvImageMode;
    private GridView mGridView;
    private ImageView mPtMainArrow;
    private ImageView mIvMainCamera;
    private LinearLayout mTvMainImageLl;
    /**
     * Rows of the popup list; index 0 is the latest-images row, which the popup click handler
     * treats specially, and later indexes hold folder rows.
     */
    private ArrayList<PhotoAlbumLVItem> mList;
    private PopupWindow mPopWindow;
    private View mContentView;
    private boolean isOpen;
    /**
     * Set by a cast in onCreateView, so the hosting activity must be a MainActivityFragmentTabHost
     * or the cast throws.
     */
    private MainActivityFragmentTabHost mContext;
    private boolean mPermission;
    private String mPackageName;
    private ImagePicker mImagePicker;
    /**
     * Latest image paths shown when the popup's first row is chosen; onResume clears and refills
     * this same list object in place instead of replacing it.
     */
    private ArrayList<String> mLatestPic;
    private MyGridViewAdapter mAdapter;
    /**
     * False until the first camera tap that goes through the no-rationale branch; after that, the
     * same branch also sends the user to the app's settings screen when mPermission is false.
     */
    private boolean isFirstRequst;
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    public static final int CODE_FOR_CAMERA = 2;
    List<String> paths = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (MainActivityFragmentTabHost) getActivity();
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        mTvImageMode = view.findViewById(R.id.tv_main_image_mode);
        mPtMainArrow = view.findViewById(R.id.pt_main_arrow);
        mIvMainCamera = view.findViewById(R.id.iv_main_camera);
        mTvMainImageLl = view.findViewById(R.id.tv_main_image_mode_ll);
        mGridView = view.findViewById(R.id.gridview);
        SpUtils.getBoolean(mContext, "isOpen", false);
        mPackageName = mContext.getPackageName();
        final PackageManager pm = mContext.getPackageManager();
        // Read once when the view is created, so a permission granted later does not change this
        // value until the view is recreated.
        mPermission = pm.checkPermission(Manifest.permission.CAMERA, mPackageName) == PackageManager.PERMISSION_GRANTED;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The popup content is inflated once here and reused each time showPopupWindow runs.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popuplayout, null);
        mPopWindow = new PopupWindow(mContentView);
        mImagePicker = new ImagePicker();
        // Initial grid content is the picker's latest-image list, which is also kept in mLatestPic
        // for later refreshes.
        mLatestPic = mImagePicker.getImageClassification(mContext);
        mIvMainCamera.setOnClickListener(this);
        mTvMainImageLl.setOnClickListener(this);
        setGridViewData(mLatestPic, mContext);

        super.onActivityCreated(savedInstanceState);
    }

    private void setGridViewData(List<String> imagePaths, Context context) {
        // Each call builds a new adapter over the given list and rebinds the item click listener
        // to that same list, so grid positions always index the paths currently shown.
        mAdapter = new MyGridViewAdapter(imagePaths, this, context, mGridView);
        mGridView.setAdapter(mAdapter);
        setGridViewClick(imagePaths);
    }

    public void setGridViewClick(final List<String> imagePaths) {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the list captured when this listener was set, so it must be the list the
                // current adapter displays.
                String imagePath = imagePaths.get(position);
                Intent intent = new Intent(mContext, EditActivity.class);
                // Tags the launch source as the album and passes the absolute path of the tapped
                // image.
                intent.putExtra("fromguideaction", "fromalbum");
                intent.putExtra("path", imagePath);
                startActivity(intent);
            }
        });
    }

    /**
     * Appends the DATA column of every MediaStore image to paths and then reverses the whole list;
     * no sort order is given, so the starting order is the provider's default.
     */
    private void getAllImagePath() {
        ContentResolver mContentResolver = mContext.getContentResolver();
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null);
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            paths.add(path);
        }
        Collections.reverse(paths);
        mCursor.close();
    }

    @Override
    public void onDestroyView() {
        // Clears Glide's image cache whenever this fragment's view is torn down.
        GlideCacheUtil.clearImageAllCache(mContext);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Header tap: needs external storage to be available, otherwise it only shows a toast.
        if (v == mTvMainImageLl) {
            if (!Utility.isSDcardOK()) {
                Utility.showToast(mContext, getResources().getString(R.string.pt_edit_sdcard));
            } else {
                // The popup rows are rebuilt on every tap, so folders and counts reflect the media
                // present at that moment.
                mList = new ArrayList<PhotoAlbumLVItem>();
                ArrayList<String> pathList = mImagePicker.getImageClassification(mContext);
                // Row 0 is always the "latest" entry, which the popup click handler relies on.
                // With no image the popup stays empty, as in AlbumActivity.
                if (pathList.size() > 0) {
                    mList.add(new PhotoAlbumLVItem(getResources().getString(R.string.pt_edit_latest_image), pathList.size(), pathList.get(0)));
                    // Returns null when the cursor is null or has no rows; then no folder is added.
                    ArrayList<PhotoAlbumLVItem> photoAlbumLVItems = getImagePathsByContentProvider();
                    if (photoAlbumLVItems != null) {
                        mList.addAll(photoAlbumLVItems);
                    }
                }
                showPopupWindow();
                // showPopupWindow has just toggled the popup, so isShowing reports the new state:
                // the arrow flips to 180 degrees when the popup opened and is set to 0 when it
                // closed.
                if (mPopWindow.isShowing()) {
                    ObjectAnimator.ofFloat(mPtMainArrow, "rotationX", 0f, 180f).setDuration(200).start();
                } else {
                    ObjectAnimator.ofFloat(mPtMainArrow, "rotationX", 0f, 0f).setDuration(200).start();
                }
            }
        } else if (v == mIvMainCamera) {
            // The capture intent is launched only once the camera permission is granted; without
            // it, the permission is requested below.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // Both branches ask for the permission. The second one covers the first request
                // and the case where the system will no longer show a rationale, and there the
                // settings redirect below may follow.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.CAMERA)) {
                    this.requestPermissions(new String[]{Manifest.permission.CAMERA}, CODE_FOR_CAMERA);
                } else {
                    this.requestPermissions(new String[]{Manifest.permission.CAMERA}, CODE_FOR_CAMERA);// 申请权限
                    if (!mPermission) {
                        // Only from the second pass through this branch onward, while mPermission
                        // is still false, does the toast appear and the app details settings page
                        // open.
                        if (isFirstRequst) {
                            Toast.makeText(mContext, getResources().getString(R.string.pt_camera_permisoon), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" scheme Uri built from this app's package name makes the
                            // settings screen open this app's details page.
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                    // Marks that the first request through this branch has happened.
                    isFirstRequst = true;
                }
            }
        }
    }

    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture always targets the same fixed file, so any earlier photo at that path is
            // deleted first.
            PTImageUtil.deleteTempFile(DorreToConstants.PT_FILE_PATH + "makephoto.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(DorreToConstants.PT_FILE_PATH + "makephoto.jpg")));
            // Request code 101 is matched in onActivityResult to continue to EditActivity once the
            // photo is taken.
            startActivityForResult(intent, 101);
            // Switches the host to tab 1 after launching the capture; if launching throws, the
            // exception is swallowed and the tab is left unchanged.
            mContext.setCurrentTab(1);
        } catch (Exception e) {

        }
    }


    /**
     * Toggles the folder popup: a fresh adapter over mList is set each time, then the window is
     * dismissed if open or shown below the mode label if closed.
     */
    private void showPopupWindow() {
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ListView listView = mContentView.findViewById(R.id.select_img_listView);
        PhotoAlbumLVAdapter adapter = new PhotoAlbumLVAdapter(mContext, mList);
        listView.setAdapter(adapter);
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            mPopWindow.showAsDropDown(mTvImageMode);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 restores the latest-image list, resets the label and closes the popup.
                if (position == 0) {
                    mTvImageMode.setText(getResources().getString(R.string.pt_edit_latest_image));
                    setGridViewData(mLatestPic, mContext);
                    mAdapter.notifyDataSetChanged();
                    mPopWindow.dismiss();
                    backAction();
                } else {
                    // Folder rows hold the folder's absolute path; the label shows only its last
                    // segment, e.g. "/storage/emulated/0/DCIM/Camera" gives "Camera".
                    String pathName = mList.get(position).getPathName();
                    int lastSeparator = pathName.lastIndexOf(File.separator);
                    String folderName = pathName.substring(lastSeparator + 1);
                    mTvImageMode.setText(folderName);
                    //查询该文件夹下所有图片的路径
                    ArrayList<String> folderPath = getAllImagePathsByFolder(pathName);
                    setGridViewData(folderPath, mContext);
                    mAdapter.notifyDataSetChanged();
                    backAction();
                }
            }
        });
    }

    /**
     * 查询某文件夹下所有图片的路径
     *
     * @param folderAbsolutePath 文件夹路径
     * @return 文件夹路径下所有图片的路径
     */
    private ArrayList<String> getAllImagePathsByFolder(String folderAbsolutePath) {
        // Walks the entry names from last to first and keeps those Utility.isImage accepts, joined
        // to the folder path. It returns null when the folder cannot be listed or is empty, and an
        // empty list when it has entries but none are images.
        File file = new File(folderAbsolutePath);
        ArrayList<String> imageFilePaths = null;
        String[] allFileNames = file.list();
        if (allFileNames != null && allFileNames.length != 0) {
            imageFilePaths = new ArrayList<>();
            for (int i = allFileNames.length - 1; i >= 0; i--) {

                if (Utility.isImage(allFileNames[i])) {
                    imageFilePaths.add(folderAbsolutePath + File.separator + allFileNames[i]);
                }
            }
        }


        return imageFilePaths;
    }

    /**
     * 扫描图片
     */
    private ArrayList<PhotoAlbumLVItem> getImagePathsByContentProvider() {
        String imagePath = null;

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mContext.getContentResolver();

        // Only the DATA column is read, filtered to three MIME types and sorted by DATE_MODIFIED
        // ascending; walking from the last row backwards visits the newest image first.
        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        HashSet<String> mDirPath = null;
        ArrayList<PhotoAlbumLVItem> list = null;
        if (mCursor != null) {
            if (mCursor.moveToLast()) {
                mDirPath = new HashSet<>();
                list = new ArrayList<PhotoAlbumLVItem>();
                do {
                    imagePath = mCursor.getString(0);
                    File parentFile = new File(imagePath).getParentFile();
                    String parentAbsolutePath = parentFile.getAbsolutePath();
                    // Each parent directory is added once, in order of its newest image. For
                    // example, /A/a.jpg modified at 100 and /B/b.jpg at 200 give the row for /B
                    // before /A.
                    if (!mDirPath.contains(parentAbsolutePath)) {
                        mDirPath.add(parentAbsolutePath);
                        // The count and cover image come from listing the directory itself, not
                        // from the cursor, so they follow Utility.isImage rather than the three
                        // MIME types.
                        int imageCount = getImageCount(parentFile);
                        String firstImagePath = getFirstImagePath(parentFile);
                        PhotoAlbumLVItem photoAlbumLVItem = new PhotoAlbumLVItem(parentAbsolutePath, imageCount, firstImagePath);
                        list.add(photoAlbumLVItem);
                    }
                } while (mCursor.moveToPrevious());
            }
            mCursor.close();
        }

        // Null when the cursor is null or empty; otherwise one PhotoAlbumLVItem per distinct
        // folder.
        return list;
    }

    /**
     * 获得某文件夹下图片的个数
     *
     * @param file
     * @return
     */
    private int getImageCount(File file) {
        int count = 0;
        // listFiles returns null for an unreadable directory, which then counts 0.
        File[] files = file.listFiles();
        if (files == null) {
            return count;
        }
        // Counts only direct children whose names Utility.isImage accepts; subfolders are not
        // searched.
        for (File temp : files) {
            if (Utility.isImage(temp.getName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获得某文件夹下第一张图片的路径
     *
     * @param file
     * @return
     */
    private String getFirstImagePath(File file) {
        String firstImagePath = null;
        File[] files = file.listFiles();
        if (files == null) {
            return firstImagePath;
        }
        //从后向前找第一张图片的路径
        for (int i = files.length - 1; i >= 0; i--) {
            if (Utility.isImage(files[i].getName())) {
                // Takes the last image in listFiles order, matching the reverse walk used by
                // getAllImagePathsByFolder.
                firstImagePath = files[i].getAbsolutePath();
                break;
            }
        }
        return firstImagePath;
    }

    private void backAction() {
        mPopWindow.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the latest images on every resume and refills mLatestPic in place, then
        // notifies whichever adapter the grid currently holds.
        ArrayList<String> list = mImagePicker.getImageClassification(mContext);
        mLatestPic.clear();
        mLatestPic.addAll(list);
        mAdapter.notifyDataSetChanged();
        // The key listener is installed again on each resume, so back handling stays attached to
        // the current root view.
        listenForBackKey();
    }

    private void listenForBackKey() {
        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back with the popup closed switches the host to tab 0; with it open, it
                        // resets the arrow and dismisses the popup. Either way the event is
                        // consumed by returning true.
                        if (!mPopWindow.isShowing()) {
                            mContext.setCurrentTab(0);
                        } else if (mPopWindow.isShowing()) {
                            ObjectAnimator.ofFloat(mPtMainArrow, "rotationX", 0f, 0f).setDuration(200).start();
                            mPopWindow.dismiss();
                        } else {
                            getActivity().finish();
                        }
                        return true;
                    } else return false;
                } else return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                // Only RESULT_OK continues to EditActivity; the intent carries the camera tag but
                // no path, since the photo sits at the fixed makephoto.jpg path.
                if (resultCode == Activity.RESULT_OK) {
                    Intent goNext = new Intent();
                    goNext.setClass(mContext, EditActivity.class);
                    goNext.putExtra("fromguideaction", "fromcamera");
                    startActivity(goNext);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_FOR_CAMERA:
                // Only the first permission and result are checked. A grant takes no action here,
                // so the camera opens on the next tap, while any other outcome shows the
                // permission toast.
                if (permissions != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.pt_camera_permisoon), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
