/*
 * Radio group that gives its children backgrounds by position once inflation finishes: one
 * drawable for the first child, another for every later child, and a third when there is only one
 * child.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// A group with no children keeps its backgrounds untouched.
		int count = super.getChildCount();
		if (count > 1) {
			super.getChildAt(0).setBackgroundResource(
					2130838111);
			for (int i = 1; i < count - 1; ++i) {
				super.getChildAt(i).setBackgroundResource(
						2130838112);
			}
			super.getChildAt(count - 1).setBackgroundResource(
					2130838112);
		} else if (count == 1) {
			super.getChildAt(0).setBackgroundResource(
					2130838113);
		}
	}
}
