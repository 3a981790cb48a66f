/*
 * Backs a settings row whose seek bar edits an integer kept in IMEEnv under the preference key,
 * not in the framework's preference storage. The constructor reads the title and the two end
 * labels from the XML attributes. onBindView fills the row's views, loads the stored value into
 * the bar and writes the bar's position back each time the user lets go of it.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.util.IMEEnv;

public class TunerPreference extends Preference{
	private String title;
	private String minValue;
	private String maxValue;
	IMEEnv imeEnv;
	
	public TunerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(false);
		imeEnv = IMEEnv.getInstance();
		
		setLayoutResource(R.layout.setting_toolbar_view);
		
		// Without attributes the three labels stay null, so the bound text views show empty text.
		if (attrs == null) {
			return;
		}
		title = readStringAttribute(attrs, "title");
		minValue = readStringAttribute(attrs, "min");
		maxValue = readStringAttribute(attrs, "max");
	}
	
	// Resolves the attribute as a string resource if it is one, otherwise returns its raw value.
	private String readStringAttribute(AttributeSet attrs, String key) {
		// The -1 default marks a plain attribute with no resource reference, which the id > 0 test
		// then sends to the raw-value branch.
		int id = attrs.getAttributeResourceValue(null, key, -1);
		if (id > 0) {
			return getContext().getString(id);
		}
		return attrs.getAttributeValue(null, key);
	}
	
	@Override
	protected void onBindView(View view) {
		((TextView)view.findViewById(R.id.setting_toolbar_view_title)).setText(title);
		((TextView)view.findViewById(R.id.setting_toolbar_view_checkbox_summary)).setText(minValue);
		((TextView)view.findViewById(R.id.setting_toolbar_view_checkbox_summary1)).setText(maxValue);
		SeekBar seekBar = (SeekBar)view.findViewById(R.id.setting_toolbar_view_seekbar);
		int value = imeEnv.getInt( getKey() );
		// A negative stored value is replaced with 2 and saved at once, so the bar starts there
		// and later binds read 2 back.
		if (value < 0) {
			value = 2;
			imeEnv.putInt( getKey(), value);
		}
		seekBar.setProgress( value );
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Only the released position is saved; dragging alone writes nothing.
			public void onStopTrackingTouch(SeekBar seekBar) {
				imeEnv.putInt( getKey(), seekBar.getProgress() );
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		
		super.onBindView(view);
	}
	
}
