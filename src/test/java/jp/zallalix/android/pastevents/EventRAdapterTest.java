/*
 * Stores events with each of the four styles, launches MainActivity and checks each row's
 * elapsed-time text. `rows` keys each row's third " | " part by its title. The first test uses
 * past times chosen to land in known units. The second test shows that future times give zeros,
 * with no "elapsed" in style 0.
 */
package jp.zallalix.android.pastevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The elapsed time in each of the four styles, as MainActivity's list binds it. */
@RunWith(RobolectricTestRunner.class)
public class EventRAdapterTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    @Test
    public void pastEventsShowTheElapsedTimeInEachStyle() throws Exception {
        long now = System.currentTimeMillis();
        // 26 h 3 min ago gives 1 day and 02:03. The seconds depend on how long the test takes, so
        // the check uses a regex.
        store("days", now - 26 * HOUR - 3 * MINUTE, 0);
        // 15 days and 1 minute gives 2 weeks and 1 day. The extra minute keeps the time past the
        // full-day boundary.
        store("weeks", now - 15 * 24 * HOUR - MINUTE, 1);
        // Midnight on the last day of the previous month: today's day of the month borrows that
        // month's length, unless it is as large.
        Calendar lastOfMonth = Calendar.getInstance();
        // Day 1 at 00:00:00, minus one day, is midnight on the last day of the previous month.
        lastOfMonth.set(Calendar.DATE, 1);
        lastOfMonth.set(Calendar.HOUR_OF_DAY, 0);
        lastOfMonth.set(Calendar.MINUTE, 0);
        lastOfMonth.set(Calendar.SECOND, 0);
        lastOfMonth.add(Calendar.DATE, -1);
        store("months", lastOfMonth.getTimeInMillis(), 2);
        Calendar yearsAgo = Calendar.getInstance();
        // Two years and one month back gives "2 years and | 1 month".
        yearsAgo.add(Calendar.YEAR, -2);
        yearsAgo.add(Calendar.MONTH, -1);
        store("years", yearsAgo.getTimeInMillis(), 3);

        Map<String, String> rows = rows(Screens.launch());

        assertTrue(rows.get("days"), rows.get("days").matches("1 day and \\| 02:03:0\\d elapsed"));
        assertEquals("2 weeks and | 1 day elapsed", rows.get("weeks"));
        int today = Calendar.getInstance().get(Calendar.DATE);
        int last = lastOfMonth.get(Calendar.DATE);
        // If today is the 10th and last month had 31 days, 10 < 31 gives 0 months and 10 days. If
        // today is the 31st and last month had 30 days, the result is 1 month and 1 day.
        int days = today < last ? today : today - last;
        // "days" is used only above 1, so 0 days also reads "day".
        assertEquals((today < last ? 0 : 1) + " month and | " + days + (days > 1 ? " days" : " day") + " elapsed",
                rows.get("months"));
        assertEquals("2 years and | 1 month elapsed", rows.get("years"));
    }

    @Test
    public void futureEventsShowZerosInTheirOwnUnits() throws Exception {
        // 48 hours ahead, the same for all four styles.
        long future = System.currentTimeMillis() + 48 * HOUR;
        for (int style = 0; style < 4; style++) {
            store("style" + style, future, style);
        }

        Map<String, String> rows = rows(Screens.launch());

        // Unlike the other three styles, style 0 ends in a space and has no "elapsed".
        assertEquals("0 day and | 00:00:00 ", rows.get("style0"));
        assertEquals("0 week and | 0 day elapsed", rows.get("style1"));
        assertEquals("0 month and | 0 day elapsed", rows.get("style2"));
        assertEquals("0 year and | 0 month elapsed", rows.get("style3"));
    }

    private static void store(String title, long time, int style) throws Exception {
        MyEventData data = Screens.event(title, time);
        // The style is set before storing, so the row is bound in that style at launch.
        data.setStyle(style);
        Screens.store(data);
    }

    /** The elapsed-time texts of each row, by title. */
    private static Map<String, String> rows(Activity main) {
        Map<String, String> rows = new HashMap<>();
        for (String row : Screens.rows(main)) {
            // A limit of 3 keeps any later " | " inside the third part, e.g. "1 day and | 02:03:05
            // elapsed".
            String[] parts = row.split(" \\| ", 3);
            // The footer row is "" and splits into one part, so it is skipped.
            if (parts.length == 3) {
                rows.put(parts[0], parts[2]);
            }
        }
        return rows;
    }
}
