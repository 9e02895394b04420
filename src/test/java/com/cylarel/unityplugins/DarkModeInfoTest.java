/*
 * Checks DarkModeInfo under Robolectric's night and notnight configuration qualifiers: once a
 * set-up activity is handed over, IsDarkMode follows the qualifier, and with no activity set it
 * reports false even in night mode.
 */
package com.cylarel.unityplugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DarkModeInfoTest {

    private static boolean isDarkMode(boolean setActivity) {
        DarkModeInfo info = new DarkModeInfo();
        // Building the activity inside the qualified test means its configuration carries that
        // test's night setting.
        if (setActivity) info.SetUnityActivity(Robolectric.buildActivity(Activity.class).setup().get());
        return info.IsDarkMode();
    }

    @Test
    @Config(qualifiers = "night")
    public void nightUiModeIsDark() {
        assertTrue(isDarkMode(true));
        assertFalse("no activity set", isDarkMode(false));
    }

    @Test
    @Config(qualifiers = "notnight")
    public void dayUiModeIsNotDark() {
        assertFalse(isDarkMode(true));
    }
}
