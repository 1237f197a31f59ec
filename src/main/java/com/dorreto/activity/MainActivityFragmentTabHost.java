/*
 * Hosts three fragment tabs (MainFragment, AlbumFragment, IdeaFragment) in a TabFragmentHost, each
 * with an indicator bar a third of the screen wide, where only the selected tab's bar is visible.
 * Write-storage permission is read into mPermission at start and again in onResume, and the second
 * tab opens only when that flag or the stored "isPhotoAllow" preference is true.
 * onRequestPermissionsResult writes the outcome of a request back to that preference.
 * currentTabId, set by the tab-change listener, drives the back key: on any tab but the first,
 * back returns to the first.
 */
package com.dorreto.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreto.R;
import com.dorreto.component.TabFragmentHost;
import com.dorreto.fragment.AlbumFragment;
import com.dorreto.fragment.IdeaFragment;
import com.dorreto.fragment.MainFragment;
import com.dorreto.utils.SpUtils;

public class MainActivityFragmentTabHost extends BaseActivity {
    private TabFragmentHost mTabhost;
    private View mViewIndictor1;
    private View mViewIndictor2;
    private View mViewIndictor3;
    // 申请动态权限的请求码
    public static final int CODE_FOR_WRITE_PERMISSION = 1;
    // 拍照权限
    public static final int CODE_FOR_CAMERA = 2;
    // 是否有SDCard读写权限
    private boolean isPhotoAllow;
    /**
     * Set by the tab-change listener: tab1 gives 0, tab3 gives 1 and tab2 gives 2; onKeyDown only
     * checks whether it is 0.
     */
    private int currentTabId;
    private String packageName;
    private PackageManager pm;
    // 是否有读写权限
    private boolean mPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_fragment_tab_host);

        pm = getPackageManager();
        packageName = getPackageName();
        // 获取外部读写权限
        mPermission = PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
        // 获取是否允许访问图片
        isPhotoAllow = SpUtils.getBoolean(this, "isPhotoAllow", false);
        // Both branches make the same request with CODE_FOR_WRITE_PERMISSION, and the answer
        // arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 阐述授权原因
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
            } else {
                // 没有的话就申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_FOR_WRITE_PERMISSION);
            }
        }

        // 找到TabHost对象
        mTabhost = findViewById(R.id.tabhost);
        // 在TabHost中安装Fragment
        mTabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // 创建Tab
        // tag是唯一标志
        TabHost.TabSpec tab1 = mTabhost.newTabSpec("tab1")
                .setIndicator(getIndicatorView1());
        // These tags must match the strings compared in onTabChanged, or the indicator bars will
        // not switch.
        TabHost.TabSpec tab2 = mTabhost.newTabSpec("tab2")
                .setIndicator(getIndicatorView2());
        TabHost.TabSpec tab3 = mTabhost.newTabSpec("tab3")
                .setIndicator(getIndicatorView3());

        //把Tab加入到TabHost中
        mTabhost.addTab(tab1, MainFragment.class, null);
        // The order of addTab fixes the indexes: tab1 is 0, tab2 (AlbumFragment) is 1 and tab3 is
        // 2, so setCurrentTab(1) means the album tab.
        mTabhost.addTab(tab2, AlbumFragment.class, null);
        mTabhost.addTab(tab3, IdeaFragment.class, null);
        // The change listener is registered further down, so the first tab's bar is shown here by
        // hand.
        mViewIndictor1.setVisibility(View.VISIBLE);

        // 给第二个Tab设置单击监听器
        TabWidget tabWidget = mTabhost.getTabWidget();
        // This listener replaces the widget's own click handling for the second tab, so every tap
        // on it goes through the permission check in setCurrentTab.
        tabWidget.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpUtils.getBoolean(MainActivityFragmentTabHost.this, "isPhotoAllow", false) || mPermission) {
                    //切换到第二个Fragment
                    setCurrentTab(1);
                } else {
                    // When neither the preference nor mPermission allows it, the tab stays where
                    // it is and only a toast is shown.
                    Toast.makeText(MainActivityFragmentTabHost.this, getResources().getString(R.string.pt_read_write_permisoon), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 监听tab切换事件
        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Each branch shows its own bar and hides the other two, so exactly one bar is
                // visible after each change.
                if (tabId.equals("tab1")) {
                    mViewIndictor1.setVisibility(View.VISIBLE);
                    mViewIndictor3.setVisibility(View.GONE);
                    mViewIndictor2.setVisibility(View.GONE);
                    currentTabId = 0;

                } else if (tabId.equals("tab3")) {
                    mViewIndictor3.setVisibility(View.VISIBLE);
                    mViewIndictor1.setVisibility(View.GONE);
                    mViewIndictor2.setVisibility(View.GONE);
                    currentTabId = 1;
                } else if (tabId.equals("tab2")) {
                    mViewIndictor2.setVisibility(View.VISIBLE);
                    mViewIndictor3.setVisibility(View.GONE);
                    mViewIndictor1.setVisibility(View.GONE);
                    currentTabId = 2;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新获取权限
        mPermission = PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels; each bar gets a third of it, e.g. 1080 gives 360.
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 首页指示器
     **/
    private View getIndicatorView1() {
        View v = getLayoutInflater().inflate(R.layout.tab_album, null);
        TextView view = v.findViewById(R.id.tv_tabalbum);
        mViewIndictor1 = v.findViewById(R.id.view_indictor1);
        mViewIndictor1.getLayoutParams().width = getScreenWidth() / 3;
        return v;
    }

    private View getIndicatorView2() {
        View v = getLayoutInflater().inflate(R.layout.tab_camera, null);
        TextView view = v.findViewById(R.id.tv_tabtext);
        mViewIndictor2 = v.findViewById(R.id.view_indictor2);
        mViewIndictor2.getLayoutParams().width = getScreenWidth() / 3;
        return v;
    }

    /**
     * 创意指示器
     **/
    private View getIndicatorView3() {
        View v = getLayoutInflater().inflate(R.layout.tab_idea, null);
        TextView view = v.findViewById(R.id.tv_tabidea);
        mViewIndictor3 = v.findViewById(R.id.view_indictor3);
        mViewIndictor3.getLayoutParams().width = getScreenWidth() / 3;
        return v;
    }

    /**
     * For index 1 a permission request may start, but its answer comes back asynchronously, so the
     * switch depends on the state before the dialog is answered. Other indexes switch at once.
     */
    public void setCurrentTab(int tabIndex) {
        if (tabIndex == 1) {
            getPermission();
        }
        if (tabIndex == 1) {
            // 判断是否有相册访问权限
            if (SpUtils.getBoolean(this, "isPhotoAllow", false) || mPermission) {
                mTabhost.setCurrentTab(1);
            }
        } else {
            mTabhost.setCurrentTab(tabIndex);
        }
    }

    /**
     * 获取读取相册的权限
     **/
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 阐述授权原因
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
            } else {
                // 没有的话就申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_FOR_WRITE_PERMISSION);
            }
        }
    }

    // 重写权限回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-storage request code is handled. A result whose first entry is
        // WRITE_EXTERNAL_STORAGE and granted stores true, while an empty or denied result stores
        // false and shows a toast.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            //如果请求被拒绝，那么通常grantResults数组为空[PERMISSION_DENIED]
            //如果请求被允许，那么通常grantResults数组为[PERMISSION_GRANTED]
            if (permissions != null && permissions.length > 0 &&
                    permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //如果用户同意了SDCard文件读写权限，那么则将isPhotoAllow置为true
                isPhotoAllow = true;
                //将isPhotoAllow变量值写入到SharedPreferences中
                SpUtils.putBoolean(this, "isPhotoAllow", true);
            } else {
                isPhotoAllow = false;
                SpUtils.putBoolean(this, "isPhotoAllow", false);
                Toast.makeText(this, getResources().getString(R.string.pt_read_write_permisoon), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 关闭进程
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Kills this package's background processes before the activity's own teardown.
        manager.killBackgroundProcesses(getPackageName());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On a tab other than the first, back switches to tab 0 and returns false without
            // calling super, so the activity only closes from the first tab.
            if (currentTabId != 0) {
                // 当返回到其他界面时跳转到主界面显示,到返回单击事件触发
                setCurrentTab(0);
            } else {
                // 返回退出
                result = super.onKeyDown(keyCode, event);
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
