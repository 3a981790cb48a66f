package com.gardanex.inputmethod.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.regex.Pattern;

public class GKeyboardLoader {
	/**
	 * XML tags
	 */
	private static final String TAG_KEYBOARD = "Keyboard";
	private static final String TAG_ROW = "Row";
	private static final String TAG_KEY = "Key";
	private static final String TAG_KEYS = "Keys";

	/**
	 * XML attributes
	 */
	private static final String TAG_KEY_WIDTH = "width";
	private static final String TAG_KEY_GAP = "gap";
	private static final String TAG_ICON = "icon";
	private static final String TAG_ICON_PREVIEW = "iconPreview";
	private static final String TAG_POPUP_TEXT = "popupText";
	private static final String TAG_LABEL = "label";
	private static final String TAG_CODE = "code";
	private static final String TAG_MARGIN = "margin";
	private static final String TAG_MODE = "mode";
	private static final String TAG_BACKGROUND_MODE = "background";
	private static final String TAG_LOCK = "lock";
	private static final String TAG_MODIFIER = "modifier";
	private static final String TAG_REPEATABLE = "repeat";
	private static final String TAG_SPLITTER = "splitter";
	private static final String TAG_PAIR = "pair";
	private static final String TAG_FULL = "full";

	private static final String DEFAULT_SPLITTER = ",";

	/**
	 * Single instance of this class
	 */
	private static GKeyboardLoader mInstance;

	/**
	 * The context where the keyboard is loaded
	 */
	private Context mContext;

	/**
	 * Get single instance of GKeyboardLoader
	 */
	public synchronized static GKeyboardLoader getInstance() {
		if (mInstance == null)
			mInstance = new GKeyboardLoader();

		return mInstance;
	}

	/**
	 * Load keyboard from the given xml resource
	 * 
	 * @param context
	 *            The context wherein the keyboard is loaded
	 * @param resId
	 *            The resource ID of the keyboard definition file
	 * @param keyboardMode
	 *            The mode of the keyboard
	 * @return The loaded keyboard if success; null, otherwise.
	 */
	public GKeyboardInfo loadKeyboard(Context context, int resId, int keyboardMode) {
		// The shared instance keeps the context of the most recent load, and the attribute readers
		// use it.
		mContext = context; 
		// This is the fallback key width of 10% of the row. A width on the Keyboard element only
		// affects rows that come after it.
		float defaultKeyWidth = 0.1f;
		GKeyboardInfo keyboard = new GKeyboardInfo(mContext, resId, keyboardMode);
		Resources res = context.getResources();
		XmlResourceParser parser = res.getXml(resId);
		GRow row = null;
		try {
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.END_DOCUMENT)
					break;

				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					// Tag names match case-insensitively. Elements with other names are ignored.
					if (TAG_KEYBOARD.equalsIgnoreCase(tag))
						defaultKeyWidth = getFloat(parser, TAG_KEY_WIDTH, defaultKeyWidth);
					else if (TAG_ROW.equalsIgnoreCase(tag)) {
						row = new GRow();
						keyboard.rows.add(row);
						// Each row inherits the keyboard width, and each key inherits its row's
						// width unless it sets its own.
						row.defaultKeyWidthPercentage = getFloat(parser,
								TAG_KEY_WIDTH, defaultKeyWidth);
						row.margin = getFloat(parser, TAG_MARGIN, 0.0f);
						row.keyboardMode = getInteger(parser, TAG_MODE, 0);
						row.full = getBoolean(parser, TAG_FULL, true);
					} else if (TAG_KEYS.equalsIgnoreCase(tag)) {
						int i = 0;
						int n = 0;
						String splitter = getString(parser, TAG_SPLITTER,
								DEFAULT_SPLITTER);
						// Quoting makes the splitter literal, so a splitter such as "|" or "."
						// separates entries instead of acting as a regex. String.split drops
						// trailing empty entries: "a,b," gives two keys.
						splitter = Pattern.quote(splitter);
						String[] labels = getStrings(parser, TAG_LABEL,
								splitter);
						int[] codes = getIntegers(parser, TAG_CODE, splitter);
						// Labels decide the key count when both lists are present. Codes beyond
						// that count are ignored, and keys past the end of the code list keep
						// their default code.
						if (labels != null)
							n = labels.length;
						else if (codes != null)
							n = codes.length;
						float widthPercentage = getFloat(parser, TAG_KEY_WIDTH,
								row.defaultKeyWidthPercentage);
						int mode = getInteger(parser, TAG_MODE, 0);
						int backgroundMode = getInteger(parser,
								TAG_BACKGROUND_MODE, 0);
						boolean pair = getBoolean(parser, TAG_PAIR, false);
						// Every key in the list shares the same width, mode, background and pair
						// settings.
						while (i < n) {
							GKey key = new GKey();
							row.addKey(key);
							key.widthPercentage = widthPercentage;
							key.keyboardMode = mode;
							key.backgroundMode = backgroundMode;
							key.pair = pair;

							if (labels != null && labels.length > i)
								key.label = labels[i];

							if (codes != null && codes.length > i)
								key.code = codes[i];
							i++;
						}
					} else if (TAG_KEY.equalsIgnoreCase(tag)) {
						GKey key = new GKey();
						// A Key or Keys element before any Row throws here. The catch below then
						// turns the whole load into null.
						row.addKey(key);
						key.widthPercentage = getFloat(parser, TAG_KEY_WIDTH,
								row.defaultKeyWidthPercentage);
						key.gapWidthPercentage = getFloat(parser, TAG_KEY_GAP,
								0f);
						parseKeyInfo(parser, key);
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure discards the partly built keyboard, so callers only ever see a
			// complete keyboard or null.
			keyboard = null;
		} finally {
			parser.close();
		}
		return keyboard;
	}

	/**
	 * Parse a single key info
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param key
	 *            The key to store key info
	 * */
	private void parseKeyInfo(XmlResourceParser parser, GKey key) {
		String splitter = getString(parser, TAG_SPLITTER, DEFAULT_SPLITTER);
		splitter = Pattern.quote(splitter);

		key.code = getInteger(parser, TAG_CODE, 0);
		key.keyboardMode = getInteger(parser, TAG_MODE, 0);
		key.backgroundMode = getInteger(parser, TAG_BACKGROUND_MODE, 0);
		key.iconId = getDrawableId(parser, TAG_ICON, 0);
		key.iconPreviewId = getDrawableId(parser, TAG_ICON_PREVIEW, 0);
		key.locked = getBoolean(parser, TAG_LOCK, false);
		// A key marked as a lock is treated as a modifier unless "modifier" says otherwise.
		key.isModifier = getBoolean(parser, TAG_MODIFIER, key.locked);
		key.repeatable = getBoolean(parser, TAG_REPEATABLE, false);
		key.pair = getBoolean(parser, TAG_PAIR, false);

		String label = getString(parser, TAG_LABEL, null);
		if (label != null) {
			// Spaces are removed only from single-key labels. Labels inside a Keys list keep them.
			label = label.replace(" ", "");
		}
		key.label = label;
		key.popupText = getStrings(parser, TAG_POPUP_TEXT, splitter);
	}

	/**
	 * Get the string value by the given attribution name
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param name
	 *            The attribution name
	 * @param defValue
	 *            The default value of the attribution if not present
	 * @return The string value of the attribution if present; the given default
	 *         value, otherwise
	 */
	private String getString(XmlResourceParser parser, String name,
			String defValue) {
		int resId = parser.getAttributeResourceValue(null, name, 0);
		// A string resource reference resolves to its text through mContext, so mContext must be
		// set first. Otherwise the literal attribute value is used.
		if (resId != 0) {
			defValue = mContext.getResources().getString(resId);
		} else {
			String val = parser.getAttributeValue(null, name);
			if (val != null)
				defValue = val;
		}

		return defValue;
	}

	/**
	 * Get the string array value by the given attribution name
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param name
	 *            The attribution name
	 * @param splitter
	 *            The splitter of the string array
	 * @return The string array value of the attribution if present; null
	 *         otherwise
	 */
	private String[] getStrings(XmlResourceParser parser, String name,
			String splitter) {
		String val = getString(parser, name, null);
		return val != null ? val.split(splitter) : null;
	}

	/**
	 * Get the float value by the given attribution name
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param name
	 *            The attribution name
	 * @param defValue
	 *            The default value of the attribution if not present
	 * @return The float value of the attribution if present; the given default
	 *         value, otherwise
	 */
	private float getFloat(XmlResourceParser parser, String name,
			float defValue) {
		String val = parser.getAttributeValue(null, name);

		if (val != null) {
			try {
				// A trailing "%" is scaled to a fraction, so "25%" and "0.25" both give 0.25. A
				// value that cannot be parsed keeps the default.
				if (val.endsWith("%")) {
					defValue = Float.parseFloat(val.substring(0,
							val.length() - 1)) / 100.0f;
				} else {
					defValue = Float.parseFloat(val);
				}
			} catch (Throwable t) {}
		}

		return defValue;
	}

	/**
	 * Get the int value by the given attribution name
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param name
	 *            The attribution name
	 * @param defValue
	 *            The default value of the attribution if not present
	 * @return The int value of the attribution if present; the given default
	 *         value, otherwise
	 */
	private int getInteger(XmlResourceParser parser, String name, int defValue) {
		int resId = parser.getAttributeResourceValue(null, name, 0);
		// A resource reference yields the resource ID itself, not the integer it points to.
		if (resId != 0) {
			defValue = resId;
		} else {
			String val = parser.getAttributeValue(null, name);
			if (val != null) {
				try {
					defValue = parseInteger(val);
				} catch (NumberFormatException nfe) {}
			}
		}
		return defValue;
	}

	/**
	 * Get the int array value by the given attribution name
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param name
	 *            The attribution name
	 * @param splitter
	 *            The splitter of the int array
	 * @return The int array value of the attribution if present; null otherwise
	 */
	private int[] getIntegers(XmlResourceParser parser, String name,
			String splitter) {
		String[] vals = getStrings(parser, TAG_CODE, splitter);
		int[] codes;
		if (vals == null) {
			codes = null;
		} else {
			codes = new int[vals.length];
			try {
				for (int i = vals.length - 1; i >= 0; i--) {
					codes[i] = parseInteger(vals[i]);
				}
			} catch (NumberFormatException nfe) {
				codes = null;
			}
		}

		return codes;
	}

	/**
	 * Get the boolean value by the given attribution name
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param name
	 *            The attribution name
	 * @param defValue
	 *            The default value of the attribution if not present
	 * @return The boolean value of the attribution if present; the given
	 *         default value, otherwise
	 */
	private boolean getBoolean(XmlResourceParser parser, String name,
			boolean defValue) {
		String val = parser.getAttributeValue(null, name);

		// Surrounding whitespace is trimmed. Any text other than "true", in any case, reads as
		// false.
		if (val != null) {
			val = val.trim();
			try {
				defValue = Boolean.parseBoolean(val);
			} catch (NumberFormatException e) {}
		}

		return defValue;
	}

	/**
	 * Get the drawable resource id of the given attribution name
	 * 
	 * @param parser
	 *            The XML resource parser
	 * @param name
	 *            The attribution name
	 * @param defValue
	 *            The default resource id of the attribution if not present
	 * @return The drawable resource id of the attribution if present; the given
	 *         default value, otherwise
	 */
	private int getDrawableId(XmlResourceParser parser, String name,
			int defValue) {
		// Only resource references are read. A literal value falls back to defValue.
		return parser.getAttributeResourceValue(null, name, defValue);
	}

	/**
	 * Parse a string to integer
	 * 
	 * @param val
	 *            The string to be parsed
	 * @return The converted integer
	 * @throws NumberFormatException
	 *             if Unable to parse the given string.
	 */
	private int parseInteger(String val) throws NumberFormatException {
		int rs = 0;

		val = val.trim();

		// Only the lowercase prefix "0x" is read as hex, so "0x41" gives 65. "0X41" throws
		// NumberFormatException.
		if (val.startsWith("0x")) {
			rs = Integer.parseInt(val.substring(2), 16);
		} else {
			rs = Integer.parseInt(val);
		}

		return rs;
	}
}
