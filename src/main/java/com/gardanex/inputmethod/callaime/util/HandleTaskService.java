package com.gardanex.inputmethod.callaime.util;

import android.app.IntentService;
import android.content.Intent;

import com.gardanex.inputmethod.GardanexCloud.RequestFeed;

public class HandleTaskService extends IntentService {

	/**
	 * A no-argument constructor is required; it names the worker thread.
	 */
	public HandleTaskService() {
		super("HandleTaskService");
	}

	public HandleTaskService(String name) {
		super(name);
	}

	 /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
	@Override
	protected void onHandleIntent(Intent intent) {
		int taskid = intent.getFlags();

		switch (taskid) {
		case 101:
			String content = intent.getStringExtra("content");

			RequestFeed request = new RequestFeed();

			request.setUserAgent("APP_ID_PLACEHOLDER");
			request.setSid("1");
			request.setVer("1.1.1");
			request.setData(content);
			request.setType("");

			request.toJson();

			String json = request.send();
			LogUtil.logTagOnly();
			
			break;

		default:
			break;
		}
	}

}
