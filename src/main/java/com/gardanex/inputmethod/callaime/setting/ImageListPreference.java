package com.gardanex.inputmethod.callaime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;

/**
 * List preference whose dialog rows show a picture or a color swatch beside each entry. Which set
 * is drawn depends on the android:id the preference was declared with.
 */
public class ImageListPreference extends GListPreference {

    Resources resources;
    int resourceId;

    int selectedIndex;

    LayoutInflater inflater;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // This is -1 when no android:id is given, and the adapter then draws rows without an
        // image.
        resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -1);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Read before the adapter is built so that every row can set its check mark against it.
        selectedIndex = findIndexOfValue(currentValue);

        builder.setAdapter(new ImageListPreference$ImageAdapter(this), new ImageListPreference$1(this));
    }
}
