/*
 * Smoke tests checking that the application class is installed and that the IME started by
 * ImeHarness comes up with keyboard type 3, the toolbar shown and the input panel shown. They also
 * check that the settings and main activities get through setup.
 */
package com.gardanex.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gardanex.inputmethod.callaime.MainActivity;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.settings.SettingBaseActivity;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.view.keyboard.GKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeStartTest {

    @Test
    public void imeStartsWithChineseQwertyAndToolbar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        ImeHarness h = ImeHarness.start();
        // Keyboard type 3 is the one selected at start.
        assertEquals(3, CoreEnv.getInstance().getKeyboardInfo().getKeyboardType());
        assertTrue(ImeHarness.top(h.inputView) instanceof GKeyboardView);
        // Candidate panel type 0 is the toolbar, and its ib_gardanex button must be visible.
        assertEquals(0, CoreEnv.getInstance().getCandidatePanelManager().getCurrentPanelType());
        assertTrue(ImeHarness.top(h.candidatesView).findViewById(R.id.ib_gardanex).isShown());
        assertTrue(ImeHarness.top(h.inputView).isShown());
    }

    @Test
    public void settingsAndMainScreensOpen() {
        // setupActivity runs create, start and resume, so an exception in any of them fails the
        // test.
        assertNotNull(Robolectric.setupActivity(SettingBaseActivity.class));
        assertNotNull(Robolectric.setupActivity(MainActivity.class));
    }
}
