package com.gardanex.inputmethod.callaime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.setting.ServiceItems;
import com.gardanex.inputmethod.callaime.util.HandleTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** About (with the service terms), Help, Contact us and the feedback service. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void aboutOpensTheShippedTermsAndBackCloses() throws Exception {
        Activity about = Robolectric.setupActivity(SettingAboutActivity.class);
        about.findViewById(R.id.tv_service_item).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(ServiceItems.class.getName(), next.getComponent().getClassName());

        ServiceItems terms = Robolectric.buildActivity(ServiceItems.class, next).setup().get();
        WebView web = terms.findViewById(R.id.service_web_content);
        String url = shadowOf(web).getLastLoadedUrl();
        // the page the code loads is the shipped asset, copied into the app's files dir
        assertTrue(url, url.endsWith("/files/serviceItem.htm"));
        assertTrue(web.getSettings().getAllowFileAccess());
        File copied = new File(terms.getFilesDir(), "serviceItem.htm");
        assertTrue(new String(Files.readAllBytes(copied.toPath()), "UTF-8").contains("服务条款"));

        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void helpShowsTheShippedInstructions() throws Exception {
        Activity help = Robolectric.setupActivity(SettingHelpActivity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/doc/Instruction_zh_cn.htm", url);
        help.getAssets().open("doc/Instruction_zh_cn.htm").close();
    }

    @Test
    public void contactUsPromptsWhenEmptyAndSendsTheFeedback() {
        Activity contact = Robolectric.setupActivity(SettingContactUs.class);
        contact.findViewById(R.id.btn_commit).performClick();
        assertEquals("你还没有填写内容，无法提交", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());

        ((EditText) contact.findViewById(R.id.et_content)).setText("候选词太少");
        contact.findViewById(R.id.btn_commit).performClick();
        assertEquals("感谢你的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isFinishing());

        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HandleTaskService.class.getName(), task.getComponent().getClassName());
        // the manifest asks for no READ_PHONE_STATE (and API 29+ gives the device id to no app)
        shadowOf((TelephonyManager) contact.getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // the service as the host runs it: started, then its worker handles the intent
        HandleTaskService service = Robolectric.buildIntentService(HandleTaskService.class, task)
                .create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        String sent = ShadowLog.getLogsForTag("RequestFeed").get(0).msg;
        assertTrue(sent, sent.contains("\"data\":\"候选词太少\""));
    }
}
