package com.gardanex.inputmethod.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.R;

public class GSwitchPreference extends SwitchPreference {
	private Switch mSwitch;
	private boolean mChecked; // can't get Preference Value automatically

	// So we use this varriable
	private String key;
	private int state;
	private boolean mOffByDefault; // set by onGetDefaultValue while super() runs

	public GSwitchPreference(Context context) {
		this(context, null);
	}

	public GSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPersistent(false);
		setWidgetLayoutResource(R.layout.layout_switcher_widget);

		key = getKey();
		// A missing key defaults to 1, so the switch starts on, unless the entry has
		// android:defaultValue="false" (a key the IME reads as off). Only a stored 1 counts as on.
		state = CoreEnv.getInstance().getSPIntValue(key, mOffByDefault ? 0 : 1);
		if (state == 1) {
			mChecked = true;
		} else {
			mChecked = false;
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		mOffByDefault = !a.getBoolean(index, true);
		return null; // the framework applies no default over the stored state
	}

	@Override
	protected void onBindView(View view) {
		mSwitch = (Switch) view.findViewById(R.id.widget_switcher);
		// Both the row and the switch itself route to switchState, so a click on either toggles
		// once.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchState();
			}
		});
		if (mSwitch != null) {
			mSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchState();
				}
			});
		}
		// Reapplies mChecked to the Switch found in this bind.
		setChecked(mChecked);
		super.onBindView(view);
	}
	
	public boolean isCheched() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Does not call super, so only mChecked and the bound widget change.
		mChecked = checked;
		if (mSwitch != null) {
			mSwitch.setChecked(mChecked);
		}
	}

	private void switchState() {
		// Toggles between 1 and 0: 1 gives 0 and 0 gives 1. A stored 2 reads as off, then becomes
		// 1.
		state = (state + 1) % 2;
		CoreEnv.getInstance().updateIntValue(key, state);
		if (state == 1) {
			setChecked(true);
		} else {
			setChecked(false);
		}
	}
}
