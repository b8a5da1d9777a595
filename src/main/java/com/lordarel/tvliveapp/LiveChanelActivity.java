/*
 * Plays live TV streams on a TV-style screen, with a left list of channel groups and a right panel
 * of the streams in the focused group. onCreate wires both TvRecyclerViews and then calls
 * initRetrofit, whose version request decides between downloading the channel JSON and reading the
 * copy cached in a file. Either path ends in notifyData, which plays the first stream, starts the
 * network-speed readout and shows the list briefly. Key and border-focus handlers move between the
 * list, the panel and the hidden state, using view visibility as shared state, while index fields
 * track the focused group, the highlighted group and the playing stream.
 */
package com.lordarel.tvliveapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveChanelActivity extends Activity {

    /**
     * Holds the raw JSON of the last downloaded list that had at least one group. It is written
     * together with the stored version and read back when the version is unchanged or the network
     * fails.
     */
    private static final String CACHE_CHANNEL_FILE_NAME = "cacheChannel.txt";
    public static final String EXTRA_CHANEL_ID = "extra_chanelId";
    public String TAG = "LiveChanelActivity";
    @BindView(R.id.video_player) EmptyControlVideo videoPlayer;
    @BindView(R.id.recycler_chanel_list) TvRecyclerView recyclerChanelList;
    @BindView(R.id.iv_arrow) ImageView ivArrow;
    @BindView(R.id.ll_live_chanel_list) LinearLayout llLiveChanelList;
    @BindView(R.id.ll_live_chanel_info_list) LinearLayout llLiveChanelInfoList;
    @BindView(R.id.recycler_chanel_info_list) TvRecyclerView recyclerChanelInfoList;
    /**
     * Slide distances in pixels: the channel list moves by m100dp, the info panel enters by half
     * of m100dp and leaves by half of m140dp.
     */
    private int m100dp;
    private int m140dp;
    private LiveChanelListAdapter mLiveChanelListAdapter;
    private LiveChanelInfoListAdapter mLiveChanelInfoListAdapter;
    /**
     * Streams of the group shown in the right panel. It is filled by addAll from a group's items,
     * so its elements are the same objects as in mDataChanels, and an isPlay change through either
     * list shows in both.
     */
    private List<LiveChanelBeanV2.ItemsBean> mDataChanelInfos = new ArrayList<>();
    private List<LiveChanelBeanV2> mDataChanels = new ArrayList<>();
    /**
     * Group highlighted as playing; -1 means none yet, and each use checks for >= 0 before
     * indexing.
     */
    private int mLastSelectChanel = -1;
    /**
     * mLastFocusChanel follows the focused row of the left list; mLastFocusChanelRight keeps that
     * row from the moment the panel opened, so focus can return to it.
     */
    private int mLastFocusChanel = 0;
    private int mLastFocusChanelRight = 0;
    /**
     * Group whose streams are currently in mDataChanelInfos; the initial -1 makes the first
     * right-key press fill the panel.
     */
    private int mLastShowChanelInfoPosition = -1;
    private int mPlayChanelPostion = 0;
    private Handler mHandler = new Handler();
    /**
     * Animation length in milliseconds.
     */
    private int dur = 250;
    /**
     * Full URL of the stream last started, including any '#' suffix, so playChanelVideo can skip a
     * repeat.
     */
    private String mLastChanelUrl = "";
    private int mLastIndex = 0;
    /**
     * Chooses between animated and instant show/hide in the four anim methods; while it is false,
     * startEnterAnimInfo does nothing.
     */
    private boolean mIsShowAnim = false;
    public ArrayList<LiveTxt> mLiveTxts = new ArrayList<>();
    @BindView(R.id.tv_chanel_list_empty)
    TextView tvChanelEmpty;
    @BindView(R.id.iv_loading)
    AVLoadingIndicatorView loading;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_chanel_time)
    TextView tvTime;
    @BindView(R.id.tv_dot)
    TextView tvDot;
    /**
     * Baseline for the speed readout: total received bytes and wall-clock time at the previous
     * tick.
     */
    private long rxByte;
    private long currentTime;
    private Runnable speed = new Runnable() {
        @Override
        public void run() {
            // Both the byte and the time difference must be non-zero, which avoids a division by
            // zero and leaves the text unchanged when nothing arrived.
            if (rxByte != 0 && currentTime != 0) {
                long current = System.currentTimeMillis();
                long rx = TrafficStats.getTotalRxBytes();
                // Example: 512,000 bytes in 1,000 ms gives 512000*1000/1000/1024 = 500 KB/S, and
                // 2,097,152 bytes in 1,000 ms gives l = 2048. Integer division floors the KB
                // figure.
                if (rx - rxByte != 0 && current - currentTime != 0) {
                    //这里计算的是一秒的速度
                    long l = (rx - rxByte) * 1000 / (current - currentTime) / 1024;
                    String speed;
                    String unit;
                    // Below 1000 the whole KB number is shown. From 1000 up it is divided by 1024
                    // and shown with at most two decimals, e.g. l = 2048 gives 2MB/S and l = 1500
                    // gives 1.46MB/S.
                    if (l < 1000) {
                        speed = l + "";
                        unit = "KB/S";
                    } else {
                        speed = new DecimalFormat("#.##").format(l / 1024.0);
                        unit = "MB/S";
                    }

                    tvSpeed.setText(speed + unit);
                    tvDot.setText(speed);
                }
                // The baseline moves on every tick, even when nothing arrived, so each reading
                // covers only the time since the previous tick.
                rxByte = rx;
                currentTime = current;
            }
            // Reschedules itself. startTestSpeeed and onDestroy remove it.
            mHandler.postDelayed(LiveChanelActivity.this.speed, 200);
        }
    };
    /**
     * State for runnable: position is the info-list row to scroll to, and count is set to 1 after
     * the first run, so there is no further repeat until count is set back to 0.
     */
    int position = 0;
    int count = 0;
    // Scrolls the info list to the position, repeating once after a short delay
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recyclerChanelInfoList.setSelectionWithSmooth(position);
            if (count == 0) {
                count = 1;
                mHandler.postDelayed(this, 50);
            }
        }
    };
    private SharedPreferences sharedPreferences;
    private ApiService request;
    /**
     * Builds the ApiService with a 15-second connect timeout and Gson and RxJava adapters, then
     * starts the version check. onCreate calls it last because its callbacks end in notifyData,
     * which needs the adapters and views already set up. Retrofit delivers enqueue callbacks on
     * the Android main thread, so they update views directly.
     */
    public void initRetrofit() {
        //网络连接超时配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS); //设置连接超时时间

        LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .response("Response")
                .build();
        builder.addInterceptor(loggingInterceptor);

        // Base URL that ApiService requests are resolved against.
        String endpoint = "http://channel.example:8000/";
        request = new Retrofit.Builder().client(builder.build()).baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(ApiService.class);
        getVersion();

    }

    String version;
    /**
     * Asks the server for the channel-list version and compares it with the one in
     * SharedPreferences to choose between a download and the file cache.
     */
    public void getVersion() {
        Call<VersionBean> data = request.getVersion();
       data.enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                String cacheVersion = getCacheVersion();

                Log.i(TAG, "onResponse:cacheVersion " + cacheVersion);
                // A different server version, including the first run when nothing is stored yet,
                // triggers a fresh download. The new version is only kept in memory here. An error
                // status has no body and, like a failure, uses the cached list.
                if (response.body() != null && !TextUtils.equals(cacheVersion, response.body().version)) {
                    // cacheVersion stores this only after loadChannelData has saved a non-empty
                    // list, so a failed download keeps the old version and the next launch checks
                    // again.
                    version = response.body().version;
                    loadChannelData();
                } else {
                    loadCacheChannel();
                }

            }

            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {
                loadCacheChannel();
            }
        });
    }

    /**
     * Reads and parses the cached file. Gson returns null for null or empty input, so a missing
     * cache and an empty list both fall through to a download. Otherwise the list replaces the
     * contents of mDataChanels and notifyData starts playback.
     */
    public void loadCacheChannel() {
        String read = FileUtils.read(this,CACHE_CHANNEL_FILE_NAME);
        List<LiveChanelBeanV2> channelBeanList  = new Gson().fromJson(read,new TypeToken<List<LiveChanelBeanV2>>(){}.getType());
        if (channelBeanList !=null && channelBeanList.size()>0){
            loading.hide();
            mDataChanels.clear();
            mDataChanels.addAll(channelBeanList);
            notifyData();
        }else{
            loadChannelData();
        }
    }

    /**
     * The default value is returned on the first run, before anything has been stored under
     * "version" in the "data" preferences.
     */
    public String getCacheVersion(){
        return sharedPreferences.getString("version","");
    }

    public void cacheVersion(String version){
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("version",version);
        // commit writes synchronously, so the version is on disk before loadChannelData writes the
        // channel file.
        edit.commit();
    }

    /**
     * Downloads the channel JSON as a raw body, so the same string can be parsed and also written
     * to the cache file unchanged.
     */
    public void loadChannelData() {
        Call<ResponseBody> data = request.getChannel();
        data.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body: the loader hides and nothing else changes.
                    String string = response.body() == null ? "" : response.body().string();

                    Log.i(TAG, "onResponse: " + string);
                    loading.hide();
                    // Only a successful, non-empty body is parsed; mDataChanels is cleared and
                    // refilled before the size check below.
                    if (response.isSuccessful() && !TextUtils.isEmpty(string)){
                        List<LiveChanelBeanV2> channelBeanList  = new Gson().fromJson(string,new TypeToken<List<LiveChanelBeanV2>>(){}.getType());
                        mDataChanels.clear();
                        mDataChanels.addAll(channelBeanList);
                        // The version and the file are saved as a pair, and only for a list with
                        // at least one group, since notifyData indexes group 0.
                        if (mDataChanels.size() > 0) {
                            cacheVersion(version);
                            FileUtils.write(LiveChanelActivity.this,CACHE_CHANNEL_FILE_NAME,string);
                            notifyData();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed body read is handled the same way as a network failure.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // The loader hides and a stored list, if any, is shown. With none, loadCacheChannel
                // would only download again.
                loading.hide();
                if (!TextUtils.isEmpty(FileUtils.read(LiveChanelActivity.this, CACHE_CHANNEL_FILE_NAME))) {
                    loadCacheChannel();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chanel);
        ButterKnife.bind(this);
        m100dp = getResources().getDimensionPixelSize(R.dimen.dimen_100dp_sw_320_dp);
        m140dp = getResources().getDimensionPixelSize(R.dimen.dimen_140dp_sw_320_dp);
        sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);
        mLiveChanelListAdapter = new LiveChanelListAdapter(mDataChanels);

        recyclerChanelList.setSpacingWithMargins(getResources().getDimensionPixelSize(R.dimen.dimen_8dp_sw_320_dp), 0);
        recyclerChanelList.setAdapter(mLiveChanelListAdapter);
        recyclerChanelList.setSelectedItemAtCentered(true);
        mLiveChanelListAdapter.setIsFoucsZoom(false);
        recyclerChanelList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                Log.i(TAG, "onItemSelected: " + position);
                // Records the focused row. The right-border handler copies it when the panel
                // opens, and a click in the panel plays from this group.
                mLastFocusChanel = position;
                //判断是否有选中的位置
                boolean isSelect = false;
                // When the panel was opened on the playing group, that group's highlight was
                // cleared. Once focus moves in the left list again and no group is marked, the
                // playing group is marked again.
                for (LiveChanelBeanV2 bean : mDataChanels) {
                    if (bean.isSelect) {
                        isSelect = true;
                    }
                }
                if (!isSelect && mLastSelectChanel >= 0) {
                    mDataChanels.get(mLastSelectChanel).isSelect = true;
                    mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
            }
        });

        recyclerChanelList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                // Left, up and down at the list border are consumed, so focus cannot leave the
                // list; right opens the info panel.
                if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
                    return true;
                }else if(direction == View.FOCUS_RIGHT){
                    mLastFocusChanelRight = mLastFocusChanel;
                    // The panel is made visible here because startEnterAnimInfo only animates and
                    // never changes visibility.
                    llLiveChanelInfoList.setVisibility(View.VISIBLE);
                    startEnterAnimInfo(llLiveChanelInfoList, m100dp/2);
                    // If the focused group is the playing one, its highlight is cleared while the
                    // panel is open; leaving the panel sets it back.
                    if(mLastSelectChanel>=0 && mLastSelectChanel == mLastFocusChanelRight){
                        mDataChanels.get(mLastSelectChanel).isSelect= false;
                        mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                    }
                    ivArrow.setVisibility(View.GONE);
                    // The panel is refilled only for a different group than last time, so opening
                    // the same group twice keeps its list as it was.
                    if(mLastShowChanelInfoPosition != mLastFocusChanelRight) {
                        mDataChanelInfos.clear();
                        mDataChanelInfos.addAll(mDataChanels.get(mLastFocusChanelRight).items);
                        mLastShowChanelInfoPosition = mLastFocusChanelRight;
                        mLiveChanelInfoListAdapter.notifyDataSetChanged();
                    }

                    // Opening the playing group scrolls to the playing stream; any other group
                    // starts at its first stream.
                    if(mPlayChaneIndex == mLastFocusChanelRight){
                        recyclerChanelInfoList.setSelectionWithSmooth(mPlayLiveIndex);
                    }else{
                        recyclerChanelInfoList.setSelectionWithSmooth(0);
                    }


                }else if(direction == View.FOCUS_DOWN){
                    return true;
                }
                // Right also reaches this line, so that key event is not marked as handled here.
                return false;
            }
        });

        mLiveChanelInfoListAdapter = new LiveChanelInfoListAdapter(mDataChanelInfos);

        recyclerChanelInfoList.setSpacingWithMargins(getResources().getDimensionPixelSize(R.dimen.dimen_8dp_sw_320_dp), 0);
        recyclerChanelInfoList.setAdapter(mLiveChanelInfoListAdapter);
        recyclerChanelInfoList.setSelectedItemAtCentered(true);
        mLiveChanelInfoListAdapter.setIsFoucsZoom(false);

        recyclerChanelInfoList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                // Left closes the panel and restores the playing group's highlight; the other
                // directions are consumed, so focus stays in the panel.
                if (direction == View.FOCUS_LEFT) {
                    startExitAnimInfo(llLiveChanelInfoList, m140dp/2);
                    if(mLastSelectChanel>=0){
                        mDataChanels.get(mLastSelectChanel).isSelect= true;
                        mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                    }
                    ivArrow.setVisibility(View.VISIBLE);
                }else if(direction == View.FOCUS_UP || direction == View.FOCUS_RIGHT || direction == View.FOCUS_DOWN){
                    return true;
                }
                return false;
            }
        });

        mLiveChanelInfoListAdapter.setOnItemClickListner(new AbstractBaseAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View itemView, int position) {
                Log.i(TAG, "onItemClickListner: " + mPlayChaneIndex + " - "+mPlayLiveIndex);
                // Clears isPlay on the stream that was playing, found through the stored play
                // indices, before the new stream is marked. Both indices start at 0, which matches
                // the first stream that notifyData plays.
                mDataChanels.get(mPlayChaneIndex).items.get(mPlayLiveIndex).isPlay = false;
                mLiveChanelInfoListAdapter.notifyItemChanged(mPlayLiveIndex);
                // Plays from the group focused in the left list, at the clicked row of the panel.
                switchChanel(mLastFocusChanel,position);
                mDataChanelInfos.get(position).isPlay  = true;
                mLiveChanelInfoListAdapter.notifyItemChanged(position);
                // Recorded last, so the next click can clear this stream's flag.
                mPlayLiveIndex = position;
                mPlayChaneIndex = mLastFocusChanel;
            }
        });

        initRetrofit();

    }

    /**
     * 切换直播频道，
     * @param chanelIndex 左边频道列表下标
     * @param itemIndex 右边频道列表下标
     */
    public void switchChanel(int chanelIndex, int itemIndex) {
        // Moves the playing highlight to chanelIndex and starts the stream at itemIndex. Both
        // indices must be in range, because get is called on both lists without checks.
        Log.i(TAG, "switchChanel: " + chanelIndex + " - "+itemIndex);
        //判断是否有选中的位置
        if (mLastSelectChanel >= 0) {
            mDataChanels.get(mLastSelectChanel).isSelect = false;
            mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
        }
        mLastSelectChanel = chanelIndex;
        playChanelVideo(mDataChanels.get(chanelIndex).items.get(itemIndex).url);

        mPlayChanelPostion = chanelIndex;
    }

    /**
     * Starts a stream unless its URL equals the last one. Text after the first '#' is dropped
     * before playback, e.g. "stream#2" plays "stream". The full string is kept in mLastChanelUrl,
     * so two URLs that differ only after '#' still restart playback.
     */
    public void playChanelVideo(String url) {
        if (!TextUtils.equals(mLastChanelUrl, url)) {
            mLastChanelUrl = url;
            String[] paramUrl = url.split("#");
            if (paramUrl.length > 1) {
                url = paramUrl[0];
            }
            videoPlayer.setUp(url, false, "");
            videoPlayer.startPlayLogic();
        }
    }


    /**
     * The player is paused and resumed along with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-rescheduling speed readout when the activity is destroyed.
        mHandler.removeCallbacks(speed);
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: first the info panel, then the channel list. Only when
        // both are hidden does the default back handling leave the activity.
        if (llLiveChanelInfoList.getVisibility() == View.VISIBLE) {
            startExitAnimInfo(llLiveChanelInfoList, m140dp/2);
            if(mLastSelectChanel>=0){
                mDataChanels.get(mLastSelectChanel).isSelect= true;
                mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
            }
            // Returns focus to the row the panel was opened from.
            recyclerChanelList.setSelection(mLastFocusChanelRight);
            ivArrow.setVisibility(View.VISIBLE);
        }else if (llLiveChanelList.getVisibility() == View.VISIBLE) {
            startExitAnim(llLiveChanelList, m100dp);
            ivArrow.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Group and stream indices of the stream marked isPlay; they are updated on each click in the
     * panel.
     */
    public int mPlayLiveIndex;
    public int mPlayChaneIndex;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown: " + keyCode);
        // The D-pad center opens the channel list when it is hidden.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && llLiveChanelList.getVisibility() == View.GONE){
            startEnterAnim(llLiveChanelList, m100dp);
            return true;
        }

        // While the info panel is visible, D-pad left closes the panel, just as the border
        // handler does.
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && llLiveChanelInfoList.getVisibility() == View.VISIBLE){
            startExitAnimInfo(llLiveChanelInfoList, m140dp/2);
            if(mLastSelectChanel>=0){
                mDataChanels.get(mLastSelectChanel).isSelect= true;
                mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
            }
            ivArrow.setVisibility(View.VISIBLE);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes any pending tick first, so only one speed loop runs. It then sets the baseline and
     * takes the first reading after one second; later readings follow every 200 ms.
     */
    private void startTestSpeeed() {
        mHandler.removeCallbacks(speed);
        rxByte = TrafficStats.getTotalRxBytes();
        currentTime = System.currentTimeMillis();
        mHandler.postDelayed(speed, 1000);
    }

    /**
     * Builds the group list from local text files through FileUtils.getLiveData instead of the
     * network. Each call appends one more entry to mLiveTxts before reading.
     */
    public void loadChanelData() {
        loading.hide();
        mLiveTxts.add(new LiveTxt("港台", "全部港台.txt"));
        mDataChanels.clear();
        mDataChanels.addAll(FileUtils.getLiveData(this,mLiveTxts));
        notifyData();
    }

    /**
     * Shows a freshly loaded list. The list needs at least one group with at least one stream,
     * because group 0, stream 0 starts playing at once.
     */
    public void notifyData() {
        //默认播放第一个
        switchChanel(0, 0);
        mLastSelectChanel = 0;
        mPlayChanelPostion = 0;
        // Marks group 0, so the list shows it as playing.
        mDataChanels.get(0).isSelect = true;
        //测试网速
        startTestSpeeed();
        startEnterAnim(llLiveChanelList, m100dp);
        // After 3 seconds, hides the list if it is still shown and the info panel has not been
        // opened.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(llLiveChanelInfoList.getVisibility() == View.GONE && llLiveChanelList.getVisibility() == View.VISIBLE){
                    startExitAnim(llLiveChanelList, m100dp);
                    ivArrow.setVisibility(View.GONE);
                }
            }
        },3000);

        mLiveChanelListAdapter.notifyDataSetChanged();
        recyclerChanelList.setSelection(0);
    }

    /**
     * Shows the channel list. With animation it slides in from -distance over dur ms, makes the
     * list visible at the start and restores the selection and the arrow at the end. Without
     * animation all three happen at once.
     */
    public void startEnterAnim(View view, int distance) {
        if(mIsShowAnim) {
            ObjectAnimator translationX =
                    ObjectAnimator.ofFloat(view, "translationX", -distance, 0);
            translationX.setDuration(dur);
            translationX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    llLiveChanelList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // A selected position of -1 or 0 becomes 0, e.g. -1 → 0 and 4 → 4, so a list
                    // with no selection still gets row 0.
                    recyclerChanelList.setSelection(recyclerChanelList.getSelectedPosition()<=0?0:recyclerChanelList.getSelectedPosition());
                    ivArrow.setVisibility(View.VISIBLE);
                }
            });
            translationX.start();
        }else
        {
            llLiveChanelList.setVisibility(View.VISIBLE);
            // Same clamp as in the animated branch: -1 becomes row 0.
            recyclerChanelList.setSelection(recyclerChanelList.getSelectedPosition()<=0?0:recyclerChanelList.getSelectedPosition());
            ivArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the panel in from -distance while fading its alpha from 0.2 to 1. It changes no
     * visibility and does nothing while mIsShowAnim is false, so callers make the panel visible
     * first.
     */
    public void startEnterAnimInfo(View view, int distance) {
        if(mIsShowAnim) {
            ObjectAnimator translationX =
                    ObjectAnimator.ofFloat(view, "translationX", -distance, 0);
            ObjectAnimator alpha =
                    ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(dur);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(translationX,alpha);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {

                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                }
            });
            animSet.start();
        }
    }

    /**
     * Slides the view out to -distance and sets it GONE at the end, or at once without animation.
     * GONE is the state that the key, back and timer checks test for.
     */
    public void startExitAnim(View view, int distance) {
        if(mIsShowAnim) {
            ObjectAnimator translationX =
                    ObjectAnimator.ofFloat(view, "translationX", 0, -distance);
            translationX.setDuration(dur);
            translationX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {

                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    view.setVisibility(View.GONE);
                }
            });
            translationX.start();
        }else{
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Closes the info panel like startExitAnim, also fading it out, and then puts the left-list
     * selection back on the row the panel was opened from.
     */
    public void startExitAnimInfo(View view, int distance) {
        if(mIsShowAnim) {
            ObjectAnimator translationX =
                    ObjectAnimator.ofFloat(view, "translationX", 0, -distance);
            ObjectAnimator alpha =
                    ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(dur);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(translationX,alpha);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {

                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    view.setVisibility(View.GONE);
                    recyclerChanelList.setSelection(mLastFocusChanelRight);
                    Log.i(TAG, "onAnimationEnd: " + mLastFocusChanelRight);
                }
            });
            animSet.start();
        }else{
            view.setVisibility(View.GONE);
            recyclerChanelList.setSelection(mLastFocusChanelRight);
        }
    }
}
