/*
 * A task manager screen: it lists running apps split into user and system groups, shows the
 * process count and free/total memory, and kills the checked apps. Loading and killing both run on
 * a background thread that rebuilds userApps, systemApps, processNum and memory through
 * initOriginData. That thread then posts a message to the handler. The handler runs initView on
 * the UI thread to build a new adapter from those fields and closes the progress dialog. Until the
 * first load finishes, adapter stays null, and the menu and kill actions return early.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneno.sdkoffer.QuMiConnect;
import com.zhy.mobileDefender.bean.TaskInfo;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobileDefender.utils.TaskUtils;
import com.zhy.mobileDefender.utils.TextFormatUtil;
import com.zhy.mobileDefender.view.TaskInfosAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainTaskManagerActivity extends Activity
{
    /**
     * Message codes that background threads send to the handler; both lead to the same view
     * rebuild.
     */
    protected static final int LOAD_DATA_SUCCESS = 0x110;
    protected static final int CLEAR_DATA_COMPLETE = 0x113;
    private ListView o_taskInfos;
    private TextView o_processNum;
    private TextView o_memory;
    private Context context;
    private List<TaskInfo> systemApps;
    private List<TaskInfo> userApps;
    private TaskInfosAdapter adapter;
    private String processNum;
    private String memory;
    private ProgressDialog progressDialog;
    private RelativeLayout o_top_rl;
    private static final int MENU_ALL_CHECKED = 0x111;
    private static final int MENU_ALL_DISCHECKED = 0x112;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread and may touch views that the worker threads must not.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Data is ready after the first load: bind it to the list and close the "loading"
                // dialog.
                case LOAD_DATA_SUCCESS:
                    initView();
                    dismissDialog();
                    break;
                // After a kill pass the data has already been reloaded, so the screen is rebuilt
                // the same way as after a load.
                case CLEAR_DATA_COMPLETE:
                    initView();
                    dismissDialog();
                    break;
            }

        };
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must come before setContentView, or the platform throws when the
        // title feature is requested after the content is set.
        super.onCreate(savedInstanceState);
        // 把标题栏隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 把状态栏隐藏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_task_manager);
        context = this;
        o_taskInfos = (ListView) findViewById(R.id.task_manager_lv);
        o_processNum = (TextView) findViewById(R.id.task_manager_tv_process_num);
        o_memory = (TextView) findViewById(R.id.task_manager_tv_memory);
        o_top_rl = (RelativeLayout) findViewById(R.id.main_task_top_rl);
        // Starts the asynchronous load; the list and the header stay unfilled until
        // LOAD_DATA_SUCCESS arrives.
        initData();
        QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this); 

    }

    private void initData()
    {
        // The dialog is kept in a field so that dismissDialog, called later from the handler, can
        // close this same instance.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载数据...");
        progressDialog.show();
        new Thread()
        {

            public void run()
            {
                // Fills the lists and the status strings off the UI thread, because reading every
                // process and its memory can be slow.
                initOriginData();
                handler.sendEmptyMessage(LOAD_DATA_SUCCESS);
            }
        }.start();

    }

    // 配置menu
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // groupId
        // itemId 用来做标识的id
        // order
        // titleResId
        menu.add(0, MENU_ALL_CHECKED, 1, "全选");
        // The order values 1 and 2 put "select all" above "clear selection".
        menu.add(0, MENU_ALL_DISCHECKED, 2, "取消选择");

        return super.onCreateOptionsMenu(menu);
    }

	public boolean onOptionsItemSelected(MenuItem item)
    {
        // Nothing is listed, and nothing can be selected, until the first load has finished.
        if (adapter == null) return super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case MENU_ALL_CHECKED:

                // Marks every entry in both groups; the menu acts on the model objects, not on the
                // visible rows.
                for (TaskInfo t : userApps)
                {
                    t.setChecked(true);
                }
                for (TaskInfo t : systemApps)
                {
                    t.setChecked(true);
                }

                // Redraws the rows so that each checkbox shows the new flag of its TaskInfo.
                adapter.notifyDataSetChanged();
                break;

            case MENU_ALL_DISCHECKED:

                for (TaskInfo t : userApps)
                {
                    t.setChecked(false);
                }
                for (TaskInfo t : systemApps)
                {
                    t.setChecked(false);
                }

                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dismissDialog()
    {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void killProcesses(View view)
    {
        // Nothing to kill before the first load has built the lists.
        if (adapter == null) return;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在清理...");
        // Not cancelable, so the user cannot return to a list that the worker is about to replace.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread()
        {
            public void run()
            {

                // Only checked entries are killed; user apps are handled before system apps.
                for (TaskInfo t : userApps)
                {
                    if (t.isChecked())
                    {
                        String packageName = t.getPackageName();
                        // 不杀死自身进程
                        if (!packageName.equals(getPackageName())) TaskUtils.killProcess(packageName, context);
                    }
                }
                for (TaskInfo t : systemApps)
                {
                    if (t.isChecked())
                    {
                        String packageName = t.getPackageName();
                        // Own package is skipped in both groups, so a "select all" never kills
                        // this app.
                        if (!packageName.equals(getPackageName())) TaskUtils.killProcess(packageName, context);
                    }
                }
                // Reloads so that killed processes drop off the list and the counts and memory
                // reflect the result before the UI is rebuilt.
                initOriginData();
                //杀死进程完成后，需要重置一下原数据，然后发一条消息，修改ui------------->在子线程执行
                handler.sendEmptyMessage(CLEAR_DATA_COMPLETE);
            };
        }.start();

    }

    /**
     * 初始化整个逻辑数据，用户进程，系统进程，menory，可用内存，总内存，进程运行的个数等
     * 
     */
    private void initOriginData()
    {
        // Fresh lists on every call, so a reload replaces the previous entries instead of
        // appending duplicates.
        userApps = new ArrayList<TaskInfo>();
        systemApps = new ArrayList<TaskInfo>();
        List<TaskInfo> datas = TaskUtils.getTaskInfos(context);
        for (TaskInfo t : datas)
        {
            // Each TaskInfo goes into exactly one of the two groups, chosen by its user-app flag.
            if (t.isUserApp())
            {
                // taskInfo中是否是用户程序，由此决定存储到哪一个集合中
                userApps.add(t);
            } else
            {
                systemApps.add(t);
            }
        }

        // 运行的进程个数
        processNum = "进程：" + TaskUtils.getRunningProcessSize(context);
        // 内存
        long allMemory = TaskUtils.getAllMemory(context);
        long avaliableMemory = TaskUtils.getAvaliableMemory(context);
        // Builds the header text as available over total, both passed through formatByte; for
        // example, 512 MB free of 2 GB reads as the formatted form of each, joined by "/".
        memory = "可用/总内存:" + TextFormatUtil.formatByte(avaliableMemory) + "/" + TextFormatUtil.formatByte(allMemory);

    }

    /**
     * 初始化界面以及绑定事件
     * 
     */
    private void initView()
    {

        // A new adapter is built on each rebuild from the lists that initOriginData has just
        // created.
        adapter = new TaskInfosAdapter(context, userApps, systemApps);
        o_taskInfos.setAdapter(adapter);
        o_processNum.setText(processNum);
        // The top bar is shown only once there is data for it to display.
        o_top_rl.setVisibility(View.VISIBLE);
        o_memory.setText(memory);

        // ListView设置Item的点击事件
        o_taskInfos.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                Logger.i(position + "---");
                // Reads the row's holder from its tag to reach its checkbox without another
                // lookup.
                TaskInfosAdapter.ViewHolder convertTag = (TaskInfosAdapter.ViewHolder) view.getTag();
                boolean checked = convertTag.o_is_checked.isChecked();
                // The new state is the negation of the checkbox as it is shown, and the same value
                // is written to the model, so the row and its TaskInfo stay in step.
                convertTag.o_is_checked.setChecked(!checked);
                TaskInfo taskInfo = (TaskInfo) adapter.getItem(position);
                taskInfo.setChecked(!checked);
            }
        });
        // LongClick
        o_taskInfos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                TaskInfo taskInfo = (TaskInfo) adapter.getItem(position);
                String packageName = taskInfo.getPackageName();
                Logger.i(packageName + "---LongClick");
                // 按系统版本打开应用详情
                if (getSdkVersion() > 8)
                {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The settings screen identifies the app by a "package:" URI.
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } else
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory("android.intent.category.VOICE_LAUNCH");
                    intent.putExtra("pkg", packageName);
                    startActivity(intent);
                }

                // The long press is consumed, so the row's click does not follow it.
                return true;
            }
        });
    }

    /**
     * 获取系统的sdk版本
     * 
     * @return 系统的sdk版本
     */
	private int getSdkVersion()
    {
        // Wrapped so the version check in the long-press handler reads as a single call.
        return Build.VERSION.SDK_INT;
    }
}
