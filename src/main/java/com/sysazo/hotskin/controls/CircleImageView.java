package com.sysazo.hotskin.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round face photo of the face report; the same view as hotscalp's.
 */
public class CircleImageView extends com.sysazo.hotscalp.controls.CircleImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
