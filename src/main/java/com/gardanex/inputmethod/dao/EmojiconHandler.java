package com.gardanex.inputmethod.dao;

import android.content.Context;
import android.text.Spannable;

/**
 * Puts an EmojiconSpan on each emoji of the text that has a drawable named emoji_<code point in
 * hex>. Emoji without a drawable keep the system's glyph.
 */
public final class EmojiconHandler {

   public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize,
         int alignment, int maxCount, boolean useSystemDefault) {
      if(useSystemDefault) {
         return;
      }
      int count = 0;
      for(int i = 0; i < text.length() && (maxCount < 0 || count < maxCount); ) {
         int codePoint = Character.codePointAt(text, i);
         int skip = Character.charCount(codePoint);
         int resId = context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint),
               "drawable", context.getPackageName());
         if(resId != 0) {
            text.setSpan(new EmojiconSpan(context, resId, emojiSize, textSize), i, i + skip,
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
         }
         i += skip;
      }
   }
}
