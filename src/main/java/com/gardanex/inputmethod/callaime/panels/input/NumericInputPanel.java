/*
 * Numeric keypad panel. Ten digit buttons and two side symbol buttons commit their own label text.
 * The function keys send KeyCode actions through ImeProxy. A vertical list built from a string
 * array resource commits the tapped entry. The delete key uses BaseApplication's long-click helper
 * instead of this listener. reLayoutPanel sizes the root and refreshes the enter key label.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.panels.input.adapter.SymbolAdapter;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

/**
 * 数字输入面板
 */

public class NumericInputPanel implements IInputPanelCreator, View.OnClickListener {
    private View parentView;
    private ImeProxy mImeProxy;
    private RecyclerView rv_symbol;
    private SymbolAdapter symbolAdapter;


    public NumericInputPanel() {
        parentView = BaseApplication.getInflater().inflate(R.layout.layout_panel_number, null);
        mImeProxy = ImeProxy.getInstance();
        //事件设置
        initViews();
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanelContainer);
    }

    /**
     * Every id passed to attachEvent below must be in the layout, or findViewById returns null and
     * attachEvent throws.
     */
    private void initViews() {
        //设置数字键盘中按钮的事件
        attachEvent(R.id.btn_number_1);
        attachEvent(R.id.btn_number_2);
        attachEvent(R.id.btn_number_3);
        attachEvent(R.id.btn_number_4);
        attachEvent(R.id.btn_number_5);
        attachEvent(R.id.btn_number_6);
        attachEvent(R.id.btn_number_7);
        attachEvent(R.id.btn_number_8);
        attachEvent(R.id.btn_number_9);
        attachEvent(R.id.btn_number_0);

        attachEvent(R.id.btn_right_symbol_1);
        attachEvent(R.id.btn_right_symbol_2);

        //返回
        attachEvent(R.id.btn_function_return);

        // Delete is not registered through attachEvent, so onClick has no case for it.
        BaseApplication.attachViewWithLongClickToDelete(parentView.findViewById(R.id.btn_function_delete));
        attachEvent(R.id.btn_function_symbol);
        attachEvent(R.id.btn_function_enter);
        attachEvent(R.id.btn_function_space);
        //屏蔽触摸事件向下传递
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rv_symbol = (RecyclerView) parentView.findViewById(R.id.rv_symbol);
        rv_symbol.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        // The item listener indexes this same array with the adapter position, so a tap commits
        // the array entry at that index.
        final String[] arrSymbol = BaseApplication.getContext().getResources().getStringArray(R.array.punctuation_type_numeric);
        symbolAdapter = new SymbolAdapter(R.layout.item_punctuation_in_number, arrSymbol);
        symbolAdapter.setOnItemClickListener(new SymbolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mImeProxy.commitText(arrSymbol[position]);
            }

        });
        rv_symbol.setAdapter(symbolAdapter);
    }


    @Override
    public View createInputPanel() {
        return parentView;
    }

    @Override
    public void reLayoutPanel(int width, int height) {
        ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            parentView.setLayoutParams(lp);
        }
        ((Button) (parentView.findViewById(R.id.btn_function_enter))).setText(CoreEnv.getInstance().getEnterAction());

    }

    @Override
    public void releasePanel() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_function_enter:
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_ENTER);

                break;
            case R.id.btn_function_space:
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SPACE);
                break;
            case R.id.btn_function_return:
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_RETURN);
                break;
            case R.id.btn_function_symbol:
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SYMBOL);
                break;
            case R.id.btn_number_1:
            case R.id.btn_number_2:
            case R.id.btn_number_3:
            case R.id.btn_number_4:
            case R.id.btn_number_5:
            case R.id.btn_number_6:
            case R.id.btn_number_7:
            case R.id.btn_number_8:
            case R.id.btn_number_9:
            case R.id.btn_number_0:
            case R.id.btn_right_symbol_1:
            case R.id.btn_right_symbol_2:
                // A Button is a TextView, so the cast covers every case here; a button labelled 7
                // commits "7".
                TextView textView = (TextView) v;
                mImeProxy.commitText(textView.getText());
                break;
            default:
                break;

        }
    }

    /**
     * Registers this panel as the click listener for the view with that id, so its clicks go to
     * onClick above.
     */
    public void attachEvent(int id) {
        parentView.findViewById(id).setOnClickListener(this);
    }
}
