/*
 * Builds the ordered list of drawable names shown by the icon grid. It starts with "icon_trans",
 * then adds seven groups, each a name prefix followed by the numbers 1 up to that group's count.
 * That gives 1 + 46 + 9 + 17 + 8 + 8 + 7 + 16 = 112 entries, and a name's position in the list is
 * its grid position.
 */
package jp.zallalix.android.pastevents.settings;

import java.util.ArrayList;
import java.util.List;

public class MyIconList {

    public List<String> icons;

    private final String iconname_1 = "ico_event";
    private final String iconname_2 = "ico_house";
    private final String iconname_3 = "ico_hito";
    private final String iconname_4 = "ico_animal";
    private final String iconname_5 = "ico_cat";
    private final String iconname_6 = "ico_flower";
    private final String iconname_7 = "ico_goods";

    /**
     * Each count must match the number of drawables that exist for its prefix, because a name with
     * no drawable shows no image in the grid.
     */
    private final int iconcnt_1 = 46;
    private final int iconcnt_2 = 9;
    private final int iconcnt_3 = 17;
    private final int iconcnt_4 = 8;
    private final int iconcnt_5 = 8;
    private final int iconcnt_6 = 7;
    private final int iconcnt_7 = 16;

    /*
    コンストラクタ
     */
    public MyIconList() {
        icons = new ArrayList<String>();
        updateList();
    }

    /*
    アイコンリストをアップデートする
     */
    private void updateList() {
        // Clearing first keeps a repeated call from appending duplicate names.
        icons.clear();

        // Stays at position 0, which BGSelectActivity returns as an empty icon name.
        icons.add("icon_trans");

        //イベント
        for(int i = 1; i <= iconcnt_1; i++) {
            // For example, the prefix "ico_event" with i = 1 gives "ico_event1", and the loop
            // continues through "ico_event46".
            String icon = String.format("%s%d", iconname_1, i);
            icons.add(icon);
        }

        //家
        for(int i = 1; i <= iconcnt_2; i++) {
            String icon = String.format("%s%d", iconname_2, i);
            icons.add(icon);
        }

        //人
        for(int i = 1; i <= iconcnt_3; i++) {
            String icon = String.format("%s%d", iconname_3, i);
            icons.add(icon);
        }

        //動物
        for(int i = 1; i <= iconcnt_4; i++) {
            String icon = String.format("%s%d", iconname_4, i);
            icons.add(icon);
        }

        //猫
        for(int i = 1; i <= iconcnt_5; i++) {
            String icon = String.format("%s%d", iconname_5, i);
            icons.add(icon);
        }

        //植物
        for(int i = 1; i <= iconcnt_6; i++) {
            String icon = String.format("%s%d", iconname_6, i);
            icons.add(icon);
        }

        //小物
        for(int i = 1; i <= iconcnt_7; i++) {
            String icon = String.format("%s%d", iconname_7, i);
            icons.add(icon);
        }

    }
}
