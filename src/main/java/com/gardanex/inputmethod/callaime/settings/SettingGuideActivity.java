/*
 * Walks the user through enabling this input method. The first button opens the system
 * input-method settings, the second opens the system picker, and the done button moves on to
 * SettingBaseActivity and closes this screen. onResume re-reads the system state each time the
 * user comes back and enables only the button for the next step. IMEChecker answers every check
 * against the package name held by CoreEnv. imeInitProcedure, an override from
 * AbstractIMECheckingActivity, runs the resource check on a worker thread behind a spinner and
 * then signals the handler to show the final step.
 */
package com.gardanex.inputmethod.callaime.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.Native;
import com.gardanex.inputmethod.settings.AbstractIMECheckingActivity;
import com.gardanex.inputmethod.utils.IMEChecker;

public class SettingGuideActivity extends AbstractIMECheckingActivity {

    private Button firstStepButton;

    private Button secondStepButton;

    private Button doneButton;

    private Context mContext;

    private ProgressDialog mWaitingDialog;

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * the main thread. Message 0 is the only one acted on, which lets the worker in
     * imeInitProcedure switch the buttons on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                SettingGuideActivity.this.step2Finished();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.layout_setting_enableime);
        initViews();
    }

    private void showWaitingDialog() {
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setMax(Integer.MAX_VALUE);
        mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitingDialog.setMessage("正在初始化，请稍候……");
        // The dialog is not cancelable, so the user stays on it until the worker dismisses it
        // after Native.checkResource returns.
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();
    }

    /**
     * 跳转到系统的选择输入法界面
     */
    public void jumpToSelectIM() {
        IMEChecker.startSettingActivity(mContext);
    }

    /**
     * 弹出系统输入法选择框，请用户切换到当前输入法
     */
    public void openToChangeCurrentIM() {
        IMEChecker.showIMEPicker(mContext);
    }

    /**
     * 判断当前输入法是否在系统保存的候选输入法列表中
     * 
     * @return 如果存在，则为true
     */
    public boolean isIMSelected() {
        return IMEChecker.checkSystemIMEList(mContext, CoreEnv.getInstance().getIMEPkgName());
    }

    /**
     * 判断当前输入法是否是默认输入法并且可用
     * 
     * @return 如果可用，则为true
     */
    public boolean isIMEWorking() {
        return IMEChecker.isIMEWorking(mContext, CoreEnv.getInstance().getIMEPkgName());
    }

    @Override
    protected void imeInitProcedure() {
        showWaitingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Native.checkResource(mContext);
                mWaitingDialog.dismiss();
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected boolean checkCurrentIME() {
        return isIMEWorking();
    }

    /**
     * 初始化界面上的三个按钮及其点击事件
     */
    private void initViews() {
        // 设置的前置步骤的按钮：点击后跳转系统的选择输入法界面
        firstStepButton = (Button) findViewById(R.id.firststepbutton);
        // 设置的第二步骤的按钮：点击后弹出系统输入法选择框
        secondStepButton = (Button) findViewById(R.id.secondstepbutton);
        // 输入法设置完成的按钮：点击后跳转输入法完全设置界面
        doneButton = (Button) findViewById(R.id.donebutton);

        firstStepButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                jumpToSelectIM();
            }
        });
        secondStepButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openToChangeCurrentIM();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IMEChecker.startActivityAndCloseSelf(mContext, SettingBaseActivity.class);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked in order. A working default IME wins and leads to step2Finished. If the IME is
        // only in the enabled list, the configuration is reset on each such resume and step 1 is
        // marked done. If neither holds, the buttons keep whatever state they had.
        if (isIMEWorking()) {
            step2Finished();
        } else if (isIMSelected()) {
            // 输入法被选中后首先重置配置项
            CoreEnv.getInstance().getImeConfig().resetAllConfigValue();
            step1Finished();
        }
    }

    private void step1Finished() {
        firstStepButton.setEnabled(false);
        secondStepButton.setEnabled(true);
        doneButton.setEnabled(false);
    }

    private void step2Finished() {
        firstStepButton.setEnabled(false);
        secondStepButton.setEnabled(false);
        doneButton.setEnabled(true);
    }

}
