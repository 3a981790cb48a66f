/*
 * Draws an image resource inline in text as a span. getDrawable loads the resource once, scales it
 * to size pixels tall with its width kept to the image's aspect ratio, and shifts its bounds down
 * by half the spare line height; draw then translates the canvas so the image sits centred between
 * the line's top and bottom.
 */
package com.gardanex.inputmethod.dao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

class EmojiconSpan extends DynamicDrawableSpan {
   private Drawable cachedDrawable;
   private final Context context;
   private WeakReference<Drawable> drawableRef;
   private final int resId;
   private final int size;
   private int drawHeight;
   private int drawWidth;
   private final int lineHeight;
   private int verticalOffset;

   public EmojiconSpan(Context context, int resId, int size, int lineHeight) {
      // draw treats ALIGN_BASELINE as vertical centring within the line.
      super(ALIGN_BASELINE);
      this.context = context;
      this.resId = resId;
      this.size = size;
      this.drawHeight = size;
      this.drawWidth = size;
      this.lineHeight = lineHeight;
   }

   @Override
   public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
      // Refilled from getDrawable when empty, which after the first load hands back the cached
      // instance.
      if(this.drawableRef == null || this.drawableRef.get() == null) {
         this.drawableRef = new WeakReference<>(this.getDrawable());
      }

      Drawable drawable = this.drawableRef.get();
      canvas.save();
      int transY = bottom - drawable.getBounds().bottom;
      if(this.mVerticalAlignment == ALIGN_BASELINE) {
         // Example: top 0, bottom 60, lineHeight 60, size 40 give verticalOffset 10 and bounds
         // 10..50, so transY = 30 + 0 - 20 - 10 = 0 and the image fills 10..50, centred in the
         // line.
         transY = (bottom - top) / 2 + top - (drawable.getBounds().bottom - drawable.getBounds().top) / 2 - this.verticalOffset;
      }

      canvas.translate(x, transY);
      drawable.draw(canvas);
      canvas.restore();
   }

   @Override
   public Drawable getDrawable() {
      if(this.cachedDrawable == null) {
         try {
            this.cachedDrawable = this.context.getResources().getDrawable(this.resId);
            this.drawHeight = this.size;
            // Example: size 40 with an intrinsic size of 64 by 32 gives a width of 40 * 64 / 32 =
            // 80, using integer division.
            this.drawWidth = this.drawHeight * this.cachedDrawable.getIntrinsicWidth() / this.cachedDrawable.getIntrinsicHeight();
            this.verticalOffset = (this.lineHeight - this.drawHeight) / 2;
            this.cachedDrawable.setBounds(0, this.verticalOffset, this.drawWidth, this.verticalOffset + this.drawHeight);
         } catch (Exception e) {
            // failures are ignored; the caller gets whatever was loaded
         }
      }

      return this.cachedDrawable;
   }
}
