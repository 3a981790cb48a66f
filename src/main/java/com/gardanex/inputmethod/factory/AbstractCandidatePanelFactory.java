/*
 * Base for factories that build a candidate panel creator from its class.
 */
package com.gardanex.inputmethod.factory;

public abstract class AbstractCandidatePanelFactory {
	public abstract <T extends ICandidatePanelCreator> T generateCandidateView(
			Class<T> clazz) throws Exception;
}
