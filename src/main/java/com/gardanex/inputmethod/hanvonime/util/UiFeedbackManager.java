/*
 * Plays key-press feedback as a sound effect through AudioManager and as a vibration through
 * Vibrator, both taken from the Context first passed to getInstance. Both flags start false, so
 * playFeedback does nothing until loadPreferences reads the two IMEEnv settings.
 */
package com.gardanex.inputmethod.hanvonime.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public class UiFeedbackManager {

    private static UiFeedbackManager instance = null;
    
    /**
     * A volume of -1 lets playSoundEffect choose its default level.
     */
    private final float defaultVolume = -1;
    
    private AudioManager audioManager;
    
    private Vibrator vibrator;
    
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    
    /**
     * Wait 1 ms, then vibrate 100 ms; the -1 repeat index plays the pattern once.
     */
    protected long[] vibratePattern = { 1, 100 };
    
    private UiFeedbackManager(Context context) {

        audioManager =
            (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        vibrator =
            (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    public static synchronized UiFeedbackManager getInstance(Context context) {
        
        if (instance == null) {
            
            instance = new UiFeedbackManager(context);
        }
        
        return instance;
    }
    
    public final void loadPreferences() {
        
        IMEEnv dbCenter = IMEEnv.getInstance();
        
        vibrateEnabled = dbCenter.getSetting(2131230734) != 0;

        // The ringer mode is read only here, so sound stays on after the phone is silenced until
        // the next load.
        soundEnabled = audioManager.getRingerMode() == 
            AudioManager.RINGER_MODE_NORMAL
                && dbCenter.getSetting(2131230735) != 0;
    }
    
    public final void playFeedback() {
        
        if (soundEnabled) {
            
            audioManager.playSoundEffect(
                AudioManager.FX_KEYPRESS_STANDARD, defaultVolume);

            DebugLog.logFeedback();
        }
        
        if (vibrateEnabled) {

            vibrator.vibrate(vibratePattern, -1);

            DebugLog.logFeedback();
        }
    }
}
