/*
 * Builds the keyboard's tool box panel: a grid of five buttons, each with a label and an icon. A
 * tap shows a toast, switches to the phrase panel, flips the association or fuzzy setting, or
 * opens settings. The constructor inflates the layout, fills the two parallel resource arrays and
 * then builds the grid, so the arrays exist before the adapter reads them. createInputPanel hands
 * out the same view every time. reLayoutPanel resizes that view and rebinds the buttons.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.panels.InputPanelManager;
import com.gardanex.inputmethod.callaime.settings.SettingBaseActivity;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

public class ToolBoxInputPanel implements IInputPanelCreator {
	private View parentView;
	private RecyclerView rvToolBoxContainer;
	/**
	 * Parallel arrays: index i of the name array goes with index i of the image array. The name
	 * array's length sets how many buttons the grid shows.
	 */
	private int[] arrItemsNameResId, arrItemsImgResId;
	/**
	 * Chosen once, at construction, from the orientation stored in the config; a later rotation
	 * does not change it here.
	 */
	private int nColumn;

	public ToolBoxInputPanel() {
		parentView = BaseApplication.getInflater().inflate(
				R.layout.layout_panel_tool_box, null);
		initData();
		initViews();
		// The theme's panel colour is read once here, so a theme change after construction is not
		// picked up by this view.
		parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanel);
	}

	private void initData() {
		arrItemsNameResId = new int[] { R.string.toolbox_text_check_update,
				R.string.toolbox_text_phrase,
				R.string.toolbox_text_association, R.string.toolbox_text_fuzzy,
				R.string.toolbox_text_setting };
		arrItemsImgResId = new int[] {
				R.drawable.btn_toolbox_check_update_selector,
				R.drawable.btn_toolbox_phrase_selector,
				R.drawable.btn_toolbox_association_selector,
				R.drawable.btn_toolbox_fuzzy_selector,
				R.drawable.btn_toolbox_setting_selector };
	}

	private void initViews() {
		rvToolBoxContainer = (RecyclerView) parentView
				.findViewById(R.id.rv_tool_box_container);
		// The five buttons fit one row in landscape (6 columns). In portrait (4 columns) they wrap
		// to a row of 4 and a row of 1.
		if (CoreEnv.getInstance().getImeConfig().mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			nColumn = 6;
		} else {
			nColumn = 4;
		}
		rvToolBoxContainer.setLayoutManager(new GridLayoutManager(BaseApplication.getContext(), nColumn));
		rvToolBoxContainer.setAdapter(new ToolBoxItemAdapter());
		rvToolBoxContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Returning true consumes every touch on the panel's own background, so touches on empty
		// space stop at this view.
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
	public void releasePanel() {
		// do nothing
	}

	public class ToolBoxItemAdapter extends RecyclerView.Adapter {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View inflate = BaseApplication.getInflater().inflate(
					R.layout.item_tool_box, null);
			return new ItemViewHolder(inflate);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			if (holder instanceof ItemViewHolder) {
				final ImageButton imageButton = ((ItemViewHolder) holder).imageButton;
				TextView textView = ((ItemViewHolder) holder).textView;
				int nameResId = arrItemsNameResId[position];
				textView.setText(BaseApplication.getContext().getResources()
						.getText(nameResId));
				imageButton.setImageResource(arrItemsImgResId[position]);
				// Behaviour is picked by the name resource, not by position, so moving a
				// name/image pair to another index keeps its action.
				switch (nameResId) {
				case R.string.toolbox_text_check_update:
					imageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(
									BaseApplication.getContext(),
									BaseApplication
											.getContext()
											.getText(
													R.string.toolbox_update_prompt_latest_version),
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case R.string.toolbox_text_phrase:
					imageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CoreEnv.getInstance().getInputPanelManager()
									.showSpecificInputPanel(InputPanelManager.PANEL_INPUT_PHRASE);
						}
					});
					break;
				case R.string.toolbox_text_association:
					imageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int predictType = CoreEnv.getInstance()
									.getImeConfig().mPredictType;
							// Adding one and taking the result modulo 2 flips 0 to 1 and 1 to 0.
							// Any other stored value is folded in too: 2 becomes 1.
							predictType++;
							predictType = (predictType % 2);
							CoreEnv.getInstance().getImeConfig()
									.updatePredictType(predictType);
							v.setSelected(predictType != 0);
						}
					});
					// The selected look is set from the stored value at each bind, so a rebind
					// shows the setting as it is now.
					int storedState = CoreEnv.getInstance().getImeConfig().mPredictType;
					imageButton.setSelected(storedState != 0);
					break;
				case R.string.toolbox_text_fuzzy:
					imageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int fuzzyState = CoreEnv.getInstance()
									.getImeConfig().mFuzzyState;
							fuzzyState++;
							fuzzyState = fuzzyState % 2;
							CoreEnv.getInstance().getImeConfig()
									.updateFuzzyState(fuzzyState);
							v.setSelected(fuzzyState != 0);
						}
					});
					// Reuses storedState, which was declared in the association case; all cases of
					// a switch share one scope.
					storedState = CoreEnv.getInstance().getImeConfig().mFuzzyState;
					imageButton.setSelected(storedState != 0);
					break;
				case R.string.toolbox_text_setting:
					imageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BaseApplication
									.getContext(),
									SettingBaseActivity.class);
							// The activity is started from the application context, not from an
							// Activity, and Android requires the new-task flag for that.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							BaseApplication.getContext().startActivity(intent);
						}
					});
					break;
				default:
					break;
				}
			}
		}

		@Override
		public int getItemCount() {
			// getItemCount uses only the name array, so the image array must be at least as long.
			return arrItemsNameResId.length;
		}

		public class ItemViewHolder extends RecyclerView.ViewHolder {
			ImageButton imageButton;
			TextView textView;

			public ItemViewHolder(View itemView) {
				super(itemView);
				imageButton = (ImageButton) itemView.findViewById(R.id.ib_item);
				textView = (TextView) itemView.findViewById(R.id.tv_item);
			}
		}
	}

	@Override
	public void reLayoutPanel(int width, int height) {
		// Layout params stay null until the view is added to a parent. Before that the size is not
		// applied, but the rebind below still runs.
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			parentView.setLayoutParams(lp);
		}
		// rebinds the items, so association and fuzzy show the settings as loaded now
		rvToolBoxContainer.getAdapter().notifyDataSetChanged();
	}
}
