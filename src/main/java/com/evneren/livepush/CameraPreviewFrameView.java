/*
 * A plain GLSurfaceView subclass whose two constructors let it be built from code or inflated from
 * a layout with attributes.
 */
package com.evneren.livepush;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The camera preview that MediaStreamingManager draws into.
 */
public class CameraPreviewFrameView extends GLSurfaceView {
    public CameraPreviewFrameView(Context context) {
        super(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
