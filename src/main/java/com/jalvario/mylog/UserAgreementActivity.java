/*
 * Shows the user agreement text from the asset agreement_user.txt in a single text view. If the
 * asset cannot be read, the view is given null text.
 */
package com.jalvario.mylog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        TextView txaAgreement = findViewById(R.id.textView7);

        String sAgreement = Utils.getAssetsTxt(this, "agreement_user");
        txaAgreement.setText( sAgreement );

    }
}
