/*
 * Punctuation picker made of a vertical category list and a four-column grid of symbols.
 * CategoryAdapter drives ContentAdapter: tapping a category loads either the recent symbols or a
 * fixed string array into the grid. Tapping a symbol commits it, records it as recent and closes
 * this panel unless the lock is on. Each reLayoutPanel call clears the lock, moves the focus back
 * to the first category and reloads the recent symbols, so every showing starts from the same
 * state. ItemViewHolder is shared by both adapters and sizes every row from the configured input
 * view height.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.settings.RecentPunctuationsManager;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

public class PunctuationInputPanel implements IInputPanelCreator, View.OnClickListener {

    /**
     * Inflated with a null parent, so it has no layout params until the caller attaches it, and
     * reLayoutPanel resizes it only after that.
     */
    private View parentView;
    private ImageButton btn_back, btn_lock, btn_delete;
    private RecyclerView rv_category, rv_content;
    private CategoryAdapter mCategoryAdapter;
    private ContentAdapter mContentAdapter;
    private GridLayoutManager gridLayoutManager;

    private Context mContext;
    private ImeProxy mImeProxy;

    /**
     * When true, the panel stays open after a symbol is committed, so several symbols can be
     * entered in a row. reLayoutPanel sets it back to false.
     */
    private boolean mLockState;

    public PunctuationInputPanel() {
        mImeProxy = ImeProxy.getInstance();
        mContext = BaseApplication.getContext();
        parentView = BaseApplication.getInflater().inflate(R.layout.layout_panel_punctuation, null);
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanelContainer);
        initViews();
    }

    private void initViews() {
        //get category names from resources and recent punctuations
        String[] arrCategory = mContext.getResources().getStringArray(R.array.arr_punctuation_category);
        // The grid starts on the recent symbols because CategoryAdapter starts with its focus on
        // index 0.
        String[] arrContents = RecentPunctuationsManager.getRecentPunctuationsList();

        rv_category = (RecyclerView) parentView.findViewById(R.id.rv_punctuation_category);
        rv_category.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        // Both adapters are created only once, and later calls swap their data through setData.
        if (mCategoryAdapter == null) {
            mCategoryAdapter = new CategoryAdapter();
        }
        rv_category.setAdapter(mCategoryAdapter);
        // setData runs right after setAdapter and before any layout pass, so getItemCount finds
        // the array already set.
        mCategoryAdapter.setData(arrCategory);

        rv_content = (RecyclerView) parentView.findViewById(R.id.rv_punctuation_content);
        // Four symbols fit in each grid row.
        gridLayoutManager = new GridLayoutManager(BaseApplication.getContext(), 4);
        rv_content.setLayoutManager(gridLayoutManager);
        if (mContentAdapter == null) {
            mContentAdapter = new ContentAdapter();
        }
        rv_content.setAdapter(mContentAdapter);
        mContentAdapter.setData(arrContents);

        btn_back = (ImageButton) parentView.findViewById(R.id.btn_back);
        btn_lock = (ImageButton) parentView.findViewById(R.id.btn_lock);
        btn_delete = (ImageButton) parentView.findViewById(R.id.btn_delete);
        btn_back.setOnClickListener(this);
        btn_lock.setOnClickListener(this);
        // The delete button is wired through BaseApplication's long-click helper instead of being
        // registered with this panel's click listener.
        BaseApplication.attachViewWithLongClickToDelete(btn_delete);
        // Returning true consumes every touch that lands on the panel background, so it does not
        // pass through to views underneath.
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public View createInputPanel() {
        return parentView;
    }

    @Override
    public void reLayoutPanel(int width, int height) {
        ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            parentView.setLayoutParams(lp);
        }
        // Every showing starts unlocked, with the first category focused and a freshly read recent
        // list in the grid.
        mLockState = false;
        btn_lock.setImageResource(R.drawable.btn_unlock);
        mCategoryAdapter.resetState();
        mContentAdapter.setData(RecentPunctuationsManager.getRecentPunctuationsList());
    }

    @Override
    public void releasePanel() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_delete:
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_BACKSPACE);
                break;
            case R.id.btn_back:
                // Back closes the picker by removing the last input panel from the panel manager.
                CoreEnv.getInstance().getInputPanelManager().removeLastInputPanel();
                break;
            case R.id.btn_lock:
                // Flips the lock and swaps the icon to match the new state.
                mLockState = !mLockState;
                if (mLockState) {
                    btn_lock.setImageResource(R.drawable.btn_lock);
                } else {
                    btn_lock.setImageResource(R.drawable.btn_unlock);
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    private void detachViewFromParent(View v) {
        ViewParent parent = v.getParent();
        if ((parent != null) && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(v);
        }
    }

    /**
     * Sets every row, in both the category list and the grid, to one fifth of the input view
     * height. This relies on inflating with a parent and false, so that getLayoutParams returns
     * params built by the parent.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.tv_item);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // The cast truncates the result. For example, an input view height of 1002 gives
            // 200.4, which becomes a row height of 200.
            int height = (int) (CoreEnv.getInstance().getImeConfig().mInputViewHeight / 5.0f);
            layoutParams.height = height;
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Category list. Index 0 is the recent symbols, 1 to 3 are fixed arrays, and any higher index
     * falls back to the mail array. setData must run before the list is laid out, since
     * getItemCount reads the array directly.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        private String[] mArrCategory;
        /**
         * Position of the highlighted category, which resetState sets back to 0.
         */
        private int mFocusIndex;
        /**
         * The TextView that is currently selected, so the next click can clear its highlight
         * before moving it.
         */
        private TextView mCurrentFocusView;

        public CategoryAdapter() {
            mFocusIndex = 0;
            mCurrentFocusView = null;
            resetState();
        }

        public void setData(String[] arrCategory) {
            this.mArrCategory = arrCategory;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = BaseApplication.getInflater().inflate(R.layout.item_punctuation_category, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                final TextView textView = ((ItemViewHolder) holder).textView;
                // Only the row at mFocusIndex gets selected during binding, and that row is stored
                // as the current focus view.
                if (mFocusIndex == position) {
                    mCurrentFocusView = textView;
                    mCurrentFocusView.setSelected(true);
                }
                textView.setText(mArrCategory[position]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the highlight from the old row to the tapped row before the
                        // content changes.
                        mFocusIndex = position;
                        mCurrentFocusView.setSelected(false);
                        mCurrentFocusView = textView;
                        mCurrentFocusView.setSelected(true);
                        // Index 0 reads the recent list again on every tap, so symbols used just
                        // before show up.
                        if (position == 0) {
                            mContentAdapter.setData(RecentPunctuationsManager.getRecentPunctuationsList());
                        } else {
                            int arrResId;
                            switch (position) {
                                case 1:
                                    arrResId = R.array.punctuation_type_cn;
                                    break;
                                case 2:
                                    arrResId = R.array.punctuation_type_en;
                                    break;
                                case 3:
                                    arrResId = R.array.punctuation_type_web;
                                    break;
                                // Any index above 3 falls through to the mail array.
                                default:
                                    arrResId = R.array.punctuation_type_mail;
                                    break;
                            }
                            mContentAdapter.setData(mContext.getResources().getStringArray(arrResId));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mArrCategory.length;
        }

        /**
         * Moves the focus back to index 0 and clears the old highlight. The rebind that follows
         * selects the row at position 0 again.
         */
        public void resetState() {
            mFocusIndex = 0;
            if (mCurrentFocusView != null) {
                mCurrentFocusView.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the symbols currently shown in the grid, and setData replaces the array and rebinds
     * every cell.
     */
    private class ContentAdapter extends RecyclerView.Adapter {

        private String[] mArrContents;

        public ContentAdapter() {
        }

        public void setData(String[] arrContents) {
            this.mArrContents = arrContents;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = BaseApplication.getInflater().inflate(R.layout.item_punctuation_content, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                final TextView textView = ((ItemViewHolder) holder).textView;
                textView.setText(mArrContents[position]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The symbol is committed and recorded as recent before the panel may
                        // close. While locked, the panel stays open for the next symbol.
                        mImeProxy.commitText(mArrContents[position]);
                        RecentPunctuationsManager.updateRecentList(mArrContents[position]);
                        if (!mLockState) {
                            CoreEnv.getInstance().getInputPanelManager().removeLastInputPanel();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mArrContents.length;
        }
    }
}
