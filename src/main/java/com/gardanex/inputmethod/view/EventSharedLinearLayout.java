/*
 * LinearLayout that shares each touch event among all its visible children instead of letting one
 * child take it. It also clears IMEEnv's touch flag when a gesture starts.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gardanex.inputmethod.callaime.util.IMEEnv;

public class EventSharedLinearLayout extends LinearLayout {
	
	public EventSharedLinearLayout(Context context) {
		super(context);
	}

	// hands every touch event to all visible children, topmost first
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        int index;
        float dx = event.getX();
        float dy = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            IMEEnv.getInstance().setTouchFlag(false);
        }
        final int N = getChildCount();
        for (index = N-1; index >= 0; index--) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                // Shifts the event into each child's coordinates from the saved position, so a
                // touch at (120, 40) reaches a child at left 100, top 30 as (20, 10).
                event.setLocation(dx - child.getLeft(), dy - child.getTop());
                child.dispatchTouchEvent(event);
            }
        }
        // Returns true so this layout keeps getting the rest of the gesture, whatever the children
        // return.
        return true;
	}
}
