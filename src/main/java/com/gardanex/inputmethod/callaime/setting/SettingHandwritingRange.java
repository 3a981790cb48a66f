/*
 * Edits one bit-flag setting in IMEEnv, chosen by the intent data string, which must equal the
 * text of one keyResIds string. The same index then picks the XML from prefResIds and the key from
 * flagValues, and no match finishes the activity. onResume loads the stored value into
 * currentValue and the radio and checkbox states, and clicks edit its bits. onPause saves it when
 * it differs from originalValue.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.util.IMEEnv;

/**
 * 设置手写识别范围。
 */
public class SettingHandwritingRange extends PreferenceActivity{
	private IMEEnv imeEnv;
	// 设置项键名的字符串资源ID（用于与Intent中的数据比较）
	private static final int[] keyResIds = new int[] {
		R.string.key_handwriting_vh_input,
		R.string.key_handwriting_recognition_range,
	};
	/**
	 * Parallel to keyResIds and flagValues by index.
	 */
	private static final int[] prefResIds = new int[] {
		R.xml.setting_handwriting_vh_input,
		R.xml.setting_handwriting_recognition_range,
	};
	
	// 各设置项对应的资源ID
	public static final int[] iconResIds = new int[]{
		2131165211,
		2131165212,
	};
	// 各设置项在IMEEnv中的键
	public static final int[] flagValues = new int[]{
		2131230748,
		2131230749,
	};
	
	// 初始设置值
	private int originalValue;
	// 设置变更后的值
	private int currentValue;
	
	// 当前设置项的键
	private int settingKey;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String targetTitle = getIntent().getDataString();
		// getDataString is null when the intent has no data, which also ends in finish().
		if (targetTitle != null) {
			for (int i=0, n=keyResIds.length; i<n; i++) {
				if (targetTitle.equals(getString(keyResIds[i]))) {
					addPreferencesFromResource(prefResIds[i]);
					settingKey = flagValues[i];
					
					setTitle(targetTitle);
					// 获取IMEEnv实例
					imeEnv = IMEEnv.getInstance();
					return;
				}
			}
		}
		finish();
	}
	
	// 设置值变化时保存变更
	@Override
	protected void onPause() {
		super.onPause();
		// Compares against the value read in the last onResume.
		if (originalValue != currentValue)
			imeEnv.setSettingValue(settingKey, currentValue);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		int value;
		// A radio click replaces the low four bits with its flag, e.g. 0x27 with flag 0x3 gives
		// 0x23. That change is saved only in onPause, while a checkbox change is also written to
		// IMEEnv at once.
		if(preference instanceof RadioValuePreference){
		    RadioValuePreference radiopreference = (RadioValuePreference)preference;
	          // 低4位由单选项决定
	          value = currentValue;
	            value &= ~15;
	            value |= radiopreference.getFlagValue();
	      	currentValue = value;
		}else if (preference instanceof GCheckBoxPreference) {
	    	GCheckBoxPreference checkBoxPreference = (GCheckBoxPreference) preference;
	    	value = checkBoxPreference.getFlagValue();
	    	// Checking ORs the flag in. Unchecking clears it.
	    	if (checkBoxPreference.isChecked())
	    		currentValue |= value;
	    	else
	    		currentValue &= ~value;
	    // 即时变更当前值
	    if (imeEnv.getSettingValue(settingKey) != currentValue)
        imeEnv.setSettingValue(settingKey, currentValue);
		}
		
		// 不消耗这次点击事件
		return false;
	}
	
	@Override
	protected void onResume() {
		// Read again on each resume, so changes stored elsewhere are shown.
		originalValue = imeEnv.getSettingValue(settingKey);
	    currentValue = originalValue;
	    int defRadio=0;
	    String p="===="+currentValue;
	    if(settingKey == flagValues[0]){
	        defRadio=currentValue;
	        // Only 0x3, 0x7 or 0xF are kept as low-bit radio values. Anything else gets low bits 1
	        // and radio key "1" checked. For example, 0x24 becomes 0x21. Because the value then
	        // differs from originalValue, onPause writes it.
	        defRadio=defRadio & 15;
	    	 if(defRadio == 0xf || defRadio == 0x7 || defRadio == 0x3){
	    	     
	    	 }else{
	            currentValue = (currentValue & ~15) | 1;
	            defRadio=1;
	    	 }
	    	 
	    	 // The radio preference's key is the decimal low-bit value, so 0xF looks up "15" and
	    	 // the fallback looks up "1".
	    	 RadioValuePreference radioPreference=(RadioValuePreference)findPreference(Integer.toString(defRadio));
	    	 radioPreference.setRadioChecked(true);
	    }
		// Every child must be a GCheckBoxPreference. A box is checked when its flag shares a bit
		// with currentValue, else unchecked.
		PreferenceCategory category=(PreferenceCategory)findPreference("handwriting_recognition_range");
		GCheckBoxPreference preference;
		int cnt = category.getPreferenceCount();
        for (int i=cnt-1; i>=0; i--) {
            preference = (GCheckBoxPreference)category.getPreference(i);
            p="===="+preference.getFlagValue();
            preference.setChecked((preference.getFlagValue() & currentValue) != 0);
        }
	        
		super.onResume();
	}
}
