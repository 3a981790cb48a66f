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

/**
 * Transient preview bubble shown above a pressed key; it hides itself 200 ms after the latest
 * show.
 */
public class KeyPopup {
	/**
	 * Applied to the background so it draws without any pressed or focused state.
	 */
	private static final int[] emptyState = {};

	private PopupWindow popupWindow = null;
	private TextView textView = null;
	private Context context = null;
	private Paint paint;
	/**
	 * Every message hides the popup; only message 0 is ever sent, and hide() removes pending ones.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			hide();
		}
	};
	private PopupData data;
	private View anchor;

	public KeyPopup(Context paramContext) {
		context = paramContext;
		popupWindow = new PopupWindow(paramContext);
		textView = new TextView(paramContext);
		textView.setLayoutParams(new ViewGroup.LayoutParams(-2, 120));
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(paramContext.getResources().getDrawable(
				2130838110));
		// Alpha 240 of 255 keeps the bubble slightly see-through.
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
		// Drop any pending auto-hide so a hide scheduled earlier cannot fire after a later show.
		handler.removeMessages(0);
		// Clearing the cached data makes the next show() with the same arguments repaint instead
		// of being skipped.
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

	public final void show(Drawable paramDrawable, String paramCharSequence,
			int paramInt1, int paramInt2) {
		int i;
		int j;
		float f;
		int k;
		int m;
		int n;
		if (this.context == null)
			return;
		// Only act when icon, text or position differ from the last call; an identical repeat
		// neither repaints nor restarts the hide timer.
		if (((this.data.icon == null) ? (paramDrawable != null)
				: !this.data.icon.equals(paramDrawable))
				|| (this.data.x != paramInt1) || (this.data.y != paramInt2)
				|| ((this.data.text == null) ? (paramCharSequence != null)
						: !this.data.text.equals(paramCharSequence))) {
			this.data.icon = paramDrawable;
			this.data.text = paramCharSequence;
			this.data.x = paramInt1;
			this.data.y = paramInt2;
			View view = anchor;
			if ((view != null) && (view.isShown())) {
				if (paramDrawable != null) {
					i = 106;
					j = 102;
					// The icon is drawn 46x42 below the (empty) text; the 60 px bottom padding
					// leaves room for it.
					paramDrawable.setBounds(0, 0, 46, 42);
					this.textView.setCompoundDrawables((Drawable) null, null,
							(Drawable) null, paramDrawable);
					this.textView.setText(null);
					this.textView.setPadding(10, 0, 10, 60);
				} else if (paramCharSequence != null) {
					this.textView.setCompoundDrawables((Drawable) null, null,
							(Drawable) null, null);
					// A single character is shown larger (45) than longer text (30).
					if (paramCharSequence.length() != 1) {
						f = 30.0F;
						this.textView.setPadding(10, 10, 10, 10);
						this.textView.setTextSize(f);
					} else {
						f = 45.0F;
						this.textView.setPadding(10, 10, 10, 10);
						this.textView.setTextSize(f);
					}
					// setTextSize takes scaled units while getTextSize returns pixels, so the
					// paint measures in the same pixels the view draws.
					f = this.textView.getTextSize();
					this.paint.setTextSize(f);
					this.textView.setText(paramCharSequence);
					k = (int) this.paint.measureText(paramCharSequence);
					i = k + 60;
					if (i > view.getWidth())
						i = view.getWidth();
					// Extra lines needed when the text is wider than the keyboard less 60: text
					// 500 px on a 480 px keyboard gives 500 / 420 = 1, so height is size * 2 + 60.
					m = k / (-60 + view.getWidth());
					n = (int) (f * (m + 1) + 60.0F);
					j = n;
				} else {
					return;
				}
				this.textView.getBackground().setState(
						KeyPopup.emptyState);
				this.textView
						.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
								View.MeasureSpec
										.makeMeasureSpec(0, 0));
				// At least 120 wide before padding; with 10 px side padding a 50 px label yields
				// 140.
				int width = Math.max(i, 120) + this.textView.getPaddingLeft()
						+ this.textView.getPaddingRight();
				ViewGroup.LayoutParams localLayoutParams = this.textView.getLayoutParams();
				if (localLayoutParams != null)
					localLayoutParams.width = width;
				int height = Math.max(120, j) + this.textView.getPaddingBottom()
						+ this.textView.getPaddingTop();
				// Icon case: max(120, 102) + 60 bottom padding = 180, minus 40 gives 180 - 40 =
				// 140.
				if (paramDrawable != null)
					height += 20 - 60;
				this.popupWindow.setWidth(width);
				this.popupWindow.setHeight(height);
				// Centre horizontally on x, then keep inside the keyboard; the right-edge clamp
				// runs last, so it wins when the popup is wider than the keyboard.
				n = width >> 1;
				k = paramInt1 - n;
				if (k < 0)
					k = 0;
				if (k > view.getWidth() - width)
					k = view.getWidth() - width;
				n = context.getResources().getDisplayMetrics().widthPixels;
				m = context.getResources().getDisplayMetrics().heightPixels;
				// The popup's top sits 120 px above the given y.
				m = paramInt2 - 120;
				if (this.popupWindow.isShowing())
					this.popupWindow.update(k, m, width, height, true);
				else
					this.popupWindow.showAtLocation(view, 0, k, m);
				// hide the popup again shortly after it was shown (the latest show counts)
				this.handler.removeMessages(0);
				this.handler.sendMessageDelayed(this.handler.obtainMessage(0), 200L);
			}
		}
	}
}
