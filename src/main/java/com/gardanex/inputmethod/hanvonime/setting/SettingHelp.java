/*
 * Shows the help page in a WebView: a simplified Chinese page for country CN, a traditional
 * Chinese page for TW and an English page otherwise. The pages are read from fixed file paths in
 * an app's private files directory, which must already hold them, and the country match is
 * case-sensitive.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

import com.gardanex.inputmethod.hanvonime.R;

public class SettingHelp extends Activity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_help);
		webView = (WebView) findViewById(R.id.webView);
		String country = Locale.getDefault().getCountry();
		if (country.equals("CN")) {
			webView
					.loadUrl("file:///data/data/com.gardanex.inputmethod.callaime/files/Instruction_zh_cn.htm");
		} else if (country.equals("TW")) {
			webView
					.loadUrl("file:///data/data/com.gardanex.inputmethod.callaime/files/Instruction_zh_tw.htm");
		} else {
			webView
					.loadUrl("file:///data/data/com.gardanex.inputmethod.callaime/files/Instruction_en.htm");
		}

	}
}
