/*
 * Renders the final edited photo on a background thread and saves it to the album. The base image
 * is either the on-screen preview bitmap or the source file decoded at full size, optionally
 * scaled and cropped. The GPU filter is applied to it, then the canvas is scaled from preview to
 * output size and the stickers are drawn over it. The result is written as a JPEG, entered in
 * MediaStore and scanned, and the caller's Handler gets message 108. The methods share static
 * fields (mCopyBitmap, sImagetWidthAndHeight, mCropRect, isSamePic, bitmap), so mCropRect must be
 * set before rendering and mCopyBitmap is recycled after it.
 */
package com.dorreto.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerView2;

import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.dorreto.component.RecordPosition;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.utils.BitmapTool;
import com.dorreto.utils.BitmapUtils;
import com.dorreto.utils.PTCommonUtils;
import com.dorreto.utils.PTImageUtil;
import com.dorreto.utils.SpUtils;
import com.thirdpatry.cropView.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PTSaveManager {
	private static CropImageView sCropImageView;
	private static Bitmap bitmap;
	private static GPUImage gpuImage;
	private static StaticLayout layout;
	private static ContentResolver cr;
	private static RectF mCropRect;
	private static Integer id;
	private static Bitmap textBmp;
	private static TextPaint textPaint;
	private static int[] sImagetWidthAndHeight;
	private static final String TAG = "PTSaveManager";
	private static boolean isComplete;
	private static boolean isSamePic = true;
	private static Bitmap mCopyBitmap;
	private static GPUImageView gpuImageView;

	/**
	 * Sets mCropRect before rendering, because getCropBitmap reads the field rather than a
	 * parameter. Message 108 is sent once rendering returns, whether or not the file was written.
	 * Recycling mCopyBitmap afterwards makes the next save decode the source again.
	 */
	public static void doSaveBitmapThread(final Activity ctx, final int filterPosition, final String fileName, final Handler mHandler, final StickerView2 stickerView, final String realPicPath, final ArrayList<HashMap<String, Object>> filterData,
			final float filterAlpha, final Bitmap realBitmap, final int tempBitmapHeight, final RectF cropRect) {
		new Thread() {
			public void run() {
				mCropRect = cropRect;
				DisplayMetrics dm = new DisplayMetrics();
				ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
				doFinalBitmapSaveToAlbum(ctx, filterPosition, fileName, dm, stickerView, realPicPath, filterData, filterAlpha, realBitmap, tempBitmapHeight);
				mHandler.sendEmptyMessage(108);
				if (mCopyBitmap != null && !mCopyBitmap.isRecycled()) {
					mCopyBitmap.recycle();
					mCopyBitmap = null;
				}
			};
		}.start();
	}

	/**
	 * Saves realBitmap exactly as given, with no filter or stickers, then sends the same message
	 * 108.
	 */
	public static void doSaveBitmapThread(final Activity ctx, final String name, final Handler mHandler, final Bitmap realBitmap) {
		new Thread() {
			public void run() {
				saveToLocal(ctx, name, realBitmap);
				mHandler.sendEmptyMessage(108);
			};
		}.start();
	}

	private static void doFinalBitmapSaveToAlbum(Activity ctx, int filterPosition, String fileName, DisplayMetrics dm, StickerView2 stickerView, String realPicPath, ArrayList<HashMap<String, Object>> filterData, float filterAlpha,
			Bitmap realBitmap, int tempBitmapHeight) {
		// The saved "width"/"height" preferences, falling back to the screen's pixel size, bound
		// the size the source file is decoded to.
		int width = SpUtils.getInt(ctx, "width", dm.widthPixels);
		int height = SpUtils.getInt(ctx, "height", dm.heightPixels);
		// Index 0 holds the width of the file on disk and index 1 its height. Later branches
		// compare index 1 with the preview height.
		sImagetWidthAndHeight = BitmapTool.getImageWidthAndHeight(realPicPath);
		// Cropping only happens when a crop rect exists and the source is taller than the preview.
		if (mCropRect != null && sImagetWidthAndHeight[1] > realBitmap.getHeight()) {
			// When the source size differs from the recorded size, the decoded source is scaled to
			// that size. Otherwise mCopyBitmap keeps its value, which after the thread's recycle
			// is null, so the preview copy below is used.
			if (sImagetWidthAndHeight[0] != RecordPosition.getmWidth() || sImagetWidthAndHeight[1] != RecordPosition.getmHeight()) {
				mCopyBitmap = BitmapUtils.scaleImage(getSourceBitmap(realPicPath, width, height, ctx, realBitmap), RecordPosition.getmWidth(), RecordPosition.getmHeight(), isSamePic);
			}
			if (mCopyBitmap != null && !mCopyBitmap.isRecycled()) {
				mCopyBitmap = getCropBitmap(mCopyBitmap, ctx);
			} else {
				mCopyBitmap = realBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			// Storing the cropped size makes the check below pick the output size from the cropped
			// image, not from the file.
			sImagetWidthAndHeight[0] = mCopyBitmap.getWidth();
			sImagetWidthAndHeight[1] = mCopyBitmap.getHeight();
		}

		// A source no taller than the preview gives an output the size of the preview. Otherwise
		// getSourceBitmap returns the cropped mCopyBitmap when the step above ran, and decodes
		// only if there is none.
		if (sImagetWidthAndHeight[1] <= realBitmap.getHeight()) {
			bitmap = Bitmap.createBitmap(realBitmap.getWidth(), realBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			mCopyBitmap = getSourceBitmap(realPicPath, width, height, ctx, realBitmap);
			bitmap = Bitmap.createBitmap(mCopyBitmap.getWidth(), mCopyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas mCanvas = new Canvas(bitmap);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);

		// Filter Photo
		mCanvas.save();
		try {
			if (realBitmap.getHeight() >= sImagetWidthAndHeight[1]) {
				// If the filtered result comes back recycled, the filter is run a second time on
				// the same input.
				Bitmap filterBitmap = getBitmap(realBitmap, filterData, ctx, filterPosition, filterAlpha);
				if (!filterBitmap.isRecycled()) {
					mCanvas.drawBitmap(filterBitmap, 0, 0, textPaint);
				} else {
					mCanvas.drawBitmap(getBitmap(realBitmap, filterData, ctx, filterPosition, filterAlpha), 0, 0, textPaint);
				}
			} else {
				mCanvas.drawBitmap(getBitmap(mCopyBitmap, filterData, ctx, filterPosition, filterAlpha), 0, 0, textPaint);
			}

		} catch (Exception e) {
			// Any Exception thrown while filtering draws the unfiltered base instead.
			// OutOfMemoryError is not an Exception and is handled inside getBitmap.
			if (realBitmap.getHeight() >= sImagetWidthAndHeight[1]) {
				mCanvas.drawBitmap(realBitmap, 0, 0, textPaint);
			} else {
				mCanvas.drawBitmap(mCopyBitmap, 0, 0, textPaint);
			}

		}

		// The scale is applied after the photo is drawn, so it affects only the stickers, whose
		// coordinates are in preview space. Example: source 3000x4000, preview width 1080,
		// tempBitmapHeight 1440 gives about 2.78 on both axes.
		if (sImagetWidthAndHeight[1] > realBitmap.getHeight()) {
			float wScale = (float) sImagetWidthAndHeight[0] / (float) realBitmap.getWidth();
			float hScale = (float) sImagetWidthAndHeight[1] / (float) tempBitmapHeight;
			mCanvas.scale(wScale, hScale);
		}
		// Shift up when the preview bitmap does not fit between the top and bottom bars
		if (dm.heightPixels - PTCommonUtils.dip2px(ctx, 136.0F) < realBitmap.getHeight()) {
			// Because it follows the scale, this 68dp shift (half of the 136dp) is multiplied by
			// hScale in output pixels.
			mCanvas.translate(0, -PTCommonUtils.dip2px(ctx, 68.0F));
		}

		// Sticker
		LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
		// Stickers are drawn in the bank's iteration order, so later entries paint over earlier
		// ones.
		Object[] idSet = bank.keySet().toArray();
		boolean isTranst = false;
		for (int i = 0; i < idSet.length; i++) {
			id = (Integer) idSet[i];
			StickerItem stickerItem = bank.get(id);
			if (stickerItem == null)
				continue;
			if (stickerItem.isScale()) {
				textPaint.setTextSize(stickerItem.getTextSize() - stickerItem.getRectPadding());
			} else {
				textPaint.setTextSize(stickerItem.getTextSize());
			}
			if (stickerItem.getStickerType() == StickerItem.StickerType.STICKER_PNG) {
				// When the source is shorter than the preview, the canvas moves up by half the
				// extra height, only once, and outside the per-sticker save. Example:
				// tempBitmapHeight 1600 and preview 1200 give a shift of -200.
				if (sImagetWidthAndHeight[1] < realBitmap.getHeight() && !isTranst) {
					mCanvas.translate(0, -(tempBitmapHeight - realBitmap.getHeight()) / 2);
					isTranst = true;
				}
				mCanvas.drawBitmap(stickerItem.getBitmap(), stickerItem.getMatrix(), null);
			}
			// The save/restore pair keeps each sticker's rotation and translation from leaking
			// into the next one. PNG stickers are drawn before it, using only their own matrix.
			mCanvas.save();
			mCanvas.rotate(stickerItem.getRotateAngle(), stickerItem.getHelpBox().centerX(), stickerItem.getHelpBox().centerY());
			if (stickerItem.getStickerType() == StickerItem.StickerType.STICKER_TTF) {
				// The text is rendered at the rect's truncated size into its own bitmap, which is
				// then stretched into dstRect below.
				textBmp = Bitmap.createBitmap((int) stickerItem.getDstRect().width(), (int) stickerItem.getDstRect().height(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(textBmp);
				// This shift sits inside the save, so it is undone at restore and repeats for each
				// sticker until a PNG sticker has set isTranst.
				if (sImagetWidthAndHeight[1] < realBitmap.getHeight() && !isTranst) {
					mCanvas.translate(0, -(tempBitmapHeight - realBitmap.getHeight()) / 2);
				}
				textPaint.setShader(null);
				textPaint.setColor(stickerItem.getTextColor());
				textPaint.setTypeface(stickerItem.getTypeFace());
				if (stickerItem.getShaderBitmap() != null) {
					textPaint.setShader(new BitmapShader(stickerItem.getShaderBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
				}
				textPaint.setAlpha(stickerItem.getStickerItemBgAttribute().getStickerFontAlpha());
				// The y offset (rect height - text view height) / 2 centres the text block
				// vertically, and subtracting the item's ascent turns that top edge into a
				// baseline.
				canvas.drawText(stickerItem.getText(), 0, (stickerItem.getDstRect().height() - stickerItem.getTextViewHeight()) / 2.0F - stickerItem.getAscent(), textPaint);
				mCanvas.drawBitmap(textBmp, null, stickerItem.getDstRect(), textPaint);

			} else if (stickerItem.getStickerType() == StickerItem.StickerType.STICKER_TEXT) {
				// centerX minus half the width equals left, so the origin moves to the rect's
				// top-left. Example: left 100, right 300 gives 200 - 100 = 100.
				mCanvas.translate(stickerItem.getDstRect().centerX() - (stickerItem.getDstRect().right - stickerItem.getDstRect().left) / 2, stickerItem.getDstRect().top);
				if (sImagetWidthAndHeight[1] < realBitmap.getHeight() && !isTranst) {
					mCanvas.translate(0, -(tempBitmapHeight - realBitmap.getHeight()) / 2);
				}
				StickerItem.Algin algin = stickerItem.getAlgin();
				textPaint.setTypeface(stickerItem.getTVTypeFace());
				textPaint.setColor(stickerItem.getTextColor());
				textPaint.setShader(null);
				textPaint.setAlpha(stickerItem.getAlpha());
				if (stickerItem.getShaderBitmap() != null) {
					textPaint.setShader(new BitmapShader(stickerItem.getShaderBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
				}
				// The wrap width is the rect width plus 15 px, and right alignment maps to
				// ALIGN_OPPOSITE. The switch runs only when algin is set.
				if (algin != null) {
					switch (algin) {
					case ALGIN_LEFT:
						layout = new StaticLayout(stickerItem.getText(), textPaint, (int) (stickerItem.getDstRect().right - stickerItem.getDstRect().left + 15), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
						break;
					case ALGIN_CENTER:
						layout = new StaticLayout(stickerItem.getText(), textPaint, (int) (stickerItem.getDstRect().right - stickerItem.getDstRect().left + 15), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
						break;
					case ALGIN_RIGHT:
						layout = new StaticLayout(stickerItem.getText(), textPaint, (int) (stickerItem.getDstRect().right - stickerItem.getDstRect().left + 15), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
						break;
					default:
						layout = new StaticLayout(stickerItem.getText(), textPaint, (int) (stickerItem.getDstRect().right - stickerItem.getDstRect().left + 15), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
						break;
					}
				}

				// The layout draws at the translated origin and wraps its lines at the width
				// chosen above.
				layout.draw(mCanvas);
			}
			mCanvas.restore();

		}
		saveToLocal(ctx, fileName, bitmap);

	}


	/**
	 * Writes a JPEG at quality 100 to PT_FILE_PATH/fileName. mkdir creates only the last
	 * folder level.
	 */
	private static void saveToLocal(Context mContext, String fileName, Bitmap bitmap) {
		// Closing is done in finally with errors ignored, so a failed flush does not stop the
		// gallery entry below.
		FileOutputStream b = null;
		File file = new File(DorreToConstants.PT_FILE_PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		File newFile = new File(file, fileName);
		try {
			b = new FileOutputStream(newFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 压缩位图
		} catch (FileNotFoundException e) {
			// Nothing was written, so there is nothing to enter in the gallery or scan.
			Log.e(TAG, "ERROR when write to file");
			return;
		} finally {
			try {
				if (b != null) {
					b.flush();
					b.close();
				}
			} catch (Exception e) {
			}
		}
		String filepath;
		try {
			// The saved file itself is entered in MediaStore, not a second copy of the picture; any
			// failure leaves filepath null for the scan below.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, newFile.getAbsolutePath());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			filepath = getFilePathByContentResolver(mContext, mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		} catch (Exception e) {
			filepath = null;
		}
		// The temporary makephoto.jpg in the same folder is removed after every save.
		PTImageUtil.deleteTempFile(mContext, DorreToConstants.PT_FILE_PATH + "makephoto.jpg");

		// From KITKAT on, only the new file is broadcast for scanning; older versions announce the
		// whole folder as mounted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(newFile));
			mContext.sendBroadcast(intent); // 发出扫描广播刷新文件
		} else {
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + DorreToConstants.PT_FILE_PATH)));
		}
		// Scans the path MediaStore reported back for the inserted row, which is null when that
		// step failed.
		MediaScannerConnection.scanFile(mContext, new String[] { filepath }, null, null);
	}

	/**
	 * 根据URI，找到图片真实路径
	 */
	private static String getFilePathByContentResolver(Context context, Uri uri) {
		// A null Uri from a failed insert yields null. A null cursor throws, which saveToLocal's
		// catch turns into a null path.
		if (null == uri) {
			return null;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		String filePath = null;
		if (null == c) {
			throw new IllegalArgumentException("Query on " + uri + " returns null result.");
		}
		try {
			// A path is read only when the query returns exactly one row.
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}


	/**
	 * 获取裁剪后图片
	 */
	private static Bitmap getCropBitmap(Bitmap bitmap, Context ctx) {
		// One CropImageView, built with the first context passed in, is reused for every crop.
		if (sCropImageView == null) {
			sCropImageView = new CropImageView(ctx);
		}
		sCropImageView.setImageBitmap(bitmap);
		// mCropRect must already be set, which doSaveBitmapThread does first.
		sCropImageView.setCropRect(mCropRect);
		bitmap = sCropImageView.getCroppedImage(true);
		return bitmap;
	}

	public static Bitmap getBitmap(Bitmap realBitmap, ArrayList<HashMap<String, Object>> filterData, Context context, int filterId, float filterAlpha) {
		// With no filter data or filterId -1, a mutable ARGB_8888 copy is returned, so the caller
		// always receives a new bitmap.
		if (filterData != null && filterId != -1) {
			Bitmap mFinalBitmap = null;
			gpuImage = new GPUImage(context);
			// filterId indexes filterData, and each entry keeps its filter under the key "filter".
			ObteTroGPUImageFilter filter = (ObteTroGPUImageFilter) filterData.get(filterId).get("filter");
			GPUImageFilter gpuImageFilter = filter.getGPUImageFilter(context);
			gpuImage.setFilter(gpuImageFilter);
			// The intensity is set on the wrapper after the GPU filter is attached, before any
			// pixels are rendered.
			filter.setIntensity(filterAlpha);
			try {
				mFinalBitmap = gpuImage.getBitmapWithFilterApplied(realBitmap);
			} catch (OutOfMemoryError e) {
				mFinalBitmap = realBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}

			return mFinalBitmap;
		} else {
			return realBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

	}

	/**
	 * function: save video to albums
	 */
	public static void doSaveVideo(Context context, File f) {
		// Only a row pointing at the existing file is inserted; the video itself is not copied.
		ContentResolver resolver = context.getContentResolver();
		final ContentValues v = getVideoContentValues(context, f, System.currentTimeMillis());
		Uri videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		resolver.insert(videoTable, v);

	}

	/**
	 * function: create content values for certain video file
	 * 
	 */
	public static ContentValues getVideoContentValues(Context context, File f, long time) {
		// One timestamp fills all three date columns, and SIZE comes from File.length(), which is
		// 0 for a missing file.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, f.getName());
		values.put(MediaStore.Video.Media.DISPLAY_NAME, f.getName());
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DATE_TAKEN, time);
		values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
		values.put(MediaStore.Video.Media.DATE_ADDED, time);
		values.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
		values.put(MediaStore.Video.Media.SIZE, f.length());
		return values;

	}

	/**
	 * Reuses mCopyBitmap while it is live. If decoding fails, a copy of the preview bitmap stands
	 * in (the save thread recycles mCopyBitmap, never the caller's preview) and isSamePic becomes
	 * false until the next decode; scaleImage is then given false. It also overwrites the size
	 * array with the returned bitmap's size.
	 */
	public static Bitmap getSourceBitmap(String realPicPath, int width, int height, Activity ctx, Bitmap realBitmap) {

		if (mCopyBitmap == null || mCopyBitmap.isRecycled()) {
			isSamePic = true;
			// The decode is bounded by the width and height taken from preferences or the screen.
			mCopyBitmap = BitmapTool.decodeFile(realPicPath, width, height, ctx);
			if (mCopyBitmap == null) {
				mCopyBitmap = realBitmap.copy(Bitmap.Config.ARGB_8888, true);
				isSamePic = false;
			}

		}
		sImagetWidthAndHeight[0] = mCopyBitmap.getWidth();
		sImagetWidthAndHeight[1] = mCopyBitmap.getHeight();
		return mCopyBitmap;
	}

}
