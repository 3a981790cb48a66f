/*
 * Lists the enabled keyboards as preference rows in index order and lets the user add or remove
 * keyboards through a multi-choice dialog of languages. All state lives in static maps in Dict
 * (index to keyboard id, id to index, id to title, language row to id, enabled data by id) plus
 * one checked flag per language row. Dialog toggles are queued in two maps and applied on confirm.
 * Confirm rewrites the Dict maps so indices stay contiguous, then calls onCreate again to rebuild
 * the screen.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;
import com.gardanex.inputmethod.library.Dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is implemented to set keyboard parameter
 */
public class SettingKeyboardManager extends PreferenceActivity {
	public ArrayList pendingAdditions = new ArrayList();
	/**
	 * Keyboard ids queued for adding, each mapped to the dialog row that was ticked.
	 */
	Map keyboardsToAdd = new HashMap();
	/**
	 * Keyboard ids queued for removal, mapped the same way; confirm uses the stored row to clear
	 * that row's checked flag.
	 */
	Map keyboardsToRemove = new HashMap();

	/**
	 * Positions count every row on the screen, including the add row that comes last.
	 */
	public final void removePreferenceAt(int index) {
		PreferenceScreen ps = getPreferenceScreen();
		Preference p = ps.getPreference(index);
		ps.removePreference(p);
	}

	/**
	 * Gives each preference the other's position as its order. With orders matching positions,
	 * swapping 0 and 2 sets their orders to 2 and 0.
	 */
	public final void swapPreferenceOrder(int index1, int index2) {
		PreferenceScreen ps = getPreferenceScreen();
		Preference first = ps.getPreference(index1);
		ps.getPreference(index2).setOrder(index1);
		first.setOrder(index2);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new screen replaces the old one on each call, so rerunning onCreate after confirm
		// rebuilds the list rather than appending to it.
		PreferenceScreen ps = this.getPreferenceManager()
				.createPreferenceScreen(this);
		this.setPreferenceScreen(ps);
		HashMap keymap = Dict.keyboardIdByIndex;
		HashMap titlemap = Dict.keyboardTitleById;
		int length = keymap.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				KbModifyPreference keyboard = new KbModifyPreference(
						getApplication(), null);
				// Indices with no id are skipped; each shown keyboard's position is recorded in
				// IMEEnv under its title.
				if (keymap.get(i) != null) {
					keyboard.setTitle((Integer) titlemap.get((keymap.get(i))));
					keyboard.setKey(((Integer) keymap.get(i)).toString());
					ps.addPreference(keyboard);
					keyboard.setKeyboardManager(this);
					IMEEnv.getInstance()
							.setKeyboardPosition((Integer) titlemap.get(keymap.get(i)),
									i);
				}
			}
			// Flags are cleared, then set for the language of each enabled keyboard, so the dialog
			// opens on the current set.
			for (int i = 0; i < Dict.keyboardChecked.length; i++) {
				Dict.keyboardChecked[i] = false;
			}
			for (Map.Entry entry : (Set<Map.Entry>) Dict.keyboardIndexById.entrySet()) {

				// The keyboard with this fixed id is left unticked.
				if ((Integer) entry.getKey() != 2131034115) {
					int index = (Integer) Dict.languageIndexById
							.get(entry.getKey());
					Dict.keyboardChecked[index] = true;
				}
			}
			Preference addpreference = new Preference(this);
			addpreference.setLayoutResource(R.layout.setting_kb_manage_add);
			ps.addPreference(addpreference);
			addpreference
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							// Dict.keyboardChecked is passed as the dialog's checked state, so
							// ticks write into it before anything is confirmed.
							new AlertDialog.Builder(preference.getContext())
							.setTitle(R.string.SYS_APPNAME01)
									.setIcon(R.drawable.menu_setting)
									.setMultiChoiceItems(
											R.array.KeyboardLanguage,
											Dict.keyboardChecked,
											new DialogInterface.OnMultiChoiceClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which, boolean isChecked) {
													// Opposite toggles cancel out: re-checking a row
													// that is pending removal drops it from
													// keyboardsToRemove instead of queuing an addition,
													// and the reverse holds for unchecking.
													if (isChecked) {
														if (keyboardsToRemove
																.entrySet()
																.size() > 0
																&& keyboardsToRemove
																		.containsKey(Dict.keyboardIdByLanguage
																				.get(which))) {
															keyboardsToRemove
																	.remove(Dict.keyboardIdByLanguage
																			.get(which));
														} else {
															keyboardsToAdd
																	.put(
																			Dict.keyboardIdByLanguage
																					.get(which),
																			which);
														}
													} else {
														if (keyboardsToAdd
																.entrySet()
																.size() > 0
																&& keyboardsToAdd
																		.containsKey(Dict.keyboardIdByLanguage
																				.get(which))) {
															keyboardsToAdd
																	.remove(Dict.keyboardIdByLanguage
																			.get(which));
														} else {
															keyboardsToRemove
																	.put(
																			Dict.keyboardIdByLanguage
																					.get(which),
																			which);
														}
													}
												}
											})
									.setPositiveButton(
											R.string.DIALOG_SURE,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The old index-to-id map is copied because the loop
													// below rebuilds keyboardIdByIndex while i still
													// walks the old positions.
													int length = Dict.keyboardIdByIndex
															.size();
													Map oldIdByIndex = new HashMap();
													for (Map.Entry entry : (Set<Map.Entry>) Dict.keyboardIdByIndex
															.entrySet()) {
														oldIdByIndex.put(
																(Integer) entry
																		.getKey(),
																(Integer) entry
																		.getValue());
													}
													for (int i = 0; i < length; i++) {
														if (keyboardsToRemove
																.containsKey(oldIdByIndex
																		.get(i))) {
															// index is the dialog row stored when the box was
															// unticked. kbindex is where that keyboard sits now,
															// which shifts down after an earlier removal in the
															// same pass.
															int index = (Integer) keyboardsToRemove
																	.get(oldIdByIndex
																			.get(i));
															int kbindex = (Integer) Dict.keyboardIndexById
																	.get(Dict.keyboardIdByLanguage
																			.get(index));
															// The title at kbindex in the old map gets position
															// 20 in IMEEnv, and kbindex is stored as
															// removedKeyboardIndex.
															IMEEnv
																	.getInstance()
																	.setKeyboardPosition(
																			(Integer) Dict.keyboardTitleById
																					.get(oldIdByIndex
																							.get(kbindex)),
																			20);
															IMEEnv
																	.getInstance().removedKeyboardIndex = kbindex;
															// The rebuilt maps skip kbindex and move later
															// entries down by one. For example, ids A, B, C at
															// 0, 1, 2 with B removed give 0 to A and 1 to C.
															HashMap newIdByIndex = new HashMap();
															HashMap newIndexById = new HashMap();
															HashMap newKeyboardData = new HashMap();
															for (int k = 0; k < kbindex; k++) {
																newIndexById
																		.put(
																				(Integer) Dict.keyboardIdByIndex
																						.get(k),
																				k);
																newIdByIndex
																		.put(
																				k,
																				(Integer) Dict.keyboardIdByIndex
																						.get(k));
																// The data map is keyed by keyboard id.
																newKeyboardData
																		.put(
																				(Integer) Dict.keyboardIdByIndex
																						.get(k),
																				(Integer) Dict.enabledKeyboardData
																						.get(Dict.keyboardIdByIndex
																								.get(k)));
															}
															for (int k = kbindex + 1; k < Dict.keyboardIdByIndex
																	.size(); k++) {
																newIndexById
																		.put(
																				(Integer) Dict.keyboardIdByIndex
																						.get(k),
																				k - 1);
																newIdByIndex
																		.put(
																				k - 1,
																				(Integer) Dict.keyboardIdByIndex
																						.get(k));
																newKeyboardData
																		.put(
																				(Integer) Dict.keyboardIdByIndex
																						.get(k),
																				(Integer) Dict.enabledKeyboardData
																						.get(Dict.keyboardIdByIndex
																								.get(k)));
															}

															// All old entries, including the removed id and the
															// stale last index, are cleared before the new maps
															// are merged in. count is fixed before the map
															// starts shrinking.
															int count = Dict.keyboardIdByIndex
																	.size();
															HashMap idByIndex = Dict.keyboardIdByIndex;
															for (int k = 0; k < count; k++) {
																Dict.keyboardIndexById
																		.remove((Integer) idByIndex
																				.get(k));
																// idByIndex is keyboardIdByIndex itself: the id is read
																// before its index entry goes.
																Dict.enabledKeyboardData
																		.remove((Integer) idByIndex
																				.get(k));
																Dict.keyboardIdByIndex
																		.remove(k);
															}

															Dict.keyboardIdByIndex
																	.putAll(newIdByIndex);
															Dict.keyboardIndexById
																	.putAll(newIndexById);
															Dict.enabledKeyboardData
																	.putAll(newKeyboardData);
															Dict.keyboardChecked[index] = false;
														}
													}
													keyboardsToRemove.clear();
													oldIdByIndex.clear();
													// Each addition is appended: its index is the map
													// size before the put. With keyboards at 0 and 1, it
													// takes 2 in both maps, and its data is copied from
													// keyboardDataById.
													for (Object object : keyboardsToAdd
															.entrySet()) {
														Map.Entry entry = (Map.Entry) object;
														// The key is a keyboard id; languageIndexById turns
														// it into the dialog row.
														int index = (Integer) Dict.languageIndexById
																.get(entry
																		.getKey());

														Dict.keyboardIndexById
																.put(
																		(Integer) Dict.keyboardIdByLanguage
																				.get(index),
																		Dict.keyboardIndexById
																				.size());
														Dict.keyboardIdByIndex
																.put(
																		Dict.keyboardIdByIndex
																				.size(),
																		(Integer) Dict.keyboardIdByLanguage
																				.get(index));
														Dict.enabledKeyboardData
																.put(
																		(Integer) Dict.keyboardIdByLanguage
																				.get(index),
																		(Integer) Dict.keyboardDataById
																				.get(Dict.keyboardIdByLanguage
																						.get(index)));
														Dict.keyboardChecked[index] = true;
													}
													SettingKeyboardManager.this
															.onCreate(null);
												}

											})
									.setNegativeButton(
											R.string.DIALOG_CANCEL,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancel only closes the dialog; queued toggles stay
													// in the two maps.
													dialog.dismiss();
												}
											}).create().show();
							// show() returns without waiting, so this runs as the dialog opens and
							// sees only toggles left over from an earlier dialog. Any found cause
							// the list to be rebuilt and are then dropped.
							if (keyboardsToAdd.size() > 0
									|| keyboardsToRemove.size() > 0) {
								SettingKeyboardManager.this.onCreate(null);
								keyboardsToAdd.clear();
								keyboardsToRemove.clear();
							}
							return true;
						}

					});
		} else {
			// With no enabled keyboards the activity closes.
			finish();
		}
	}

}
