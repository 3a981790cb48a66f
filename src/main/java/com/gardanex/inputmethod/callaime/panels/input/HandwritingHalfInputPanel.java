/*
 * Half-height handwriting panel: a white container holds a StrokeView drawing area, next to five
 * symbol buttons and function keys. Symbol buttons commit their own label text through ImeProxy,
 * and function buttons send KeyCode function keys. reLayoutPanel sizes the root to the given size
 * and the stroke view to fixed fractions of the configured input view, then refreshes the enter
 * label. releasePanel frees the stroke view and nulls it. Only the constructor's single initViews
 * call creates it, so after release reLayoutPanel skips stroke sizing.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeConfigs;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.factory.IInputPanelCreator;
import com.gardanex.inputmethod.view.StrokeView;

/**
 * 手写输入面板
 */

public class HandwritingHalfInputPanel implements IInputPanelCreator, View.OnClickListener {
    /**
     * Null after releasePanel; reLayoutPanel and releasePanel both check for that before use.
     */
    private StrokeView mStrokeView;
    private FrameLayout flStrokeViewContainer;
    private ImeProxy mImeProxy;
    private View parentView;


    public HandwritingHalfInputPanel() {
        mImeProxy = ImeProxy.getInstance();
        parentView = BaseApplication.getInflater().inflate(R.layout.layout_panel_handwriting_half, null);
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanelContainer);
        initViews();

        //拦截触摸事件
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    private void initViews() {
        flStrokeViewContainer = (FrameLayout) parentView.findViewById(R.id.fl_stroke_view_container);
        flStrokeViewContainer.setBackgroundColor(Color.WHITE);

        //如果strokeView为null则创建
        if (mStrokeView == null) {
            mStrokeView = new StrokeView(BaseApplication.getContext());
        }
        //将创建的mStroke添加到Container中
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT fills the container, but the drawing size is set separately through setSize
        // in reLayoutPanel.
        flStrokeViewContainer.addView(mStrokeView, layoutParams);
        //设置按钮监听
        parentView.findViewById(R.id.btn_symbol_1).setOnClickListener(this);
        parentView.findViewById(R.id.btn_symbol_2).setOnClickListener(this);
        parentView.findViewById(R.id.btn_symbol_3).setOnClickListener(this);
        parentView.findViewById(R.id.btn_symbol_4).setOnClickListener(this);
        parentView.findViewById(R.id.btn_symbol_5).setOnClickListener(this);

        //删除键
        BaseApplication.attachViewWithLongClickToDelete(parentView.findViewById(R.id.btn_function_delete));

        //符号切换
        parentView.findViewById(R.id.btn_symbol_switcher).setOnClickListener(this);
        parentView.findViewById(R.id.btn_number_switcher).setOnClickListener(this);
        //空格
        parentView.findViewById(R.id.btn_function_space).setOnClickListener(this);
        //语言切换
        parentView.findViewById(R.id.btn_language_switcher).setOnClickListener(this);

        //回车
        parentView.findViewById(R.id.btn_function_enter).setOnClickListener(this);

    }

    @Override
    public View createInputPanel() {
        return parentView;
    }

    @Override
    public void reLayoutPanel(int width, int height) {
        //以面板为准，设置输入View的尺寸，在各输入界面的尺寸样式为match_parent时

        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            parentView.setLayoutParams(layoutParams);
        }

        //手写区域不包含数字区
        if (mStrokeView != null) {
            ImeConfigs imeConfig = CoreEnv.getInstance().getImeConfig();
            // Sizes come from the config, not the width and height arguments; for example an 800 x
            // 400 input view gives 800 * 7/8 = 700 by 400 * 4/5 = 320, with the casts truncating
            // any fraction.
            float ratio = 7.f / 8.f;
            int strokeViewWidth = (int) ((imeConfig.mInputViewWidth) * ratio);
            int strokeViewHeight = (int) ((imeConfig.mInputViewHeight) * 4.f / 5.f);
            mStrokeView.setSize(strokeViewWidth, strokeViewHeight);
            // Asks for a new layout pass so the size just set takes effect.
            mStrokeView.requestLayout();
        }

        //修改回车键的文本
        ((Button) parentView.findViewById(R.id.btn_function_enter)).setText(CoreEnv.getInstance().getEnterAction());
    }

    @Override
    public void releasePanel() {
        //销毁mStroke占用的资源
        if (mStrokeView != null) {
            // Released and then nulled, so a second releasePanel call does nothing.
            mStrokeView.releaseStrokeView();
            mStrokeView = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_function_delete:
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_BACKSPACE);
                break;
            case R.id.btn_function_enter://回车按钮
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_ENTER);
                break;
            case R.id.btn_symbol_1:
            case R.id.btn_symbol_2:
            case R.id.btn_symbol_3:
            case R.id.btn_symbol_4:
            case R.id.btn_symbol_5:
                // The committed text is the button's current label, so changing a label in the
                // layout changes what is typed.
                Button btn = (Button) v;
                String symbol = btn.getText().toString();
                mImeProxy.commitTextAndResetCandidateView(symbol);
                break;
            case R.id.btn_symbol_switcher://符号切换
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SYMBOL);
                break;
            case R.id.btn_number_switcher://数字切换
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_NUMBER);
                break;
            case R.id.btn_function_space://空格
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SPACE);
                break;
            case R.id.btn_language_switcher://语言切换
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SWITCH);
                break;
            default:
                break;
        }
    }

}
