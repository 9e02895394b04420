/*
 * Example: plays Unity's part for the dark-mode plug-in under Robolectric.
 * Run: mvn -q test -Dtest=DarkModeExample
 */
package com.cylarel.unityplugins;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "night")
public class DarkModeExample {

    @Test
    public void run() {
        DarkModeInfo plugin = new DarkModeInfo();
        System.out.println("IsDarkMode before SetUnityActivity: " + plugin.IsDarkMode());
        plugin.SetUnityActivity(Robolectric.buildActivity(Activity.class).setup().get());
        System.out.println("IsDarkMode in night UI mode: " + plugin.IsDarkMode());
    }
}
