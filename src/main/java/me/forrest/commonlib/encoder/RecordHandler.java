package me.forrest.commonlib.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.util.Log;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the preview Bitmaps it is handed into an H.264 MP4 (jcodec, pure Java). Frames are
 * queued and encoded on a thread of their own, so frameAvailable returns at once; when the
 * encoder falls behind, frames that do not fit in the queue are dropped.
 */
public class RecordHandler {
    private static final String TAG = "RecordHandler";
    private static final int FRAME_RATE = 15;
    private static final int MAX_QUEUED_FRAMES = 4;

    private final BlockingQueue<Bitmap> mFrames = new LinkedBlockingQueue<Bitmap>(MAX_QUEUED_FRAMES);
    private volatile boolean mRecording = false;
    private Thread mEncodeThread = null;

    public boolean isRecording() {
        return mRecording;
    }

    public void startRecording(final EncoderConfig config) {
        if (mRecording) {
            return;
        }
        mFrames.clear();
        mRecording = true;
        mEncodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode(config);
            }
        }, TAG);
        mEncodeThread.start();
    }

    /**
     * The bitmap is read later on the encoder thread, so the caller must not recycle it.
     */
    public void frameAvailable(Bitmap bmp) {
        if (mRecording && bmp != null) {
            mFrames.offer(bmp);
        }
    }

    /**
     * Waits until the queued frames are encoded and the file is finished.
     */
    public void stopRecording() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            mEncodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mEncodeThread = null;
    }

    private void encode(EncoderConfig config) {
        // The RGB to YUV 4:2:0 conversion needs an even width and height.
        int width = config.mWidth & ~1;
        int height = config.mHeight & ~1;
        try {
            SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(new File(config.mOutputPath), FRAME_RATE);
            Picture picture = Picture.create(width, height, ColorSpace.RGB);
            int[] pixels = new int[width * height];
            while (mRecording || !mFrames.isEmpty()) {
                Bitmap bmp = mFrames.poll(100, TimeUnit.MILLISECONDS);
                if (bmp == null) {
                    continue;
                }
                if (bmp.getWidth() < width || bmp.getHeight() < height) {
                    bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
                }
                bmp.getPixels(pixels, 0, width, 0, 0, width, height);
                toPicture(pixels, picture);
                encoder.encodeNativeFrame(picture);
            }
            encoder.finish();
        } catch (IOException e) {
            Log.e(TAG, "recording to " + config.mOutputPath + " failed", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "recording interrupted", e);
        }
    }

    /**
     * ARGB pixels to jcodec's interleaved RGB plane, whose samples run from -128 to 127.
     */
    private static void toPicture(int[] pixels, Picture picture) {
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgb[j++] = (byte) (((c >> 16) & 0xFF) - 128);
            rgb[j++] = (byte) (((c >> 8) & 0xFF) - 128);
            rgb[j++] = (byte) ((c & 0xFF) - 128);
        }
    }

    /**
     * Where and how big to record. jcodec chooses its own bit rate, and frames come as Bitmaps,
     * so the context, bitRate and the shared EGL context (may be null) are not used.
     */
    public static class EncoderConfig {
        final String mOutputPath;
        final int mWidth;
        final int mHeight;

        public EncoderConfig(Context context, String outputPath, int width, int height, int bitRate, EGLContext eglContext) {
            mOutputPath = outputPath;
            mWidth = width;
            mHeight = height;
        }
    }
}
