/*
 * Binds the views of LiveChanelActivityV2 by id into its fields and clears them again on unbind.
 * The one-argument constructor searches the activity's window decor view, so the layout must be
 * set first; the two-argument one searches any given root. Each lookup throws if the id is missing
 * or the view has a different type, and unbind may be called only once.
 */
package com.lordarel.tvliveapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

public class LiveChanelActivityV2_ViewBinding implements Unbinder {
  private LiveChanelActivityV2 target;

  public LiveChanelActivityV2_ViewBinding(LiveChanelActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveChanelActivityV2_ViewBinding(LiveChanelActivityV2 target, View source) {
    this.target = target;

    // The quoted field name is used only in the error text when a lookup fails.
    target.recyclerChanelList = Utils.findRequiredViewAsType(source, R.id.recycler_chanel_list, "field 'recyclerChanelList'", TvRecyclerView.class);
    target.llLiveChanelList = Utils.findRequiredViewAsType(source, R.id.ll_live_chanel_list, "field 'llLiveChanelList'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_chanel_time, "field 'tvTime'", TextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    target.recyclerChanelInfoList = Utils.findRequiredViewAsType(source, R.id.recycler_chanel_info_list, "field 'recyclerChanelInfoList'", TvRecyclerView.class);
    target.llLiveChanelInfoList = Utils.findRequiredViewAsType(source, R.id.ll_live_chanel_info_list, "field 'llLiveChanelInfoList'", LinearLayout.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvDot = Utils.findRequiredViewAsType(source, R.id.tv_dot, "field 'tvDot'", TextView.class);
    target.tvChanelEmpty = Utils.findRequiredViewAsType(source, R.id.tv_chanel_list_empty, "field 'tvChanelEmpty'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // The player view is cast to EmptyControlVideo, so the layout must use that class at this id.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", EmptyControlVideo.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'loading'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    LiveChanelActivityV2 target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping both this reference and the view fields lets the activity and its views be
    // released; any field read after unbind gives null.
    this.target = null;

    target.recyclerChanelList = null;
    target.llLiveChanelList = null;
    target.tvTime = null;
    target.tvWeek = null;
    target.recyclerChanelInfoList = null;
    target.llLiveChanelInfoList = null;
    target.tvSpeed = null;
    target.tvDot = null;
    target.tvChanelEmpty = null;
    target.ivArrow = null;
    target.videoPlayer = null;
    target.loading = null;
  }
}
