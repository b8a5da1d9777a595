/*
 * Runs a full-screen live TV player driven by a remote: a channel list slides in from the left,
 * and opening a channel shows its program list beside it, where clicking a program plays it. On
 * start it binds nine local services, starts a traffic-rate meter and asks a server for a version
 * string; if that matches the stored one, or the request fails, the channel list comes from a
 * cached JSON file, otherwise it is downloaded, cached and shown. Selection, focus and play state
 * are shared through index fields that the list listeners, key handlers and animation callbacks
 * all read and write. Program URLs with certain prefixes are rewritten to a loopback port after a
 * switch command for them is handed to HttpRequest.doGet.
 */
package com.lordarel.tvliveapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.forcetech.service.P2PService;
import com.forcetech.service.P2p_AService;
import com.forcetech.service.P3PService;
import com.forcetech.service.P4PService;
import com.forcetech.service.P5PService;
import com.forcetech.service.P6PService;
import com.forcetech.service.P7PService;
import com.forcetech.service.P8PService;
import com.forcetech.service.P9PService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.lordarel.tvliveapp.service.MainService;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class LiveChanelActivityV2 extends Activity {

    /**
     * Name of the file holding the raw JSON channel text from the last successful download;
     * loadCacheChannel parses it, and the download failure path checks it before falling back to
     * it.
     */
    private static final String CACHE_CHANNEL_FILE_NAME = "cacheChannel.txt";
    public String TAG = "LiveChanelActivity";

    @BindView(R.id.video_player)
    EmptyControlVideo videoPlayer;
    @BindView(R.id.recycler_chanel_list)
    TvRecyclerView recyclerChanelList;
    @BindView(R.id.ll_live_chanel_list)
    LinearLayout llLiveChanelList;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_chanel_time)
    TextView tvTime;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.recycler_chanel_info_list)
    TvRecyclerView recyclerChanelInfoList;
    @BindView(R.id.ll_live_chanel_info_list)
    LinearLayout llLiveChanelInfoList;
    @BindView(R.id.tv_chanel_list_empty)
    TextView tvChanelEmpty;
    @BindView(R.id.iv_loading)
    AVLoadingIndicatorView loading;
    @BindView(R.id.tv_dot)
    TextView tvDot;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;


    /**
     * 频道列表的数据
     */
    private LiveChanelListAdapter mLiveChanelListAdapter;
    /**
     * 频道item 的列表
     */
    private LiveChanelInfoListAdapter mLiveChanelInfoListAdapter;

    /**
     * Version string from the server; it stays only in this field until a download succeeds, and
     * only then is it stored as the cached version.
     */
    String version;
    /**
     * Preferences named "data", opened in onCreate before initRetrofit, because the version
     * callback reads them through getCacheVersion.
     */
    private SharedPreferences sharedPreferences;
    public static final String EXTRA_CHANEL_ID = "extra_chanelId";

    // 正在播放的频道下标
    public int mPlayChaneIndex;
    // 正在播放的节目下标
    private int mPlayLiveIndex;


    /**
     * Program rows of the channel at mLastShowChanelInfoPosition; addAll copies references, so
     * these are that channel's own item objects and flags set here also change mDataChanels.
     */
    private List<LiveChanelBeanV2.ItemsBean> mDataChanelInfos = new ArrayList<>();

    /**
     * All channels, replaced wholesale by each load; the index fields below point into this list.
     */
    private List<LiveChanelBeanV2> mDataChanels = new ArrayList<>();

    /**
     * Channel whose row carries the isSelect highlight, or -1 before anything has played;
     * switchChanel moves it, and the panel handlers clear or restore its flag.
     */
    private int mLastSelectChanel = -1;//频道选择上一次
    /**
     * Channel row that last got focus or a click; the program click handler plays programs from
     * this channel.
     */
    private int mLastFocusChanel = 0;
    /**
     * Channel whose program list was opened last; closing the program panel returns focus to this
     * row.
     */
    private int mLastFocusChanelRight = 0;

    /**
     * Channel whose items are loaded in mDataChanelInfos; starting at -1 makes the first opening
     * always fill the list, while reopening the same channel skips the refill.
     */
    private int mLastShowChanelInfoPosition = -1;

    // 第一个频道
    private int mPlayChanelPostion = 0;

    /**
     * Pixel sizes read in onCreate: the channel panel slides by m100dp, the program panel enters
     * by m100dp / 2 and leaves by m140dp / 2.
     */
    private int m100dp;
    private int m140dp;

    /**
     * Created on the thread that builds the activity, so the speed meter runs on the UI thread and
     * may set text views directly.
     */
    private Handler mHandler = new Handler();


    /**
     * Duration in milliseconds of every panel animation.
     */
    private int dur = 250;


    /**
     * Raw URL last handed to playChanelVideo, before any rewriting; a repeat of it is ignored, so
     * picking the playing program again does not restart playback.
     */
    private String mLastChanelUrl = "";

    private int mLastIndex = 0;

    /**
     * One connection object shared by all nine bindings made in initForeTV.
     */
    private ServiceConnection conn;

    private Thread playThread;

    /**
     * Chooses between animated and immediate panel changes in the four animation methods; it
     * starts false.
     */
    private boolean mIsShowAnim = false;

    /**
     * Address last given to the player after rewriting; being static and public, it outlives this
     * instance.
     */
    public static String playUrl;


    public ArrayList<LiveTxt> mLiveTxts = new ArrayList<>();
    /**
     * API service created in initRetrofit; getVersion and loadChannelData both need it set first.
     */
    private ApiService request;

    int position = 0;
    int count = 0;

    // 定位节目列表到 position，50ms 后再定位一次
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

    /**
     * Builds the HTTP client with a 15 second connect timeout and a logging interceptor built with
     * loggable(false), creates the API service, then starts the version check. It must run after
     * the views and preferences that the callbacks use exist.
     */
    public void initRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .response("Response")
                .build();
        httpClient.addInterceptor(loggingInterceptor);
        OkHttpClient client = httpClient.build();


        Retrofit retrofit = new Retrofit.Builder().
                client(client).
                baseUrl("http://api.tvlive.example:8000/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        request = retrofit.create(ApiService.class);

        getVersion();

    }

    /**
     * Decides where the channel list comes from: a server version that differs from the stored one
     * triggers a download, while an equal version, an error status or a failed request use the
     * cache. Example: stored "3" and server "4" downloads; stored "4" and server "4" reads the
     * file.
     */
    public void getVersion() {
        Call<VersionBean> versionCall = request.getVersion();
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch the views.
        versionCall.enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {

                String cacheVersion = getCacheVersion();
                Log.i(TAG, "onResponse:cacheVersion "+cacheVersion);

                // An error status has no body and, like a failure, uses the cached list.
                if (response.body() != null && !TextUtils.equals(cacheVersion, response.body().version)) {
                    // Held only in the field until loadChannelData stores the list, so a version
                    // is never recorded as cached before its data is saved.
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
     * Parses the cached file as a JSON array of channels. Gson returns null for empty input, so a
     * null or empty result falls through to a download, which is what happens on a first run with
     * no cache.
     */
    public void loadCacheChannel() {

        String read = FileUtils.read(this, CACHE_CHANNEL_FILE_NAME);

        Gson gson = new Gson();
        //由Gson提供解析json数组的新方法
        List<LiveChanelBeanV2> list = gson.fromJson(read, new TypeToken<List<LiveChanelBeanV2>>() {
        }.getType());


        if (list != null && list.size() > 0) {
            // The loader is hidden only once there is data to show; the download path hides it
            // itself.
            loading.hide();
            mDataChanels.clear();
            mDataChanels.addAll(list);
            notifyData();
        } else {
            loadChannelData();
        }

    }

    /**
     * 获取缓存的版本号
     */
    public String getCacheVersion() {
        // Reads the key "version", the same key cacheVersion writes.
        return sharedPreferences.getString("version", "");
    }


    /**
     * 缓存版本号
     *
     * @param version
     */
    public void cacheVersion(String version) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("version", version);
        // commit writes synchronously before returning, so the version is on disk before the list
        // file is written right after it.
        edit.commit();
    }

    /**
     * Downloads the channel list. Only a successful, non-empty response that parses to at least
     * one channel is stored (version first, then raw text) and shown; an empty parse result is
     * neither stored nor shown.
     */
    public void loadChannelData() {
        Call<ResponseBody> channel = request.getChannel();
        channel.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    // An error status has no body, and is then read as empty.
                    String s = response.body() == null ? "" : response.body().string();
                    Log.i(TAG, "onResponse: " + s);
                    // The loader hides for any response, successful or not.
                    loading.hide();
                    if (response.isSuccessful() && !TextUtils.isEmpty(s)) {
                        Gson gson = new Gson();
                        //由Gson提供解析json数组的新方法
                        List<LiveChanelBeanV2> list = gson.fromJson(s, new TypeToken<List<LiveChanelBeanV2>>() {
                        }.getType());

                        mDataChanels.clear();
                        mDataChanels.addAll(list);

                        if (mDataChanels.size() > 0) {

                            cacheVersion(version);
                            // The raw response text is cached rather than the parsed list, so
                            // loadCacheChannel later parses exactly what the server sent.
                            FileUtils.write(LiveChanelActivityV2.this, CACHE_CHANNEL_FILE_NAME, s);

                            notifyData();
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A body that cannot be read is handled like a network failure.
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // The loader hides and a stored list, if any, is shown. With none, loadCacheChannel
                // would only download again.
                loading.hide();
                if (!TextUtils.isEmpty(FileUtils.read(LiveChanelActivityV2.this, CACHE_CHANNEL_FILE_NAME))) {
                    loadCacheChannel();
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView; requesting it after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_live_chanel);
        // Fills the @BindView fields; every view use below depends on this running after
        // setContentView.
        ButterKnife.bind(this);

        m100dp = getResources().getDimensionPixelSize(R.dimen.dimen_100dp_sw_320_dp);
        m140dp = getResources().getDimensionPixelSize(R.dimen.dimen_140dp_sw_320_dp);

        sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Started rather than bound, so the unbind in onDestroy does not touch it.
        startService(new Intent(this, MainService.class));
        initForeTV();
        initViews();
        // The meter starts now, but its label stays hidden until the player reports buffering.
        startTestSpeeed();
        tvSpeed.setVisibility(View.GONE);

        // Last, because its callbacks use the preferences, the loader view and the adapters set up
        // above.
        initRetrofit();
    }


    public void x() {

        try {
            InputStream open = getAssets().open("地方1.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(open);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                } else {

                    if (!TextUtils.isEmpty(line)) {

                        int indexName = line.indexOf("success:");

                        String substring = line.substring(indexName + 9, line.length());
                        Log.i(TAG, substring);
                    }
                }
            }
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void initForeTV() {

        // The connection only logs; the bindings matter for creating and holding the services, not
        // for the binder they return.
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                Log.i(TAG, "onServiceConnected: ");

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE starts each service if it is not running and keeps it alive while
        // bound.
        Intent parseP2pIntent = new Intent(this, P2p_AService.class);
        bindService(parseP2pIntent, conn, BIND_AUTO_CREATE);

        Intent P2pIntent = new Intent(this, P2PService.class);
        bindService(P2pIntent, conn, BIND_AUTO_CREATE);

        Intent P3pIntent = new Intent(this, P3PService.class);
        bindService(P3pIntent, conn, BIND_AUTO_CREATE);

        Intent P4pIntent = new Intent(this, P4PService.class);
        bindService(P4pIntent, conn, BIND_AUTO_CREATE);

        Intent P5pIntent = new Intent(this, P5PService.class);
        bindService(P5pIntent, conn, BIND_AUTO_CREATE);

        Intent P6pIntent = new Intent(this, P6PService.class);
        bindService(P6pIntent, conn, BIND_AUTO_CREATE);

        Intent P7pIntent = new Intent(this, P7PService.class);
        bindService(P7pIntent, conn, BIND_AUTO_CREATE);

        Intent P8pIntent = new Intent(this, P8PService.class);
        bindService(P8pIntent, conn, BIND_AUTO_CREATE);

        Intent P9pIntent = new Intent(this, P9PService.class);
        bindService(P9pIntent, conn, BIND_AUTO_CREATE);

    }

    /**
     * Wires the two lists and the player: the channel list opens a program list by click or by the
     * right key at its border, the program list closes with the left key, and a program click
     * plays it. Both adapters are created here, before any data arrives.
     */
    public void initViews() {


        mLiveChanelListAdapter = new LiveChanelListAdapter(mDataChanels);
        recyclerChanelList.setSpacingWithMargins(getResources().getDimensionPixelSize(R.dimen.dimen_8dp_sw_320_dp), 0);

        recyclerChanelList.setAdapter(mLiveChanelListAdapter);


        // 布局居中
        recyclerChanelList.setSelectedItemAtCentered(true);

        // 默认不放大
        mLiveChanelListAdapter.setIsFoucsZoom(false);

        /**
         * item点击事件
         */
        mLiveChanelListAdapter.setOnItemClickListner(new AbstractBaseAdapter.OnItemClickListner() {
            // Opens the program panel for the clicked channel. Both focus fields move to it; if
            // this channel carries the highlight, the highlight is dropped while its programs
            // show; rows are reloaded only when another channel's rows were showing. The program
            // list then selects the playing program if this is the playing channel, otherwise its
            // first row.
            @Override
            public void onItemClickListner(View view, int position) {

                mLastFocusChanel = position;


                mLastFocusChanelRight = position;

                // 显示频道列表
                llLiveChanelInfoList.setVisibility(View.VISIBLE);

                startEnterAnimInfo(llLiveChanelInfoList, m100dp / 2);
                //取消临时点击选中
                if (mLastSelectChanel >= 0 && mLastSelectChanel == mLastFocusChanelRight) {
                    mDataChanels.get(mLastSelectChanel).isSelect = false;
                    mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                }
                ivArrow.setVisibility(View.GONE);

                // 不是同一个集合时，就刷新
                if (mLastShowChanelInfoPosition != mLastFocusChanelRight) {
                    mDataChanelInfos.clear();
                    mDataChanelInfos.addAll(mDataChanels.get(mLastFocusChanelRight).items);
                    mLastShowChanelInfoPosition = mLastFocusChanelRight;
                    mLiveChanelInfoListAdapter.notifyDataSetChanged();
                }
                if (mPlayChaneIndex == mLastFocusChanelRight){
                    // 定位到播放的item
                    recyclerChanelInfoList.setSelectionWithSmooth(mPlayLiveIndex);
                }else {
                    // 定位到首个
                    recyclerChanelInfoList.setSelectionWithSmooth(0);
                }
            }
        });


        recyclerChanelList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
            }

            // Restores the highlight on the played channel whenever selection moves and no channel
            // is flagged, for example after opening that channel's programs cleared its flag.
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                Log.i(TAG, "onItemSelected: " + position);
                mLastFocusChanel = position;

                boolean isHas = false;
                for (LiveChanelBeanV2 bean : mDataChanels) {
                    if (bean.isSelect) {
                        isHas = true;
                    }
                }
                //取消临时点击选中
                if (!isHas && mLastSelectChanel >= 0) {
                    mDataChanels.get(mLastSelectChanel).isSelect = true;
                    mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {

            }
        });

        // Only the right key leaves the list: after opening the program panel for the focused
        // channel the same way a click does, it returns false so the key is not consumed. Left, up
        // and down at the border are consumed, keeping focus in the list.
        recyclerChanelList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {

            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                boolean consumed = false;

                switch (direction) {

                    case View.FOCUS_LEFT:

                        consumed = true;
                        break;

                    case View.FOCUS_RIGHT:

                        mLastFocusChanelRight = mLastFocusChanel;
                        // 显示频道列表
                        llLiveChanelInfoList.setVisibility(View.VISIBLE);
                        startEnterAnimInfo(llLiveChanelInfoList, m100dp / 2);
                        //取消临时点击选中
                        if (mLastSelectChanel >= 0 && mLastSelectChanel == mLastFocusChanelRight) {
                            mDataChanels.get(mLastSelectChanel).isSelect = false;
                            mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                        }
                        ivArrow.setVisibility(View.GONE);

                        // 不是同一个集合时，就刷新
                        if (mLastShowChanelInfoPosition != mLastFocusChanelRight) {
                            mDataChanelInfos.clear();
                            mDataChanelInfos.addAll(mDataChanels.get(mLastFocusChanelRight).items);
                            mLastShowChanelInfoPosition = mLastFocusChanelRight;
                            mLiveChanelInfoListAdapter.notifyDataSetChanged();
                        }
                        if (mPlayChaneIndex == mLastFocusChanelRight){
                            // 定位到播放的item
                            recyclerChanelInfoList.setSelectionWithSmooth(mPlayLiveIndex);
                        }else {
                            // 定位到首个
                            recyclerChanelInfoList.setSelectionWithSmooth(0);
                        }

                        consumed = false;
                        break;

                    case View.FOCUS_UP: // 焦点在顶部，做自己的处理...


                        consumed = true;
                        break;

                    case View.FOCUS_DOWN: // 焦点到底部，做自己的处理...

                        consumed = true;

                        break;
                }

                return consumed;
            }
        });


        // 节目列表
        mLiveChanelInfoListAdapter = new LiveChanelInfoListAdapter(mDataChanelInfos);
        recyclerChanelInfoList.setSpacingWithMargins(getResources().getDimensionPixelSize(R.dimen.dimen_8dp_sw_320_dp), 0);

        recyclerChanelInfoList.setAdapter(mLiveChanelInfoListAdapter);


        // 布局居中
        recyclerChanelInfoList.setSelectedItemAtCentered(true);

        // 默认不放大
        mLiveChanelInfoListAdapter.setIsFoucsZoom(false);


        // Left at the border closes the program panel, restores the played channel's highlight and
        // shows the arrow, then returns false; the other three directions are consumed.
        recyclerChanelInfoList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {

            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                boolean consumed = false;
                switch (direction) {

                    case View.FOCUS_LEFT:

                        // 隐藏频道列表
                        startExitAnimInfo(llLiveChanelInfoList, m140dp / 2);

                        //取消临时点击选中
                        if (mLastSelectChanel >= 0) {
                            mDataChanels.get(mLastSelectChanel).isSelect = true;
                            mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                        }

                        ivArrow.setVisibility(View.VISIBLE);

                        consumed = false;
                        break;

                    case View.FOCUS_RIGHT:


                        consumed = true;
                        break;

                    case View.FOCUS_UP: // 焦点在顶部，做自己的处理...

                        consumed = true;

                        break;

                    case View.FOCUS_DOWN: // 焦点到底部，做自己的处理...

                        consumed = true;

                        break;
                }

                return consumed;
            }
        });


        mLiveChanelInfoListAdapter.setOnItemClickListner(new AbstractBaseAdapter.OnItemClickListner() {
            // Plays program i of the focused channel. The old play mark is cleared first using the
            // indices saved by the previous click, then switchChanel starts the new URL, then the
            // new mark is set and the indices saved; saving them before the clearing step would
            // clear the new mark instead.
            @Override
            public void onItemClickListner(View view, int i) {


                Log.i(TAG, "onItemClickListner: "+mPlayChaneIndex+" - "+mPlayLiveIndex);
                // 取消上一个播放的标记
                mDataChanels.get(mPlayChaneIndex).items.get(mPlayLiveIndex).isPlay = false;
                mLiveChanelInfoListAdapter.notifyItemChanged(mPlayLiveIndex);

                switchChanel(mLastFocusChanel, i);

                // 添加现在的播放标记
                mDataChanelInfos.get(i).isPlay = true;
                mLiveChanelInfoListAdapter.notifyItemChanged(i);

                // 记录播放标识
                mPlayLiveIndex = i;
                mPlayChaneIndex = mLastFocusChanel;

            }
        });


        videoPlayer.setOnStateChagneListener(new EmptyControlVideo.OnSateChangeListener() {
            @Override
            public void onStateChangeListener(int state) {
                // Playing hides the speed label and buffering shows it. No other state changes it.
                switch (state) {
                    case EmptyControlVideo.CURRENT_STATE_PLAYING:

                        tvSpeed.setVisibility(View.GONE);
                        break;
                    case EmptyControlVideo.CURRENT_STATE_PLAYING_BUFFERING_START:

                        tvSpeed.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


    }


    /**
     * 切换频道
     *
     * @param chanelIndex
     * @param itemIndex
     */
    public void switchChanel(int chanelIndex, int itemIndex) {

        Log.i(TAG, "switchChanel: "+chanelIndex+" - "+itemIndex);


        // The previous channel loses its highlight here, but the new one is not flagged;
        // notifyData and the panel-closing handlers set isSelect on mLastSelectChanel themselves.
        if (mLastSelectChanel >= 0) {
            mDataChanels.get(mLastSelectChanel).isSelect = false;
            mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
        }
        mLastSelectChanel = chanelIndex;


        String url = mDataChanels.get(chanelIndex).items.get(itemIndex).url;

        playChanelVideo(url);

        mPlayChanelPostion = chanelIndex;

    }

    /**
     * Turns a stored URL into a playable address and starts it. By default the address is the part
     * before the first "#" when the URL splits into several pieces; a URL with one of nine
     * case-sensitive prefixes is rewritten by getUrl instead. The prefixes differ within their
     * first three characters, so at most one rewrite applies, and "P2p" and "p2p" go to different
     * ports.
     */
    public void playChanelVideo(String url) {


        if (!TextUtils.equals(mLastChanelUrl, url)) {

            playUrl = url;

            String[] split = url.split("#");
            if (split.length > 1) {
                playUrl = split[0];
            }


            // getUrl receives the whole original URL, not the cut one.
            if (url.startsWith("P2p")) {
                playUrl = getUrl(url, "9001");

            }

            if (url.startsWith("p2p")) {
                playUrl = getUrl(url, "9906");

            }

            if (url.startsWith("p3p")) {
                playUrl = getUrl(url, "9907");

            }

            if (url.startsWith("p4p")) {
                playUrl = getUrl(url, "9908");

            }


            if (url.startsWith("p5p")) {
                playUrl = getUrl(url, "9909");

            }

            if (url.startsWith("p6p")) {
                playUrl = getUrl(url, "9910");

            }


            if (url.startsWith("p7p")) {
                playUrl = getUrl(url, "9911");

            }


            if (url.startsWith("p8p")) {
                playUrl = getUrl(url, "9912");

            }


            if (url.startsWith("p9p")) {
                playUrl = getUrl(url, "9913");

            }

            Log.i(TAG, "playChanelVideo: " + playUrl);

            videoPlayer.setUp(playUrl, false, "");
            videoPlayer.startPlayLogic();

            // Recorded only after playback starts, and as the raw URL, so the check above compares
            // against what callers pass in.
            mLastChanelUrl = url;
        }


    }

    /**
     * Builds two loopback addresses at the given port: the stream address, made of port plus the
     * last path segment, and a switch command naming the original host, port and id plus any
     * original query. The command goes to HttpRequest.doGet before the stream address is returned.
     * Example: segment "abc.ts" gives stream path "/abc.ts" and id "abc"; segment "abc" gives id
     * "abc" and stream path "/abc.ts".
     */
    private String getUrl(String url, String port) {

        Uri parse = Uri.parse(url);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://127.0.0.1:");
        stringBuilder.append(port);
        // The stream address is taken from the builder before the command text is appended, so the
        // two share only the host-and-port prefix.
        String playUrl = stringBuilder.toString() + "/" + parse.getLastPathSegment();
        stringBuilder.append("/cmd.xml?cmd=switch_chan&server=");
        stringBuilder.append(parse.getHost());
        stringBuilder.append(":");
        stringBuilder.append(parse.getPort());
        stringBuilder.append("&id=");

        String lastPathSegment = parse.getLastPathSegment();
        // The id is the segment up to its first dot; a segment without a dot is used whole.
        int i = lastPathSegment.indexOf(".");
        if (i != -1) {
            stringBuilder.append(lastPathSegment.substring(0, i));

        } else {
            stringBuilder.append(lastPathSegment);
            playUrl = playUrl + ".ts";

        }

        if (parse.getQuery() != null) {
            stringBuilder.append("&" + parse.getQuery());
        }


        String s = stringBuilder.toString();

        HttpRequest.doGet(s);

        return playUrl;
    }


    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and resumes with the activity's visibility.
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
        // Stops the speed loop, which would otherwise keep reposting itself on the handler after
        // the activity is gone.
        mHandler.removeCallbacks(speed);
        // One unbind releases all nine bindings, which share the connection.
        unbindService(conn);
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {

        // Back closes one layer at a time: the program panel first, restoring the highlight and
        // returning focus to its channel row; then the channel panel; only with both hidden does
        // the activity finish.
        if (llLiveChanelInfoList.getVisibility() == View.VISIBLE) {

            // 隐藏频道列表
            startExitAnimInfo(llLiveChanelInfoList, m140dp / 2);

            //取消临时点击选中
            if (mLastSelectChanel >= 0) {
                mDataChanels.get(mLastSelectChanel).isSelect = true;
                mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
            }
            recyclerChanelList.setSelection(mLastFocusChanelRight);
            ivArrow.setVisibility(View.VISIBLE);

        } else if (llLiveChanelList.getVisibility() == View.VISIBLE) {
            startExitAnim(llLiveChanelList, m100dp);
            ivArrow.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.i(TAG, "onKeyDown: " + keyCode);


        // Center opens the channel panel only while it is GONE; when the panel is showing, the key
        // falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {


            // 弹出列表
            if (llLiveChanelList.getVisibility() == View.GONE) {
                startEnterAnim(llLiveChanelList, m100dp);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            // Left closes the program panel the same way Back does and is consumed; with that
            // panel hidden the key passes on.
            if (llLiveChanelInfoList.getVisibility() == View.VISIBLE) {

                // 隐藏频道列表
                startExitAnimInfo(llLiveChanelInfoList, m140dp / 2);

                //取消临时点击选中
                if (mLastSelectChanel >= 0) {
                    mDataChanels.get(mLastSelectChanel).isSelect = true;
                    mLiveChanelListAdapter.notifyItemChanged(mLastSelectChanel);
                }

                ivArrow.setVisibility(View.VISIBLE);
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载频道数据
     */
    public void loadChanelData() {

        loading.hide();
        mLiveTxts.add(new LiveTxt("CCTV", "CCTV.txt"));

        mDataChanels.clear();
        mDataChanels.addAll(FileUtils.getLiveData(this, mLiveTxts));

        notifyData();


    }

    /**
     * Shows a freshly loaded list: plays program 0 of channel 0, then flags that channel because
     * switchChanel only clears the old flag, restarts the meter baseline, opens the channel panel
     * and selects row 0. The list must hold at least one channel with at least one program;
     * loadCacheChannel and loadChannelData check the first condition before calling.
     */
    public void notifyData() {
        switchChanel(0, 0);
        mLastSelectChanel = 0;
        mPlayChanelPostion = 0;

        // 设置第一个是选中的
        mDataChanels.get(0).isSelect = true;

        startTestSpeeed();
        startEnterAnim(llLiveChanelList, m100dp);
        mLiveChanelListAdapter.notifyDataSetChanged();
        recyclerChanelList.setSelection(0);
    }

    /**
     * 显示动画
     *
     * @param in
     * @param len
     */
    public void startEnterAnim(View in, int len) {

        // Animated: the channel panel becomes visible as it starts sliding from -len pixels to
        // rest; at the end the list reselects its current row and the arrow appears. The clamp
        // turns a negative selected position into 0 and keeps any row at 0 or above.
        if (mIsShowAnim) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(in, "translationX", -len, 0f);
            objectAnimator.setDuration(dur);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    llLiveChanelList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    recyclerChanelList.setSelection(recyclerChanelList.getSelectedPosition() <= 0 ? 0 : recyclerChanelList.getSelectedPosition());
                    ivArrow.setVisibility(View.VISIBLE);
                }
            });
            objectAnimator.start();

        } else {
            // Without animation the same three steps happen at once.
            llLiveChanelList.setVisibility(View.VISIBLE);
            recyclerChanelList.setSelection(recyclerChanelList.getSelectedPosition() <= 0 ? 0 : recyclerChanelList.getSelectedPosition());
            ivArrow.setVisibility(View.VISIBLE);

        }

    }


    public void startEnterAnimInfo(View in, int len) {

        // Slides the program panel in from -len while fading alpha from 0.2 to 1, both linear over
        // dur. With animation off this does nothing; callers have already made the panel visible.
        if (mIsShowAnim) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(in, "translationX", -len, 0f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(in, "alpha", 0.2f, 1);

            AnimatorSet animSet = new AnimatorSet();

            animSet.setDuration(dur);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(objectAnimator, alpha);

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
     * 隐藏动画
     *
     * @param out
     * @param len
     */
    public void startExitAnim(View out, int len) {


        // Slides the panel out to -len and hides it only when the slide ends, so it stays visible
        // while moving; without animation it hides at once.
        if (mIsShowAnim) {

            ObjectAnimator animator = ObjectAnimator.ofFloat(out, "translationX", 0f, -len);
            animator.setDuration(dur);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {

                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    out.setVisibility(View.GONE);
                }
            });
            animator.start();
        } else {
            out.setVisibility(View.GONE);
        }


    }

    public void startExitAnimInfo(View out, int len) {

        // Slides out while fading to alpha 0, then hides the panel and selects the channel row
        // whose programs were open, so focus lands back on it; the immediate path does both at
        // once.
        if (mIsShowAnim) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(out, "translationX", 0f, -len);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(out, "alpha", 1f, 0f);

            AnimatorSet animSet = new AnimatorSet();

            animSet.setDuration(dur);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(objectAnimator, alpha);

            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {

                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    out.setVisibility(View.GONE);
                    recyclerChanelList.setSelection(mLastFocusChanelRight);
                    Log.i(TAG, "onAnimationEnd: " + mLastFocusChanelRight);

                }
            });
            animSet.start();

        } else {
            out.setVisibility(View.GONE);
            recyclerChanelList.setSelection(mLastFocusChanelRight);
        }
    }


    private void startTestSpeeed() {

        // Removing a pending run first keeps a single sampling loop, even though onCreate and
        // every notifyData call this. The baseline is taken now and the first reading comes a
        // second later; after that each run reposts itself every 200 ms.
        mHandler.removeCallbacks(speed);

        rxByte = TrafficStats.getTotalRxBytes();
        currentTime = System.currentTimeMillis();
        mHandler.postDelayed(speed, 1000);
    }

    /**
     * Baseline for the next reading: the device's total received bytes and the wall-clock time
     * when they were read.
     */
    private long rxByte;
    private long currentTime;

    private Runnable speed = new Runnable() {

        @Override
        public void run() {

            // No reading is made while either baseline is zero.
            if (rxByte != 0 && currentTime != 0) {
                long newCurrentTime = System.currentTimeMillis();
                long newRxByte = TrafficStats.getTotalRxBytes();

                long diffRxByte = newRxByte - rxByte;
                long diffCurrentTime = newCurrentTime - currentTime;
                // Intervals with no new bytes leave both labels showing the previous rate.
                if (diffRxByte != 0 && diffCurrentTime != 0) {
                    // The integer steps run left to right: bytes times 1000, divided by the ms,
                    // then by 1024. For example, 512000 bytes in 1000 ms gives 512000 * 1000 / 1000
                    // / 1024 = 500 KB/s.
                    long result = diffRxByte * 1000 / diffCurrentTime / 1024;
                    // From 1000 KB/s up the rate switches to MB with at most two decimals: 1536
                    // gives 1.5, and 1000 gives 1000 / 1024.0 = 0.9765625, shown as 0.98.
                    if (result < 1000) {
                        tvSpeed.setText(result + "KB/S");
                        tvDot.setText(result + "");
                    } else {
                        DecimalFormat df = new DecimalFormat("#.##");
                        String mb = df.format(result / 1024.0);
                        tvSpeed.setText(mb + "MB/S");
                        tvDot.setText(mb);
                    }
                }

                // The baseline moves forward each time, so every reading after the first covers
                // only the last interval of about 200 ms.
                rxByte = newRxByte;
                currentTime = newCurrentTime;
            }
            mHandler.postDelayed(speed, 200);
        }
    };


}
