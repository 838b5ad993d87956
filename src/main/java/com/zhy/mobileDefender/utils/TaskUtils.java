/*
 * Reads memory and process data from ActivityManager and stops background processes. Each method
 * gets its own ActivityManager from the given Context, so no state is shared and the methods can
 * be called in any order. getTaskInfos builds one TaskInfo per running process. For each, it adds
 * icon, label and user-app flag from PackageManager and private dirty memory from
 * Debug.MemoryInfo. filterApp sorts apps into user and system apps for that list. killProcess and
 * killAllProcess ask the system to kill background processes by package name.
 */
package com.zhy.mobileDefender.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.zhy.mobileDefender.bean.TaskInfo;
import com.zhy.mobilesoft0411.R;

import java.util.ArrayList;
import java.util.List;

public class TaskUtils
{
	
	/**
	 * 获取所有内存
	 * 包括空闲的
	 * 和所有应用程序所占用的
	 * 
	 * @param context
	 * @return
	 */
	public static long getAllMemory(Context context){
		long memory=0;
		long avaliableAppMem=0;
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		//可用的
		MemoryInfo outInfo=new MemoryInfo();
		am.getMemoryInfo(outInfo);
		avaliableAppMem=outInfo.availMem;
		//已用的
		
		List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		// Adds each running process's private dirty memory, which Debug.MemoryInfo reports in
		// kilobytes, to the system's available memory. For example, processes at 10240 KB and 5120
		// KB plus 100000000 available bytes give 10485760 + 5242880 + 100000000 = 115728640 bytes.
		for (RunningAppProcessInfo info : runningAppProcesses)
		{
			// One pid is passed per call, so the returned array holds exactly one entry, read at
			// index 0.
			int[] pids=new int[]{info.pid};
			Debug.MemoryInfo[] processMemoryInfo = am.getProcessMemoryInfo(pids);
			int totalPrivateDirty = processMemoryInfo[0].getTotalPrivateDirty();
			memory+=(totalPrivateDirty*1024);
		}
		
		memory+=avaliableAppMem;
		return memory;
	}
	
	/**
	 * 可用内存
	 * @param context
	 * @return
	 */
	public static long getAvaliableMemory(Context context)
	{
		long memory = 0;
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo outInfo=new MemoryInfo();
		am.getMemoryInfo(outInfo);
		memory+=outInfo.availMem;
		return memory;
	}
	
	/**
	 * 运行中的进程数
	 * @param context
	 * @return
	 */
	public static int getRunningProcessSize(Context context){
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		// Counts the entries getRunningAppProcesses reports at this moment, not the installed
		// apps.
		return runningAppProcesses.size();
	}
	
	public static List<TaskInfo> getTaskInfos(Context context){
		
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm=context.getPackageManager();
		
		List<TaskInfo> taskInfos=new ArrayList<TaskInfo>();
		List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		for (RunningAppProcessInfo info : runningAppProcesses)
		{
			TaskInfo taskInfo=new TaskInfo();
			int pid=info.pid;
			String processName=info.processName;
			taskInfo.setPid(pid);
			// The process name is stored as the package name and used for the lookup below; a
			// process whose name is not a package name goes to the catch branch.
			taskInfo.setPackageName(processName);
			
			try
			{
				ApplicationInfo applicationInfo = pm.getPackageInfo(processName, 0).applicationInfo;
				Drawable icon = applicationInfo.loadIcon(pm);
				boolean isUserApp = filterApp(applicationInfo);
				taskInfo.setUserApp(isUserApp);
				String appname = applicationInfo.loadLabel(pm).toString();
				taskInfo.setAppName(appname);
				taskInfo.setIcon(icon);
			} catch (NameNotFoundException e)
			{
				// When no package matches, the row falls back to the launcher icon and uses the
				// process name as its label, and the user-app flag is not set.
				e.printStackTrace();
				taskInfo.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
				taskInfo.setAppName(processName);
			}
			
			int[] pids=new int[]{pid};
			Debug.MemoryInfo[] processMemoryInfo = am.getProcessMemoryInfo(pids);
			int totalPrivateDirty = processMemoryInfo[0].getTotalPrivateDirty();
			// Converts kilobytes to bytes so TextFormatUtil.formatByte can format it directly.
			taskInfo.setMemory(totalPrivateDirty*1024);
			
			taskInfos.add(taskInfo);
		}
		
		return taskInfos;
	}

	
	public static void killProcess(String packageName , Context context){
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only background processes of this package are asked to stop.
		am.killBackgroundProcesses(packageName);
	}
	
	/**
	 * Returns true for an updated system app or for any app without FLAG_SYSTEM, so only a system
	 * app that has not been updated gives false.
	 */
	public static boolean filterApp(ApplicationInfo info) {
		if((info.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP )!=0){
			return true;
		}else if((info.flags&ApplicationInfo.FLAG_SYSTEM )==0){
			return true;
		}
		return false;
	}

	public static void killAllProcess(Context context)
	{
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		for (RunningAppProcessInfo runningApp : runningAppProcesses)
		{
			// Each process name is passed as a package name, one call per running process.
			am.killBackgroundProcesses(runningApp.processName);
		}
		
	}
}
