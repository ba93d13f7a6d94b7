/*
 * A fresh launch with no extras and no saved login shows home logged out: the title reads "Home"
 * and the label reads "Login".
 */
package com.zallator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void launcherShowsHomeLoggedOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertEquals("Home", home.customActionBar.getText().toString());
        assertEquals("Login", text(home, R.id.log_inout));
    }
}
