/*
 * Plays video on a SurfaceView inflated from a layout, feeding its surface lifecycle into the base
 * player: a created surface goes to Code, size changes go to V, and destruction calls B_2.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.hms.ads.gl;
import com.huawei.hms.ads.splash.R$id;
import com.huawei.hms.ads.splash.R$layout;

/**
 * surfaceview播放器
 */
public class SurfaceVideoView extends BaseGlVideoView {

    public final int instanceHash;

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            V(w, h);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            gl.V(getLogTag(), "surfaceCreated");
            Code(holder.getSurface());
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            B_2();
        }

    };

    public SurfaceVideoView(Context context) {
        super(context);
        // The hash is taken once here, before initView, so each view logs under one fixed tag.
        instanceHash = hashCode();
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R$layout.hiad_surfaceview_video, this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R$id.hiad_id_video_surface_view);
        // surfaceCallback is non-null here because field initializers run before the constructor
        // body calls initView.
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    @Override
    public String getLogTag() {
        // Appending the hash lets logs from several views be told apart.
        return "SurfaceVideoView" + instanceHash;
    }
}
