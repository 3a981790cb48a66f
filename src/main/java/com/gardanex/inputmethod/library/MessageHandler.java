/*
 * Runs on the looper passed in, which HandwritingRecognition takes from the IME, and serves three
 * message kinds for it. A commit message reports that the stroke is finished. A recognize message
 * runs the interim pass on a snapshot of the strokes with gestures disabled, then sets
 * skipRecognize so the delayed final pass does not repeat the work. A candidate message parses a
 * JSON reply when online candidates are enabled.
 */
package com.gardanex.inputmethod.library;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardanex.inputmethod.callaime.GardanexIME;
import com.gardanex.inputmethod.callaime.util.LogUtil;

import org.json.JSONObject;

import java.util.Arrays;

class MessageHandler extends Handler {
    static final int MSG_COMMITSEQUENCE = 0;
    static final int MSG_CANDIDATE = 1;
    static final int MSG_RECOGNIZE = 3;

    private final HandwritingRecognition recognition;
    
    
    public MessageHandler(HandwritingRecognition recognition, Looper looper) {
        super(looper);
        this.recognition = recognition;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COMMITSEQUENCE:
                recognition.env.getIme().onStrokeFinished();
                break;
            case MSG_RECOGNIZE:
                {
                    LogUtil.logError();
                    GardanexIME impl = recognition.env.getIme();

                    // Copies strokeCount + 2 shorts so the (-1,-1) end marker fits without
                    // touching strokeBuffer, where later strokes keep appending. For example, a
                    // count of 6 gives a copy of 8 with slots 6 and 7 set to -1.
                    recognition.recognizeBuffer = Arrays.copyOf(recognition.strokeBuffer,
                            recognition.strokeCount + 2);

                    /* Add strokeEndFlag. */
                    recognition.recognizeBuffer[recognition.strokeCount] = -1;
                    recognition.recognizeBuffer[recognition.strokeCount + 1] = -1;

                    LogUtil.logDebug();

                    recognition.recognize(impl, recognition.recognizeBuffer, false);
                    recognition.skipRecognize = true;
                }
                LogUtil.logWarn();
                break;
            case MSG_CANDIDATE:
                super.handleMessage(msg);
                Bundle dataCandidate = msg.getData();
                if (recognition.env.getIme().onlineCandidateEnabled) {
                    String cont = dataCandidate.getString("content");

                    String result = "";
                    try {
                        JSONObject resJson = new JSONObject(cont);
                        String code = resJson.getString("code");
                        // Only code "0" is parsed. The result is split into groups at ",0,", and
                        // each group's comma-separated numbers become chars followed by commas:
                        // "65,66,0,67" gives "A,B," and "C,". Any parse error is printed and
                        // ignored.
                        if ("0".equals(code)) {
                            result = resJson.getString("result");
                            if(result != null){
                                String[] groups = result.split(",0,");
								String[] words = new String[groups.length];
                                int n=0;
                                for(String group:groups){
									String[] numbers = group.split(",");
                                    for(int j = 0 ;j < numbers.length;j++){
										if(j == 0){
											words[n] = String.valueOf((char)Integer.parseInt(numbers[j]))+ ",";
										}else{
											words[n] = words[n] + String.valueOf((char)Integer.parseInt(numbers[j]))+ ",";
										}
									}
									n++;
								}								
							}                           
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
