package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FontSizeFragmentTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void fontSizeAndNotificationChoicesAreStoredAndReachTheWebViewer() throws Exception {
        final MainActivity main = AppTestSupport.startFromSplash();
        shadowOf(main).clickMenuItem(R.id.font_size);
        AppTestSupport.waitUntil(() -> MainActivityTest.shown(main) instanceof FontSizeFragment);
        assertEquals("Font Size", main.getSupportActionBar().getTitle().toString());
        final RecyclerView preferences = ((FontSizeFragment) MainActivityTest.shown(main)).getListView();
        AppTestSupport.waitUntil(() -> preferences.getChildCount() == 2);

        preferences.getChildAt(0).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 2, 2);
        preferences.getChildAt(1).performClick();
        AppTestSupport.waitUntil(() -> true);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("Large", settings.getString("list_preference", "1"));
        assertFalse(settings.getBoolean("checkbox_preference", true));
        WebNews page = WebNewsTest.open("LIST", "1", "http://www.recipes.example/1.html", "Iced Coffee", null);
        assertEquals(125, ((WebView) page.findViewById(R.id.webView1)).getSettings().getTextZoom());
    }
}
