/*
 * Registration screen: it fills in the phone device id and Wi-Fi MAC id, checks the three ids with
 * Registrate.checkRegistration, and lets the user submit a serial. The outcome is kept in
 * IMEEnv.registered. A successful submit saves the three ids and sets the nag flag setting to 1,
 * which makes onCreate call finish on later launches. Results are shown through numbered dialogs
 * built in onCreateDialog.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardanex.inputmethod.callaime.IMESetting;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;
import com.gardanex.inputmethod.hanvonime.util.RegistratorConfiguration;
import com.gardanex.inputmethod.library.Registrate;

/**
 * Activity interface of IME registration.
 */
public class SettingRegistrate extends Activity {

	/**
	 * Indexed by dialog id minus 2: dialog 2 uses the first message and dialog 3 the second;
	 * out-of-range ids fall back to the last.
	 */
	private static final Integer errorMessages[] = {
			R.string.SETTING_REGISTRATE_ERROR_REGISTRATE,
			R.string.SETTING_REGISTRATE_ERROR_NULL

	};
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (IMEEnv.getInstance().getIntSetting(R.string.pref_key_nag_flag) == 1) {
			finish();
		}
		setContentView(R.layout.setting_registrate);

		EditText phoneid = (EditText) this
				.findViewById(R.id.setting_registrate_phoneidEditText);
		EditText macid = (EditText) this
				.findViewById(R.id.setting_registrate_macidEditText);
		EditText psnid = (EditText) this
				.findViewById(R.id.setting_registrate_psnidEditText);
		Button submit = (Button) findViewById(R.id.registrateBtn);
		phoneid.setText(Registrate.getPhoneDeviceId(getApplicationContext()));
		macid.setText(Registrate.getWifiMacId(getApplicationContext()));
		// A notice is shown when neither id could be read; the form still loads.
		if (phoneid.getText().toString().equals("")
				&& macid.getText().toString().equals("")) {
			dialogBuilder = new AlertDialog.Builder(this)
					.setIcon(R.drawable.menu_setting)
					.setTitle(R.string.SETTING_REGISTRATE_NOTICE)
					.setMessage(R.string.SETTING_REGISTRATE_NOID01)
					.setPositiveButton(R.string.DIALOG_SURE, null);
			dialog = dialogBuilder.create();
			dialog.show();
		}

		RegistratorConfiguration configuration = new RegistratorConfiguration(
				phoneid.getText().toString(), macid.getText().toString(), psnid
						.getText().toString());
		// An existing registration disables the submit button and labels it as registered.
		boolean done = Registrate.checkRegistration(configuration);
		if (done) {
			IMEEnv.getInstance().registered = true;
			submit.setText(getString(R.string.SETTING_REGISTRATE_HAS_REGISTRATE));
			submit.setEnabled(false);
		} else {
			IMEEnv.getInstance().registered = false;
		}

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String p = psnid.getText().toString().trim();
				String phone = phoneid.getText().toString().trim();
				String mac = macid.getText().toString().trim();
				String dev = null;
				// No device id is passed, only the phone id, the MAC id and the trimmed serial.
				boolean b = Registrate.checkID(phone, mac, dev, p);
				if (b) {
					IMEEnv.getInstance().registered = true;
					IMEEnv.getInstance().saveMainId("mainId", phone);
					IMEEnv.getInstance().saveSecondaryId("secondaryId", mac);
					IMEEnv.getInstance().savePsnId("psnId", p);
					showDialog(2);
				} else {
					showDialog(3);
					IMEEnv.getInstance().registered = false;
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		AlertDialog dialog = null;
		// Maps the id to a message slot and clamps it. Id 2 gives 0 and id 3 gives 1. Ids 0 or 1
		// give -2 or -1 and are moved to 1.
		int index = id - 2;
		if (index < 0 || index > errorMessages.length - 1) {
			index = errorMessages.length - 1;

		}
		switch (id) {

		case 1:
			ProgressDialog media = new ProgressDialog(this);
			dialog = media;
			media.setMessage(getString(R.string.SETTING_REGISTRATE_CHECKING));
			media.setMax(Integer.MAX_VALUE);
			break;
		case 2:

			// For id 2 the index is always 0, so the nag flag is always set here. Because
			// showDialog caches dialogs by id, this runs once per activity.
			if (index == 0) {

				IMEEnv.getInstance().putIntSetting(R.string.pref_key_nag_flag, 1);
			}
			dialog = new AlertDialog.Builder(this)
					.setMessage(getString(errorMessages[index]))
					.setNegativeButton(R.string.DIALOG_EXIT,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Exiting does nothing unless the nag flag is 1. Then the
									// activity finishes and, if the settings screen is not open,
									// starts IMESetting in a new task.
									if (IMEEnv.getInstance().getIntSetting(R.string.pref_key_nag_flag) == 1) {
										if (IMEEnv.getInstance().settingsOpen == false) {
											SettingRegistrate.this.finish();
											Intent t = new Intent();
											t.setClass(SettingRegistrate.this,
													IMESetting.class);
											t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											SettingRegistrate.this
													.startActivity(t);
										} else {

											SettingRegistrate.this.finish();
										}
									}
								}
							}).create();
			break;

		case 3:
			dialog = new AlertDialog.Builder(this).setMessage(

			errorMessages[index]).setNegativeButton(R.string.DIALOG_EXIT, null)
					.create();
			break;
		// Id 0 and any unlisted id return null.
		case 0:
			break;
		}

		return dialog;
	}
}
