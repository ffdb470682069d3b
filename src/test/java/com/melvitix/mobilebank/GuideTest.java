/*
 * Checks the first-launch path. FirstStartActivity forwards to GuideActivity, which shows three
 * pages with indicator dots. The last page's button opens MainActivity and stores isFirstStart as
 * false, so a later FirstStartActivity forwards straight to MainActivity.
 */
package com.melvitix.mobilebank;

import android.content.Intent;
import android.widget.ImageView;

import com.melvitix.config.PrefsNameProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int dot(ImageView dot) {
        // The resource id the dot's background drawable was created from tells the active dot from
        // a normal one.
        return shadowOf(dot.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsGuideWhoseLastButtonOpensMainOnce() {
        FirstStartActivity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), started(first));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(3, guide.pageViews.size());
        assertEquals(R.drawable.indicator_small_active, dot(guide.indicators[0]));
        assertEquals(R.drawable.indicator_small_normal, dot(guide.indicators[2]));
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
        assertEquals(R.drawable.indicator_small_active, dot(guide.indicators[2]));
        assertEquals(R.drawable.indicator_small_normal, dot(guide.indicators[0]));

        ((android.view.View) guide.pageViews.get(2)).findViewById(R.id.btngo).performClick();
        assertEquals(MainActivity.class.getName(), started(guide));
        // The default passed is true, so false here proves the flag was written.
        assertFalse(guide.getSharedPreferences(PrefsNameProvider.getPrefsName(), 0).getBoolean("isFirstStart", true));

        FirstStartActivity again = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again));
    }
}
