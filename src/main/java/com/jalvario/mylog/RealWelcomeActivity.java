/*
 * Gate in front of MainActivity for privacy consent. On create it reads the agreePrivacy setting;
 * if the setting is absent it shows a consent dialog instead of moving on, and if present it
 * starts MainActivity at once. The dialog has buttons that open the user and privacy agreement
 * screens. Agreeing stores the setting and starts MainActivity; declining ends the process. A
 * button on the welcome layout reopens the same dialog.
 */
package com.jalvario.mylog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class RealWelcomeActivity extends AppCompatActivity {
    Activity curActi;
    Button btnOpenPrivacy;
    /**
     * Built in onCreate before either branch, so the agree handler, which runs later, can start
     * it.
     */
    Intent mainI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_welcome);
        curActi = this;

        btnOpenPrivacy = findViewById( R.id.button_ask_privacy );
        btnOpenPrivacy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPrivacyByAlert1();
                    }
                });
        String agreePrivacy = getSysProp( "agreePrivacy" );
        mainI = new Intent(this, MainActivity.class);
        // null means no consent row was ever stored. Any stored value counts as agreed, not only
        // "1".
        if( agreePrivacy == null) {
            checkPrivacyByAlert1();
            return;
        }
        // The welcome screen stays in the back stack. MainActivity's back handler sends the user
        // to the home screen rather than back here.
        startActivity(mainI);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unlike MainActivity's version, this shows the dialog on every call without checking the
     * stored setting, so the welcome button can reopen it after consent.
     */
    void checkPrivacyByAlert1() {
        // Alert
            LayoutInflater li = this.getLayoutInflater();
            View vpp = li.inflate(R.layout.ask_privacy_popup, null);

            Button btnServiceAgreement = vpp.findViewById(R.id.button_user_agreement);
            btnServiceAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(curActi, UserAgreementActivity.class);
                    startActivity(i);
                }
            } );
        Button btnPrivacyAgreement = vpp.findViewById(R.id.button_privacy_agreement);
        btnPrivacyAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(curActi, PrivacyAgreementActivity.class);
                    startActivity(i);
                }
            } );
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.agreement_privacy_and_user)
            .setView(vpp)
            .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("Dialog Agreement", "同意按钮被点击了");
                    // Consent is stored before MainActivity starts, so a later launch skips the
                    // dialog.
                    setSysProp("agreePrivacy", "1");
                    startActivity( mainI );
                }
            })
            .setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining terminates the whole process, not just this screen.
                    System.exit(0);
                }
            })
            .show();
    }

    /**
     * Thin wrappers over the shared helper's user_prop access, matching MainActivity's versions.
     */
    public String getSysProp(String prop_name) {
        MySqliteOpenHelper sh = (MySqliteOpenHelper) MySqliteOpenHelper.getmInstance(this);
        return sh.getPropValue(prop_name);
    }
    public boolean setSysProp(String prop_name, String prop_value) {
        MySqliteOpenHelper sh = (MySqliteOpenHelper) MySqliteOpenHelper.getmInstance(this);
        return sh.setPropValue(prop_name,prop_value);
    }
}
