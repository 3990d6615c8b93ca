/*
 * Checks that both the refresh button and the back button of ErroActivity start MainActivity.
 */
package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErroActivityTest {

    @Test
    public void refreshAndBackBothLeadToTheMainScreen() {
        ErroActivity error = Robolectric.buildActivity(ErroActivity.class).setup().get();

        error.findViewById(R.id.main_Refresh).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity consumes the intent it returns, so this check sees only the start
        // caused by the back button.
        error.findViewById(R.id.backbutton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
    }
}
