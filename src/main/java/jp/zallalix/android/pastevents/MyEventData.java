/*
 * Plain holder for one row of the event table, filled column by column in
 * MyDBAccess.createCurrentEventArray and read back field by field when a row is inserted or
 * updated.
 */
package jp.zallalix.android.pastevents;

public class MyEventData {
    /**
     * -1 marks an object not yet given a row id; createCurrentEventArray sets it from _id.
     */
    private int id = -1;
    /**
     * Strings start empty and numbers zero, so an object built here and passed to addNewEvent
     * stores blanks for anything not set.
     */
    private String eventTitle = "";
    private long eventTime = 0;
    /**
     * Both times are milliseconds from Date.getTime when written by addNewEvent, which ignores the
     * values held here; updateSchedule stores them as given.
     */
    private long sortTime = 0;
    private long registTime = 0;
    private long notiftime = 0;
    private long notiftype = 0;
    private String iconfile = "";
    private String imagefile = "";
    private long style = 0;

    /**
     * Mirror the reserved columns mykeyfolder, mykeyparent, num0 and str0; they are filled on read
     * but always saved as blanks.
     */
    private String keyfolder = "";
    private String keyparent = "";
    private long num = 0;
    private String str = "";

    public MyEventData() {
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String title) {
        this.eventTitle = title;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long date) {
        this.eventTime = date;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long date) {
        this.sortTime = date;
    }

    public long getRegistTime() {
        return registTime;
    }

    public void setRegistTime(long date) {
        this.registTime = date;
    }

    public long getNotiftime() {
        return notiftime;
    }

    public void setNotiftime(long notiftime) {
        this.notiftime = notiftime;
    }

    public long getNotiftype() {
        return notiftype;
    }

    public void setNotiftype(long notiftype) {
        this.notiftype = notiftype;
    }

    public String getIconfile() {
        return iconfile;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }

    public String getImagefile() {
        return imagefile;
    }

    public void setImagefile(String path) {
        this.imagefile = path;
    }

    public long getStyle() {
        return style;
    }

    public void setStyle(long style) {
        this.style = style;
    }

    public String getKeyfolder() {
        return keyfolder;
    }

    public void setKeyfolder(String key) {
        this.keyfolder = key;
    }

    public String getKeyparent() {
        return keyparent;
    }

    public void setKeyparent(String keyparent) {
        this.keyparent = keyparent;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

}
