/*
 * Shows one candidate panel at a time in the shared candidate container, rebuilding it only when
 * the requested type changes. Subclasses map types to creators and may supply a size.
 */
package com.gardanex.inputmethod.factory;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.gardanex.inputmethod.core.CoreEnv;

public abstract class AbstractCandidatePanelManager implements
		ICandidatePanelManager {
	public static final int CANDIDATE_STATE_DEFAULT = 0;
	public static final int UNDEFINED = -1;
	private int mCurrentPanelType = UNDEFINED;
	private ICandidatePanelCreator mPanelCreator;

	@Override
	public void reloadCandidateView() {
		// Resetting to UNDEFINED makes the next show rebuild, even when the default panel was
		// already showing.
		mCurrentPanelType = UNDEFINED;
		showSpecificCandidatePanel(CANDIDATE_STATE_DEFAULT);
	}

	@Override
	public void showSpecificCandidatePanel(int panelType) {
		if (mCurrentPanelType != panelType && panelType >= 0) {
			mCurrentPanelType = panelType;
			ViewGroup container = CoreEnv.getInstance()
					.getCandidateViewContainer();
			mPanelCreator = getCandidatePanelByPanelType(panelType);
			View panel = mPanelCreator.createCandidateView();
			// A view that has a parent cannot be added to another ViewGroup, so a reused panel is
			// first taken off its old one.
			detachViewFromParent(panel);
			container.removeAllViews();
			container.addView(panel);
			int widthAndHeight[] = resizeSpecificView(panelType);
			int panelWidth;
			int panelHeight;
			// A null size from the subclass means the configured candidate width and height are
			// used.
			if (widthAndHeight != null) {
				panelWidth = widthAndHeight[0];
				panelHeight = widthAndHeight[1];
			} else {
				panelWidth = CoreEnv.getInstance().getImeConfig().mCandidateWidth;
				panelHeight = CoreEnv.getInstance().getImeConfig().mCandidateHeight;
			}
			mPanelCreator.reLayoutView(panelWidth, panelHeight);
		}
	}

	@Override
	public int getCurrentPanelType() {
		return mCurrentPanelType;
	}

	@Override
	public void releasePanel() {
		if (mPanelCreator != null) {
			mPanelCreator.releaseView();
		}
	}

	private void detachViewFromParent(View view) {
		ViewParent parent = view.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

}
