/*
 * Grid of extra candidates shown in place of the keyboard. A four-column RecyclerView is backed by
 * ResultAdapter, whose lists come from ContentsCandidatePanel.loadMoreDataOrNot. createInputPanel
 * reloads the list and scrolls to the top each time the panel is shown. Scrolling near the end
 * asks for more with isAdd true. Tapping an item either passes its index to a KeyboardRecognition
 * core, committing only once syllable selection is over, or commits the item text at once. Either
 * way, the candidate panel is then refreshed and the list reloaded. The return, clear and delete
 * buttons close the grid or reload it.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.panels.CandidatePanelManager;
import com.gardanex.inputmethod.callaime.panels.candidate.ContentsCandidatePanel;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.core.KeyboardRecognition;
import com.gardanex.inputmethod.core.Recognition;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

import java.util.ArrayList;
import java.util.List;

public class MoreResultInputPanel implements IInputPanelCreator, View.OnClickListener {

    /**
     * Found once in initViews; every button path, item click and updateResult goes through this
     * panel to load data or to close the grid.
     */
    private ContentsCandidatePanel mContentCandidate;
    private RecyclerView rv_result_list;
    private ResultAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private View parentView;

    public MoreResultInputPanel() {
        //初始化，创建视图
        parentView = BaseApplication.getInflater().inflate(R.layout.layout_panel_more_result, null);
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanelContainer);
        //初始化数据
        initViews();


    }

    private void initViews() {
        //按钮设置监听
        parentView.findViewById(R.id.btn_function_return).setOnClickListener(this);
        parentView.findViewById(R.id.btn_function_clear).setOnClickListener(this);
        parentView.findViewById(R.id.btn_function_delete).setOnClickListener(this);


        //recyclerview适配器设置，使用网格布局
        rv_result_list = (RecyclerView) parentView.findViewById(R.id.rv_result_list);

        // Four columns, scrolling vertically.
        mLayoutManager = new GridLayoutManager(BaseApplication.getContext(), 4, GridLayoutManager.VERTICAL, false);
        rv_result_list.setLayoutManager(mLayoutManager);
        List<String> listData = new ArrayList<>();
        // The adapter holds this same list object, so the entries added next are shown once
        // setAdapter runs, with no notify call needed.
        mAdapter = new ResultAdapter(listData);

        //占位数据
        listData.add("示");
        listData.add("例");
        listData.add("文");
        listData.add("字");
        //设置适配器
        rv_result_list.setAdapter(mAdapter);
        //为RecyclerView添加滚动监听器，当滚动到底时加载更多数据项
        rv_result_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Takes the adapter position of the last attached child to judge how close the
                // list is to its end.
                int childCount = recyclerView.getChildCount();
                View newView = recyclerView.getChildAt(childCount - 1);
                int position = rv_result_list.getChildAdapterPosition(newView);
                //如果滚动到底端则加载更多数据
                if (position >= rv_result_list.getAdapter().getItemCount() - 2) {
                    updateResult(true);
                }
            }
        });

        //候选控制器
        mContentCandidate = (ContentsCandidatePanel) CandidatePanelManager.getInstance().getCandidatePanelByPanelType(CandidatePanelManager.CANDIDATE_STATE_CONTENT);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_function_delete:
                // Backspace goes first, so the composing text read next already has the deletion
                // applied.
                ImeProxy.getInstance().commitKeyAction(KeyCode.KEY_FUNC_BACKSPACE);
                CharSequence composingText = Recognition.getInstance().getComposingText();
                // An empty code closes the grid; otherwise the candidates for the shorter code are
                // loaded again with isAdd false.
                if (TextUtils.isEmpty(composingText)) {
                    mContentCandidate.dismissMoreResult();
                } else {
                    //重新请求数据
                    updateResult(false);
                }
                break;
            case R.id.btn_function_return://点击后保留编码，返回上一面板


                // Closes the grid without touching the composing text.
                mContentCandidate.dismissMoreResult();

                break;
            case R.id.btn_function_clear://点击后清编码，并返回上一面板
                //释放编码
                CoreEnv.getInstance().resetIMEViewState();

                mContentCandidate.dismissMoreResult();
                break;
            default:
                break;
        }
    }

    /**
     * isAdd is passed straight to loadMoreDataOrNot; a null return keeps the list already shown.
     */
    private void updateResult(boolean isAdd) {
        //刷新数据
        List<String> listData = mContentCandidate.loadMoreDataOrNot(isAdd);
        if (listData != null) {
            mAdapter.setData(listData);
        }

    }

    @Override
    public View createInputPanel() {
        // Refreshes and then scrolls to position 0, so reopening the panel always starts from the
        // first row.
        updateResult(false);
        //更新后滚动到第一项
        rv_result_list.scrollToPosition(0);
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

    }

    @Override
    public void releasePanel() {

    }

    /**
     * Only the list constructor is used in this panel; setData swaps the list reference and
     * redraws every item.
     */
    private class ResultAdapter extends RecyclerView.Adapter {
        private List<String> mListData;

        public ResultAdapter() {
        }

        public ResultAdapter(List<String> mListData) {
            this.mListData = mListData;
        }

        public void setData(List<String> data) {
            this.mListData = data;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View inflate = BaseApplication.getInflater().inflate(R.layout.item_candidate_more, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).textView.setText(mListData.get(position));
                //同时添加事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Two paths: a KeyboardRecognition core picks by index, while any other
                        // core commits the shown text directly.
                        if (Recognition.getInstance().getWorkingCore() instanceof KeyboardRecognition) {
                            KeyboardRecognition workingCore = (KeyboardRecognition) Recognition.getInstance().getWorkingCore();
                            workingCore.chooseCandidateIndex(position);
                            // Until selection is over, the grid stays open, and the reload below
                            // shows what the core offers after this pick.
                            if (workingCore.isSyllableSelectionOver()) {
                                String text = workingCore.getComposingText();
                                ImeProxy.getInstance().commitTextAndDoPredict(text);
                                mContentCandidate.dismissMoreResult();
                            }

                        } else {
                            ImeProxy.getInstance().commitTextAndDoPredict(mListData.get(position));
                            mContentCandidate.dismissMoreResult();
                        }
                        // Runs on both paths, even after the grid has been dismissed.
                        mContentCandidate.refreshView();
                        updateResult(false);
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_item);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams != null) {
                    // Each cell is one fifth of the configured input view height; for example 400
                    // gives 80. The params exist because the item was inflated against its parent.
                    layoutParams.height = CoreEnv.getInstance().getImeConfig().mInputViewHeight / 5;

                    itemView.setLayoutParams(layoutParams);
                }
            }

        }
    }
}
