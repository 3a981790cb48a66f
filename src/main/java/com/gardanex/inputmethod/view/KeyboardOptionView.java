/*
 * Draws one scaled option image, framed by a teal border when highlighted, and plays quick 2.1x
 * grow or shrink animations around a pivot the caller chooses. setImage must run before the view
 * is measured or drawn, because onMeasure and onDraw both read the bitmap and padding it sets.
 * onMeasure sizes the view to the bitmap plus padding on every side, and onDraw uses that measured
 * size for the border rectangle. Each animation reports its start and end through the optional
 * OnImageAnimationListener.
 */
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

public class KeyboardOptionView extends View {
	private Bitmap bitmap;
	private boolean highlighted;
	/**
	 * Optional: each animation callback checks it for null, so the animations also run without
	 * one.
	 */
	OnImageAnimationListener listener;
	private int padding;
	private ScaleAnimation scaleAnimation;
	/**
	 * Measured size, set in onMeasure and reused by onDraw as the bounds of the highlight
	 * rectangle.
	 */
	private int width, height;

	public KeyboardOptionView(Context context) {
		this(context, null);
	}

	public KeyboardOptionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardOptionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.highlighted = false;
		this.padding = 0;
	}

	/**
	 * Start and end callbacks of scaleDown (the shrink pair) and scaleUp (the enlarge pair).
	 */
	public interface OnImageAnimationListener {
		public void onShrinkStart();

		public void onShrinkEnd();

		public void onEnlargeStart();

		public void onEnlargeEnd();
	}

	/**
	 * The pivots are relative to self, so they are fractions of the view size (0 = left/top, 1 =
	 * right/bottom). The view grows to 2.1x over 50 ms and snaps back afterwards
	 * because fill-after is off.
	 */
	public final void scaleUp(float pivotX, float pivotY) {
		this.scaleAnimation = new ScaleAnimation(1.0F, 2.1F, 1.0F, 2.1F, Animation.RELATIVE_TO_SELF,
				pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		this.scaleAnimation.setDuration(50L);
		this.scaleAnimation.setFillAfter(false);
		startAnimation(this.scaleAnimation);
		this.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onEnlargeStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onEnlargeEnd();
				}
			}
		});
	}

	public final void setImage(int resId, int targetWidth, int targetHeight) {
		Bitmap source = BitmapFactory.decodeResource(getResources(),
				resId);
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		// Padding comes from the source's width, not the target's: a 600 px wide source gives 2
		// px, and any source narrower than 300 px gives 0.
		this.padding = (sourceWidth / 300);
		Matrix matrix = new Matrix();
		// The scale factors map the source exactly onto the target size. For example, 600x400 onto
		// 285x190 gives 0.475 on both axes; when the two ratios differ, the aspect ratio is not
		// kept.
		matrix.postScale((float) targetWidth / sourceWidth, (float) targetHeight / sourceHeight);
		this.bitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
	}

	public final void setImageAnimationListener(
			OnImageAnimationListener listener) {
		this.listener = listener;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		invalidate();
	}

	/**
	 * Mirror of scaleUp: shrinks from 2.1x back to normal size in 50 ms around the same kind of
	 * relative pivot, and reports onShrinkStart and onShrinkEnd.
	 */
	public final void scaleDown(float pivotX, float pivotY) {
		this.scaleAnimation = new ScaleAnimation(2.1F, 1.0F, 2.1F, 1.0F, Animation.RELATIVE_TO_SELF,
				pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		this.scaleAnimation.setDuration(50L);
		this.scaleAnimation.setFillAfter(false);
		startAnimation(this.scaleAnimation);
		this.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onShrinkStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (KeyboardOptionView.this.listener != null) {
					KeyboardOptionView.this.listener.onShrinkEnd();
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When highlighted, a 5 px stroke is drawn around the measured bounds and the image is
		// shifted by padding. Otherwise the image sits at the origin, and the padding strip on the
		// right and bottom stays empty.
		if (this.highlighted) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5.0F);
			paint.setColor(Color.parseColor("#62BEB5"));
			canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);
			canvas.drawBitmap(this.bitmap, this.padding, this.padding, null);
		} else {
			canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints. The size is the bitmap plus padding on both sides,
		// highlighted or not: a 285x190 bitmap with padding 2 gives 289x194.
		this.width = (this.padding * 2 + this.bitmap.getWidth());
		this.height = (this.padding * 2 + this.bitmap.getHeight());
		setMeasuredDimension(this.width, this.height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
