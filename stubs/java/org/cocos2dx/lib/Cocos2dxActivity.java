package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine, not rebuilt here): an Activity whose
 * content is mFrameLayout holding the game view, and a thread named "GLThread" that stands in for
 * the GL thread: runOnGLThread runs tasks there, in order. No native library is loaded; the
 * native game's calls reach its stand-in, the JNIHelper shadow in stubs/host.
 */
public abstract class Cocos2dxActivity extends Activity {

    private static Context sContext;

    protected FrameLayout mFrameLayout;
    private View mGLSurfaceView;
    private HandlerThread mGLThread;
    private Handler mGLHandler;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());

        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new View(this);
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /** The view the game draws in. */
    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable task) {
        mGLHandler.post(task);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGLThread.quitSafely();
    }
}
