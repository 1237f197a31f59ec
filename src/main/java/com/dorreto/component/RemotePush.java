/*
 * Registers the device with a remote push service as soon as an instance is built. The constructor
 * stores the context and token, then getBaseInfo reads the Android ID, model, OS release, locale
 * and app version and calls registerDevice. registerDevice posts those values as JSON on a
 * background OkHttp call. When any response arrives, the stored "tokenRequestTime" is reset to 0.
 */
package com.dorreto.component;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.dorreto.javabean.DeviceBean;
import com.dorreto.utils.SpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RemotePush {

	private String mDeviceToken;
	private String mDeviceId;
	private String mModel;
	private String mSdkVersion;
	private String mLanguage;
	private String mCountry;
	private String mLang;
	private String mPackageName;
	private Context ctx;
	private String mVersionName;
	public static final MediaType JSON
			= MediaType.parse("application/json");

	/**
	 * The token must be stored before getBaseInfo runs, because that call leads to registerDevice,
	 * which reads mDeviceToken.
	 */
	public RemotePush(Context context, String devieToken) {
		ctx = context;
		mDeviceToken = devieToken;

		getBaseInfo();
	}

	/**
	 * Builds mLang from language and country joined by an underscore, so an English locale for the
	 * United States gives "en_US". If getVersionName throws, the error is printed and mVersionName
	 * stays null, and registration still goes ahead.
	 */
	public void getBaseInfo() {
		mDeviceId = this.getDeviceId(ctx);
		mModel = Build.MODEL;
		mSdkVersion = Build.VERSION.RELEASE;
		mLanguage=ctx.getResources().getConfiguration().locale.getLanguage();
		mCountry=ctx.getResources().getConfiguration().locale.getCountry();
		mLang = mLanguage+"_"+mCountry;
		mPackageName=ctx.getPackageName();
		try {
			mVersionName=getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		registerDevice();
	}

	/**
	 * Maps each gathered field onto a DeviceBean, serializes it with Gson and enqueues the POST.
	 * enqueue returns at once and the callbacks run later on an OkHttp thread, and each call
	 * creates a new OkHttpClient.
	 */
	public void registerDevice(){
		DeviceBean deviceBean = new DeviceBean();
		deviceBean.setClientDeviceId(mDeviceId);
		deviceBean.setClientDeviceName(mModel);
		deviceBean.setClientDeviceToken(mDeviceToken);
		deviceBean.setClientLang(mLang);
		deviceBean.setClientOS(mSdkVersion);
		deviceBean.setProductID(mPackageName);
		deviceBean.setProductVersion(mVersionName);
		OkHttpClient client = new OkHttpClient();
		String json = new Gson().toJson(deviceBean);
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder()
				.post(body)
				.url("https://sdk.push-service.example/api/sessions?platform=Android")
				.build();
		client.newCall(request).enqueue(new Callback() {
			// A network failure leaves the stored "tokenRequestTime" unchanged.
			@Override
			public void onFailure(Call call, IOException e) {

			}
			// OkHttp calls this for any HTTP response, error statuses included, so the stored time
			// is reset even on a rejected request. Closing the response releases its connection.
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				SpUtils.putLong(ctx, "tokenRequestTime", 0L);
				response.close();
			}
		});
	}


	/**
	 * Returns an empty string when the lookup throws, so callers never get an exception from it.
	 */
	public String getDeviceId(Context context) {
		String deviceId = "";
		try {
			deviceId = getAndroidId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	private String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	/**
	 * Flag 0 asks PackageManager for basic package info only. Returns null when the app's own
	 * package cannot be looked up.
	 */
	private String getVersionName() throws Exception
	{
		// 获取packagemanager的实例
		PackageManager packageManager = ctx.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo ;
		try {
			packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
		} catch (Exception e) {
			return null;
		}
		return packInfo.versionName;
	}
}
