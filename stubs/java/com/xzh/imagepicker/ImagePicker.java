// Stand-in for the image picker library (com.xzh.imagepicker), which is not served by Maven
// Central. start() hands the picking to the platform's picker, under the title set here.
package com.xzh.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.xzh.imagepicker.utils.ImageLoader;

public class ImagePicker {
    private static ImagePicker sInstance = null;

    private String mTitle = null;
    private boolean mShowImage = true;
    private boolean mShowVideo = false;
    private int mMaxCount = 1;

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public ImagePicker setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        mShowImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        mShowVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /** The platform picker loads its pictures itself, so the loader is not used. */
    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (mShowImage && mShowVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else if (mShowVideo) {
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        if (mMaxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivity(Intent.createChooser(intent, mTitle));
    }
}
