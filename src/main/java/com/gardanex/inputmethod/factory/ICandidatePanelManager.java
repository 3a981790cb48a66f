/*
 * Shows candidate panels by type; implementers supply each type's creator and an optional size
 * array.
 */
package com.gardanex.inputmethod.factory;

public interface ICandidatePanelManager {
	public void reloadCandidateView();

	public void showSpecificCandidatePanel(int panelType);

	public ICandidatePanelCreator getCandidatePanelByPanelType(int panelType);

	public int[] resizeSpecificView(int panelType);

	public void releasePanel();

	public int getCurrentPanelType();
}
