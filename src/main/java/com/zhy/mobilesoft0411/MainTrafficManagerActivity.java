/*
 * A traffic screen: it shows total mobile-data and Wi-Fi byte counts and a list of apps that hold
 * internet permission, with their traffic. The two totals are read once in initView, and the
 * progress dialog is opened there as well. initData then builds the per-app list and its adapter
 * on a background thread. The thread hands the adapter to the handler, which attaches it to the
 * ListView on the UI thread and closes the dialog. A sliding drawer shows the list while it is
 * open and hides it while it is closed.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.valneno.sdkoffer.QuMiConnect;
import com.zhy.mobileDefender.bean.TrafficInfo;
import com.zhy.mobileDefender.business.TrafficInfoHelper;
import com.zhy.mobileDefender.utils.TextFormatUtil;
import com.zhy.mobileDefender.utils.TrafficUtils;
import com.zhy.mobileDefender.view.TrafficaInfoAdapter;

import java.util.List;

public class MainTrafficManagerActivity extends Activity
{

    private SlidingDrawer o_slidingDrawer;
    private Button o_handle;
    private TextView o_wifi;
    private TextView o_gprs;

    private Context context;
    private ListView o_trafficInfos;
    private TrafficaInfoAdapter adapter;
    private TrafficInfoHelper helper;
    private List<TrafficInfo> datas;
    private ProgressDialog progressDialog;
    protected static final int LOAD_DATA_SUCCESS = 0x110;

    /**
     * Runs on the UI thread, so this is where the adapter that was built in the background is
     * attached to the list.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOAD_DATA_SUCCESS:

                    o_trafficInfos.setAdapter(adapter);
                    dismissDialog();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        // The window features are requested before setContentView, because the platform rejects
        // them once content is set.
        super.onCreate(savedInstanceState);
        // 把标题栏隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 把状态栏隐藏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_traffic_manager);
        context = this;
        // The helper must exist before initData starts, because the worker thread uses it at once.
        helper = new TrafficInfoHelper(getPackageManager());
        // initView runs first so the views are bound and the dialog is showing before the load
        // that dismisses it begins.
        initView();
        initData();
        //自由广告调用
        QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this);

    }

    private void initData()
    {
        new Thread()
        {

            public void run()
            {
                // Collects the traffic entries off the UI thread; only apps with internet
                // permission are included.
                datas = helper.getAllInternetPermissionTrafficInfo();
                // The adapter is built here but attached only in the handler, because views must
                // not be changed from this thread.
                adapter = new TrafficaInfoAdapter(context, datas);
                handler.sendEmptyMessage(LOAD_DATA_SUCCESS);
            }

        }.start();

    }

    private void dismissDialog()
    {
        // The dialog may already be closed, for example when the activity is being torn down, so
        // it is checked before dismissing.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void initView()
    {
        o_slidingDrawer = (SlidingDrawer) findViewById(R.id.traffic_manager_slidingDrawer);
        o_handle = (Button) findViewById(R.id.handle);
        o_trafficInfos = (ListView) findViewById(R.id.traffic_manager_lv);
        o_gprs = (TextView) findViewById(R.id.traffic_gprs_tv);
        o_wifi = (TextView) findViewById(R.id.traffic_wifi_tv);
        // The totals are formatted once at creation and are not refreshed while the screen stays
        // open.
        o_gprs.setText(TextFormatUtil.formatByte(TrafficUtils.getTotalGPRS()));
        o_wifi.setText(TextFormatUtil.formatByte(TrafficUtils.getTotalWIFI()));
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载数据...");
        progressDialog.show();
        // 设置抽屉打开的事件
        o_slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
        {

            public void onDrawerOpened()
            {
                // The handle's arrow image is swapped when the drawer opens or closes, and the
                // list is shown only while the drawer is open.
                o_handle.setBackgroundResource(R.drawable.shake_sliding_drawer_btn_down);
                o_trafficInfos.setVisibility(View.VISIBLE);
            }
        });

        // 设置抽屉关闭的事件
        o_slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
        {

            public void onDrawerClosed()
            {
                o_handle.setBackgroundResource(R.drawable.shake_sliding_drawer_btn);
                o_trafficInfos.setVisibility(View.GONE);

            }
        });

    }

}
