/*
 * Runs an Android input method that turns key presses into composing text, candidate choices or
 * direct commits to the focused editor. Key presses come from the on-screen keyboard through the
 * OnKeyboardListener callbacks and from hardware keys through onKeyDown. onCreate builds or reuses
 * the views held by IMEEnv and starts a thread that fills keyboardInfo, recognition and
 * keyboardRecognition. onStartInput, onStartInputView and requestHideSelf block until that thread
 * sets initialized. composingText is the one buffer that setComposingSequence fills and that
 * commitComposing, clearComposing and the delete-key branch empty, while switchPanelView decides
 * whether the candidate strip shows wordsPanel or radioList.
 */
package com.gardanex.inputmethod.callaime;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.gardanex.HWCloudManager;
import com.gardanex.inputmethod.callaime.util.DictionaryLoader;
import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.KeyMap;
import com.gardanex.inputmethod.callaime.util.KeyboardInfo;
import com.gardanex.inputmethod.callaime.util.LogUtil;
import com.gardanex.inputmethod.callaime.util.UiFeedbackManager;
import com.gardanex.inputmethod.library.Dict;
import com.gardanex.inputmethod.library.HandwritingRecognition;
import com.gardanex.inputmethod.library.KeyboardRecognition;
import com.gardanex.inputmethod.library.Native;
import com.gardanex.inputmethod.library.Recognition;
import com.gardanex.inputmethod.view.InputView;
import com.gardanex.inputmethod.view.LinearWordsPanel;
import com.gardanex.inputmethod.view.OnKeyboardListener;
import com.gardanex.inputmethod.view.SegmentedRadioList;
import com.gardanex.utils.ConnectionDetector;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * onTextCommitted, onComposingChanged and onKeyPressed are the OnKeyboardListener entry points.
 * radioList item clicks also reach onKeyPressed, and onKeyDown maps the hardware delete, enter and
 * space keys onto the same onKeyPressed cases.
 */
public class GardanexIME extends InputMethodService implements OnKeyboardListener {
    public LinearWordsPanel wordsPanel;
    public SegmentedRadioList radioList;
    public FrameLayout candidateContainer;
    /**
     * Mirrors the text marked as composing in the editor. It is created in onCreate, so nothing
     * that reads it may run before onCreate. After each change the editor is brought in step by
     * setComposingText or finishComposingText.
     */
    public SpannableStringBuilder composingText;
    public HWCloudManager cloudManager;
    InputView inputView;
    IMEEnv imeEnv;
    /**
     * keyboardInfo, recognition and keyboardRecognition are assigned on the background thread
     * started in onCreate, so read them only once initialized is true.
     */
    KeyboardInfo keyboardInfo;
    KeyboardRecognition keyboardRecognition;
    Recognition recognition;
    static int highlightColor = 0xDDEB8015;
    private static final CharacterStyle highlightSpan = new BackgroundColorSpan(
            highlightColor);
    private static final CharacterStyle underlineSpan = new UnderlineSpan();
    /**
     * Static, so it is shared by every instance of the service; onStartInputView clears it after
     * copying and loading dictionaries from the dictionary package.
     */
    private static HashMap dictMap = new HashMap();
    /**
     * Read from preferences in onStartInput; it gates the deferred view refresh in
     * onUpdateSelection.
     */
    private boolean predictEnabled;
    /**
     * Read in onStartInput and read again on every onTextCommitted, so a preference change takes
     * effect on the next character.
     */
    private boolean cnMixEnabled;
    private boolean closing = false;
    private AlertDialog dialog;
    public long lastTime = 0;
    /**
     * Built while the service object is constructed, which for an Android service is the main
     * thread, so refreshRunnable is posted to that thread.
     */
    private Handler handler = new Handler();
    private String composingString = new String();
    public int selectedIndex = 0;
    /**
     * Set true by the onCreate thread after its three assignments. Because the field is volatile,
     * a thread that reads true also sees those assignments.
     */
    public volatile boolean initialized = false;
    /**
     * Seeded from ConnectionDetector at the end of onCreate; after that only Wi-Fi connectivity
     * broadcasts change it.
     */
    public boolean networkConnected = false;
    public boolean pendingHide = false;

    /**
     * An id of -1 selects keyboardInfo's default layout and any other id selects that layout. The
     * input view is laid out again only when the switch reports a change in height.
     */
    private void updateKeyboardLayout(int id) {
        boolean heightChanged;
        if (id == -1) {
            heightChanged = keyboardInfo.switchToDefault();
        } else {
            heightChanged = keyboardInfo.switchTo(id);
        }
        if (heightChanged) {
            inputView.updateLayout();
        }
    }

    /**
     * Screen off and ACTION_CALL both hide the keyboard and drop composing and handwriting state.
     * Screen on only sets the static flag, which onStartInputView clears on the next show.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                IMEEnv.screenTurnedOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)
                    || Intent.ACTION_CALL.equals(action)) {
                requestHideSelf(0);
                resetInput();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task of its own to start
     * IMESetting in. The keyboard is hidden first.
     */
    private void startSettings() {
        requestHideSelf(0);
        Intent intent = new Intent();
        intent.setClass(this, IMESetting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * commitSequence(null) ends composing without adding text; the writing flag and the
     * handwriting recognizer are then cleared. Runs on screen off, on every onStartInput and on
     * every hide.
     */
    private void resetInput() {
        commitSequence(null);
        recognition.setWriting(false);
        HandwritingRecognition.getInstance().reset();
    }

    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Installed dictionary packages are checked again on the next input view.
            IMEEnv.checkDictionaries = true;
        }
    };

    /**
     * Makes the same updateConfiguration call that onCreate makes at start, using the receiving
     * context's current configuration.
     */
    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            imeEnv.updateConfiguration(getApplicationContext(),
                    context.getResources().getConfiguration());
        }
    };

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo ni = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            boolean noConnection = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // Only Wi-Fi events are considered, so a change on any other network type leaves
            // networkConnected as it was. When EXTRA_NO_CONNECTIVITY is true the device has no
            // network at all and the flag drops to false.
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                if (noConnection) {
                    networkConnected = false;
                } else {
                    networkConnected = true;
                }
            }
        }
    };

    /**
     * Posted from onUpdateSelection. That method removes any pending copy before posting, so
     * several selection updates in one pass of the main loop cause a single updateState.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            inputView.updateState();
        }
    };

    public final void refreshInputView() {
        inputView.refresh();
    }

    /**
     * Loads the candidates for index into wordsPanel and redraws it, then makes the words panel
     * the visible half of the candidate strip.
     */
    public final void showWordCandidate(int index) {
        wordsPanel.loadCandidates(index);
        wordsPanel.refresh();
        switchPanelView(0);
    }

    /**
     * Replaces the whole composing buffer with text; null leaves it empty. It then pushes the
     * buffer to the editor and marks the composing state as no longer updated in imeEnv.
     */
    public final void setComposingSequence(CharSequence text) {
        composingText.delete(0, composingText.length());
        if (text != null) {
            composingText.append(text);
        }
        // clearSpans drops the previous underline first, so exactly one composing span covers the
        // whole new text.
        composingText.clearSpans();
        composingText.setSpan(underlineSpan, 0, composingText.length(),
                Spanned.SPAN_COMPOSING);
        int translateType = imeEnv.getKeyboardInfo().keyboardType;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // A newCursorPosition of 1 places the cursor right after the composing text. An empty
            // buffer is sent as "", which removes the composing region from the field.
            if (composingText.length() > 0) {
                ic.setComposingText(composingText, 1);
            } else {
                ic.setComposingText("", 0);
            }
        }
        imeEnv.setComposingUpdated(false);
    }

    @Override
    public final void onTextCommitted(CharSequence text, int keyFlags) {
        // Records the composing length at the moment an apostrophe arrives. commitComposing keeps
        // an apostrophe only if it sits at one of these recorded indexes.
        if (text.equals("'")) {
            imeEnv.separatorPositions
                    .add(Integer.valueOf(composingText.toString().length()));
        }
        // The field counts as a password when the variation bits of its inputType equal either the
        // password or the visible-password variation.
        boolean bPasswordInput = (IMEEnv.getInstance().getService()
                .getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || (IMEEnv.getInstance().getService().getCurrentInputEditorInfo().inputType &
                        InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        cnMixEnabled = (imeEnv.getPreference(2131230734) != 0);
        // English input commits each character straight to the editor in password fields, or
        // whenever mixed Chinese input is off. Every other case goes through keyboardRecognition.
        if (keyboardInfo.isEnglishInput()
                && (bPasswordInput || !cnMixEnabled)) {
            // The writing flag survives only when handwriting is active on a normal field; a
            // password field always clears it.
            if (!recognition.isWriting() || bPasswordInput) {
                recognition.setWriting(false);
            }
            commitSequence(text);
        } else {
            // writingModeSwitched is set by the writing toggle key. The first text routed to the
            // recognizer afterwards leaves writing mode, clears the flag and lays the keyboard out
            // again.
            if (imeEnv.writingModeSwitched) {
                imeEnv.writingMode = false;
                imeEnv.writingModeSwitched = false;
                inputView.updateLayout();
            }
            recognition.setWriting(false);
            keyboardRecognition.processKey(text, keyFlags);
        }
    }

    @Override
    public final void onComposingChanged(CharSequence text, boolean isAccept) {
        // Any current composition is settled through commitComposing before the accepted text is
        // written after it.
        commitComposing();
        if (!TextUtils.isEmpty(text)) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.commitText(text, 1);
            }
        }
        if (!recognition.isWriting() && !imeEnv.writingMode) {
            recognition.setWriting(false);
            showRadioList();
        }
        if (getCurrentInputConnection() != null) {
            // With isAccept, the cursor moves one place left after the commit. Committing "ab"
            // leaves it between a and b.
            if (isAccept && text.length() > 0) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }
        // A temporary keyboard switch falls back to the normal keyboard after a commit when that
        // setting is 0.
        if (keyboardInfo.temporarySwitch) {
            if (imeEnv.getSetting(2131230896) == 0) {
                resetKeyboardState();
            }
        }
    }

    /**
     * Empties the words panel before showing the radio list, so stale candidates are not shown
     * when the panel returns.
     */
    public final void showRadioList() {
        wordsPanel.clear();
        switchPanelView(1);
    }

    /**
     * Index 0 shows wordsPanel and index 1 shows radioList; any other value changes nothing. The
     * radio list's label is refreshed each time it is shown.
     */
    public final void switchPanelView(int index) {
        switch (index) {
        case 0:
            radioList.setVisibility(View.GONE);
            wordsPanel.setVisibility(View.VISIBLE);
            break;
        case 1:
            radioList.setVisibility(View.VISIBLE);
            wordsPanel.setVisibility(View.GONE);
            radioList.setLanguageLabel(imeEnv.getKeyboardInfo().languageLabel);
            break;
        default:
            break;
        }
    }

    /**
     * Ends composing through clearComposing, which leaves the composing text in the field as
     * typed, without the apostrophe handling of commitComposing. Null or empty text commits
     * nothing more.
     */
    public final void commitSequence(CharSequence text) {
        clearComposing();
        if (!TextUtils.isEmpty(text)) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.commitText(text, 1);
            }
        }
        // Returns to the radio list only when neither a handwriting stroke nor writing mode is
        // active.
        if (!recognition.isWriting() && !imeEnv.writingMode) {
            recognition.setWriting(false);
            showRadioList();
        }
    }

    public final void clearComposing() {
        LogUtil.trace();
        InputConnection ic = getCurrentInputConnection();
        int length = composingText.length();
        composingText.delete(0, length);
        if (ic != null) {
            // finishComposingText keeps the composed characters in the field and only removes the
            // composing mark.
            ic.finishComposingText();
        }
        // These three keyboard types are the ones whose letters onKeyDown hands to the framework
        // and whose delete path edits composingText directly, so their recognizer state is not
        // reset here.
        if (keyboardInfo.keyboardType != 2131034113
                && keyboardInfo.keyboardType != 2131034123
                && keyboardInfo.keyboardType != 2131034122) {
            keyboardRecognition.reset();
        }
    }

    @Override
    public final void onKeyPressed(int imeKeyCode) {
        LogUtil.verbose();
        // Every key except the one onKeyDown maps from KEYCODE_DEL sets the writing flag, true
        // only for the writing toggle key. The delete key leaves the flag as it was.
        if (imeKeyCode != 2131427329) {
            recognition.setWriting(imeKeyCode == 2131427336);
        }
        switch (imeKeyCode) {
        // These cases receive the android.R.id values themselves, which are passed unchanged to
        // performContextMenuAction.
        case android.R.id.selectAll:
        case android.R.id.cut:
        case android.R.id.copy:
        case android.R.id.paste: {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.performContextMenuAction(imeKeyCode);
            }
            break;
        }
        // Any composition is settled before the symbol panel opens: the first candidate is taken
        // if there is one, otherwise composing is ended as is.
        case 2131427328:
            if (composingText.length() > 0) {
                if (!wordsPanel.isEmpty()) {
                    wordsPanel.selectCandidate(0);
                } else {
                    clearComposing();
                }
            }
            showRadioList();
            inputView.showSymbolPanel();
            break;
        case 2131427329: {
            // delete
            LogUtil.debug();
            if (composingText.length() > 0) {
                // For the three directly edited keyboard types the composition is committed and
                // one character before the cursor is deleted. The field keeps all but the last
                // composed character: "abc" becomes "ab".
                if (keyboardInfo.keyboardType == 2131034113
                        || keyboardInfo.keyboardType == 2131034123
                        || keyboardInfo.keyboardType == 2131034122) {
                    InputConnection ic = getCurrentInputConnection();
                    int length = composingText.length();
                    if (ic != null) {
                        ic.commitText(composingText, 1);
                        ic.deleteSurroundingText(1, 0);
                    }
                    composingText.delete(0, length);
                    if (!recognition.isWriting() && !imeEnv.writingMode) {
                        recognition.setWriting(false);
                        showRadioList();
                    }
                } else {
                    LogUtil.debug();
                    // Other keyboard types let the recognizer remove the character from its own
                    // composition.
                    keyboardRecognition.processKey(" ", 8);
                }
                // The recognizer may have emptied the composition, in which case the radio list
                // comes back.
                if (composingText.length() == 0) {
                    showRadioList();
                }
            } else if (wordsPanel.isShown() && !recognition.isWriting()) {
                showRadioList();
            } else {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }
            break;
        }
        case 2131427330:
            // enter
            if (composingText.length() > 0) {
                commitComposing();
                showRadioList();
            } else if (!sendDefaultEditorAction(true)) {
                showRadioList();
                sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
            }
            // An editor whose action is Done also gets the keyboard hidden, even after an Enter
            // that only committed composing text.
            if (imeEnv.getImeAction() == EditorInfo.IME_ACTION_DONE) {
                requestHideSelf(0);
            }
            break;
        // Settles any composition through commitCandidate(null), then hides the keyboard.
        case 2131427331:
            commitCandidate(null);
            requestHideSelf(0);
            break;
        case 2131427333:
            inputView.showMenu();
            break;
        case 2131427334:
            LogUtil.verbose();
            commitComposing();
            // Writing mode with the first switch key shows the first word candidates as a
            // handwriting result. Outside writing mode the candidate strip is hidden.
            if (imeEnv.writingMode && imeEnv.getKeyboardInfo().switchKeyId == 2131427355) {
                Recognition.getInstance().setWriting(true);
                imeEnv.getService().showWordCandidate(0);
            }
            if (!imeEnv.writingMode) {
                imeEnv.getService().setCandidatesViewShown(false);
            }
            if (imeEnv.getKeyboardInfo().switchKeyId != 2131427355) {
                if (imeEnv.writingMode) {
                    if (Recognition.getInstance().isWriting()) {
                        imeEnv.getService().setCandidatesViewShown(false);
                    }
                }
            }
            break;
        case 2131427335:
            resetKeyboardState();
            break;
        case 2131427336:
            if (composingText.length() > 0) {
                if (!wordsPanel.isEmpty()) {
                    wordsPanel.selectCandidate(0);
                } else {
                    clearComposing();
                }
            }
            // Both flags flip together. onTextCommitted reads writingModeSwitched to undo the
            // toggle when text next goes to the recognizer.
            imeEnv.writingMode = !imeEnv.writingMode;
            imeEnv.writingModeSwitched = !imeEnv.writingModeSwitched;
            inputView.reloadKeyboard();
            inputView.updateLayout();
            break;
        case 2131427337:
            inputView.showEditPanel();
            break;
        case 2131427338:
            // space
            if (composingText.length() > 0) {
                if (!wordsPanel.isEmpty()) {
                    wordsPanel.selectCandidate(0);
                } else {
                    clearComposing();
                }
                break;
            }
            if (!imeEnv.writingMode) {
                showRadioList();
            }
            commitSequence(" ");
            break;
        case 2131427339: {
            // language switch
            commitComposing();
            LogUtil.info();
            // Toggles between type 2131034112 and the type used before it. Starting from
            // 2131034123, the first press stores it in lastSwitchType and selects 2131034112, and
            // the second restores 2131034123 and sets lastSwitchType to -1. From 2131034112 with
            // no stored type, the press selects 2131034124.
            if (keyboardInfo.lastSwitchType <= 0 && keyboardInfo.keyboardType == 2131034112) {
                keyboardInfo.lastSwitchType = keyboardInfo.keyboardType;
                keyboardInfo.keyboardType = 2131034124;
            } else if (keyboardInfo.lastSwitchType > 0 && keyboardInfo.keyboardType == 2131034112) {
                keyboardInfo.keyboardType = keyboardInfo.lastSwitchType;
                keyboardInfo.lastSwitchType = -1;
            } else {
                keyboardInfo.lastSwitchType = keyboardInfo.keyboardType;
                keyboardInfo.keyboardType = 2131034112;
            }
            // Each listed type gets its switch key and label; a type not listed keeps the previous
            // values.
            if (keyboardInfo.keyboardType == 2131034124) {
                keyboardInfo.switchKeyId = 2131427355;
                keyboardInfo.languageLabel = 2131231090;
            } else if (keyboardInfo.keyboardType == 2131034112) {
                keyboardInfo.switchKeyId = 2131427355;
                keyboardInfo.languageLabel = 2131231092;
            } else if (keyboardInfo.keyboardType == 2131034123) {
                keyboardInfo.switchKeyId = 2131427356;
                keyboardInfo.languageLabel = 2131231090;
            } else if (keyboardInfo.keyboardType == 2131034122) {
                keyboardInfo.switchKeyId = 2131427356;
                keyboardInfo.languageLabel = 2131231092;
            }
            LogUtil.debug();
            inputView.reloadKeyboard();
            inputView.updateLayout();
            radioList.setLanguageLabel(keyboardInfo.languageLabel);
            break;
        }
        case 2131427340:
            commitComposing();
            // When imeEnv has candidates they are shown as a writing result; otherwise the radio
            // list is shown. The keyboard then returns to its default layout.
            if (imeEnv.hasCandidates()) {
                recognition.setWriting(true);
                showWordCandidate(0);
            } else {
                switchPanelView(1);
            }
            inputView.updateLayout();
            updateKeyboardLayout(-1);
            break;
        case 2131427341:
            // Each of these five layout keys toggles: pressing it while already temporarily on its
            // layout goes back through resetKeyboardState, otherwise switches to that layout.
            if (imeEnv.getKeyboardInfo().temporarySwitch
                    && imeEnv.getKeyboardInfo().keyboardType == 2131034125) {
                resetKeyboardState();
                break;
            }
            updateKeyboardLayout(2131034125);
            break;
        case 2131427343:
            if (imeEnv.getKeyboardInfo().temporarySwitch
                    && imeEnv.getKeyboardInfo().keyboardType == 2131034126) {
                resetKeyboardState();
                break;
            }
            updateKeyboardLayout(2131034126);
            break;
        case 2131427344:
            if (imeEnv.getKeyboardInfo().temporarySwitch
                    && imeEnv.getKeyboardInfo().keyboardType == 2131034127) {
                resetKeyboardState();
                break;
            }
            updateKeyboardLayout(2131034127);
            break;
        case 2131427345:
            if (imeEnv.getKeyboardInfo().temporarySwitch
                    && imeEnv.getKeyboardInfo().keyboardType == 2131034129) {
                resetKeyboardState();
                break;
            }
            updateKeyboardLayout(2131034129);
            break;
        case 2131427346:
            if (imeEnv.getKeyboardInfo().temporarySwitch
                    && imeEnv.getKeyboardInfo().keyboardType == 2131034130) {
                resetKeyboardState();
                break;
            }
            updateKeyboardLayout(2131034130);
            break;
        case 2131427347:
            // Settles any composition before the Tab key is sent to the editor.
            commitCandidate(null);
            sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB);
            break;
        default:
            break;
        }
    }

    /**
     * Resets keyboardInfo, then reloads and lays out the keyboard views so they show the reset
     * state.
     */
    private void resetKeyboardState() {
        keyboardInfo.reset();
        inputView.reloadKeyboard();
        inputView.updateLayout();
    }

    /**
     * Settles composing through commitComposing, then commits toCommit when it is not null or
     * empty. Unlike commitSequence, it returns to the radio list whenever writing mode is off,
     * even while recognition is writing.
     */
    public final void commitCandidate(CharSequence toCommit) {
        commitComposing();
        if (!TextUtils.isEmpty(toCommit)) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.commitText(toCommit, 1);
            }
        }
        if (!imeEnv.writingMode) {
            recognition.setWriting(false);
            showRadioList();
        }
    }

    public final void commitComposing() {
        LogUtil.trace();
        InputConnection ic = getCurrentInputConnection();
        int length = composingText.length();
        composingString = composingText.toString();
        // Apostrophes typed by the user are marked '%' and kept; all others are marked '#' and dropped.
        if (imeEnv.separatorPositions.size() == 0) {
            for (int i = 0; i < composingString.length(); i++) {
                if (composingString.charAt(i) == '\'') {
                    composingString = composingText.replace(i, i + 1, "#")
                            .toString();
                }
            }
        } else {
            // Each recorded position marks at most one apostrophe, the one at exactly that index;
            // the break stops the scan once it is found.
            for (int i1 = 0; i1 < imeEnv.separatorPositions.size(); i1++) {
                for (int j = 0; j < composingString.length(); j++) {
                    if (composingString.charAt(j) == '\'') {
                        if (j == ((Integer) imeEnv.separatorPositions.get(i1)).intValue()) {
                            composingString = composingText
                                    .replace(j, j + 1, "%").toString();
                            break;
                        }
                    }
                }
            }
            for (int k = 0; k < composingString.length(); k++) {
                if (composingString.charAt(k) == '\'') {
                    composingString = composingText.replace(k, k + 1, "#")
                            .toString();
                }
            }
        }
        // Trace: composing "ni'hao'ma" with positions [2] is marked "ni%hao#ma", loses the '#' and
        // turns '%' back into an apostrophe, giving "ni'haoma". With no positions, every
        // apostrophe becomes '#' and the result is "nihaoma".
        composingString = composingString.replaceAll("#", "");
        composingString = composingString.replaceAll("%", "'");
        composingText.delete(0, length);
        if (ic != null) {
            // Replacing the composing region with the cleaned string and then finishing it is what
            // writes the result into the field.
            ic.setComposingText(composingString, 1);
            imeEnv.separatorPositions.clear();
            ic.finishComposingText();
        }
        if (keyboardInfo.keyboardType != 2131034113
                && keyboardInfo.keyboardType != 2131034123
                && keyboardInfo.keyboardType != 2131034122) {
            keyboardRecognition.reset();
        }
    }

    public GardanexIME() {
        super();
    }

    /**
     * Swaps between the two keyboard types 2131034123 and 2131034122 along with their labels. Any
     * other type is left unchanged, though the layout and label are still refreshed.
     */
    public final void toggleKeyboardType() {
        if (keyboardInfo.keyboardType == 2131034123) {
            keyboardInfo.keyboardType = 2131034122;
            keyboardInfo.languageLabel = 2131231092;
        } else if (keyboardInfo.keyboardType == 2131034122) {
            keyboardInfo.keyboardType = 2131034123;
            keyboardInfo.languageLabel = 2131231090;
        }
        inputView.updateLayout();
        radioList.setLanguageLabel(keyboardInfo.languageLabel);
    }

    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Top insets are measured from the top of the input window. Setting them to 0 while the
        // candidate strip is shown makes the application treat that strip as covering its content
        // too.
        if (candidateContainer.isShown()) {
            outInsets.contentTopInsets = 0;
            outInsets.visibleTopInsets = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any open dialog is dismissed before the new configuration is applied. Both panels
        // re-apply their configuration after imeEnv has been updated with it.
        dismissDialog();

        LogUtil.info();
        LogUtil.info();
        imeEnv.updateConfiguration(this, newConfig);

        wordsPanel.applyConfiguration();
        radioList.applyConfiguration();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        LogUtil.debug();
        super.onCreate();
        imeEnv = IMEEnv.getInstance();
        imeEnv.setService(this);
        imeEnv.updateConfiguration(getApplicationContext(), getResources().getConfiguration());
        // The three recognizer-related fields are filled off the main thread. initialized is
        // written last, so any method that waits on it sees them set.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                keyboardInfo = imeEnv.getKeyboardInfo();
                recognition = Recognition.getInstance();
                keyboardRecognition = KeyboardRecognition.getInstance();
                initialized = true;
            }
        });
        thread.start();

        // Views kept in IMEEnv are reused when the service is created again; an existing InputView
        // is reset rather than rebuilt.
        inputView = imeEnv.getInputView();
        if (inputView == null) {
            inputView = new InputView(getApplicationContext());
            imeEnv.setInputView(inputView);
        } else {
            inputView.reset();
        }

        wordsPanel = imeEnv.getWordsPanel();
        if (wordsPanel == null) {
            wordsPanel = new LinearWordsPanel(getApplicationContext());
            imeEnv.setWordsPanel(wordsPanel);
        }
        IMEEnv.prepareView((View) wordsPanel);
        wordsPanel.applyConfiguration();

        radioList = imeEnv.getRadioList();
        if (radioList == null) {
            radioList = new SegmentedRadioList(getApplicationContext());
            radioList.setOnItemClickListener(new SegmentedRadioList.OnItemClickListener() {

                @Override
                public void onItemClick(int itemId, int position) {
                    onKeyPressed(itemId);
                }
            });
            imeEnv.setRadioList(radioList);
        }
        // A keyboard type of -1 gets the same label that the language switch gives type
        // 2131034112.
        if (imeEnv.getKeyboardInfo().keyboardType == -1) {
            imeEnv.getKeyboardInfo().languageLabel = 2131231092;
        }
        radioList.setLanguageLabel(imeEnv.getKeyboardInfo().languageLabel);
        IMEEnv.prepareView((View) radioList);
        radioList.applyConfiguration();

        if (candidateContainer == null) {
            candidateContainer = new FrameLayout(getApplicationContext());
        }
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                imeEnv.getCandidatesWidth(), imeEnv.getCandidatesHeight());
        candidateContainer.setLayoutParams(containerParams);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both panels share the container. switchPanelView sets one of them to GONE, so only one
        // is visible at a time.
        candidateContainer.addView(wordsPanel, lp);
        candidateContainer.addView(radioList, lp);
        // Created here, before any input callback can run, because every composing method reads
        // it.
        composingText = new SpannableStringBuilder();
        // Each receiver registered below is unregistered in onDestroy.
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_CALL);
        registerReceiver(screenReceiver, screenIntentFilter);

        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageIntentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageIntentFilter);

        IntentFilter localeIntentFilter = new IntentFilter();
        localeIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeReceiver, localeIntentFilter);

        IntentFilter connectivityIntentFilter = new IntentFilter();
        connectivityIntentFilter
                .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityIntentFilter);

        cloudManager = new HWCloudManager(this,
                "YOUR_HWCLOUD_API_KEY");

        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        networkConnected = connectionDetector.isConnected();
    }

    @Override
    public View onCreateCandidatesView() {
        IMEEnv.prepareView(candidateContainer);
        return candidateContainer;
    }

    @Override
    public View onCreateInputView() {
        IMEEnv.prepareView((View) inputView);
        return inputView;
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions from unregistering are swallowed, so the release calls below still run.
            unregisterReceiver(screenReceiver);
            unregisterReceiver(packageReceiver);
            unregisterReceiver(localeReceiver);
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
        inputView.release();
        HandwritingRecognition.getInstance().release();
        keyboardRecognition.release();
        imeEnv.writingMode = false;

        super.onDestroy();
    }

    /**
     * Returning false keeps the input method out of fullscreen mode on every configuration.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    /**
     * Overridden with an empty body, so taps on extracted text cause no action here.
     */
    @Override
    public void onExtractedTextClicked() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves forward delete unhandled, so it goes on to the application.
        if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            return false;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit keys map to positions 0 to 9: KEYCODE_1 gives 0 and KEYCODE_9 gives 8.
            // KEYCODE_0 gives -1, which becomes 9.
            int number = (keyCode - KeyEvent.KEYCODE_0 - 1 >= 0) ? keyCode
                    - KeyEvent.KEYCODE_0 - 1 : 9;
            // With Alt held, the digit commits a character from the alternate table for the
            // current language. Otherwise it picks a shown candidate at that position if one
            // exists, or else commits the digit itself.
            if (event.isAltPressed()) {
                commitCandidate(keyboardInfo.isEnglishInput() ? KeyMap.ALT_ENGLISH[number]
                        : KeyMap.ALT_CHINESE[number]);
            } else if (wordsPanel.isShown() && wordsPanel.hasCandidate(number)) {
                wordsPanel.selectCandidate(number);
            } else {
                commitCandidate(KeyMap.DIGITS[number]);
            }
            if (imeEnv.hasPendingState()) {
                imeEnv.clearPendingState();
                inputView.updateState();
            }
            return true;
        }
        // The three directly edited keyboard types give letters to the framework. Other types send
        // them through onTextCommitted as if typed on screen.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            if (keyboardInfo.keyboardType == 2131034113
                    || keyboardInfo.keyboardType == 2131034123
                    || keyboardInfo.keyboardType == 2131034122) {
                return super.onKeyDown(keyCode, event);
            } else {
                // For KEYCODE_C the index is 2, and the flags value passed is 2 + 'a', which is
                // 'c'.
                CharSequence text = event.isShiftPressed() ? KeyMap.UPPERCASE[keyCode
                        - KeyEvent.KEYCODE_A] : KeyMap.LOWERCASE[keyCode
                        - KeyEvent.KEYCODE_A];
                onTextCommitted(text, keyCode - KeyEvent.KEYCODE_A + 'a');
                if (imeEnv.hasPendingState()) {
                    imeEnv.clearPendingState();
                    inputView.updateState();
                }
                return true;
            }
        }
        // Held-down repeats of keys other than digits and letters go straight to the framework.
        // Digits and letters are handled above on every repeat.
        if (event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        // Any key other than Shift clears a pending state, so a pending state survives only across
        // Shift presses.
        if (keyCode != KeyEvent.KEYCODE_SHIFT_LEFT
                && keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT && imeEnv.hasPendingState()) {
            imeEnv.clearPendingState();
            inputView.updateState();
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DEL:
            onKeyPressed(2131427329);
            break;
        case KeyEvent.KEYCODE_ENTER:
            onKeyPressed(2131427330);
            break;
        case KeyEvent.KEYCODE_SPACE:
            onKeyPressed(2131427338);
            break;
        default:
            // Unhandled keys first settle any composition, then fall through to the framework.
            commitCandidate(null);
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restart) {
        // Wait until the initialization thread has finished.
        while (!initialized) {
            try {
                Thread.currentThread().sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // After the wait, preferences are read and the native keyboard library is configured
        // before any text arrives.
        super.onStartInput(attribute, restart);
        predictEnabled = (imeEnv.getPreference(2131230732) != 0);
        cnMixEnabled = (imeEnv.getPreference(2131230734) != 0);
        // Fuzzy and mixed-input settings are sent only when the native library reports it is
        // ready.
        if (Native.sKbLibraryReady) {
            Native.nativeKbSetFuzzy(imeEnv.getPreference(2131230722));
            Native.nativeKbSetEnMixCn(imeEnv.getPreference(2131230726));
        }
        // Error correction gets 3 or 4 when only one of the two preferences is 1, and 7, the
        // bitwise OR of 3 and 4, when both are.
        if (imeEnv.getPreference(2131230733) == 1
                && imeEnv.getPreference(2131230730) == 1) {
            Native.nativeKbSetErrorCorrect(7);
        } else if (imeEnv.getPreference(2131230730) == 1) {
            Native.nativeKbSetErrorCorrect(3);
        } else if (imeEnv.getPreference(2131230733) == 1) {
            Native.nativeKbSetErrorCorrect(4);
        } else {
            Native.nativeKbSetErrorCorrect(0);
        }
        // Only keyboard type 2131034124 with that preference at 0 loads a language here. The
        // dictionary path comes from the language name, with "_sys" and "_user" files.
        if (imeEnv.getKeyboardInfo().keyboardType == 2131034124) {
            if (imeEnv.getPreference(2131230723) != 1) {
                if (imeEnv.getPreference(2131230723) == 0) {
                    int index = Dict.keyToId.get(2131034124);
                    String path = "";
                    path = imeEnv.getDictionaryPath(imeEnv.getLanguageName(index));
                    Native.nativeKbInitLanguage(
                            Dict.keyFlags.get(2131034124),
                            path + "_sys", path + "_user");
                }
            }
        }
        // Preference values 1, 0 and 2 set charsets 3, 1 and 7; any other value leaves the charset
        // unchanged.
        if (imeEnv.getPreference(2131230724) == 1) {
            Native.nativeKbSetCharset(3);
        } else if (imeEnv.getPreference(2131230724) == 0) {
            Native.nativeKbSetCharset(1);
        } else if (imeEnv.getPreference(2131230724) == 2) {
            Native.nativeKbSetCharset(7);
        }
        // Each new input connection starts with the candidate strip hidden and no composing or
        // handwriting state.
        setCandidatesViewShown(false);
        resetInput();
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restart) {
        while (!initialized) {
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.onStartInputView(attribute, restart);
        UiFeedbackManager.getInstance(this).loadSettings();
        // Runs once after each package broadcast. It counts how many of the three dictionary files
        // are in this app's private files.
        if (IMEEnv.checkDictionaries) {
            int countfilehardPacket = 0;
            for (int n = 0; n < getApplicationContext().fileList().length; n++) {
                if (getApplicationContext().fileList()[n].equals("dic_ac_18030_hw") ||
                        getApplicationContext().fileList()[n].equals("dic_ab_zh_CN_user") ||
                        getApplicationContext().fileList()[n].equals("dic_ab_zh_CN_sys")) {
                    countfilehardPacket++;
                }
            }

            // With none present and the named package installed, its "dic" assets are copied and
            // loaded, and each file that now exists is recorded in Dict.installedFiles.
            if (countfilehardPacket == 0) {
                List<PackageInfo> list = getPackageManager().getInstalledPackages(
                        PackageManager.GET_PERMISSIONS);
                for (int m = 0; m < list.size(); m++) {
                    if ("com.gardanex.inputmethod.callaime".equals(list.get(m).packageName)) {
                        try {
                            Context packageContext = getApplicationContext().createPackageContext("com.gardanex.inputmethod.callaime",
                                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                            String[] dicArray = packageContext.getAssets().list("dic");
                            DictionaryLoader.copyDictionaries(packageContext, dicArray);
                            DictionaryLoader.loadDictionaries(this, packageContext);
                            GardanexIME.dictMap.clear();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (int n = 0; n < getApplicationContext().fileList().length; n++) {
                            if (getApplicationContext().fileList()[n].equals("dic_ac_18030_hw")) {
                                Dict.installedFiles.add("dic_ac_18030_hw");
                            } else if (getApplicationContext().fileList()[n].equals("dic_ab_zh_CN_user")) {
                                Dict.installedFiles.add("dic_ab_zh_CN_user");
                            } else if (getApplicationContext().fileList()[n].equals("dic_ab_zh_CN_sys")) {
                                Dict.installedFiles.add("dic_ab_zh_CN_sys");
                            }
                        }
                        break;
                    }
                }
            } else if (countfilehardPacket == 3) {
                List<PackageInfo> list = getPackageManager().getInstalledPackages(
                        PackageManager.GET_PERMISSIONS);
                boolean has = false;
                for (int m = 0; m < list.size(); m++) {
                    if ("com.gardanex.inputmethod.callaime".equals(list.get(m).packageName)) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    getApplicationContext().deleteFile("dic_ac_18030_hw");
                    getApplicationContext().deleteFile("dic_ab_zh_CN_user");
                    getApplicationContext().deleteFile("dic_ab_zh_CN_sys");
                    Native.nativeKbReleaseLoadedDict();
                    Dict.installedFiles.remove("dic_ac_18030_hw");
                    Dict.installedFiles.remove("dic_ab_zh_CN_user");
                    Dict.installedFiles.remove("dic_ab_zh_CN_sys");
                }
            }
            // Cleared whatever was found, so the scan repeats only after another package
            // broadcast.
            IMEEnv.checkDictionaries = false;
        }
        if (IMEEnv.screenTurnedOn) {
            IMEEnv.screenTurnedOn = false;
        }
        // Resets the environment state and re-applies the radio list configuration before the
        // candidate strip and input view are shown.
        imeEnv.resetState();
        radioList.applyConfiguration();
        setCandidatesViewShown(true);
        inputView.prepareShow();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        // The composition is committed when the selection is no longer a caret at its end. With
        // composing over 10 to 13, a caret at 13 keeps it, while a tap at 5 ends it.
        if (composingText.length() > 0 && (newSelStart != newSelEnd || newSelStart != candidatesEnd)) {
            commitSequence(null);
        }
        // Refresh happens only when prediction is on and input is English, and is deferred through
        // the handler.
        if (predictEnabled && keyboardInfo.isEnglishInput()) {
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    @Override
    public void requestHideSelf(int flags) {
        // The framework hide is requested before the wait. The user dictionary is then saved and
        // composing, dialog and popups are cleared.
        super.requestHideSelf(flags);
        while (!initialized) {
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Native.nativeKbSaveUserDict();
        resetInput();
        dismissDialog();
        // Popups are hidden only while the input view is on screen.
        if (inputView.isShown()) {
            inputView.hidePopups();
        }
    }
}
