/*
 * Builds the editing panel, whose buttons turn into edit commands: selection, clipboard, cursor
 * moves, delete and enter. The constructor inflates and themes the view. initViews then points
 * every button at this one click listener and makes the root swallow stray touches. onClick maps
 * the clicked id to an int for the inherited commitEditAction, then copies the base class's edit
 * state onto the select button. reLayoutPanel sizes the root from the global config and clears the
 * edit state, so selection mode starts off each time the panel is laid out.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.creator.AbstractEditPanelCreator;

/**
 * The base class supplies commitEditAction, getEditState and setEditState; this class only maps
 * buttons to ints and keeps the select button in step with that state.
 */
public class EditorInputPanel extends AbstractEditPanelCreator implements View.OnClickListener {

    /**
     * Made once in the constructor and returned by every createInputPanel call, so the same view
     * instance is reused each time the panel is shown.
     */
    private final View parentView;
    private Button btn_select;
    private Button btn_copy;
    private Button btn_paste;
    private Button btn_cut;
    private Button btn_delete;
    private Button btn_enter;
    private Button btn_move_start;
    private Button btn_move_end;
    private Button btn_select_all;
    private ImageButton ib_move_up;
    private ImageButton ib_move_down;
    private ImageButton ib_move_left;
    private ImageButton ib_move_right;

    public EditorInputPanel() {
        // Inflating with a null root leaves the root without LayoutParams until a parent adds it,
        // which is why reLayoutPanel checks for null.
        parentView = BaseApplication.getInflater().inflate(R.layout.layout_input_editor, null);
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanelContainer);

        //初始化views，设置事件

        initViews();
    }

    /**
     * Each id must be in the layout: a missing one leaves its field null and the matching
     * setOnClickListener call below throws.
     */
    private void initViews() {
        btn_select_all = (Button) parentView.findViewById(R.id.btn_select_all);
        btn_copy = (Button) parentView.findViewById(R.id.btn_copy);
        btn_paste = (Button) parentView.findViewById(R.id.btn_paste);
        btn_cut = (Button) parentView.findViewById(R.id.btn_cut);
        btn_delete = (Button) parentView.findViewById(R.id.btn_function_delete);
        btn_enter = (Button) parentView.findViewById(R.id.btn_function_enter);
        btn_move_start = (Button) parentView.findViewById(R.id.btn_move_start);
        btn_move_end = (Button) parentView.findViewById(R.id.btn_move_end);
        btn_select = (Button) parentView.findViewById(R.id.btn_select);
        ib_move_up = (ImageButton) parentView.findViewById(R.id.ib_move_up);
        ib_move_down = (ImageButton) parentView.findViewById(R.id.ib_move_down);
        ib_move_left = (ImageButton) parentView.findViewById(R.id.ib_move_left);
        ib_move_right = (ImageButton) parentView.findViewById(R.id.ib_move_right);

        btn_select_all.setOnClickListener(this);
        btn_copy.setOnClickListener(this);
        btn_paste.setOnClickListener(this);
        btn_cut.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_enter.setOnClickListener(this);
        btn_move_start.setOnClickListener(this);
        btn_move_end.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        ib_move_up.setOnClickListener(this);
        ib_move_down.setOnClickListener(this);
        ib_move_left.setOnClickListener(this);
        ib_move_right.setOnClickListener(this);
        //屏蔽触摸事件向下传递
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Framework action ids, KeyEvent key codes and KeyCode function keys all go through the
        // same int parameter of commitEditAction.
        switch (v.getId()) {

            // The cases here pass framework action ids, while the cursor and function cases below
            // pass key codes.
            case R.id.btn_select_all:
                //全选
                commitEditAction(android.R.id.selectAll);
                break;
            case R.id.btn_copy:
                //复制
                commitEditAction(android.R.id.copy);
                break;
            case R.id.btn_paste:
                commitEditAction(android.R.id.paste);
                break;
            case R.id.btn_cut:
                //剪贴
                commitEditAction(android.R.id.cut);
                break;
            case R.id.btn_select:
                //选择
                commitEditAction(android.R.id.startSelectingText);

                break;
            case R.id.ib_move_up:
                //上
                commitEditAction(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case R.id.ib_move_left:
                //左
                commitEditAction(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case R.id.ib_move_right:
                //右
                commitEditAction(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case R.id.ib_move_down:
                //下
                commitEditAction(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case R.id.btn_function_delete:
                //删除
                commitEditAction(KeyCode.KEY_FUNC_BACKSPACE);
                break;
            case R.id.btn_function_enter:
                //回车
                commitEditAction(KeyCode.KEY_FUNC_ENTER);
                break;
            case R.id.btn_move_start:
                commitEditAction(KeyEvent.KEYCODE_MOVE_HOME);
                //开头
                break;
            case R.id.btn_move_end:
                commitEditAction(KeyEvent.KEYCODE_MOVE_END);
                //结尾
                break;
            default:
                break;
        }
        // Runs after every click, unknown ids included, so the select button always shows whatever
        // edit state the base class now holds.
        btn_select.setSelected(getEditState());
    }

    @Override
    public View createInputPanel() {
        return parentView;
    }

    @Override
    public void reLayoutPanel(int width, int height) {
        // Null while the view has no parent; in that case only the edit state below is reset.
        ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        if (lp != null) {
            // The width and height arguments are ignored here; the size comes from the global
            // input view config.
            lp.width = CoreEnv.getInstance().getImeConfig().mInputViewWidth;
            lp.height = CoreEnv.getInstance().getImeConfig().mInputViewHeight;
            parentView.setLayoutParams(lp);
        }
        setEditState(false);//当切换编辑面板时，设置为未选择状态
        btn_select.setSelected(false);
    }

    @Override
    public void releasePanel() {

    }


}
