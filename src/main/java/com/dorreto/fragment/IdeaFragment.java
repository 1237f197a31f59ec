/*
 * Shows a list of inspiration entries read from a JSON file on disk, with their pictures and
 * profile pictures kept in a local cache folder. onCreateView builds the views and parses whatever
 * JSON is already stored. At most about once a day it downloads a fresh copy, after which the list
 * is parsed again and the adapter rebuilt. initPic maps each entry's two picture URLs to cache
 * files by their last path segment. Files already present go into the path lists given to the
 * adapter; missing ones are fetched in the background and appear only on a later initPic, such as
 * when the fragment is shown again. Every downloaded file is announced to the media scanner.
 */
package com.dorreto.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorreto.R;
import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.adapter.MyListViewAdapter;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.javabean.InspirationBean;
import com.dorreto.javabean.InspirelistEntity;
import com.dorreto.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IdeaFragment extends Fragment {
    private View mView;
    private Button button;
    private ListView mShowLv;
    private MainActivityFragmentTabHost mContext;
    private boolean firstTouch;
    private float mWidth;
    private float mHeight;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mYMove;
    private float x;
    private float mXMove;
    private float mY;

    private List<String> fullName = new ArrayList<>();
    /**
     * Filled by initPic with the absolute paths of cached files only, so it can hold fewer items
     * than mInspirelist while downloads are pending.
     */
    private List<String> imageUrl = new ArrayList<>();
    private List<String> profilePicUrl = new ArrayList<>();
    /**
     * Four built-in pictures handed to the adapter together with the downloaded ones.
     */
    int[] defaultPictures = {R.drawable.show_one, R.drawable.show_two, R.drawable.show_three, R.drawable.show_four};
    /**
     * Replaced as a whole by each successful parse; it starts empty so the adapter has a list
     * before any JSON exists.
     */
    private List<InspirelistEntity> mInspirelist = new ArrayList<>();
    File fileDir;
    private MyListViewAdapter myListViewAdapter;
    String path = DorreToConstants.PT_CACHE_PATH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_idea, container, false);
        mContext = (MainActivityFragmentTabHost) getActivity();
        // The default is -1 when nothing was stored, which makes the day count below huge, so the
        // first launch always downloads.
        long lastTime = SpUtils.getLong(mContext, "currentTime", -1);
        // initViews must run first because initData sets the adapter on mShowLv and passes it the
        // button.
        initViews();
        initData();

        long time = System.currentTimeMillis();
        // The millisecond gap divided by 86,400,000 gives days as a fraction: 36 hours since the
        // last download gives 1.5, which downloads again, while 20 hours gives about 0.83 and
        // keeps the cached file.
        float days = (float) (time - lastTime) / (1000 * 60 * 60 * 24);
        if (days >= 1) {
            downloadPlist();
        }

        return mView;
    }

    private void initPic() {
        imageUrl.clear();
        profilePicUrl.clear();
//        本地路径创建文件
        fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
//        判断当前文件列表里面有没有,有就显示,没有才从网络下载
        for (int i = 0; i < mInspirelist.size(); i++) {
            // The cache name is the last "/" segment of the URL, so ".../img/a1.jpg" is stored as
            // "a1.jpg"; two URLs ending in the same name share one file.
            File file = new File(fileDir, mInspirelist.get(i).getImageUrl().split("/")[mInspirelist.get(i).getImageUrl().split("/").length - 1]);
            if (!file.exists()) {
                // The download is asynchronous and adds nothing to imageUrl; the file is listed
                // only when initPic runs again.
                downloadPic(mInspirelist.get(i).getImageUrl());
            } else {
                imageUrl.add(file.getAbsolutePath());
            }
        }

//        头像
        for (int i = 0; i < mInspirelist.size(); i++) {
            // Profile pictures use the same naming rule and the same cache folder as the main
            // pictures.
            File file = new File(fileDir, mInspirelist.get(i).getProfilePicUrl().split("/")[mInspirelist.get(i).getProfilePicUrl().split("/").length - 1]);
            if (!file.exists()) {
                downloadPic(mInspirelist.get(i).getProfilePicUrl());
            } else {
                profilePicUrl.add(file.getAbsolutePath());
            }
        }
    }

    private void downloadPic(String imageUrl) {

        final String url = imageUrl;
        // A new client is made for each picture; enqueue returns at once and the callbacks run on
        // an OkHttp background thread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // This is the same last-segment name that initPic checks, so a finished file is
                // found there next time.
                File file = new File(DorreToConstants.PT_CACHE_PATH, url.split("/")[url.split("/").length - 1]);
                try {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // The file is announced only after the whole body has been written and
                    // flushed.
                    fileScan(file.getAbsolutePath());
                } catch (Exception e) {
                    // A broken download leaves no partial picture to be listed as a whole one.
                    file.delete();
                } finally {
                    // Both streams are closed even after a failure, and errors while closing are
                    // ignored.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });

    }

    private void initData() {
        imageUrl.clear();
        profilePicUrl.clear();
        // Without a stored file the previous mInspirelist stays in place, which is the empty list
        // on first start.
        if (new File(DorreToConstants.PT_PLIST_PATH + "Inspiration.json").exists()) {
            // getJsonFile returns "" on any failure; Jackson rejects empty content with a
            // JsonMappingException, which is caught, so the list is left as it was.
            String jsonFile = getJsonFile();
            // ObjectMapper是JSON操作的核心，Jackson的所有JSON操作都是在ObjectMapper中实现
            ObjectMapper objMapper = new ObjectMapper();
            try {
                InspirationBean inspiration = objMapper.readValue(jsonFile, InspirationBean.class);

                mInspirelist = inspiration.getInspirelist();
            } catch (JsonParseException e) {
                // JSON读取异常
                e.printStackTrace();
            } catch (JsonMappingException e) {
                // JSON转换成对象时的异常
                e.printStackTrace();
            } catch (IOException e) {
                // IO异常
                e.printStackTrace();
            }
        }


        // A new adapter is built on every call so it gets the freshly parsed mInspirelist; initPic
        // then refills the path lists it was given.
        myListViewAdapter = new MyListViewAdapter(mInspirelist, mContext, imageUrl, profilePicUrl, defaultPictures, mShowLv, button);
        mShowLv.setAdapter(myListViewAdapter);
        initPic();
    }

    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        button = mView.findViewById(R.id.text_instagram);
        // The JSON folder is created here so downloadPlist has a target directory before its first
        // run.
        fileDir = new File(DorreToConstants.PT_PLIST_PATH);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        mShowLv = mView.findViewById(R.id.show_lv);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void downloadPlist() {
        // The old JSON is deleted before the request, so until the download finishes initData
        // finds no file and keeps the list it parsed earlier.
        File file = new File(DorreToConstants.PT_PLIST_PATH, "Inspiration.json");
        if (file.exists()) {
            file.delete();
        }

        // Taken when the request starts and stored only on success, so the next day is counted
        // from this moment.
        long time = System.currentTimeMillis();
        String url = "http://media.example/store/pt/Inspiration/Inspiration_android.json";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(DorreToConstants.PT_PLIST_PATH, "Inspiration.json") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(final File response, int id) {

                        Log.e("text", "onResponse :" + response.getAbsolutePath());
                        // Only a finished download counts for the day; a failed one is tried again.
                        SpUtils.putLong(mContext, "currentTime", time);
                        fileScan(response.getAbsolutePath());
                        initData();
                    }
                });
        // Runs right after the request is queued, before the new file exists, and rebuilds the
        // adapter from the list already in memory; onResponse calls initData again once the file
        // is there.
        initData();
    }

    /**
     * Static and always reads the fixed Inspiration.json path; the tree is turned back into a
     * string, which initData parses a second time into beans.
     */
    public static String getJsonFile() {
        String strResult = "";
        ObjectMapper objMapper = new ObjectMapper();
        // Lets raw control characters such as tabs or newlines inside JSON strings through, where
        // strict parsing would reject them.
        objMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        try {

            JsonNode rootNode = objMapper.readTree(new File(DorreToConstants.PT_PLIST_PATH + "Inspiration.json"));
            // An empty file (a download just begun, or an empty answer) gives no node and stays "".
            if (rootNode != null) {
                strResult = rootNode.toString();
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string stands for any read or parse failure.
        return strResult;
    }

    public void fileScan(String fName) {

        // Builds a file URI from the absolute path and broadcasts it so the media store indexes
        // the picture or JSON file; it needs mContext, which onCreateView sets.
        Uri data = Uri.parse("file:///" + fName);

        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding also hides the button. Showing again reruns initPic so pictures whose downloads
        // finished meanwhile are listed, then refreshes the adapter, which onCreateView must
        // already have created.
        if (hidden) {
            button.setVisibility(View.GONE);
        } else {
            initPic();
            myListViewAdapter.notifyDataSetChanged();
        }

    }
}
