package com.gardanex.inputmethod.callaime.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Shows one row per phrase. The item and the id are both the position, which is also the phrase
 * key.
 */
class PhraseBookEditor$PhraseAdapter extends BaseAdapter {

    private View     itemView;
    private TextView textView;
    private CheckBox checkBox;

    final PhraseBookEditor editor;

    PhraseBookEditor$PhraseAdapter (PhraseBookEditor editor)
    {
        super();
        this.editor = editor;
    }

    @Override
    public int getCount()
    {
        return this.editor.phrases.size();
    }

    @Override
    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses recycled rows. Every path below resets checkbox visibility, check state and text,
        // so old state never shows.
        if (convertView == null) {
            this.itemView = LayoutInflater.from(this.editor.context).inflate(2130903054, null);
        } else {
            this.itemView =  convertView;
        }

        this.textView = ((TextView)this.itemView.findViewById(2131427491));
        this.checkBox = ((CheckBox)this.itemView.findViewById(2131427492));

        // 如果是DefaultMode，则Item不显示CheckBox，否则显示
        if (this.editor.mode == 0) {
            // 8 is View.GONE, so the checkbox takes no space in default mode. 0 is View.VISIBLE.
            this.checkBox.setVisibility(8);
        } else {
            this.checkBox.setVisibility(0);
            if (this.editor.selected.get(position) != null) {
                this.checkBox.setChecked(true);
            } else {
                this.checkBox.setChecked(false);
            }
        }

        this.textView.setText((String)this.editor.phrases.get(position));
        // -16777216 is 0xFF000000, opaque black.
        this.textView.setTextColor(-16777216);

        return itemView;
    }
}
