/*
 * A list preference whose choice dialog shows an image row for each entry, with a radio mark on
 * the current value. The dialog builder gets an ImageAdapter and a row listener in place of the
 * default list. The adapter chooses each row's picture from displayStyle, which is read from the
 * element's id attribute. Clicking a row stores that entry's index and closes the dialog.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.library.Native;

public class ImageListPreference extends GListPreference {
    int displayStyle;
    LayoutInflater inflater;
    Resources resources;
    /**
     * Index of the stored value, captured each time the dialog is prepared; each row compares its
     * position with it to set the radio mark.
     */
    int selectedIndex;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // Yields -1 when the id attribute is absent, which falls through to the no-image case in
        // getView.
        displayStyle = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -1);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Computed before the adapter is created so that every row sees the current selection.
        selectedIndex = this.findIndexOfValue(value);
        builder.setAdapter(new ImageAdapter(this), new RowClickListener(this));
    }

    static class RowClickListener implements DialogInterface.OnClickListener {
        final ImageListPreference preference;

        RowClickListener(ImageListPreference preference) {
            this.preference = preference;
        }

        @Override
        public void onClick(DialogInterface dialog, int position) {
            // Writes the entry value at the tapped position as the preference value.
            preference.setValueIndex(position);
            dialog.dismiss();
        }
    }

    static class ImageAdapter extends BaseAdapter {
        final ImageListPreference preference;
        private final float[] cornerRadii;

        ImageAdapter(ImageListPreference preference) {
            // The eight radii are x, y pairs for the four corners, giving every corner a 5-pixel
            // rounding.
            this.cornerRadii = new float[] { 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f };
            this.preference = preference;
        }

        @Override
        public int getCount() {
            // One row per entry.
            return preference.getEntries().length;
        }

        @Override
        public Object getItem(int position) {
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
                view = preference.inflater.inflate(R.layout.setting_list_item_image_with_radio, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
            switch (preference.displayStyle) {
            case R.id.preference_display_in_colorpen:
                // Positions 0 to 14 show a single native mono color; later ones show a horizontal
                // gradient from the native multi-color set, mirrored every 100 pixels. For
                // example, position 17 uses set 2.
                if (position < 15) {
                    shapeDrawable.getPaint().setColor(Native.nativePenGetMonoColor(position));
                } else {
                    shapeDrawable.getPaint().setShader(new LinearGradient(0f, 1f, 100f, 1f, Native.nativePenGetMultiColor(position - 15), null, Shader.TileMode.MIRROR));
                }
                // An intrinsic size of -1 leaves the shape with no fixed size, so it takes
                // whatever bounds the image view gives it.
                shapeDrawable.setIntrinsicHeight(-1);
                shapeDrawable.setIntrinsicWidth(-1);
                drawable = shapeDrawable;
                break;
            case R.id.preference_display_in_gesture:
                // Only the first two rows have pictures; other rows get a null image.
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
            // Any other style, including -1, shows no image and only the radio mark.
            default:
                break;
            }
            imageView.setImageDrawable(drawable);
            ((CheckedTextView) view.findViewById(R.id.radioButton_selected)).setChecked(position == preference.selectedIndex);
            return view;
        }
    }
}
