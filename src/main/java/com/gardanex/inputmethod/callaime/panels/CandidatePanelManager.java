/*
 * Hands out candidate-bar panels by type, building each one on first request through
 * CandidatePanelFactory and caching it in the panel holder taken from CoreEnv, so later requests
 * reuse it. The content type maps to ContentsCandidatePanel, and every other type maps to
 * MainCandidatePanel. Whenever the returned panel is not a contents panel, the cached contents
 * panel, if there is one, has its composing text cleared on the UI thread. The single instance is
 * built lazily through a holder class.
 */
package com.gardanex.inputmethod.callaime.panels;

import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.panels.candidate.ContentsCandidatePanel;
import com.gardanex.inputmethod.callaime.panels.candidate.MainCandidatePanel;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.factory.AbstractCandidatePanelManager;
import com.gardanex.inputmethod.factory.CandidatePanelFactory;
import com.gardanex.inputmethod.factory.ICandidatePanelCreator;
import com.gardanex.inputmethod.factory.PanelCreatorHolder;

public class CandidatePanelManager extends AbstractCandidatePanelManager {

	public static final int CANDIDATE_STATE_TOOLBAR = 0x1;
	public static final int CANDIDATE_STATE_CONTENT = 0x2;
	/**
	 * Fetched once in the constructor from CoreEnv; every cache lookup and cache write in this
	 * class goes through it.
	 */
	private PanelCreatorHolder<ICandidatePanelCreator> candidatePanelHolder;

	private CandidatePanelManager() {
		candidatePanelHolder = CoreEnv.getInstance().getCandidatePanelHolder();
	}

	@Override
	public ICandidatePanelCreator getCandidatePanelByPanelType(int panelType) {
		ICandidatePanelCreator candidatePanel = candidatePanelHolder.getPanelCreatorByType(panelType);
		if (candidatePanel == null) {
			Class clazz = null;
			// Default, toolbar and any unrecognised type all fall back to MainCandidatePanel, and
			// each is cached under its own type key.
			switch (panelType) {
				case CANDIDATE_STATE_DEFAULT:
					clazz = MainCandidatePanel.class;
					break;
				case CANDIDATE_STATE_TOOLBAR:
					clazz = MainCandidatePanel.class;
					break;
				case CANDIDATE_STATE_CONTENT:
					clazz = ContentsCandidatePanel.class;
					break;
				default:
					clazz = MainCandidatePanel.class;
					break;
			}

			if (clazz != null) {
				candidatePanel = CandidatePanelFactory.getInstance().generateCandidateView(clazz);
			}

			if (candidatePanel != null) {
				candidatePanelHolder.addPanelCreator(panelType, candidatePanel);
			}
		}

		// Any panel other than the contents panel clears the contents panel's composing text
		if (!(candidatePanel instanceof ContentsCandidatePanel)) {

			// Only read from the cache and never created here, so nothing is cleared until the
			// contents panel has been requested at least once.
			final ContentsCandidatePanel contentsPanel = (ContentsCandidatePanel) candidatePanelHolder
					.getPanelCreatorByType(CANDIDATE_STATE_CONTENT);

			if (contentsPanel != null) {
				// Posted rather than called directly, so the TextView change runs through the UI
				// thread's handler.
				BaseApplication.getUiThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						contentsPanel.dismissComposingView();
					}
				});
			}
		}

		return candidatePanel;
	}

	@Override
	public int[] resizeSpecificView(int panelType) {
		switch (panelType) {
			default:
				return null;
		}
	}

	public static final CandidatePanelManager getInstance() {
		return InstanceHolder.sInstance;
	}

	public static final class InstanceHolder {
		private static final CandidatePanelManager sInstance = new CandidatePanelManager();
	}
}
