// Stand-in for the ads SDK widget com.huawei.openalliance.ad.views.BaseGlVideoView: a FrameLayout that tracks the video output surface and its size (no video renderer).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

import com.huawei.hms.ads.gl;

public abstract class BaseGlVideoView extends FrameLayout {
    protected Surface surface;

    protected int surfaceWidth;

    protected int surfaceHeight;

    public BaseGlVideoView(Context context) {
        super(context);
    }

    public abstract String getLogTag();

    /**
     * The output surface became available.
     */
    public void Code(Surface newSurface) {
        this.surface = newSurface;
    }

    /**
     * The output surface changed size.
     */
    public void V(int width, int height) {
        gl.V(getLogTag(), "surface size " + width + "x" + height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * The output surface is gone.
     */
    public void B_2() {
        gl.V(getLogTag(), "surface destroyed");
        this.surface = null;
    }
}
