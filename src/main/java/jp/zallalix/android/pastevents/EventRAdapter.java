/*
 * Binds a list of MyEventData to RecyclerView rows and adds one footer row at the end; each event
 * row shows the event's title, its date, the time elapsed since it, and an icon or photo. The
 * adapter keeps its own copy of the list, filled by updateList, and reports one more item than
 * that copy holds. getItemViewType marks that last position as the footer, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the position to the holder.
 * MyViewHolder picks the elapsed-time layout from the event's style value and measures against the
 * clock at bind time, so the numbers change only when a row is rebound. Row clicks reach the
 * OnRecyclerListener given to the constructor, along with the row position.
 */
package jp.zallalix.android.pastevents;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class EventRAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean  updateflug = false;

    private LayoutInflater mInflater;
    /**
     * Rows actually displayed, held in a separate list filled from mDataOrg's elements. Later
     * changes to the caller's list show only after another updateList.
     */
    private List<MyEventData> mData;
    /**
     * The list last passed to updateList, kept by reference and only read while copying.
     */
    private List<MyEventData> mDataOrg;
    private Context mContext;
    private OnRecyclerListener mListener;

    public EventRAdapter(Context context, List<MyEventData> resultdata, OnRecyclerListener onRecycleItemClicked) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListener = onRecycleItemClicked;
        // Must exist before updateList runs, because updateList clears this list rather than
        // creating it.
        mData = new ArrayList<>();
        updateList(resultdata);

    }

    /**
     * Replaces the displayed rows with the elements of resultdata, in the same order. Nothing here
     * notifies the RecyclerView, so the change appears when the caller triggers a refresh. A null
     * argument throws when the loop iterates it.
     */
    public void updateList(List<MyEventData> resultdata) {

        mDataOrg = resultdata;
        mData.clear();

        for( MyEventData item : mDataOrg) {
            mData.add(item);
        }
    }

    /**
     * Returns the database id of the event at a data position. Valid positions run from 0 to size
     * - 1; the footer position has no event behind it.
     */
    public int itemID(int position) { return mData.get(position).getId(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any type other than 0 gets the footer layout; getItemViewType only ever returns 0 or 1.
        if (viewType != 0) { // フッターのViewHolderを生成して返す
            v = mInflater.inflate(R.layout.listview_bottom, parent, false);
            return new BottomViewHolder(v);
        } else { // 通常のアイテムのViewHolderを生成して返す
            v = mInflater.inflate(R.layout.listview_item, parent, false);
            return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // 通常のアイテムを表示する
        if (getItemViewType(position) != 1) {
            // Positions whose type is not 1 are events, so this cast holds as long as
            // onCreateViewHolder built the holder for the same type.
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            myViewHolder.onBindItemViewHolder(position);
        // フッターを表示するモード
        } else {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) viewHolder;
            bottomViewHolder.onBindItemViewHolder(position);
        }
    }

    /**
     * Holder for the footer row, whose layout needs no data, so binding it does nothing.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }

        public void onBindItemViewHolder(int position){
        }
    }

    @Override
    public int getItemViewType(int position) {
        //もし現在のポジションが、List内データサイズと同じなら、末尾と判断して、ViewTypeを1にして返す
        int dataCount = 0;
        if (mData != null) { dataCount = mData.size(); }
        // With 3 events, positions 0 to 2 return 0, and position 3, the extra one counted by
        // getItemCount, returns 1.
        if(position==dataCount){ return 1; } else{ return 0;}
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mData != null) {
            // One more than the event count, to make room for the footer. An empty list still
            // shows the footer alone, while a null list shows nothing.
            count = mData.size()+1;
        }
        return count;
    }

 /*
  * MyViewHolderクラス（アイテムの各ビューコンポーネントの参照を保持する
  */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Id and style of the event last bound to this holder, overwritten on each bind.
         */
        int myid;
        int style;


        LinearLayout layout;
        ImageView imageView;
        TextView textTitle;
        TextView textDate;
        TextView daystext;
        TextView textDays;
        TextView timetext;
        TextView textTime;

        /**
         * Calendar fields ordered from largest to smallest. The elapsed-time loops walk this array
         * backwards and, when a field goes negative, borrow from the field at index i - 1.
         */
        private int unit[] = {
                Calendar.YEAR             // 年
                ,Calendar.MONTH           // 月 (0：1月)
                ,Calendar.DATE
                ,Calendar.HOUR_OF_DAY
                ,Calendar.MINUTE
                ,Calendar.SECOND
        };

        public MyViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.itemlayout);
            imageView = v.findViewById(R.id.imageView);
            textTitle = v.findViewById(R.id.textTitle);
            textDate = v.findViewById(R.id.textDate);
            textDays = v.findViewById(R.id.textDays);
            daystext = v.findViewById(R.id.daystext);
            textTime = v.findViewById(R.id.textTime);
            timetext = v.findViewById(R.id.timetext);
        }

        //itemがクリックされた値があった場合リスナー経由でリスナーを設定したアクティビティに通知する
        public void onBindItemViewHolder(final int position){
            // The listener captures the position at bind time. It is replaced on every bind
            // because holders are reused for other rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRecyclerClicked(v, position);
                }
            });

            // データが無い場合は処理しない
            if (mData == null || mData.size() < position) return;
            // イベントアイコンの設定
            String iconfile = mData.get(position).getIconfile();
            String imagefile = mData.get(position).getImagefile();

            // An icon name wins over a photo file when both are set. With neither, the image is
            // cleared so a reused holder shows no stale picture. Both getters must return non-null
            // strings.
            if (iconfile.length() == 0 && imagefile.length() == 0) {
                imageView.setImageResource(0);
            } else if (iconfile.length() > 0) {
                //drawableリソースの画像を読み込む
                int id = MainActivity.getAppContext().getResources().getIdentifier(
                        iconfile, "drawable", MainActivity.getAppContext().getPackageName());

                // The icon is looked up by name among the app's drawables and drawn at a fixed 120
                // by 120 pixels.
                Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.getAppContext().getResources(), id);
                Bitmap newBmp =Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                imageView.setImageBitmap(newBmp);
            } else if (imagefile.length() > 0) {
                //SDカードフォルダ内の写真を読み込む
                //外部ストレージの読み込み権限がある場合のみ処理
                if (ActivityCompat.checkSelfPermission(MainActivity.getAppContext(), READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Photo paths are relative to the external storage root. Without the read
                    // permission the image is cleared instead.
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + imagefile);
                    // A missing or undecodable file clears the row's image.
                    Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                    if (bitmap != null) {
                        Bitmap newBmp =Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                        imageView.setImageBitmap(newBmp);
                        imageView.clearColorFilter();
                    } else {
                        imageView.setImageResource(0);
                    }
                 } else {
                    imageView.setImageResource(0);
                }
            }

            // リストのデータをバインド
            if (mData.get(position) != null) {
                textTitle.setText(mData.get(position).getEventTitle());

                // イベント日付の設定
                long eventtime = mData.get(position).getEventTime();
                Date date = new Date(eventtime);
                myid = mData.get(position).getId();
                // The stored style is cast to int. Style 1 shows weeks and days, 2 shows months
                // and days, 3 shows years and months, and any other value shows days plus an
                // hh:mm:ss clock.
                style = (int) mData.get(position).getStyle();
                // The date pattern comes from a string resource and is formatted in the device's
                // default locale.
                String format = MainActivity.getAppContext().getString(R.string.cd_date);
                DateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                textDate.setText(String.format("★ %s ★", sdf.format(date)));
                // イベントからの経過を計算する
                switch (style) {
                    case 1: // 週と日で表示する
                            StyleWeekAndDay(mData.get(position));
                            break;
                    case 2: // 月と日で表示する
                            StyleMonthAndDay(mData.get(position));
                            break;
                    case 3:
                            StyleYearAndMonth(mData.get(position));
                            break;
                    default:
                            StyleDayAndTime(mData.get(position));
                            break;
                }
            }
        }

        // 年・月形式の計算
        private void  StyleYearAndMonth(MyEventData myevent) {

            // The title is set again here, repeating the bind step. Each Style method sets all
            // four count and label views in both branches, so a reused holder keeps nothing from
            // another style.
            textTitle.setText(myevent.getEventTitle());

            long eventtime = myevent.getEventTime();
            Date eventdate = new Date(eventtime);
            // 今日の日付を得る
            Date now = new Date();
            long nowtime = now.getTime();
            // 差分情報
            int r[] = new int[unit.length];
            // イベントが過去の場合
            if ( eventtime <= nowtime) {
                Calendar c = Calendar.getInstance();
                Calendar n = Calendar.getInstance();
                c.setTime(eventdate);
                n.setTime(now);
                for (int i = unit.length - 1; i >= 0; i--) {
                    r[i] = n.get(unit[i]) - c.get(unit[i]);
                    if (r[i] < 0) {
                        n.add(unit[i - 1], -1);
                        // The amount added back is the field's maximum plus one (12 months, 24
                        // hours, 60 minutes or seconds); for DATE it is the length of the month n
                        // now sits in. Example, both at midnight, event 20 March 2020, now 10
                        // February 2023: days 10 - 20 = -10, so n moves to 10 January and 31 is
                        // added, giving 21; months 0 - 2 = -2, so n moves to 2022 and 12 is added,
                        // giving 10; years 2022 - 2020 = 2.
                        r[i] += n.getActualMaximum(unit[i]) + (unit[i] == Calendar.DATE ? 0 : 1);
                    }
                }
                textDays.setText(String.format("%d", r[0]));
                textTime.setText(String.format("%d",r[1]));
                // Plural labels are used only for counts above 1, so 0 and 1 both take the
                // singular word.
                if (r[0] > 1) {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtyears)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                } else {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtyear)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                }

                if (r[1] > 1) {
                    timetext.setText(MainActivity.getAppContext().getString(R.string.txtmonths)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
                } else {
                    timetext.setText(MainActivity.getAppContext().getString(R.string.txtmonth)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
                }
            } else {
                textDays.setText("0");
                textTime.setText("0");
                daystext.setText(MainActivity.getAppContext().getString(R.string.txtyear)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                timetext.setText(MainActivity.getAppContext().getString(R.string.txtmonth)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
            }
         }

        private void  StyleMonthAndDay(MyEventData myevent) {

            textTitle.setText(myevent.getEventTitle());

            long eventtime = myevent.getEventTime();
            Date eventdate = new Date(eventtime);
            // 今日の日付を得る
            Date now = new Date();
            long nowtime = now.getTime();
            // 差分情報
            int r[]  = new int[unit.length];

            // イベントが過去の場合
            if ( eventtime <= nowtime) {
                Calendar c = Calendar.getInstance();
                Calendar n = Calendar.getInstance();
                c.setTime(eventdate);
                n.setTime(now);

                for(int i = unit.length - 1;i >= 0; i--){
                    r[i] = n.get(unit[i]) - c.get(unit[i]);
                    if(r[i] < 0){
                        n.add(unit[i-1], -1);
                        r[i] += n.getActualMaximum(unit[i]) + (unit[i] == Calendar.DATE ? 0 : 1);
                    }
                }
                // Whole years are folded into months, so 2 years and 10 months show as 34, with
                // the leftover days taken from r[2].
                int months = (r[0]*12) + r[1];
                textDays.setText(String.format("%d", months));
                textTime.setText(String.format("%d",r[2]));
                if (months > 1) {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtmonths)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                } else {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtmonth)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                }
                if (r[2] > 1) {
                    timetext.setText(MainActivity.getAppContext().getString(R.string.txtdays)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
                } else {
                    timetext.setText(MainActivity.getAppContext().getString(R.string.txtday)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
                }
            } else {
                textDays.setText("0");
                textTime.setText("0");
                daystext.setText(MainActivity.getAppContext().getString(R.string.txtmonth)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                timetext.setText(MainActivity.getAppContext().getString(R.string.txtday)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
            }
        }

        // 週・日形式の計算
        private void  StyleWeekAndDay(MyEventData myevent) {

            textTitle.setText(myevent.getEventTitle());
             long eventtime = myevent.getEventTime();
            // 今日の日付を得る
            Date now = new Date();
            long nowtime = now.getTime();
            // イベントが過去の場合
            if ( eventtime <= nowtime) {
                // イベントとの差分を秒で求める。
                long result = (nowtime - eventtime) / 1000L;
                // 週数
                int weeks = (int) (result / (60 * 60 * 24 * 7));
                // 日数
                result = result - (60L * 60 * 24 * 7 * weeks);
                // Counts fixed 7-day weeks and 24-hour days from the raw millisecond gap, with no
                // calendar months. A gap of 10 days and 5 hours gives 1 week and 3 days, and the
                // hours are dropped.
                int day = (int) (result / (60 * 60 * 24));

                textDays.setText(String.format("%d", weeks));
                textTime.setText(String.format("%d", day));
                if (weeks > 1) {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtweeks)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                } else {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtweek)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                }
                if (day > 1) {
                    timetext.setText(MainActivity.getAppContext().getString(R.string.txtdays)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
                } else {
                    timetext.setText(MainActivity.getAppContext().getString(R.string.txtday)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
                }
            } else {
                textDays.setText("0");
                textTime.setText("0");
                daystext.setText(MainActivity.getAppContext().getString(R.string.txtweek)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                timetext.setText(MainActivity.getAppContext().getString(R.string.txtday)+" "+MainActivity.getAppContext().getString(R.string.txtelapsed));
            }
        }

        // 日・時形式の計算
        private void  StyleDayAndTime(MyEventData myevent) {

            textTitle.setText(myevent.getEventTitle());

            long eventtime = myevent.getEventTime();
             // 今日の日付を得る
            Date now = new Date();
            long nowtime = now.getTime();
            // イベントが過去の場合
            if ( eventtime <= nowtime) {
                // イベントとの差分を秒で求める。
                long result = (nowtime - eventtime) / 1000L;
                // 日数
                int days = (int) (result / (60 * 60 * 24));
                // Uses the same fixed-length split as the week style: 90,061 seconds give 1 day
                // and a clock of 01:01:01.
                result = result - (60L * 60 * 24 * days);
                long hours = result / (60 * 60);
                result = result - (60 * 60 * hours);
                long minutes = result / 60;
                long seconds = result - (60 * minutes);

                textDays.setText(String.format("%d", days));
                textTime.setText(String.format("%02d:%02d:%02d",hours,minutes,seconds));
                if (days > 1) {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtdays)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                } else {
                    daystext.setText(MainActivity.getAppContext().getString(R.string.txtday)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                }
                // Here the plural choice applies only to days. The clock line carries just the
                // elapsed word, and a future event blanks it.
                timetext.setText(MainActivity.getAppContext().getString(R.string.txtelapsed));
            } else {
                textDays.setText("0");
                textTime.setText("00:00:00");
                daystext.setText(MainActivity.getAppContext().getString(R.string.txtday)+" "+MainActivity.getAppContext().getString(R.string.txtand));
                timetext.setText("");
            }

        }
     }
}
