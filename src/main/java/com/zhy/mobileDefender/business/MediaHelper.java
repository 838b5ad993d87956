package com.zhy.mobileDefender.business;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zhy.mobileDefender.utils.Logger;

public class MediaHelper {
	public MediaPlayer mediaPlayer;
	private Context context;

	private MediaHelper(Context context) {
		this.context = context;
	}

	private static MediaHelper instance = null;

	/**
	 * The singleton keeps the first caller's Context for the life of the process.
	 */
	public static MediaHelper getInstance(Context context) {
		if (instance == null) {
			// 双重检测机制 //第一重检查
			synchronized (MediaHelper.class) {// 加锁只允许一个一个的访问
				if (instance == null) { // 第二重检查 判断是否为null
					instance = new MediaHelper(context);
				}
			}
		}
		return instance;
	}

	public void play(int resId) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(context.AUDIO_SERVICE);
		// An alarm still playing is stopped and released before the new one takes its place.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(context, resId);
		final MediaPlayer player = mediaPlayer;
		// 调用setVolume方法控制声音，音量取系统媒体音量的最大值
		Logger.i(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
				+ "---audioManager  get max volume");
		mediaPlayer.setVolume(
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mediaPlayer.setLooping(true);
		mediaPlayer.start();

		// Each play call starts its own 20 s timer. It stops only the player that call started,
		// and only while the field still holds it: a later call or clearAlarm has already
		// released it otherwise.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(20 * 1000);
					if (mediaPlayer == player) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
