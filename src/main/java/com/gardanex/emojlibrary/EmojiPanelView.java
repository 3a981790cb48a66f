/*
 * Builds an emoji panel as a FrameLayout: the constructor inflates the panel layout into itself,
 * then wires two horizontal RecyclerViews, an emoji grid and a category strip, each to its own
 * inner adapter. The one-argument constructor delegates to the two-argument one, so both paths run
 * the same inflation and setup.
 */
package com.gardanex.emojlibrary;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 只负责view的显示，使用的是RecyclerView
 */

public class EmojiPanelView extends FrameLayout {

    /**
     * With a horizontal GridLayoutManager the span count is the number of rows, so the emoji grid
     * is eight rows tall and scrolls sideways through columns.
     */
    public static final int COUNT_EMOJI_ROW = 8;
    private Context mContext;

    private View parentView;
    private RecyclerView rvContainer;
    private RecyclerView rvCategory;

    private EmojiItemAdapter emojiItemAdapter;
    private EmojiCategoryItemAdapter categoryItemAdapter;

    public EmojiPanelView(Context context) {
        this(context, null);
    }

    public EmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated into this FrameLayout, which inflate then returns; initViews needs the lists
        // to exist first.
        parentView = LayoutInflater.from(context).inflate(R.layout.layout_panel_emoji, this);
        initViews();
    }

    private void initViews() {
        rvContainer = (RecyclerView) parentView.findViewById(R.id.rv_emoji_container);
        rvContainer.setLayoutManager(new GridLayoutManager(mContext, COUNT_EMOJI_ROW, GridLayoutManager.HORIZONTAL, false));
        emojiItemAdapter = new EmojiItemAdapter();
        rvContainer.setAdapter(emojiItemAdapter);

        rvCategory = (RecyclerView) parentView.findViewById(R.id.rv_emoji_category);
        // The category strip is a single horizontal row, unlike the eight-row emoji grid above.
        rvCategory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        categoryItemAdapter = new EmojiCategoryItemAdapter();
        rvCategory.setAdapter(categoryItemAdapter);
    }


    /**
     * Adapter for the emoji grid; as a non-static inner class, each instance keeps a reference to
     * its enclosing panel.
     */
    public class EmojiItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    /**
     * Adapter for the category strip, built the same way as the emoji grid adapter.
     */
    public class EmojiCategoryItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

}
