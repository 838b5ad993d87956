/*
 * Reads installed-package data through the PackageManager taken from the constructor's context.
 * getAppInfos builds one AppInfo per entry returned with GET_UNINSTALLED_PACKAGES, filling in the
 * icon, label, package name, user flag from filterApp and version name. checkApkExist asks about a
 * single package.
 */
package com.zhy.mobileDefender.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.zhy.mobileDefender.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoHelper {
	private Context context;
	private PackageManager packageManager;

	public AppInfoHelper(Context context) {
		super();
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	public List<AppInfo> getAppInfos() {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();

		List<ApplicationInfo> apps = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		for (ApplicationInfo app : apps) {
			AppInfo appInfo = new AppInfo();

			Drawable icon = app.loadIcon(packageManager);
			appInfo.setIcon(icon);

			CharSequence label = app.loadLabel(packageManager);
			appInfo.setName(label.toString());

			// 判断该应用时用户安装的还是系统本身自带的应用
			appInfo.setUserApp(filterApp(app));
			// 包名
			appInfo.setPackageName(app.packageName);

			// 版本信息
			try {
				// If this lookup throws NameNotFoundException, the entry is still added, just
				// without a version.
				PackageInfo packageInfo = packageManager.getPackageInfo(
						app.packageName, 0);
				String versionName = packageInfo.versionName;
				appInfo.setVersion(versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			appInfos.add(appInfo);
		}

		return appInfos;
	}

	/**
	 * 检测某包名应用是否安装包
	 * 
	 * @param packageName
	 * @return true 存在
	 */
	public boolean checkApkExist(String packageName) {
		// Success is shown only by getApplicationInfo not throwing; the returned info is
		// discarded.
		boolean flag = false;
		try {
			packageManager
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			flag = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 过滤ApplicationInfo.FLAG_SYSTEM，用户应用或更新过的系统应用返回true
	 */
	public boolean filterApp(ApplicationInfo info) {
		// Examples: FLAG_SYSTEM alone gives false; FLAG_SYSTEM together with
		// FLAG_UPDATED_SYSTEM_APP gives true; neither flag gives true.
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			return true;
		}
		return false;
	}
}
