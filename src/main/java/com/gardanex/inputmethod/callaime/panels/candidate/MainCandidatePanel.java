/*
 * Provides the default candidate bar: six image buttons inflated once in the constructor and
 * returned unchanged by every createCandidateView call, each routed by view id to one click
 * handler. Four buttons open a specific input panel through the input panel manager, one switches
 * to the Chinese handwriting keyboard and reloads the input panel, and one sends the hide key
 * through ImeProxy. Refresh and release do nothing, because the bar holds no changing data.
 */
package com.gardanex.inputmethod.callaime.panels.candidate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.panels.InputPanelManager;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.core.KeyboardInfo;
import com.gardanex.inputmethod.factory.ICandidatePanelCreator;

public class MainCandidatePanel implements ICandidatePanelCreator, View.OnClickListener {
	private ImageButton ib_gardanex;
	private ImageButton ib_switch;
	private ImageButton ib_handwriting;
	private ImageButton ib_editor;
	private ImageButton ib_emoji;
	private ImageButton ib_hide;
	private View parentView;

	public MainCandidatePanel() {
		parentView = BaseApplication.getInflater().inflate(R.layout.layout_candidate_main, null);
		int bgColor = CoreEnv.getInstance().getImeThemes().mBgColorCandidatePanel;
		// The container takes the theme's candidate-panel background colour, which is read once at
		// construction.
		parentView.findViewById(R.id.ll_content_container).setBackgroundColor(bgColor);
		initViews();
	}

	private void initViews() {
		ib_gardanex = (ImageButton) parentView.findViewById(R.id.ib_gardanex);
		ib_switch = (ImageButton) parentView.findViewById(R.id.ib_switch);
		ib_handwriting = (ImageButton) parentView.findViewById(R.id.ib_handwriting);
		ib_editor = (ImageButton) parentView.findViewById(R.id.ib_editor);
		ib_emoji = (ImageButton) parentView.findViewById(R.id.ib_emoji);
		ib_hide = (ImageButton) parentView.findViewById(R.id.ib_hide);
		// All six buttons share this instance as their listener, and onClick tells them apart by
		// id.
		ib_gardanex.setOnClickListener(this);
		ib_switch.setOnClickListener(this);
		ib_handwriting.setOnClickListener(this);
		ib_editor.setOnClickListener(this);
		ib_emoji.setOnClickListener(this);
		ib_hide.setOnClickListener(this);
	}

	@Override
	public void refreshView() {

	}

	@Override
	public View createCandidateView() {
		return parentView;
	}

	@Override
	public void reLayoutView(int width, int height) {
		// Null until the view is attached to a parent, and sizing then waits for a later call; the
		// arguments are ignored in favour of the configured candidate size.
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		if (lp != null) {
			lp.width = CoreEnv.getInstance().getImeConfig().mCandidateWidth;
			lp.height = CoreEnv.getInstance().getImeConfig().mCandidateHeight;
			parentView.setLayoutParams(lp);
		}
	}

	@Override
	public void releaseView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_gardanex:
				// The toolbox, switcher, editor and emoji buttons use the type constants that
				// InputPanelManager maps to their panel classes.
				CoreEnv.getInstance().getInputPanelManager().showSpecificInputPanel(InputPanelManager.PANEL_INPUT_TOOLBOX);
				break;
			case R.id.ib_switch:
				CoreEnv.getInstance().getInputPanelManager().showSpecificInputPanel(InputPanelManager.PANEL_INPUT_SWITCHER);
				break;
			case R.id.ib_handwriting:
				// Switch to Chinese half-screen handwriting keyboard
				CoreEnv.getInstance().getKeyboardInfo().setLanguageType(KeyboardInfo.LANGUAGE_CN);
				// The reload comes last so it sees both the language and the keyboard change.
				CoreEnv.getInstance().getKeyboardInfo().updateLanguageToKeyboardType(KeyboardInfo.LANGUAGE_CN, KeyboardInfo.KEYBOARD_TYPE_CN_HW);
				CoreEnv.getInstance().getInputPanelManager().reloadInputPanel();
				break;
			case R.id.ib_editor:
				CoreEnv.getInstance().getInputPanelManager().showSpecificInputPanel(InputPanelManager.PANEL_INPUT_EDITOR);
				break;
			case R.id.ib_emoji:
				CoreEnv.getInstance().getInputPanelManager().showSpecificInputPanel(InputPanelManager.PANEL_INPUT_EMOJI);
				break;
			case R.id.ib_hide:
				// Hiding goes through the key-action path as a function key rather than closing
				// any view directly.
				ImeProxy.getInstance().commitKeyAction(KeyCode.KEY_FUNC_HIDE);
				break;
			default:
				break;
		}
	}
}
