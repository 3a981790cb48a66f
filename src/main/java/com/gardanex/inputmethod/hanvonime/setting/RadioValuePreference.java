/*
 * A single-choice preference that carries an integer code and shows a checkable widget; together
 * with RadioPreferenceGroup it acts as one option of a radio group. Checking it, whether by click,
 * by binding or by setChecked, unchecks every other RadioValuePreference in the linked group.
 * Dependents are disabled while it is unchecked, and its state is kept only in memory.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.gardanex.inputmethod.hanvonime.R;

public class RadioValuePreference extends Preference{

	
	private Checkable checkView;
	private boolean checked;
	private PreferenceGroup group;
	/**
	 * Integer read from the codes attribute in the android namespace of the XML, or 0 when absent;
	 * SettingHandwritingRange puts it into the low bits of its flags.
	 */
	protected int codes;
	public RadioValuePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.pref_radio_value);
		setPersistent(false);
		if(attrs!=null){
			codes = attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "codes", 0);
		}
	}
	public final int getCodes(){
		return codes;
	}
	public final void setGroup(PreferenceGroup group){
		this.group = group;
	}
	
    /**
     * Change notifications fire only on an actual change, but the sibling sweep and the widget
     * update run on every call.
     */
    public final void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            
            notifyDependencyChange(shouldDisableDependents());
            
            notifyChanged();
        }
        if(checked){
        	if(group != null){
        		int num = group.getPreferenceCount();
        		int order = getOrder();
        		// Compares child position i with getOrder(), so this relies on each child's order
        		// matching its position in the group. Siblings get setChecked(false), which does
        		// not sweep any further.
        		for(int i = 0; i < num; i++){
        			Preference preference = group.getPreference(i);
        			if(preference instanceof RadioValuePreference && i != order){
        				((RadioValuePreference)preference).setChecked(false);
        			}
        		}
        	}
        	if(checkView != null){
        		checkView.setChecked(true);
        	}
        }else{
        	if(checkView != null){
        		checkView.setChecked(false);
        	}
        }
    }

    @Override
    protected void onBindView(View view) {
        
        // Cached so that later setChecked calls can update the widget; null until the first bind.
        checkView =
            ((Checkable) view.findViewById(R.id.radio_check));
        setChecked(checked);
        
        super.onBindView(view);
       
    }

    @Override
    protected void onClick() {
        super.onClick();

       
        // A click only ever checks, so tapping an already checked option leaves it checked.
        if (!checked) {
            setChecked(true);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(
            boolean restoreValue, Object defaultValue) {
        // restoreValue is ignored because nothing is persisted, so the state always comes from the
        // XML default, which onGetDefaultValue reads as false when missing.
        this.checked = (Boolean)defaultValue;
        setChecked(this.checked);
    }

    @Override
    public boolean shouldDisableDependents() {
        return !checked || super.shouldDisableDependents();
    }
    
   
}
