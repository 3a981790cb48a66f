/*
 * TextView that, whenever text is set, copies it into a SpannableStringBuilder and has
 * EmojiconHandler add emoji spans. The sizes and limits it uses come from the Emojicon styleable.
 * The constructors read those attributes, and initAttributes then sets the current text again,
 * because super construction can call the overridden setText before these fields hold their
 * values.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.dao.EmojiconHandler;

public class EmojiconTextView extends TextView {
	private int textSize;
	private int emojiSize;
	private int alignment = 0;
	/**
	 * Stays -1 when the attribute is absent; it is passed to EmojiconHandler unchanged.
	 */
	private int maxCount = -1;
	private boolean useSystemDefault = false;

	public EmojiconTextView(Context context) {
		super(context);
		this.initAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attributeSet) {
		this.textSize = (int) this.getTextSize();
		if (attributeSet == null) {
			// Without attributes, the emoji size matches the text size.
			this.emojiSize = (int) this.getTextSize();
		} else {
			TypedArray a = this.getContext().obtainStyledAttributes(
					attributeSet, R.styleable.Emojicon);
			// Styleable indices 0 to 3 give the emoji size, alignment, max count and
			// system-default flag, each falling back to the field's default.
			this.emojiSize = (int) a.getDimension(
					0, this.getTextSize());
			this.alignment = a.getInteger(
					1, 0);
			this.maxCount = a.getInteger(2,
					-1);
			this.useSystemDefault = a.getBoolean(
					3, false);
			a.recycle();
		}
		this.setText(getText());
	}

	/**
	 * Takes effect on the next setText; text already shown is not processed again.
	 */
	public final void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		CharSequence t = text;
		// Null or empty text skips span processing and goes to super unchanged.
		if (!TextUtils.isEmpty(text)) {
			t = new SpannableStringBuilder(text);
			EmojiconHandler.addEmojis(this.getContext(), (SpannableStringBuilder) t,
					this.emojiSize, this.textSize, this.alignment,
					this.maxCount, this.useSystemDefault);
		}
		super.setText(t, type);
	}
}
