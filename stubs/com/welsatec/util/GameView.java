// Stand-in for the game's renderer view: a GLSurfaceView whose renderer draws nothing.
package com.welsatec.util;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer still gets GLSurfaceView's render thread, which calls its empty frame method
 * continuously.
 */
public class GameView extends GLSurfaceView {

    public GameView(Context context) {
        super(context);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
    }
}
