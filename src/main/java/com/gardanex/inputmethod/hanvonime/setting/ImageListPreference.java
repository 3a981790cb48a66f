package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;

/**
 * List preference whose dialog rows show a colour swatch or gesture image with a radio mark.
 */
public class ImageListPreference extends GListPreference {
    int displayStyle;
    LayoutInflater inflater;
    Resources resources;
    int selectedIndex;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // The android:id attribute selects the row style; it is -1 when absent, and rows then show
        // no image.
        displayStyle = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -1);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Cached so the adapter can check the row holding the current value.
        selectedIndex = this.findIndexOfValue(value);
        builder.setAdapter(new ImageListPreference$ImageAdapter(this, (byte) 0), new ImageListPreference$1(this));
    }
}
