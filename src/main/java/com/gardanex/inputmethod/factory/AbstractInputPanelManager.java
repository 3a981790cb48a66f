/*
 * Places input panels into the shared input container by keyboard type and remembers the type last
 * shown. Asking again for the shown type, or for a negative one, triggers a full reload. The
 * reload clears the container, shows the panel for the current keyboard type, resets the core
 * workspace and stores the language type.
 */
package com.gardanex.inputmethod.factory;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.R;

public abstract class AbstractInputPanelManager implements IInputPanelManager {
	public static final int UNDEFINED = -1;
	private int mCurrentPanelType = UNDEFINED;
	private IInputPanelCreator mInputPanelCreator;

	@Override
	public void reloadInputPanel() {
		mCurrentPanelType = UNDEFINED;
		int type = CoreEnv.getInstance().getKeyboardInfo().getKeyboardType();
		CoreEnv.getInstance().getInputViewContainer().removeAllViews();
		showSpecificInputPanel(type);
		CoreEnv.getInstance().initCoreWorkspace();
		Log.e("setMode", "reloadInputPanel() returned: " + "此处调用的" + SystemClock.currentThreadTimeMillis());
		CoreEnv.getInstance().updateIntValue(R.string.config_current_language_type,
				CoreEnv.getInstance().getKeyboardInfo().getLanguageType());
	}

	@Override
	public void showSpecificInputPanel(int panelType) {
		if (mCurrentPanelType != panelType && panelType >= 0) {
			mCurrentPanelType = panelType;
			ViewGroup container = CoreEnv.getInstance().getInputViewContainer();
			// With at most two children, the new panel is stacked on top rather than replacing
			// them; removeLastInputPanel takes the top one off again.
			if(container.getChildCount()>2){
				container.removeAllViews();
			}
			mInputPanelCreator = getInputPanelByPanelType(panelType);
			View panel = mInputPanelCreator.createInputPanel();
			detachViewFromParent(panel);
			container.addView(panel);
			int widthAndHeight[] = resizeSpecificView(panelType);
			int panelWidth;
			int panelHeight;
			if (widthAndHeight != null) {
				panelWidth = widthAndHeight[0];
				panelHeight = widthAndHeight[1];
			} else {
				panelWidth = CoreEnv.getInstance().getImeConfig().mInputViewWidth;
				panelHeight = CoreEnv.getInstance().getImeConfig().mInputViewHeight;
			}
			mInputPanelCreator.reLayoutPanel(panelWidth, panelHeight);
		} else {
			// reloadInputPanel resets the type to UNDEFINED first, so its own call back here
			// builds the panel instead of reloading again, provided the keyboard type is
			// non-negative.
			reloadInputPanel();
		}
	}

	@Override
	public void removeLastInputPanel() {
		int count = CoreEnv.getInstance().getInputViewContainer().getChildCount();
		if(count > 1){
			CoreEnv.getInstance().getInputViewContainer().removeViewAt(count - 1);
		}
		// Cleared so the next show builds its panel even if the type matches the one just removed.
		mCurrentPanelType = UNDEFINED;
	}

	@Override
	public void releaseInputPanel() {
		if (mInputPanelCreator != null) {
			mInputPanelCreator.releasePanel();
		}
	}

	private void detachViewFromParent(View view) {
		ViewParent parent = view.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

}
