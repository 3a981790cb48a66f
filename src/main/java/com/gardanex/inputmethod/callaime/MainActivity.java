/*
 * Test screen for stroke input: onCreate prepares native resources, binds CoreEnv to the
 * application context, and fills a container with a full-size StrokeView that the clear button
 * erases. The view gets its drawing size only when the window gains focus, after layout has given
 * the container real dimensions.
 */
package com.gardanex.inputmethod.callaime;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.Native;
import com.gardanex.inputmethod.view.StrokeView;

public class MainActivity extends AppCompatActivity {

    private FrameLayout flContainer;
    private Button btnClear;
    private StrokeView mStrokeView;
    private TextView tvShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvShow = (TextView) findViewById(R.id.tv_show);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        btnClear = (Button) findViewById(R.id.btn_clear);
        Native.checkResource(this);
        // Uses the application's static context, which BaseApplication sets in its onCreate before
        // any activity is created.
        CoreEnv.getInstance().bindContext(BaseApplication.getContext());
        mStrokeView = new StrokeView(this);

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStrokeView.clearStrokeView();
            }
        });

        flContainer.addView(mStrokeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A SparseArray demo whose two lookups are computed and discarded: keys are appended in
        // ascending order, so indexOfKey(7) gives index 4; indexOfValue matches by identity, and
        // the literal "Value at 6" is the same interned string, so it gives 3.
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.append(0, "Value at 0");
        sparseArray.append(1, "Value at 1");
        sparseArray.append(2, "Value at 2");
        sparseArray.append(6, "Value at 6");
        sparseArray.append(7, "Value at 7");
        int indexOfKey = sparseArray.indexOfKey(7);
        int indexOfValue = sparseArray.indexOfValue("Value at 6");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The writing area is laid out now: the pen draws into a bitmap of its size.
        if (hasFocus) mStrokeView.setSize(flContainer.getWidth(), flContainer.getHeight());
    }
}
