/*
 * Stand-in for com.google.androidgamesdk.GameActivity, whose library is not served by the registries here.
 * It only gives the native player a surface: a SurfaceView in a FrameLayout set as the content view.
 */
package com.google.androidgamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class GameActivity extends Activity {
    protected SurfaceView mSurfaceView;

    /**
     * Unlike the library's GameActivity, onCreate here loads and starts no native code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        layout.addView(mSurfaceView);
        setContentView(layout);
    }
}
