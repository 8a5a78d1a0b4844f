/*
 * Edits one event: its title, a date and time from pickers, and either a drawable icon or a photo
 * from external storage; the event is then saved through MainActivity.dba. The caller passes
 * "datanumber" in the intent extras, with -1 meaning a new event, and with no extras the screen
 * closes at once. The icon button leads, after a storage permission check on Android 6.0 and
 * later, to BGSelectActivity, whose result fills selectedIconFile or selectedImageFile. The OK
 * button runs onClick, which writes the event, renames a chosen photo to "<id>.png" and returns
 * RESULT_OK with the event number. Any other exit leaves the RESULT_CANCELED set in onCreate.
 */
package jp.zallalix.android.pastevents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import jp.zallalix.android.pastevents.settings.BGSelectActivity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class EventSettingActivity extends AppCompatActivity implements View.OnClickListener {

    // requestCode
    static final int PICK_ICON_REQUEST = 1;

    /**
     * After a picker result, at most one of these two is non-empty. selectedIconFile names a
     * drawable, and selectedImageFile is a path under the external storage root.
     */
    private String selectedIconFile = "";
    private String selectedImageFile = "";
    private EditText _editText;
    private ImageButton _iconButton;
    /**
     * Stays -1 until an event exists; a new event receives its database id here when it is added.
     */
    private int dataNumber = -1;
    /**
     * Created or loaded by setupConfigureViews during onCreate, then edited in place by onClick
     * and updateIconButton.
     */
    private MyEventData currentData = null;

    // パーミッションに関する定数宣言
    private final int REQUEST_PERMISSION = 1000;

    /**
     * Opens the picker at once when write access is already held. Otherwise it asks for access,
     * and the answer arrives in onRequestPermissionsResult.
     */
    public void  checkPermission(){
        // 既に許可している
        if(ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickupImage();
        }
        // 拒否していた場合
        else{
            requestStoragePermission();
        }
    }

    // 権限の説明表示処理
    private void requestStoragePermission() {
        // Both branches send the same request. The explaining toast appears only when the system
        // reports that no rationale is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {

           // 許可を促す処理を追加
            ActivityCompat.requestPermissions(EventSettingActivity.this,
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);

        } else {

            Toast toast = Toast.makeText(this,
                    getString(R.string.request_storage),
                    Toast.LENGTH_SHORT);
            toast.show();

            // 許可を促す処理を追加
            ActivityCompat.requestPermissions(EventSettingActivity.this,
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);

        }
    }

    // ユーザの権限リクエストに対する結果処理
    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        // Only the answer to REQUEST_PERMISSION is handled, and an empty grantResults counts as a
        // refusal.
        if (requestCode == REQUEST_PERMISSION) {
            // ユーザが許可した場合
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                pickupImage();

                // ユーザが拒否した場合、トーストで表示
            } else {
                Toast toast = Toast.makeText(this,
                        getString(R.string.request_storage),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Passes the current event number, -1 for a new event, under the same "datanumber" key. The
     * picker's answer returns to onActivityResult tagged with PICK_ICON_REQUEST.
     */
    private void pickupImage() {
        // アイコン画像を選択するActivityを生成
        Intent iconIntent = new Intent(this, BGSelectActivity.class);
        // 現在編集中のイベントの番号を渡す
        iconIntent.putExtra("datanumber", dataNumber);
        // アイコン選択Activityを起動
        startActivityForResult(iconIntent, PICK_ICON_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_setting);

        // Set first, so that closing the screen any way other than the OK button reports a cancel.
        setResult(RESULT_CANCELED);

        _editText = findViewById(R.id.editTextTitle);
        _iconButton = findViewById(R.id.iconButton);
        _iconButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runtime permission checks apply from API 23; earlier versions grant the
                // permission at install.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                    checkPermission();
                }
                else{
                    pickupImage();
                }
               }
        });

        // バンドルが渡されたかどうかで動作を変える
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // バンドルからデータ番号を取得する
            dataNumber = extras.getInt("datanumber", -1);
            // Both cases run setupConfigureViews, which reads dataNumber to choose between a blank
            // event and one loaded from the database.
            if ( dataNumber == -1 ) {
                Log.v("TEST", "EventSettingActivity#onCreate():dataNumber=" + dataNumber);

                setupConfigureViews();
            } else {
                Log.v("TEST", "EventSettingActivity#onCreate():dataNumber=" + dataNumber);
                // 古い値を読み出す
                setupConfigureViews();
            }
        } else {
            Log.v("TEST", "EventSettingActivity#onCreate():no extras");
            finish();
        }
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing. On success, a non-empty "iconfile" extra is a photo
        // path and clears the icon; otherwise the "iconname" extra is used and the photo is
        // cleared.
        if (requestCode == PICK_ICON_REQUEST && resultCode == RESULT_OK) {

            String imagefilename = data.getStringExtra("iconfile");
            if (imagefilename.length() != 0) {
                selectedImageFile = imagefilename;
                selectedIconFile = "";
            } else {
                selectedImageFile = "";
                selectedIconFile = data.getStringExtra("iconname");
            }
            updateIconButton();
        }
    }

    /**
     * Returns the event number so the caller can find the saved row; for a new event this is the
     * id just assigned.
     */
    private void finishConfigure(long time) {
        Intent intent = new Intent();
        intent.putExtra("datanumber", dataNumber);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public  void onClick(View paramView) {
        Log.v("TEST", "ScheduleSettingActivity#onClick():dataNumber=" + dataNumber);

        DatePicker aDatePicker = findViewById(R.id.datePicker1);
        TimePicker aTimePicker = findViewById(R.id.timePicker1);

        // DatePicker months start at 0, as Calendar's do, so they pass through unchanged. Seconds
        // and milliseconds are stored as 0.
        int day = aDatePicker.getDayOfMonth();
        int month = aDatePicker.getMonth();
        int year = aDatePicker.getYear();
        int hours = aTimePicker.getCurrentHour();
        int minutes = aTimePicker.getCurrentMinute();

        // DatePickerとTimePickerから取得した各値をDateにまとめる
        Date aDate = getMyDate(year, month, day, hours, minutes, 0, 0);
        // 名前を変数に取得する
        String name = _editText.getText().toString();
        // 日付のオブジェクトからミリ秒を取得する。
        long millis = aDate.getTime();

        // データにイベントタイトルの値を設定する
        currentData.setEventTitle(name);
        // データにイベント日の値を設定する
        currentData.setEventTime(millis);

        // 新しいデータを登録
        // 新規作成ならDBに追加
        if (dataNumber == -1) {
            // DBにデータを追加
            try {
                // A new event is inserted first to obtain its id, which then names the photo file,
                // and a second update writes the icon and photo fields. If the insert throws, the
                // method returns and the screen stays open.
                dataNumber = MainActivity.dba.addNewEvent(currentData);
            } catch (Exception e) {
                Log.e("addNewSchedule", e.getLocalizedMessage());
                return;
            }

            if( selectedImageFile.length() != 0 ) {
                // The chosen photo is moved, not copied, to "<id>.png" in the storage root; for
                // example, event 7 gets 7.png.
                String imagefilename = String.format("%d.png",dataNumber);
                File fromFile = new File(Environment.getExternalStorageDirectory() + "/" + selectedImageFile);
                File toFile = new File(Environment.getExternalStorageDirectory() + "/" + imagefilename);
                fromFile.renameTo(toFile);
                currentData.setImagefile(imagefilename);
                currentData.setIconfile("");
            } else if( selectedIconFile.length() > 0 )  {
                currentData.setIconfile(selectedIconFile);
                currentData.setImagefile("");
            } else {
                currentData.setIconfile("");
                currentData.setImagefile("");
            }

            try {
                MainActivity.dba.updateSchedule(dataNumber, currentData);
            } catch (Exception e) {
                Log.e("updateBirthday", e.getLocalizedMessage());
            }
        } else { // 既存データを更新
            // For an existing event the same rules apply, without an insert. When the photo
            // already carries this event's name, fromFile equals toFile, so it is kept rather than
            // deleted.
            if (selectedImageFile.length() != 0) {
                String imagefilename = String.format("%d.png",dataNumber);
                // 選択したイメージファイルを変更する
                File fromFile = new File(Environment.getExternalStorageDirectory() + "/" + selectedImageFile);
                File toFile = new File(Environment.getExternalStorageDirectory() + "/" + imagefilename);
                // An earlier photo of this event is deleted first so the rename can take its name,
                // unless it is the kept photo itself.
                if (toFile.exists() && !toFile.equals(fromFile)) {
                    toFile.delete();
                }
                fromFile.renameTo(toFile);
                currentData.setImagefile(imagefilename);
                currentData.setIconfile("");
            }  else if( selectedIconFile.length() > 0 ) {
                currentData.setIconfile(selectedIconFile);
                currentData.setImagefile("");
            } else {
                currentData.setIconfile("");
                currentData.setImagefile("");
            }

            try {
                MainActivity.dba.updateSchedule(dataNumber, currentData);
            } catch (Exception e) {
                Log.e("updateSchedule", e.getLocalizedMessage());
            }
        }
        finishConfigure(0);
    }

    /**
     * Builds the time in the default time zone. MILLISECOND is set separately because the
     * six-field set leaves in place the millisecond taken from getInstance.
     */
    private Date getMyDate(int year, int month, int day, int hours, int minutes, int seconds, int millis) {
        // Calendarオブジェクトを生成
        Calendar cal = Calendar.getInstance();
        // 各設定値を設定
        cal.set(year, month, day, hours, minutes, seconds);
        cal.set(Calendar.MILLISECOND, millis);
        // 日付を戻す
        return cal.getTime();
    }

    private void updateIconButton() {
        // An icon name takes precedence over a photo, as in the list rows, and with both empty the
        // button image is cleared.
        if ( selectedIconFile.length() == 0 && selectedImageFile.length() == 0 ) {
            _iconButton.setImageResource(0);
        }
        else if( selectedIconFile.length() > 0 ) {
            int id = getResources().getIdentifier(selectedIconFile, "drawable", getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so the icon name is dropped
            // from the selection and the event data.
            if (id == 0) {
                selectedIconFile = "";
                currentData.setIconfile("");
            }
            // アイコンファイルを設定
            _iconButton.setImageResource(id);
        } else if( selectedImageFile.length() > 0 ) {
                // The photo is decoded at full size for the button. A missing file leaves the
                // button's previous image.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + selectedImageFile);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile( file.getAbsolutePath() );
                _iconButton.setImageBitmap(bitmap);
                _iconButton.clearColorFilter();
            }
        }
    }

    private void setupConfigureViews()  {

        _editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( !hasFocus ) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden when the title field loses focus.
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // For a new event, an existing currentData is kept, so a second call does not wipe edits.
        // For an existing event, the stored icon and photo become the current selection.
        if (dataNumber == -1) {
            if ( currentData == null ) {
                currentData = new MyEventData();
                currentData.setEventTitle("");
            }
        }
        else {
            // DBから値を取得する
            currentData = MainActivity.dba.scheduled(dataNumber);
            selectedIconFile = currentData.getIconfile();
            selectedImageFile = currentData.getImagefile();
        }
        updateIconButton();

        // タイトルを入力欄に設定する
        _editText.setText(currentData.getEventTitle());

        // A time of 0 or less counts as unset, so the pickers show today at 00:00 instead.
        long datemillis = currentData.getEventTime();
        if( datemillis > 0) {
            // DBから値が取れたので各ボタンに値を設定する
            // カレンダーオブジェクトを宣言
            Calendar cal = Calendar.getInstance();
            // ミリ秒の値をCalendarにセットする
            cal.setTimeInMillis(datemillis);
            // DatePickerに値をセットする
            DatePicker dp = findViewById(R.id.datePicker1);
            dp.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Calendarオブジェクトからint型の時間、分のフィールドを取得する
            TimePicker tp = findViewById(R.id.timePicker1);
            // TimePickerに値をセットする
            tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            // 分には取得した分の値を設定する
            tp.setCurrentMinute(cal.get(Calendar.MINUTE));
        } else {
            // DBから値が取れないので各ボタンに値を設定する
            // 初期値を今日の日付に設定する
            // カレンダーオブジェクトを宣言
            Calendar cal = Calendar.getInstance();
            Date nowdate = new Date();

            cal.setTimeInMillis(nowdate.getTime());
            // DatePickerに値をセットする
            // 今日の西暦に初期値をセットする
            DatePicker dp = findViewById(R.id.datePicker1);
            dp.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            // TimePickerに値をセットする
            // 時間と分の初期値を0にする
            TimePicker tp = findViewById(R.id.timePicker1);
            tp.setCurrentHour(0);
            tp.setCurrentMinute(0);
        }

        // OKボタンにイベントを設定する
        Button oKbt = findViewById(R.id.buttonOK);
        // The activity itself handles the OK click in onClick, and it is registered only after
        // currentData exists.
        oKbt.setOnClickListener(this);
    }

}
