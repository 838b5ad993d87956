/*
 * Builds per-app network traffic lists for display, taking icon and label from the PackageManager,
 * received and sent byte counts from TrafficStats by uid, and a total from TrafficUtils. One list
 * covers activities with a launcher entry, the other installed packages that request the INTERNET
 * permission. Both return a fresh list, empty when nothing matches.
 */
package com.zhy.mobileDefender.business;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;

import com.zhy.mobileDefender.bean.TrafficInfo;
import com.zhy.mobileDefender.utils.TrafficUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficInfoHelper {

	private PackageManager pm;
	
	public TrafficInfoHelper(PackageManager pm) {
		this.pm = pm;
	}
	
	public List<TrafficInfo> getAllLaunchTrafficInfo() {
		List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// One entry per launcher activity, so an app with several launcher activities appears
		// several times, and apps sharing a uid report the same byte counts.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		
		for(ResolveInfo resolveInfo : resolveInfos){
			ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
			//icon
			Drawable icon = appInfo.loadIcon(pm);
			//appname
			CharSequence appname = appInfo.loadLabel(pm);
			//uid
			int uid = appInfo.uid;
			TrafficInfo trafficInfo = new TrafficInfo();
			trafficInfo.setIcon(icon);
			trafficInfo.setAppname(appname.toString());
			trafficInfo.setReciveTraffic(TrafficStats.getUidRxBytes(uid));
			trafficInfo.setSendTraffic(TrafficStats.getUidTxBytes(uid));
			trafficInfo.setTotalTraffic(TrafficUtils.getAppTotalTraffics(uid));
			
			trafficInfos.add(trafficInfo);
		}
		
		return trafficInfos;
	}

	public List<TrafficInfo> getAllInternetPermissionTrafficInfo() {
		List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
		// GET_PERMISSIONS fills requestedPermissions; a package that requests none leaves it null,
		// hence the check below.
		List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS);
		for(PackageInfo packageInfo : packageInfos){
			String[] permissions = packageInfo.requestedPermissions;
			if(permissions != null){
				for(String permission : permissions){
					if(permission.equals("android.permission.INTERNET")){
						TrafficInfo trafficInfo = new TrafficInfo();
						
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						//icon
						Drawable icon = appInfo.loadIcon(pm);
						//appname
						CharSequence appname = appInfo.loadLabel(pm);
						//uid
						int uid = appInfo.uid;
						
						trafficInfo.setIcon(icon);
						trafficInfo.setAppname(appname.toString());
						trafficInfo.setReciveTraffic(TrafficStats.getUidRxBytes(uid));
						trafficInfo.setSendTraffic(TrafficStats.getUidTxBytes(uid));
						trafficInfo.setTotalTraffic(TrafficUtils.getAppTotalTraffics(uid));
						
						// A total of -2 leaves the app out of the list, and the break also stops
						// scanning that package's remaining permissions.
						if(trafficInfo.getTotalTraffic() == -2L){
							break;
						}
						trafficInfos.add(trafficInfo);
					}
				}
			}
		}
		return trafficInfos;
	}
}
