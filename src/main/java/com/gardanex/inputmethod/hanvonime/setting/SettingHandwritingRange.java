/*
 * A settings screen for one of three dictionary options, chosen by matching the intent's data
 * string against the options' titles; the matching entry of the parallel arrays supplies the
 * preference XML and the IMEEnv setting key. That setting is a bit set: its low four bits hold a
 * mode picked with RadioValuePreference rows, and other bits are toggled by GCheckBoxPreference
 * rows. onResume loads the setting and syncs the rows, clicks edit the in-memory flags, and
 * onPause writes them back if they differ from the loaded value.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;

public class SettingHandwritingRange extends PreferenceActivity {

	/**
	 * titleIds, prefIds, iconIds and valueIds are parallel, with index i in each describing the
	 * same option, so they must keep the same length and order.
	 */
	private static final int[] titleIds = new int[] {
		R.string.dict_mixed_symbol_translation_title,
		R.string.dict_special_type_title,
		R.string.dict_popular_word_title
	};

	private static final int[] prefIds = new int[] {
	    R.xml.mixed_symbol_translation,
	    R.xml.special_type,
	    R.xml.dict_popular_word
	};

	public static final int[] iconIds = new int[]{
		2131165210,
		2131165211,
		2131165212,
	};

	public static final int[] valueIds = {
		R.string.dict_misxed_symbol_translation_value,
		R.string.dict_special_type_value,
		R.string.dict_popular_word_value
	};

	private IMEEnv imeEnv;
	/**
	 * savedFlags is the value read in onResume, and flags is the working copy that clicks change.
	 */
	private int savedFlags;
	private int flags;
	private int settingKey;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean result;
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String settingPath = intent.getDataString();
		if( settingPath != null){
			result = false;
		    int i, n = titleIds.length;
		    // Matches the data string against each localized title; if there is no data or no
		    // match, the activity is closed.
		    for(i = 0; i < n; i++){
		    	if(settingPath.equals(getString(titleIds[i]))){
		    		addPreferencesFromResource(prefIds[i]);
		    		this.settingKey = valueIds [ i ];
		    	    result = true;
		    		break;
		    	}
		    }
		    if(!result){
		    	finish();
				return;
		    }
			setTitle(settingPath);
			imeEnv = IMEEnv.getInstance();
		}else{
			finish();
		}
		
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(savedFlags != flags){
			imeEnv.setSetting(settingKey, flags);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		
		if(preference instanceof RadioValuePreference){
			RadioValuePreference pref = (RadioValuePreference)preference;
			// A radio row replaces the low four bits with its code, so flags 0x23 and code 7 give
			// 0x27; this change is saved only in onPause.
			flags &= ~0xF;
			flags |= pref.getCodes();
		}else if(preference instanceof GCheckBoxPreference){
			GCheckBoxPreference pref = (GCheckBoxPreference)preference;
			int flag = pref.getFlag();
			// A check box sets or clears its own bit, and the new value is written at once if
			// IMEEnv holds a different one.
			if(pref.isChecked()){
				flags = flags | flag;
			}else{
				flags = flags & ~flag;
			}
			if(imeEnv.getSetting(this.settingKey) != flags){
				imeEnv.setSetting(this.settingKey, flags);
			}
		}
		// Returning false leaves the normal click handling in place.
		return false;
	}

	@Override
	protected void onResume() {
		savedFlags = flags =imeEnv.getSetting(this.settingKey);
		// For the first option the mode must be 15, 7 or 3, and anything else becomes 1. Example:
		// a stored 0x25 gives mode 5, so flags becomes 0x21 and the row keyed "1" is checked;
		// because savedFlags stays 0x25, onPause saves the correction. The screen must have radio
		// rows keyed by these decimal strings.
		if(settingKey == valueIds[ 0 ]){
			int automode=(flags & 0xf); 
			if(automode!=15&&automode!=7&&automode!=3){
				automode=1;
				flags = (flags & ~0xF) | 1;
			}
			((RadioValuePreference) findPreference(Integer.toString(automode))).setChecked(true);
		}
		
		// Each of the three XML screens must define this category, since its rows are synced here.
		PreferenceCategory categoryRange = (PreferenceCategory)this.findPreference("handwriting_recognition_range");
		int n = categoryRange.getPreferenceCount();
		for(int i = n - 1; i >= 0; i--){
			// Every child of this category must be a GCheckBoxPreference; a box is checked when
			// its flag shares a bit with flags, else cleared.
			GCheckBoxPreference pref = (GCheckBoxPreference)categoryRange.getPreference(i);
			pref.setChecked((pref.getFlag() & flags) !=0 );
		}
		super.onResume();
		
	}
}
