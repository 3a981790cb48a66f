/*
 * A preference category that links each RadioValuePreference added to it back to the group, so
 * that checking one can uncheck its siblings; any other preference is added unchanged.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class RadioPreferenceGroup extends PreferenceCategory {
    
    public RadioPreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean addPreference(Preference preference) {
    	boolean result = super.addPreference(preference);
    	if(preference instanceof RadioValuePreference){
    		((RadioValuePreference)preference).setGroup(this);
    	}
         return result;
    }
}
