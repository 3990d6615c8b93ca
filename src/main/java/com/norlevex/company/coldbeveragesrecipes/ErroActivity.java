/*
 * Shows an error screen with a title, a refresh image, a back button and a banner ad. Refresh
 * starts MainActivity directly. The back button builds a back key down and up pair and dispatches
 * it, and onKeyDown answers the down event by starting MainActivity, so both controls lead to the
 * main screen.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevex.company.coldbeveragesrecipes.components.MaterialProgressBar;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ErroActivity extends AppCompatActivity {
    ImageView img1;
    WebView webview;
    ProgressBar bar;
    String[] website_links;
    String[] website_names;
    int position;
    ProgressDialog prDialog;
    String Link;
    TextView txtTitle;
    String sTitle;
    private WebView webpage;
    AdRequest adRequest;
    MaterialProgressBar mpb;
    ImageView mainrefresh;
    String mURL = "";
    String tabid = "";
    boolean bErrorOccured;
    String linkid = "";
    ImageButton imgBack;
    String cWebMode = "S";
    EmployeeDAO emp;
    FavouriteDAO fdo;
    int ivalue = 0;
    int mProgressStatus = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.errornews);
        txtTitle = (TextView) findViewById(R.id.txtTile);
        mainrefresh = (ImageView) findViewById(R.id.main_Refresh);
        imgBack = (ImageButton) findViewById(R.id.backbutton);
        mainrefresh.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               Intent intent = new Intent(ErroActivity.this, MainActivity.class);
                                               startActivity(intent);
                                           }
                                       }
        );

        imgBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // Simulate a hardware back key press
                                           KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                                           KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);


                                           // The down event reaches onKeyDown below, which starts
                                           // MainActivity; the up event only completes the key
                                           // pair.
                                           dispatchKeyEvent(eventDown);
                                           dispatchKeyEvent(eventUp);
                                       }
                                   }
        );
        AdView adView = (AdView) findViewById(R.id.adView1);
        adRequest = new AdRequest.Builder().build();
        // A NoClassDefFoundError from the ads library is caught so that a missing class at runtime
        // only leaves the banner empty and does not crash the screen.
        try {
            adView.loadAd(adRequest);
        } catch (NoClassDefFoundError e) {
        }

    }

    /**
     * Handles only the back key's down action, by starting MainActivity without calling super. It
     * returns false for every key, so no event is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnvalue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    Intent intent = new Intent(ErroActivity.this, MainActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        return returnvalue;
    }
}
