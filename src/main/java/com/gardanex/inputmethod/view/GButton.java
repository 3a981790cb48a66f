/*
 * ImageButton that handles its own touches. It shows a pressed state while the finger stays inside
 * a slightly inset area, and calls the OnClicked listener when the finger is released there.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class GButton extends ImageButton {
	private OnClicked listener;

	interface OnClicked {
		void onClicked();
	}

	public GButton(Context context) {
		super(context);
	}

	public final void setOnClicked(OnClicked listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isEnabled()) {
			int dx = (int) event.getX();
			int dy = (int) event.getY();

			// Inside means x strictly between 0 and the measured width, and y from 2 to the height
			// minus 3, so a height of 50 accepts y from 2 to 47. Outside that area the press is
			// dropped, and a release there does not click.
			if (dx <= 0 || dx >= this.getMeasuredWidth() || dy <= 1
					|| dy >= this.getMeasuredHeight() - 2) {
				this.setPressed(false);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				this.setPressed(false);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				this.setPressed(false);
				if (this.listener != null) {
					this.listener.onClicked();
				}
			} else {
				this.setPressed(true);
			}
		}
		// Returns true even when disabled, so this button consumes every event.
		return true;
	}
}
