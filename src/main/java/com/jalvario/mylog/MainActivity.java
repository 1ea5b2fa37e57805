/*
 * Main log screen: it lists saved entries newest first in a RecyclerView, adds an entry from a
 * text field, filters by substring, and deletes a row through its delete button. Every change
 * rebuilds the shared data list from SQLite and installs a fresh adapter. That adapter's delete
 * callback reloads the same view, either the full list or the current search. loadList runs in
 * onCreate and again in each onResume, so returning from the settings screen shows changes such as
 * cleared data. The screen also has privacy-consent dialog helpers that read and write the
 * agreePrivacy setting through the shared database helper.
 */
package com.jalvario.mylog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {
    private View vMain;
    private View vAskPrivacy;
    /**
     * Backing list handed to each new adapter. loadList and loadListKey clear and refill it in
     * place before building that adapter.
     */
    private List<BeanLogItem> data = new ArrayList<>();
    private RecyclerView rv;
    /**
     * Activity reference for building Intents inside anonymous listeners, where this refers to the
     * listener.
     */
    Activity thisActi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vMain = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(vMain);
        thisActi = this;

        for (int i1 = 0; i1 < 100; i1++) {
            BeanLogItem beanLogItem = new BeanLogItem();
            beanLogItem.setLog("log" + i1);
            data.add(beanLogItem);
        }
        rv = findViewById(R.id.rv_log);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);

        loadList();
        // Opens the settings screen. Data cleared there shows up here because onResume reloads the
        // list.
        vMain.findViewById(R.id.btn_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(thisActi, MyActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen. This also empties the search field, so a search
        // does not survive leaving the screen.
        loadList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Public entry point that delegates to the dialog variant whose layout has the agreement
     * button.
     */
    public void checkAgreePrivacy() {
        checkPrivacyByAlert1();
    }



    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of finishing this activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Shows the consent dialog only while no agreePrivacy value is stored. Agreeing stores "1";
     * declining ends the whole process.
     */
    void checkPrivacyByAlert() {
        // Alert
        if( getSysProp("agreePrivacy") == null ) {
            LayoutInflater li = MainActivity.this.getLayoutInflater();
            View vpp = li.inflate(R.layout.ask_privcy, null);

            new AlertDialog.Builder(MainActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("隐私政策和隐私协议")
                    .setView(vpp)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Dialog Agreement", "同意按钮被点击了");
                            setSysProp("agreePrivacy", "1");
                        }
                    })
                    .setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    /**
     * Same consent dialog as checkPrivacyByAlert, but with the ask_privacy_popup layout. Its
     * user-agreement button opens the service agreement in a PopupWindow shown over the tapped
     * button's window.
     */
    void checkPrivacyByAlert1() {
        // Alert
        if( getSysProp("agreePrivacy") == null ) {
            LayoutInflater li = MainActivity.this.getLayoutInflater();
            View vpp = li.inflate(R.layout.ask_privacy_popup, null);

            Button btnServiceAgreement = vpp.findViewById(R.id.button_user_agreement);
            btnServiceAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LayoutInflater li = MainActivity.this.getLayoutInflater();
                    View viewServiceAgreementPopup = li.inflate(R.layout.agreement_service, null);

                    PopupWindow popupWindowServiceAgreement = new PopupWindow(
                            viewServiceAgreementPopup,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    popupWindowServiceAgreement.showAtLocation(view, 50, 100, 200);
                }
            } );

            new AlertDialog.Builder(MainActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("隐私政策和隐私协议")
                    .setView(vpp)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Dialog Agreement", "同意按钮被点击了");
                            setSysProp("agreePrivacy", "1");
                        }
                    })
                    .setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows the consent layout in a PopupWindow over the main view without checking the stored
     * setting or wiring any of its buttons.
     */
    void checkPrivacyByPopup() {
        LayoutInflater li = MainActivity.this.getLayoutInflater();
        View vpp = li.inflate(R.layout.ask_privacy_popup, null);

        PopupWindow popupWindowAsk = new PopupWindow(
                vpp,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindowAsk.showAtLocation(vMain, 50, 100, 200);
    }


    /**
     * The timestamp is fixed-width with the most significant field first, so sorting the text dt
     * column with order by dt desc is chronological.
     */
    public void insertLog(String log) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MySqliteOpenHelper sh = (MySqliteOpenHelper)MySqliteOpenHelper.getmInstance(this);
        SQLiteDatabase db = sh.getWritableDatabase();
        // The handle is closed after each write; the next getWritableDatabase call on the helper
        // opens it again.
        if (db.isOpen()) {
            db.execSQL("insert into mlog(log,dt) values(?, ?)", new Object[]{log, sdf.format(new Date())});
            db.close();
        }
    }

    public void delLog(int id) {
        MySqliteOpenHelper sh = (MySqliteOpenHelper)MySqliteOpenHelper.getmInstance(this);
        SQLiteDatabase db = sh.getWritableDatabase();
        if (db.isOpen()) {
            // id is the row's stored _id, so this removes exactly that entry. An id with no
            // matching row deletes nothing.
            db.execSQL("delete from mlog where _id=?", new Object[]{id});
            db.close();
        }
    }


    /**
     * Receives the clicked button as a View. Only an empty string is ignored; whitespace-only text
     * is saved. After saving, the full list is reloaded and the field emptied.
     */
    public void addLog(View btnAdd) {
        EditText etNewLog = findViewById(R.id.et_newlog);
        String log1 = etNewLog.getText().toString();
        if (log1.isEmpty()){
            return;
        }
        insertLog( log1 );
        loadList();
        etNewLog.setText("");
    }
    /**
     * An empty key restores the full list; any other key shows only entries whose text contains
     * it.
     */
    public void searchLog(View btnSearch) {
        EditText etSearchKeyId = findViewById(R.id.et_search);
        String skey = etSearchKeyId.getText().toString();
        if (skey.isEmpty()){
            loadList();
            return;
        }

        loadListKey( skey );
    }

    /**
     * Substring search: key "abc" becomes pattern "%abc%". A % or _ typed in the key also acts as
     * a wildcard. Delete in the results reruns the same search.
     */
    public void loadListKey(String sKey) {
        // Same steps as loadList, but filtered, and the search field keeps its text.
        MySqliteOpenHelper sh = (MySqliteOpenHelper)MySqliteOpenHelper.getmInstance(this);
        SQLiteDatabase db = sh.getReadableDatabase();
        data.clear();
        if (db.isOpen()) {
            // The key is bound as a parameter, so quotes in it are matched literally rather than
            // altering the SQL.
            Cursor cursor = db.rawQuery("select _id,log,dt from mlog where log like ? order by dt desc", new String[]{"%"+sKey+"%"});
            while (cursor.moveToNext()) {
                int id1 = cursor.getInt(cursor.getColumnIndex("_id"));
                String slog1 = cursor.getString(cursor.getColumnIndex("log"));
                String sdt1 = cursor.getString(cursor.getColumnIndex("dt"));
                BeanLogItem beanLogItem = new BeanLogItem();
                beanLogItem.setLog(slog1);
                beanLogItem.setDt( sdt1 );
                beanLogItem.setId(""+id1);
                data.add(beanLogItem);
            }
            cursor.close();
            db.close();
            MainLogListAdapter ad = new MainLogListAdapter(data, this);
            ad.setAbsOnItemClick(new AbsOnItemClick() {
                @Override
                public void onClick(int id) {
                    delLog(id);
                    // sKey is captured by the listener, so the refreshed list after a delete keeps
                    // the same filter.
                    loadListKey(sKey);
                }
            });
            rv.setAdapter(ad);
        }
    }


    /**
     * Returns null when the property has never been stored.
     */
    public String getSysProp(String prop_name) {
        MySqliteOpenHelper sh = (MySqliteOpenHelper) MySqliteOpenHelper.getmInstance(this);
        return sh.getPropValue(prop_name);
    }
    public boolean setSysProp(String prop_name, String prop_value) {
        MySqliteOpenHelper sh = (MySqliteOpenHelper) MySqliteOpenHelper.getmInstance(this);
        return sh.setPropValue(prop_name,prop_value);
    }

    public void loadList(){
        // 主列表刷新
        EditText etSearchKeyId = findViewById(R.id.et_search);
        // Showing the full list resets the search box so it matches what is displayed.
        etSearchKeyId.setText("");

        MySqliteOpenHelper sh = (MySqliteOpenHelper)MySqliteOpenHelper.getmInstance(this);
        SQLiteDatabase db = sh.getReadableDatabase();
        data.clear();
        if (db.isOpen()) {

            Cursor cursor = db.rawQuery("select _id,log,dt from mlog order by dt desc", null);
            while (cursor.moveToNext()) {
                // _id is stored in the bean as a decimal string; the adapter parses it back to int
                // before calling the delete callback.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String slog = cursor.getString(cursor.getColumnIndex("log"));
                String sdt = cursor.getString(cursor.getColumnIndex("dt"));
                BeanLogItem beanLogItem = new BeanLogItem();
                beanLogItem.setLog(slog);
                beanLogItem.setDt( sdt );
                beanLogItem.setId(""+id);
                data.add(beanLogItem);
            }
            cursor.close();
            db.close();
            // A new adapter is built on each reload instead of notifying the old one. Its callback
            // deletes by id and then reloads the full list.
            MainLogListAdapter ad = new MainLogListAdapter(data, MainActivity.this);

            ad.setAbsOnItemClick(new AbsOnItemClick() {
                @Override
                public void onClick(int id) {
                    delLog(id);
                    loadList();
                    Log.d( "click id:", ""+id );
                }
            });
            rv.setAdapter(ad);
        }
    }

}
