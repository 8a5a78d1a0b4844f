/*
 * Backs a grid of built-in icons whose cell count and pictures come from the name list in
 * MyIconList, not from the items ArrayAdapter itself holds. Each name is looked up as a drawable
 * resource of the app's package, then decoded and scaled to 60 by 60 pixels before being shown.
 * The list is static, so each new adapter replaces the one every instance reads.
 */
package jp.zallalix.android.pastevents.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import jp.zallalix.android.pastevents.R;

public class BGGridArrayAdapter extends ArrayAdapter<String> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private static MyIconList myIconList;

    /**
     * Returns "" for any position at or past the end of the list.
     */
    public String iconname(int pos) {
        if(pos < myIconList.icons.size()) {
            return myIconList.icons.get(pos);
        }
        return "";
    }


    /**
     * コンストラクタ
     */
    public BGGridArrayAdapter(Context context, int viewResourceId) {
        super(context, viewResourceId);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        myIconList = new MyIconList();
    }

    /**
     * getView():GridViewの表示が行われる際に呼び出される
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertViewはリストの特定の行を表示するためのView。再利用可能な場合はconvertViewにView型のオブジェクトが存在している。
        // 表示可能な数以上のViewを生成しないようにする為、すでに生成したViewを再利用する。
        if ( convertView == null ) {
            // The holder caches the ImageView so a recycled cell skips findViewById.
            convertView = mLayoutInflater.inflate(R.layout.bgselect_item,null);
            holder = new ViewHolder();
            holder.imgView = convertView.findViewById(R.id.iconImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // リストに表示する1行のデータを取得
        String iconname = myIconList.icons.get(position);

        // ImageViewにアイコンをセット
        Log.d("DEBUG", mContext.getPackageName());
        int resId = mContext.getResources().getIdentifier(iconname , "drawable", mContext.getPackageName());
        // getIdentifier gives 0 when no drawable has this name; the view is then returned with its
        // image unchanged.
        if ( resId != 0 ) {
            //リサイズ
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resId);
            // Scaling with filtering keeps every cell at 60 by 60 whatever the source resource's
            // dimensions.
            Bitmap iconImage = Bitmap.createScaledBitmap(bmp, 60, 60, true);

            holder.imgView.setImageBitmap(iconImage);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return myIconList.icons.size();
    }


    @Override
    public long getItemId(int position) {
        // positionをそのまま返す
        return position;
    }

    private static class ViewHolder {
        public ImageView imgView;
    }
}
