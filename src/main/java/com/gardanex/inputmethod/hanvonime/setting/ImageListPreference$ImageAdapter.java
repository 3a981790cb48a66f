package com.gardanex.inputmethod.hanvonime.setting;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.library.Native;

/**
 * Builds the dialog rows; the row count follows the entries array.
 */
class ImageListPreference$ImageAdapter extends BaseAdapter {
    final ImageListPreference preference;
    private final float[] cornerRadii;

    private ImageListPreference$ImageAdapter(ImageListPreference preference) {
        // A 5-pixel radius on all four corners, given as x/y pairs.
        this.cornerRadii = new float[] { 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f };
        this.preference = preference;
    }

    /**
     * The extra byte only distinguishes this constructor from the private one.
     */
    ImageListPreference$ImageAdapter(ImageListPreference preference, byte unused) {
        this(preference);
    }

    @Override
    public int getCount() {
        return preference.getEntries().length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from the position alone, so no item object is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        Drawable drawable = null;
        if (view == null) {
            // Recycled rows are reused. The image and check mark are set on every path below, so
            // no stale state shows.
            view = preference.inflater.inflate(R.layout.setting_list_item_image_with_radio, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
        // A new shape for each row, because each swatch needs its own paint colour or shader.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii,  null, null));
        switch (preference.displayStyle) {
        case R.id.preference_display_in_colorpen:
            // The first 15 positions are single colours. Later ones use multi-colour gradients
            // counted from 0, so position 17 gives gradient 2.
            if (position < 15) {
                shapeDrawable.getPaint().setColor(Native.nativePenGetMonoColor(position));
            } else {
                // The gradient spans 100 pixels horizontally and mirrors beyond that across wider
                // swatches.
                shapeDrawable.getPaint().setShader(new LinearGradient(0f, 1f, 100f, 1f, Native.nativePenGetMultiColor(position - 15), null, Shader.TileMode.MIRROR));
            }
            // An intrinsic size of -1 lets the image view size the swatch from its layout.
            shapeDrawable.setIntrinsicHeight(-1);
            shapeDrawable.setIntrinsicWidth(-1);
            drawable = shapeDrawable;
            break;
        case R.id.preference_display_in_gesture:
            // Only positions 0 and 1 have gesture images. Other positions get a null drawable,
            // which clears a recycled image.
            switch (position) {
            case 0:
                drawable = preference.resources.getDrawable(R.drawable.setting_image_gesture_fuzzy_pinyin_normal);
                imageView.setImageDrawable(drawable);
                ((CheckedTextView) view.findViewById(R.id.radioButton_selected)).setChecked(position == preference.selectedIndex);
                return view;
            case 1:
                drawable = preference.resources.getDrawable(R.drawable.setting_image_gesture_fuzzy_pinyin_fuzzy);
                imageView.setImageDrawable(drawable);
                ((CheckedTextView) view.findViewById(R.id.radioButton_selected)).setChecked(position == preference.selectedIndex);
                return view;
            default:
                imageView.setImageDrawable(drawable);
                ((CheckedTextView) view.findViewById(R.id.radioButton_selected)).setChecked(position == preference.selectedIndex);
                return view;
                }
        // Other styles leave the image empty.
        default:
            break;
        }
        imageView.setImageDrawable(drawable);
        ((CheckedTextView) view.findViewById(R.id.radioButton_selected)).setChecked(position == preference.selectedIndex);
        return view;
    }
}
