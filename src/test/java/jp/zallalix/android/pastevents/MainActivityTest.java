/*
 * Tests the main screen against the stored events. Each test stores events through Screens before
 * launch, then reads the rows as " | "-joined strings and checks MainActivity.dba. `choose` taps a
 * row and picks a dialog item by its index in R.array.row_actions: 0 edits, 2 selects style 1 and
 * 5 deletes. `titles` keeps the text before the first " | ", so the footer row shows up as "".
 */
package jp.zallalix.android.pastevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.Menu;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's list, what it starts, and the editor's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsStoredEventsNewestFirstThenTheFooter() throws Exception {
        Screens.store(Screens.event("Middle", Screens.daysAgo(20)));
        Screens.store(Screens.event("Oldest", Screens.daysAgo(300)));
        long newest = Screens.daysAgo(2);
        Screens.store(Screens.event("Newest", newest));

        Activity main = Screens.launch();

        // The expected date uses the same R.string.cd_date pattern as the row.
        String date = new SimpleDateFormat(main.getString(R.string.cd_date), Locale.getDefault())
                .format(new Date(newest));
        // An event exactly 2 days old shows "2 days and | 00:00:0" plus the few seconds the test
        // takes.
        assertTrue(Screens.rows(main).get(0).startsWith("Newest | ★ " + date + " ★ | 2 days and | 00:00:0"));
        // Rows are sorted newest first whatever the storage order, with the footer last.
        assertEquals(Arrays.asList("Newest", "Middle", "Oldest", ""), titles(main));
    }

    @Test
    public void addButtonStoresANewEventFromTheEditor() throws Exception {
        Activity main = Screens.launch();
        main.findViewById(R.id.buttonAdd).performClick();
        EventSettingActivity editor = Screens.started(main, EventSettingActivity.class);
        assertEquals(-1, editor.getIntent().getIntExtra("datanumber", 0));

        ((EditText) editor.findViewById(R.id.editTextTitle)).setText("Graduation");
        ((DatePicker) editor.findViewById(R.id.datePicker1)).updateDate(2020, Calendar.MARCH, 15);
        TimePicker time = editor.findViewById(R.id.timePicker1);
        time.setCurrentHour(9);
        time.setCurrentMinute(30);
        editor.findViewById(R.id.buttonOK).performClick();
        Screens.returnResult(editor, main);

        assertTrue(Screens.rows(main).get(0).startsWith("Graduation | ★ 2020/03/15 09:30 ★ | "));
        assertEquals(1, MainActivity.dba.createCurrentEventArray().size());
    }

    @Test
    public void editFillsTheEditorAndStoresTheChange() throws Exception {
        Calendar date = Calendar.getInstance();
        date.set(2019, Calendar.JULY, 4, 18, 45);
        MyEventData stored = Screens.event("Wedding", date.getTimeInMillis());
        stored.setIconfile("ico_event3");
        Screens.store(stored);
        Activity main = Screens.launch();

        // Item 0 of the dialog is Edit, which opens the editor for the tapped row.
        EventSettingActivity editor = Screens.started(choose(main, 0, 0), EventSettingActivity.class);
        EditText title = editor.findViewById(R.id.editTextTitle);
        DatePicker datePicker = editor.findViewById(R.id.datePicker1);
        TimePicker timePicker = editor.findViewById(R.id.timePicker1);
        assertEquals("Wedding", title.getText().toString());
        assertEquals(Arrays.asList(2019, Calendar.JULY, 4, 18, 45), Arrays.asList(datePicker.getYear(),
                datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                timePicker.getCurrentMinute()));
        // The stored icon is drawn on the button when the editor is filled.
        assertNotNull(((ImageButton) editor.findViewById(R.id.iconButton)).getDrawable());

        title.setText("Our wedding");
        editor.findViewById(R.id.buttonOK).performClick();
        Screens.returnResult(editor, main);

        assertTrue(Screens.rows(main).get(0).startsWith("Our wedding | ★ 2019/07/04 18:45 ★ | "));
        // The stored icon is kept when the user does not pick a new one.
        assertEquals("ico_event3", MainActivity.dba.createCurrentEventArray().get(0).getIconfile());
    }

    @Test
    public void editKeepsTheStoredPhotoWhenNoneIsPicked() throws Exception {
        MyEventData concert = Screens.event("Concert", Screens.daysAgo(3));
        // The returned id names the photo "<id>.png", which is the name PhotoCropTest expects for
        // a stored photo.
        int id = Screens.store(concert);
        concert.setImagefile(id + ".png");
        new MyDBAccess(RuntimeEnvironment.getApplication()).updateSchedule(id, concert);
        File photo = new File(Environment.getExternalStorageDirectory(), id + ".png");
        // An empty file stands for the photo. The test checks that OK without a new pick does not
        // delete it.
        assertTrue(photo.createNewFile());
        Activity main = Screens.launch();

        EventSettingActivity editor = Screens.started(choose(main, 0, 0), EventSettingActivity.class);
        editor.findViewById(R.id.buttonOK).performClick();

        assertTrue(photo.exists());
    }

    @Test
    public void chosenStyleIsStoredAndRedrawsTheRow() throws Exception {
        // Ten days and one minute, so the first row reads "10 days" for the whole test.
        Screens.store(Screens.event("Trip", Screens.daysAgo(10) - 60_000));
        Activity main = Screens.launch();
        assertTrue(Screens.rows(main).get(0).contains("| 10 days and |"));

        // Item 2 stores style 1, which turns 10 days into 1 week and 3 days.
        choose(main, 0, 2);

        // The " | ★ date ★" part is removed so only the title and the elapsed text are compared.
        assertEquals("Trip | 1 week and | 3 days elapsed", Screens.rows(main).get(0).replaceAll(" \\| ★.*★", ""));
        assertEquals(1, MainActivity.dba.createCurrentEventArray().get(0).getStyle());
    }

    @Test
    public void deleteRemovesTheRowAndItsPhoto() throws Exception {
        int keep = Screens.store(Screens.event("Keep", Screens.daysAgo(1)));
        MyEventData photo = Screens.event("Gone", Screens.daysAgo(5));
        photo.setImagefile("7.png");
        Screens.store(photo);
        File file = new File(Environment.getExternalStorageDirectory(), "7.png");
        assertTrue(file.createNewFile());
        Activity main = Screens.launch();

        // Row 1 is "Gone" because it is older than "Keep". Item 5 is Delete.
        choose(main, 1, 5);

        assertEquals(Arrays.asList("Keep", ""), titles(main));
        assertFalse(file.exists());
        // A fresh access loads its cache before it looks the event up.
        assertTrue(new MyDBAccess(main).removeSchedule(keep));
        assertTrue(MainActivity.dba.createCurrentEventArray().isEmpty());
    }

    @Test
    public void optionsMenuDeletesAllEvents() throws Exception {
        Screens.store(Screens.event("One", Screens.daysAgo(1)));
        Screens.store(Screens.event("Two", Screens.daysAgo(2)));
        Activity main = Screens.launch();
        // RoboMenu stands in for the real options menu. onCreateOptionsMenu adds the single
        // delete-all item to it.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(main.getString(R.string.delete_all), menu.getItem(0).getTitle().toString());

        main.onOptionsItemSelected(menu.getItem(0));

        assertEquals(Collections.singletonList(""), titles(main));
        assertTrue(MainActivity.dba.createCurrentEventArray().isEmpty());
    }

    @Test
    public void editorWithoutExtrasClosesAtOnce() {
        // An editor started with no "datanumber" extra finishes in onCreate.
        assertTrue(Robolectric.buildActivity(EventSettingActivity.class).create().get().isFinishing());
    }

    /** Taps the row and picks the dialog's item; returns the main screen. */
    private static Activity choose(Activity main, int row, int item) {
        Screens.list(main).getChildAt(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is enough here; the item index is passed as both position and id.
        dialog.getListView().performItemClick(null, item, item);
        // Lets queued work on the main thread run before the caller reads the list.
        Screens.idle();
        return main;
    }

    private static List<String> titles(Activity main) {
        List<String> titles = new ArrayList<>();
        for (String row : Screens.rows(main)) {
            // With no limit, part 0 is the title, and the footer row "" stays "".
            titles.add(row.split(" \\| ")[0]);
        }
        return titles;
    }
}
