/*
 * Checkbox preference that carries an integer code read from the code XML attribute, defaulting to
 * 0, and stores nothing by itself.
 */
package com.gardanex.inputmethod.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.gardanex.inputmethod.library.R;

/**
 * 带有编码的复选框，编码由xml中的code属性指定，选中状态由设置界面统一保存
 */
public class GCheckBoxPreference extends CheckBoxPreference {
	private int mCode;

	public GCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With persistence off, toggling writes no SharedPreferences entry, so the checked state
		// must be saved elsewhere.
		setPersistent(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GCheckBoxPreference);
		mCode = a.getInt(R.styleable.GCheckBoxPreference_code, 0);
		a.recycle();
	}

	public int getCode() {
		return mCode;
	}
}
