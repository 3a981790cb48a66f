/*
 * Carries out editing keys from a panel on the focused text field, reading the current selection
 * through the input connection each time. In editing mode an anchor stays put while a cursor
 * moves, so arrow, home and end keys grow or shrink a selection. Outside that mode they move the
 * caret or pass through as key events. Cursor and anchor are static, so every subclass instance
 * shares one selection, while the mode flag belongs to each instance and can be set from outside.
 */
package com.gardanex.inputmethod.creator;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

public abstract class AbstractEditPanelCreator implements IInputPanelCreator {
	private InputMethodService mIms;
	private static int sCursor = 0;
	private static int sAnchor = 0;
	private boolean isEditing;
	private ImeProxy mImeProxy;
	/**
	 * After an up or down key is sent, this runs later from the message queue. It takes the caret
	 * position the editor then reports as the new cursor and stretches the selection back to the
	 * anchor.
	 */
	private Handler selectHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				InputConnection ic = mIms
						.getCurrentInputConnection();
				if (ic != null) {
					ExtractedText extractedText = ic.getExtractedText(
							new ExtractedTextRequest(), 0);
					if (extractedText != null) {
						sCursor = extractedText.selectionStart;
						ic.setSelection(sCursor, sAnchor);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	public AbstractEditPanelCreator(){
		mIms = CoreEnv.getInstance().getService();
		mImeProxy = ImeProxy.getInstance();
	}

	public void commitEditAction(int keyCode) {
		// the panel outlives a service that the system re-creates: act on the current one
		mIms = CoreEnv.getInstance().getService();
		InputConnection ic = mIms.getCurrentInputConnection();
		if (ic != null) {
			ExtractedText extractedText = ic.getExtractedText(
					new ExtractedTextRequest(), 0);
			if (extractedText == null) {
				return;
			}
			// Start, end and maxLength come fresh from the editor on every key; maxLength bounds
			// the cursor for the right and end keys.
			int start = extractedText.selectionStart;
			int end = extractedText.selectionEnd;
			int maxLength = extractedText.text.length();
			switch (keyCode) {
			// Move the cursor to the start
			case KeyEvent.KEYCODE_MOVE_HOME:
				if (isEditing) {
					sCursor = 0;
				} else {
					sCursor = 0;
					sAnchor = 0;
				}
				ic.setSelection(sCursor, sAnchor);
				break;
			// Move the cursor to the end
			case KeyEvent.KEYCODE_MOVE_END:
				if (isEditing) {
					sCursor = maxLength;
				} else {
					sAnchor = maxLength;
					sCursor = maxLength;
				}
				ic.setSelection(sCursor, sAnchor);
				break;
			// Cursor keys down and up
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
				if (isEditing) {
					// The selection is collapsed to the cursor before the key moves it; the
					// handler then reads its new position.
					ic.setSelection(start, start);
				}
				mIms.sendDownUpKeyEvents(keyCode);
				if (isEditing) {
					selectHandler.sendEmptyMessage(0);
				}
				break;

			// In editing mode the cursor steps one character while the anchor holds: with anchor 5
			// and cursor 5, one press selects 4 to 5, and at 0 nothing happens.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isEditing) {
					if (sCursor > 0) {
						sCursor--;
						ic.setSelection(sCursor, sAnchor);
					}
				} else {
					mIms.sendDownUpKeyEvents(keyCode);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isEditing) {
					if (sCursor < maxLength) {
						sCursor++;
						ic.setSelection(sCursor, sAnchor);
					}
				} else {
					mIms.sendDownUpKeyEvents(keyCode);
				}
				break;
			// Delete key, sent as an ordinary deletion
			case KeyCode.KEY_FUNC_BACKSPACE:
				mIms.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
				// A deletion ends selection mode, so later arrows move the caret again.
				isEditing = false;
				break;
			// Select All
			case android.R.id.selectAll:
				// Putting the anchor at the end and the cursor at 0 selects everything and enters
				// editing mode, so arrows then shrink the selection from the front.
				sAnchor = maxLength;
				sCursor = 0;
				isEditing = true;
				ic.setSelection(sCursor, sAnchor);
				break;
			// Start select
			case android.R.id.startSelectingText:
				// Toggling in either direction collapses the selection to its end, which becomes
				// the anchor; leaving the mode also finishes any composing text.
				isEditing = !isEditing;
				sAnchor = end;
				sCursor = end;
				if (isEditing) {
					ic.setSelection(sCursor, sAnchor);
				} else {
					ic.setSelection(sCursor, sAnchor);
					ic.finishComposingText();
				}
				break;
			// Cut, Copy, paste key
			case android.R.id.cut:
			case android.R.id.copy:
			case android.R.id.paste:
				isEditing = false;
				mImeProxy.commitKeyAction(keyCode);
				break;
			// Passed on to the IME proxy
			case KeyCode.KEY_FUNC_ENTER:
				mImeProxy.commitKeyAction(keyCode);
				break;
			}
		}
	}

	public boolean getEditState() {
		return isEditing;
	}

	public void setEditState(boolean edit) {
		isEditing = edit;
	}

}
