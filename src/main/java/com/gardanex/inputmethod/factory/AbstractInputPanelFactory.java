/*
 * Base for factories that build an input panel creator from its class.
 */
package com.gardanex.inputmethod.factory;

public abstract class AbstractInputPanelFactory {
	public abstract <T extends IInputPanelCreator> T generateInputPanel(Class<T> clazz) throws Exception;
}
