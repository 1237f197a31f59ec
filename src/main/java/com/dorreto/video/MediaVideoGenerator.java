package com.dorreto.video;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class MediaVideoGenerator {
    private static final String TAG = MediaVideoGenerator.class.getSimpleName();

    private int frameRate = 20;

    private int bitrate = 7500000;

    /**
     * Passed as KEY_I_FRAME_INTERVAL, which is in seconds.
     */
    private int keyFrameInternal = 1;

    // parameters for the encoder
    private static final String OUTPUT_MIME = "video/avc"; // H.264 Advanced Video Coding

    /**
     * In microseconds, so each output poll waits at most 10 ms.
     */
    private static final int TIMEOUT_USEC = 10000;

    private IMediaVideoListener mediaFrameListener;

    public MediaVideoGenerator(IMediaVideoListener mediaFrameListener) {
        this.mediaFrameListener = mediaFrameListener;
    }

    /**
     * Runs on the calling thread, asking the listener for one frame per loop pass, and ends with
     * onSuccess or onError.
     */
    public void generateVideo(float duration, int width, int height, String outputPath) {
        if (duration < 0) {
            this.mediaFrameListener.onError("Invalid video duration, should greater than 0");
            return;
        }
        if (width < 0) {
            this.mediaFrameListener.onError("Invalid video width, should greater than 0");
            return;
        }
        if (height < 0) {
            this.mediaFrameListener.onError("Invalid video height, should greater than 0");
            return;
        }
        if (outputPath == null || outputPath.equals("")) {
            this.mediaFrameListener.onError("Invalid video saved path, should not be null");
            return;
        }
        // Encoder parameters
        int outputWidth;
        int outputHeight;
        int totalFrames;
        // Created in the try; whatever was created is released in the catch when an error ends
        // the run.
        MediaMuxer muxer = null;
        MediaCodec encoder = null;
        Surface surface = null;

        try {
            outputWidth = width;
            outputHeight = height;
            // Truncated, so 20 fps over 2.5 s gives 50 frames; 0 gives an empty stream.
            totalFrames = (int) (this.frameRate * duration);

            // initialize the MediaCodec and such
            MediaFormat outputVideoFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, outputWidth, outputHeight);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.bitrate);
            outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
            outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, this.keyFrameInternal);
            try {
                encoder.configure(outputVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                // Reported through the outer catch; going on would only fail later with an
                // unrelated state error.
                Log.e(TAG, String.valueOf(e.getMessage()));
                throw e;
            }

            // MediaCodec requires the input surface to be created after configure and before
            // start.
            surface = encoder.createInputSurface();
            encoder.start();

            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            int outputBufIndex;

            // We will go until we're told to stop. We should stop on our own!
            boolean doneEncoding = false;

            boolean isFormatWritten = false;
            int counter = 0;
            int videoTrack = -1;
            while (!doneEncoding) {
                // After the last frame the end of the stream is signalled once, and the loop goes
                // on draining the frames the encoder still holds until it hands out the end.
                if (counter < totalFrames) {
                    Canvas canvas = surface.lockCanvas(new Rect(0, 0, outputWidth, outputHeight));
                    this.mediaFrameListener.onFrameGenerate(canvas);
                    surface.unlockCanvasAndPost(canvas);
                } else if (counter == totalFrames) {
                    encoder.signalEndOfInputStream();
                }

                outputBufIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.d(TAG, "no output from encoder available");
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = encoder.getOutputBuffers();
                    Log.d(TAG, "encoder output buffers changed");
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (isFormatWritten) {
                        throwException("format changed twice");
                    }
                    // The muxer needs the encoder's real output format, which only exists after
                    // this status, and a track can only be added before start.
                    videoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    isFormatWritten = true;
                } else if (outputBufIndex < 0) {
                    throwException("unexpected result from encoder.dequeueOutputBuffer: " + outputBufIndex);
                } else {
                    // encoderOutputBuffer is ready - except of the configuration
                    ByteBuffer encodedData = encoderOutputBuffers[outputBufIndex];
                    if (encodedData == null) {
                        throwException("encoderOutputBuffer " + outputBufIndex + " was null");
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        info.size = 0;
                    }
                    if (info.size != 0) {
                        // Writing samples before the muxer has started would fail inside
                        // MediaMuxer.
                        if (!isFormatWritten) {
                            throwException("media muxer hasn't started");
                        }
                        // Timestamp comes from the loop count, e.g. pass 30 at 20 fps is 1,500,000
                        // us.
                        info.presentationTimeUs = computePresentationTime(counter, this.frameRate);
                        if (videoTrack == -1) {
                            throwException("media video track not set yet");
                        }
                        muxer.writeSampleData(videoTrack, encodedData, info);
                    }
                    // Every dequeued buffer goes back to the codec, written or not, or the encoder
                    // runs out of output buffers.
                    encoder.releaseOutputBuffer(outputBufIndex, false);
                }
                counter++;
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.v("testing", "nu " + totalFrames);
                    doneEncoding = true;
                }
            }

            encoder.stop();
            encoder.release();
            surface.release();
            // Stopping a muxer that never started throws, so it is only stopped after a track was
            // added.
            if (isFormatWritten) {
                muxer.stop();
            }
            muxer.release();
            this.mediaFrameListener.onSuccess();
        } catch (Exception ex) {
            Log.e(TAG, "Encoding exception: " + ex.toString());
            if (encoder != null) {
                encoder.release();
            }
            if (surface != null) {
                surface.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    // release first stops a started muxer, which fails when no sample was written
                }
            }
            this.mediaFrameListener.onError(ex.getMessage());
        }
    }


    /**
     * Presentation time in microseconds of the given frame.
     */
    private static long computePresentationTime(int frameIndex, int frameRate) {
        // The long literal makes the product 64-bit so large frame indexes do not overflow int.
        return 1000000L * frameIndex / frameRate;
    }

    /**
     * Unchecked so the outer catch in generateVideo reports it through onError.
     */
    private static void throwException(String message) {
        throw new RuntimeException(message);
    }

    // region Getter and Setter

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Read by the next generateVideo call for both the frame count and the timestamps.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
    // endregion
}
