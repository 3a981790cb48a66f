/*
 * Singleton factory that builds a candidate panel creator by reflection from its class.
 */
package com.gardanex.inputmethod.factory;

public class CandidatePanelFactory extends AbstractCandidatePanelFactory {
	@Override
	public <T extends ICandidatePanelCreator> T generateCandidateView(
			Class<T> clazz) {
		ICandidatePanelCreator panelCreator = null;
		// The class needs a public no-argument constructor; any failure is printed and null is
		// returned.
		try {
			panelCreator = (ICandidatePanelCreator) Class
					.forName(clazz.getName()).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) panelCreator;
	}
	public static CandidatePanelFactory getInstance(){
		return InstanceHolder.sInstance;
	}
	private static final class InstanceHolder {
		private static final CandidatePanelFactory sInstance = new CandidatePanelFactory();
	}
}
