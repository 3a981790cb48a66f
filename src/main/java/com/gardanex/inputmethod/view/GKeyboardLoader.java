/*
 * Builds a GKeyboard from an XML layout resource by walking the parser's events in document order.
 * A Keyboard tag sets the default width for later rows, a Row tag appends a new GRow to the
 * keyboard, and Keys or Key tags append GKey objects to the most recently opened row. The
 * attribute helpers read strings, ints, floats, booleans, resource ids and split lists, falling
 * back to a default when an attribute is absent. The single shared instance keeps the context from
 * the latest load call, which getStringAttr needs to resolve string resources.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.regex.Pattern;

public class GKeyboardLoader {

    private Context context;

    /**
     * Created lazily by getInstance; the method is synchronized, so racing first calls still
     * create only one instance.
     */
    private static GKeyboardLoader instance;

    private GKeyboardLoader() {
        
    }

    public static synchronized GKeyboardLoader getInstance() {
        if (instance == null) {
            instance = new GKeyboardLoader();
        }
        return instance;
    }

    public final GKeyboard load(Context context, int resourceId, int mode) {
        // Must be set before any attribute helper runs, because getStringAttr resolves resource
        // references through this field.
        this.context = context;
        GKeyboard keyboard = new GKeyboard(context, resourceId, mode);

        XmlResourceParser xml = context.getResources().getXml(resourceId);
        GRow currentRow = null;

        // Fallback row width used when a Row has no width; a Keyboard width attribute replaces it
        // for every Row that follows.
        float lastRowWidth = 0.1f;

        try {
            while (true) {
                int event = xml.next();

                if (event == XmlResourceParser.END_DOCUMENT)
                    break;

                if (event == XmlResourceParser.START_TAG) {
                    String tag = xml.getName();
                    if ("Keyboard".equalsIgnoreCase(tag)) {
                        lastRowWidth = getFloatAttr(xml, "width", lastRowWidth);
                    } else if ("Row".equalsIgnoreCase(tag)) {
                        // Keys and Key tags attach to this row; such a tag appearing before any
                        // Row throws, and the catch below then returns null.
                        currentRow = new GRow();
                        keyboard.rows.add(currentRow);
                        currentRow.defaultWidth = getFloatAttr(xml, "width", lastRowWidth);
                        currentRow.margin = getFloatAttr(xml, "margin", 0);
                        currentRow.mode = getIntAttr(xml, "mode");
                        currentRow.fillWidth = getBooleanAttr(xml, "full", true);
                    } else if ("Keys".equalsIgnoreCase(tag)) {
                        // The splitter is quoted so characters such as "|" split literally instead
                        // of acting as regex syntax.
                        String splitter = Pattern.quote(getStringAttr(xml,
                                "splitter", ","));
                        String[] labels = getSplitAttr(xml, "label", splitter);
                        int[] codes = getCodes(xml, splitter);

                        // Labels decide the count when present: labels "a,b,c" with codes "1,2"
                        // give three keys, and the third keeps its default code.
                        int keyNum = 0;
                        if (labels != null) {
                            keyNum = labels.length;
                        } else if (codes != null) {
                            keyNum = codes.length;
                        }
                        // A value such as "10%" becomes 0.1; without the attribute the key takes
                        // the row's default width.
                        float width = getFloatAttr(xml, "width", currentRow.defaultWidth);
                        int mode_ = getIntAttr(xml, "mode");
                        int background = getIntAttr(xml, "background");
                        boolean pair = getBooleanAttr(xml, "pair", false);

                        for (int i = 0; i < keyNum; i++) {
                            GKey key = new GKey();
                            currentRow.addKey(key);
                            key.widthPercent = width;
                            key.mode = mode_;
                            key.backgroundResId = background;
                            key.pair = pair;
                            if (labels != null && labels.length > i) {
                                key.label = labels[i];
                            }
                            if (codes != null && codes.length > i) {
                                key.code = codes[i];
                            }
                        }
                    } else if ("Key".equalsIgnoreCase(tag)) {
                        GKey key = new GKey();
                        currentRow.addKey(key);
                        key.widthPercent = getFloatAttr(xml, "width", currentRow.defaultWidth);
                        String splitter = Pattern.quote(getStringAttr(xml,
                                "splitter", ","));
                        key.code = getIntAttr(xml, "code");
                        key.mode = getIntAttr(xml, "mode");
                        key.backgroundResId = getIntAttr(xml, "background");
                        key.iconResId = getResAttr(xml, "icon");
                        key.iconPreviewResId = getResAttr(xml, "iconPreview");
                        key.locked = getBooleanAttr(xml, "lock", false);
                        // A locked key counts as a modifier unless it sets modifier explicitly.
                        key.modifier = getBooleanAttr(xml, "modifier", key.locked);
                        key.repeatable = getBooleanAttr(xml, "repeat", false);
                        key.pair = getBooleanAttr(xml, "pair", false);
                        String label = getStringAttr(xml, "label", null);
                        if (label != null) {
                            // Every space is removed from the label, so "A B" is stored as "AB".
                            label = label.replace(" ", "");
                        }
                        key.label = label;
                        key.popupTexts = getSplitAttr(xml, "popupText", splitter);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing discards the partly built keyboard, so callers receive
            // null.
            keyboard = null;
        } finally {
            xml.close();
        }
        return keyboard;
    }

    private String getStringAttr(XmlResourceParser xml, String name,
            String def) {
        String value = null;
        // A resource reference takes priority; only without one is the literal value read, then
        // def.
        int resId = xml.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            value = context.getResources().getString(resId);
        } else {
            value = xml.getAttributeValue(null, name);
            if (value == null) {
                value = def;
            }
        }
        return value;
    }

    private static int parseIntValue(String val) {
        val = val.trim();
        int ret = 0;
        // "0x1F" parses as 31; any other form, including "0X1F", goes to the decimal parse and
        // throws NumberFormatException for callers to handle.
        if (val.startsWith("0x")) {
            ret = Integer.parseInt(val.substring(2), 16);
        } else {
            ret = Integer.parseInt(val);
        }
        return ret;
    }

    private static float getFloatAttr(XmlResourceParser xml, String name,
            float def) {
        String val = xml.getAttributeValue(null, name);
        float ret = def;
        if (val != null) {
            try {
                // "25%" yields 0.25; text that fails to parse leaves def in place, because the
                // Throwable is caught.
                if (val.endsWith("%")) {
                    float percent = Float.parseFloat(val.substring(0, val
                            .length() - 1));
                    ret = percent / 100;
                } else {
                    ret = Float.parseFloat(val);
                }
            } catch (Throwable t) {
            }
        }
        return ret;
    }

    private static int getIntAttr(XmlResourceParser xml, String name) {
        int ret = 0;

        // A resource reference is returned as the int itself; a literal that fails to parse leaves
        // 0.
        int resId = xml.getAttributeResourceValue(null, name, 0);
        if (resId == 0) {
            String val = xml.getAttributeValue(null, name);
            if (val == null) {
                ret = 0;
            } else {
                try {
                    ret = parseIntValue(val);
                } catch (NumberFormatException e) {
                }
            }
        } else {
            ret = resId;
        }
        return ret;
    }

    private String[] getSplitAttr(XmlResourceParser xml, String name,
            String splitter) {
        String[] ret = null;
        String val = getStringAttr(xml, name, null);
        if (val != null) {
            // String.split drops trailing empty entries, so "a,b," yields two items.
            ret = val.split(splitter);
        }
        return ret;
    }

    private static int getResAttr(XmlResourceParser xml, String name) {
        return xml.getAttributeResourceValue(null, name, 0);
    }

    private static boolean getBooleanAttr(XmlResourceParser xml, String name,
            boolean def) {
        String op = xml.getAttributeValue(null, name);
        boolean ret = def;
        if (op != null) {
            op = op.trim();
            try {
                // Any value other than "true", ignoring case, gives false, even when def is true.
                ret = Boolean.parseBoolean(op);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    private int[] getCodes(XmlResourceParser xml, String splitter) {
        int[] code = null;
        String[] codes = getSplitAttr(xml, "code", splitter);
        if (codes != null) {
            code = new int[codes.length];
            try {
                // A single bad entry sets the whole array to null, so the Keys tag then counts
                // keys from labels alone.
                for (int i = codes.length - 1; i >= 0; i--) {
                    code[i] = parseIntValue(codes[i]);
                }
            } catch (NumberFormatException e) {
                code = null;
            }
        }
        return code;
    }
}
