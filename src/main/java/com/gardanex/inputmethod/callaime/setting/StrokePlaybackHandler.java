/*
 * Drives path playback for the gesture view. Message 1 appends one stroke point to the
 * preference's path and re-sends itself after 3 ms. Message 2 clears the path, rewinds the index
 * and hides the dialog. Message 2 is queued 200 ms after the end marker is reached.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.graphics.Path;
import android.os.Handler;
import android.os.Message;

final class StrokePlaybackHandler extends Handler
{
    final GestureExtShowerPreference.GestureView view;

    StrokePlaybackHandler(GestureExtShowerPreference.GestureView gestureView)
    {
        view = gestureView;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what) {
            case 1:
                // A null stroke hides the dialog at once, with nothing drawn.
                if (view.stroke == null) {
                    view.preference.dialog.hide();
                } else {
                    // On the first point, any duplicate pending message 1 is dropped, and the
                    // view's size is read to set the static centring offsets.
                    if (view.index == 0) {
                        view.handler.removeMessages(1);
                        GestureExtShowerPreference.viewWidth = view.preference.gestureView.getWidth();
                        GestureExtShowerPreference.viewHeight = view.preference.gestureView.getHeight();
                        int[] center = GestureExtShowerPreference.computeCenterOffset(view.stroke,
                                GestureExtShowerPreference.viewWidth, GestureExtShowerPreference.viewHeight);
                        GestureExtShowerPreference.offsetX = center[0];
                        GestureExtShowerPreference.offsetY = center[1];
                    }
                    if (view.preference.path == null) {
                        view.preference.path = new Path();
                    }
                    // At the end marker, this schedules the reset and stops re-sending message 1.
                    if (view.stroke[view.index] == -1 && view.stroke[view.index + 1] == -1) {
                        view.handler.sendMessageDelayed(view.handler.obtainMessage(2), 200L);
                        break;
                    }
                    // a point after a pen-up starts a new sub-path
                    else if (view.index == 0 || view.stroke[view.index - 2] == -1) {
                        // moveTo draws nothing, so a pen-up gap leaves no line.
                        view.lastX = view.stroke[view.index] + GestureExtShowerPreference.offsetX;
                        view.lastY = view.stroke[view.index + 1] + GestureExtShowerPreference.offsetY;
                        view.preference.path.moveTo(view.lastX, view.lastY);
                    } else if (view.stroke[view.index] != -1) {
                        // This curves to the midpoint of the previous and current points, with the
                        // previous point as the control point. For example, last (70,40) with the
                        // next point shifted to (80,50) ends at (75,45).
                        view.preference
                                .path
                                .quadTo(
                                        view.lastX,
                                        view.lastY,
                                        (view.lastX + view.stroke[view.index] + GestureExtShowerPreference.offsetX) / 2.0F,
                                        (view.lastY + view.stroke[view.index + 1] + GestureExtShowerPreference.offsetY) / 2.0F);
                        view.lastX = view.stroke[view.index] + GestureExtShowerPreference.offsetX;
                        view.lastY = view.stroke[view.index + 1] + GestureExtShowerPreference.offsetY;
                    }

                    // Pen-up pairs reach this point with nothing drawn; the index still advances,
                    // and the following point starts a new sub-path.
                    view.index = view.index + 2;
                    view.preference.gestureView.invalidate();
                    view.handler.sendMessageDelayed(view.handler.obtainMessage(1), 3L);
                }
                break;
            case 2:
                // The dialog is hidden rather than dismissed, so this does not trigger its dismiss
                // listener.
                view.preference.path.reset();
                view.index = 0;
                view.preference.dialog.hide();
                break;
        }
    }
}
