/*
 * Shows a short-lived bubble (a PopupWindow around a TextView) above a touch point on an anchor
 * view, sized for either an icon or text. It hides 200 ms after the latest show. showPreview
 * records the anchor that show needs, and show skips calls whose icon, text and position all match
 * the last request. hide and dismiss cancel the pending timeout and clear the cached content, so
 * the same text can be shown again.
 */
package com.gardanex.inputmethod.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class KeyPopup {
	/**
	 * Empty state set, used to put the bubble's background back into its default drawable state.
	 */
	private static final int[] emptyState = {};

	private PopupWindow popupWindow = null;
	private TextView textView = null;
	private Context context = null;
	private Paint paint;
	/**
	 * Bound to the looper of the thread that constructs the popup; any message it receives hides
	 * the popup.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hide();
		}
	};
	/**
	 * Last requested icon, text and position, which show compares against to skip repeats.
	 */
	private PopupData data;
	private View anchor;

	public KeyPopup(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120));
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(context.getResources().getDrawable(
				2130838110));
		textView.getBackground().setAlpha(240);
		paint = new Paint();
		popupWindow.setContentView(textView);
		popupWindow.setBackgroundDrawable(null);
		data = new PopupData();
	}

	private static class PopupData {
		public Drawable icon;
		public String text;
		public int x;
		public int y;
	}

	public final void hide() {
		handler.removeMessages(0);
		data.icon = null;
		data.text = null;
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

	}

	public final void showPreview(View anchor, String text, int x, int y) {
		this.anchor = anchor;
		show(null, text, x, y);
	}

	public final void dismiss() {
		hide();
	}

	public final void show(Drawable icon, String text,
			int x, int y) {
		int contentWidth;
		int contentHeight;
		float textSize;
		int k;
		int m;
		int n;
		if (this.context == null)
			return;
		// The cache is updated before the anchor is checked, so a call with no visible anchor
		// still blocks an identical later call.
		if (((this.data.icon == null) ? (icon != null)
				: !this.data.icon.equals(icon))
				|| (this.data.x != x) || (this.data.y != y)
				|| ((this.data.text == null) ? (text != null)
						: !this.data.text.equals(text))) {
			this.data.icon = icon;
			this.data.text = text;
			this.data.x = x;
			this.data.y = y;
			View view = anchor;
			if ((view != null) && (view.isShown())) {
				if (icon != null) {
					// Icon mode uses a fixed 106x102 content area, with a 46x42 icon below empty
					// text and 60 px of bottom padding.
					contentWidth = 106;
					contentHeight = 102;
					icon.setBounds(0, 0, 46, 42);
					this.textView.setCompoundDrawables(null, null,
							null, icon);
					this.textView.setText(null);
					this.textView.setPadding(10, 0, 10, 60);
				} else if (text != null) {
					this.textView.setCompoundDrawables(null, null,
							null, null);
					// A single character gets 45 sp and longer text 30 sp; getTextSize then
					// returns that size in pixels for measuring.
					if (text.length() != 1) {
						textSize = 30.0F;
						this.textView.setPadding(10, 10, 10, 10);
						this.textView.setTextSize(textSize);
					} else {
						textSize = 45.0F;
						this.textView.setPadding(10, 10, 10, 10);
						this.textView.setTextSize(textSize);
					}
					textSize = this.textView.getTextSize();
					this.paint.setTextSize(textSize);
					this.textView.setText(text);
					k = (int) this.paint.measureText(text);
					contentWidth = k + 60;
					if (contentWidth > view.getWidth())
						contentWidth = view.getWidth();
					// Extra lines are estimated from the anchor width less 60. For example, 900 px
					// of text on a 480 px anchor gives 900/420 = 2, so the height is three lines
					// of text plus 60.
					m = k / (-60 + view.getWidth());
					n = (int) (textSize * (m + 1) + 60.0F);
					contentHeight = n;
				} else {
					return;
				}
				this.textView.getBackground().setState(
						KeyPopup.emptyState);
				this.textView
						.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
								View.MeasureSpec
										.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Each side gets at least 120 plus the padding. For an icon, the height 120 + 0 +
				// 60 = 180 drops by 40 to 140, and the width is 120 + 20 = 140.
				int width = Math.max(contentWidth, 120) + this.textView.getPaddingLeft()
						+ this.textView.getPaddingRight();
				ViewGroup.LayoutParams layoutParams = this.textView.getLayoutParams();
				if (layoutParams != null)
					layoutParams.width = width;
				int height = Math.max(120, contentHeight) + this.textView.getPaddingBottom()
						+ this.textView.getPaddingTop();
				if (icon != null)
					height += 20 - 60;
				this.popupWindow.setWidth(width);
				this.popupWindow.setHeight(height);
				// Centres the bubble on x and clamps it inside the anchor: x = 20 with width 140
				// gives -50, which is clamped to 0. When the bubble is wider than the anchor, the
				// second clamp wins and the left edge goes negative.
				n = width >> 1;
				k = x - n;
				if (k < 0)
					k = 0;
				if (k > view.getWidth() - width)
					k = view.getWidth() - width;
				n = context.getResources().getDisplayMetrics().widthPixels;
				m = context.getResources().getDisplayMetrics().heightPixels;
				// Places the bubble's top 120 px above y.
				m = y - 120;
				if (this.popupWindow.isShowing())
					this.popupWindow.update(k, m, width, height, true);
				else
					this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, k, m);
				// hide the popup again shortly after it was shown (the latest show counts)
				this.handler.removeMessages(0);
				this.handler.sendMessageDelayed(this.handler.obtainMessage(0), 200L);
			}
		}
	}
}
