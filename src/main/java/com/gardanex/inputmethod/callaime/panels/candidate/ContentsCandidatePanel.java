/*
 * Shows recognition results as a horizontal, scrollable strip of candidates with the current
 * composing text beside them, plus a button that toggles a popup holding the more-results input
 * panel. Results come from Recognition: a refresh asks for the first 16, and scrolling near the
 * end asks for 16 more than are already shown. Tapping a candidate either passes its index to a
 * KeyboardRecognition core, committing once syllable selection is over, or commits the tapped text
 * directly, then closes the popup and refreshes. An empty result posts a candidate-bar reload
 * through the candidate panel manager.
 */
package com.gardanex.inputmethod.callaime.panels.candidate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.panels.InputPanelManager;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyboardRecognition;
import com.gardanex.inputmethod.core.Recognition;
import com.gardanex.inputmethod.factory.ICandidatePanelCreator;
import com.gardanex.inputmethod.factory.IInputPanelCreator;
import com.gardanex.inputmethod.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentsCandidatePanel implements ICandidatePanelCreator {
	private RecyclerView rvContents;
	private ContentAdapter mAdapter;
	/**
	 * True while the more-results popup is meant to be open; written through
	 * updateResultMoreState, which also sets the toggle button's icon.
	 */
	public boolean isOpen = false;
	private ImageButton ibGetMore;
	private View parentView;
	private List<String> mListData;
	private PopupWindow ppwResult;
	private Recognition mRecognition;
	private TextView tvComposingText;

	public ContentsCandidatePanel() {
		mRecognition = Recognition.getInstance();
		// Inflated with no parent, so the view has no layout params until it is attached, which
		// reLayoutView checks for.
		parentView = BaseApplication.getInflater().inflate(R.layout.layout_candidate_contents, null);
		initViews();
		parentView.findViewById(R.id.ll_content_container)
				.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorCandidatePanel);
	}

	private void initViews() {
		rvContents = (RecyclerView) parentView.findViewById(R.id.rv_candidates);
		ibGetMore = (ImageButton) parentView.findViewById(R.id.ib_get_more);
		ibGetMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen)
					dismissMoreResult();
				else
					showMoreResult();
			}
		});
		rvContents.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.HORIZONTAL,
				false));
		mAdapter = new ContentAdapter();
		// Placeholder items shown until the first refreshView replaces them with recognition
		// results.
		List<String> listData = new ArrayList<>();
		listData.add("示");
		listData.add("例");
		listData.add("文");
		listData.add("字");
		mAdapter.setListData(listData);
		rvContents.setAdapter(mAdapter);

		tvComposingText = (TextView) parentView.findViewById(R.id.tv_composing);
		rvContents.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Load more results once the last visible item is near the end of the list
				int last = recyclerView.getChildCount() - 1;
				// Example: with 20 items loaded, a last visible adapter position of 18 or 19
				// triggers a load, while 17 does not.
				View newView = recyclerView.getChildAt(last);
				int newPosition = rvContents.getChildAdapterPosition(newView);
				if (newPosition >= rvContents.getAdapter().getItemCount() - 2) {
					BaseApplication.getUiThreadHandler().post(new Runnable() {
						@Override
						public void run() {
							loadMoreDataOrNot(true);
						}
					});
				}
			}
		});
		tvComposingText.setTextSize(CoreEnv.getInstance().getImeConfig().mCandidateFontSize * 0.8f);
	}

	public List<String> loadMoreDataOrNot(boolean isMore) {
		final CharSequence composingText = mRecognition.getComposingText();
		// Asks for results from index 0: 16 on a plain refresh, or the current count plus 16 when
		// loading more, so 16 shown items request 32. The last argument says whether there is
		// composing text.
		List<String> listData = mRecognition.getResultList(0, isMore ? mAdapter.getItemCount() + 16 : 16,
				!TextUtils.isEmpty(composingText));

		// With no results, the adapter keeps its previous list, the method returns null and the
		// candidate bar reload runs later on the UI thread.
		if (listData == null || listData.size() == 0) {
			LogUtil.i("没有识别结果，就清空结果列表，然后跳转到默认候选栏视图");
			listData = null;
			BaseApplication.getUiThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					CoreEnv.getInstance().getCandidatePanelManager().reloadCandidateView();
				}
			});
		} else {
			mAdapter.setListData(listData);
			BaseApplication.getUiThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					tvComposingText.setText(composingText);
				}
			});
		}
		return listData;
	}

	public void dismissComposingView() {
		tvComposingText.setText(null);
	}

	@Override
	public View createCandidateView() {
		// Every attach closes a leftover popup and resets the toggle icon to match isOpen.
		if (isOpen) dismissMoreResult();
		updateResultMoreState(isOpen);
		return parentView;
	}

	@Override
	public void reLayoutView(int width, int height) {
		// The width and height arguments are ignored; the size comes from the IME config.
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		if(lp != null){
			lp.width = CoreEnv.getInstance().getImeConfig().mCandidateWidth;
			lp.height = CoreEnv.getInstance().getImeConfig().mCandidateHeight;
			parentView.setLayoutParams(lp);
		}
	}

	@Override
	public void refreshView() {
		loadMoreDataOrNot(false);
		if (mAdapter.getItemCount() <= 0) {
			dismissMoreResult();
		}
		rvContents.scrollToPosition(0);
	}

	@Override
	public void releaseView() {
		if (isOpen) dismissMoreResult();
	}

	public void showMoreResult() {
		if (ppwResult == null) {
			ppwResult = new PopupWindow();
		}
		// The popup's content is fetched again on each open; after the first call the input panel
		// manager returns its cached more-results panel.
		IInputPanelCreator panelCreator = InputPanelManager.getInstance().getInputPanelByPanelType(InputPanelManager.PANEL_INPUT_RESULT_MORE);
		View inputPanel = panelCreator.createInputPanel();
		ppwResult.setContentView(inputPanel);
		ppwResult.setWidth(CoreEnv.getInstance().getImeConfig().mInputViewWidth);
		ppwResult.setHeight(CoreEnv.getInstance().getImeConfig().mInputViewHeight);
		// Skips showing an already visible popup a second time; the popup anchors to the bottom of
		// the window that holds parentView.
		if (!ppwResult.isShowing())
			ppwResult.showAtLocation(this.parentView, Gravity.BOTTOM, 0, 0);
		isOpen = true;
		updateResultMoreState(isOpen);
	}

	public void dismissMoreResult() {
		if (ppwResult != null && ppwResult.isShowing()) {
			ppwResult.dismiss();
		}
		isOpen = false;
		updateResultMoreState(isOpen);
	}

	private void updateResultMoreState(boolean state) {
		isOpen = state;
		if (isOpen) {
			ibGetMore.setImageResource(R.drawable.btn_get_more_fold_selector);
		} else {
			ibGetMore.setImageResource(R.drawable.btn_get_more_unfold_selector);
		}
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder {
		public TextView textView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.tv_item);
			textView.setTextSize(CoreEnv.getInstance().getImeConfig().mCandidateFontSize);
			textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		}
	}

	private class ContentAdapter extends RecyclerView.Adapter {
		public void setListData(List<String> listData) {
			mListData = listData;
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View inflate = BaseApplication.getInflater().inflate(R.layout.item_candidate_content, parent, false);
			return new ItemViewHolder(inflate);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			TextView textView = ((ItemViewHolder) holder).textView;
			textView.setText(mListData.get(position));
			textView.setTextSize(CoreEnv.getInstance().getImeConfig().mCandidateFontSize);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keyboard cores choose by position, so the strip's order must match the
					// core's candidate order; other cores commit the shown text as it is.
					if (Recognition.getInstance().getWorkingCore() instanceof KeyboardRecognition) {
						KeyboardRecognition workingCore = (KeyboardRecognition) Recognition.getInstance().getWorkingCore();
						workingCore.chooseCandidateIndex(position);
						// Text is committed only after all syllables are chosen; until then, the
						// refresh below shows the next set of candidates.
						if (workingCore.isSyllableSelectionOver()) {
							String text = workingCore.getComposingText();
							ImeProxy.getInstance().commitTextAndDoPredict(text);
						}
					} else {
						String text = ((TextView) v).getText()
								.toString();
						ImeProxy.getInstance().commitTextAndDoPredict(text);
					}
					// Closing first and then refreshing reloads the first 16 results for the new
					// state and scrolls back to the start.
					if (isOpen) dismissMoreResult();
					refreshView();
				}
			});
		}

		@Override
		public int getItemCount() {
			return mListData.size();
		}
	}
}
