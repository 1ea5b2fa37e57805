/*
 * Settings screen. Two buttons open the user agreement and the privacy agreement screens.
 * buttonClearAllData asks for confirmation, then deletes every log entry through the shared
 * database helper. The user_prop settings are left in place, so stored privacy consent survives
 * clearing.
 */
package com.jalvario.mylog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public class MyActivity extends Activity {
    /**
     * Kept so the anonymous listeners can pass the activity as the Intent context, since this
     * inside them is the listener.
     */
    Activity curActi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        curActi = this;

        Button btnUserAgreement = findViewById(R.id.button_user_agreement);
        btnUserAgreement.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(curActi, UserAgreementActivity.class);
                    startActivity(i);
                }
            }
        );

        Button btnPrivacyAgreement = findViewById(R.id.button_privacy_agreement);
        btnPrivacyAgreement.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(curActi, PrivacyAgreementActivity.class);
                        startActivity(i);
                    }
                } );
    }

    public void buttonClearAllData(View view) {
        // With setView(null), the dialog shows only its title and two buttons.
        new AlertDialog.Builder(MyActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("清除所有数据?")
                .setView( null )
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes. MainActivity shows the empty table
                        // when its onResume reloads the list.
                        MySqliteOpenHelper sh = (MySqliteOpenHelper) MySqliteOpenHelper.getmInstance(MyActivity.this);
                        sh.clearAllLogs();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    // The negative button does nothing beyond the dialog's default dismissal.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

}
