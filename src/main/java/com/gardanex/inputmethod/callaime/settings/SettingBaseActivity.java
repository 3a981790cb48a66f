/*
 * Settings main screen built on AbstractSettingMainActivity. Its starting action opens
 * SettingGuideActivity in a new task whenever IMEChecker reports that the input method with this
 * package name is not working.
 */
package com.gardanex.inputmethod.callaime.settings;

import android.content.Intent;
import android.os.Bundle;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.settings.AbstractSettingMainActivity;
import com.gardanex.inputmethod.utils.IMEChecker;

public class SettingBaseActivity extends AbstractSettingMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setStartingAction() {
        if(!IMEChecker.isIMEWorking(this, CoreEnv.getInstance().getIMEPkgName())) {
            Intent intent = new Intent(this, SettingGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
