/*
 * Screen that asks the Google consent SDK for the user's consent status and records an ad choice
 * in the private "pref_ads" preferences under the key ads_const. Once the update succeeds, a
 * request located in the EEA or at an unknown location gets a custom yes/no dialog, while any
 * other location is written as 0 at once. In the dialog, yes writes 0 and no writes 1, and either
 * button closes both the dialog and the screen; tapping the privacy line opens
 * Privacy_Policy_activity instead. A failed update sets no text and writes no value.
 */
package inventory.management.manage.stock.retail.wholesale.radiants;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import inventory.management.manage.stock.retail.wholesale.R;

public class ChangeConsent_Activity extends AppCompatActivity {
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    TextView txtConsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_consent);

         spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
         // One editor is kept in a field so the SDK callback and both dialog buttons write through
         // it.
         editor = spref.edit();

        txtConsent=findViewById(R.id.txtConcent);

        ConsentInformation consentInformation = ConsentInformation.getInstance(ChangeConsent_Activity.this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {

                    // From here the stored value is decided only by a button press in the dialog;
                    // closing it any other way writes nothing.
                    txtConsent.setText("You are in EEA Country ");
                    showConsentDialog();
                } else {
                    txtConsent.setText("You are not in EEA Country ");
                    // Outside the EEA the choice is fixed to 0, the same value the yes button
                    // stores.
                    editor.putInt("ads_const",0);
                    // commit writes synchronously, so the value is saved before the callback
                    // returns.
                    editor.commit();

                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });



    }

    private void showConsentDialog() {
        final Dialog dialog = new Dialog(ChangeConsent_Activity.this);

        dialog.setContentView(R.layout.consent_form_radiantapp);
        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; the back key can still cancel the dialog, which writes
        // no value and leaves the activity open.
        dialog.setCanceledOnTouchOutside(false);
        final LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
        final LinearLayout lin_no = dialog.findViewById(R.id.lin_no);

        TextView txtPrivacy=dialog.findViewById(R.id.txt_privacy);
        txtPrivacy.setText(Html.fromHtml("<a href='https://privacy.example/policy'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeConsent_Activity.this, Privacy_Policy_activity.class);
                // If Privacy_Policy_activity is already in the task, the activities above it are
                // cleared and it comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lin_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("ads_const",0);
                editor.commit();
                dialog.dismiss();
                finish();

            }
        });
        lin_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("ads_const",1);
                editor.commit();
                dialog.dismiss();
                finish();

            }
        });



        dialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
