/*
 * Shows the help page in a WebView, loading the bundled Chinese instruction page from the app
 * assets only when the default locale's country is CN.
 */
package com.gardanex.inputmethod.callaime.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gardanex.inputmethod.callaime.R;

import java.util.Locale;

/** 设置界面中“使用帮助”的Activity */
public class SettingHelpActivity extends Activity {
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_help);
        mWebView = (WebView) findViewById(R.id.webview);
        // 目前仅在中文环境下加载中文版的使用说明
        if (Locale.getDefault().getCountry().equals("CN")) {
            mWebView.loadUrl("file:///android_asset/doc/Instruction_zh_cn.htm");
        }
    }
}
