package com.gardanex.inputmethod.callaime.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.utils.AssetsUtils;

/**
 * Shows the service terms from an HTML file in the app's private files directory, copied there from
 * the shipped asset first.
 */
public class ServiceItems extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.serviceitems_main);
        
        WebView service_web=(WebView) findViewById(R.id.service_web_content);
        // file: URLs are blocked by default from targetSdk 30
        service_web.getSettings().setAllowFileAccess(true);
        AssetsUtils.copyFileFromAssets(this, "serviceItem.htm");
        
        String filePath = "file:///data/data/com.gardanex.inputmethod.callaime/files/serviceItem.htm"; 
        
        service_web.loadUrl(filePath);
    }

}
