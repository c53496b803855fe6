package com.example.developerplatformplayer;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.maflayout.MafConcreteLayoutFactory;
import com.example.maflayout.MafItemView;
import com.example.maflayout.MafLayoutProduct;
import com.neusoft.saca.emm.develop.core.Core;
import com.neusoft.saca.emm.develop.core.view.FilePagerAdapter;
import com.neusoft.saca.emm.develop.core.view.GalleryViewPager;
import com.neusoft.saca.emm.develop.core.view.TabViewPager;
import com.neusoft.saca.emm.develop.db.WgtDataController;
import com.neusoft.saca.emm.develop.service.catcherror.CrashHandler;
import com.neusoft.saca.emm.platform.core.AppData;
import com.neusoft.saca.emm.platform.developer.CordovaApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    ViewGroup container = null;
    ViewGroup parent = null;
    private LayoutInflater mInflater;

    private int chunk = 4;

    private String platformIp = "10.4.45.53";
    private final String platformPort = "30080";

    private String platformRequestUrl;
    private String settingWgtUrl = "";
    private Intent intent;

    private Properties p;
    private BroadcastReceiver unreadRecv;
    private BroadcastReceiver revealedandhideRecv;

    MafLayoutProduct mylayout;
    LinearLayout ll;
    LocalActivityManager manager;
    Animator currentAppearingAnim;
    Animator currentDisappearingAnim;
    Animator customAppearingAnim;
    Animator customDisappearingAnim;
    Animator defaultAppearingAnim;
    Animator defaultDisappearingAnim;
    Animator currentChangingDisappearingAnim;
    Animator currentChangingAppearingAnim;
    Animator customChangingDisappearingAnim;
    Animator customChangingAppearingAnim;
    Animator defaultChangingDisappearingAnim;
    Animator defaultChangingAppearingAnim;
    Bundle savedInstanceState;
    /**
     * Holds the most recently created instance, set in onCreate. The static receivers reach the
     * activity only through this field.
     */
    static MainActivity mcontext;

    TabViewPager gallery = null;
    LinearLayout rlNodes;
    int galleryCount;
    int lastNode = 0;
    List<View> newItems;

    public Handler handler;

    public MainActivity() {
        super();
        this.newItems = new ArrayList<View>();
        // Handler() binds to the looper of the thread that constructs the activity, so
        // handleMessage runs on the main thread and may touch views.
        this.handler = new Handler() {

            public void handleMessage(Message msg) {

                // 轮播图自动翻到下一页，最后一页之后回到第一页
                if (tabgallery != null) {
                    int i = tabgallery.getCurrentItem();
                    // Wraps to the first page after the last one, e.g. with 3 images the pages go
                    // 0, 1, 2, 0. galleryCount is set by LoadTabgallery.
                    if (i == galleryCount - 1) {
                        i = 0;
                    } else {
                        i++;
                    }
                    tabgallery.setCurrentItem(i);
                    // The message re-posts itself every 2000 ms, so the loop keeps running while
                    // tabgallery is set. It is started only in LoadTabgallery.onPostExecute.
                    MainActivity.this.handler.sendEmptyMessageDelayed(0, 2000);
                }

            }

        };
    }

    /**
     * 页面创建时自动调用此方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mcontext = this;
        intent = getIntent();
        container = (ViewGroup) findViewById(R.id.container);
        parent = (ViewGroup) findViewById(R.id.parent);
        ll = (LinearLayout) container;
        // The second argument keeps only one embedded activity alive at a time. dispatchCreate
        // must follow so that embedded activities see the saved state.
        this.manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        p = null;
        try {
            // The flags in this file select debug center mode, crash mail and the waiting page
            // (see initService).
            InputStream is = getAssets().open("ServicePlugin.ini");
            p = new Properties();
            p.load(is);// 加载文件流
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // EMMDevelopmentContainer 为 0 时启用调试中心模式
        if ("0".equals(p.getProperty("EMMDevelopmentContainer"))) {
            Core.isDebuggerCenter = true;
            com.neusoft.saca.emm.platform.core.Core.isDebuggerCenter = true;
        }
        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if ("1".equals(p.getProperty("SendErrorMail"))) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }
        Core.initConfig(this);
        if (Core.isDebuggerCenter) {
            platformRequestUrl = "http://" + Util.getServer_ip() + ":" + platformPort + "/";
            // 从登录时保存的开发者平台地址获取应用列表；没有地址时只显示示例应用
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This empty list is the default when no address is stored or the request
                    // fails. RefreshItems then adds only the sample entries or nothing.
                    String result = "{\"app\":[]}";
                    String serverIp = Util.getServer_ip();
                    if (serverIp != null && !serverIp.trim().isEmpty()) {
                        try {
                            result = IOUtils.toString(new URL(platformRequestUrl), "UTF-8");
                        } catch (IOException e) {
                            Log.e("platform error", String.valueOf(e.getMessage()), e);
                        }
                    }
                    final String apps = result;
                    // AsyncTask.execute must be called on the UI thread. The fetch itself stays on
                    // this worker thread because network access on the main thread is refused.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new RefreshItems().execute(apps);
                        }
                    });
                }
            }).start();
        } else {
            mylayout = new MafConcreteLayoutFactory(this).createLayout(Core.configs.get("MainLayoutType"));
            parent.addView((View) mylayout);
            // Cleared before widgets are added so that view positions and the indexes in the tags
            // start at 0.
            com.neusoft.saca.emm.platform.core.Core.mviews.clear();
            // 微件存放在外部存储中，页面路径也指向那里
            com.neusoft.saca.emm.platform.core.Core.widgetsPath = "file://" + Environment.getExternalStorageDirectory().getPath() + "/widgets/www/";
            // Widgets are copied out on first use and then enumerated; later starts read the list
            // from the database.
            if (Core.needCopyWidgets(this)) {
                Core.copyWidgets(this);
                Core.getAllWidgets(this);
            } else {
                Core.getAllWidgetsFromDB(this);
            }
        }
        // This must run after Core.initConfig, because both steps read Core.configs.
        initActionBar();
        new LoadPage().execute();
    }

    @Override
    protected void onPause() {
        manager.dispatchPause(true);

        super.onPause();
    }

    @Override
    public void onResume() {
        manager.dispatchResume();
        super.onResume();
    }


    private void initActionBar() {
        ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionbar);
        actionBar.setTitle(Core.configs.get("ActionBarTitle"));

        if (Core.configs.containsKey("MainPageSetting")) {
            String s = Core.configs.get("MainPageSetting");
            JSONObject settingWgt = Core.getJSONobjByID(s);
            if (settingWgt != null) {
                settingWgtUrl = settingWgt.optString("mainPath");
            }
            String settingIcon = null;
            if (Core.configs.containsKey("SettingIcon")) {
                settingIcon = Core.configs.get("SettingIcon");
            }
            ActionBar.Action refreshAction = null;
            if (settingIcon != null) {
                try {
                    InputStream is = getAssets().open(settingIcon);
                    Drawable settingDrawable = Drawable.createFromStream(is, "");
                    is.close();
                    // A missing or undecodable icon leaves refreshAction null, so no settings
                    // button is added.
                    if (settingDrawable != null)
                        refreshAction = new ActionBar.IntentAction(new ActionBar.IntentOnClick() {

                            @Override
                            public void onClick() {
                                if (settingWgtUrl != null) {
                                    Intent intent = new Intent(MainActivity.this, CordovaApp.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", settingWgtUrl);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                            }

                        }, settingDrawable);
                } catch (Exception e) {
                    Log.e("setting icon error", String.valueOf(e.getMessage()), e);
                }

            } else {
                // 设置按钮，将跳转到设置页面
                refreshAction = new ActionBar.IntentAction(new ActionBar.IntentOnClick() {

                    @Override
                    public void onClick() {
                        if (settingWgtUrl != null) {
                            Intent intent = new Intent(MainActivity.this, CordovaApp.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", settingWgtUrl);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }

                }, R.drawable.mainpage_setting);

            }
            if (refreshAction != null) {
                String position = null;
                if (Core.configs.containsKey("SettingPosition")) {
                    position = Core.configs.get("SettingPosition");
                }
                // Any other value, including a missing key, places the button on the right.
                if ("left".equals(position)) {
                    actionBar.addActionLeft(refreshAction);
                } else {
                    actionBar.addAction(refreshAction);
                }
            }
        }
        if (Core.configs.containsKey("BackgroundColor")) {
            String colorValue = Core.configs.get("BackgroundColor");
            Integer colorInt = null;
            try {
                // An unknown colour string makes parseColor throw; colorInt then stays null and
                // the colour is not applied.
                colorInt = Color.parseColor(colorValue);
            } catch (Exception e) {
            }

            if (colorInt != null){
                actionBar.setBackgroundColor(colorInt);
            // This recolours the action views already added on both sides, so it must run after
            // the settings action is added.
            LinearLayout actionLayout = actionBar.getActionsView();
                int l = actionLayout.getChildCount();
                for (int i = 0; i < l; i++) {
                    View view = actionLayout.getChildAt(i);
                    view.setBackgroundColor(colorInt);
                }
                actionLayout = actionBar.getActionsViewLeft();
                l = actionLayout.getChildCount();
                for (int i = 0; i < l; i++) {
                    View view = actionLayout.getChildAt(i);
                    view.setBackgroundColor(colorInt);
                }
            }
        }

        if (Core.configs.containsKey("FontColor")) {
            String colorValue = Core.configs.get("FontColor");
            Integer colorInt = null;
            try {
                colorInt = Color.parseColor(colorValue);

            } catch (Exception e) {
            }
            if (colorInt != null){
            actionBar.getTitleView().setTextColor(colorInt);
        }

    }
    }

    private void copy(InputStream in, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // The loop reads until read returns -1 (end of stream). Both streams are closed here,
        // including the caller's input stream.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("onNewIntent","id");
        try {
            // The new intent is used only for this jump; getIntent() still returns the launching
            // intent.
            jumpWidgetByIntent(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onNewIntent(intent);
    }

    /**
     * 根据id以及Bundle id来跳转目标页面
     *
     * @param intent 外部传入的意图对象
     * @throws JSONException
     */
    private void jumpWidgetByIntent(Intent intent) throws JSONException {
        String id = null;
        String widgetId = null;
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");

        }
        if (intent.hasExtra("widgetId")) {
            widgetId = intent.getStringExtra("widgetId");

        }
        // Both extras are required; a lone id or a lone widgetId is ignored.
        if (id == null || widgetId == null)
            return;
        for (int i = 0; i < com.neusoft.saca.emm.platform.core.Core.currentWidgets.size(); i++) {
            if (com.neusoft.saca.emm.platform.core.Core.currentWidgets.get(i).getString("JSONBundleId")
                    .equals(widgetId)) {
                ((View.OnClickListener) mylayout.getView(i)).onClick(null);

                return;
            }
        }
    }

    /**
     * 初始化开发者平台服务
     *
     * @param p 初始化的参数
     */
    private void initService(Properties p) {
        if (p != null && p.containsKey("WaitingPageExist")) {
            String waitingPageExist = p.getProperty("WaitingPageExist");
            // Only "1" turns the waiting page on; any other value leaves the flag as it was.
            if ("1".equals(waitingPageExist)) {
                com.neusoft.saca.emm.platform.core.Core.needWaitPage = true;
            }
        }

    }

    /**
     * 页面销毁时会调用此方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are registered together in onStart, so checking one covers both.
        if (unreadRecv != null) {
            unregisterReceiver(unreadRecv);
            unregisterReceiver(revealedandhideRecv);
        }
        try {
            WgtDataController.getInstance(this).closeDB();
        } catch (Exception e) {

        }

    }


    public void unreadViewByID(String id) {
        for (int i = 0; i < com.neusoft.saca.emm.platform.core.Core.mviews.size(); i++) {
            // Reads the id after the first '#' in a tag set by addWidgetToView. Only the first
            // matching view is marked.
            if (com.neusoft.saca.emm.platform.core.Core.mviews.get(i).getTag().toString().split("#")[1].equals(id)) {
                mylayout.unReadView(i);
                break;
            }
        }
    }

    private void setupTransition(LayoutTransition mTransition) {

        mTransition.setAnimator(LayoutTransition.APPEARING, customAppearingAnim);
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, customDisappearingAnim);
        mTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, customChangingAppearingAnim);
        mTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, customChangingDisappearingAnim);
    }

    /**
     * 添加微件到页面
     *
     * @param jobj 微件
     * @throws JSONException
     */
    public void addWidgetToView(JSONObject jobj) throws JSONException {
        // Does nothing when mylayout is null, as in debug center mode.
        if (mylayout != null) {

            MafItemView itemView = (MafItemView) mInflater.inflate(
                    R.layout.test_tab_item, null);

            itemView.setText(jobj.getString("JSONName"));
            itemView.setJSONObject(jobj);
            itemView.setContentView(ll, manager);
            InputStream is;
            String iconUrl = jobj.getString("iconPath");
            String mainUrl = jobj.getString("mainPath");
            // When widgets live in external storage, icon paths that point into the assets are
            // redirected to the widgets folder there.
            if (!com.neusoft.saca.emm.platform.core.Core.widgetsPath.equals("file:///android_asset/www/")) {
                iconUrl = iconUrl.replace("file:///android_asset/www/", "file:///sdcard/widgets" + File.separator + "www" + File.separator);
                // jobj must be the same instance held in currentWidgets. JSONObject uses identity
                // equality, so indexOf finds only that instance; the rewritten icon path is stored
                // back into that entry.
                com.neusoft.saca.emm.platform.core.Core.currentWidgets.get(com.neusoft.saca.emm.platform.core.Core.currentWidgets.indexOf(jobj)).put("iconPath", iconUrl);
            }
            try {
                is = new FileInputStream(iconUrl.replaceFirst("^file://", ""));
            } catch (IOException e) {
                e.printStackTrace();
                is = null;
                AssetManager am = getResources().getAssets();

                try {
                    is = am.open("www"
                            + iconUrl.split("www")[1]);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (is != null) {
                Drawable iconD = Drawable.createFromStream(is, "");
                IOUtils.closeQuietly(is);
                itemView.setImageDrawable(iconD);
            } else {
                // The default icon is used when neither the file nor the asset can be opened.
                itemView.setIcon(R.drawable.default_icon);

            }
            com.neusoft.saca.emm.platform.core.Core.mviews.add(itemView);
            // The tag is "position in mviews#JSONBundleId", e.g. the third widget added gets
            // "2#bundleA". Tags are not renumbered when a view is later removed; unreadViewByID
            // reads only the part after '#'.
            itemView.setTag(com.neusoft.saca.emm.platform.core.Core.mviews.indexOf(itemView) + "#" + jobj.getString("JSONBundleId"));

            this.mylayout.addView(itemView);
            SharedPreferences sharepreferences = getSharedPreferences("unread", MODE_PRIVATE);
            // Unread state is kept in the "unread" preferences under "<bundleId>#unread" and
            // defaults to false.
            boolean unread = sharepreferences.getBoolean(jobj.getString("JSONBundleId") + "#unread", false);
            itemView.setUnread(unread);


        }
    }

    /**
     * 从页面删除微件
     *
     * @param index 需被删除微件的索引值
     */
    public void removeWidgetFromView(int index) {
        if (mylayout != null) {
            // The same index is removed from the layout and from mviews so that the two lists stay
            // aligned.
            this.mylayout.removeViewByIndex(index);
            com.neusoft.saca.emm.platform.core.Core.mviews.remove(index);
        }
    }


    @Override
    protected void onStart() {
        IntentFilter RevealedandhideRecvFilter = new IntentFilter();
        RevealedandhideRecvFilter.addAction("com.neusoft.saca.emm.develop.core.widgetmanager.revealedandhide");
        IntentFilter unreadRecvFilter = new IntentFilter();
        unreadRecvFilter.addAction("com.neusoft.saca.maf.container.unread");
        // 只注册一次，微件页面在前台时也能收到广播，页面销毁时注销
        if (unreadRecv == null) {
            unreadRecv = new com.neusoft.saca.emm.develop.service.mafbroadcast.unreadReceiver(this);
            registerReceiver(unreadRecv, unreadRecvFilter);
            revealedandhideRecv = new com.neusoft.saca.emm.develop.service.mafbroadcast.RevealedandhideReceiveBroadCast(this);
            registerReceiver(revealedandhideRecv, RevealedandhideRecvFilter);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 广播接收是否有unread信息
     */
    public static class unreadReceiver extends BroadcastReceiver {

        @Override

        public void onReceive(Context context, Intent intent) {
            Log.e("notification broadcast!", String.valueOf(intent.getStringExtra("id")));
            if (intent.getAction().equals("com.neusoft.saca.maf.container.unread")) {

                String id = intent.getStringExtra("id");
                // The id is forwarded to the current instance held in mcontext.
                mcontext.unreadViewByID(id);
            }

        }
    }


    /**
     * 微件的展示和隐藏事件
     */
    public static class RevealedandhideReceiveBroadCast extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {


            String type = intent.getStringExtra("type");
            String BundleID = intent.getStringExtra("BundleID");

            if ("revealed".equals(type) && BundleID != null) {
                boolean isExist = false;
                for (int i = 0; i < com.neusoft.saca.emm.platform.core.Core.currentWidgets.size(); i++) {
                    try {
                        // The match is by suffix, so a broadcast id that ends with a shown
                        // widget's JSONBundleId counts as already present. Entries without
                        // JSONBundleId are skipped.
                        if (BundleID.endsWith(com.neusoft.saca.emm.platform.core.Core.currentWidgets.get(i).getString("JSONBundleId"))) {
                            isExist = true;
                            break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A widget that is not already shown is restored from the database; "hidden" hides
                // it there.
                if (isExist == false) {
                    Core.revealedWidgetFromDB(mcontext, BundleID);
                }
            } else if ("hidden".equals(type)) {
                Core.hideWidgetFromDB(mcontext, BundleID);
            }


        }
    }

    /**
     * 更新页面的任务类
     */
    class RefreshItems extends AsyncTask<String, String, Integer> {

        /**
         * 主要的更新任务
         * @param params JSON数据
         * @return 成功或者失败标志
         */
        @Override
        protected Integer doInBackground(String... params) {
            try {
                String result = params[0];
                JSONObject resultObject;
                JSONArray resultArray;
                resultObject = new JSONObject(result);
                // Without an "app" key, no items are added, but the task still reports 1.
                if(resultObject.has("app")) {
                    resultArray = resultObject.getJSONArray("app");

                    List<AppData> items = getItems(resultArray);
                    for (AppData item : items) {
                        final AppData data = item;
                        // Views are created through container.post because this method runs off
                        // the main thread.
                        container.post(new Runnable() {

                            @Override
                            public void run() {
                                LinearLayout theItem = (LinearLayout) mInflater
                                        .inflate(R.layout.item, null);

                                TextView titleView = (TextView) theItem
                                        .findViewById(R.id.item_title);
                                titleView.setText(data.getTitle());
                                theItem.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(MainActivity.this, CordovaApp.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", data.getContentUrl());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                                container.addView(theItem, container.getChildCount());
                            }
                        });


                        // A 120 ms gap between posts makes the items appear one after another,
                        // e.g. 4 items take about 480 ms.
                        Thread.sleep(120);
                    }
                }
                return 1;
            } catch (Exception e) {
                Log.e("refresh error","RefreshItems",e);
            }

            return 0;


        }

        /**
         * 更新完毕后
         * @param result 成功或者失败标志
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
            }
        }

        /**
         * 通过JSON数据转换为需要显示的APP
         *
         * @param array 配置数据
         * @return 数据
         * @throws JSONException 异常
         */
        private List<AppData> getItems(JSONArray array) throws JSONException {
            List<AppData> items = new ArrayList<AppData>();
            int l = array.length();
            for (int i = 0; i < l; i++) {
                AppData item = new AppData();
                String app = array.getString(i);
                item.setContentUrl(platformRequestUrl + app + "/");
                item.setTitle(app);
                items.add(item);
            }
            String serverIp = Util.getServer_ip();
            // Fixed sample entries are listed only when no server address is stored.
            if (serverIp == null || serverIp.trim().isEmpty()) {

                AppData item = new AppData();
                String app = "\ufffd\ufffd\ufffd\ufffd";
                item.setContentUrl(platformRequestUrl + app + "/");
                item.setTitle(app);
                items.add(item);
                item = new AppData();
                app = "\ufffd\ufffd\u04b5OA";
                item.setContentUrl(platformRequestUrl + app + "/");
                item.setTitle(app);
                items.add(item);

                item = new AppData();
                app = "\ufffd\ufffd\u022bAPP";
                item.setContentUrl(platformRequestUrl + app + "/");
                item.setTitle(app);
                items.add(item);
                item = new AppData();
                app = "\ufffd\u063c\ufffd\ufffd\ufffd\ufffd\ufffd";
                item.setContentUrl(platformRequestUrl + app + "/");
                item.setTitle(app);
                items.add(item);
            }

            return items;
        }
    }


    /**
     * 异步任务，加载轮播图
     */
    class LoadTabgallery extends AsyncTask<String, String, Integer> {
        List<String> srcitems = null;
        /**
         * 主要的任务
         * @param params 参数
         * @return 是否成功
         */
        protected Integer doInBackground(String... params) {
            try {

                srcitems = new ArrayList<String>();
                if (Core.configs.containsKey("CarouselSrcs")) {

                    try {

                        String carouselSrcs = Core.configs.get("CarouselSrcs");

                        // Sources are comma separated. Entries not starting with "http" are asset
                        // paths, copied to the files directory under the same name.
                        String[] srcs = carouselSrcs.split(",");

                        for (int i = 0; i < srcs.length; i++) {
                            String src= srcs[i];

                            String path;
                            if (!src.startsWith("http")) {
                                path = getFilesDir()+"/"+ src;
                                //本地文件

                                copy(getAssets().open(
                                        src),
                                        new File(path));
                            }else {
                                // Remote images are saved under their last path segment, e.g.
                                // ".../img/a.png" becomes filesDir/a.png.
                                path = getFilesDir()+"/"+ src.substring(src.lastIndexOf(File.separator)+1);

                                URL myFileUrl = new URL(src);
                                InputStream remoteStream =  myFileUrl.openStream();

                                //先把远程图片copy到本地
                                copy(remoteStream, new File(path));
                            }
                            srcitems.add(path);


                        }
                    } catch (IOException e) {
                        Log.e("error",e.getMessage(),e);
                    }
                }
                // Every file in the "default" asset folder is used only when no configured source
                // succeeded.
                if(srcitems.size()<=0){
                    // 从默认文件读取
                    try {


                        String[] files = getAssets().list("default");

                        for (int i = 0; i < files.length; i++) {
                            String src= files[i];

                            String path = getFilesDir()+"/"+ src;


                            copy(getAssets().open("default"+File.separator+
                                    src),
                                    new File(path));

                            srcitems.add(path);


                        }


                    } catch (IOException e) {
                        Log.e("assets error",e.getMessage(),e);
                    }
                }
                // The auto-advance handler uses this count to wrap back to the first page.
                galleryCount = srcitems.size();

                return 1;
            } catch (Exception e) {
                Log.e("LoadWidgets error","LoadWidgets",e);
            }
            return 0;
        }

        /**
         * 加载完毕之后
         * @param result 是否成功
         */
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                // The carousel is set up only when the widget list exists.
                if(com.neusoft.saca.emm.platform.core.Core.currentWidgets!=null) {
                    tabgallery= (GalleryViewPager) findViewById(R.id.gallery);

                    if (srcitems!=null&&srcitems.size()!=0) {
                        tabgallery.setOffscreenPageLimit(1);
                        tabgallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                            @Override
                            public void onPageScrollStateChanged(int arg0) {

                            }
                            @Override
                            public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                if(rlNodes!=null) {

                                    // lastNode holds the dot highlighted before this page, so only
                                    // two dots change per selection.
                                    ImageView fromIV = (ImageView) rlNodes
                                            .getChildAt(lastNode);
                                    ImageView toIV = (ImageView) rlNodes
                                            .getChildAt(position);

                                    fromIV.setImageResource(R.drawable.circle_grey);
                                    toIV.setImageResource(R.drawable.circle_blue);
                                    lastNode = position;
                                }
                            }
                        });

                        FilePagerAdapter pagerAdapter = new FilePagerAdapter(MainActivity.this,
                                srcitems);
                        tabgallery.setAdapter(pagerAdapter);

                        rlNodes = (LinearLayout) findViewById(R.id.nodelayout);
                        int size = srcitems.size();
                        // One dot per image; the first starts highlighted to match page 0.
                        for (int i = 0; i < size; i++) {

                            ImageView node = new ImageView(MainActivity.this);
                            if(i==0){
                                node.setImageResource(R.drawable.circle_blue);
                            }
                            else {
                                node.setImageResource(R.drawable.circle_grey);

                            }
                            LinearLayout.LayoutParams params = new LinearLayout.
                                    LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.rightMargin = 6;
                            node.setLayoutParams(params);



                            rlNodes.addView(node);

                        }

                        lastNode = 0;
                    }
                    else{
                        tabgallery.setVisibility(View.GONE);
                    }
                    // Starts the 2-second auto-advance; the handler re-posts itself from here on.
                    handler.sendEmptyMessageDelayed(0, 2000);

                    try {
                        // After the carousel is ready, a widget named by the launch intent is
                        // opened.
                        jumpWidgetByIntent(getIntent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    GalleryViewPager tabgallery;

    /**
     * 根据启动参数决定直接打开微件页面或加载轮播图的任务类
     */
    class LoadPage extends AsyncTask<String, String, String> {
        private String mainPath;

        /**
         * 读取启动参数并查找微件的主页面路径
         * @param params 参数
         * @return "2" 打开微件页面，"3" 加载轮播图
         */
        @Override
        protected String doInBackground(String... params) {
            // Runs first so that needWaitPage is set before any widget page opens.
            initService(p);
            // In debug center mode this returns null, so onPostExecute neither opens a widget nor
            // loads the carousel.
            if (!Core.isDebuggerCenter) {
                mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                String id = null;
                String widgetId = null;
                if (intent != null) {
                    if (intent.hasExtra("id")) {
                        id = intent.getStringExtra("id");

                    }
                    if (intent.hasExtra("widgetId")) {
                        widgetId = intent.getStringExtra("widgetId");

                    }

                }
                if (id != null && widgetId != null) {
                    try {
                        // If the lookup fails, mainPath stays null and the carousel is loaded
                        // instead.
                        JSONObject jsonObject = Core.getJSONobjByID(widgetId);
                        mainPath = jsonObject.getString("mainPath");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return "3";
                }
                if (mainPath != null) {
                    return "2";
                }
                return "3";
            }

            return null;
        }

        /**
         * 任务完毕后
         * @param result 结果标志
         */
        @Override
        protected void onPostExecute(String result) {

            if ("2".equals(result)) {
                Intent in = new Intent(MainActivity.this,
                        CordovaApp.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", mainPath);
                in.putExtras(bundle);
                startActivity(in);
                // Finishing here means Back from the widget does not return to this screen.
                MainActivity.this.finish();

            } else if("3".equals(result)){

                new LoadTabgallery().execute();

            }

        }
    }




}
