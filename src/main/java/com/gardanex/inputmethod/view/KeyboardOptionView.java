package com.gardanex.inputmethod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Option image scaled to a fixed size; when highlighted, it gets a coloured frame and is offset by
 * the padding.
 */
public class KeyboardOptionView extends View {
	private Bitmap bitmap;
	private boolean highlighted;
	OnImageAnimationListener listener;
	private int padding;
	private ScaleAnimation scaleAnimation;
	private int width, height;

	public KeyboardOptionView(Context paramContext) {
		this(paramContext, null);
	}

	public KeyboardOptionView(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public KeyboardOptionView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.highlighted = false;
		this.padding = 0;
	}

	public interface OnImageAnimationListener {
		public void onShrinkStart();

		public void onShrinkEnd();

		public void onEnlargeStart();

		public void onEnlargeEnd();
	}

	/**
	 * Pivot type 1 is relative to self, so the pivots are fractions of the view size (0 =
	 * left/top, 1 = right/bottom). The view grows to 2.1x over 50 ms and snaps back afterwards
	 * because fill-after is off.
	 */
	public final void scaleUp(float paramFloat1, float paramFloat2) {
		this.scaleAnimation = new ScaleAnimation(1.0F, 2.1F, 1.0F, 2.1F, 1,
				paramFloat1, 1, paramFloat2);
		this.scaleAnimation.setDuration(50L);
		this.scaleAnimation.setFillAfter(false);
		startAnimation(this.scaleAnimation);
		// startAnimation only schedules the animation, so a listener set right after still
		// receives the start callback.
		this.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation paramAnimation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onEnlargeStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}

			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onEnlargeEnd();
				}
			}
		});
	}

	/**
	 * Decodes the resource and scales it to exactly width x height. Padding comes from the source
	 * width, not the scaled size: a 600 px source gives 2, anything under 300 gives 0.
	 */
	public final void setImage(int paramInt1, int paramInt2, int paramInt3) {
		Bitmap localBitmap = BitmapFactory.decodeResource(getResources(),
				paramInt1);
		int i = localBitmap.getWidth();
		int j = localBitmap.getHeight();
		this.padding = (i / 300);
		Matrix localMatrix = new Matrix();
		float f1 = paramInt2;
		float f2 = i;
		float f3 = paramInt3;
		float f4 = j;
		localMatrix.postScale(f1 / f2, f3 / f4);
		this.bitmap = Bitmap.createBitmap(localBitmap, 0, 0, i, j, localMatrix, true);
	}

	public final void setImageAnimationListener(
			OnImageAnimationListener paramOnImageAnimationListener) {
		this.listener = paramOnImageAnimationListener;
	}

	public final void setHighlighted(boolean paramBoolean) {
		this.highlighted = paramBoolean;
		invalidate();
	}

	/**
	 * Reverse of scaleUp: starts at 2.1x and shrinks to normal size around the same relative
	 * pivot.
	 */
	public final void scaleDown(float paramFloat1, float paramFloat2) {
		this.scaleAnimation = new ScaleAnimation(2.1F, 1.0F, 2.1F, 1.0F, 1,
				paramFloat1, 1, paramFloat2);
		this.scaleAnimation.setDuration(50L);
		this.scaleAnimation.setFillAfter(false);
		startAnimation(this.scaleAnimation);
		this.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation paramAnimation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onShrinkStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}

			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onShrinkEnd();
				}
			}
		});
	}

	/**
	 * Requires setImage to have been called; the frame uses the size computed in onMeasure.
	 */
	@Override
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		if (this.highlighted) {
			Paint localPaint = new Paint();
			localPaint.setStyle(Paint.Style.STROKE);
			localPaint.setStrokeWidth(5.0F);
			localPaint.setColor(Color.parseColor("#62BEB5"));
			float f2 = this.width;
			float f3 = this.height;
			paramCanvas.drawRect(0.0F, 0.0F, f2, f3, localPaint);
			Bitmap localBitmap = this.bitmap;
			int i = this.padding;
			float f1 = this.padding;
			paramCanvas.drawBitmap(localBitmap, i, f1, null);
		} else {
			paramCanvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
		}
	}

	/**
	 * Ignores the parent's constraints: the size is always the bitmap plus padding on each side.
	 */
	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		this.width = (this.padding * 2 + this.bitmap.getWidth());
		this.height = (this.padding * 2 + this.bitmap.getHeight());
		setMeasuredDimension(this.width, this.height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		return super.onTouchEvent(paramMotionEvent);
	}
}
