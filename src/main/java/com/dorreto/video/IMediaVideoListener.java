/*
 * Callbacks that draw each encoded video frame and report how encoding ended.
 */
package com.dorreto.video;

import android.graphics.Canvas;

public interface IMediaVideoListener {

	/**
	 * Canvas covers the full frame and is posted right after returning.
	 */
	void onFrameGenerate(Canvas canvas);

	void onSuccess ();

	void onError(String error);

}
