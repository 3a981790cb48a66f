/*
 * An about screen with no title bar: the back image finishes the activity and one text view opens
 * the ServiceItems activity.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;

public class SettingAbout extends Activity {

    private ImageView backView;
    private TextView linkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.setting_about);

        backView = (ImageView) findViewById(R.id.back);

        backView.setOnClickListener(new BackClickListener(this));
        
        linkView = (TextView) findViewById(R.id.textView3);
        linkView.setOnClickListener(new ServiceItemsClickListener(this));
    }

    static class BackClickListener implements View.OnClickListener {
        BackClickListener(SettingAbout settingabout) {
            this.about = settingabout;
        }

        @Override
        public void onClick(final View view) {
            // Finishing returns to the screen that started this one.
            this.about.finish();
        }

        final SettingAbout about;
    }

    static class ServiceItemsClickListener implements View.OnClickListener {
        ServiceItemsClickListener(SettingAbout settingabout) {
            this.about = settingabout;
        }

        @Override
        public void onClick(final View view) {
            // The intent is built on the application context but started from this activity, so
            // ServiceItems opens in the same task.
            final Intent intent = new Intent(this.about.getApplicationContext(), ServiceItems.class);
            this.about.startActivity(intent);
        }

        final SettingAbout about;
    }
}
