package com.gardanex.inputmethod.callaime.panels;

import android.view.MotionEvent;
import android.view.View;

import com.gardanex.inputmethod.callaime.base.BaseApplication;

/**
 * Turns a long press into a stream of message 0 on the main thread handler. onTouch tracks the
 * press state that ends the stream.
 */
public final class RepeatEventsListener implements
        View.OnTouchListener, View.OnLongClickListener {

    public RepeatEventsListener() {
    }

    @Override
    public boolean onLongClick(View v) {
        // Keeps sending repeat messages while pressed, speeding up over time
        thread = new Thread() {
            @Override
            public void run() {
                // The interval starts at 200 ms and drops 5 ms after each message until it reaches
                // 10 ms. That takes 38 messages: 200, 195, ..., 10.
                int sendInterval = 200;
                while (isPressed) {
                    try {
                        BaseApplication.getUiThreadHandler().sendEmptyMessage(0);
                        Thread.sleep(sendInterval);
                        if (sendInterval > 10) {
                            sendInterval = sendInterval - 5;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

        };
        thread.start();
        return true;
    }

    Thread thread;
    /**
     * Volatile so the repeat thread sees the ACTION_UP or ACTION_CANCEL write made on the UI
     * thread and leaves its loop.
     */
    volatile boolean isPressed = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isPressed = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isPressed = false;
            // Release sends one more message, so a plain tap without a long press still produces
            // one event.
            BaseApplication.getUiThreadHandler().sendEmptyMessage(0);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // a cancelled gesture ends the repeat without the release's message
            isPressed = false;
        }
        // Returning false leaves the event to the view, so long-click detection still fires.
        return false;
    }
}
