package com.belvirex.Solitaire;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * One-shot timer on the main looper that can be paused and resumed. isRunning turns false again
 * once the task has fired or the timer is cancelled.
 */
public class DelayedTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            running = false;
            task.run();
        }
    };

    private Runnable task;
    private long remainingMs;
    private long startedAt;
    private boolean running = false;
    private boolean paused = false;
    private boolean cancelled = false;

    public void start(Runnable task, long delayMs) {
        this.task = task;
        remainingMs = delayMs;
        running = true;
        paused = false;
        cancelled = false;
        post();
    }

    private void post() {
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(fire, remainingMs);
    }

    public void cancel() {
        handler.removeCallbacks(fire);
        running = false;
        cancelled = true;
    }

    // The time already waited is kept, so resume only waits for the rest.
    public void pause() {
        if (!running || paused) return;
        handler.removeCallbacks(fire);
        remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - startedAt));
        paused = true;
    }

    public void resume() {
        if (!running || !paused) return;
        paused = false;
        post();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isRunning() {
        return running;
    }
}
