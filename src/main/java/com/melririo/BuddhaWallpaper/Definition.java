/*
 * Holds shared constants and static helpers for the app: folder names, screen and button sizes,
 * and routines that turn byte counts and millisecond durations into display text. The display
 * fields start at zero until setDisplay stores the screen size and picks a button height from it.
 */
package com.melririo.BuddhaWallpaper;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	
	/**
	 * Units step by 1024. The KB branch uses integer division, so 1536 gives "1KB", while 1572864
	 * gives "1.50MB".
	 */
	public static String FormatFileSize(long size)
	{
		DecimalFormat fnum = new DecimalFormat("0.00");
		if(size < 1024) return size + "B";
		else if(size < 1024 * 1024) return size / 1024 + "KB";
		else if(size < 1024 * 1024 * 1024) return fnum.format(size / (1024.0 * 1024)) + "MB";
		else return fnum.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
	
	public static String FormatTime(int time)
	{
		// The input is in milliseconds; minutes wrap at 60, so 3725000 ms gives 62 minutes and
		// prints "02:05".
		time = time / 1000;
		int min = time / 60;
		int sec = time % 60;
		return String.format("%02d:%02d", min % 60, sec);
	}
	
	public static String getRoot()
	{
		// Returns the external storage path when it is mounted, otherwise the device data
		// directory.
		String sdStatus = Environment.getExternalStorageState();
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getDataDirectory().getAbsolutePath();
		}
		else {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	}
	
	public static void setDisplay(int w,int h)
	{
		iDisplayWidth = w;
		iDisplayHeight = h;
		// Keys the button height on the shorter screen side, so 480x800 and 800x480 both give 70;
		// unlisted sizes get 50.
		switch(Math.min(iDisplayWidth, iDisplayHeight))
		{
		case 240: iButtonHeight = 20; break;
		case 320: iButtonHeight = 45; break;
		case 480: iButtonHeight = 70; break;
		case 1280: iButtonHeight = 70; break;
		default:  iButtonHeight = 50; break;
		}
	}
}
