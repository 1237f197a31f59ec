/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until then. It also shares a Handler, first bound to the main looper, and two Object stacks with
 * the rest of the app.
 */
package com.dorreto.component;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dorreto.utils.AppsFlyerUtils;

import java.util.Stack;

import kotlin.Unit;

public class CustomApplication extends Application {
    private static CustomApplication instance;
    /** InputActivity reports to this Handler; the screen that listens installs its own. */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Final, so every caller gets the same stack and shares its contents.
     */
    private final Stack<Object> bottomAdContainer = new Stack<>();
    private final Stack<Object> editAdContainer = new Stack<>();

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The callback ignores the status and returns Unit.INSTANCE, as a Kotlin function type
        // called from Java requires.
        AppsFlyerUtils.INSTANCE.init(this, afStatus -> Unit.INSTANCE);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public Stack<Object> getBottomAdContainer() {
        return bottomAdContainer;
    }

    public Stack<Object> getEditAdContainer() {
        return editAdContainer;
    }
}
