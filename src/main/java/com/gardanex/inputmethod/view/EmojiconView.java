/*
 * Builds the emoji picker panel: a ViewFlipper of four GridView pages (people, animal, object,
 * symbol) plus a row of six buttons. Button 0 is delete, buttons 1 to 4 select pages, and button 5
 * is done. Tabs 1 to 4 flip the page, and the flipper's in-animation start callback highlights the
 * tab whose page is now current. Each grid is filled by EmojiAdapter, whose cells commit the
 * tapped emoji text through ImeProxy. Delete sends a backspace key action and done sends a return
 * key action.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.dao.Emojicon;
import com.gardanex.inputmethod.dao.EmojisAnimal;
import com.gardanex.inputmethod.dao.EmojisObject;
import com.gardanex.inputmethod.dao.EmojisPeople;
import com.gardanex.inputmethod.dao.EmojisSymbol;

public class EmojiconView {
	View[] grids;
	View[] tabButtons;
	Context context;

	public EmojiconView(Context context) {
		this.context = context;
	}

	/**
	 * Each call inflates a fresh layout and replaces the grids and tabButtons arrays that the
	 * animation listener reads.
	 */
	public final View createView() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.emojicon_view, null, false);

		// The background follows the current theme's input-panel container color.
		rootView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanelContainer);
		final ViewFlipper viewFlipper = (ViewFlipper) rootView.findViewById(R.id.catalog_view_flipper);
		this.tabButtons = new View[6];
		this.grids = new View[4];
		this.tabButtons[0] = rootView.findViewById(R.id.action_delete);
		this.tabButtons[1] = rootView.findViewById(R.id.catalog_people);
		this.tabButtons[2] = rootView.findViewById(R.id.catalog_animal);
		this.tabButtons[3] = rootView.findViewById(R.id.catalog_object);
		this.tabButtons[4] = rootView.findViewById(R.id.catalog_symbol);
		this.tabButtons[5] = rootView.findViewById(R.id.action_done);
		this.grids[0] = rootView.findViewById(R.id.page0);
		this.grids[1] = rootView.findViewById(R.id.page1);
		this.grids[2] = rootView.findViewById(R.id.page2);
		this.grids[3] = rootView.findViewById(R.id.page3);
		// Every flip uses the same slide-in-right and slide-out-left pair, whichever tab is
		// chosen.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_left));
		// Only the in-animation gets a listener; updating selection at its start highlights the
		// new tab as soon as the flip begins.
		viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// keep the tab selection in sync with the page being shown
			public void onAnimationStart(Animation animation) {
				int v = viewFlipper.getCurrentView().getId();
				for (int i = 0; i < grids.length; i++) {
					if (grids[i].getId() == v) {
						// The tab is offset by one because tabButtons[0] is delete, so when page3
						// is showing, tabButtons[4] is selected.
						tabButtons[i + 1].setSelected(true);
					} else {
						tabButtons[i + 1].setSelected(false);
					}
				}
			}
		});

		this.tabButtons[0].setOnClickListener(new View.OnClickListener() {

			public void onClick(View currentView) {
				// Delete is forwarded to the IME as the backspace key action.
				ImeProxy.getInstance().commitKeyAction(KeyCode.KEY_FUNC_BACKSPACE);
			}
		});
		// The first page tab is marked selected before any flip, because the listener only updates
		// selection when a flip animates.
		this.tabButtons[1].setSelected(true);
		this.tabButtons[1].setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The selection listener matches pages by view id, so these child indices must
				// line up with page0 to page3 for the highlighted tab to agree.
				viewFlipper.setDisplayedChild(0);
			}
		});
		this.tabButtons[2].setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				viewFlipper.setDisplayedChild(1);
			}
		});
		this.tabButtons[3].setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				viewFlipper.setDisplayedChild(2);
			}
		});
		this.tabButtons[4].setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				viewFlipper.setDisplayedChild(3);
			}
		});
		this.tabButtons[5].setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Done returns to the panel underneath.
				ImeProxy.getInstance().commitKeyAction(KeyCode.KEY_FUNC_RETURN);
			}
		});
		((GridView) this.grids[0])
				.setAdapter(new EmojiconView.EmojiAdapter(this.context,
						EmojisPeople.people));
		((GridView) this.grids[1])
				.setAdapter(new EmojiconView.EmojiAdapter(this.context,
						EmojisAnimal.animals));
		((GridView) this.grids[2])
				.setAdapter(new EmojiconView.EmojiAdapter(this.context,
						EmojisObject.objects));
		((GridView) this.grids[3])
				.setAdapter(new EmojiconView.EmojiAdapter(this.context,
						EmojisSymbol.symbols));
		return rootView;
	}

	/**
	 * Adapter over a fixed emoji array. A tapped emoji is committed through ImeProxy.
	 */
	public class EmojiAdapter extends ArrayAdapter<Emojicon> {
		/**
		 * Set to false in the constructor and passed to each newly inflated cell.
		 */
		private boolean useSystemDefault;

		public EmojiAdapter(Context context, Emojicon[] data) {
			super(context, R.layout.emojicon_item, data);
			this.useSystemDefault = false;
		}

		/**
		 * Reuses cells through a ViewHolder stored as the view's tag. The click listener is
		 * attached once per inflated cell and reads the text at click time, so a reused cell
		 * commits whatever emoji it currently shows.
		 */
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view;
			EmojiconView.EmojiAdapter.ViewHolder holder;
			if (convertView == null) {
				view = View.inflate(this.getContext(), R.layout.emojicon_item,
						null);
				holder = new EmojiconView.EmojiAdapter.ViewHolder();
				holder.text = (EmojiconTextView) view.findViewById(R.id.emojicon);
				holder.text.setUseSystemDefault(this.useSystemDefault);
				holder.text.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The clicked view is that same EmojiconTextView, so the committed text is
						// the spanned text from its setText.
						CharSequence text = ((EmojiconTextView) v.findViewById(R.id.emojicon)).getText();
						ImeProxy.getInstance().commitText(text);
					}
				});
				view.setTag(holder);
			} else {
				view = convertView;
			}
			Emojicon item = this.getItem(pos);
			holder = (ViewHolder) view.getTag();
			// Binding goes through EmojiconTextView.setText, which adds the emoji spans.
			holder.text.setText(item.getText());
			return view;
		}

		class ViewHolder {
			EmojiconTextView text;
		}
	}
}
