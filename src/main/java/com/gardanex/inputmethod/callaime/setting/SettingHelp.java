/*
 * Shows the user guide in a WebView, picking an HTML file from the app's private files directory
 * by the default locale's country: CN gives simplified Chinese, TW traditional Chinese, and any
 * other country English.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gardanex.inputmethod.callaime.R;

import java.util.Locale;

/**
 * 用户说明
 */
public class SettingHelp extends Activity{
    private WebView webView;
    
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help);
        webView=(WebView)findViewById(R.id.help_webview);
        // The locale is read only once, in onCreate.
        if(Locale.getDefault().getCountry().equals("CN")){
                webView.loadUrl("file:///data/data/com.gardanex.inputmethod.callaime/files/Instruction_zh_cn.htm");
        }else if(Locale.getDefault().getCountry().equals("TW")){
            webView.loadUrl("file:///data/data/com.gardanex.inputmethod.callaime/files/Instruction_zh_tw.htm");
        }else{
            webView.loadUrl("file:///data/data/com.gardanex.inputmethod.callaime/files/Instruction_en.htm"); 
        }       
    }
}
