/*
 * Pages through the recognition word list with two GWordsView children that the ViewFlipper
 * alternates: each page is drawn into the hidden child and then flipped in. Page bounds are kept
 * in pageStarts and pageEnds, indexed by pageNo, so going back reuses the exact range shown
 * before. Flings on either child share one gesture detector and drive the paging methods, and
 * gestureLocked blocks flings when nothing is shown. setLayoutMode assigns words, so it must run
 * before reset or any paging.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.library.Recognition;

import java.util.ArrayList;
import java.util.List;

public class WordsLayout extends ViewFlipper {

	private GWordsView firstPage;
	private GWordsView secondPage;
	/**
	 * Minimum horizontal fling speed for a page turn, in pixels per second as GestureDetector
	 * reports it.
	 */
	private final float flingVelocity = 500;

	private int layoutMode;

	public static class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

		public OnGestureListener(WordsLayout wordsLayout) {
			this.owner = wordsLayout;
		}

		final WordsLayout owner;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (owner.gestureLocked) {
				return false;
			}

			// A fling that is not mainly horizontal skips these checks and counts as a next-page
			// fling; a horizontal velocityX of -800 turns forward, 800 turns back, and 300 is
			// ignored.
			boolean horizontal = Math.abs(velocityX) > Math.abs(velocityY);
			boolean isleft = true;
			boolean isNone = false;
			if (horizontal) {
				if (velocityX < -owner.flingVelocity) {
					isleft = true;
				} else if (velocityX > owner.flingVelocity) {
					isleft = false;
				} else {
					isNone = true;
				}
			}

			if (!isNone) {
				owner.imeEnv.setFlinging(true);
				if (isleft)
				{
					// pageWordsCount holds the end index of the shown page, so reaching the word
					// count means the last page is showing.
					if (owner.pageWordsCount >= owner.words.size())
						return true;

					owner.showNextPage();
				} else
				{
					if (owner.pageNo == 0)
						return true;
					owner.showPreviousPage();
				}
				return true;
			}
			return false;
		}

	}

	private Animation inAnimations[];
	private Animation outAnimations[];
	List words;

	public int pageWordsCount;
	public int pageNo;
	/**
	 * Parallel lists of Integer bounds, where entry n holds the start and end of page n.
	 */
	public List pageStarts;
	public List pageEnds;
	boolean gestureLocked;
	IMEEnv imeEnv;
	private Recognition recognition;

	private void setFlipAnimations(boolean isnext) {
		// Index 0 is the animation for the incoming view and index 1 the one for the outgoing
		// view.
		Animation anims[] = isnext ? inAnimations : outAnimations;
		setInAnimation(anims[0]);
		setOutAnimation(anims[1]);
	}

	public WordsLayout(Context context) {
		super(context);

		GestureDetector gestureDetector = new GestureDetector(context,
				new OnGestureListener(this));
		firstPage = new GWordsView(context);
		firstPage.setGestureDetector(gestureDetector);
		secondPage = new GWordsView(context);
		secondPage.setGestureDetector(gestureDetector);
		addView(firstPage, 0);
		addView(secondPage, 1);
		inAnimations = new Animation[2];
		inAnimations[0] = AnimationUtils.loadAnimation(getContext(),
				2130968580);
		inAnimations[1] = AnimationUtils.loadAnimation(getContext(),
				2130968577);
		outAnimations = new Animation[2];
		outAnimations[0] = AnimationUtils.loadAnimation(getContext(),
				2130968576);
		outAnimations[1] = AnimationUtils.loadAnimation(getContext(),
				2130968581);
		pageStarts = new ArrayList();
		pageEnds = new ArrayList();
		imeEnv = IMEEnv.getInstance();
		recognition = Recognition.getInstance();
	}

	public final void reset() {
		// Starting both at -1 lets showNextPage pass its size check even for an empty list and
		// step pageNo to 0, which takes the first-page branch.
		pageNo = -1;
		pageWordsCount = -1;
		words.clear();
		showNextPage();
		invalidate();
		gestureLocked = words.size() == 0;
	}

	public final void setLayoutMode(int mode) {
		firstPage.setMode(mode);
		secondPage.setMode(mode);
		words = recognition.getWords();
		layoutMode = mode;
	}

	public final void setViewSize(int width, int height) {
		firstPage.setSize(width, height);
		secondPage.setSize(width, height);

		// Bounds recorded at the old size are discarded.
		pageStarts.clear();
		pageEnds.clear();

		if (getVisibility() == View.VISIBLE) {
			clearPages();
		}
	}

	private OnTextChanged textChangedListener;

	static public interface OnTextChanged {
		void onPrevEnabledChanged(boolean enabled);

		void onNextEnabledChanged(boolean enabled);
	}

	public final void setOnTextChanged(OnTextChanged listener) {
		textChangedListener = listener;
	}

	public final void clearPages() {
		firstPage.hideViews();
		secondPage.hideViews();
		gestureLocked = true;
		pageWordsCount = -1;
		if (textChangedListener != null) {
			textChangedListener.onPrevEnabledChanged(false);
			textChangedListener.onNextEnabledChanged(false);
		}
		invalidate();
	}

	public final void showNextPage() {
		if (pageWordsCount < words.size()) {
			pageNo++;
			String pageLog = "**************************pageForward:mPageNo= "
					+ pageNo;
			if (pageNo == 0) {
				pageStarts.clear();
				pageEnds.clear();
				// The first page starts at 0 with an end of -1, the value passed whenever a page's
				// end is not yet recorded; the returned value becomes that page's end.
				pageWordsCount = ((GWordsView) getCurrentView())
						.showContent(0, -1);
				String countLog = "**************************pageForward1:mPageWordsCnt= "
						+ pageWordsCount;
				// When nothing is shown the pages are cleared, and outside layout mode 1 the
				// candidates are refreshed with a null argument.
				if (pageWordsCount == 0) {
					clearPages();
					if (layoutMode != 1) {
						imeEnv.getService().setCandidates(recognition.getCandidates((CharSequence) null));
					}
					return;
				}
				// 先判断有没字，有的话显示
				imeEnv.getService().setCandidatesViewShown(true);

				pageStarts.add(0);
				pageEnds.add(pageWordsCount);
			} else {
				String childLog = "**************************pageForward1:getDisplayedChild()= "
						+ getDisplayedChild();
				// A page seen before is replayed from its stored bounds into the hidden child, so
				// displayed child 0 gives child 1 and child 1 gives child 0.
				if (pageNo < pageStarts.size()) {
					pageWordsCount = ((GWordsView) getChildAt((getDisplayedChild() + 1) % 2))
							.showContent((Integer) pageStarts.get(pageNo),
									(Integer) pageEnds.get(pageNo));
					String countLog = "**************************pageForward2:mPageWordsCnt= "
							+ pageWordsCount;
				} else {
					pageWordsCount = ((GWordsView) getChildAt((getDisplayedChild() + 1) % 2))
							.showContent((Integer) pageEnds.get(pageNo - 1),
									-1);
					String countLog = "**************************pageForward3:mPageWordsCnt= "
							+ pageWordsCount;
					// A new page starts where the previous one ended: if page 0 ended at 12, page
					// 1 starts at 12 and its returned end is appended.
					pageStarts.add((Integer) pageEnds.get(pageNo - 1));
					pageEnds.add(pageWordsCount);
				}
				setFlipAnimations(true);
				showNext();
			}
			gestureLocked = false;

			if (textChangedListener != null) {
				// Next stays enabled while this page ends before the last word, for example end 12
				// with 20 words; previous is enabled only after page 0.
				textChangedListener
						.onNextEnabledChanged((Integer) pageEnds.get(pageNo) < words
								.size());
				textChangedListener.onPrevEnabledChanged(pageNo <= 0 ? false
						: true);
			}
		}
	}

	public final void showPreviousPage() {
		String pageLog = "**************************pageBackward:mPageNo= "
				+ pageNo;
		pageNo--;
		// On the first page already, pageNo is restored to 0 and nothing changes.
		if (pageNo < 0) {
			pageNo = 0;
			return;
		} else if (pageNo == 0) {
			textChangedListener.onPrevEnabledChanged(false);
		}
		String childLog = "**************************pageBackward:getDisplayedChild()= "
				+ getDisplayedChild();
		// The earlier page is drawn into the hidden child and brought in with showNext, since with
		// two children that call flips either way; setFlipAnimations(false) picks the other
		// animation pair for this move.
		pageWordsCount = ((GWordsView) getChildAt((getDisplayedChild() + 1) % 2))
				.showContent((Integer) pageStarts.get(pageNo),
						(Integer) pageEnds.get(pageNo));
		String countLog = "**************************pageBackward:mPageWordsCnt= "
				+ pageWordsCount;
		setFlipAnimations(false);
		showNext();
		textChangedListener.onNextEnabledChanged((Integer) pageEnds
				.get(pageNo) < words.size());
		gestureLocked = false;
	}
}
