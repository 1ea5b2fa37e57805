/*
 * Robolectric tests that drive the app's screens and its SQLite helper end to end. Each test seeds
 * the mlog or user_prop table through the helper singleton, starts an activity, drains the main
 * looper, and then checks stored rows or the views on screen. All tests share the singleton that
 * getmInstance returns for the application context, so resetHelper closes it and clears its static
 * field after every test. Before any view, dialog or started intent is read, idle() must run so
 * that posted work has already happened.
 */
package com.jalvario.mylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLogTest {

    /** The helper singleton would keep this test's context and database for the next test. */
    @After
    public void resetHelper() throws Exception {
        // Closing before the field is cleared releases the open database, so the next test's new
        // instance does not meet a stale connection.
        helper().close();
        Field f = MySqliteOpenHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // f.set(null, null) only works because mInstance is static; setAccessible is needed to
        // write it from outside the class.
        f.set(null, null);
    }

    private static MySqliteOpenHelper helper() {
        // The application context is passed on every call, so the helper, the activities and the
        // tests all reach the same instance until resetHelper drops it.
        return (MySqliteOpenHelper) MySqliteOpenHelper.getmInstance(RuntimeEnvironment.getApplication());
    }

    private static void addRow(String log, String dt) {
        SQLiteDatabase db = helper().getWritableDatabase();
        // Bound arguments store quotes and apostrophes verbatim; _id is not given here, and rows()
        // reads it back to recover the order addRow wrote.
        db.execSQL("insert into mlog(log,dt) values(?, ?)", new Object[]{log, dt});
    }

    private static List<String> rows() {
        List<String> logs = new ArrayList<>();
        // Ordering by _id rather than dt keeps the storage checks apart from the list's own
        // newest-first sort.
        Cursor c = helper().getReadableDatabase().rawQuery("select log from mlog order by _id", null);
        while (c.moveToNext()) {
            logs.add(c.getString(0));
        }
        c.close();
        return logs;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as adapter updates, dialog shows and
        // activity starts, so the assertions that follow see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> c) {
        // setup() drives create, start and resume, so the screen is laid out before the looper is
        // drained.
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    /** The "dt log" of each row the list shows, top first. */
    private static List<String> shown(MainActivity a) {
        idle();
        RecyclerView rv = a.findViewById(R.id.rv_log);
        List<String> texts = new ArrayList<>();
        // Only attached child views are read, so this reflects what RecyclerView has laid out. For
        // example, a row with dt "2026-01-02 10:00:00" and log "c" yields "2026-01-02 10:00:00 c".
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.dt)).getText() + " "
                    + ((TextView) row.findViewById(R.id.log)).getText());
        }
        return texts;
    }

    private static void deleteRow(MainActivity a, int position) {
        idle();
        RecyclerView rv = a.findViewById(R.id.rv_log);
        // position is a child index, which matches the list position here because these short
        // lists are never scrolled; idle() first lets the layout catch up with the latest data.
        rv.getChildAt(position).findViewById(R.id.btn_del).performClick();
    }

    private static void press(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT does a case-insensitive containment match, and found.get(0) throws
        // if no view carries the label.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        // Returns the most recently created dialog even after it has been dismissed, which is why
        // tests check isShowing separately.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The class name of the activity that a started last. */
    private static String next(Activity a) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees
        // the next start; with none started, getComponent() fails on null.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startCreatesTablesBeforeAnyScreenAndOpensWelcome() {
        // MyLogApp has run, no activity yet.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("derryDB.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // The file is opened read-only straight from disk, so both tables must already exist
        // before any activity or helper call.
        Cursor c = db.rawQuery("select name from sqlite_master where name in ('mlog','user_prop')", null);
        assertEquals(2, c.getCount());
        c.close();
        db.close();
        assertNotNull(start(RealWelcomeActivity.class).findViewById(R.id.button_ask_privacy));
    }

    @Test
    public void consentDialogStoresAgreementAndOpensList() {
        RealWelcomeActivity a = start(RealWelcomeActivity.class);
        assertTrue(dialog().isShowing());
        TextView title = dialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(a.getString(R.string.agreement_privacy_and_user), title.getText().toString());
        assertEquals("暂不使用", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // No screen may open until the dialog is answered.
        assertNull(shadowOf(a).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", helper().getPropValue("agreePrivacy"));
        assertEquals(MainActivity.class.getName(), next(a));

        // button_ask_privacy shows the dialog again.
        a.findViewById(R.id.button_ask_privacy).performClick();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void storedConsentGoesStraightToList() {
        // Consent is stored before the start so the welcome screen can read it on launch.
        helper().setPropValue("agreePrivacy", "1");
        RealWelcomeActivity a = start(RealWelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), next(a));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The agreement button opens screen from the consent dialog and from the settings. */
    private static void agreementOpens(int button, Class<? extends Activity> screen, String heading) {
        RealWelcomeActivity a = start(RealWelcomeActivity.class);
        dialog().findViewById(button).performClick();
        assertEquals(screen.getName(), next(a));
        // The same button id must exist both in the consent dialog and on the settings screen.
        MyActivity settings = start(MyActivity.class);
        settings.findViewById(button).performClick();
        assertEquals(screen.getName(), next(settings));
        TextView text = start(screen).findViewById(R.id.textView7);
        assertTrue(text.getText().toString().startsWith(heading));
    }

    @Test
    public void userAgreementShowsItsAsset() {
        agreementOpens(R.id.button_user_agreement, UserAgreementActivity.class, "用户协议");
    }

    @Test
    public void privacyPolicyShowsItsAsset() {
        agreementOpens(R.id.button_privacy_agreement, PrivacyAgreementActivity.class, "隐私政策");
    }

    @Test
    public void listShowsEveryEntryNewestFirst() {
        addRow("b", "2026-01-02 09:05:00");
        addRow("c", "2026-01-02 10:00:00");
        addRow("a", "2025-12-31 23:59:59");
        MainActivity a = start(MainActivity.class);
        // The rows were inserted as b, c, a but must show as c, b, a, so the list sorts by dt
        // descending and not by insertion order.
        assertEquals(List.of("2026-01-02 10:00:00 c", "2026-01-02 09:05:00 b", "2025-12-31 23:59:59 a"), shown(a));
    }

    @Test
    public void addStoresStampedEntryAndIgnoresEmptyText() {
        MainActivity a = start(MainActivity.class);
        // et_newlog is still empty here, so pressing add must store nothing.
        press(a, "添加");
        assertEquals(List.of(), rows());

        EditText et = a.findViewById(R.id.et_newlog);
        et.setText("it's \"quoted\"");
        press(a, "添加");
        assertEquals(List.of("it's \"quoted\""), rows());
        assertEquals("", et.getText().toString());
        List<String> s = shown(a);
        assertEquals(1, s.size());
        // The stamp is expected as yyyy-MM-dd HH:mm:ss, followed by the text exactly as typed.
        assertTrue(s.get(0), s.get(0).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} it's \"quoted\""));
    }

    @Test
    public void searchMatchesSubstringNewestFirstAndEmptyKeyShowsAll() {
        addRow("buy milk", "2026-01-01 08:00:00");
        addRow("walk", "2026-01-01 09:00:00");
        addRow("milkshake", "2026-01-01 10:00:00");
        MainActivity a = start(MainActivity.class);
        EditText key = a.findViewById(R.id.et_search);
        key.setText("milk");
        press(a, "搜索");
        // "milk" matches anywhere in the text, so "buy milk" and "milkshake" appear but "walk"
        // does not, newest first.
        assertEquals(List.of("2026-01-01 10:00:00 milkshake", "2026-01-01 08:00:00 buy milk"), shown(a));
        key.setText("");
        press(a, "搜索");
        assertEquals(3, shown(a).size());
    }

    @Test
    public void deleteRemovesThatEntryOnly() {
        addRow("one", "2026-01-01 08:00:00");
        addRow("two", "2026-01-01 09:00:00");
        addRow("three", "2026-01-01 10:00:00");
        MainActivity a = start(MainActivity.class);
        // The list reads three, two, one, so child 1 is "two".
        deleteRow(a, 1);
        assertEquals(List.of("one", "three"), rows());
        assertEquals(List.of("2026-01-01 10:00:00 three", "2026-01-01 08:00:00 one"), shown(a));
    }

    @Test
    public void deleteInSearchResultsKeepsTheSearch() {
        addRow("tea", "2026-01-01 08:00:00");
        addRow("coffee", "2026-01-01 09:00:00");
        addRow("green tea", "2026-01-01 10:00:00");
        MainActivity a = start(MainActivity.class);
        ((EditText) a.findViewById(R.id.et_search)).setText("tea");
        press(a, "搜索");
        // The filtered list shows "green tea" (10:00) above "tea" (08:00), so child 0 is "green
        // tea"; "coffee" must stay hidden afterwards.
        deleteRow(a, 0);
        assertEquals(List.of("tea", "coffee"), rows());
        assertEquals(List.of("2026-01-01 08:00:00 tea"), shown(a));
    }

    @Test
    public void settingsClearAllEmptiesLogsAndKeepsConsent() {
        helper().setPropValue("agreePrivacy", "1");
        addRow("one", "2026-01-01 08:00:00");
        // The controller is kept so this same MainActivity can be paused, stopped and later
        // restarted, as when coming back from settings.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_config).performClick();
        assertEquals(MyActivity.class.getName(), next(main.get()));
        main.pause().stop();

        MyActivity settings = start(MyActivity.class);
        press(settings, "清除所有数据");
        // The negative answer must leave every row in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertEquals(List.of("one"), rows());
        press(settings, "清除所有数据");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), rows());
        // Clearing all data empties mlog but leaves the user_prop consent value.
        assertEquals("1", helper().getPropValue("agreePrivacy"));

        main.restart().resume();
        // Resuming after the clear must reload the list from the now empty table.
        assertEquals(List.of(), shown(main.get()));
    }

    @Test
    public void backGoesHomeAndKeepsList() {
        MainActivity a = start(MainActivity.class);
        a.onBackPressed();
        // Back is expected to start the home screen instead of finishing the activity.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
    }

    @Test
    public void mainActivityConsentPromptsWhenCalled() {
        MainActivity a = start(MainActivity.class);
        a.checkPrivacyByAlert();
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        a.checkAgreePrivacy();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.button_user_agreement).performClick();
        // The agreement link inside MainActivity's consent dialog opens a popup window rather than
        // a new activity.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", helper().getPropValue("agreePrivacy"));

        // With consent stored neither alert asks again.
        AlertDialog shown = dialog();
        a.checkPrivacyByAlert();
        a.checkPrivacyByAlert1();
        // assertSame shows that neither call built a new dialog once consent is stored.
        assertSame(shown, dialog());

        a.checkPrivacyByPopup();
        // The popup variant is still expected to show even with consent stored.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void helpersDoWhatTheirCommentsSay() {
        assertTrue(DateUtil.getNowTime().matches("\\d{2}:\\d{2}:\\d{2}"));
        // hdpi has density 1.5, so 3 dp gives 4.5 px, and the expected 5 shows that half values
        // round up.
        assertEquals(5, Utils.dip2px(RuntimeEnvironment.getApplication(), 3));
        // A missing asset yields null rather than an exception.
        assertNull(Utils.getAssetsTxt(RuntimeEnvironment.getApplication(), "no_such_file"));
    }
}
