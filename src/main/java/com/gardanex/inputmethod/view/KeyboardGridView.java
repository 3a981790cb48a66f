/*
 * A GridView that adds no behaviour of its own: each constructor chains to the three-argument
 * form, and touch dispatch defers straight to GridView. KeyboardSelection uses it to lay out its
 * option tiles.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class KeyboardGridView extends GridView {
	public KeyboardGridView(Context context) {
		this(context, null);
	}

	public KeyboardGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
}
