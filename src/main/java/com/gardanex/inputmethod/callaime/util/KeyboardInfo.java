/*
 * Tracks the active panel and keyboard type as integer ids and starts the recognition libraries to
 * match them. switchKeyboard and enterKeyboardMode move into panel 2131427355, saving the prior
 * pair once so restoreLastState can return to it. loadKeyboardConfig tests the fields with
 * isLibraryLoaded, falls back to values from IMEEnv config, and on success calls initLibrary,
 * which starts either handwriting or keyboard recognition depending on keyboardType.
 */
package com.gardanex.inputmethod.callaime.util;

import com.gardanex.inputmethod.library.Dict;
import com.gardanex.inputmethod.library.HandwritingRecognition;
import com.gardanex.inputmethod.library.KeyboardRecognition;
import com.gardanex.inputmethod.library.Native;

public class KeyboardInfo {
   public int panelType;
   public int keyboardType;
   /**
    * Snapshot of panelType and keyboardType taken by switchKeyboard while symbolKb is false;
    * restoreLastState copies both back.
    */
   public int lastPanelType;
   public int lastKeyboardType;
   /**
    * Target of enterKeyboardMode unless keyboardMode is 2131427359; each real switch in
    * switchKeyboard overwrites it with the new type.
    */
   private int defaultKeyboardType;
   public int handwritingType;
   public int dictIndex;
   public int keyboardState;
   public int keyboardMode;
   /**
    * Set by switchKeyboard and cleared by restoreLastState; while true, further switches keep the
    * saved pair and initLibrary loads nothing unless IMEEnv.initLibraryInSymbolMode is set.
    */
   public boolean symbolKb;

   /**
    * -1 marks an unset value; isLibraryLoaded rejects any keyboardType or panelType at or below 0.
    */
   public KeyboardInfo() {
      this.panelType = -1;
      this.keyboardType = -1;
      this.lastPanelType = -1;
      this.lastKeyboardType = -1;
      this.handwritingType = 2131231090;
      this.dictIndex = -1;
      this.defaultKeyboardType = 2131034129;
      this.keyboardState = -1;
      this.keyboardMode = 2131427358;
   }

   /**
    * These three keyboard types take the handwriting path in both initLibrary and
    * isLibraryLoaded.
    */
   private static boolean isAssociateKeyboard(int type) {
      return type == 2131034113 || type == 2131034123 || type == 2131034122;
   }

   private void initLibrary() {
      LogUtil.logDebug();
      String message = "lastKeyboardType:" + this.lastKeyboardType;
      LogUtil.logInfo();
      message = "keyboardType:" + this.keyboardType;
      LogUtil.logInfo();
      message = "lastPanelType:" + this.lastPanelType;
      LogUtil.logInfo();
      message = "panelType:" + this.panelType;
      LogUtil.logInfo();
      if(this.symbolKb && !IMEEnv.initLibraryInSymbolMode) {
         LogUtil.logDebug();
      } else if(isAssociateKeyboard(this.keyboardType)) {
         LogUtil.logInfo();
         LogUtil.logInfo();
         message = "initLibrary()： 联想状态：" + IMEEnv.getInstance().getSettingInt(2131230721);
         LogUtil.logInfo();
         if(IMEEnv.getInstance().getSettingInt(2131230721) == 2) {
            KeyboardRecognition.getInstance().loadAssociation();
         }

         HandwritingRecognition.getInstance().init(this.handwritingType);
         LogUtil.logInfo();
      } else {
         LogUtil.logInfo();
         LogUtil.logInfo();
         HandwritingRecognition.getInstance().release();
         KeyboardRecognition.getInstance().init(this.keyboardType);
         LogUtil.logInfo();
      }

   }

   private boolean isLibraryLoaded() {
      boolean fallback = false;
      LogUtil.logDebug();
      boolean result;
      // Any type at or below 0 fails; a keyboard type listed in Dict.indexToId passes once
      // Native.sKbLibraryReady is set; otherwise only the panel rules below can pass the state.
      if(this.keyboardType <= 0 || this.panelType <= 0) {
         result = fallback;
      } else if(!Native.sKbLibraryReady || !Dict.indexToId.containsValue(Integer.valueOf(this.keyboardType))) {
         result = fallback;
         // On panel 2131427355 the state passes when symbolKb is set or keyboardType is 2131034112
         // or 2131034124; any other type returns false here.
         if(this.panelType == 2131427355) {
            if(!this.symbolKb) {
               result = fallback;
               if(this.keyboardType != 2131034112) {
                  result = fallback;
                  if(this.keyboardType != 2131034124) {
                     return result;
                  }
               }
            }

            result = true;
         }

         // On panel 2131427356 only an associate type passes, with the handwriting library ready
         // and handwritingType equal to Dict.reversedResIds[dictIndex]. Example: dictIndex 5
         // against a 5-entry indexList is reset to -1 and fails.
         if(this.panelType == 2131427356) {
            result = fallback;
            if(isAssociateKeyboard(this.keyboardType)) {
               if(!Native.sHwLibraryReady) {
                  return fallback;
               }

               if(this.dictIndex >= Dict.indexList.size()) {
                  this.dictIndex = -1;
               }

               result = fallback;
               if(this.dictIndex < 0) {
                  return result;
               }

               result = fallback;
               if(this.handwritingType != Dict.reversedResIds[this.dictIndex]) {
                  return result;
               }

               result = true;
            }
         }
      } else {
         result = true;
      }

      return result;
   }

   public final boolean enterKeyboardMode() {
      LogUtil.logTag();
      int targetType;
      // Example: with the constructor's keyboardMode 2131427358 this targets defaultKeyboardType,
      // first 2131034129, later the last type switched to.
      if(this.keyboardMode == 2131427359) {
         targetType = 2131034130;
      } else {
         targetType = this.defaultKeyboardType;
      }

      return this.switchKeyboard(targetType);
   }

   public final boolean switchKeyboard(int requestedType) {
      LogUtil.logTagOnly();
      // The snapshot is taken only on the first switch after a restore, so chained switches still
      // restore the original pair; it is taken even when no switch follows.
      if(!this.symbolKb) {
         this.lastPanelType = this.panelType;
         this.lastKeyboardType = this.keyboardType;
      }

      int normalizedType = requestedType;
      // Requests for 2131034128 or 2131034129 resolve to one of the two: 2131034128 on a
      // handwriting panel outside symbol mode, the useAlternateKeyboard choice in symbol mode,
      // else 2131034129. Example: a request for 2131034129 from panel 2131427356 with
      // handwritingType 2131231092 yields 2131034128.
      if(requestedType == 2131034128) {
         normalizedType = 2131034129;
      }

      if(normalizedType == 2131034129) {
         if(this.isHandwritingPanel()) {
            if(this.symbolKb) {
               if(IMEEnv.getInstance().useAlternateKeyboard) {
                  requestedType = 2131034128;
               } else {
                  requestedType = 2131034129;
               }
            } else {
               requestedType = 2131034128;
            }
         } else if(this.symbolKb) {
            if(IMEEnv.getInstance().useAlternateKeyboard) {
               requestedType = 2131034128;
            } else {
               requestedType = 2131034129;
            }
         } else {
            requestedType = 2131034129;
         }
      } else {
         requestedType = normalizedType;
      }

      boolean switched;
      // Already on this type in panel 2131427355, so the fields stay as they are and false is
      // returned.
      if(this.keyboardType == requestedType && this.panelType == 2131427355) {
         LogUtil.logTag();
         switched = false;
      } else {
         this.symbolKb = true;
         this.panelType = 2131427355;
         this.keyboardType = requestedType;
         this.defaultKeyboardType = this.keyboardType;
         switched = true;
      }

      return switched;
   }

   public final void restoreLastState() {
      this.symbolKb = false;
      this.panelType = this.lastPanelType;
      this.keyboardType = this.lastKeyboardType;
   }

   public final boolean isHandwritingPanel() {
      boolean fallback = false;
      boolean result;
      // True for panel 2131427356 with handwritingType 2131231092, or for panel 2131427355 with
      // any type except 2131034124.
      if(this.panelType == 2131427356 && this.handwritingType == 2131231092) {
         result = true;
      } else {
         result = fallback;
         if(this.panelType == 2131427355) {
            result = fallback;
            if(this.keyboardType != 2131034124) {
               result = true;
            }
         }
      }

      return result;
   }

   public final boolean isLastKeyboardSymbol() {
      boolean fallback = false;
      boolean result;
      // Same test as isHandwritingPanel, applied to the saved pair, with 2131034122 alone also
      // passing. Example: after resetLastKeyboardType, -1 on last panel 2131427355 gives true.
      if(this.lastKeyboardType == 2131034122) {
         result = true;
      } else {
         result = fallback;
         if(this.lastPanelType == 2131427355) {
            result = fallback;
            if(this.lastKeyboardType != 2131034124) {
               result = true;
            }
         }
      }

      return result;
   }

   /**
    * If the current state fails the check, the four stored config values are tried instead. If
    * those also fail, the fields take the fixed associate-keyboard state and nothing is
    * initialised.
    */
   public final void loadKeyboardConfig() {
      LogUtil.logDebug();
      if(this.isLibraryLoaded()) {
         this.initLibrary();
      } else {
         LogUtil.logDebug();
         // The stored values overwrite the fields before the recheck, so isLibraryLoaded judges
         // them rather than the earlier state.
         IMEEnv env = IMEEnv.getInstance();
         this.keyboardType = env.getConfigInt(2131230898);
         this.panelType = env.getConfigInt(2131230899);
         this.handwritingType = env.getConfigInt(2131230900);
         this.dictIndex = env.getConfigInt(2131230901);
         boolean loaded = this.isLibraryLoaded();
         LogUtil.logWarn();
         if(loaded) {
            this.initLibrary();
         } else {
            // Config values that fail too give way to the fixed associate-keyboard state.
            this.keyboardType = 2131034123;
            this.handwritingType = 2131231090;
            this.panelType = 2131427356;
            this.dictIndex = 0;
         }
      }

   }

   public final void resetLastKeyboardType() {
      this.lastKeyboardType = -1;
   }
}
