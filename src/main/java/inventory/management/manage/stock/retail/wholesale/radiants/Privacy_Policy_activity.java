/*
 * Screen holding a WebView that loads one fixed policy page when created; the consent dialog and
 * the menus start it.
 */
package inventory.management.manage.stock.retail.wholesale.radiants;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import inventory.management.manage.stock.retail.wholesale.R;

/**
 * Shows the privacy policy, at the address that the consent form names.
 */
public class Privacy_Policy_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        WebView webView = findViewById(R.id.webView_privacy);
        // ConsentAndMenuTest asserts this exact address, so the two must change together.
        webView.loadUrl("https://privacy.example/policy");
    }
}
