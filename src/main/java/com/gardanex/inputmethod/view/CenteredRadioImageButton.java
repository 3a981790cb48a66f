/*
 * Radio button that hides the standard check mark and instead draws a drawable from its
 * attributes, centered in the view and shrunk to fit when needed. It also carries an integer
 * position that callers set and read.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.gardanex.inputmethod.callaime.R;

public class CenteredRadioImageButton extends RadioButton {
    Drawable drawable;
    /**
     * Caller-assigned slot; it starts at 0 and is only stored and returned here.
     */
    int position;

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        // Index 1 of R.styleable.CompoundButton supplies the image. The button mark is replaced by
        // a transparent color so only this drawable shows.
        drawable = a.getDrawable(1);
        setButtonDrawable(android.R.color.transparent);
        a.recycle();
        position = 0;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int pos) {
        position = pos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            // Copies the view's state so stateful drawables change along with the button.
            drawable.setState(getDrawableState());
            float f = 1.0f;
            int dr_width = drawable.getIntrinsicWidth();
            int dr_height = drawable.getIntrinsicHeight();
            int vw = getWidth();
            int vh = getHeight();
            // scale down only when the drawable does not fit
            if (dr_width > vw || dr_height > vh)
                f = Math.min((float) vw / dr_width, (float) vh / dr_height);
            // Halves the leftover space and rounds. A 40x40 drawable in a 100x60 view keeps f = 1
            // and lands at (30,10)-(70,50). A 200x100 drawable there gets f = min(0.5, 0.6) = 0.5
            // and lands at (0,5)-(100,55).
            int dx = (int) (0.5F + 0.5F * (vw - f * dr_width));
            int dy = (int) (0.5F + 0.5F * (vh - f * dr_height));
            drawable.setBounds(dx, dy, (int) (dr_width * f + dx), (int) (f * dr_height + dy));
            drawable.draw(canvas);
        }
    }
}
