/*
 * Maps input panel types to panel classes, creating a panel through InputPanelFactory the first
 * time a type is asked for and storing it in CoreEnv's input panel holder, which each later call
 * reads first. Keyboard types from KeyboardInfo select the typing keyboards, while the local
 * constants 16 to 21 select the editor, switcher, toolbox, emoji, phrase and more-results panels.
 * A type with no mapping and no cached entry yields null. The one instance is created on the first
 * getInstance call through a private holder class.
 */
package com.gardanex.inputmethod.callaime.panels;

import com.gardanex.inputmethod.callaime.panels.input.EditorInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.EmojiIconInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.HandwritingHalfInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.MoreResultInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.NineKeyCNInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.NumericInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.PhraseInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.PunctuationInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.QwertyCNInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.QwertyENInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.SwitcherInputPanel;
import com.gardanex.inputmethod.callaime.panels.input.ToolBoxInputPanel;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.KeyboardInfo;
import com.gardanex.inputmethod.factory.AbstractInputPanelManager;
import com.gardanex.inputmethod.factory.IInputPanelCreator;
import com.gardanex.inputmethod.factory.InputPanelFactory;

public class InputPanelManager extends AbstractInputPanelManager {
	/**
	 * These values must differ from every KeyboardInfo keyboard type used as a case label below,
	 * because duplicate case labels stop the switch from compiling.
	 */
	public static final int PANEL_INPUT_SWITCHER = 17;
	public static final int PANEL_INPUT_TOOLBOX = 18;
	public static final int PANEL_INPUT_EDITOR = 16;
	public static final int PANEL_INPUT_EMOJI = 19;
	public static final int PANEL_INPUT_PHRASE = 20;
	public static final int PANEL_INPUT_RESULT_MORE = 21;
	private CoreEnv mCoreEnv;

	private InputPanelManager() {
		mCoreEnv = CoreEnv.getInstance();
	}

	/**
	 * 根据面板类型，创建不同的IInputPanelCreator，并通过工厂的方式进行管理
	 */
	@Override
	public IInputPanelCreator getInputPanelByPanelType(int panelType) {
		// A cache hit skips the switch entirely, so changing a class mapping below only affects
		// types that have not been cached yet.
		IInputPanelCreator inputPanel = mCoreEnv.getInputPanelHolder()
				.getPanelCreatorByType(panelType);
		if (inputPanel == null) {
			Class clazz = null;
			switch (panelType) {
				case KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY:
					clazz = QwertyENInputPanel.class;
					break;
				case KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY:
					clazz = QwertyCNInputPanel.class;
					break;
				case KeyboardInfo.KEYBOARD_TYPE_CN_NINE:
					clazz = NineKeyCNInputPanel.class;
					break;
				case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
					clazz = HandwritingHalfInputPanel.class;
					break;
				case KeyboardInfo.KEYBOARD_TYPE_NUMERIC:
					clazz = NumericInputPanel.class;
					break;
				case KeyboardInfo.KEYBOARD_TYPE_SYMBOL:
					clazz = PunctuationInputPanel.class;
					break;
				case PANEL_INPUT_SWITCHER:
					clazz = SwitcherInputPanel.class;
					break;
				case PANEL_INPUT_TOOLBOX:
					clazz = ToolBoxInputPanel.class;
					break;
				case PANEL_INPUT_EMOJI:
					clazz = EmojiIconInputPanel.class;
					break;
				case PANEL_INPUT_EDITOR:
					clazz = EditorInputPanel.class;
					break;
                case PANEL_INPUT_PHRASE:
                    clazz = PhraseInputPanel.class;
                    break;
                case PANEL_INPUT_RESULT_MORE:
                    clazz = MoreResultInputPanel.class;
                    break;
				// An unknown type leaves clazz null, so the factory is not called and null is
				// returned unless the type was already cached.
				default:
					break;
			}

			if (clazz != null)
				inputPanel = InputPanelFactory.getInstance().generateInputPanel(clazz);
		}

		// Runs for cache hits as well, storing the same creator again under its type.
		if (inputPanel != null) {
			mCoreEnv.getInputPanelHolder().addPanelCreator(panelType, inputPanel);
		}
		return inputPanel;
	}

	@Override
	public int[] resizeSpecificView(int panelType) {
		// No panel type gets a size here, so callers always receive null.
		switch (panelType) {
			default:
				return null;
		}
	}

	@Override
	public void releaseInputPanel() {
		// Only delegates to the parent's release.
		super.releaseInputPanel();
	}

	public static InputPanelManager getInstance() {
		return InstanceHolder.sInstance;
	}

	private static final class InstanceHolder {
		private static final InputPanelManager sInstance = new InputPanelManager();
	}
}
