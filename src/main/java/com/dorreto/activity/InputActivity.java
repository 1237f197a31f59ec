/*
 * Shows an edit field for one value and reports the text back through the Handler held by
 * CustomApplication. onCreate inflates the layout, then initViews wires the views and fetches that
 * shared handler, and only then initOthers runs, because it uses both mHandler and mEditTextView.
 * initOthers reads the "editContent" and "viewId" extras, posts the id, fills the field unless the
 * text is the edit_double_tip placeholder, and raises the soft keyboard. Cancel and OK each post
 * the current text (what 117 and 115) before hiding the keyboard and finishing.
 */
package com.dorreto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorreto.R;
import com.dorreto.component.CustomApplication;

public class InputActivity extends Activity implements View.OnClickListener {
    private TextView mTvCancel, mTvOk;
    private InputMethodManager imm;
    // 要编辑的控件唯一标记
    private String mViewId;
    private EditText mEditTextView;
    /**
     * Comes from CustomApplication, so messages go to that handler's target rather than to this
     * activity.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input);
        initViews();
        initOthers();
    }

    private void initOthers() {

        // Fetched early here; hiddenAndShowSoftInput still fetches it again if it is null.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取输入的值
        Intent intent = getIntent();
        String editContent = intent.getStringExtra("editContent");
        mViewId = intent.getStringExtra("viewId");
        // 告诉主界面唯一标记
        mHandler.obtainMessage(118, mViewId).sendToTarget();
        // edit_double_tip说明是双击能输入
        if (!editContent.equals(getResources().getString(R.string.edit_double_tip))) {
            // 否则是单击能输入
            mEditTextView.setText(editContent);
        }

        // Focus comes before the keyboard call so that input goes to this field.
        mEditTextView.requestFocus();

        // A non-zero flag takes the toggle branch, so a keyboard that is hidden when the screen
        // opens is shown with SHOW_FORCED.
        hiddenAndShowSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    //初始化布局控件
    private void initViews() {
        mTvCancel = findViewById(R.id.tv_cancl);
        mTvOk = findViewById(R.id.tv_ok);
        mEditTextView = findViewById(R.id.edit_textview);

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);

        CustomApplication app = (CustomApplication) getApplication();
        mHandler = app.getHandler();
    }

    @Override
    public void onClick(View v) {
        // Compared by reference against the views bound in initViews; clicks from any other view
        // do nothing.
        if (v == mTvCancel) {
            //输入框中的值
            String content = mEditTextView.getText().toString();
            mHandler.obtainMessage(117, content).sendToTarget();
            // 隐藏输入框
            hiddenAndShowSoftInput(0);
            finish();
        } else if (v == mTvOk) {
            String content = mEditTextView.getText().toString();
            // An empty entry is sent as the placeholder string, e.g. "" becomes edit_double_tip,
            // which initOthers recognises on the next edit and leaves the field empty.
            if (content.equals("")) {
                content = getResources().getString(R.string.edit_double_tip);
            }
            // 给UI线程传递输入的内容
            mHandler.obtainMessage(115, content).sendToTarget();
            // 隐藏输入框
            hiddenAndShowSoftInput(0);
            finish();
        }
    }

    public void hiddenAndShowSoftInput(int hideFlags) {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // 0 hides the keyboard whether or not it is showing. Otherwise the argument is passed as
        // the hide flags of toggleSoftInput, and the call toggles, so its effect depends on
        // whether the keyboard is showing now.
        if (hideFlags == 0) {
            imm.hideSoftInputFromWindow(mEditTextView.getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, hideFlags);
        }
    }
}
