/*
 * Processes the view's touch events on the thread whose looper created the handler, and times key
 * repeat and long press. enqueue adds an event copy to a locked queue and posts run, which drains
 * it, tracks press state on the view and calls its key methods. Message 0 repeats a key every 50
 * ms; message 1 triggers handleLongPress.
 */
package com.gardanex.inputmethod.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.Queue;

class GKeyboardViewHandler extends Handler implements Runnable {

	private Queue events;
	final GKeyboardView view;

	public GKeyboardViewHandler(GKeyboardView keyboardView) {
		super();
		view = keyboardView;
		events = new LinkedList();
	}

	/**
	 * Stops any scheduled repeat and long press.
	 */
	final void cancelPending() {
		removeMessages(0);
		removeMessages(1);
	}

	public final void enqueue(MotionEvent event) {

		synchronized (events) {
			events.add(event);
		}
		post(this);
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
			case 0:
				// Key repeat
				view.handleKey(view.longPressKey);
				// Reschedules itself, so repeats continue until cancelPending removes the message.
				sendMessageDelayed(Message.obtain(this, 0), 50L);
				break;
			case 1:
				// Long press
				view.handleLongPress();
				break;
		}

	}

	public void run() {

		MotionEvent event = null;
		boolean keyChanged = false;
		while (true) {
			event = null;

			synchronized (events) {
				event = (MotionEvent) events.poll();
			}
			if (event == null) {
				if (events.size() > 0) {
					continue;
				}
				return;
			}

			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			view.touchRawY = (int) event.getRawY();
			view.touchRawX = (int) event.getRawX();
			// Touches outside the content area are ignored before a touch starts. During a touch
			// they cancel it, so later moves and the release do nothing until the next press.
			if (x >= 0 && x <= view.keyboard.contentWidth && y >= 0 && y <= view.keyboard.lastRowTop) {
				if (!view.touching && !view.touchCancelled) {
					view.touching = true;
				}
			} else {
				if (!view.touching) {
					event.recycle();
					continue;
				}
				cancelPending();
				view.updateTouchHighlight(null);
				view.touchCancelled = true;
				view.touching = false;
			}

			GKey key = view.findKeyAt(x, y);

			switch (action) {
				case MotionEvent.ACTION_DOWN:
					view.touchCancelled = false;
					view.touching = true;
					view.imeEnv.setTouchMoved(false);
					view.updateTouchHighlight(key);
					if (key != null) {
						// A repeatable key fires on press and repeats after 400 ms; every key arms
						// the long-press timer.
						if (key.repeatable) {
							view.longPressKey = key;
							view.handleKey(view.longPressKey);
							sendMessageDelayed(obtainMessage(0), 400L);
						}
						sendMessageDelayed(obtainMessage(1), GKeyboardView.LONG_PRESS_TIMEOUT);
						view.feedback.playFeedback();
					}
					view.touchKey = key;
					break;
				case MotionEvent.ACTION_MOVE:
					if (view.touching && !view.touchCancelled) {
						// Sliding to another key cancels timers, ends any repeat and restarts the
						// long-press timer for the new key.
						if (key != view.touchKey) {
							cancelPending();
							view.longPressKey = null;
							keyChanged = true;
						} else {
							keyChanged = false;
						}

						if (keyChanged && key != null) {
							sendMessageDelayed(obtainMessage(1), GKeyboardView.LONG_PRESS_TIMEOUT);
						}
						view.updateTouchHighlight(key);
						view.touchKey = key;
						view.imeEnv.touchMoved = true;
					}
					break;
				// On release and other actions the key under the finger is sent, unless a repeat
				// was running and already sent it.
				default:
					if (view.touching && !view.touchCancelled) {
						cancelPending();
						view.updateTouchHighlight(null);
						if (key != view.touchKey) {
							view.touchKey = key;
						}
						if (view.longPressKey == null && view.isShown()) {
							view.handleKey(key);
						}
						view.longPressKey = null;
						view.touching = false;
					}
					break;
			}


			event.recycle();
		}

	}

}
