/*
 * Drives MainActivity, EventSettingActivity and BGSelectActivity through the Screens helpers to
 * check the editor's icon button. With WRITE_EXTERNAL_STORAGE granted, the button opens the grid.
 * Position 0 returns an empty "iconname", and position 47 gives "ico_house1", which is saved with
 * the event and drawn in its row. Without the grant, the button requests the permission, and a
 * denial shows the request_storage toast and starts nothing else.
 */
package jp.zallalix.android.pastevents;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.zallalix.android.pastevents.settings.BGSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The editor's icon button, the storage permission and the grid of built-in icons. */
@RunWith(RobolectricTestRunner.class)
public class IconPickerTest {

    @Test
    public void pickedIconIsStoredAndShownInTheRow() throws Exception {
        // The grant is made before launch, so the icon button opens the picker at once instead of
        // requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity main = Screens.launch();
        main.findViewById(R.id.buttonAdd).performClick();
        EventSettingActivity editor = Screens.started(main, EventSettingActivity.class);
        ImageButton iconButton = editor.findViewById(R.id.iconButton);

        iconButton.performClick();
        BGSelectActivity noIcon = Screens.started(editor, BGSelectActivity.class);
        GridView grid = noIcon.findViewById(R.id.gridView);
        // The grid has 112 entries.
        assertEquals(112, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The first picker's result is never handed back, so the editor still has no icon when the
        // button opens a second picker.
        assertEquals("", shadowOf(noIcon).getResultIntent().getStringExtra("iconname"));

        iconButton.performClick();
        BGSelectActivity picker = Screens.started(editor, BGSelectActivity.class);
        grid = picker.findViewById(R.id.gridView);
        assertNotNull(((ImageView) grid.getChildAt(47)).getDrawable());
        // Position 47 is the entry stored below as "ico_house1".
        grid.performItemClick(grid.getChildAt(47), 47, 47);
        Screens.returnResult(picker, editor);
        assertNotNull(iconButton.getDrawable());

        editor.findViewById(R.id.buttonOK).performClick();
        Screens.returnResult(editor, main);

        assertEquals("ico_house1", MainActivity.dba.createCurrentEventArray().get(0).getIconfile());
        // Called for its effect on the list, before the first row's view is read.
        Screens.rows(main);
        assertNotNull(((ImageView) Screens.list(main).getChildAt(0).findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void refusedPermissionShowsTheToastAndOpensNoPicker() throws Exception {
        Activity main = Screens.launch();
        main.findViewById(R.id.buttonAdd).performClick();
        EventSettingActivity editor = Screens.started(main, EventSettingActivity.class);

        editor.findViewById(R.id.iconButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The system's permission dialog is the only activity started so far.
        assertEquals(request.requestCode, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // The count is taken before the denial, so the check below counts only this toast.
        int toasts = ShadowToast.shownToastCount();
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(editor.getString(R.string.request_storage), ShadowToast.getTextOfLatestToast());
        // After the denial no picker, nor any other activity, has been started.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }
}
