/*
 * Stand-in for the cocos2d-x engine's base activity (org.cocos2dx.lib.Cocos2dxActivity), which hosts
 * the game's GL view and its render thread. Only what Solitaire uses is here: runOnGLThread runs
 * posted work in order; posting it to the main looper keeps runs deterministic.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
