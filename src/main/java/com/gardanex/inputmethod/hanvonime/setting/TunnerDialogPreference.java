/*
 * Dialog for the scale size stored under pref_key_hcr_scale_size: an integer in tenths, kept in
 * IMEEnv between the min and max integer resources. The dialog shows the current size with one
 * decimal and the unit, and a seek bar moves it. The new size is written back only when the
 * positive button is pressed.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;

/**
 * Dialog dialog box field preferences. In dialog, preferences which have
 * seekbar around user feed a range of the choice to the user.
 */
public class TunnerDialogPreference extends DialogPreference {
	private IMEEnv imeEnv;
	private int maxValue;
	private String maxLabel;
	private String minLabel;
	int minValue;
	int value;
	private String unit;
	String valueFormat;

	public TunnerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(false);
		imeEnv = IMEEnv.getInstance();
		this.setPositiveButtonText(R.string.DIALOG_SURE);
		this.setNegativeButtonText(R.string.DIALOG_CANCEL);
		Resources res = context.getResources();
		minValue = res.getInteger(R.integer.min_scale_size);
		maxValue = res.getInteger(R.integer.max_scale_size);
		unit = res.getString(R.string.SETTING_HCR_SIZE_UNIT);
		// Values are tenths shown with one decimal: a stored 15 is displayed as 1.5 followed by
		// the unit.
		valueFormat = "%.1f " + unit;
		minLabel = String.format(valueFormat, ((float) minValue) / 10f);
		maxLabel = String.format(valueFormat, ((float) maxValue) / 10f);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button stores value, so cancel leaves the saved setting unchanged.
		// value keeps the dragged number until the dialog is prepared again.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			imeEnv.putIntSetting(R.string.pref_key_hcr_scale_size, value);
		}
		super.onClick(dialog, which);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(R.layout.setting_tuner, null);
		value = imeEnv.getIntSetting(R.string.pref_key_hcr_scale_size);
		if (value < minValue || value > maxValue) {
			// A stored value outside the range is reset to the midpoint and saved; for example,
			// bounds 5 and 25 give (5 + 25) >> 1 = 15.
			value = (minValue + maxValue) >> 1;
			imeEnv.putIntSetting(R.string.pref_key_hcr_scale_size, value);
		}
		final TextView valueView = (TextView) layout
				.findViewById(R.id.tuner_title);
		valueView.setGravity(Gravity.CENTER);
		valueView.setPadding(0, 5, 0, 10);
		valueView.setText(String.format(valueFormat, ((float) value) / 10f));
		TextView labelView = (TextView) layout.findViewById(R.id.tuner_min);
		labelView.setText(minLabel);
		labelView = (TextView) layout.findViewById(R.id.tuner_max);
		labelView.setText(maxLabel);
		SeekBar seek = (SeekBar) layout.findViewById(R.id.tuner_bar);
		// The bar runs from 0 to max - min, and its progress is offset by min: with min 5 and
		// value 12, the progress is 7.
		seek.setMax(maxValue - minValue);
		seek.setProgress(value - minValue);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The label follows the bar live, but value changes only when tracking stops.
				valueView.setText(String.format(valueFormat,
						((float) (minValue + progress)) / 10f));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				value = seekBar.getProgress() + minValue;
			}
		});
		builder.setView(layout).setIcon(R.drawable.menu_setting);

		super.onPrepareDialogBuilder(builder);
	}
}
