/*
 * Shows a vertical list of phrases under a header row holding cancel and more buttons; tapping a
 * phrase row tells the callback and then commits that phrase's text through the service held by
 * IMEEnv. The header buttons and the rows call the callback field directly, so setCallback has to
 * run before the user can tap them. setPhrases swaps the backing list and refreshes the adapter
 * that ListView wraps behind its header. A touch cancel that reaches this view is reported as
 * onCancel when a callback is set.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.inputmethod.R;
import com.gardanex.inputmethod.callaime.util.IMEEnv;

import java.util.ArrayList;
import java.util.List;

public class PhraseBookView extends LinearLayout {

	private ListView listView;
	/**
	 * Backing list of the adapter, read by position when rows are drawn and committed; setPhrases
	 * replaces it wholesale.
	 */
	List phrases;
	OnPhraseViewCallBack callback;
	/**
	 * Shared by every instance and read each time a row is built, so a change shows on rows
	 * created afterwards.
	 */
	public static int textColor = Color.BLACK;
	public static int backgroundColor = Color.WHITE;
	Context context;

	public PhraseBookView(Context context) {
		this(context, null);
	}

	public PhraseBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(backgroundColor);
		setPadding(0, dipToPx(context, 5), 0, 0);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listView = new ListView(context);
		listView.setPadding(dipToPx(context, 15), 0,
				dipToPx(context, 15), 0);
		listView.setBackgroundColor(backgroundColor);

		// A transparent cache hint keeps the list from painting a solid cache color over the
		// background while it scrolls.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Default entries shown until setPhrases supplies a new list.
		phrases = new ArrayList<String>();
		phrases.add("你！");
		phrases.add("这！");
		phrases.add("是！");
		phrases.add("没！");
		phrases.add("有！");
		phrases.add("设！");
		phrases.add("置！");
		phrases.add("数！");
		phrases.add("据！");

		// header layout holding the cancel and more buttons
		RelativeLayout title = (RelativeLayout) LayoutInflater.from(
				context).inflate(2130903053,
				null);
		title.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btCancel = (Button) title.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCancel();
			}
		});

		Button btMore = (Button) title.findViewById(R.id.btMore);
		btMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onMoreClicked();
			}
		});
		// Adding the header before setAdapter makes ListView wrap the adapter in a
		// HeaderViewListAdapter, and setPhrases relies on that wrapping to reach the BaseAdapter.
		listView.addHeaderView(title);
		listView.setHeaderDividersEnabled(false);

		final AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return phrases.size();
			}

			@Override
			public Object getItem(int position) {
				return phrases.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Each call builds a fresh TextView whose click handler captures this position.
				TextView tv = new TextView(context);
				tv.setText((CharSequence) phrases.get(position));
				tv.setLayoutParams(itemParams);
				tv.setBackgroundColor(backgroundColor);
				tv.setTextColor(textColor);
				final int padding = dipToPx(context, 5);
				tv.setPadding(padding, padding, padding, padding);
				tv.setTextSize(20);

				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback hears of the choice before the text is committed.
						callback.onPhraseChosen();
						IMEEnv env = IMEEnv.getInstance();
						env.getService().commitText((CharSequence) phrases.get(position));
					}
				});

				return tv;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// positions count the header row first
				int index = position - listView.getHeaderViewsCount();
				// With one header, list position 1 maps to phrases index 0, while a tap on the
				// header gives -1 and is ignored.
				if (index < 0)
					return;
				callback.onPhraseChosen();
				Toast.makeText(context, (CharSequence) phrases.get(index),
						Toast.LENGTH_SHORT).show();
			}
		});
		addView(listView, params);
	}

	public static int dipToPx(Context context, float value) {
		// Rounds to the nearest pixel: at density 1.5, 5 dp gives 5 * 1.5 + 0.5 = 8.0, so 8 px.
		float dpToPxScale = context.getResources().getDisplayMetrics().density;
		return (int) (value * dpToPxScale + 0.5f);
	}

	public final void setCallback(PhraseBookView.OnPhraseViewCallBack callback) {
		this.callback = callback;
	}

	public interface OnPhraseViewCallBack {
		public abstract void onPhraseChosen();

		public abstract void onMoreClicked();

		public abstract void onCancel();
	}

	/**
	 * Elements must be CharSequence, because rows cast them when drawing and committing.
	 */
	public final void setPhrases(List phrases) {
		this.phrases = phrases;
		((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter())
				.notifyDataSetChanged();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cancel events are intercepted so that onTouchEvent here handles them rather than the
		// list; all other events pass through unchanged.
		if (ev.getAction() == MotionEvent.ACTION_CANCEL)
			return true;

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A cancel is consumed and reported as onCancel when a callback is set.
		if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			if(callback != null)
			{
				callback.onCancel();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
