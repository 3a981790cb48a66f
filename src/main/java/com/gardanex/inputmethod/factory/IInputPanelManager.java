/*
 * Shows, reloads and removes input panels by type; implementers map types to creators and sizes.
 */
package com.gardanex.inputmethod.factory;

public interface IInputPanelManager {
	public void reloadInputPanel();

	public void showSpecificInputPanel(int panelType);

	public IInputPanelCreator getInputPanelByPanelType(int panelType);

	public int[] resizeSpecificView(int panelType);

	public void releaseInputPanel();

	public void removeLastInputPanel();
}
