/*
 * Shows the about screen without a title bar. The back image closes it, and tapping the service
 * item text opens the ServiceItems activity on top.
 */
package com.gardanex.inputmethod.callaime.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.setting.ServiceItems;

public class SettingAboutActivity extends Activity {
    
    private ImageView iv_back;
    private TextView tv_service_item;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_setting_about);
        iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_service_item = (TextView)findViewById(R.id.tv_service_item);
        tv_service_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ServiceItems.class);
                startActivity(intent);
            }
        });
    }
}
