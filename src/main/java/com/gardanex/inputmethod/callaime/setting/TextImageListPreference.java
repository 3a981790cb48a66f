/*
 * A list preference whose choice dialog shows each entry as a row with a label, an icon and a
 * radio mark. onPrepareDialogBuilder finds the index of the current value and gives the builder an
 * ImageAdapter. The adapter takes its row count from the entries, labels from the
 * symbol_panel_pos_label array and icons by position. A row click stores that entry through
 * setValueIndex and closes the dialog.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;

/**
 * 带图标的ListPreference
 */
public class TextImageListPreference extends GListPreference {
    LayoutInflater inflater;
    Resources resources;
    /**
     * Replaced in the constructor by the string array. getView indexes it by position, so its
     * length must be at least the entry count.
     */
    String[] labels = new String[5];
    int selectedIndex;

    private int resourceId;

    public TextImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // Holds the android:id resource of the XML tag, or -1 when the attribute is absent.
        resourceId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "id", -1);
        labels = resources.getStringArray(R.array.symbol_panel_pos_label);        
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder); 
        // findIndexOfValue gives -1 when no entry matches, so then no row shows a check.
        selectedIndex = findIndexOfValue(mCurrentValue);        
        // 利用ImageAdapter显示带图标的选项列表
        builder.setAdapter(new ImageAdapter(this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setValueIndex saves the entry value at the clicked position as the preference's
                // value.
                setValueIndex(which);
                dialog.dismiss();
            }
        });
    }
    
    class ImageAdapter extends BaseAdapter {
        final TextImageListPreference preference;
        
        private ImageAdapter(TextImageListPreference preference) {           
            this.preference = preference;
        }
        
        public int getCount() {
            return this.preference.getEntries().length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A row is inflated only when the list passes no convertView; otherwise the passed
            // view is reused.
            if (convertView == null) {
                view = preference.inflater.inflate(R.layout.setting_layout_preference_image_list, null);
            }
            else
                view = convertView;
            
            TextView textView = (TextView)view.findViewById(R.id.image_list_title);
            textView.setText(labels[position]);
            
            ImageView imageView = (ImageView)view.findViewById(R.id.image_list_image);
            Drawable drawable = null;
            // Positions 0 to 4 map to the left, right, top, bottom and double icons; any other
            // position gets null, which clears a reused row's image.
            switch (position) {
            case 0:
                drawable = preference.resources.
                    getDrawable(R.drawable.icon_setting_symbol_panel_pos_left);
                break;
                
            case 1:
                drawable = preference.resources.
                    getDrawable(R.drawable.icon_setting_symbol_panel_pos_right);
                break;
                
            case 2:
                drawable = preference.resources.
                    getDrawable(R.drawable.icon_setting_symbol_panel_pos_top);
                break;
                
            case 3:
                drawable = preference.resources.
                    getDrawable(R.drawable.icon_setting_symbol_panel_pos_bottom);
                break;
                
            case 4:
                drawable = preference.resources.
                    getDrawable(R.drawable.icon_setting_symbol_panel_pos_double);
                break;
            }
            imageView.setImageDrawable(drawable);
            
            CheckedTextView radio = (CheckedTextView)view.findViewById(R.id.image_list_radio);
            // Set again for each row, so a reused view never keeps an old check.
            radio.setChecked(position == selectedIndex);
            return view;
        }
    }    
}
