/*
 * Lays out a horizontal row of a left page button, a WordsLayout of candidate words and a right
 * page button, sized from the keyboard width and candidate height in IMEEnv. The buttons page the
 * WordsLayout. It reports back through OnTextChanged whether previous and next pages exist, and
 * the buttons are enabled to match. requestRefresh adds or removes the buttons according to
 * Recognition, resizes the row, resets the words and marks the panel dirty; flushRefresh then
 * clears the pages once. onMeasure forces the cached size once updateLayout has set it.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.library.Recognition;

/**
 * Candidate words panel with page buttons on both sides.
 */
public class LinearWordsPanel extends EventSharedLinearLayout implements
        WordsLayout.OnTextChanged {
    WordsLayout wordsLayout;
    /**
     * Set by requestRefresh and consumed by flushRefresh, so clearPages runs once per refresh
     * request.
     */
    private boolean dirty;
    private GButton leftButton;
    private GButton rightButton;
    /**
     * Last size taken from IMEEnv. It stays zero until updateLayout runs, and onMeasure forces it
     * only when both values are positive.
     */
    private int cachedWidth;
    private int cachedHeight;
    private IMEEnv env;
    private Resources resources;

    @Override
    public void onNextEnabledChanged(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    @Override
    public void onPrevEnabledChanged(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public LinearWordsPanel(Context context) {
        super(context);

        setBackgroundResource(2130837520);
        leftButton = new GButton(context);
        leftButton.setBackgroundResource(2130837519);
        leftButton.setId(1);
        LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(leftButton, leftButtonParams);
        leftButton.setOnClicked(new GButton.OnClicked() {
            @Override
            public final void onClicked() {
                wordsLayout.showPreviousPage();
            }
        });
        wordsLayout = new WordsLayout(context);
        wordsLayout.setOnTextChanged(this);
        LinearLayout.LayoutParams wordsParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(wordsLayout, wordsParams);
        rightButton = new GButton(context);
        rightButton.setBackgroundResource(2130837521);
        LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rightButton, rightButtonParams);
        rightButton.setOnClicked(new GButton.OnClicked() {
            @Override
            public final void onClicked() {
                wordsLayout.showNextPage();
            }
        });
        this.env = IMEEnv.getInstance();
        this.resources = context.getResources();
    }

    public final void updateLayout() {
        IMEEnv imeEnv = IMEEnv.getInstance();
        Recognition recognition = Recognition.getInstance();
        int width = imeEnv.getKeyboardWidth();
        int height = imeEnv.getCandidatesHeight();
        // Child sizes are recomputed only when the IMEEnv size differs from the cached one.
        if ((this.cachedWidth != width) || (this.cachedHeight != height)) {
            this.cachedWidth = width;
            this.cachedHeight = height;
            int paddingHeight = height - this.getPaddingTop()
                    - this.getPaddingBottom();
            int paddingWidth = width - this.getPaddingLeft()
                    - this.getPaddingRight();
            // Each button is the arrow width capped at the inner height, or 0 when page buttons
            // are hidden. The words area gets what remains: an inner width of 720 with 60 px
            // buttons leaves 600.
            int leftWidth = Math.min(imeEnv.getArrowWidth(), paddingHeight);
            if (recognition.isPageButtonsHidden())
                leftWidth = 0;
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) this.leftButton
                    .getLayoutParams();
            leftParams.width = leftWidth;
            leftParams.height = paddingHeight;
            LinearLayout.LayoutParams wordsParams = (LinearLayout.LayoutParams) this.wordsLayout
                    .getLayoutParams();
            wordsParams.width = (paddingWidth - (leftWidth << 1));
            wordsParams.height = paddingHeight;
            this.wordsLayout.setViewSize(wordsParams.width,
                    paddingHeight);
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) this.rightButton
                    .getLayoutParams();
            rightParams.width = leftWidth;
            rightParams.height = paddingHeight;
            requestLayout();
        }
    }

    public final void showPage(int mode) {
        this.wordsLayout.setLayoutMode(mode);
    }

    /**
     * Clears the word pages only if a refresh was requested since the last flush.
     */
    public final void flushRefresh() {
        if (this.dirty) {
            this.dirty = false;
            this.wordsLayout.clearPages();
        }
    }

    /**
     * Assumes the current page is a GWordsView. It returns false for an index beyond that page's
     * children and for a child that is not VISIBLE.
     */
    public final boolean isChildVisible(int index) {
        View currentPage = this.wordsLayout.getCurrentView();
        View child = ((GWordsView) currentPage).getChildAt(index);
        if ((child != null)
                && (child.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }

    public final void requestRefresh() {
        Recognition recognition = Recognition.getInstance();
        if (recognition.isPageButtonsHidden()) {
            this.removeView(this.leftButton);
            this.removeView(this.rightButton);
        } else if (this.getChildCount() == 1) {
            this.removeAllViews();
            this.addView(this.leftButton);
            this.addView(this.wordsLayout);
            this.addView(this.rightButton);
        }
        // Layout and reset follow the change to the child set; dirty defers clearing the pages to
        // flushRefresh.
        this.updateLayout();
        this.wordsLayout.reset();
        this.dirty = true;
    }

    /**
     * Records whether the chosen word is past the first one. If the chosen child is a GScrollText,
     * it then starts scrolling.
     */
    public final void onWordSelected(int index) {
        if (index > 0) {
            this.env.beyondFirstWord = true;
        } else {
            this.env.beyondFirstWord = false;
        }
        View currentPage = this.wordsLayout.getCurrentView();
        View child = ((GWordsView) currentPage).getChildAt(index);
        if ((child != null) && (child instanceof GScrollText)) {
            ((GScrollText) child).startScrolling();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until updateLayout caches a positive size, the normal LinearLayout measurement stands.
        if ((this.cachedWidth > 0) && (this.cachedHeight > 0))
            setMeasuredDimension(this.cachedWidth, this.cachedHeight);
    }

    /**
     * True when the first child of the current page is missing or not VISIBLE.
     */
    public final boolean isFirstWordHidden() {
        return !isChildVisible(0);
    }

}
