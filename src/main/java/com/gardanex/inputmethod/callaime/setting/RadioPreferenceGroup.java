/*
 * A preference category that, when a RadioValuePreference is added, stores itself in that
 * preference as its group, so checking that preference unchecks its siblings.
 */
package com.gardanex.inputmethod.callaime.setting;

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
        boolean ret = super.addPreference(preference);

        // Other preference types are added unchanged.
        if (preference instanceof RadioValuePreference) {
            ((RadioValuePreference)preference).setGroup(this);
        }

        return ret;
    }

}
