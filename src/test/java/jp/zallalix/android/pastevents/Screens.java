package jp.zallalix.android.pastevents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: starts the app as the launcher does and reads what its screens show. */
final class Screens {

    private Screens() {
    }

    static MyEventData event(String title, long time) {
        MyEventData data = new MyEventData();
        data.setEventTitle(title);
        data.setEventTime(time);
        return data;
    }

    /** Stores an event through the app's own database access, as the editor does. */
    static int store(MyEventData data) throws Exception {
        return new MyDBAccess(RuntimeEnvironment.getApplication()).addNewEvent(data);
    }

    static long daysAgo(int days) {
        return System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }

    /** Starts the activity that the manifest's launcher intent names. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity main) {
        return main.findViewById(R.id.recyclerView);
    }

    /** Each row's texts as "title | date | days | time", and "" for the footer row. */
    static List<String> rows(Activity main) {
        idle();
        RecyclerView list = list(main);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row.findViewById(R.id.textTitle) == null ? "" : text(row, R.id.textTitle)
                    + " | " + text(row, R.id.textDate)
                    + " | " + text(row, R.id.textDays) + " " + text(row, R.id.daystext)
                    + " | " + text(row, R.id.textTime) + " " + text(row, R.id.timetext));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Starts the activity that the given one last started for a result. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity finished, Activity to) {
        ShadowActivity result = shadowOf(finished);
        shadowOf(to).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        idle();
    }
}
