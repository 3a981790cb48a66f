/*
 * Singleton front for the native pen calls: construction checks once whether the native library
 * resource exists, and when it is missing every call does nothing and initialize returns false.
 */
package com.gardanex.inputmethod.library;

public class ColorPen {
	private static ColorPen sColorPen = null;
	private boolean libnativecrfMissing;

	private ColorPen() {
		this.libnativecrfMissing = !(Native
				.isLibraryExist(R.raw.libnativecrf));
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static ColorPen getInstance() {
		if (sColorPen == null) {
			sColorPen = new ColorPen();
		}

		return sColorPen;
	}

	public final boolean initialize(int[] colorPenTrainingData) {
		if (!this.libnativecrfMissing) {
			return Native.nativePenInitialize(200, 200, colorPenTrainingData);
		}
		
		return false;
	}

	public final void setParams() {
		if (!this.libnativecrfMissing) {
			Native.nativePenSetParam(3, 1, 6, 2, 30);
		}
	}

	public final void drawLine(int lastPoint, int op, int[] x, int[] y) {
		if (!this.libnativecrfMissing) {
			Native.nativePenDrawLine(lastPoint, op, x, y);
		}
	}

}
