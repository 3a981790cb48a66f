/*
 * Holds a debug flag and a tag, but every method only reads them into a local and returns, so no
 * call prints anything or changes state.
 */
package com.gardanex.inputmethod.callaime.util;

public class LogUtil {
   public static boolean debugEnabled = false;
   public static String tag = "TZTest";

   public static void logInfo() {
      boolean enabled = debugEnabled;
   }

   public static void logWarn() {
      boolean enabled = debugEnabled;
   }

   public static void logDebug() {
      boolean enabled = debugEnabled;
   }

   public static void logError() {
      boolean enabled = debugEnabled;
   }

   public static void logTag() {
      if(debugEnabled) {
         String currentTag = tag;
      }

   }

   public static void logTagOnly() {
      if(debugEnabled) {
         String currentTag = tag;
      }

   }
}
