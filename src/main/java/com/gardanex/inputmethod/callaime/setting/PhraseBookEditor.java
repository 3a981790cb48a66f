/*
 * An activity that lets the user add, edit and delete short phrases received as a string list
 * extra. The phrases live in a SparseArray keyed by row position. selected holds the keys ticked
 * in select mode, and mode decides what the three buttons and a row click do. Every button click,
 * confirmed edit and confirmed delete ends in refresh, which renumbers the keys to 0..n-1 and
 * rebuilds the adapter, so the rest of the code can treat a key as a row position. A confirmed
 * edit or delete also writes the whole list to the PhraseBook shared preferences as one joined
 * string.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.inputmethod.callaime.R;

import java.util.ArrayList;
import java.util.List;

public class PhraseBookEditor extends Activity implements android.view.View.OnClickListener {

    /*
     * 模式：默认模式、选择模式
     */
    int mode;
    /**
     * The two values mode takes; onClick, refresh, the row listener and the adapter all branch on
     * them.
     */
    static int DEFAULT_MODE = 0;
    static int SELECT_MODE = 1;

    /*
     * 常用语集合
     */
    public List phraseList;
    /**
     * Phrase text keyed by row position; removals leave gaps in the keys until refresh closes
     * them.
     */
    public SparseArray phrases;

    /*
     * 选中项
     */
    SparseArray selected;

    /*
     * SelectMode全选标志
     */
    private boolean allSelected = false;

    /*
     * UI
     */
    private LinearLayout container;
    private LinearLayout actionBar;
    private TextView titleView;
    private Button leftButton;
    /**
     * The pb_back bitmap scaled in onCreate to the left button's natural size; refresh puts it on
     * that button only in default mode.
     */
    private Drawable leftButtonBackground;
    private Button rightButton;
    private ListView listView;
    /**
     * Package-visible because RowClickListener rewrites its label on each tick toggle.
     */
    Button actionButton;
    Context context;

    /*
     * 根据模式决定各按钮显示内容
     */
    private String leftButtonText;
    private String rightButtonText;
    private String actionButtonText;

    /**
     * Rebuilds state from phrases. Values are copied out in ascending key order and appended back
     * under keys 0, 1, 2..., so keys {0, 2, 5} become {0, 1, 2}. Then the labels and left button
     * background are set for the current mode, and a new adapter and row listener are installed.
     */
    final void refresh() {
        int key;

        phraseList.clear();
        
        for (int i = 0; i < phrases.size(); i++) {
            key = phrases.keyAt(i);
            String value = (String) phrases.get(key);
            phraseList.add(value);
        }
        
        phrases.clear();
        
        for (int i = 0; i < phraseList.size(); i++) {
            String value = (String) phraseList.get(i);
            phrases.append(i, value);
        }
        
        if (this.mode == DEFAULT_MODE) {
            actionButton.setBackgroundColor(0x660000FF);

            leftButtonText = "";
            leftButton.setBackgroundDrawable(leftButtonBackground);

            rightButtonText = "删除";

            actionButtonText = "+新增常用语";
        } else if (this.mode == SELECT_MODE) {
            actionButton.setBackgroundColor(0xFFFF0000);

            leftButtonText = "取消";
            leftButton.setBackgroundResource(2130837506);

            // The right button shows one of two labels depending on allSelected, the flag that
            // onClick flips on each press in select mode.
            if (allSelected) {
                rightButtonText = "反选";
            } else {
                rightButtonText = "全选";
            }

            // In select mode the action label carries the ticked count, so three ticked rows show
            // 3.
            actionButtonText = "删除(" + selected.size() + ")";
        }

        this.leftButton.setText(leftButtonText);
        this.rightButton.setText(rightButtonText);
        this.actionButton.setText(actionButtonText);

        // A fresh adapter makes the list redraw with the new keys, mode and checkbox state.
        this.listView.setAdapter(new PhraseAdapter(this));
        this.listView.setOnItemClickListener(new RowClickListener(this));
    }

    /**
     * Opens a text dialog prefilled with value; confirming writes the text under key index.
     * Passing phrases.size() as index adds a new phrase at the end. value must not be null,
     * because its length is used to place the cursor after the text.
     */
    public final void showEditDialog(String value, int index) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        LayoutInflater factory = LayoutInflater.from(context);
        final View textContainer = factory.inflate(R.layout.dialog_edittext, null);
        final EditText edittext = (EditText)textContainer.findViewById(R.id.editText);

        edittext.setText(value);
        edittext.setSelection(value.length());

        builder.setView(textContainer);

        builder.setPositiveButton("确定", new EditConfirmListener(this, edittext, index));

        builder.setNegativeButton("取消", new EditCancelListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        String phrase;
        
        // Each button does one thing per mode, and every path reaches refresh at the end, which
        // also redraws the labels after a mode change.
        switch (v.getId()) {
        case R.id.pb_editor_ActionBar_Title_Left:
            if (this.mode == DEFAULT_MODE) {
                this.finish();
            } else {
                // Leaving select mode drops every tick, so none carry into the next selection.
                this.selected.clear();
                this.mode = DEFAULT_MODE;
            }

            break;

        case R.id.pb_editor_ActionBar_Title_Right:
            if (this.mode == DEFAULT_MODE) {
                this.mode = SELECT_MODE;
            } else if (this.mode == SELECT_MODE) {
                // Flipping to true ticks every row 0..size-1. Flipping to false inverts the
                // current ticks, so with rows 0 and 2 of 3 ticked, only row 1 stays ticked.
                allSelected = ! allSelected;
                
                if (allSelected == true) {
                    for (int i = 0; i < this.phrases.size(); i++) {
                        this.selected.put(i, true);
                    }
                } else {
                    phrase = "点击了反选后，已经选中的有：" + selected.size();
                    for (int i = 0; i < this.phrases.size(); i++) {
                        if (this.selected.get(i) != null) {
                            this.selected.remove(i);
                        } else {
                            this.selected.put(i, true);
                        }
                    }
                }
            }

            break;

        case R.id.pb_editor_ActionBar_Text:
            if (this.mode == DEFAULT_MODE) {
                // In default mode the action button adds a phrase: an empty dialog whose key is
                // one past the last row.
                showEditDialog("",this.phrases.size());
                Toast.makeText(this.context, "弹出修改的对话框", Toast.LENGTH_SHORT).show();
            } else if (this.mode == SELECT_MODE) {
                // In select mode it asks for confirmation and shows the ticked count; only
                // DeleteConfirmListener changes data.
                AlertDialog.Builder define_builder = new android.app.AlertDialog.Builder(context);
                define_builder.setTitle("是否确定删除选中的" + this.selected.size() + "项！");
                define_builder.setPositiveButton("确定", new DeleteConfirmListener(this));
                define_builder.setNegativeButton("取消", new DeleteCancelListener(this));
                AlertDialog define_dialog = define_builder.create();
                define_dialog.show();
            }

            break;
        }
        
        // Runs right after a dialog is shown, before the user answers; the confirm listeners call
        // refresh again when they change data.
        this.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pb_editor_container);
        this.context = this;

        ArrayList<String> tphrases = getIntent().getStringArrayListExtra("data");
        this.phrases = new SparseArray();
        this.phraseList = new ArrayList();

        // Keys start at 0 and follow the extra's order, the numbering that refresh keeps.
        for (int i = 0; i < tphrases.size(); i ++) {
            this.phrases.append(i, tphrases.get(i));
        }
        
        this.container = (LinearLayout) this.findViewById(R.id.pb_editor);
        this.actionBar = (LinearLayout) this.container.findViewById(R.id.pb_editor_ActionBar);

        this.listView = (ListView) this.container.findViewById(R.id.pb_editor_phraseList);
        this.actionButton = (Button) this.container.findViewById(R.id.pb_editor_ActionBar_Text);
        this.actionButton.setTextColor(Color.WHITE);

        this.leftButton = (Button) this.actionBar.findViewById(R.id.pb_editor_ActionBar_Title_Left);
        // The button is not laid out yet, so measuring with UNSPECIFIED specs yields its natural
        // size. The bitmap is then scaled to exactly that size; for example, a 40x40 bitmap on an
        // 80x60 button gets sx 2.0 and sy 1.5.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.leftButton.measure(w, h);
        int height =this.leftButton.getMeasuredHeight();
        int width =this.leftButton.getMeasuredWidth();
        String vins = "" + width + ":" + height;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_back);

        Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float sx =  ((float) width) / bitmapWidth ;
        float sy =  ((float) height) / bitmapHeight ;

        matrix.postScale(sx, sy);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        this.leftButtonBackground = new BitmapDrawable(bitmap);

        this.rightButton = (Button) this.actionBar.findViewById(R.id.pb_editor_ActionBar_Title_Right);

        this.titleView = (TextView) this.actionBar.findViewById(R.id.pb_editor_ActionBar_Title_Center);

        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        // selected and mode must be set before refresh, which reads both.
        this.selected = new SparseArray();
        this.mode = DEFAULT_MODE;
        this.refresh();
    }

    /**
     * Confirm of the delete dialog. It removes every checked key, then saves the remaining phrases
     * joined by "#gardanex#", or clears the PhraseBook preferences when none remain.
     */
    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        DeleteConfirmListener(PhraseBookEditor phrasebookeditor) {
            this.editor = phrasebookeditor;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Keys in selected are row positions from the last refresh, so each one names the
            // phrase shown in that row.
            for (int i = 0; i < this.editor.selected.size(); ++i) {
                final int key = this.editor.selected.keyAt(i);
                this.editor.phrases.remove(key);
            }

            this.editor.selected.clear();

            if (this.editor.phrases.size() != 0) {
                String phrase = new String();

                // valueAt walks the keys in ascending order, so the saved string keeps the
                // on-screen order despite the gaps left by removals.
                for (int i = 0; i < this.editor.phrases.size(); ++i) {
                    phrase = new StringBuilder(String.valueOf(phrase))
                            .append(this.editor.phrases.valueAt(i).toString())
                            .toString();
                    phrase = new StringBuilder(String.valueOf(phrase)).append(
                            "#gardanex#").toString();
                }

                final int len = phrase.length();
                // Cuts the trailing 10-character separator, so "a#gardanex#b#gardanex#" becomes
                // "a#gardanex#b".
                phrase = phrase.substring(0, len - 10);
                this.editor.getSharedPreferences("PhraseBook", Context.MODE_PRIVATE).edit()
                        .putString("phrases", phrase).commit();

            } else {
                this.editor.getSharedPreferences("PhraseBook", Context.MODE_PRIVATE).edit().clear()
                        .commit();
            }

            // Closes the key gaps and redraws; mode stays as it was.
            this.editor.refresh();
        }

        final PhraseBookEditor editor;
    }

    /**
     * Cancel only lets the dialog close, so the ticks and select mode stay for further changes.
     */
    static class DeleteCancelListener implements DialogInterface.OnClickListener {
        DeleteCancelListener(PhraseBookEditor phrasebookeditor) {
            this.editor = phrasebookeditor;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
        }

        final PhraseBookEditor editor;
    }

    /**
     * Row clicks depend on mode: default mode edits the phrase, select mode toggles its tick.
     */
    static class RowClickListener implements AdapterView.OnItemClickListener {
        RowClickListener(PhraseBookEditor phrasebookeditor) {
            this.editor = phrasebookeditor;
        }

        @Override
        public void onItemClick(
            final AdapterView parent,
            final View view,
            final int position,
            final long id
        ) {
            if (this.editor.mode == PhraseBookEditor.DEFAULT_MODE) {
                // The position doubles as the key, which holds because refresh renumbered the
                // keys.
                this.editor.showEditDialog((String) this.editor.phrases.get(position), position);

            } else if (this.editor.mode == PhraseBookEditor.SELECT_MODE) {
                // The clicked row's checkbox and the action button count are updated in place,
                // without refresh, so the list is not rebuilt.
                final Boolean selected = (Boolean) this.editor.selected.get(position);
                final CheckBox check = (CheckBox) view.findViewById(2131427492);

                if (selected == null) {
                    this.editor.selected.append(position, true);
                    check.setChecked(true);
                } else {
                    this.editor.selected.remove(position);
                    check.setChecked(false);
                }

                this.editor.actionButton.setText((new StringBuilder("\u5220\u9664(")).append(this.editor.selected.size()).append(")").toString());
            }
        }

        final PhraseBookEditor editor;
    }

    /**
     * Confirm of the edit dialog. It writes the text at position, saves the whole list and refreshes.
     */
    static class EditConfirmListener implements DialogInterface.OnClickListener {
        EditConfirmListener(PhraseBookEditor phrasebookeditor, final EditText text, final int position) {
            this.editor = phrasebookeditor;
            this.text = text;
            this.position = position;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            final String input = this.text.getText().toString();

            // Empty text deletes the phrase at position. When position is past the end, as for a
            // new phrase left empty, the listener returns before saving or refreshing; with 3
            // phrases, an empty add at position 3 changes nothing.
            if ("".equals(input)) {

                if (this.editor.phrases.size() <= this.position) return;

                this.editor.phrases.remove(this.position);
            } else {
                // put replaces an existing key or adds the new last key.
                this.editor.phrases.put(this.position, input);
            }

            // Uses the same storage format as deletion: phrases joined by "#gardanex#" with the trailing
            // 10-character separator cut off. An empty list clears the preferences.
            if (this.editor.phrases.size() != 0) {
                String phrase = new String();
                for(int i = 0; i < this.editor.phrases.size(); ++i)
                {
                    phrase = (new StringBuilder(String.valueOf(phrase))).append(this.editor.phrases.valueAt(i).toString()).toString();
                    phrase = (new StringBuilder(String.valueOf(phrase))).append("#gardanex#").toString();
                }

                final int len = phrase.length();
                phrase = phrase.substring(0, len - 10);
                this.editor.getSharedPreferences("PhraseBook", Context.MODE_PRIVATE).edit().putString("phrases", phrase).commit();
            } else {
                this.editor.getSharedPreferences("PhraseBook", Context.MODE_PRIVATE).edit().clear().commit();
            }

            // Renumbers the keys and redraws the rows, as deletion does.
            this.editor.refresh();
        }

        private final int position;
        final PhraseBookEditor editor;

        private final EditText text;
    }

    /**
     * Cancel only closes the dialog; phrases stay unchanged.
     */
    static class EditCancelListener implements DialogInterface.OnClickListener {
        EditCancelListener(PhraseBookEditor phrasebookeditor) {
            this.editor = phrasebookeditor;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
        }

        final PhraseBookEditor editor;
    }

    /**
     * Adapter over phrases that reads the editor's mode and selected in each getView; the three
     * view fields only hold the row being built.
     */
    static class PhraseAdapter extends BaseAdapter {

        private View     itemView;
        private TextView textView;
        private CheckBox checkBox;

        final PhraseBookEditor editor;

        PhraseAdapter(PhraseBookEditor editor)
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
            // Returns the boxed position, since rows are identified by position alone.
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
            if (convertView == null) {
                this.itemView = LayoutInflater.from(this.editor.context).inflate(2130903054, null);
            } else {
                this.itemView = convertView;
            }

            this.textView = ((TextView)this.itemView.findViewById(2131427491));
            this.checkBox = ((CheckBox)this.itemView.findViewById(2131427492));

            // 如果是DefaultMode，则Item不显示CheckBox，否则显示
            if (this.editor.mode == PhraseBookEditor.DEFAULT_MODE) {
                this.checkBox.setVisibility(View.GONE);
            } else {
                this.checkBox.setVisibility(View.VISIBLE);
                // The check state is set both ways because a recycled row may carry another row's
                // tick.
                if (this.editor.selected.get(position) != null) {
                    this.checkBox.setChecked(true);
                } else {
                    this.checkBox.setChecked(false);
                }
            }

            // get(position) finds the phrase because keys are contiguous after refresh.
            this.textView.setText((String)this.editor.phrases.get(position));
            this.textView.setTextColor(Color.BLACK);

            return itemView;
        }
    }
}
