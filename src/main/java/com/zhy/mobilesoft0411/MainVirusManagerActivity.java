/*
 * A malware scan screen. On creation it copies the antivirus.db asset into private storage once. A
 * press of the scan control starts killVirus, which runs on a background thread: it loads every
 * md5 from that database, then walks the installed apps. For each app it hashes the app's
 * signature, inflates a row, and posts the row to the handler to append and scroll. Matching rows
 * are also kept in virusFind. The final message shows the result text; if any app matched, it
 * replaces the list with only the flagged rows, and tapping one of those rows opens the uninstall
 * screen for that package.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valneno.sdkoffer.QuMiConnect;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobileDefender.utils.Md5Utils;
import com.zhy.mobileDefender.utils.VirusUtils;
import com.zhy.mobileDefender.view.CircleProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainVirusManagerActivity extends Activity
{
    private CircleProgressBar o_progress;
    private LayoutInflater inflater;
    // 记录安装的应用程序
    private LinearLayout o_apps;
    // 用于显示是否木有病毒
    private TextView o_result;

    // 引入ScrollView滚动效果
    private ScrollView o_scroll;

    // 存放病毒MD5
    private List<String> virusInfos;
    // 记录发现的恶意程序条目
    private List<View> virusFind = new ArrayList<View>();
    private Context context;

    private static final int SCANNING_APP = 0x110;
    private static final int SCANNING_COMPLETE = 0x111;

    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SCANNING_APP:
                    // Each scanned app's row is appended in turn, and the view scrolls down to
                    // follow the newest row.
                    o_apps.addView((View) msg.obj);
                    o_scroll.scrollTo(0, o_apps.getHeight());
                    break;
                case SCANNING_COMPLETE:
                    // No match: the result text is shown as the layout defines it.
                    if (virusFind.size() == 0)
                    {
                        o_result.setVisibility(View.VISIBLE);
                    } else
                    {
                        o_result.setVisibility(View.VISIBLE);
                        o_result.setText("发现恶意程序");
                        o_result.setTextColor(getResources().getColor(R.color.red));
                        // Each flagged row is already a child of o_apps, and a view can have only
                        // one parent, so the children are removed before the rows are added back.
                        o_apps.removeAllViews();
                        for (View v : virusFind)
                        {
                            o_apps.addView(v);
                            o_scroll.scrollTo(0, o_apps.getHeight());
                        }
                    }

                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 把标题栏隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 把状态栏隐藏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_virus_manager);
        context = this;
        inflater = LayoutInflater.from(this);

        // Runs before any scan, so initVirusList can open the copy from the files directory.
        copyVirusToFile();
        o_progress = (CircleProgressBar) findViewById(R.id.virus_progress);
        o_apps = (LinearLayout) findViewById(R.id.virus_ll_apps);
        o_scroll = (ScrollView) findViewById(R.id.virus_scroll);
        o_result = (TextView) findViewById(R.id.virus_tv_result);
        //自由广告调用
        QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this);
        

    }

    /**
     * 准备病毒库,将病毒库antivirus.db,拷贝到一个目录下
     */
    private void copyVirusToFile()
    {
        try
        {
            // getFilesDir（）返回的是/data/data/包名/files/，该目录不需要任何权限来读写
            File virusFile = new File(getFilesDir(), "antivirus.db");
            // The copy is made only once; later starts reuse the existing file.
            if (virusFile.exists() == false)
            {
                InputStream inputStream = getAssets().open("antivirus.db");
                FileOutputStream fos = new FileOutputStream(virusFile);
                byte[] buffer = new byte[1024];
                int len;
                try
                {
                    // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                    // asset.
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, len);
                    }
                } finally
                {
                    // Both streams are closed even if a read or write fails partway.
                    inputStream.close();
                    fos.close();
                }

            }

        } catch (IOException e)
        {
            e.printStackTrace();
            // a copy cut short is removed, so the next start copies again
            new File(getFilesDir(), "antivirus.db").delete();
        }

    }

    /**
     * 遍历手机上所有应用程序
     * @throws InterruptedException
     */
    private void scanningApps() throws InterruptedException
    {
        // 清除上一次扫描的结果
        virusFind.clear();

        // This method runs on the worker thread, so clearing the old rows and hiding the result is
        // handed to the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                o_apps.removeAllViews();
                o_result.setVisibility(View.GONE);
            }
        });

        PackageManager pm = getPackageManager();

        // int flags：只有定义为GET_SIGNATURES的时候，才会有赋值应用程序签名，所以要先定义为GET_SIGNATURES

        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_SIGNATURES);
        // Progress runs from 0 to size - 1 during the loop; killVirus sets it to the maximum once
        // the scan is done.
        o_progress.setMaxProgress(apps.size());
        for (int i = 0; i < apps.size(); i++)
        {
            ApplicationInfo app = apps.get(i);
            View itemView = inflater.inflate(R.layout.main_virus_manager_item, null);
            ImageView o_icon = (ImageView) itemView.findViewById(R.id.virus_item_icon);
            TextView o_appname = (TextView) itemView.findViewById(R.id.virus_item_name);
            TextView o_desc = (TextView) itemView.findViewById(R.id.virus_item_desc);
            // The signature is compared in hashed form, because the database stores only md5
            // strings.
            String signature = VirusUtils.getAppSignature(pm, app.packageName);
            String md5 = Md5Utils.md5(signature);
            o_icon.setImageDrawable(app.loadIcon(pm));
            o_appname.setText(app.loadLabel(pm));
            final String packageName = app.packageName;
            // A linear search of the list loaded from the database; any equal md5 marks the app.
            if (virusInfos.contains(md5))
            {
                o_desc.setTextColor(getResources().getColor(R.color.red));
                o_desc.setText("恶意程序");
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                Intent uninstall_intent = new Intent();
                                uninstall_intent.setAction(Intent.ACTION_DELETE);
                                uninstall_intent.setData(Uri.parse("package:" + packageName));
                                // Opens the system uninstall screen for the flagged package; the
                                // request code is 100.
                                startActivityForResult(uninstall_intent, 100);
                            }
                        });
                    }
                });
                virusFind.add(itemView);
                Logger.i(signature);
                Logger.i(md5);
            }
            o_progress.setProgressNotInUiThread(i);
            Message msg = new Message();
            msg.obj = itemView;
            msg.what = SCANNING_APP;
            handler.sendMessage(msg);

            // Paces the scan at 20 ms per app, so 100 apps take at least two seconds.
            Thread.sleep(20);

        }
        // Sent after all row messages, so the handler processes it last and sees every flagged
        // row.
        handler.sendEmptyMessage(SCANNING_COMPLETE);

    }

    public void killVirus(final View view)
    {
        // Disabled so that a second scan cannot start while one is running; it is re-enabled on
        // the UI thread after the scan.
        view.setEnabled(false);
        new Thread()
        {
            public void run()
            {
                // The md5 list is reloaded before each scan, from the file that onCreate copied.
                initVirusList();
                try
                {
                    scanningApps();
                    // 如果要在子线程更新ui，要开启在ui线程
                    // 开启一个子线程，然后在此子线程开启ui线程，进行更新
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            view.setEnabled(true);
                            o_progress.setProgress(o_progress.getMaxProgress());
                        }
                    });
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initVirusList()
    {
        virusInfos = new ArrayList<String>();
        // Opened read-only, because the scan only looks up values.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getFilesDir() + "/antivirus.db", null,
                SQLiteDatabase.OPEN_READONLY);
        // Reads every md5 value from the table; the list keeps the rows in the order the cursor
        // returns them.
        Cursor c = db.rawQuery("select md5 from datable ", null);
        while (c.moveToNext())
        {
            String info = c.getString(0);
            virusInfos.add(info);
        }
        c.close();
        db.close();

    }
}
