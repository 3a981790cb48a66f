/*
 * Loads the app's native libraries once per process and stores, under each library's name, 1 if
 * loading succeeded or 0 if it failed in shared preferences. The keyboard and handwriting ready
 * flags are then read back from those entries, and a dictionary asset folder is copied out.
 * checkResource must run before any native method here, because a native method with no loaded
 * implementation throws UnsatisfiedLinkError. The other members declare the handwriting and
 * keyboard native entry points and the int codes grouped with them.
 */
package com.gardanex.inputmethod.library;

import android.content.Context;

import com.gardanex.inputmethod.utils.AssetsUtils;
import com.gardanex.inputmethod.utils.LogUtil;
import com.gardanex.inputmethod.utils.SPUtils;

public class Native {
	/**
	 * String resource IDs of library names; checkResource walks this array from last to first, so
	 * the color pen library loads first and handwriting loads last.
	 */
	private static final int LIBRARY_NAME[] = { R.string.library_handwriting,
			R.string.library_keyboard, R.string.library_color_pen };

	public static final String ASSET_DIC_FOLDER_NAME = "hw_dic";
	
	/**
	 * Set at the start of checkResource, so a library that fails to load is not retried until the
	 * process restarts.
	 */
	public static boolean sLoaded = false;

	/**
	 * False until checkResource has run, then taken from the stored 1/0 flags.
	 */
	public static boolean sKbLibraryReady = false;
	public static boolean sHwLibraryReady = false;

	public static synchronized void checkResource(Context context) {
		if (!sLoaded) {
			sLoaded = true;

			for (int i = LIBRARY_NAME.length - 1; i >= 0; i--) {
				String libName = context.getString(LIBRARY_NAME[i]);
				// Throwable is caught because a missing library raises UnsatisfiedLinkError, an
				// Error rather than an Exception; the failure is stored as 0 and the loop goes on
				// to the next name.
				try {
					System.loadLibrary(libName);
					SPUtils.updateSPValue(context, libName, 1);
				} catch (Throwable e) {
					LogUtil.e("GardanexIME", "--Not find library:" + libName);
					e.printStackTrace();
					SPUtils.updateSPValue(context, libName, 0);
				}
			}
			// Read back from preferences rather than from the loop, so these flags agree with what
			// isLibraryExist reports to other callers.
			sKbLibraryReady = isLibraryExist(context,
					R.string.library_keyboard);
			sHwLibraryReady = isLibraryExist(context,
					R.string.library_handwriting);

			// Runs whether or not any library loaded.
			AssetsUtils.copyFolderFromAssets(context, ASSET_DIC_FOLDER_NAME);
		}
	}

	/**
	 * The key is a library name as stored by checkResource; a missing entry defaults to 0 and
	 * counts as not loaded.
	 */
	public static boolean isLibraryExist(Context context, String key) {
		return (Integer) SPUtils.getSPValue(context, key, 0) > 0;
    }
	
	/**
	 * Same check, after resolving the key from a string resource.
	 */
	public static boolean isLibraryExist(Context context, int nameID) {
		String keyString = context.getResources().getString(nameID);
		return (Integer) SPUtils.getSPValue(context, keyString, 0) > 0;
	}

	// Handwriting
	public static native void nativeHwInitWorkspace();

	public static native void nativeHwReleaseWorkspace();

	public static native boolean nativeHwSetDicAndLanguage(String path,
			int language);

	public static native void nativeHwSetMode(int type);

	public static native String nativeHwGetResult();

	public static native void nativeHwSetRange(int range);

	public static native int nativeHwRecognize(short[] points);

	public static native int nativeHwGetGestureCode();

	/**
	 * Recognition modes; HWRC_MODEL_MIN and HWRC_MODEL_MAX bound the 1 to 4 range.
	 */
	public static final int HWRC_SINGLE = 1;
	public static final int HWRC_SENTENCE = 2;
	public static final int HWRC_SENTENCE_OVERLAP = 3;
	public static final int HWRC_SENTENCE_OVERLAP_FREE = 4;

	public static final int HWRC_MODEL_MIN = HWRC_SINGLE;
	public static final int HWRC_MODEL_MAX = HWRC_SENTENCE_OVERLAP_FREE;

	public static final int HW_RC_LANGUAGE_CN = 1;
	public static final int HW_RC_LANGUAGE_JP = 2;
	public static final int HW_RC_LANGUAGE_KR = 3;
	public static final int HW_RC_LANGUAGE_EN = 4;
	public static final int HW_RC_LANGUAGE_CT = 5;
	public static final int HW_RC_LANGUAGE_AUTO_CN_EN = 6;
	public static final int HW_RC_LANGUAGE_INVALID_MAX = 6;

	/**
	 * Powers of two, so they combine with bitwise OR; ALC_VALID_LAT is all six ORed together
	 * (1+2+4+8+16+32 = 63), and ALC_CN_ALL, -1, has every bit set.
	 */
	public static final int ENG_COM_PUNC_SYMBOL = 1;
	public static final int ENG_EXT_PUNC_SYMBOL = 2;
	public static final int ENG_GESTURE = 4;
	public static final int ENG_MULTIWORD = 8;
	public static final int ENG_RANGE_Numeric = 16;
	public static final int ENG_FREESTRING = 32;
	public static final int ALC_CN_ALL = -1;
	public static final int ALC_VALID_LAT = 63;

	// keyboard
	public static final int KB_RC_KEYBOARD_MODE_FULL = 1;
	public static final int KB_RC_KEYBOARD_MODE_REDUCE = 2;

	public static final int KB_RC_INPUT_MODE_BIHUA = 2;
	public static final int KB_RC_INPUT_MODE_PINYIN = 101;

	public static final int KB_RC_LANGUAGE_CODE_CN = 4096;
	public static final int KB_RC_LANGUAGE_CODE_EN = 304;

	public static native void nativeKbInitWorkspace();

	public static native void nativeKbInitLanguage(int language,
			String dictPath, String userDictPath);

	public static native void nativeKbClearInput();

	public static native void nativeKbReleaseWorkspace();

	public static native void nativeKbSetInputMode(int mode);

	public static native void nativeKbSetKeyboardMode(int mode);

	public static native void nativeKbAddChar(int ch);

	public static native String nativeKbGetInputStr();

	public static native boolean nativeKbPredict(String inputStr);

	public static native boolean nativeKbChooseCandidate(int index);

	public static native boolean nativeKbChooseSyllable(int index);

	public static native String nativeKbGetResult();

	public static native String nativeKbGetPhonetic();

	public static native String nativeKbGetSyllable();

	public static native void nativeKbSetCharset(int charset);

	public static native String nativeKbGetInputTrans();

	public static native void nativeKbSetFuzzy(int couple);

	public static native void nativeKbSetErrorCorrect(int isCorrect);

	public static native boolean nativeKbIsFinished();

	public static native void nativeKbReleaseLoadedDict();

	public static native void nativeKbSetEnMixCn(int eng);

	/**
	 * Declared without public, so only code in this package can call these.
	 */
	static native String nativeKbGetVersion();

	static native void nativeKbSetCapitalMode(int mode);

	public static native void nativeKbSaveUserDict();

	static native void nativeKbSetLanguageMix(int lang1, int lang2,
			String dictPath);

	static native int nativeKbAddUserWord(String input, String word,
			int frequency);
	
	
}
