/*
 * Singleton factory that builds an input panel creator by reflection from its class; the private
 * constructor keeps it to one instance.
 */
package com.gardanex.inputmethod.factory;

public class InputPanelFactory extends AbstractInputPanelFactory {

	@Override
	public <T extends IInputPanelCreator> T generateInputPanel(Class<T> clazz) {
		IInputPanelCreator panelCreator = null;
		try {
			// The class needs a public no-argument constructor; any failure is printed and null
			// comes back.
			panelCreator = (IInputPanelCreator) Class.forName(clazz.getName())
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) panelCreator;
	}

	private InputPanelFactory() {
	}

	public final static InputPanelFactory getInstance() {
		return InstanceHolder.sInstance;
	}

	private static final class InstanceHolder {
		public static final InputPanelFactory sInstance = new InputPanelFactory();
	}
}
