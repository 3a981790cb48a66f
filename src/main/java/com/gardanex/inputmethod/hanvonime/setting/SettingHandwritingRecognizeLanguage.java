/*
 * Preference screen for handwriting recognition languages that first makes sure at least one of
 * the first three handwriting languages is switched on.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;
import com.gardanex.inputmethod.library.Dict;

public class SettingHandwritingRecognizeLanguage extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// if none of the first three languages is on, turn the first one on
	    if(Dict.handwritingLanguages.size() >= 3){
	    	 // handwritingLanguages holds indices into languageSettingKeys, and a setting of 0
	    	 // counts as off. The check runs before super.onCreate and before the XML is loaded,
	    	 // and with fewer than three languages nothing is changed.
	    	 if(IMEEnv.getInstance().getSetting(Dict.languageSettingKeys[Dict.handwritingLanguages.get(0)]) == 0
	    			 && IMEEnv.getInstance().getSetting(Dict.languageSettingKeys[Dict.handwritingLanguages.get(1)]) == 0
	    			 && IMEEnv.getInstance().getSetting(Dict.languageSettingKeys[Dict.handwritingLanguages.get(2)]) == 0)
	    		 IMEEnv.getInstance().setSetting(Dict.languageSettingKeys[Dict.handwritingLanguages.get(0)], 1);
	    }

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_handwriting_recognize_language);
	}
}
