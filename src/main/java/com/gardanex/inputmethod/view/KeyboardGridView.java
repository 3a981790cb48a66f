package com.gardanex.inputmethod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that passes every touch straight to GridView and adds no behaviour of its own.
 */
public class KeyboardGridView extends GridView {
	public KeyboardGridView(Context paramContext) {
		this(paramContext, null);
	}

	public KeyboardGridView(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public KeyboardGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		return super.dispatchTouchEvent(paramMotionEvent);
	}
}
