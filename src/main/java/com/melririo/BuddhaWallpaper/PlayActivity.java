/*
 * Shows one numbered item from a set of paired resources: a picture named r<n> in drawable becomes
 * the window background, and audio named r<n> in raw is played, where n is the zero-based position
 * plus one. The position and total arrive as intent extras, and previous and next move the
 * position, redraw the background and restart playback. A main-thread Handler is the single place
 * that toggles the play and pause buttons and moves the seek bar, fed by a once-a-second timer and
 * by user drags. The same audio can be copied to a file, registered in MediaStore and made the
 * default ringtone, notification or alarm, or handed to a contact chooser; the picture can be set
 * as wallpaper on a worker thread.
 */
package com.melririo.BuddhaWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片浏览<br>
 * 
 * 1、上一幅 下一幅<br>
 * 
 * 2、播放 暂停 进度条<br>
 * 
 */
public class PlayActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "PlayActivity";

	/**
	 * 显示播放按钮
	 */
	public static final int SHOW_PLAY = 1201;

	/**
	 * 显示暂停按钮
	 */
	public static final int SHOW_PAUSE = 1202;

	/**
	 * 更新已播放时间
	 */
	public static final int UPDATE_PROGRESS = 1203;

	/**
	 * 拖动
	 */
	public static final int SEEK_PROGRESS = 1004;

	/**
	 * 设置背景
	 */
	private Button btn_SetWallpaper;

	/**
	 * 设置铃声
	 */
	private Button btn_SetRingtone;

	/**
	 * 播放
	 */
	private ImageButton btnPlay;

	/**
	 * 暂停
	 */
	private ImageButton btnPause;

	/**
	 * 上一张
	 */
	private ImageButton btnPrev;

	/**
	 * 下一张
	 */
	private ImageButton btnNext;

	/**
	 * 进度条
	 */
	private SeekBar seekBar;

	/**
	 * Holds at most one player; every start path releases the old one first, and releasePlayer
	 * sets it to null, so null means nothing is loaded.
	 */
	private MediaPlayer player;
	/**
	 * Read from the "total" extra (0 if absent); valid positions are 0 to iTotals - 1.
	 */
	private int iTotals; // 音乐总数
	/**
	 * Read from the "cur_pos" extra, -1 if absent; position p maps to resources named "r" + (p +
	 * 1), so position 0 uses r1.
	 */
	private int iCurPos; // 当前位置

	/**
	 * 暂停标志
	 */
	private boolean bPause = false;

	/**
	 * 广告布局
	 */
	private LinearLayout adLayout;

	/**
	 * 对话框
	 */
	private ProgressDialog progressDialog; // 进度条

	/* 播放 暂停 切换 */
	private Handler handler;
	private Bitmap bmpWall;
	/**
	 * The task runs on the timer's own thread, so it only posts UPDATE_PROGRESS to the handler and
	 * never touches views itself; both are cancelled in onDestroy.
	 */
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Assigned at the start of onCreate, before any resource lookup in this class.
	 */
	private Resources resources;

	/*************************** 播放 *******************************/
	/**
	 * 重写onActivityResult<br>
	 * 
	 * 弹出窗口代码
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            结果代码
	 * @param data
	 *            意图
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result is handled, and the request code is read as a RingtoneManager type, so
		// the picked URI becomes the system default for that same type; other codes and a missing
		// URI change nothing.
		if (resultCode == RESULT_OK) {
			Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (null != uri) {
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE: // 设置铃声
					RingtoneManager.setActualDefaultRingtoneUri(PlayActivity.this,
							RingtoneManager.TYPE_RINGTONE, uri);
					break;
				case RingtoneManager.TYPE_NOTIFICATION: // 设置通知
					RingtoneManager.setActualDefaultRingtoneUri(PlayActivity.this,
							RingtoneManager.TYPE_NOTIFICATION, uri);
					break;
				case RingtoneManager.TYPE_ALARM: // 设置闹钟
					RingtoneManager.setActualDefaultRingtoneUri(PlayActivity.this,
							RingtoneManager.TYPE_ALARM, uri);
					break;
				default:
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		/********************* 播放 **********************/
		btn_SetRingtone = (Button) findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev = (ImageButton) findViewById(R.id.btn_prev);
		btnNext = (ImageButton) findViewById(R.id.btn_next);
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		/********************* 广告 **********************/
		adLayout = (LinearLayout) findViewById(R.id.adlayout);

		// Relies on iCurPos and iTotals, which onCreate reads before calling initView.
		showButton();
		// These two values are only logged.
		final int width = Definition.iDisplayWidth / 2; // 取中间位置
		final int height = Definition.iButtonHeight;

		Log.v(TAG, "width = " + width);
		Log.v(TAG, "height = " + height);

		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		seekBar.setThumbOffset(0);
		// A maximum of 100 makes progress a percentage; UPDATE_PROGRESS and SEEK_PROGRESS both
		// scale by getMax.
		seekBar.setMax(100);
		seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Only drags by the user while audio is playing are forwarded; calls from
						// setProgress in the handler have fromUser false, so they do not loop back
						// here.
						if (fromUser) {
							if (null != player && player.isPlaying()) {
								Message m = new Message();
								m.what = SEEK_PROGRESS; // 拖动进度条
								m.obj = progress;
								handler.sendMessage(m);
							}
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
	}

	/**
	 * 弹出设置音乐对话框
	 */
	private void onSetRingtone() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						Log.i(TAG, "onSetRingtone: item=" +item);
						int type;
						int res;
						
						// Builds <root>/<ROOT_DIRECTORY><type directory><n>.mp3, adding a
						// separator after root only when it lacks one so the path never holds two
						// in a row.
						StringBuilder path = new StringBuilder();
						
						String root = Definition.getRoot();
						if (root.endsWith(File.separator)) 
						{
							path.append(root);
						}
						else 
						{
							path.append(root).append(File.separator);
						}
						
						// 设置铃声路径：<root>/WallpaperAndRing/
						path.append(Definition.ROOT_DIRECTORY);

						// Dialog rows map 0 to ringtone, 1 to notification, 2 to alarm; any other
						// row uses the contact directory and is flagged as a ringtone.
						if(0 == item)
						{
							type = RingtoneManager.TYPE_RINGTONE; 
							path.append(Definition.RINGTONE_DIRECTORY);
						}
						else if(1 == item)
						{
							type = RingtoneManager.TYPE_NOTIFICATION;
							path.append(Definition.NOTIFICATION_DIRECTORY);
						}
						else if(2 == item)
						{
							type = RingtoneManager.TYPE_ALARM;
							path.append(Definition.ALARM_DIRECTORY);
						}
						else
						{
							type = RingtoneManager.TYPE_RINGTONE;
							path.append(Definition.CONTACT_DIRECTORY);
						}
						
						// 保存铃声文件路径：<root>/WallpaperAndRing/<类型>/<序号>.mp3
						path.append((iCurPos + 1)).append(".mp3");
						
						//添加铃声至音乐数据库(res/raw到/sdcard的过程)
						String sResName = "r" + (iCurPos + 1);
						// With iCurPos 2 this looks up raw r3 and writes .../3.mp3; a missing
						// resource gives id 0, openRawResource then throws, and releaseRaw returns
						// false.
						res = resources.getIdentifier(sResName, "raw", getPackageName());

						// A failed copy adds no row and sets nothing.
						if (!releaseRaw(res, path.toString())) {
							Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							return;
						}

						Log.i(TAG, "file=" + path + " type=" + type);
						
						// 1)添加铃声到音乐数据库
						// 2)设置铃声
						switch (item) {
						case 0: // 设置铃声
						case 1: // 设置通知
						case 2: // 设置闹钟
							// For rows 0 to 2 type equals the chosen RingtoneManager type, so the
							// same value sets the MediaStore flags and the default slot.
							if(addAndSetRingtone(path.toString(), type))
							{
								Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							}
							break;
						case 3: // 设置联系人铃声
							// Row 3 only starts the chooser here; success and failure toasts are
							// shown by chooseContactForRingtone.
							chooseContactForRingtone(path.toString());
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}
	
	/**
	 * 设置联系人铃声：先把该音乐添加至数据库，然后设置联系人铃声
	 * @param path - 音乐完整路径
	 */
	private boolean chooseContactForRingtone(String path) {
		// 1. 铃声到音乐数据库
		Uri url = addRingtone(path, RingtoneManager.TYPE_RINGTONE);
		// A null URI means the MediaStore insert failed, so no chooser is started.
		if (null == url) {
			Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 2. 设置联系人铃声
		ComponentName componentName;

		try {
			// Starts ChooseContactActivity from this package with ACTION_EDIT on the new media URI
			// and request code 2; true means it was launched, not that a contact was changed.
			Intent intent = new Intent(Intent.ACTION_EDIT, url);
			String packageName = getPackageName();
			componentName = new ComponentName(packageName,
					packageName + ".ChooseContactActivity");
			intent.setClassName(componentName.getPackageName(), componentName
					.getClassName());
			startActivityForResult(intent, 2);
		} catch(Exception e) {
			Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}

	/**
     * Add and set as default ringtone,Not a single step,the functionality of menu.
     * @param path
     * @param item
     * @see #addRingtone(String, int)
     */
	private boolean addAndSetRingtone(String path, int item) {
			
		// Succeeds only when the row is inserted; the default for type is set to the new row's
		// URI, not to the file path.
		Uri url = addRingtone(path, item);
		Log.i(TAG, "url=" + url);
		if (null != url) {
			RingtoneManager.setActualDefaultRingtoneUri(
					PlayActivity.this, item, url);
			
			return true;
		}
		
		return false;
	}
	
    /**
     * Add ringtone to the DB,Mainly we will notice the "is_ringtone" argument
     * @param path
     * @param type
     * @return
     * @see #addAndSetRingtone(String, int)
     */
    private Uri addRingtone(String path, int type) {
    
		// The row points MediaStore at the copied file; SIZE comes from File.length, which is 0 if
		// the file does not exist.
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.MediaColumns.DATA, path);
		
		File file = new File(path);
		cv.put(MediaStore.MediaColumns.TITLE, file.getName()); // 铃音会显示音乐名，而不是 "内部铃声"
		cv.put(MediaStore.MediaColumns.SIZE, file.length());
		cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		
		// Exactly one of the ringtone, notification and alarm flags is true for these three types,
		// and music is false; any other type leaves all flags unset.
		if (RingtoneManager.TYPE_RINGTONE == type) {
			Log.i(TAG, "input type=" + type + ", file=" + path + ", ringtone");
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
		} else if (RingtoneManager.TYPE_NOTIFICATION == type) {
			Log.i(TAG, "input type=" + type + ", file=" + path
					+ ", notification");
			cv.put(MediaStore.Audio.Media.IS_RINGTONE,
					false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);

		} else if (RingtoneManager.TYPE_ALARM == type) {
			Log.i(TAG, "input type=" + type + ", file=" + path + ", alarm");
			cv.put(MediaStore.Audio.Media.IS_RINGTONE,
					false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, true);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}

		// getContentUriForPath picks the internal or external audio table from the path.
		Uri attachedUri = MediaStore.Audio.Media
				.getContentUriForPath(path);
		// Deleting any row with the same DATA path first keeps repeated sets of the same file from
		// adding duplicate rows.
		getContentResolver().delete(attachedUri,
				MediaStore.MediaColumns.DATA + "=?", new String[] { path });

		// insert returns the new row's URI, or null if the provider refuses, which callers treat
		// as failure.
		attachedUri = getContentResolver().insert(attachedUri, cv);

		return attachedUri;
	}
	
	/**
	 * 释放播放器
	 */
	private void releasePlayer() {
		// SHOW_PLAY is posted only when audio was actually playing; a paused player is released
		// with the buttons left as they are.
		if (null != player) {
			if (player.isPlaying()) {
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}

	/**
	 * 从raw文件释放到sdcard路径，名称path即为文件名称<br>
	 *  
	 * @param resId
	 *            资源ID
	 * @param path
	 *            目标路径
	 * @return 是否复制成功
	 */
	private boolean releaseRaw(int resId, String path) {
		InputStream bis = null;
		FileOutputStream ous = null;
		File targetFile = new File(path);
		// Creates missing parent directories; mkdirs failing is not checked here, and the
		// FileOutputStream below then throws and returns false.
		if (false == targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}
		try {

			bis = resources.openRawResource(resId);
			ous = new FileOutputStream(path);

			// Copies in 2048-byte chunks until read returns -1; a 5000-byte file takes three
			// writes of 2048, 2048 and 904 bytes.
			byte[] buffer = new byte[2048];
			int l = -1;
			while ((l = bis.read(buffer)) != -1) {
				ous.write(buffer, 0, l);
			}
			ous.flush();

		} catch (Exception e) {
			// Any failure, including a missing resource or an unwritable path, returns false;
			// finally still closes whichever streams were opened.
			return false;
		} finally {
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != ous) {
				try {
					ous.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 从raw目录设置背景
	 * 
	 * @param index
	 *            序号
	 */
	private void setBackImg(int index) {
		// An index outside 0 to iTotals - 1, such as the -1 default, leaves the background
		// untouched.
		if (index >= 0 && index < iTotals) {
			String sName = "r" + (index + 1);
			int drawableId = resources.getIdentifier(sName, "drawable",
					getPackageName());
			if (drawableId != 0) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				// Decoding bounds first reads only the image size, without allocating pixels.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), drawableId, o);
				int imageWidth = o.outWidth;
				int imageHeight = o.outHeight;

				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
				// Fits the whole image on screen at its own aspect ratio: one side matches the
				// screen and the other is scaled down.
				int newWidth = screenWidth;
				int newHeight = screenHeight;

				// 按比例缩放，使图片完整显示在屏幕内
				if (((float) imageHeight / imageWidth) < ((float) screenHeight / screenWidth)) {
					// Image 800x600 on a 480x800 screen: 0.75 < 1.67, so width 480 and height
					// 480*600/800 = 360.
					newHeight = (newWidth * imageHeight) / imageWidth;
				} else {
					// Image 600x1200 on a 480x800 screen: 2.0 >= 1.67, so height 800 and width
					// 800*600/1200 = 400.
					newWidth = (newHeight * imageWidth) / imageHeight;
				}

				// A screen-sized black bitmap gives the bars around the fitted image; RGB_565 has
				// no alpha.
				Bitmap bmpScreen = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmpScreen);
				canvas.drawColor(Color.BLACK);
				o.inJustDecodeBounds = false;
				Bitmap tmpBmp = BitmapFactory.decodeResource(getResources(),
						drawableId, o);
				Bitmap bmpWall = Bitmap.createScaledBitmap(tmpBmp, newWidth, newHeight, false);

				// Scaling to the same size gives back tmpBmp itself, which is still to be drawn.
				if (null != tmpBmp && tmpBmp != bmpWall && !tmpBmp.isRecycled()) {
					tmpBmp.recycle();
					tmpBmp = null;
				}

				// Centres the image: for the 480x360 case, x is 0 and y is (800 - 360) / 2 = 220.
				canvas.drawBitmap(bmpWall,
						screenWidth - newWidth > 0 ? (screenWidth - newWidth) / 2 : 0,
						screenHeight - newHeight > 0 ? (screenHeight - newHeight) / 2 : 0,
						null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				// bmpScreen is now the window background, so it must not be recycled; only the
				// scaled copy, already drawn into it, is.
				BitmapDrawable drawable = new BitmapDrawable(bmpScreen);
				getWindow().setBackgroundDrawable(drawable);
				if (null != bmpWall && !bmpWall.isRecycled()) {
					bmpWall.recycle();
					bmpWall = null;
				}
			} else {
				// The window background is removed when no drawable r<n> exists.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * 确定按钮是否显示
	 */
	private void showButton() {
		// With zero or one item both arrows are hidden.
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			// At the first position only next shows, and only if more than one item exists.
			if (iCurPos == 0) {
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < iTotals - 1) {
					btnNext.setVisibility(View.VISIBLE);
				}
			}

			// Middle positions show both arrows.
			if (iCurPos > 0 && iCurPos < iTotals - 1) {
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}

			// At the last position next is hidden; for 3 items at position 2, prev shows and next
			// does not.
			if (iCurPos == iTotals - 1) {
				btnNext.setVisibility(View.GONE);
				if (iCurPos > 0) {
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 处理View的点击事件
	 * 
	 * @param v
	 *            视图
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback is stopped before the dialog so the audio file can be copied and set.
			releasePlayer();
			onSetRingtone();
			break;

		/*************************** 播放音乐 *******************************/
		case R.id.btn_play:
			// bPause true means a paused player exists, so Play resumes it instead of building a
			// new one.
			if (bPause) { // 暂停
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				// Covers the -1 position used when no "cur_pos" extra was given.
				if (iCurPos < 0 || iCurPos >= iTotals) {
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					if (player != null) {
						releasePlayer();
					}

					int resId = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

					player = MediaPlayer.create(PlayActivity.this, resId);
					// On completion this path releases the player, so the next Play builds a fresh
					// one.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							releasePlayer();
							handler.sendEmptyMessage(SHOW_PLAY);
							seekBar.setProgress(0);
						}
					});
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOW_PLAY);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOW_PLAY);
				}

			}
			// Cleared on both branches, so a later Play always starts from a fresh or running
			// player.
			bPause = false;
			break;
		case R.id.btn_pause:
			// Setting bPause makes the next Play resume this player rather than recreate it.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.btn_prev: // 上一曲
			// Clamped at 0, so prev at the first position replays the same item.
			iCurPos--;
			if (iCurPos < 0) {
				iCurPos = 0;
			}
			showButton();
			// Changing item redraws the background and starts that item's audio at once.
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);

			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}
				int resId = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

				player = MediaPlayer.create(PlayActivity.this, resId);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Unlike the Play path, completion here resets the player, so it stays
						// non-null until released.
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			} catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			iCurPos++;
			// With 5 items at position 4, next gives 5, which is stepped back to 4, so the last
			// item replays.
			if (iCurPos == iTotals) {
				iCurPos--;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);

			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}
				int resId = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create(getApplicationContext(), resId);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			} catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 在类曾次被创建时调用。
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace");
		resources = this.getResources();
		Intent intent = getIntent();
		// Without a "cur_pos" extra the position is -1, and no background is drawn.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);

		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}

		// The handler is built on the main thread and before the timer starts, so every view
		// change from the timer thread runs here.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				case UPDATE_PROGRESS:
					if (player != null) {
						int iCurrent = player.getCurrentPosition();
						int iDuration = player.getDuration();
						if (iDuration > 0) {
							// Progress is a percentage: 30000 ms played of 120000 gives 25.
							seekBar.setProgress(iCurrent * 100 / iDuration);
						}
					}
					break;
				case SEEK_PROGRESS:
					Integer i = (Integer) msg.obj;
					seekBar.setProgress(i);
					int iDuration = player.getDuration();
					// Maps progress back to milliseconds: 40 of 100 on a 120000 ms track seeks to
					// 48000.
					int ms = i * iDuration / seekBar.getMax();
					player.seekTo(ms);
					break;
				default:
					break;
				}
			}
		};
		initView();

		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (player != null) {
					try {
						if (player.isPlaying()) {
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// First run at once, then every 1000 ms until onDestroy cancels it.
		timer.schedule(timerTask, 0, 1000);// 立即开始，每秒执行一次

	}

	@Override
	protected void onDestroy() {
		// Both the task and the timer thread are stopped, so no message reaches the handler after
		// destruction.
		timerTask.cancel();
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving the screen drops the player and the pause state, so coming back always starts
		// playback fresh.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	/*************************** 设置墙纸 ********************************/

	/**
	 * 显示设置墙纸进度框，开始设置墙纸
	 */
	public void onSetWallpaper() {
		// The indeterminate dialog stays up while the worker thread decodes, resizes and sets the
		// picture.
		progressDialog = ProgressDialog.show(PlayActivity.this,
				 resources.getString(R.string.file_view_setWallpaper_title),
				 resources.getString(R.string.file_view_setWallpaper_going),
				true);
		(new Thread(new Runnable() {

			public void run() {
				try {
					// The picture matches the current position, using the same r<n> naming as the
					// background.
					String sName = "r" + (iCurPos + 1);
					int wallpaperId = resources.getIdentifier(sName, "drawable", getPackageName());
					Bitmap ordinarybmp = BitmapFactory.decodeResource(resources, wallpaperId);
					// Without a position or drawable there is no picture, and nothing is set.
					if (null != ordinarybmp) {
						Bitmap bmpWallpaper = resizeBitMap(ordinarybmp);
						setWallpaper(bmpWallpaper);
						if (false == ordinarybmp.isRecycled()) {
							ordinarybmp.recycle();
							ordinarybmp = null;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Dismissed after success or an IOException from setWallpaper.
				progressDialog.dismiss();

			}
		})).start();
		Log.v(TAG, "setWallpaperFun ");
	}

	/**
	 * 判断是否单击屏幕
	 */
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A touch released on the activity opens the larger view, passing the position under
			// the key "curPos" and the total under "total".
			Intent intentLarge = new Intent(this, ImgViewLarge.class);
			intentLarge.putExtra("curPos", iCurPos);
	        intentLarge.putExtra("total", iTotals);
			startActivity(intentLarge);
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按手机屏幕调整图片大小
	 * 
	 * @param ordinarybmp
	 * @return 调整后的图片
	 */
	public Bitmap resizeBitMap(Bitmap ordinarybmp) {
		// Fitting the bitmap to the phone is handed entirely to WPUtil.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(ordinarybmp);
	}
}
