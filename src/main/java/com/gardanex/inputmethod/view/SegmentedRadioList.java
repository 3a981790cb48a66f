/*
 * Builds a fixed-size bar from the IMEEnv width and height, with a two-button segmented radio
 * group on the left and, at the right edge, an add button with a divider and then a delete button
 * to its left. Tapping either radio button flips that button's state between 0 and 1 and notifies
 * the listener, while add and delete taps go straight to the listener. updateButtonHeights
 * re-reads the IMEEnv height later, and selectButton checks one of the two radio buttons.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardanex.inputmethod.R;
import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.LogUtil;

public class SegmentedRadioList extends RelativeLayout implements View.OnClickListener {

	SegmentedRadioGroup radioGroup;

	CenteredRadioImageButton firstButton;

	CenteredRadioImageButton secondButton;

	CenteredRadioImageButton addButton;

	CenteredRadioImageButton deleteButton;

	ImageView divider;

	private LinearLayout.LayoutParams childParams;

	private RelativeLayout.LayoutParams groupParams;

	private RelativeLayout.LayoutParams rightParams;

	private Context context;

	private int checkedIndex = 0;

	public SegmentedRadioList(Context context) {
		super(context);
		this.context = context;
		buildLayout(this.context);
	}

	private void buildLayout(Context context) {
		removeAllViews();

		// The IMEEnv height also serves as the width of the radio, add and delete buttons below.
		int width = IMEEnv.getInstance().getWidth();
		int height = IMEEnv.getInstance().getHeight();
		String message = "height=" + height;
		LogUtil.logDebug();

		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		setBackgroundResource(2130837520);
		groupParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		groupParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams = new RelativeLayout.LayoutParams(height,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		childParams = new LinearLayout.LayoutParams(height,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		radioGroup = (SegmentedRadioGroup) LayoutInflater.from(context)
				.inflate(2130903061, null);
		radioGroup.setId(R.id.choice);
		firstButton = (CenteredRadioImageButton) LayoutInflater.from(context)
				.inflate(2130903056, null);
		firstButton.setId(R.id.loosehand_hardpen);
		firstButton.setHeight(height);
		radioGroup.addView(firstButton, childParams);

		secondButton = (CenteredRadioImageButton) LayoutInflater.from(context)
				.inflate(2130903057, null);
		secondButton.setId(R.id.fixedhand_softpen);
		secondButton.setHeight(height);
		radioGroup.addView(secondButton, childParams);
		int count = radioGroup.getChildCount();
		// Every radio child, here the two buttons, sends its clicks to this view's onClick.
		for (int i = 1; i <= count; ++i) {
			radioGroup.getChildAt(i - 1).setOnClickListener(this);
		}
		addView(radioGroup, groupParams);

		deleteButton = (CenteredRadioImageButton) LayoutInflater.from(context)
				.inflate(2130903059, null);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set separately through setOnAddClickListener and may still be
				// null when a tap arrives.
				if(listener != null) {
					listener.onDeleteClick();
				}
			}
		});

		addButton = (CenteredRadioImageButton) LayoutInflater.from(context)
				.inflate(2130903058, null);
		// The divider's LEFT_OF rule refers to this id.
		addButton.setId(R.id.add);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onAddClick();
				}
			}
		});

		// the divider's drawable resource also serves as its view id
		divider = new ImageView(context);
		divider.setBackgroundResource(2130838075);
		divider.setId(2130838075);
		addView(addButton, rightParams);
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Reading from the right edge, the chain runs add, then divider, then delete;
		// RelativeLayout resolves these rules by id at layout time.
		dividerParams.addRule(RelativeLayout.LEFT_OF, R.id.add);
		addView(divider, dividerParams);
		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
				height, ViewGroup.LayoutParams.WRAP_CONTENT);
		deleteParams.addRule(RelativeLayout.LEFT_OF,
				2130838075);
		addView(deleteButton, deleteParams);
		// This is called by hand because the buttons were added in code after the group was
		// inflated; with two children, the first child gets one background and the second gets
		// another.
		radioGroup.onFinishInflate();
	}

	public final void updateButtonHeights() {
		IMEEnv env = IMEEnv.getInstance();
		int width = env.getWidth();
		int height = env.getHeight();
		// These layout params exist because buildLayout has already added every view, and the new
		// heights only take effect after the requestLayout below.
		firstButton.getLayoutParams().height = height;
		secondButton.getLayoutParams().height = height;
		addButton.getLayoutParams().height = height;
		deleteButton.getLayoutParams().height = height;
		divider.getLayoutParams().height = height;
		this.requestLayout();
	}

	public final void selectButton(int id) {
		switch (id) {
		case 2131231090:
			radioGroup.check(R.id.loosehand_hardpen);
			break;
		case 2131231092:
			radioGroup.check(R.id.fixedhand_softpen);
			break;
		// Any unrecognised id falls back to checking the first button.
		default:
			radioGroup.check(R.id.loosehand_hardpen);
			break;
		}
	}

	public static interface OnAddClickListener {
		public void onFirstItemClick();

		public void onSecondItemClick();

		public void onAddClick();

		public void onDeleteClick();
	}

	OnAddClickListener listener;

	public final void setOnAddClickListener(OnAddClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A radio button is checked before its click listener runs, so the checked id names the
		// button that was just tapped.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.loosehand_hardpen: {
			CenteredRadioImageButton button = (CenteredRadioImageButton) findViewById(R.id.loosehand_hardpen);
			// Toggle: a state of 1 becomes 0 and any other value becomes 1, so repeated taps
			// alternate 0, 1, 0.
			int index = button.getState();
			if (index == 1) {
				index = 0;
			} else {
				index = 1;
			}
			button.setState(index);
			if (listener != null) {
				listener.onFirstItemClick();
			}
			break;
		}
		case R.id.fixedhand_softpen: {
			CenteredRadioImageButton button = (CenteredRadioImageButton) findViewById(R.id.fixedhand_softpen);
			int index = button.getState();
			if (index == 1) {
				index = 0;
			} else {
				index = 1;
			}
			button.setState(index);
			if (listener != null) {
				listener.onSecondItemClick();
			}
			break;
		}
		}
	}
}
