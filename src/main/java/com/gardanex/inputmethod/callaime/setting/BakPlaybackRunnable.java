/*
 * Plays a stroke one point per run: each point goes through the pen into a 200x200 pixel buffer,
 * the touched rectangle is copied to the bitmap, and the run reposts itself every 20 ms.
 */
package com.gardanex.inputmethod.callaime.setting;

final class BakPlaybackRunnable implements Runnable
{
    final GestureExtShowerPreferencebak.GestureView view;

    BakPlaybackRunnable(GestureExtShowerPreferencebak.GestureView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        short x = -1;
        short y = -1;
        if (this.view.stroke[this.view.index] != -1) {
            x = this.view.stroke[this.view.index];
            y = this.view.stroke[this.view.index + 1];
        }
        this.view.pen.drawLine(x, y, this.view.bounds, this.view.pixels);
        // bounds holds left, top, right, bottom; for example, {10,20,30,40} copies a 20x20 block
        // starting at buffer offset 20*200+10 = 4010, with a stride of 200.
        this.view.bitmap.setPixels(this.view.pixels, this.view.bounds[1] * 200 + this.view.bounds[0], 200,
                this.view.bounds[0], this.view.bounds[1], this.view.bounds[2] - this.view.bounds[0], this.view.bounds[3]
                        - this.view.bounds[1]);
        this.view.invalidate(this.view.bounds[0], this.view.bounds[1], this.view.bounds[2], this.view.bounds[3]);
        this.view.index = this.view.index + 2;

        if (this.view.index >= this.view.stroke.length || this.view.stroke[this.view.index + 1] == -1) {
            this.view.owner.handler.sendEmptyMessageDelayed(0, 500L);
        } else {
            this.view.owner.handler.postDelayed(this, 20L);
        }
    }
}
