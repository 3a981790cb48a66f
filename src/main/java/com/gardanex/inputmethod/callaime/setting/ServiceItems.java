package com.gardanex.inputmethod.callaime.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.gardanex.inputmethod.callaime.R;

/**
 * Shows the service terms from an HTML file in the app's private files directory. The file must
 * already be there, because nothing here writes it.
 */
public class ServiceItems extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.serviceitems_main);
        
        WebView service_web=(WebView) findViewById(R.id.service_web_content);
        
        String filePath = "file:///data/data/com.gardanex.inputmethod.callaime/files/serviceItem.htm"; 
        
        service_web.loadUrl(filePath);
    }

}
