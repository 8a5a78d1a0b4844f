/*
 * Shows the stored events in a RecyclerView and sends every change through the static MyDBAccess
 * `dba`, which onCreate builds before the list adapter. The add button opens EventSettingActivity
 * with id -1. A row tap opens a dialog that edits, restyles or deletes that event, and the options
 * menu deletes all events. Every change made here, and every editor result that returns RESULT_OK,
 * ends in reloadList, which rebuilds the adapter's data from `dba`.
 */
package jp.zallalix.android.pastevents;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the saved events and opens the editor, the display styles and the deletions from the list.
 */
public class MainActivity extends AppCompatActivity implements OnRecyclerListener {

    // requestCode
    static final int EDIT_EVENT_REQUEST = 1;

    // Positions in R.array.row_actions: Edit, the four display styles in order, then Delete.
    private static final int ACTION_EDIT = 0;
    /**
     * Edit is item 0 and the four styles are items 1 to 4, so Delete is item 1 + 4 = 5.
     */
    private static final int ACTION_DELETE = 5;

    /**
     * This is replaced on each onCreate. The tests read MainActivity.dba after launching, so it
     * must be set before the adapter asks it for rows.
     */
    public static MyDBAccess dba;
    private static Context appContext;

    private EventRAdapter adapter;

    /**
     * Returns null until the first onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The context is set before `dba` is built, and `dba` before the adapter that is filled
        // from it.
        appContext = getApplicationContext();
        dba = new MyDBAccess(appContext);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed in as the OnRecyclerListener, so a row tap reaches
        // onRecyclerClicked.
        adapter = new EventRAdapter(this, dba.createCurrentEventArray(), this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.buttonAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEventSetting(-1);
            }
        });
    }

    /**
     * Opens the editor for the event with this id, or for a new event when the id is -1.
     */
    private void startEventSetting(int id) {
        Intent intent = new Intent(this, EventSettingActivity.class);
        // The "datanumber" key must be the one the editor reads. MainActivityTest checks that the
        // add button passes -1 under it.
        intent.putExtra("datanumber", id);
        startActivityForResult(intent, EDIT_EVENT_REQUEST);
    }

    /**
     * The whole array is rebuilt, so the adapter is told that all of its data changed.
     */
    private void reloadList() {
        adapter.updateList(dba.createCurrentEventArray());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecyclerClicked(View view, int position) {
        // The list position is turned into the stored id. The id is final so the dialog listener
        // can capture it.
        final int id = adapter.itemID(position);
        new AlertDialog.Builder(this)
                .setTitle(dba.scheduled(id).getEventTitle())
                .setItems(R.array.row_actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Edit returns before reloadList because its result comes back later
                        // through onActivityResult.
                        if (which == ACTION_EDIT) {
                            startEventSetting(id);
                            return;
                        }
                        // A failing delete or style update is only logged, and the list is still
                        // reloaded. For example, item 2 stores style 1.
                        try {
                            if (which == ACTION_DELETE) {
                                dba.removeSchedule(id);
                            } else {
                                // The styles follow Edit, so style 0 is the second item.
                                dba.updateStyle(id, which - 1);
                            }
                        } catch (Exception e) {
                            Log.e("onRecyclerClicked", e.getLocalizedMessage());
                        }
                        reloadList();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item is added, so onOptionsItemSelected does not check which item was chosen.
        menu.add(R.string.delete_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dba.deleteAll();
        reloadList();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or any other request code, leaves the list as it is.
        if (requestCode == EDIT_EVENT_REQUEST && resultCode == RESULT_OK) {
            reloadList();
        }
    }
}
