/*
 * Wraps one emoji string, built from a single char or from a Unicode code point, with equality and
 * hashing by that string so equal emoji match in sets and maps.
 */
package com.gardanex.inputmethod.dao;

import java.io.Serializable;

public class Emojicon implements Serializable {
   private String text;

   /**
    * Being private, only the two factories create instances, and each sets text before returning.
    */
   private Emojicon() {
   }

   public static Emojicon of(char character) {
      Emojicon emojicon = new Emojicon();
      emojicon.text = Character.toString(character);
      return emojicon;
   }

   public static Emojicon ofCodePoint(int codePoint) {
      Emojicon emojicon = new Emojicon();
      // Code points up to 0xFFFF fit one char; larger ones, such as 128054, become a two-char
      // surrogate pair through Character.toChars.
      if(Character.charCount(codePoint) == 1) {
         emojicon.text = String.valueOf((char)codePoint);
      } else {
         emojicon.text = new String(Character.toChars(codePoint));
      }

      return emojicon;
   }

   public final String getText() {
      return this.text;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(!(other instanceof Emojicon)) {
         result = false;
      } else {
         result = this.text.equals(((Emojicon)other).text);
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.text.hashCode();
   }
}
