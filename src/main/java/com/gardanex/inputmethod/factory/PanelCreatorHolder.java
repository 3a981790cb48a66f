/*
 * Keeps panel creators keyed by integer panel type in a sparse array.
 */
package com.gardanex.inputmethod.factory;

import android.util.SparseArray;

public class PanelCreatorHolder<T> {
	private SparseArray<T> mArrayPanels;

	public PanelCreatorHolder() {
		mArrayPanels = new SparseArray<T>();
	}

	public void addPanelCreator(int panelType, T panelCreator) {
		// A null creator is ignored, so it never replaces a stored one.
		if (panelCreator != null) {
			mArrayPanels.put(panelType, panelCreator);
		}
	}

	public void removePanelCreator(int panelType) {
		mArrayPanels.remove(panelType);
	}

	public void removeAllPanelCreator() {
		mArrayPanels.clear();
	}

	public T getPanelCreatorByType(int panelType) {
		// Negative types, such as the managers' UNDEFINED, give null, and an unknown type also
		// gives null.
		if (panelType < 0) {
			return null;
		} else {
			return mArrayPanels.get(panelType);
		}
	}
}
