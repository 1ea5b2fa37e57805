/*
 * Shows the privacy agreement text from the asset agreement_privacy.txt in a single text view. If
 * the asset cannot be read, the view is given null text.
 */
package com.jalvario.mylog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PrivacyAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        TextView txaAgreement = findViewById(R.id.textView7);

        String sAgreement = Utils.getAssetsTxt(this, "agreement_privacy");
        txaAgreement.setText( sAgreement );
    }
}
