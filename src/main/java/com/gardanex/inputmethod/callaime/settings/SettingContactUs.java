/*
 * Shows a title-less feedback screen. When the commit button is pressed with non-empty text, the
 * text goes to HandleTaskService as the "content" extra, a thanks toast appears and the screen
 * closes. Otherwise a toast asks for input and the screen stays open.
 */
package com.gardanex.inputmethod.callaime.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.util.HandleTaskService;

/** 设置界面中“联系我们”Activity */
public class SettingContactUs extends Activity {
    private EditText et_content;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because they can no longer be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_contact_us);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // TextUtils.isEmpty treats only a zero-length string as empty, so whitespace-only
                // text such as "  " is still submitted.
                if (!TextUtils.isEmpty(content)) {
                    // task 101 of HandleTaskService sends the feedback
                    startService(new Intent(getApplicationContext(), HandleTaskService.class)
                            .setFlags(101).putExtra("content", content));
                    Toast.makeText(getApplicationContext(), "感谢你的反馈！", Toast.LENGTH_SHORT).show();
                    finish(); // 退出此界面
                } else {
                    Toast.makeText(getApplicationContext(), "你还没有填写内容，无法提交", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
