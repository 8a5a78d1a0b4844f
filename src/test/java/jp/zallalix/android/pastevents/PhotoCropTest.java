/*
 * An own photo is picked as a document, cropped by android-crop and stored as "<id>.png". The
 * photo button sends ACTION_OPEN_DOCUMENT. The test answers with a content Uri whose stream is a
 * PNG from the app's drawables. CropImageActivity then loads and saves that image on a background
 * thread, so the test polls the main thread. Once the results have passed from the crop screen to
 * the picker, the editor and the main screen, the file exists, temp.png is gone and the row shows
 * the picture. An undecodable file leaves the row's image empty.
 */
package jp.zallalix.android.pastevents;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.soundcloud.android.crop.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import jp.zallalix.android.pastevents.settings.BGSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** An own photo, picked as a document, cropped by android-crop and stored as <id>.png. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCropTest {

    @Test
    public void croppedPhotoIsStoredAsTheEventsPng() throws Exception {
        // Both permissions are granted, so neither the editor nor the picker stops to request
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Activity main = Screens.launch();
        main.findViewById(R.id.buttonAdd).performClick();
        EventSettingActivity editor = Screens.started(main, EventSettingActivity.class);
        editor.findViewById(R.id.iconButton).performClick();
        BGSelectActivity picker = Screens.started(editor, BGSelectActivity.class);

        picker.findViewById(R.id.buttonPhoto).performClick();
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        // The system's picker answers with a content Uri that its provider serves: a real PNG here.
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ico_flower1.png"));
        // The supplier makes a new stream on each call, so every open of the Uri reads the PNG
        // from its start.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(png));
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(document));

        CropImageActivity crop = Screens.started(picker, CropImageActivity.class);
        // Waits for the latest dialog to close before tapping done.
        awaitMainThread(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        // Done saves on the background thread, and the crop screen finishes only when that save is
        // posted back.
        awaitMainThread(crop::isFinishing);
        Screens.returnResult(crop, picker);
        Screens.returnResult(picker, editor);
        assertNotNull(((ImageButton) editor.findViewById(R.id.iconButton)).getDrawable());

        editor.findViewById(R.id.buttonOK).performClick();
        Screens.returnResult(editor, main);

        MyEventData stored = MainActivity.dba.createCurrentEventArray().get(0);
        assertEquals(stored.getId() + ".png", stored.getImagefile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), stored.getImagefile()).exists());
        // No temp.png is left on external storage once the event is stored.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.png").exists());
        Screens.rows(main);
        assertNotNull(((ImageView) Screens.list(main).getChildAt(0).findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void undecodablePhotoLeavesTheRowWithoutAPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // Makes BitmapFactory return null for invalid data instead of a placeholder bitmap, so the
        // bad file really fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MyEventData event = Screens.event("Blurred", Screens.daysAgo(1));
        event.setImagefile("9.png");
        Screens.store(event);
        // The text bytes stand in for a corrupt "9.png".
        Files.write(new File(Environment.getExternalStorageDirectory(), "9.png").toPath(), "not an image".getBytes());

        Activity main = Screens.launch();

        assertNull(((ImageView) Screens.list(main).getChildAt(0).findViewById(R.id.imageView)).getDrawable());
    }

    /** CropImageActivity works on a background thread that posts to the main thread. */
    private static void awaitMainThread(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds in all, running the main
        // thread's queued work each time. The assertion fails if the condition still does not
        // hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
