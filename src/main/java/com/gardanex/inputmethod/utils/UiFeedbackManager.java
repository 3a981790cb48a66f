/*
 * Gives key-press feedback through sound and vibration. One lazily created instance holds the
 * system AudioManager and Vibrator, and feedback calls loadSettings on every call so that config
 * or ringer changes apply at once before playing a click or vibrating.
 */
package com.gardanex.inputmethod.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.gardanex.inputmethod.callaime.util.DebugLog;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeConfigs;

public class UiFeedbackManager {
   private static UiFeedbackManager instance;
   private boolean vibrateEnabled;
   private boolean soundEnabled;
   private AudioManager audioManager;
   private Vibrator vibrator;
   private final float disabledValue;
   protected long[] vibratePattern;

   private UiFeedbackManager(Context context) {
      this.disabledValue = -1.0F;
      this.vibratePattern = new long[]{1L, 100L};
      this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
   }

   /**
    * Synchronized so concurrent first calls create only one instance; any later context argument
    * is ignored.
    */
   public static synchronized UiFeedbackManager getInstance(Context context) {
      if(instance == null) {
         instance = new UiFeedbackManager(context);
      }

      return instance;
   }

   public final void loadSettings() {
      ImeConfigs configs = CoreEnv.getInstance().getImeConfig();
      boolean vibrate;
      if(configs.mIsVibrateOn > 0) {
         vibrate = true;
      } else {
         vibrate = false;
      }

      this.vibrateEnabled = vibrate;
      boolean sound = false;
      // Sound requires the normal ringer mode, so silent or vibrate mode suppresses clicks even
      // when mIsSoundOn is above 0.
      if(this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
         if(configs.mIsSoundOn > 0) {
            sound = true;
         }
      }

      this.soundEnabled = sound;
   }

   public final void feedback() {
      loadSettings();
      if(this.soundEnabled) {
         // A volume of -1 uses the system default level.
         this.audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, -1.0F);
         DebugLog.doNothingSecond();
      }

      if(this.vibrateEnabled) {
         // Pattern {1, 100} waits 1 ms and then vibrates for 100 ms, and a repeat index of -1
         // plays it once.
         this.vibrator.vibrate(this.vibratePattern, -1);
         DebugLog.doNothingSecond();
      }

   }
}
