package jp.zallalix.android.pastevents;

import android.app.Activity;

import dalvik.system.CloseGuard;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): stores two example events, launches the app from its launcher
 * intent under Robolectric and prints the main screen. Surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        // The example events' database handles are left open, as the app leaves its own: no reports.
        CloseGuard.setEnabled(false);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, -10);
        MyEventData moved = Screens.event("Moved in", date.getTimeInMillis());
        moved.setIconfile("ico_house1");
        Screens.store(moved);
        date.add(Calendar.MONTH, -14);
        MyEventData cat = Screens.event("Got a cat", date.getTimeInMillis());
        cat.setIconfile("ico_cat2");
        cat.setStyle(3);
        Screens.store(cat);

        Activity main = Screens.launch();
        System.out.println("== " + main.getTitle());
        for (String row : Screens.rows(main)) {
            System.out.println(row.isEmpty() ? "(footer)" : row);
        }
    }
}
