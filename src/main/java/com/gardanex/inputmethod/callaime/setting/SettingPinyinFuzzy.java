package com.gardanex.inputmethod.callaime.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.util.IMEEnv;

/**
 * 支持模糊音以及相应的设置。
 */
public class SettingPinyinFuzzy extends PreferenceActivity{
	private IMEEnv imeEnv;
	
	// 初始设置值
	private int originalValue;
	// 设置变更后的值
	private int currentValue;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_pinyin_fuzzy);
		
		// 得到IMEEnv实体
		imeEnv = IMEEnv.getInstance();
	}
	
	// 设置值变化时保存变更
	@Override
	protected void onPause() {
		super.onPause();
		// This saves again only if the value differs from what onResume loaded. Clicks have
		// usually saved it already.
		if (originalValue != currentValue)
			imeEnv.setSettingValue(2131230722, currentValue);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// 如果当前设置项是模糊音设置项，则记录当前值的变更
		if (preference instanceof GCheckBoxPreference) {
	    	GCheckBoxPreference checkBoxPreference = (GCheckBoxPreference) preference;
	    	int value = checkBoxPreference.getFlagValue();
	    	// Checking ORs the flag bit in, and unchecking clears it. Each change is saved at once
	    	// if it differs from the stored value.
	    	if (checkBoxPreference.isChecked())
	    		currentValue |= value;
	    	else
	    		currentValue &= ~value;
	    // 即时变更当前值
	    if (imeEnv.getSettingValue(2131230722) != currentValue)
        imeEnv.setSettingValue(2131230722, currentValue);
	  }
		// 不消耗这次点击事件
		return false;
	}
	
	@Override
	protected void onResume() {
		originalValue = imeEnv.getSettingValue(2131230722);
		int value = originalValue;
		currentValue = originalValue;
		String p="===="+value;
		
            GCheckBoxPreference preference;
            int cnt = getPreferenceScreen().getPreferenceCount();
            // Every screen child is cast to GCheckBoxPreference. A box is checked when its flag
            // shares a bit with the stored value, else unchecked.
            for (int i=cnt-1; i>=0; i--) {
                preference = (GCheckBoxPreference) getPreferenceScreen().getPreference(i);
                p="===="+preference.getFlagValue();
                preference.setChecked((preference.getFlagValue() & value) != 0);
            }
		super.onResume();
	}
}
