/*
 * Edits a sensitivity integer through a confirm/cancel dialog with a seek bar, storing it in
 * IMEEnv rather than the framework's preference storage. Values are held in tenths and shown with
 * one decimal plus a unit, e.g. a stored 25 reads "2.5 <unit>". onPrepareDialogBuilder loads and
 * range-checks the value and wires the bar. Releasing the bar updates selectedValue, onClick saves
 * it only for the positive button, and onDialogClosed rereads the stored value into the summary.
 */
package com.gardanex.inputmethod.callaime.setting;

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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.util.IMEEnv;

public class TunnerDialogPreference extends DialogPreference {
	private IMEEnv imeEnv;
	private String unit;
	private Resources resources;
	String summaryFormat;
	private String minSummary;
	private String maxSummary;
	private int maxValue;
	int minValue;
	/**
	 * Value in tenths last released on the seek bar; this is what the positive button saves.
	 */
	int selectedValue;

	public TunnerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(false);
		imeEnv = IMEEnv.getInstance();
		setPositiveButtonText(R.string.cloud_input_region_dialog_yes);
		setNegativeButtonText(R.string.cloud_input_region_dialog_no);
		resources = context.getResources();
		
		minValue = resources.getInteger(R.integer.sensibility_sys_defaultvalue_min);
		maxValue = resources.getInteger(R.integer.sensibility_sys_defaultvalue_max);
		unit = resources.getString(R.string.tunner_unit);
		// Every value on screen divides the stored integer by 10 and formats it with this pattern.
		summaryFormat = "%.1f " + unit;
		String key = resources.getString( R.string.setting_preference_sensibility_key);
		setSummary(String.format(summaryFormat, imeEnv.getInt(key) / 10.f));
		minSummary = String.format( summaryFormat, minValue / 10.f );
		maxSummary = String.format( summaryFormat, maxValue / 10.f );
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// save value
			imeEnv.putIntByResId( R.string.setting_preference_sensibility_key, selectedValue);
		}
		super.onClick(dialog, which);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Reading back from IMEEnv makes the summary show what is actually saved, so after a
		// cancel it stays unchanged.
		String key = resources.getString( R.string.setting_preference_sensibility_key);
		setSummary(String.format( summaryFormat, imeEnv.getInt(key) / 10.f));
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.setting_toolbar_view, null);

		selectedValue = imeEnv.getIntByResId( R.string.setting_preference_sensibility_key);
		// A stored value outside [minValue, maxValue] falls back to the midpoint and is saved at
		// once; with bounds 5 and 30, (5 + 30) >> 1 gives 17.
		if ( !(selectedValue >= minValue && selectedValue <= maxValue) ) {
			selectedValue = ( minValue + maxValue ) >> 1;
			imeEnv.putIntByResId( R.string.setting_preference_sensibility_key, selectedValue);
		}
		
		final TextView valueView = (TextView) view
				.findViewById(R.id.setting_toolbar_view_title);
		valueView.setGravity(Gravity.CENTER);
		valueView.setPadding(0, 5, 0, 10);
		valueView.setText(String.format( summaryFormat, selectedValue / 10.f));

		final TextView minSummaryView = (TextView) view
				.findViewById(R.id.setting_toolbar_view_checkbox_summary);
		minSummaryView.setText( minSummary );
		final TextView maxSummaryView = (TextView) view
				.findViewById(R.id.setting_toolbar_view_checkbox_summary1);
		maxSummaryView.setText( maxSummary );

		SeekBar seekBar = (SeekBar) view
				.findViewById(R.id.setting_toolbar_view_seekbar);

		// The bar runs from 0 to maxValue - minValue, so progress is an offset from minValue; with
		// bounds 5 and 30 and a value of 17, max is 25 and progress is 12.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(selectedValue - minValue);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				selectedValue = seekBar.getProgress() + minValue;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only the label follows the drag; selectedValue changes when the touch ends.
				valueView.setText(String.format( summaryFormat, (minValue + progress) / 10.f ));
			}
		});

		builder.setView(view).setIcon(R.drawable.icon);

		super.onPrepareDialogBuilder(builder);
	}
}
