/*
 * Keeps a static, in-memory list of recently used punctuation marks, most recent first, stored in
 * shared preferences as one string joined by SEPARATOR. getRecentPunctuationsList fills the list
 * on first use, from preferences or else from the common punctuation resource, and returns it as
 * an array. updateRecentList moves a mark to the front, and saveRecentPunctuationsToSPFiles writes
 * the list back. Both do nothing until the list has been filled.
 */
package com.gardanex.inputmethod.callaime.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecentPunctuationsManager {
    private static final String SEPARATOR = "TZ";
    private static List<String> mListRecentPunctuations;

    public static void saveRecentPunctuationsToSPFiles() {
        if (mListRecentPunctuations != null) {
            StringBuilder sbContent = new StringBuilder();
            for (int i = 0; i < mListRecentPunctuations.size(); i++) {
                sbContent.append(mListRecentPunctuations.get(i)).append(SEPARATOR);
                // The break comes after index 41 is appended, so at most 42 marks are written: a
                // list of 50 saves only its first 42.
                if (i > 40) break;
            }
            // drop the trailing separator
            if (sbContent.length() > 0) {
                sbContent.delete(sbContent.length() - SEPARATOR.length(), sbContent.length());
            }
            SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(
                    BaseApplication.getStringResource(R.string.sp_user_preferences),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(BaseApplication.getStringResource(R.string.key_recent_punctuations), sbContent.toString());
            editor.commit();
        }
    }

    public static String[] getRecentPunctuationsList() {
        if (mListRecentPunctuations == null || mListRecentPunctuations.size() == 0) {

            SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(
                    BaseApplication.getStringResource(R.string.sp_user_preferences),
                    Context.MODE_PRIVATE);
            String strRecent = sp.getString(
                    BaseApplication.getStringResource(R.string.key_recent_punctuations), "");
            if (!TextUtils.isEmpty(strRecent)) {
                // A mark containing the separator letters comes back as several entries.
                String[] arrRecent = strRecent.split(SEPARATOR);
                mListRecentPunctuations = new ArrayList<>(Arrays.asList(arrRecent));
            }
        }

        // Falls back to the common punctuation resource when nothing is stored or the stored
        // string is empty.
        if (mListRecentPunctuations == null || mListRecentPunctuations.size() == 0) {
            String[] stringArray = BaseApplication.getContext().getResources().getStringArray(R.array.punctuation_type_common);
            mListRecentPunctuations = new ArrayList<>(Arrays.asList(stringArray));
        }
        // Returns a new array, so callers writing into it leave the cached list unchanged.
        String[] arrResult = new String[mListRecentPunctuations.size()];
        mListRecentPunctuations.toArray(arrResult);
        return arrResult;
    }

    public static void updateRecentList(String punctuation) {
        if (mListRecentPunctuations != null) {
            // remove drops an existing equal entry first, so the mark is not duplicated: updating
            // "?" in [",", "。", "?"] gives ["?", ",", "。"].
            mListRecentPunctuations.remove(punctuation);
            mListRecentPunctuations.add(0, punctuation);
        }
    }
}
