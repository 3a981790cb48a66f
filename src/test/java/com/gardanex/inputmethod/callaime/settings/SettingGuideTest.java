package com.gardanex.inputmethod.callaime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.gardanex.inputmethod.ImeHarness;
import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.library.Native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;

/** The setup guide: enable, pick, then the init procedure and done. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingGuideTest.PickerShadow.class)
public class SettingGuideTest {

    /** Records the system's input-method picker being asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        static boolean sShown;

        @Implementation
        protected void showInputMethodPicker() {
            sShown = true;
        }
    }

    @Test
    public void stepsOpenTheSystemSettingsThePickerAndSettings() {
        SettingsTest.imeState(false, false);
        ActivityController<SettingGuideActivity> c = Robolectric.buildActivity(SettingGuideActivity.class).setup();
        SettingGuideActivity guide = c.get();
        Button step1 = guide.findViewById(R.id.firststepbutton);
        Button step2 = guide.findViewById(R.id.secondstepbutton);
        Button done = guide.findViewById(R.id.donebutton);
        assertTrue(step1.isEnabled() && !step2.isEnabled() && !done.isEnabled());
        step1.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

        // back from the system settings with the IME enabled
        SettingsTest.imeState(true, false);
        c.pause().resume();
        assertTrue(!step1.isEnabled() && step2.isEnabled() && !done.isEnabled());
        step2.performClick();
        assertTrue(PickerShadow.sShown);

        // picked in the picker: the guide initialises the engine behind its dialog
        Native.sLoaded = false;
        SettingsTest.imeState(true, true);
        guide.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        ImeHarness.idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在初始化，请稍候……", shadowOf(progress).getMessage().toString());
        long end = System.currentTimeMillis() + 10000;
        while (!done.isEnabled() && System.currentTimeMillis() < end) {
            ImeHarness.idle();
            Thread.yield();
        }
        assertTrue(done.isEnabled() && !step2.isEnabled());
        assertFalse(progress.isShowing());
        assertTrue(Native.sKbLibraryReady);
        assertTrue(new File(guide.getFilesDir(), "hw_dic/kb_cn_sys").exists());

        done.performClick();
        assertEquals(SettingBaseActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
