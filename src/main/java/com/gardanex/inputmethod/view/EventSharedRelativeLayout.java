/*
 * RelativeLayout that copies each incoming touch event and replays it later on its own Handler.
 * The event goes either to a single StrokeView child or to all other visible children, topmost
 * first. addChildView decides the route: a StrokeView becomes strokeView, and any other view joins
 * children. A stroke in progress, or a down event inside the stroke view's bounds, goes only to
 * the stroke view.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardanex.inputmethod.callaime.util.IMEEnv;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class EventSharedRelativeLayout extends RelativeLayout {
	StrokeView strokeView;
	List<View> children = new ArrayList<View>();
	IMEEnv env = IMEEnv.getInstance();
	/**
	 * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the layout.
	 */
	private EventHandler handler = new EventHandler(this);
	
	// queues touch events and replays them to the stroke view or the other children
	private static class EventHandler extends Handler implements Runnable{
		/**
		 * Taken under its own lock in both enqueue and run.
		 */
		private Queue<MotionEvent> events = new LinkedList<MotionEvent>();
		private Rect hitRect = new Rect();
		final EventSharedRelativeLayout layout;

		public EventHandler(EventSharedRelativeLayout layout) {
			super();
			this.layout = layout;
		}
		public final void enqueue(MotionEvent e) {
            synchronized (events) {
                events.add(e);
            }
            // Posts one run per event. A run drains the whole queue, so later runs may find it
            // empty and exit at once.
            this.post(this);
		}

		@Override
		public void run() {
            while (true) {
                MotionEvent e = null;
                synchronized (events) {
                    e = events.poll();
                }
                if (e == null) {
                	if (events.size() > 0)
                		continue;
                	else {
                		break;
                	}
                }
                float dx = e.getX();
                float dy = e.getY();
				// An active stroke takes every event, and a down inside the stroke view's hit rect
				// starts one there. Anything else falls through to the other children.
				if (layout.strokeView != null) {
					if (layout.strokeView.isStroking()) {
						e.setLocation(dx - layout.strokeView.getLeft(), dy
								- layout.strokeView.getTop());
						layout.strokeView.dispatchTouchEvent(e);
						continue;
					} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
						layout.strokeView.getHitRect(hitRect);
						// The hit rect is in this layout's coordinates, matching the raw event
						// position: a stroke view at left 0, top 50, sized 300x200, takes a down
						// at (10, 60).
						if (hitRect.contains((int) dx, (int) dy)) {
							e.setLocation(dx - layout.strokeView.getLeft(), dy
									- layout.strokeView.getTop());
							layout.strokeView.dispatchTouchEvent(e);
							continue;
						}
					}
				}

                // The touch flag is cleared only for down events that reach the other children.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    layout.env.setTouchFlag(false);
                }
                
    			int index;
    			for (index = layout.children.size() - 1; index >= 0; --index) {
    				View view = layout.children.get(index);
    				if (view.getVisibility() == View.VISIBLE) {
    					e.setLocation(dx - view.getLeft(), dy - view.getTop());
    					view.dispatchTouchEvent(e);
    				}
    			}
            }
		}
	}
	
	public EventSharedRelativeLayout(Context context) {
		super(context);
	}
	
	/**
	 * Only views added through this method get touches from dispatchTouchEvent; views added with
	 * addView alone are laid out but not routed any events.
	 */
	public final void addChildView(View view, LayoutParams params) {
		addView(view, params);
		if(view instanceof StrokeView) {
			strokeView = (StrokeView) view;
		}else {
			children.add(view);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // A copy is queued because the framework can recycle the original after dispatch returns.
        // true is returned at once, before any child sees the event.
        handler.enqueue(MotionEvent.obtain(event));
        return true;
	}
	
}
