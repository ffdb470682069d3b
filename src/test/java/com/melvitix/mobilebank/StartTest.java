package com.melvitix.mobilebank;

import android.content.Intent;
import android.widget.TextView;

import com.melvitix.config.PrefsNameProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartReachesMainActivityWithItsVersion() {
        MainScreen.context().getSharedPreferences(PrefsNameProvider.getPrefsName(), 0).edit()
                .putBoolean("isFirstStart", false).commit();
        FirstStartActivity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainScreen main = new MainScreen(next);
        TextView version = (TextView) main.activity.loadingView.findViewById(R.id.versionName);
        assertEquals("程序版本: v1.0.0", version.getText().toString());
        main.close();
    }
}
