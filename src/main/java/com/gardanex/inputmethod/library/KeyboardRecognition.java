/*
 * Wraps the native keyboard engine for typed input. setupLanguage looks up a dictionary for the
 * language key, opens the workspace and configures the engine, and sets the active flag that gates
 * every later call. When active, addChar, chooseCandidate and clearInput forward to the engine and
 * refresh candidates through the IME. When inactive, addChar commits the raw text and the getters
 * return empty or null.
 */
package com.gardanex.inputmethod.library;

import com.gardanex.inputmethod.callaime.GardanexIME;
import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.LogUtil;

public class KeyboardRecognition {
    private boolean active;
    private IMEEnv env;
    private boolean errorCorrectOn;
    private int state;
    private static KeyboardRecognition instance;

    private KeyboardRecognition() {
        env = IMEEnv.getInstance();
        state = 0;
    }

    /**
     * Lazily creates the single instance shared by all callers.
     */
    public static synchronized KeyboardRecognition getInstance() {
        if (instance == null) {
            instance = new KeyboardRecognition();
        }
        return instance;
    }

    /**
     * Sets active to false first, so a key with no entry in Dict.keyToId, or a keyboard library
     * that is not loaded, leaves the engine unused.
     */
    public final void setupLanguage(int languageKeyId) {
        LogUtil.logDebug();
        int dictResId = 0;
        if (languageKeyId == 2131034112
                && env.getSetting(2131230733) == 1) {
            Native.nativeKbSetErrorCorrect(4);
        }
        active = false;
        if (Native.sKbLibraryReady) {
            Integer dictId = Dict.keyToId.get(languageKeyId);
            if (dictId == null) {
                return;
            } else {
                active = true;
                dictResId = dictId;
            }
            // Records whether the current panel is the handwriting panel; addChar uses it to
            // choose how candidates are refreshed.
            errorCorrectOn = env.getKeyboardInfo().isHandwritingPanel();
            
            Native.nativeKbInitWorkspace();
            String dictPath = env.getFilePath(env.getResourceString(dictResId));

            if (dictPath != null) {
                Native.nativeKbInitLanguage(Dict.keyFlags.get(languageKeyId),dictPath + "_sys",
                        dictPath + "_user");
                
                // Other languages get capital mode 1, a cleared input and the full keyboard
                // layout; key 2131034112 instead sets error correction 7, 4 or 0 from two
                // settings.
                if (languageKeyId != 2131034112) {
                    Native.nativeKbSetCapitalMode(1);
                    Native.nativeKbClearInput();
                    Native.nativeKbSetKeyboardMode(Native.KB_RC_KEYBOARD_MODE_FULL);
                } else {
                    if (env.getSetting(2131230733) == 1) {
                        if (env.getSetting(2131230730) == 1) {
                            Native.nativeKbSetErrorCorrect(7);
                        } else {
                            Native.nativeKbSetErrorCorrect(4);
                        }
                    } else {
                        Native.nativeKbSetErrorCorrect(0);
                    }
                }

                switch (languageKeyId) {

                // Key 2131034124 also passed through the branch above, then gets input mode 1, a
                // charset chosen from setting 2131230724 (1→3, 0→1, 2→7, other values leave the
                // charset unchanged), fuzzy and mixing options, and its own error correction
                // level.
                case 2131034124:
                	Native.nativeKbSetInputMode(1);

                    if (env.getSetting(2131230724) == 1) {
                        Native.nativeKbSetCharset(3);
                    } else if (env.getSetting(2131230724) == 0) {
                        Native.nativeKbSetCharset(1);
                    } else if (env.getSetting(2131230724) == 2) {
                        Native.nativeKbSetCharset(7);
                    }
                    Native.nativeKbSetFuzzy(env.getSetting(
                            2131230722));
                    Native.nativeKbSetEnMixCn(env.getSetting(
                            2131230726));
                    if (env.getSetting(2131230730) == 1) {
                        if (env.getSetting(2131230733) == 1) {
                            Native.nativeKbSetErrorCorrect(7);
                        } else {
                            Native.nativeKbSetErrorCorrect(3);
                        }
                    } else {
                        Native.nativeKbSetErrorCorrect(0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * An inactive engine commits the typed text unchanged; an active one takes the key code and
     * refreshes candidates.
     */
    public final void addChar(CharSequence text, int code) {
        
        LogUtil.logInfo();
        if (!active) {
            env.getIme().commitSequence(text);
        } else {
            Native.nativeKbAddChar(code);
            if ((env.isDirectInput() || !errorCorrectOn)) {
                env.getIme().showWordCandidate(0);
            } else {
                // Code 8 is reported as a deletion and any other code as an added character before
                // candidates are shown with argument 2.
                if (code != 8) {
                    env.onCharAdded();
                } else {
                    env.onCharDeleted();
                }
                env.getIme().showWordCandidate(2);
            }
        }
    }
  
    public final void addUserWord(String word) {
        if (active) {
            Native.nativeKbAddUserWord(word, null, 0);
        }
    }

    public final void release() {
        LogUtil.logDebug();
        if (Native.sKbLibraryReady) {
            active = false;
            Native.nativeKbReleaseWorkspace();
        }
    }

    /**
     * If the engine rejects the choice, the sequence is committed with null. If the input is
     * finished, the transliteration becomes the composing text, is learned as a user word, is
     * committed and is passed to Recognition. Otherwise the candidate list is refreshed.
     */
    public final void chooseCandidate(int index) {
        if (active) {
            GardanexIME impl = env.getIme();
            if (!Native.nativeKbChooseCandidate(index)) {
                impl.commitSequence(null);
            } else {
                if (Native.nativeKbIsFinished()) {
                    String text = Native.nativeKbGetInputTrans();
                    impl.setComposingSequence(text);
                    if (active) {
                        Native.nativeKbAddUserWord(null, text, 0);
                    }
                    impl.commitCandidate();
                    Recognition.getInstance().onCommit(text);
                } else {
                    impl.showWordCandidate(0);
                }
            }
        }
    }

    public final void clearInput() {
        if (active) {
            Native.nativeKbClearInput();
            env.onInputCleared();
        }
    }

    /**
     * Returns an empty string when inactive, whereas getResult returns null.
     */
    public final String getInputTrans() {
        return active ? Native.nativeKbGetInputTrans() : "";
    }

    public final String getResult() {
        return active ? Native.nativeKbGetResult() : null;
    }
}
