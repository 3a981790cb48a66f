/*
 * Preference row with a seek bar whose value lives in IMEEnv under the preference's key rather
 * than in the framework's shared preferences, since persistence is turned off. The title and end
 * labels come from XML attributes, either resource references or literal strings. They are applied
 * when the row's view is bound.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;

/**
 * Preference showing a seek bar whose value is stored under the preference
 * key.
 */
public class TunerPreference extends Preference {
	IMEEnv imeEnv;
	private String maxLabel;
	private String minLabel;
	private String title;

	public TunerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPersistent(false);
		imeEnv = IMEEnv.getInstance();
		setLayoutResource(R.layout.setting_tuner);
		if (attrs != null) {
			title = readAttribute(attrs, "title");
			minLabel = readAttribute(attrs, "min");
			maxLabel = readAttribute(attrs, "max");
		}
	}

	private String readAttribute(AttributeSet attrs, String name) {
		int id;
		String result;
		// A positive resource id means the attribute references a string resource. Otherwise,
		// including when the attribute is absent (default -1), the literal value is used, which
		// may be null.
		if ((id = attrs.getAttributeResourceValue(null, name, -1)) > 0) {
			result = getContext().getString(id);
		} else	{
			result = attrs.getAttributeValue(null, name);
		}
		return result;
	}

	@Override
	protected void onBindView(View view) {
		TextView titleView = (TextView) view.findViewById(R.id.tuner_title);
		titleView.setText(title);
		TextView labelView = (TextView) view.findViewById(R.id.tuner_min);
		labelView.setText(minLabel);
		labelView = (TextView) view.findViewById(R.id.tuner_max);
		labelView.setText(maxLabel);
		SeekBar seek = (SeekBar) view.findViewById(R.id.tuner_bar);
		int value = imeEnv.getIntByKey(getKey());
		// A negative stored value counts as unset and is replaced by 2, which is also saved.
		if (value < 0) {
			value = 2;
			imeEnv.putIntByKey(this.getKey(), value);
		}
		seek.setProgress(value);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value is saved only when the user lets go of the bar, not on every step.
				imeEnv.putIntByKey(getKey(), seekBar.getProgress());
			}
		});
		super.onBindView(view);
	}
}
