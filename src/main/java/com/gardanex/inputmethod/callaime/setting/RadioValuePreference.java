/*
 * A preference that acts as one radio button of a group. It holds an unpersisted checked flag,
 * shows it in a checkable widget and, when checked, unchecks the other RadioValuePreferences in
 * the group that RadioPreferenceGroup assigns. State may be set before the view is bound, so
 * setChecked touches the widget only after onBindView has found it, and onBindView reapplies the
 * flag.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.gardanex.inputmethod.callaime.R;

public class RadioValuePreference extends Preference {
    private Checkable checkView;
    private PreferenceGroup group;
    private boolean checked;
    
    /**
     * Unsigned int from the codes attribute in the android namespace, 0 when absent.
     */
    protected int codes;
    
    public final int getCodes() {
        return codes;
    }

    public RadioValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.dialog_paired);
        setPersistent(false);

        if (null != attrs) {
            codes = attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "codes", 0);
        }
    }

    public final void setGroup(PreferenceGroup group) {
        this.group = group;
    }
    
    public final void setChecked(boolean checked) {
        // Dependents and listeners are notified only on a real change, so repeated calls with the
        // same value do not redraw.
        if (this.checked != checked) {
            this.checked = checked;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }

        if (checked) {
            // Turn off all other RadioValuePreferences in same group.
            if (null != group) {
                int count = group.getPreferenceCount();
                // Skips the group entry whose index equals this preference's order value. Siblings
                // go through the false branch, which does not loop back.
                int myIndex = getOrder();
                for (int i = 0; i < count; i++) {
                    Preference other = group.getPreference(i);
                    if (other instanceof RadioValuePreference && i != myIndex) {
                        ((RadioValuePreference) other).setChecked(false);
                    }
                }
            }
            if (null != checkView) {
                checkView.setChecked(true);
            }
        } else {
            if (null != checkView) {
                checkView.setChecked(false);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        checkView = (Checkable) view.findViewById(R.id.paired);
        setChecked(checked);

        super.onBindView(view);
    }

    @Override
    protected void onClick() {
        super.onClick();
        // A click only checks and never unchecks, as a radio button does.
        if (!checked) {
            setChecked(true);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The initial state comes from the default value whatever restoreValue says.
        checked = (Boolean) defaultValue;
        setChecked(checked);
    }

    @Override
    public boolean shouldDisableDependents() {
        // Dependents are disabled while this preference is unchecked.
        return !checked || super.shouldDisableDependents();
    }
}
