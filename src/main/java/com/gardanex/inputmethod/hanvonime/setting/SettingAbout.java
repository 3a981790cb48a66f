/*
 * Shows the about screen and, when the default locale's country is not CN (compared
 * case-insensitively), hides the two text views ve and ve2. The hiding is posted through a Handler
 * created with the activity, so it runs on the main thread after onCreate returns. Any exception
 * raised while hiding is swallowed.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Locale;

import com.gardanex.inputmethod.hanvonime.R;

public class SettingAbout extends Activity {
    private Handler handler = new Handler(){
    	
        public void handleMessage(Message msg) {
        	try{
        		((TextView)findViewById(R.id.ve2)).setVisibility(TextView.GONE);
                ((TextView)findViewById(R.id.ve)).setVisibility(TextView.GONE);
        	}catch(Exception e){
        		
        	}
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		String country= Locale.getDefault().getCountry();
		if (!country.equalsIgnoreCase("CN") ){
			handler.sendEmptyMessage(0);
		}
	}
}
