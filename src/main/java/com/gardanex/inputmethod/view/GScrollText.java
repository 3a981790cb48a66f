package com.gardanex.inputmethod.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.GardanexIME;
import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.KeyboardInfo;
import com.gardanex.inputmethod.callaime.util.LogUtil;
import com.gardanex.inputmethod.library.HandwritingRecognition;
import com.gardanex.inputmethod.library.KeyboardRecognition;
import com.gardanex.inputmethod.library.Native;
import com.gardanex.inputmethod.library.Recognition;

/**
 * A horizontally scrolling candidate text with an optional index prefix. A tap commits the text; a
 * drag scrolls it.
 */
public class GScrollText extends HorizontalScrollView {

    private TextView prefixView;

    private TextView textView;

    // Commit state; 1 commits the text directly.
    private int state;

    // Whether the current touch has scrolled the view.
    private boolean scrolling;

    // Whether touch events are passed on for scrolling.
    private boolean scrollEnabled;

    private String prefix;

    private int scrollDistance;

    private KeyboardInfo keyboardInfo;

    /**
     * The information used for saving handwriting traces.
     */
    private HandwritingRecognition handwriting;

    /**
     * The environment to which this class is communicated.
     */
    private IMEEnv imeEnv;

    public GScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Get keyboard's information.
        keyboardInfo = IMEEnv.getInstance().getKeyboardInfo();

        handwriting = HandwritingRecognition.getInstance();
        imeEnv = IMEEnv.getInstance();
    }

    /**
     * Set the predictive text's font size.
     * 
     * @param size The size you want to set.
     */
    public final void setTextSize(float size) {
        textView.setTextSize(size);
        // The prefix is 60% of the text size: 20 gives 12.
        prefixView.setTextSize(size * 0.6f);
    }

    /**
     * Set current state.
     * 
     * @param state Recognition mode.
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Set predictive text view's text.
     * 
     * @param text The text to be set.
     * @param visual Whether the prefix is shown.
     */
    public final void setText(String text, boolean visual) {
        if (visual && prefix != null) {
            prefixView.setText(prefix);
            prefixView.setVisibility(View.VISIBLE);
        } else {
            prefixView.setVisibility(View.GONE);
        }
        textView.setText(text);
    }

    /**
     * Specify whether touch events are passed on for horizontal scrolling.
     * 
     * @param isAllow true if you want to allow the text to scroll, false not.
     */
    public final void setScrollEnabled(boolean isAllow) {
        scrollEnabled = isAllow;
    }

    /**
     * Get the predictive text.
     * 
     * @return The predictive text.
     */
    public final CharSequence getText() {
        return textView.getText();
    }

    /**
     * Set the predictive text's index.
     * 
     * @param index
     */
    public final void setPrefixIndex(int index) {
        // Indexes below 10 show "n.", 10 shows "0.", and larger ones show no prefix.
        if (index < 10) {
            prefix = index + ".";
        } else if (index == 10) {
            prefix = "0.";
        } else {
            prefix = null;
        }
    }

    /**
     * Find out the inner views.
     */
    public final void findViews() {
        // findViews must run before setText, setTextSize or getText, which use these views.
        prefixView = (TextView) findViewById(2131427498);
        textView = (TextView) findViewById(2131427499);
        prefixView.setPadding(0, 0, 0, 0);
        textView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only set once.
        if (!scrolling) {
            int s = Math.abs(l - oldl);
            scrollDistance += s;
            if (s > 20 || scrollDistance > 50) {
                scrolling = true; // Treat the touch as a scroll.
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (scrollEnabled) {
            // super sees the event first, so onScrollChanged can set scrolling before it is
            // checked.
            boolean afterDo = super.onTouchEvent(event);
            // Initialize it at the moment when one hand event happens.
            if (action == MotionEvent.ACTION_DOWN) {
                scrolling = false;
                scrollDistance = 0;
            } else if (afterDo && scrolling) {
                if (action == MotionEvent.ACTION_UP) {
                    setSelected(false);
                }
                // A touch that scrolled is consumed here so lifting the finger does not commit.
                return true;
            }
        }

        // Motion event's position x and y.
        int x = (int) event.getX();
        int y = (int) event.getY();

        CharSequence text = textView.getText();
        // A view without an id or one that is not visible never commits.
        boolean committable = getId() != View.NO_ID && getVisibility() == View.VISIBLE;

        // The touch must stay inside the view, 1 to 2 px in from the top and bottom edges. Leaving
        // it deselects, and a release outside commits nothing.
        if (!TextUtils.isEmpty(text) && committable
                && x > 0 && x < getMeasuredWidth()
                && y > 1 && y < getMeasuredHeight() - 2) {
            // When the text is touched, set its background's drawable.
            if (action != MotionEvent.ACTION_UP) {
                setSelected(true);
            } else {
                setSelected(false);
                commitCurrent(); // Commit current text.
            }
        } else {
            setSelected(false);
        }
        return true;
    }

    /**
     * Commit current predictive text.
     */
    public final void commitCurrent() {

        IMEEnv env = IMEEnv.getInstance();
        if (!env.isCommitBlocked()) {
            CharSequence text = textView.getText();
            // A positive id marks the text as chosen from the list; the same id is the index
            // passed to chooseCandidate.
            if (this.getId() > 0) {
                imeEnv.candidateSelected = true;
            } else {
                imeEnv.candidateSelected = false;
            }

            Recognition recognition = Recognition.getInstance();
            recognition.getStrokeManager().clear();

            env.setCandidateCommitted(true);
            GardanexIME ime = env.getIme();

            String message = "当前的状态为：" + state;
            LogUtil.logInfo();
            // State 1 commits the text at once and records it; other states go through composing.
            if (state == 1) {
                ime.commitSequence(text);
                recognition.addText((String) text);
            } else {
                ime.setComposingSequence(text);
                if (recognition.isPredicting()) {
                    ime.clearComposing();
                    if (env.isResetPending()) {
                        env.clearPending();
                        env.getInputView().refresh();
                    }
                } else {
                    int type = keyboardInfo.type;
                    // These keyboard types take the branch below, the others the keyboard
                    // recognition path.
                    if (type != 2131034113 && type != 2131034123
                            && type != 2131034122) {
                        if (keyboardInfo.isPredictionMode()) {
                            ime.clearComposing();
                            KeyboardRecognition.getInstance().addUserWord(
                                    (String) text);
                            // A nonzero option adds a space after the word.
                            if (env.getOption(2131230731) != 0) {
                                ime.commitSequence(" ");
                            }
                            if (env.isResetPending()) {
                                env.clearPending();
                                env.getInputView().refresh();
                            }
                        } else {
                            KeyboardRecognition.getInstance().chooseCandidate(
                                    getId());
                        }
                    } else {
                        ime.clearComposing();
                        if (keyboardInfo.isPredictionMode()
                                || (imeEnv.inputClass == 1 && imeEnv.inputOptions == 0)
                                || (imeEnv.inputFlags == 4096 && imeEnv.inputOptions == 0)
                                || (imeEnv.inputVariation == 16 && imeEnv.inputOptions == 0)) {
                            if (imeEnv.candidateSelected && imeEnv.getOption(2131230729) == 1) {
                                char[] chars = new char[text.length() + 1];
                                chars[text.length()] = '\0';

                            }
                            // Add one blank space after the text if enabled.
                            if (env.getOption(2131230731) != 0) {
                                ime.commitSequence(" ");
                            } else {
                                ime.commitSequence("");
                            }
                        } else {
                            // Immediately learn the written trace.
                            if (imeEnv.getOption(2131230729) == 1 && imeEnv.candidateSelected
                                    && imeEnv.traceLearnable) {
                                Native.nativeHwLearnTrace(
                                        handwriting.strokeBuffer,
                                        text.charAt(0));
                            }
                            recognition.addText((String) text);
                        }
                    }
                }
            }
        }
    }
}
