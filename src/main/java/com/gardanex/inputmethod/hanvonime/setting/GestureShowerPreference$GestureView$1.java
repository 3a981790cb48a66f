package com.gardanex.inputmethod.hanvonime.setting;

class GestureShowerPreference$GestureView$1 implements Runnable  {
    final GestureShowerPreference$GestureView view;
    
    GestureShowerPreference$GestureView$1(GestureShowerPreference$GestureView gestureView) {
        this.view = gestureView;
    }

    @Override
    public void run() {
        // A -1 entry ends the stroke, and the pen then receives (-1, -1).
        short x = -1;
        short y = -1;
        if (view.strokes[view.strokeIndex] != -1) {
            x = view.strokes[view.strokeIndex];
            y = view.strokes[view.strokeIndex + 1];
        }
        view.pen.addPoint(x, y, view.bounds, view.pixels);
        // Copy only the changed rectangle into the 200-wide bitmap. The offset is top*200+left;
        // bounds (10, 20) give 4010.
        view.bitmap.setPixels(view.pixels, 200 * view.bounds[1] + view.bounds[0], 200, view.bounds[0], view.bounds[1], view.bounds[2] - view.bounds[0], view.bounds[3] - view.bounds[1]);
        view.invalidate(view.bounds[0], view.bounds[1], view.bounds[2], view.bounds[3]);
        view.strokeIndex = view.strokeIndex + 2;
        // The next point follows in 20 ms while points remain and the pair just played was not the
        // (-1, -1) end marker. Otherwise the dialog closes after 500 ms.
        if (view.strokeIndex < view.strokes.length && view.strokes[view.strokeIndex - 1] != -1)
            view.preference.handler.postDelayed(this, 20);
        else
            view.preference.handler.sendEmptyMessageDelayed(0, 500);
    }
}
