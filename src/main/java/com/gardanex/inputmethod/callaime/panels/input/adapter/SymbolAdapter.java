/*
 * Adapter that shows a list of strings, one text cell per item, and reports taps by position to a
 * listener. Data comes from a constructor or from setData, which replaces the list and rebinds.
 * Cells use the layout given to the constructor, or a default punctuation cell when none was
 * given. Each cell's height is set from the input view height.
 */
package com.gardanex.inputmethod.callaime.panels.input.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.core.CoreEnv;

import java.util.Arrays;
import java.util.List;

public class SymbolAdapter extends RecyclerView.Adapter {
	/**
	 * -1 marks "no layout given"; onCreateViewHolder swaps in the default layout on first use.
	 */
	private int mLayoutResId = -1;
	private List<String> mListData;
	private OnItemClickListener mListener;

	public SymbolAdapter() {
	}

	public SymbolAdapter(List<String> listData) {
		this.mListData = listData;
	}

	public SymbolAdapter(String[] arrData) {
		this.mListData = Arrays.asList(arrData);
	}

	public SymbolAdapter(int layoutResId, String[] arrData) {
		this.mLayoutResId = layoutResId;
		this.mListData = Arrays.asList(arrData);
	}

	public void setData(List<String> list) {
		this.mListData = list;
		notifyDataSetChanged();
	}

	public void setData(String[] arrData) {
		if (arrData != null) {
			// A null array is ignored and the current data kept.
			setData(Arrays.asList(arrData));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		if (position >= 0 && position < mListData.size()) {
			if (holder instanceof SymbolItemHolder) {
				TextView textView = ((SymbolItemHolder) holder).textView;
				textView.setText(mListData.get(position));
				// The bound position is captured for the listener. setData rebinds every row, so
				// captured positions match the new list.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, taps on cells do nothing.
						if (mListener != null) {
							mListener.onItemClick(v, position);
						}
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return mListData.size();
	}

	public class SymbolItemHolder extends RecyclerView.ViewHolder {
		TextView textView;

		public SymbolItemHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.tv_item);
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			// Cell height is three sixteenths of the input view height: 800 gives 150 pixels.
			int height = (int) (CoreEnv.getInstance().getImeConfig().mInputViewHeight * 3 / 16.f);
			layoutParams.height = height;
			itemView.setLayoutParams(layoutParams);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		if (mLayoutResId < 0) {
			mLayoutResId = R.layout.item_punctuation_content;
		}
		// Inflating with the parent and false gives the item layout params without attaching it.
		// The holder constructor needs those params to set the height.
		View inflate = BaseApplication.getInflater().inflate(mLayoutResId,
				parent, false);
		return new SymbolItemHolder(inflate);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
