/*
 * A list preference whose choice dialog shows a picture in each row. One preference id gets
 * preview images and another gets color swatches built from native pen colors. When the dialog is
 * prepared, the index of the current value is cached. ImageAdapter then reads that index, plus the
 * inflater, resources and XML id held by the outer preference, to build every row. A row click
 * passes its position to setValueIndex and closes the dialog.
 */
package com.gardanex.inputmethod.callaime.setting;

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

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.library.Native;

public class ImageListPreference extends GListPreference {

    Resources resources;
    /**
     * The android:id given in the XML, or -1 when none is set; getView switches on it to choose
     * how rows are drawn.
     */
    int resourceId;

    /**
     * Index of currentValue among the entry values, recomputed each time the dialog is built; the
     * row at this position is shown checked.
     */
    int selectedIndex;

    LayoutInflater inflater;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -1);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        selectedIndex = findIndexOfValue(currentValue);

        builder.setAdapter(new ImageAdapter(this), new RowClickListener(this));
    }

    static class RowClickListener implements DialogInterface.OnClickListener {
        RowClickListener(ImageListPreference imagelistpreference) {
            this.preference = imagelistpreference;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The clicked position becomes the new entry index.
            this.preference.setValueIndex(which);
            dialog.dismiss();
        }

        final ImageListPreference preference;
    }

    static class ImageAdapter extends BaseAdapter {

        final ImageListPreference preference;
        /**
         * Eight radii, an x and y pair for each of the four corners, all 5, so every swatch has
         * evenly rounded corners.
         */
        private final float roundRadii[] = {
            5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f
        };

        ImageAdapter(ImageListPreference imagelistpreference)
        {
            super();
            this.preference = imagelistpreference;
        }

        @Override
        public int getCount() {
            // One row per entry; getItem returns null because rows are built from the position
            // alone.
            return this.preference.getEntries().length;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewgroup) {
            Drawable drawable = null;
            // A recycled row is reused as it is; only a missing one is inflated.
            if(view == null)
                view = this.preference.inflater.inflate(2130903050, null);
            final ImageView imageview = (ImageView)view.findViewById(2131427480);
            switch(this.preference.resourceId) {
            default:
                break;
            case 2131427533:
                // Preview rows: positions 0 and 1 each get their own drawable and later positions
                // get none. Each case returns early, skipping the shared tail below.
                switch (position) {
                case 0:
                    imageview.setImageDrawable(this.preference.resources.getDrawable(R.drawable.preview_common));
                    ((CheckedTextView)view.findViewById(R.id.girlName)).setChecked(position == this.preference.selectedIndex);
                    return view;
                case 1:
                    imageview.setImageDrawable(this.preference.resources.getDrawable(R.drawable.preview_newstyle));
                    ((CheckedTextView)view.findViewById(R.id.girlName)).setChecked(position == this.preference.selectedIndex);
                    return view;
                default:
                    imageview.setImageDrawable(null);
                    ((CheckedTextView)view.findViewById(R.id.girlName)).setChecked(position == this.preference.selectedIndex);
                    return view;
                }
            case 2131427532:
                final ShapeDrawable shapedrawable = new ShapeDrawable(new RoundRectShape(this.roundRadii, null, null));
                // Positions 0 to 14 are solid colors from the mono palette. From 15 on the index
                // is shifted, so position 17 asks for multi-color 2, drawn as a horizontal
                // gradient over 100 pixels and mirrored beyond that.
                if(position < 15)
                {
                    shapedrawable.getPaint().setColor(Native.nativePenGetMonoColor(position));
                } else
                {
                    shapedrawable.getPaint().setShader(new LinearGradient(0.0F, 1.0F, 100.0F, 1.0F, Native.nativePenGetMultiColor(position - 15), null, Shader.TileMode.MIRROR));
                }
                // -1 means no intrinsic size, so the swatch takes the ImageView's bounds.
                shapedrawable.setIntrinsicHeight(-1);
                shapedrawable.setIntrinsicWidth(-1);
                drawable = shapedrawable;
                break;
            }
            // For any other id drawable is still null, so the image is cleared.
            imageview.setImageDrawable(drawable);
            ((CheckedTextView)view.findViewById(R.id.girlName)).setChecked(position == this.preference.selectedIndex);
            return view;
        }
    }
}
