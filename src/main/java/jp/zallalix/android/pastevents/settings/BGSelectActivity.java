/*
 * Lets the user pick a background either from the icon grid or from a document cropped to a
 * square, and returns the choice through the result Intent. A grid tap finishes at once with
 * "iconname" set and "iconfile" empty. The photo button starts a two-step chain: the document
 * picker answers under RESULT_PICK_IMAGEFILE, which starts the crop screen. The crop then answers
 * under Crop.REQUEST_CROP, which finishes with "iconfile" set and "iconname" empty.
 */
package jp.zallalix.android.pastevents.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.soundcloud.android.crop.Crop;

import java.io.File;

import jp.zallalix.android.pastevents.R;

public class BGSelectActivity extends AppCompatActivity {

    private static final int RESULT_PICK_IMAGEFILE = 1001;

    ///////////////////////////////////////////////////////////////////
    // 変数
    ///////////////////////////////////////////////////////////////////
    private GridView mylist;
    BGGridArrayAdapter adapter;

    private String iconFileName;
    private int dataNumber = -1;

    ///////////////////////////////////////////////////////////////////
    // メソッド
    ///////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgselect);

        //とりあえずの結果をセット
        setResult(RESULT_CANCELED);

        // 呼び出し元のアクティビティからの情報を取得
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The caller's "datanumber" extra, or -1 when it is absent or there are no extras.
            dataNumber = extras.getInt("datanumber",-1);
        }
        // Every crop goes to this one fixed name, so a new crop overwrites the previous file.
        iconFileName = "temp.png";

        // GridView の生成
        mylist = findViewById(R.id.gridView);
        adapter = new BGGridArrayAdapter(getApplicationContext(), R.layout.bgselect_item);
        mylist.setAdapter(adapter);

        // アイコン選択
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String iconName = "";
                // Position 0 returns an empty icon name, the same value iconname gives for a
                // position past the list.
                if(position != 0) iconName = adapter.iconname(position);

                Intent intent = new Intent();
                intent.putExtra("iconname", iconName);
                intent.putExtra("iconfile", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Button photoShotButton = findViewById(R.id.buttonPhoto);
        photoShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //フォトアプリ
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is offered, not only images.
                intent.setType("*/*");

                startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
            }
        });

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ){
        // Any other request code, or a result other than RESULT_OK, is ignored, leaving the
        // activity open with its canceled result.
        if(requestCode == RESULT_PICK_IMAGEFILE && resultCode == RESULT_OK ) {
            if(data.getData() != null) {
                //正方形に切り抜く
                File destination = new File(Environment.getExternalStorageDirectory() + "/" + iconFileName);
                // The cropped square is written to the external storage root under iconFileName,
                // and its result comes back under Crop.REQUEST_CROP.
                Crop.of(data.getData(), Uri.fromFile(destination)).asSquare().start(this);
                Toast.makeText(this, getString(R.string.help_crop), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("iconname", "");
            intent.putExtra("iconfile", iconFileName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
