/*
 * Renders a soft keyboard into an off-screen bitmap and turns touches into key actions.
 * onTouchEvent queues copies of motion events for GKeyboardViewHandler, which calls findKeyAt,
 * updateTouchHighlight, handleKey and handleLongPress on this view and posts the delayed repeat
 * and long-press messages; handleKey passes results to the OnKeyboardListener or to IMEEnv.
 * Redraws are incremental: methods grow dirtyRect and set needsRedraw, and onDraw calls drawKeys
 * to repaint just the clipped part of the buffer, then copies the buffer to the screen. A long
 * press on a key with popup characters opens a second GKeyboardView of those characters in a
 * PopupWindow, whose listener forwards each result to this view's listener and closes the popup.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.LogUtil;
import com.gardanex.inputmethod.callaime.util.UiFeedbackManager;

import java.util.ArrayList;
import java.util.List;

public class GKeyboardView extends View {

	/**
	 * Delay after a press before the handler's long-press message fires; the system value is read
	 * once when the class loads.
	 */
	static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	// Popup Window
	KeyPopup keyPopup;
	public GKeyboardViewHandler handler;
	GKeyboard keyboard;
	/**
	 * Key that drawKeys may repaint by itself when the clip lies inside it; drawKeys resets it to
	 * null after every pass.
	 */
	private GKey highlightKey;
	/**
	 * Key whose long-press popup is open; drawKeys shows it unpressed and then resets this to
	 * null.
	 */
	GKey popupKey;
	GKey touchKey;
	GKey longPressKey;
	OnKeyboardListener listener;
	/**
	 * touching is set while a press is inside the content area; touchCancelled is set when a press
	 * leaves that area or handleLongPress cancels it, and makes the handler ignore moves and the
	 * release until the next ACTION_DOWN.
	 */
	boolean touchCancelled;
	boolean touching;
	/**
	 * True while the popup keyboard is open; onTouchEvent then drops all events for this view.
	 */
	boolean popupShowing;
	View popupView;
	/**
	 * Set on popup instances so onDraw installs a transparent background instead of the theme's
	 * keyboard background.
	 */
	boolean transparentBackground;
	// Dirty and clip regions
	private Rect dirtyRect = new Rect();
	/**
	 * Scratch rectangle filled with the buffer canvas's clip bounds in drawKeys.
	 */
	private Rect clipRect = new Rect();
	// Buffer for converting a key code to text
	private byte[] charBuffer = new byte[2];
	// Resources and environment
	IMEEnv imeEnv;
	UiFeedbackManager feedback;
	Resources resources;
	/**
	 * Theme setting seen by the last onDraw; a change reloads every themed drawable and marks the
	 * buffer dirty.
	 */
	private int themeId = -1;
	List rows;
	// Cached buffer
	private boolean bufferDirty;
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private Paint paint;
	// Key icons
	private Drawable keyBackground;
	private Drawable altIcon;
	private Drawable shiftIcon;
	private Drawable deleteIcon;
	private Drawable actionIconSpecial;
	private Drawable actionIcon;
	private Drawable numberIcon;
	private Drawable specialIconA;
	private Drawable specialIconB;
	private Drawable specialIconC;
	private Drawable searchIcon;
	private Drawable spaceIcon;
	private Drawable modeIconA;
	private Drawable modeIconB;
	private Drawable modeIconC;
	private Drawable emojiIcon;
	private Drawable settingsIcon;
	private int textColor = Color.BLACK;
	/**
	 * Set when some region is waiting to be repainted; onDraw calls drawKeys when this is set, the
	 * buffer is missing or bufferDirty is set.
	 */
	private boolean needsRedraw;
	PopupWindow popupWindow;
	/**
	 * Location of this view in its window, read at the first long-press popup and reused after
	 * that.
	 */
	int[] windowLocation;
	// Touch position
	int touchRawY;
	int touchRawX;
	/**
	 * Static, so shared by every instance: handleLongPress stores the popup's left edge and a
	 * derived vertical offset here, and updateTouchHighlight reads them to shift previews for keys
	 * and views below the IMEEnv maximum sizes.
	 */
	static int popupX = 0;
	static int popupY = 0;
	Context context;

	public GKeyboardView(Context context) {
		this(context, null);
		keyPopup = new KeyPopup(context);
	}

	/**
	 * Sets up the centred anti-aliased text paint, the touch handler bound to this view, and the
	 * IMEEnv and feedback instances.
	 */
	public GKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		handler = new GKeyboardViewHandler(this);
		rows = new ArrayList();
		imeEnv = IMEEnv.getInstance();
		feedback = UiFeedbackManager.getInstance(context);
		resources = context.getResources();
		keyPopup = new KeyPopup(context);
	}

	/**
	 * Detect the key on the given point when the user touch the soft keyboard.
	 */
	GKey findKeyAt(int x, int y) {
		// Scans rows from last to first and, within the first row whose band holds y, keys from
		// last to first. Bounds are strict, so a point exactly on an edge hits nothing. If no key
		// in that row spans x the search stops and returns null. A key with code -1 or marked
		// disabled also yields null, so touches on it do nothing.
		GKey key;
		List rows = this.rows;
		for (int i = rows.size() - 1; i >= 0; --i) {
			GRow gr = (GRow) rows.get(i);
			if (y > gr.top && y < gr.bottom) {
				List keys = gr.keys;
				for (int j = keys.size() - 1; j >= 0; --j) {
					key = (GKey) keys.get(j);
					if (x > key.x && x < key.right) {
						if (key.code == -1 || key.disabled)
							return null;
						return key;
					}
				}
				break;
			}
		}
		return null;
	}

	/**
	 * Applies the UI case style of the key.
	 */
	private CharSequence applyCase(CharSequence text) {
		// Uppercases only when the keyboard has modifier keys, the shift state is not 0 and the
		// text is non-empty; "ß" is left as is because String.toUpperCase turns it into the two
		// letters "SS".
		if (!keyboard.modifierKeys.isEmpty() && imeEnv.getShiftState() != 0 && !TextUtils.isEmpty(text)
				&& !text.toString().equals("ß")) {
			return text.toString().toUpperCase();
		}
		return text;
	}

	/**
	 * This method is responsible for the behaviour after a key was pressed.
	 * To do this, it analysis the keycode and executes a specific action.
	 */
	void handleKey(GKey key) {
		// A null key, as from a touch between keys, and any key while IMEEnv reports blocked
		// input, are ignored.
		if (key == null) {
			return;
		}
		if (imeEnv.isInputBlocked()) {
			return;
		}

		int keyCode = key.code;
		if (key.functional) {   // This key is a special function key
			// Before the action runs the popup is closed: for these two codes through closePopup,
			// redrawing only if it reports something was closed; for other functional keys, except
			// two codes that leave it open, a showing popup is hidden and the view redrawn.
			if ((keyCode != 2131427338 && keyCode != 2131427329)) {
				if (!(keyCode == 2131427337 ||
						keyCode == 2131427336) && imeEnv.isPopupShowing()) {
					imeEnv.hidePopup();
					resetTouchRegion();
				}
			} else {
				if (imeEnv.closePopup()) {
					resetTouchRegion();
				}
			}
			// Codes not listed go straight to onKeyPressed; three listed codes stop after local
			// work, and the case that sets englishPunctuation continues into the default branch.
			switch (keyCode) {
				case 2131427334:
					imeEnv.getService().updateCandidates(null);
					imeEnv.getService().switchInputMode();
					LogUtil.logTagOnly();
					break;
				case 2131427342:
					keyboard.toggleSpace();
					highlightKey(keyboard.spaceKey);
					break;
				case 2131427351:
					keyboard.toggleEnter();
					highlightKey(keyboard.enterKey);
					if (imeEnv.getIntSetting(2131230734) == 0 &&
							imeEnv.getInputMode().keyboardId == 2131427355 && imeEnv.getInputMode().isChinese()) {
						if (imeEnv.getService().candidateContainer.isShown()
								&& imeEnv.getService().candidateContainer.getChildCount() > 1) {
							imeEnv.getService().collapseCandidates();
							imeEnv.getService().showPage(1);
						}
					}
					break;
				case 2131427345:
					if (imeEnv.getInputMode().isChinese()) {
						// In a Chinese mode a label of the two full-width marks selects
						// non-English punctuation; any other label, or any other mode, selects
						// English punctuation.
						if (key.label.equals("\uff0c\u3002")) {
							imeEnv.englishPunctuation = false;
						} else {
							imeEnv.englishPunctuation = true;
						}
					} else {
						imeEnv.englishPunctuation = true;
					}
					// falls through
				default:
					listener.onKeyPressed(keyCode);
			}
		} else {
			CharSequence text = key.label;
			if (text == null) {
				// Without a label, the low 16 bits of the code are decoded as one UTF-16 code
				// unit, high byte first: code 0x0041 gives bytes 0x00, 0x41 and the text "A". A
				// decoding exception drops the key.
				charBuffer[0] = (byte) ((keyCode & 0xff00) >> 8);
				charBuffer[1] = (byte) (keyCode & 0xff);
				try {
					text = new String(charBuffer, "utf-16");
				} catch (Exception e) {
					return;
				}
			}
			// Case is applied before routing. Codes in the range handled as composing text, and
			// code 0, go to onComposingChanged with the key's menu flag; any other code is
			// committed with onTextCommitted.
			text = applyCase(text);
			// Multi-language keys
			if (keyCode >= 2131427360 && keyCode <= 2131427432) {
				listener.onComposingChanged(text, key.menu);
			} else if (keyCode != 0) {
				listener.onTextCommitted(text, keyCode);
			} else {
				listener.onComposingChanged(text, key.menu);
			}
			// A popup left open after a character key is hidden and the view fully redrawn.
			if (imeEnv.isPopupShowing()) {
				imeEnv.hidePopup();
				resetTouchRegion();
			}
		}
	}

	/**
	 * The method is to control the behaviour when touching a key. It also shows a
	 * key preview popup if this is enabled in the settings.
	 */
	void updateTouchHighlight(GKey key) {
		// Runs on each down and move with the key under the finger. A key is highlighted and
		// previewed only on its transition to pressed, so moving within one key does not repeat
		// the preview; the previous touchKey is released once the finger is off it, and a null key
		// only releases it.
		if (key != null) {
			if (!key.pressed) {
				key.pressed = true;
				highlightKey(key);
				// Previews appear only when that setting is 1.
				if (imeEnv.getIntSetting(2131230737) == 1) {
					// The raw touch terms cancel, leaving the key's centre in view coordinates:
					// key.x 100 and width 60 give 130.
					int centerX = touchRawX + (key.width >> 1) - (touchRawX - key.x);
					int y = touchRawY + (key.height >> 1) - (touchRawY - key.y);
					if (key.label != null) {
						String hintText = key.label.toString();
						if (imeEnv.getShiftState() == 2) {
							hintText = hintText.toUpperCase();
						}
						// For keys and views below all four IMEEnv maximum sizes, x moves by
						// popupX plus a quarter key width, and y by popupY less the screen height
						// above the keyboard less half a key height.
						if (key.width < imeEnv.getMaxKeyWidth()
								&& key.height < imeEnv.getMaxKeyHeight()
								&& getWidth() < imeEnv.getMaxKeyboardWidth()
								&& getHeight() < imeEnv.getKeyboardHeight()) {
							centerX += popupX + (key.width >> 2);
							y += (popupY - (imeEnv.displayMetrics.heightPixels - imeEnv.getKeyboardHeight())) - (key.height >> 1);
						}
						keyPopup.show(null, hintText, centerX, y);

					} else if (key.previewIconResId != 0) {
						// Icon keys swap their preview image: each listed icon resource, or pair
						// of resources, maps to one fixed preview resource, which is then stored
						// on the key.
						if (key.iconResId == 2130838061 || key.iconResId == 2130838062) {
							key.previewIconResId = 2130838063;
						} else if (key.iconResId == 2130838101 || key.iconResId == 2130838102) {
							key.previewIconResId = 2130838103;
						} else if (key.iconResId == 2130838076 || key.iconResId == 2130838077) {
							key.previewIconResId = 2130838084;
						} else if (key.iconResId == 2130838078 || key.iconResId == 2130838079) {
							key.previewIconResId = 2130838080;
						} else if (key.iconResId == 2130838081 || key.iconResId == 2130838082) {
							key.previewIconResId = 2130838083;
						} else if (key.iconResId == 2130838070) {
							key.previewIconResId = 2130838071;
						} else if (key.iconResId == 2130838067 || key.iconResId == 2130838068) {
							key.previewIconResId = 2130838069;
						}
						keyPopup.show(resources.getDrawable(key.previewIconResId), null, centerX, y);
					} else if (key.icon != null) {
						keyPopup.show(key.icon, null, centerX, y);
					}
				}
			}
			// Releases the previous key once the finger is on a different key or none, so one key
			// at most stays pressed.
			if (key != touchKey && touchKey != null && touchKey.pressed) {
				touchKey.pressed = false;
				highlightKey(touchKey);
			}
		} else {
			if (key != touchKey && touchKey != null && touchKey.pressed) {
				touchKey.pressed = false;
				highlightKey(touchKey);
			}
		}
	}

	/**
	 * Records the key for drawKeys, adds its bounds to dirtyRect, repaints the buffer at once and
	 * invalidates only that rectangle; a null key does nothing.
	 */
	private void highlightKey(GKey highlight) {
		if (highlight != null) {
			highlightKey = highlight;
			int x = highlight.x;
			int y = highlight.y;
			int right = highlight.right;
			int bottom = highlight.bottom;
			dirtyRect.union(x, y, right, bottom);
			drawKeys();
			invalidate(x, y, right, bottom);
		}
	}

	/**
	 * Called by the handler's long-press message. Returns true only for the code that cancels the
	 * touch: that key is released and the rest of the gesture ignored. Any other key with popup
	 * characters opens the popup keyboard above it; without them the view is only redrawn.
	 */
	boolean handleLongPress() {
		boolean flag = false;
		GKey key = touchKey;
		if (key != null) {
			if (key.code == 2131427339) {
				key.pressed = false;
				touchCancelled = true;
				highlightKey(key);
				flag = true;
			} else {
				resetTouchRegion();
				// Build popup keys
				if (touchKey == null
						|| touchKey.popupCharacters == null) {
					return flag;
				}
				// The key's own array is rewritten in place, first lowercased and then passed
				// through applyCase, so the popup matches the main keys' case and each long press
				// starts again from lowercase.
				String[] popupCharacters = touchKey.popupCharacters;
				for (int i = 0; i < popupCharacters.length; i++) {
					popupCharacters[i] = popupCharacters[i].toString().toLowerCase();
				}
				for (int i = 0; i < popupCharacters.length; i++) {
					popupCharacters[i] = applyCase(popupCharacters[i]).toString();
				}
				// Other IME popups are dismissed first. The PopupWindow and the inflated layout
				// are created once and reused for later long presses.
				imeEnv.getService().dismissPopups();
				if (popupWindow == null) {
					popupWindow = new PopupWindow(context);
					popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					popupWindow.setTouchable(true);
				}
				if (popupView == null) {
					// Popup keyboard layout
					popupView = LayoutInflater.from(context).inflate(2130903051, null);
				}
				// The close listener and the inner keyboard are set again on each long press,
				// replacing the previous ones.
				View popupContainer = popupView;
				// Setup dismiss listener
				popupContainer.findViewById(android.R.id.closeButton)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View clicked) {
								dismissPopup();
							}
						});
				// Build keyboard with the popup characters
				GKeyboardView keyboardView = (GKeyboardView) popupContainer.findViewById(2131427482);
				// The inner view draws on a transparent background and gets a new keyboard built
				// from the characters.
				keyboardView.transparentBackground = true;
				keyboardView.setKeyboard(new GKeyboard(context, popupCharacters), 0);
				keyboardView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Results from the popup go to this view's listener and then close the popup, so
				// one choice ends it.
				keyboardView.listener = new OnKeyboardListener() {
					@Override
					public final void onTextCommitted(CharSequence text, int keyCode) {
						listener.onTextCommitted(text, keyCode);
						dismissPopup();
					}

					@Override
					public final void onComposingChanged(CharSequence text, boolean menu) {
						listener.onComposingChanged(text, menu);
						dismissPopup();
					}

					@Override
					public final void onKeyPressed(int keyCode) {
						listener.onKeyPressed(keyCode);
						dismissPopup();
					}
				};
				// Get position to popup
				if (windowLocation == null) {
					windowLocation = new int[2];
					getLocationInWindow(windowLocation);
				}
				// Measure the container's width and height
				popupContainer.measure(MeasureSpec.UNSPECIFIED,
						MeasureSpec.UNSPECIFIED);
				// Measuring with UNSPECIFIED gives the content's natural size, which becomes the
				// window size.
				int width = popupContainer.getMeasuredWidth();
				int height = popupContainer.getMeasuredHeight();
				// Update popup
				popupWindow.setContentView(popupContainer);
				popupWindow.setWidth(width);
				popupWindow.setHeight(height);
				// Shift binds looser than minus, so this centres the popup over the key: width
				// 180, key.width 60 and key.x 200 give 200 - 60 = 140, plus the window offset. The
				// popup's bottom edge sits on the key's top edge.
				int left = (key.x - (width - key.width >> 1)) +
						windowLocation[0];
				int top = (key.y - height) + windowLocation[1];
				popupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, left, top);
				// From here onTouchEvent drops this view's events until dismissPopup clears the
				// flag.
				popupShowing = true;
				key.pressed = false;
				popupKey = key;
				// popupX keeps the left edge, clamped to 0 when negative; popupY adds the display
				// height minus the keyboard height to top.
				popupX = left;
				// Clamp the left position
				if (left < 0) {
					popupX = 0;
				}
				popupY = top + imeEnv.displayMetrics.heightPixels - imeEnv.getKeyboardHeight();
				resetTouchRegion();
			}
		}
		return flag;
	}

	/**
	 * Drops the touch key, passes rows to rebuildRows for the current keyboard and schedules a
	 * full redraw.
	 */
	private void reloadKeys() {
		touchKey = null;
		keyboard.rebuildRows(rows);
		resetTouchRegion();
	}

	// ----- for drawing -----

	private void drawKeys() {
		// Rows are laid out again on every pass. The buffer is reallocated only when missing, or
		// when bufferDirty is set and the view size changed; either flag makes the whole view
		// dirty. With zero width or height nothing is drawn yet.
		keyboard.layoutRows(rows);
		if (buffer == null || bufferDirty) {
			int width = getWidth();
			int height = getHeight();
			if (width <= 0 || height <= 0) {
				return;
			}
			if (buffer == null || (bufferDirty &&
					(buffer.getWidth() != width || buffer.getHeight() != height))) {
				buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bufferCanvas = new Canvas(buffer);
			}
			dirtyRect.set(0, 0, width, height);
			bufferDirty = false;
		}
		Canvas canvas = bufferCanvas;
		// REPLACE limits all drawing below to dirtyRect, so unchanged keys keep their pixels in
		// the buffer.
		canvas.clipRect(dirtyRect, Region.Op.REPLACE);
		Paint paint = this.paint;
		Rect clipRect = this.clipRect;
		GKey highlightKey = this.highlightKey;
		List rows = this.rows;
		boolean keyHighlighted = false;
		// If the clip lies wholly inside the highlighted key, the loop below paints just that key
		// once instead of walking every key.
		if (highlightKey != null && canvas.getClipBounds(clipRect)) {
			int x = highlightKey.x;
			int y = highlightKey.y;
			int right = highlightKey.right;
			int bottom = highlightKey.bottom;
			if (x <= clipRect.left && y <= clipRect.top &&
					right >= clipRect.right && bottom >= clipRect.bottom) {
				keyHighlighted = true;
			}
		}
		// CLEAR wipes only the clipped area to transparent before keys are repainted there.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		boolean drawing = true;
		Drawable keyBackground = this.keyBackground;
		float keyTextSize = imeEnv.getKeyTextSize() * 1.1f;
		Resources resources = this.getResources();
		// Draw all the keys into the buffer
		for (int i = rows.size() - 1; i >= 0 && drawing; --i) {
			GRow row = (GRow) rows.get(i);
			List keys = row.keys;
			for (int j = keys.size() - 1; j >= 0; --j) {
				GKey key = (GKey) keys.get(j);
				if (keyHighlighted) {
					key = highlightKey;
				}
				canvas.translate(key.x, key.y);
				// The key that opened the popup is shown unpressed.
				if (key == popupKey && key.pressed) {
					key.pressed = false;
				}
				// This code's on state follows IMEEnv.specialKeyOn before its background state is
				// chosen.
				if (key.code == 2131427336) {
					if (imeEnv.specialKeyOn) {
						key.on = true;
						keyBackground.setState(key.getCurrentDrawableState());
					} else {
						key.on = false;
						keyBackground.setState(key.getCurrentDrawableState());
					}
				} else {
					keyBackground.setState(key.getCurrentDrawableState());
				}
				// Draw key background
				keyBackground.setBounds(0, 0, key.width, key.height);
				keyBackground.draw(canvas);
				String str = new String();
				// For codes handled as composing text, the label is reloaded from the matching
				// string setting on each draw; some take just the last character of the setting.
				switch (key.code) {
					case 2131427360:
						key.label = imeEnv.getStringSetting(2131230750);
						break;
					case 2131427361:
						key.label = imeEnv.getStringSetting(2131230751);
						break;
					case 2131427362:
						str = imeEnv.getStringSetting(2131230752);
						key.label = str.substring(str.length() - 1);
						break;
					case 2131427363:
						str = imeEnv.getStringSetting(2131230753);
						key.label = str.substring(str.length() - 1);
						break;
					case 2131427364:
						key.label = imeEnv.getStringSetting(2131230754);
						break;
					case 2131427365:
						str = imeEnv.getStringSetting(2131230755);
						key.label = str.substring(str.length() - 1);
						break;
					case 2131427366:
						key.label = imeEnv.getStringSetting(2131230756);
						break;
					case 2131427367:
						key.label = imeEnv.getStringSetting(2131230757);
						break;
					case 2131427368:
						str = imeEnv.getStringSetting(2131230758);
						key.label = str.substring(str.length() - 1);
						break;
					case 2131427369:
						str = imeEnv.getStringSetting(2131230759);
						key.label = str.substring(str.length() - 1);
						break;
					case 2131427370:
						str = imeEnv.getStringSetting(2131230760);
						key.label = str.substring(str.length() - 1);
						break;
					case 2131427371:
						key.label = imeEnv.getStringSetting(2131230761);
						break;
					case 2131427372:
						key.label = imeEnv.getStringSetting(2131230762);
						break;
					case 2131427373:
						key.label = imeEnv.getStringSetting(2131230763);
						break;
					case 2131427374:
						key.label = imeEnv.getStringSetting(2131230764);
						break;
					case 2131427375:
						key.label = imeEnv.getStringSetting(2131230765);
						break;
					case 2131427376:
						key.label = imeEnv.getStringSetting(2131230766);
						break;
					case 2131427377:
						key.label = imeEnv.getStringSetting(2131230767);
						break;
					case 2131427378:
						key.label = imeEnv.getStringSetting(2131230768);
						break;
					case 2131427379:
						key.label = imeEnv.getStringSetting(2131230769);
						break;
					case 2131427380:
						key.label = imeEnv.getStringSetting(2131230770);
						break;
					case 2131427381:
						key.label = imeEnv.getStringSetting(2131230771);
						break;
					case 2131427382:
						key.label = imeEnv.getStringSetting(2131230772);
						break;
					case 2131427383:
						key.label = imeEnv.getStringSetting(2131230773);
						break;
					case 2131427384:
						key.label = imeEnv.getStringSetting(2131230774);
						break;
					case 2131427385:
						key.label = imeEnv.getStringSetting(2131230775);
						break;
					case 2131427386:
						key.label = imeEnv.getStringSetting(2131230776);
						break;
					case 2131427387:
						key.label = imeEnv.getStringSetting(2131230777);
						break;
					case 2131427388:
						key.label = imeEnv.getStringSetting(2131230778);
						break;
					case 2131427389:
						key.label = imeEnv.getStringSetting(2131230779);
						break;
					case 2131427390:
						key.label = imeEnv.getStringSetting(2131230780);
						break;
					case 2131427391:
						key.label = imeEnv.getStringSetting(2131230781);
						break;
					case 2131427392:
						key.label = imeEnv.getStringSetting(2131230782);
						break;
					case 2131427393:
						key.label = imeEnv.getStringSetting(2131230783);
						break;
					case 2131427394:
						key.label = imeEnv.getStringSetting(2131230784);
						break;
					case 2131427395:
						key.label = imeEnv.getStringSetting(2131230785);
						break;
					case 2131427396:
						key.label = imeEnv.getStringSetting(2131230786);
						break;
					case 2131427397:
						key.label = imeEnv.getStringSetting(2131230787);
						break;
					case 2131427398:
						key.label = imeEnv.getStringSetting(2131230788);
						break;
					case 2131427399:
						key.label = imeEnv.getStringSetting(2131230789);
						break;
					case 2131427400:
						key.label = imeEnv.getStringSetting(2131230790);
						break;
					case 2131427401:
						key.label = imeEnv.getStringSetting(2131230791);
						break;
					case 2131427402:
						key.label = imeEnv.getStringSetting(2131230792);
						break;
					case 2131427403:
						key.label = imeEnv.getStringSetting(2131230793);
						break;
					case 2131427404:
						key.label = imeEnv.getStringSetting(2131230794);
						break;
					case 2131427405:
						key.label = imeEnv.getStringSetting(2131230795);
						break;
					case 2131427406:
						key.label = imeEnv.getStringSetting(2131230796);
						break;
					case 2131427407:
						key.label = imeEnv.getStringSetting(2131230797);
						break;
					case 2131427408:
						key.label = imeEnv.getStringSetting(2131230798);
						break;
					case 2131427409:
						key.label = imeEnv.getStringSetting(2131230799);
						break;
					case 2131427410:
						key.label = imeEnv.getStringSetting(2131230800);
						break;
					case 2131427411:
						key.label = imeEnv.getStringSetting(2131230801);
						break;
					case 2131427412:
						key.label = imeEnv.getStringSetting(2131230802);
						break;
					case 2131427413:
						key.label = imeEnv.getStringSetting(2131230803);
						break;
					case 2131427414:
						key.label = imeEnv.getStringSetting(2131230804);
						break;
					case 2131427415:
						key.label = imeEnv.getStringSetting(2131230805);
						break;
					case 2131427416:
						key.label = imeEnv.getStringSetting(2131230806);
						break;
					case 2131427417:
						key.label = imeEnv.getStringSetting(2131230807);
						break;
					case 2131427418:
						key.label = imeEnv.getStringSetting(2131230808);
						break;
					case 2131427419:
						key.label = imeEnv.getStringSetting(2131230809);
						break;
					case 2131427420:
						key.label = imeEnv.getStringSetting(2131230810);
						break;
					case 2131427421:
						key.label = imeEnv.getStringSetting(2131230811);
						break;
					case 2131427422:
						key.label = imeEnv.getStringSetting(2131230812);
						break;
					case 2131427423:
						key.label = imeEnv.getStringSetting(2131230813);
						break;
					case 2131427424:
						key.label = imeEnv.getStringSetting(2131230814);
						break;
					case 2131427425:
						key.label = imeEnv.getStringSetting(2131230815);
						break;
					case 2131427426:
						key.label = imeEnv.getStringSetting(2131230816);
						break;
					case 2131427427:
						key.label = imeEnv.getStringSetting(2131230817);
						break;
					case 2131427428:
						key.label = imeEnv.getStringSetting(2131230818);
						break;
					case 2131427429:
						key.label = imeEnv.getStringSetting(2131230819);
						break;
					case 2131427430:
						key.label = imeEnv.getStringSetting(2131230820);
						break;
					case 2131427431:
						key.label = imeEnv.getStringSetting(2131230821);
						break;
					case 2131427432:
						key.label = imeEnv.getStringSetting(2131230822);
						break;
				}
				// Icon keys: the drawable is loaded from iconResId once, then for the listed codes
				// replaced by the current theme's icon, and drawn centred.
				if (key.iconResId != 0) {
					if (key.icon == null) {
						key.icon = resources.getDrawable(key.iconResId);
					}
					switch (key.code) {
						case 2131427329:
							key.icon = shiftIcon;
							break;
						case 2131427330:
							key.icon = altIcon;
							break;
						case 2131427331:
							key.icon = deleteIcon;
							break;
						case 2131427335:
							key.icon = emojiIcon;
							break;
						case 2131427337:
							if (key.iconResId == 2130838078 || key.iconResId == 2130838079) {
								key.icon = specialIconA;
							} else if (key.iconResId == 2130838081 || key.iconResId == 2130838082) {
								key.icon = specialIconB;
							} else {
								key.icon = numberIcon;
							}
							break;
						case 2131427338:
							key.icon = spaceIcon;
							break;
						case 2131427339:
							// Disabled
							key.icon = searchIcon;
							// This code is marked disabled on every draw, so findKeyAt returns
							// null for it.
							key.disabled = true;
							break;
						case 2131427342:
							if (key.iconResId == 2130838061 || key.iconResId == 2130838062) {
								key.icon = actionIconSpecial;
							} else {
								key.icon = actionIcon;
							}
							break;
						case 2131427344:
							key.icon = settingsIcon;
							break;
						case 2131427350:
							key.label = keyboard.labelKey.label;
							break;
						case 2131427351:
							// Disabled, with its own icon, when the editor's variation bits equal
							// TYPE_TEXT_VARIATION_PASSWORD; enabled again otherwise.
							if ((IMEEnv.getInstance().getService().getCurrentInputEditorInfo().inputType
									& InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
								// The key is not usable for password fields
								key.disabled = true;
								key.icon = modeIconB;
								break;
							}
							key.disabled = false;
							if (key.iconResId == 2130838067 || key.iconResId == 2130838068) {
								key.icon = modeIconA;
							} else {
								key.icon = modeIconC;
							}
							break;
						case 2131427352:
							key.label = keyboard.labelKey.label;
							break;
					}
					Drawable icon = key.icon;
					int drawableW = icon.getIntrinsicWidth();
					int drawableH = icon.getIntrinsicHeight();
					// Centres the icon: key width 100 and icon width 48 give an offset of 26. The
					// canvas is moved back afterwards so the key's own translation can be undone
					// below.
					int centerX = (key.width - drawableW) >> 1;
					int centerY = (key.height - drawableH) >> 1;
					canvas.translate(centerX, centerY);
					icon.setBounds(0, 0, drawableW, drawableH);
					icon.draw(canvas);
					canvas.translate(-centerX, -centerY);
				} else if (key.label != null) {
					int keyCode = key.code;
					CharSequence text;
					String labelText = "";
					// In modes where punctuation can switch, the key with that code gets its label
					// from the mode's current punctuation setting; other keys get applyCase unless
					// functional.
					if (imeEnv.getInputMode().punctuationSwitchable) {
						if (key.functional && key.code == 2131427345) {
							if (!imeEnv.getInputMode().isEnglishPunctuation()) {
								key.label = "，。";
								text = key.label;
								labelText = text.toString();
							} else if (imeEnv.getInputMode().isEnglishPunctuation()) {
								key.label = ", .";
								text = key.label;
								labelText = text.toString();
							} else if (key.label.equals("，。")) {
								key.label = "，。";
								text = key.label;
								labelText = text.toString();
							} else if (key.label.equals(", .")) {
								key.label = ", .";
								text = key.label;
								labelText = text.toString();
							}
						} else {
							text = key.label;
							if (key.functional == false)
								text = applyCase(key.label);
							labelText = text.toString();
						}
					} else {
						text = key.label;
						if (key.functional == false)
							text = applyCase(key.label);
						labelText = text.toString();
					}
					// Single characters use the full size, 1.1 times the IMEEnv key text size;
					// longer labels use half of that.
					switch (labelText.length()) {
						case 1:
							paint.setTextSize(keyTextSize);
							break;
						case 2:
							paint.setTextSize(0.5f * keyTextSize);
							break;
						case 3:
							paint.setTextSize(0.5f * keyTextSize);
							break;
						default:
							paint.setTextSize(0.5f * keyTextSize);
							break;
					}
					boolean keyDisabled = key.disabled;
					Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
					// Labels with '/' as second character are split: the first character at 0.65
					// of the text size, the rest at 0.6 of that, and the pair centred as one unit
					// from their measured widths.
					if (key.label.toString().indexOf('/') == 1) {
						float size = 0.65f * keyTextSize;
						String local = labelText.substring(0, 1);
						paint.setTextSize(size);
						Rect bounds = new Rect();
						paint.getTextBounds(local, 0, local.length(), bounds);
						float base = bounds.right - bounds.left;
						String eng = labelText.substring(1);
						paint.setTextSize(0.6f * size);
						paint.getTextBounds(eng, 0, eng.length(), bounds);
						float width = bounds.right + base - bounds.left;
						paint.setTextSize(size);
						canvas.drawText(local, (key.width - width + base) * 0.5f,
								key.height - metrics.bottom - metrics.top >> 1, paint);
						paint.getTextBounds(local, 0, local.length(), bounds);
						paint.setTextSize(size * 0.6f);
						if (imeEnv.getInputMode().labelId == 2131034122) {
							canvas.drawText("/英", (key.width + base) * 0.5f,
									(key.height - metrics.bottom - metrics.top) >> 1, paint);
						} else {
							canvas.drawText(eng, (key.width + base) * 0.5f,
									key.height - metrics.bottom - metrics.top >> 1, paint);
						}
					} else if (labelText.equals("？") || labelText.equals("！") || labelText.equals("：") || labelText.equals("；")) {
						// These full-width marks are drawn right of centre, at 0.6 of the key
						// width.
						canvas.drawText(labelText, 0.6f * key.width,
								(key.height - metrics.bottom) - metrics.top >> 1, paint);
					} else if (labelText.equals("，") || labelText.equals("。") || labelText.equals("、")) {
						// Dividing by 2.5 instead of 2 raises the baseline: a sum of 102 gives
						// 40.8 rather than 51.
						canvas.drawText(labelText, 0.6f * key.width,
								(key.height - metrics.bottom - metrics.top) / 2.5f, paint);
					} else if (labelText.equals(",") || labelText.equals(".")) {
						canvas.drawText(labelText, key.width >> 1,
								(key.height - metrics.bottom - metrics.top) / 2.5f, paint);
					} else {
						// Shift binds looser than minus, so the baseline is (height - bottom -
						// top) / 2; with top negative this centres the glyphs, e.g. height 80, top
						// -30, bottom 8 give 51.
						canvas.drawText(labelText, key.width >> 1,
								key.height - metrics.bottom - metrics.top >> 1, paint);
					}
					if (keyDisabled) {
						paint.setColor(textColor);
					}
				}
				canvas.translate(-key.x, -key.y);
				// In single-key mode the loop stops after the first key, which is the highlighted
				// one.
				if (keyHighlighted) {
					drawing = false;
					break;
				}
			}
		}
		// The highlight, needsRedraw, the dirty region and popupKey are reset, so the next pass
		// paints only newly dirtied areas.
		this.highlightKey = null;
		needsRedraw = false;
		dirtyRect.setEmpty();
		popupKey = null;
	}

	/**
	 * Frees the bitmap; the next drawKeys allocates a new one at the current size.
	 */
	private void recycleBuffer() {
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
			bufferCanvas = null;
		}
	}

	public final GKeyboard getKeyboard() {
		return keyboard;
	}

	public final void setKeyboard(int resId) {
		setKeyboard(resId, 0);
	}

	/**
	 * The same layout resource reuses the loaded keyboard with the new mode; others are loaded
	 * through GKeyboardLoader. Either way it is installed with mode 0, so setMode is not applied
	 * twice.
	 */
	public final void setKeyboard(int resId, int mode) {
		if (keyboard != null && keyboard.resId == resId) {
			keyboard.setMode(mode);
			setKeyboard(keyboard, 0);
		} else {
			setKeyboard(GKeyboardLoader.getInstance().load(context, resId, mode), 0);
		}
	}

	/**
	 * Pending repeat and long-press messages are cancelled first so they cannot act on keys of the
	 * old keyboard. A mode of 0 keeps the keyboard's mode.
	 */
	public final void setKeyboard(GKeyboard keyboard, int mode) {
		handler.cancelPending();
		this.keyboard = keyboard;
		if (mode != 0) {
			keyboard.setMode(mode);
		}
		bufferDirty = true;
		reloadKeys();
	}

	public final void setOnKeyboardListener(OnKeyboardListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds the bounds of each special key the keyboard reports dirty to dirtyRect; invalidate runs
	 * only when draw is true and something is waiting, and onDraw passes false because it draws
	 * right after.
	 */
	public final void invalidateKeys(boolean draw) {
		if (keyboard.isModifierKeysDirty()) {
			for (GKey key : (ArrayList<GKey>) keyboard.modifierKeys) {
				dirtyRect.union(key.x, key.y, key.right, key.bottom);
			}
			needsRedraw = true;
		}
		if (keyboard.isSpaceKeyDirty()) {
			GKey space = keyboard.spaceKey;
			dirtyRect.union(space.x, space.y, space.right, space.bottom);
			needsRedraw = true;
		}
		if (keyboard.isDeleteKeyDirty()) {
			GKey delete = keyboard.deleteKey;
			dirtyRect.union(delete.x, delete.y, delete.right, delete.bottom);
			needsRedraw = true;
		}
		if (keyboard.isEnterKeyDirty()) {
			GKey enter = keyboard.enterKey;
			dirtyRect.union(enter.x, enter.y, enter.right, enter.bottom);
			needsRedraw = true;
		}
		if (draw && needsRedraw) {
			invalidate();
		}
	}

	public final void release() {
		handler.cancelPending();
		recycleBuffer();
	}

	public final void setKeyboardMode(int mode) {
		if (keyboard != null) {
			keyboard.setMode(mode);
			reloadKeys();
		}
	}

	public final void toggleShift() {
		keyboard.refreshKeyboard();
		resetTouchRegion();
	}

	/**
	 * Marks the whole view dirty. A hidden view is not invalidated; the pending flag makes its
	 * next onDraw repaint everything.
	 */
	public final void resetTouchRegion() {
		dirtyRect.set(0, 0, getWidth(), getHeight());
		needsRedraw = true;
		if (isShown()) {
			invalidate();
		}
	}

	/**
	 * Re-enables touch on this view and redraws it; nothing happens if no popup was ever created.
	 */
	public final void dismissPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupShowing = false;
			resetTouchRegion();
		}
	}

	/**
	 * Theme drawables and text colour are fetched from IMEEnv only when the theme setting changes.
	 * The search icon is refreshed on each draw except in the listed languages. The buffer is
	 * repainted only when needed and then copied to the screen.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (keyboard != null) {
			int curTheme = imeEnv.getIntSetting(2131230738);
			if (themeId != curTheme) {
				themeId = curTheme;
				bufferDirty = true;
				keyBackground = imeEnv.getKeyBackground();
				altIcon = imeEnv.getAltIcon();
				shiftIcon = imeEnv.getShiftIcon();
				deleteIcon = imeEnv.getDeleteIcon();
				actionIconSpecial = imeEnv.getActionIconSpecial();
				actionIcon = imeEnv.getActionIcon();
				numberIcon = imeEnv.getNumberIcon();
				specialIconA = imeEnv.getSpecialIconA();
				specialIconB = imeEnv.getSpecialIconB();
				specialIconC = imeEnv.getSpecialIconC();
				spaceIcon = imeEnv.getSpaceIcon();
				modeIconA = imeEnv.getModeIconA();
				modeIconB = imeEnv.getModeIconB();
				modeIconC = imeEnv.getModeIconC();
				emojiIcon = imeEnv.getEmojiIcon();
				settingsIcon = imeEnv.getSettingsIcon();
				if (transparentBackground) {
					setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				} else {
					setBackgroundDrawable(imeEnv.getKeyboardBackground());
				}
				textColor = imeEnv.getKeyTextColor();
				paint.setColor(textColor);
			}
			if (imeEnv.getInputMode().languageId != 2131034125 &&
					imeEnv.getInputMode().languageId != 2131034126 &&
					imeEnv.getInputMode().languageId != 2131034127 &&
					imeEnv.getInputMode().languageId != 2131034128 &&
					imeEnv.getInputMode().languageId != 2131034129 &&
					imeEnv.getInputMode().languageId != 2131034130) {
				searchIcon = imeEnv.getSearchIcon();
			}
			invalidateKeys(false);
			if (keyboard.isLabelKeyDirty()) {
				GKey key = keyboard.labelKey;
				dirtyRect.union(key.x, key.y, key.right, key.bottom);
				needsRedraw = true;
			}
			if (needsRedraw || buffer == null || bufferDirty) {
				drawKeys();
			}
			if (buffer != null) {
				canvas.drawBitmap(buffer, 0, 0, null);
			}
		}
	}

	/**
	 * The measured size comes from the keyboard's content width and lastRowTop, replacing what
	 * super computed.
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		if (keyboard != null) {
			keyboard.layoutRows(rows);
			setMeasuredDimension(keyboard.contentWidth, keyboard.lastRowTop);
		}
	}

	/**
	 * Recycling makes the next drawKeys allocate a buffer at the new size.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		recycleBuffer();
	}

	/**
	 * While the popup keyboard is open every event is consumed and dropped. Otherwise a copy is
	 * queued, since the framework may reuse the original after this returns; the handler recycles
	 * the copy.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupShowing) {
			return true;
		}
		handler.enqueue(MotionEvent.obtain(event));
		return true;
	}

}
