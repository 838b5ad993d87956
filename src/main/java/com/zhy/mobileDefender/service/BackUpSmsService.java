/*
 * A started service that posts a notification, then on a worker thread reads all messages through
 * SmsInfoHelper and passes them to sms2xml together with the notification so it can update
 * progress. At the end it sets the title to done or failed, posts the notification again under the
 * same id and stops itself.
 */
package com.zhy.mobileDefender.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.zhy.mobileDefender.bean.SmsInfo;
import com.zhy.mobileDefender.business.SmsInfoHelper;
import com.zhy.mobilesoft0411.R;

import java.util.List;

/**
 * Writes every message to sms_back.xml on a worker thread, with its progress in a notification,
 * then stops itself.
 */
public class BackUpSmsService extends Service {

	/**
	 * Every notify uses this one id, so each update replaces the same notification.
	 */
	private static final int NOTIFICATION_ID = 10;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final Notification notification = new Notification(
				R.drawable.ic_launcher, "正在备份短信...",
				System.currentTimeMillis());
		// The custom layout must contain notification_tv_title and notification_pbar, which are
		// written below.
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);
		notificationManager.notify(NOTIFICATION_ID, notification);

		new Thread() {
			public void run() {
				SmsInfoHelper smsInfoHelper = new SmsInfoHelper(
						BackUpSmsService.this);
				List<SmsInfo> smsInfos = smsInfoHelper.getAllSmsInfos();
				try {
					smsInfoHelper.sms2xml(smsInfos, notification,
							notificationManager);
					notification.contentView.setTextViewText(
							R.id.notification_tv_title, "短信备份完毕！");
					// A max of 1 with progress 1 fills the bar, whatever the number of messages.
					notification.contentView.setProgressBar(
							R.id.notification_pbar, 1, 1, false);
				} catch (Exception e) {
					e.printStackTrace();
					notification.contentView.setTextViewText(
							R.id.notification_tv_title, "短信备份失败！");
				}
				// Runs after both success and failure, so the final state is always shown.
				notificationManager.notify(NOTIFICATION_ID, notification);
				stopSelf();
			};
		}.start();
	}
}
