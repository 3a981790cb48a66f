/*
 * Activity for managing the user's phrase list: shows phrases in a vertical list, adds new ones
 * through a dialog, and in edit mode lets the user tick phrases and delete them. The phrases live
 * in mListPhrase, which is read from and written back to shared preferences as one joined string.
 * mMapChecked holds one tick flag per list index. Each add or delete is followed by saving,
 * resetting the flags and rebinding, so list indices, flags and shown rows stay in step.
 * isStateEdit picks which title bar is visible and what a row tap does.
 */
package com.gardanex.inputmethod.callaime.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhraseManagerActivity extends Activity implements View.OnClickListener {
    private RecyclerView rv_phrase_list;

    private LinearLayout ll_title_bar_normal, ll_title_bar_edit;
    private EditText et_phrase_content;

    private Context mContext;
    private boolean isStateEdit;
    private PhraseItemAdapter phraseAdapter;

    private List<String> mListPhrase;
    private SparseArray<Boolean> mMapChecked; // record check state by sparse array.
    /**
     * Built on the first showEditDialog call and reused afterwards.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_phrase_manager);

        mContext = this;

        // initData must run first: initViews hands the list it loads to the adapter.
        initData();
        initViews();
    }

    public void initData() {
        if (mListPhrase == null) {
            mListPhrase = new ArrayList<>();
        }

        if (mMapChecked == null) {
            mMapChecked = new SparseArray<>();
        }

        // Replaces the list created above with the one loaded from preferences.
        mListPhrase = loadFromSPFile();

        isStateEdit = false;
        // Runs after loading, so each loaded index gets a flag.
        initCheckState(false);
    }

    /**
     * Phrases are stored as a single string joined by "#gardanex#". If nothing is stored, the
     * default content resource is used. An empty stored string gives an empty list.
     */
    private List<String> loadFromSPFile() {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(
                BaseApplication.getStringResource(R.string.sp_user_preferences),
                Context.MODE_PRIVATE);
        String phraseContent = sp.getString(
                BaseApplication.getStringResource(R.string.key_phrase_list),
                BaseApplication.getStringResource(R.string.default_phrase_list_content));

        List<String> list;
        if (TextUtils.isEmpty(phraseContent)) {
            list = new ArrayList<>();
        } else {
            // split drops trailing empty strings: "a#gardanex#b#gardanex#" gives [a, b]. A phrase that
            // contains the separator comes back as several phrases.
            String[] split = phraseContent.split("#gardanex#");
            list = new ArrayList<>(Arrays.asList(split));
        }

        return list;
    }

    /**
     * Empty phrases are skipped: [a, "", b] is saved as "a#gardanex#b".
     */
    private void saveToSPFile() {
        if (mListPhrase != null) {
            StringBuilder sb = new StringBuilder();
            for (String phrase : mListPhrase) {
                if (!TextUtils.isEmpty(phrase)) {
                    sb.append(phrase).append("#gardanex#");
                }
            }

            if (sb.length() > 0) {
                // Removes the final separator, so "a#gardanex#b#gardanex#" becomes "a#gardanex#b".
                int lastIndexOf = sb.lastIndexOf("#gardanex#");
                sb.delete(lastIndexOf, sb.length());
            }

            // An empty list saves "". On reload this gives an empty list, not the default content,
            // because the key is now present.
            String strContent = sb.toString();
            SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(
                    BaseApplication.getStringResource(R.string.sp_user_preferences),
                    Context.MODE_PRIVATE);
            // commit writes synchronously before returning.
            sp.edit().putString(BaseApplication.getStringResource(R.string.key_phrase_list),
                    strContent).commit();
        }
    }

    public void initViews() {
        rv_phrase_list = (RecyclerView) findViewById(R.id.rv_phrase_list);
        rv_phrase_list.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same list object, so changes to mListPhrase show after a rebind.
        phraseAdapter = new PhraseItemAdapter(mListPhrase);
        rv_phrase_list.setAdapter(phraseAdapter);
        rv_phrase_list.addItemDecoration(
                new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL)
        );

        findViewById(R.id.btn_add_new).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_select_all).setOnClickListener(this);

        ll_title_bar_normal = (LinearLayout) findViewById(R.id.ll_title_bar_normal);
        ll_title_bar_edit = (LinearLayout) findViewById(R.id.ll_title_bar_edit);

        // Applies the starting normal state and binds the rows.
        switchState();
    }

    private void switchState() {
        if (isStateEdit) {
            ll_title_bar_edit.setVisibility(View.VISIBLE);
            ll_title_bar_normal.setVisibility(View.GONE);
        } else {
            ll_title_bar_edit.setVisibility(View.GONE);
            ll_title_bar_normal.setVisibility(View.VISIBLE);
        }

        // Rebinding redraws every row, so each checkbox's visibility and each row's tap action
        // follow the new isStateEdit.
        phraseAdapter.setData(mListPhrase);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_new:
                showEditDialog(null);
                break;
            case R.id.btn_edit:
                // Edit mode is entered only when there is at least one phrase.
                if (mListPhrase != null && mListPhrase.size() >= 1) {
                    isStateEdit = true;
                    switchState();
                    initCheckState(false);
                }
                break;
            case R.id.btn_cancel:
                isStateEdit = false;
                initCheckState(false);
                switchState();
                break;
            case R.id.btn_delete:
                if (mMapChecked.size() >= 1 && mListPhrase.size() >= 1) {
                    // Walking from the highest index down keeps unvisited indices valid while
                    // removing. With [a, b, c] and 0 and 2 ticked, c goes first, then a, leaving
                    // [b].
                    for (int i = mMapChecked.size() - 1; i >= 0; i--) {
                        if (mMapChecked.get(i)) {
                            mListPhrase.remove(i);
                        }
                    }
                    saveToSPFile();

                    // When no phrases are left, the screen returns to the normal title bar.
                    if (mListPhrase.size() == 0) {
                        isStateEdit = false;
                    }

                    // Removals shifted the indices, so the flags are rebuilt to match the shorter
                    // list.
                    initCheckState(false);
                    switchState();
                }
                break;
            case R.id.btn_select_all:
                // Sets every flag true; the rebind that follows makes every checkbox show ticked.
                initCheckState(true);
                phraseAdapter.setData(mListPhrase);
                break;
            default:
                break;
        }
    }

    private void showEditDialog(String content) {
        initDialog();
        // The text is replaced on each call: null when adding a new phrase, the row's text when a
        // row is tapped.
        et_phrase_content.setText(content);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void initCheckState(boolean state) {
        // Creates one flag per list index. onBindViewHolder reads the flag for every position it
        // binds, so this must run after each change to the list's length.
        mMapChecked.clear();
        for (int i = 0; i < mListPhrase.size(); i++) {
            mMapChecked.put(i, state);
        }
    }

    private void initDialog() {
        if (mDialog == null) {
            View dialogView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_dialog_phrase_edit, null);

            et_phrase_content = (EditText) dialogView.findViewById(R.id.et_phrase_content);
            Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);

            btn_cancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    }
            );

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new phrase goes in at index 0, shifting every other index by one; hence
                    // the flag reset and rebind below.
                    mListPhrase.add(0, et_phrase_content.getText().toString());
                    saveToSPFile();
                    initCheckState(false);
                    phraseAdapter.setData(mListPhrase);
                    mDialog.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(dialogView);
            mDialog = builder.create();
        }
    }

    public class PhraseItemAdapter extends RecyclerView.Adapter {
        private List<String> mListData;

        public PhraseItemAdapter() {
        }

        public PhraseItemAdapter(List<String> listData) {
            this.mListData = listData;
        }

        public void setData(List<String> list) {
            this.mListData = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = BaseApplication.getInflater()
                    .inflate(R.layout.item_phrase_content, parent, false);
            return new PhraseItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PhraseItemViewHolder) {
                TextView textView = ((PhraseItemViewHolder) holder).textView;
                final CheckBox checkBox = ((PhraseItemViewHolder) holder).checkBox;
                final View itemView = holder.itemView;
                final String text = mListData.get(position);
                textView.setText(text);
                // The flag is looked up by position, so mMapChecked needs an entry for each index.
                checkBox.setChecked(mMapChecked.get(position));

                if (isStateEdit) {
                    checkBox.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean newChecked;
                            // Flips the tick and records it in mMapChecked. Delete reads the map,
                            // not the checkboxes.
                            if (!checkBox.isChecked()) {
                                newChecked = true;
                            } else {
                                newChecked = false;
                            }
                            checkBox.setChecked(newChecked);
                            mMapChecked.put(position, newChecked);
                        }
                    });
                } else {
                    checkBox.setVisibility(View.GONE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In normal mode a tap opens the dialog filled with this row's text.
                            showEditDialog(text);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }

        public class PhraseItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            CheckBox checkBox;

            public PhraseItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_phrase_item);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_phrase_item);
            }
        }
    }
}
