/*
 * Callback that receives a clicked view and its position in a list.
 */
package jp.zallalix.android.pastevents;

import android.view.View;

/*
リスナインターフェース
*/
public interface OnRecyclerListener {
    public void onRecyclerClicked(View view, int position);
}
