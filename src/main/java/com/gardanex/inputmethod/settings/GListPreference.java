/*
 * List preference whose value lives in CoreEnv's int storage instead of the framework's. The
 * constructor reads the stored int under the key, falling back to android:defaultValue, and
 * selects the matching entry; closing the dialog on a different choice writes it back as an int.
 */
package com.gardanex.inputmethod.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.R;

public class GListPreference extends ListPreference {
	private String mValue;
	/**
	 * Must keep no initializer: one would run after super() returns and overwrite the default that
	 * onGetDefaultValue stored.
	 */
	private int mDefault; // set by onGetDefaultValue while super() runs

	public GListPreference(Context context) {
		this(context, null);
	}

	public GListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(false);

		int entryCount = getEntries().length;
		CharSequence[] entryValues = getEntryValues();
		// Without entryValues, each entry's value is its index as a string, so stored ints map to
		// list positions.
		if (entryValues == null) {
			entryValues = new CharSequence[entryCount];
			for (int i = 0; i < entryCount; i++) {
				entryValues[i] = String.valueOf(i);
			}
			setEntryValues(entryValues);
		}
		// A missing key takes the entry's android:defaultValue (the IME's default), else 0.
		mValue = String.valueOf(CoreEnv.getInstance().getSPIntValue(getKey(), mDefault));
		if (CoreEnv.getInstance().getStringResValue(R.string.config_stroke_style).equals(getKey())) {
			if(mValue.equals("0")){
				mValue = "2";
			}
		}
		setValue(mValue);
		setSummary(getEntry());
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		mDefault = a.getInt(index, 0);
		return null; // the framework applies no default over the stored value
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		String newStr = getValue();
		if (!mValue.equals(newStr)) {
			mValue = newStr;
			CoreEnv.getInstance().updateIntValue(getKey(),
					Integer.parseInt(mValue));
			setSummary(getEntry());
		}
	}
}
