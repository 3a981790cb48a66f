/*
 * Shows the user's saved phrases as a vertical list, with a header row on top that opens the
 * phrase manager screen. The constructor loads the phrases from shared preferences and then builds
 * a RecyclerView backed by PhraseAdapter. initData must run before initViews, because the adapter
 * is given mListPhrase when it is created. Each reLayoutPanel call resizes the frame and reads the
 * preferences again, so phrases edited in the manager appear the next time the panel is shown.
 * Tapping a phrase commits its text through ImeProxy and then reloads the input panel.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import android.support.v7.widget.DividerItemDecoration;
import com.gardanex.inputmethod.callaime.settings.PhraseManagerActivity;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhraseInputPanel implements IInputPanelCreator {

    /**
     * Root view handed out by createInputPanel. The same instance serves for the panel's whole
     * lifetime, and initViews places the list inside it.
     */
    private FrameLayout parentView;
    private RecyclerView rv_phrase_list;
    /**
     * Replaced rather than changed on each reload. The adapter only sees a new list once that list
     * is passed to setData.
     */
    private List<String> mListPhrase;
    private PhraseAdapter phraseAdapter;
    private View mHeaderView;

    public PhraseInputPanel() {
        // The frame must exist before initViews runs, because initViews adds the RecyclerView to
        // it.
        parentView = new FrameLayout(BaseApplication.getContext());
        initData();
        initViews();
    }

    private void initData() {
        // mListPhrase ends up holding the list from getDataFromSPFile, which returns a new
        // ArrayList in each of its branches.
        if (mListPhrase == null) {
            mListPhrase = new ArrayList<>();
        }
        mListPhrase = getDataFromSPFile();
    }

    private void initViews() {
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanelContainer);

        rv_phrase_list = new RecyclerView(BaseApplication.getContext());
        rv_phrase_list.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));

        //set adapter
        phraseAdapter = new PhraseAdapter(mListPhrase);
        // The header uses the same row layout as the phrases, with the checkbox hidden and the
        // prompt text set, so it looks like one more list row.
        mHeaderView = BaseApplication.getInflater().inflate(R.layout.item_phrase_content, null);
        mHeaderView.findViewById(R.id.cb_phrase_item).setVisibility(View.GONE);
        ((TextView)mHeaderView.findViewById(R.id.tv_phrase_item)).setText(BaseApplication.getStringResource(R.string.phrase_list_prompt_info));
        mHeaderView.setBackgroundResource(R.drawable.bg_btn_key_function_selector);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseApplication.getContext(), PhraseManagerActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getContext().startActivity(intent);
            }
        });
        // With a header set, getItemCount adds one row and every phrase moves down one position.
        phraseAdapter.setHeaderView(mHeaderView);
        rv_phrase_list.setAdapter(phraseAdapter);

        //add divider
        rv_phrase_list.addItemDecoration(new DividerItemDecoration(BaseApplication.getContext(), LinearLayoutManager.VERTICAL));

        parentView.addView(rv_phrase_list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Phrases are stored as one string joined by "#gardanex#". For example, "a#gardanex#b" gives [a,
     * b], and "a#gardanex#" gives [a], because split drops trailing empty strings. A missing key
     * falls back to the default phrase resource, and an empty stored value gives an empty list.
     */
    public List<String> getDataFromSPFile() {
        SharedPreferences sp = BaseApplication.getContext().
                getSharedPreferences(BaseApplication.getStringResource(R.string.sp_user_preferences), Context.MODE_PRIVATE);
        String phraseContent = sp.getString(BaseApplication.getStringResource(R.string.key_phrase_list), BaseApplication.getStringResource(R.string.default_phrase_list_content));
        String[] split;
        List<String> list;
        // isEmpty covers both a null value and an empty string.
        if (TextUtils.isEmpty(phraseContent)) {
            list = new ArrayList<>();
        } else {
            split = phraseContent.split("#gardanex#");
            // The array is wrapped in an ArrayList because Arrays.asList returns a fixed-size view
            // of the array.
            list = new ArrayList<>(Arrays.asList(split));
        }
        return list;
    }

    @Override
    public View createInputPanel() {
        return parentView;
    }

    @Override
    public void reLayoutPanel(int width, int height) {
        // Layout params stay null until the caller adds the panel to a parent, and until then
        // resizing is skipped.
        ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            parentView.setLayoutParams(lp);
        }
        //update data
        mListPhrase = getDataFromSPFile();
        phraseAdapter.setData(mListPhrase);
    }

    @Override
    public void releasePanel() {

    }

    /**
     * Position 0 holds the header when one is set, and phrase i sits at position i + 1. For
     * example, with 3 phrases and a header, getItemCount returns 4 and position 2 shows
     * mListData.get(1).
     */
    public class PhraseAdapter extends RecyclerView.Adapter {
        // 源数据
        private List<String> mListData;
        private View mHeaderView;  // header view
        public static final int VIEW_TYPE_HEADER = 1;
        public static final int VIEW_TYPE_NORMAL = 0;

        // 子类实现 ViewHolder
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            CheckBox checkBox;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // A holder built for the header leaves textView and checkBox null.
                // onBindViewHolder returns early for the header, so those fields are never read.
                if (itemView == mHeaderView) {
                    return;
                } else {
                    textView = (TextView) itemView.findViewById(R.id.tv_phrase_item);
                    checkBox = (CheckBox) itemView.findViewById(R.id.cb_phrase_item);
                }
            }
        }

        public PhraseAdapter() {
        }

        public PhraseAdapter(List<String> listData) {
            mListData = listData;
        }

        public void setData(List<String> listData) {
            this.mListData = listData;
            notifyDataSetChanged();
        }

        public void setHeaderView(View headerView) {
            this.mHeaderView = headerView;
            // Tells the RecyclerView that a row now exists at position 0, which shifts every
            // existing row down by one.
            notifyItemInserted(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 初始化
            if (viewType == VIEW_TYPE_HEADER && mHeaderView != null) {
                // The one header view instance is wrapped directly rather than inflated, so only a
                // single header holder can show it.
                return new ItemViewHolder(mHeaderView);
            } else {
                // 正常的 ViewHolder
                View inflate = BaseApplication.getInflater().inflate(R.layout.item_phrase_content, parent, false);
                return new ItemViewHolder(inflate);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The header needs no binding, because initViews already set its text and its click
            // action.
            if (getItemViewType(position) == VIEW_TYPE_HEADER) {
                return;
            } else if (holder instanceof ItemViewHolder) {
                final TextView textView = ((ItemViewHolder) holder).textView;

                final CheckBox checkBox = ((ItemViewHolder) holder).checkBox;
                // This panel only shows text, so each row hides its checkbox.
                checkBox.setVisibility(View.GONE);
                // getRealPosition removes the header offset, which maps the row back to its index
                // in mListData.
                final String text = mListData.get(getRealPosition(holder));
                textView.setText(text);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is committed first, and then the input panel is reloaded so
                        // that the next panel replaces this list.
                        ImeProxy.getInstance().commitText(text);
                        CoreEnv.getInstance().getInputPanelManager().reloadInputPanel();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // mListData comes from getDataFromSPFile, which returns a list in every branch, so
            // size() has a list to read.
            int phraseCount = mListData.size();
            return mHeaderView == null ? phraseCount : phraseCount + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position other than the header gets the default type from super, which is 0
            // and matches VIEW_TYPE_NORMAL.
            return (mHeaderView != null && position == 0) ? VIEW_TYPE_HEADER : super.getItemViewType(position);
        }

        public int getRealPosition(RecyclerView.ViewHolder holder) {
            // Uses the layout position, so the mapping follows the row's current place in the
            // list.
            int position = holder.getLayoutPosition();
            return (mHeaderView == null) ? position : position - 1;
        }

    }
}
