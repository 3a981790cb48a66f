/*
 * Settings screen of the input method. Headers from setting_home lead to four nested preference
 * fragments, which are the only fragment classes the activity will host. A reset header opens a
 * confirmation dialog instead of a pane and, on confirm, resets all IME configuration. Subclasses
 * supply setStartingAction, which runs on every resume. The fuzzy-pinyin fragment keeps its
 * checkboxes and a stored bitmask in step, reading the mask on resume and writing it back after
 * each change.
 */
package com.gardanex.inputmethod.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.R;

import java.util.List;

public abstract class AbstractSettingMainActivity extends PreferenceActivity {
	/**
	 * Set to the activity itself in onCreate and used as the context for the reset dialog.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only the first launch, so subclass work must
		// tolerate repeats.
		setStartingAction();
	}

	public abstract void setStartingAction();

	@Override
	public void onBuildHeaders(List<Header> target) {
		super.onBuildHeaders(target);
		loadHeadersFromResource(R.xml.setting_home, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return SettingBase.class.getName().equals(fragmentName)
				|| SettingPinYin.class.getName().equals(fragmentName)
				|| SettingHandwriting.class.getName().equals(fragmentName)
				|| SettingFuzzy.class.getName().equals(fragmentName);
	}

	@Override
	public void onBackPressed() {
		// Closes the whole activity, even when a fragment pane is open, instead of going back to
		// the header list.
		finish();
	}

	@Override
	public void onHeaderClick(Header header, int position) {
		// The reset header never opens a fragment; only the positive button resets, and the
		// negative button has no listener, so it just dismisses.
		if (header.id == R.id.header_reset) {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);
			dlgBuilder.setTitle("提示");
			dlgBuilder.setMessage("是否需要将输入法相关设置重置？");
			dlgBuilder.setPositiveButton("重置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CoreEnv.getInstance().getImeConfig()
									.resetAllConfigValue();
						}
					});
			dlgBuilder.setNegativeButton("取消", null);
			dlgBuilder.show();
		} else {
			super.onHeaderClick(header, position);
		}
	}

	// -----------------------------------------------------------------------------
	/** 基础设置 */
	public static class SettingBase extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.setting_base);
		}
	}

	/** 拼音设置 */
	public static class SettingPinYin extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.setting_pinyin);
		}
	}

	/** 手写设置 */
	public static class SettingHandwriting extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.setting_handwriting);
		}
	}

	/** 模糊音设置*/
	public static class SettingFuzzy extends PreferenceFragment {
		/**
		 * mOldCode mirrors the stored fuzzy bitmask; mRangeCode holds the mask built from a single
		 * click.
		 */
		private int mRangeCode, mOldCode;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.setting_fuzzy);
		}

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
				Preference preference) {
			// Starts from the last known mask, so a click changes only the clicked box's bits.
			mRangeCode = mOldCode;
			if (preference instanceof GCheckBoxPreference) {
				GCheckBoxPreference checkBox = (GCheckBoxPreference) preference;
				int checkBoxCode = checkBox.getCode();

				// The framework toggles the box before this callback runs, so isChecked is already
				// the new state.
				if (checkBox.isChecked()) {
					mRangeCode |= checkBoxCode;
				} else {
					// XOR clears the box's bits when they are set: mask 0b111 with code 0b010
					// unchecked gives 0b101.
					mRangeCode ^= checkBoxCode;
				}

				// Only a real change is written to storage and copied into mOldCode.
				if (mRangeCode != mOldCode) {
					CoreEnv.getInstance().updateIntValue(
							R.string.config_kb_pinyin_fuzzy, mRangeCode);
					mOldCode = mRangeCode;
				}
			}
			// False leaves the click to the default preference handling.
			return false;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Reloads on each resume, so a reset made from the header list shows up here.
			initStates();
		}

		/**
		 * Missing key defaults to 1048575, which is 2^20 - 1, the low 20 bits set.
		 */
		private void initStates() {
			// KeyboardCore's default: every pair on
			mOldCode = CoreEnv.getInstance().getSPIntValue(
					R.string.config_kb_pinyin_fuzzy, 1048575);
			int prefCount = getPreferenceScreen().getPreferenceCount();
			Preference pref;
			for (int i = 0; i < prefCount; i++) {
				pref = getPreferenceScreen().getPreference(i);
				if (pref instanceof GCheckBoxPreference) {
					int code = ((GCheckBoxPreference) pref).getCode();
					// A box shows checked when any of its code bits is set in the mask, so a
					// multi-bit code with only some bits set still shows as on.
					if ((mOldCode & code) != 0) {
						((GCheckBoxPreference) pref).setChecked(true);
					} else {
						((GCheckBoxPreference) pref).setChecked(false);
					}
				}
			}
		}
	}
}
