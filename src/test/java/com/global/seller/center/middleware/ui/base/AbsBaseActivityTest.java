/*
 * Checks AbsBaseActivity's fragment handling by tag. Fragment classes are registered under tags,
 * and showFragment makes the tagged fragment current with the map as its arguments. Showing with
 * true keeps the earlier fragment hidden, so a back press removes the new one and returns to it.
 * Showing a tag that is already added reuses that instance, updates its arguments and calls
 * refreshFragment once.
 */
package com.global.seller.center.middleware.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseActivityTest {

    public static class Screen extends AbsBaseActivity {
    }

    public static class PageFragment extends AbsBaseFragment {
        /**
         * Counts refreshFragment calls, so the test can see when an existing fragment is reused
         * instead of created.
         */
        int refreshes;

        @Override
        public void refreshFragment() {
            refreshes++;
        }
    }

    public static class ForgetFragment extends AbsBaseFragment {
    }

    @Test
    public void showsFragmentsByTagAndGoesBack() {
        // Registration maps a tag to a class and is done before the screen shows any tag.
        AbsBaseActivity.registerFragment("test_page", PageFragment.class);
        AbsBaseActivity.registerFragment("test_forget", ForgetFragment.class);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // The map's entries become the fragment's argument bundle, here add_new_account = true.
        screen.showFragment("test_page", Collections.<String, Object>singletonMap("add_new_account", true));
        PageFragment page = (PageFragment) screen.currentFragment;
        assertTrue(page.getArguments().getBoolean("add_new_account"));

        // The third argument, true, keeps the page fragment hidden under the new one, as the next
        // assertions show.
        screen.showFragment("test_forget", Collections.<String, Object>singletonMap("emailkey", "a@b.c"), true);
        assertEquals("a@b.c", screen.currentFragment.getArguments().getString("emailkey"));
        assertTrue(page.isHidden());

        // A back press removes the forget fragment from the manager and makes the hidden page
        // current again.
        screen.handleBackPressed();
        assertSame(page, screen.currentFragment);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("test_forget"));

        // A second show of "test_page" reuses the same instance: refreshes goes from 0 to 1, and
        // add_new_account becomes false.
        screen.showFragment("test_page", Collections.<String, Object>singletonMap("add_new_account", false));
        assertSame(page, screen.currentFragment);
        assertEquals(1, page.refreshes);
        assertTrue(!page.getArguments().getBoolean("add_new_account"));
    }
}
