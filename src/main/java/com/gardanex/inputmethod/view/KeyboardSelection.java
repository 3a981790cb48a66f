/*
 * Presents a two-column grid of image options, plus an overlay view that grows from a tile's
 * corner to cover the grid, or shrinks back into it. setDataListener must come before loadOptions.
 * loadOptions reads the width, height, spacing and image ids from that listener, builds one
 * KeyboardOptionView per id, serves them through the adapter and adds a hidden overlay. Clicking a
 * tile moves the overlay to that tile's corner and enlarges it; when enlarging ends, the grid is
 * hidden and onSelectEnd fires. selectWithAnimation shrinks the overlay back into a corner, and
 * when that ends the grid reappears with the chosen tile highlighted.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyboardSelection extends RelativeLayout {
    private Context context;
    OnSelectAnimationEndListener animationEndListener;
    KeyboardOptionView overlayView;
    KeyboardGridView gridView;
    /**
     * Image resource ids, index-aligned with options. loadOptions replaces the constructor's
     * defaults with the listener's array.
     */
    int[] imageIds;
    /**
     * Raw list of KeyboardOptionView, filled by loadOptions and handed out directly by the
     * adapter.
     */
    List options;
    RelativeLayout.LayoutParams overlayParams;
    private OptionImageAdapter adapter;
    private int width, height;
    /**
     * Static, so every instance shares it. placeOverlay writes the pivot, and its caller reads it
     * straight afterwards to start the animation.
     */
    static float pivotX = 0.0F;
    static float pivotY = 0.0F;
    private int spacing;
    int optionWidth, optionHeight;
    /**
     * Starts at 0 and is only ever set to a non-negative index, so select always has a previous
     * tile to unhighlight.
     */
    int selectedIndex = 0;
    private OnSetDataListener dataListener;
    private KeyboardOptionView currentOption;

    public KeyboardSelection(Context context) {
        this(context, null);
    }

    public KeyboardSelection(Context context,
                             AttributeSet attribute) {
        this(context, attribute, 0);
    }

    public KeyboardSelection(Context context, AttributeSet attribute,
                             int defStyle) {
        super(context, attribute, defStyle);
        this.imageIds = new int[]{2130838107,
                2130838106, 2130838104, 2130838105};
        this.context = context;
        this.options = new ArrayList();
        this.gridView = new KeyboardGridView(context);
    }


    /**
     * Selects the option and moves the overlay into its corner of the grid.
     */
    final void placeOverlay(int index) {
        select(index);
        // Relies on overlayParams, which loadOptions creates. Only indices 0 to 3 have a corner;
        // any other index keeps the margins and pivots from the previous call. Each pivot is the
        // overlay's own outer corner, so the 2.1x scale grows across the grid.
        switch (index) {
            case 0:
                pivotX = 0.0F;
                pivotY = 0.0F;
                this.overlayParams.setMargins(0, 0, 0, 0);
                break;

            case  1:
                pivotX = 1.0F;
                pivotY = 0.0F;
                // Pushes the overlay into the right column: with width 600 and spacing 10,
                // optionWidth is 285, so the left margin is 600-285-10 = 305.
                overlayParams.setMargins(width - optionWidth - spacing,
                        0, 0, 0);
                break;

            case  2:
                pivotX = 0.0F;
                pivotY = 1.0F;
                overlayParams.setMargins(0, height - optionHeight - spacing,
                        0, 0);
                break;

            case  3:
                pivotX = 1.0F;
                pivotY = 1.0F;
                overlayParams.setMargins(width - optionWidth - spacing,
                        height - optionHeight - spacing, 0, 0);
        }
    }

    /**
     * Does nothing until a data listener has been set.
     */
    public final void loadOptions() {
        if (this.dataListener != null) {
            this.width = this.dataListener.getWidth();
            this.height = this.dataListener.getHeight();
            this.spacing = this.dataListener.getSpacing();
            this.imageIds = this.dataListener.getImageIds();
            this.gridView.setVerticalSpacing(this.spacing);
            this.gridView.setNumColumns(2);
            // Three gaps (left, middle and right) are taken out before halving: width 600 with
            // spacing 10 gives (600-30)/2 = 285.
            this.optionWidth = ((this.width - this.spacing * 3) / 2);
            this.optionHeight = ((this.height - this.spacing * 3) / 2);
            this.options.clear();
            for (int index = 0; index < this.imageIds.length; index++) {
                this.currentOption = new KeyboardOptionView(this.context);
                this.currentOption.setImage(this.imageIds[index], this.optionWidth,
                        this.optionHeight);
                this.options.add(this.currentOption);
            }
            this.adapter = new OptionImageAdapter();
            this.gridView.setAdapter(this.adapter);
            // Offsets the grid from the top-left corner by spacing, matching the gaps on those
            // sides.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = this.spacing;
            layoutParams.topMargin = this.spacing;
            addView(this.gridView, layoutParams);
            // The overlay starts with the first image; each animated path sets the target image
            // again before animating.
            this.overlayView = new KeyboardOptionView(this.context);
            this.overlayView.setImage(this.imageIds[0], this.optionWidth,
                    this.optionHeight);
            // Both animations show the overlay while they run. Their end callbacks hide it again
            // and toggle the grid: hidden after enlarging, shown after shrinking, where select
            // re-highlights the chosen tile.
            this.overlayView
                    .setImageAnimationListener(new KeyboardOptionView.OnImageAnimationListener() {

                        @Override
                        public final void onShrinkStart() {
                            overlayView.setVisibility(View.VISIBLE);
                            if (animationEndListener != null) {
                                animationEndListener.onSelectStart();
                            }
                        }

                        @Override
                        public final void onShrinkEnd() {
                            overlayView.setVisibility(View.INVISIBLE);
                            gridView.setVisibility(View.VISIBLE);
                            select(selectedIndex);
                        }

                        @Override
                        public final void onEnlargeStart() {
                            overlayView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final void onEnlargeEnd() {
                            overlayView.setVisibility(View.INVISIBLE);
                            gridView.setVisibility(View.INVISIBLE);
                            if (animationEndListener != null) {
                                animationEndListener.onSelectEnd();
                            }
                        }
                    });
            this.overlayView.setVisibility(View.INVISIBLE);
            // The overlay covers one tile plus one gap, so at 2.1x from a corner it spans the
            // grid: 295 px grows to about 620 px against a 600 px width.
            this.overlayParams = new LayoutParams(this.optionWidth + this.spacing,
                    this.optionHeight + this.spacing);
            addView(this.overlayView, this.overlayParams);
        }
    }

    /**
     * Negative indices are ignored; an index at or past options.size() throws from List.get.
     */
    public final void select(int index) {
        if (index >= 0) {
            if (this.selectedIndex >= 0) {
                ((KeyboardOptionView) this.options
                        .get(this.selectedIndex)).setHighlighted(false);
            }
            this.selectedIndex = index;
            ((KeyboardOptionView) this.options.get(index))
                    .setHighlighted(true);
        }
    }

    public final void setAnimationEndListener(
            OnSelectAnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public final void setDataListener(
            OnSetDataListener listener) {
        this.dataListener = listener;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Reverse of a tile click: places the overlay at the tile's corner with that tile's image,
     * then shrinks it from 2.1x. The shrink callbacks then show the grid again.
     */
    public final void selectWithAnimation(int index) {
        if (index >= 0) {
            placeOverlay(index);
            overlayView.setImage(imageIds[index], optionWidth, optionHeight);
            overlayView.setLayoutParams(overlayParams);
            this.overlayView.scaleDown(pivotX, pivotY);
        }
    }

    /**
     * Supplies the grid geometry and image ids, which are read only when loadOptions runs.
     */
    public static abstract interface OnSetDataListener {
        public abstract int getWidth();

        public abstract int getHeight();

        public abstract int getSpacing();

        public abstract int[] getImageIds();
    }

    /**
     * Called when the shrink back starts and when the enlarge finishes.
     */
    public static abstract interface OnSelectAnimationEndListener {
        public abstract void onSelectStart();

        public abstract void onSelectEnd();
    }

    class OptionImageAdapter extends BaseAdapter {
        private KeyboardOptionView view;

        @Override
        public int getCount() {
            return KeyboardSelection.this.options.size();
        }

        @Override
        public Object getItem(int position) {
            return KeyboardSelection.this.options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            this.view = ((KeyboardOptionView) options.get(position));
            this.view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    String str = "你点击之前图片的位置在：: " + KeyboardSelection.this.selectedIndex;
                    // Moves the overlay onto the tapped tile and highlights that tile in the grid.
                    // The overlay gets the same image with no border and grows until it covers the
                    // grid.
                    placeOverlay(position);
                    overlayView.setImage(imageIds[position], optionWidth,
                            optionHeight);
                    overlayView.setLayoutParams(overlayParams);
                    overlayView.setHighlighted(false);
                    overlayView.scaleUp(pivotX, pivotY);
                }
            });
            return this.view;
        }
    }
}
