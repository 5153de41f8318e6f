/*
 * Full-size viewer for one bundled image chosen by the position passed in the intent. onCreate
 * reads the extras and screen size, locks portrait, and then setMainLayout decodes the drawable
 * into pngBM and sizes the ImageView to it. Finger drags are routed through onTouchEvent to
 * picMove, which scrolls the view. The options menu starts setWallpaperFun, which resizes pngBM on
 * a background thread and sets it as the wallpaper behind a progress dialog. Back recycles pngBM
 * before finishing.
 */
package com.melririo.BuddhaWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ImgViewLarge extends Activity {
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE 	 = 2102;

	private String TAG	= "ImgViewLarge";
	/**
	 * Zero-based index of the image; the drawable loaded is named "r" plus this value plus one.
	 */
	private int iPosition = 0;
	private int iTotalCount = 0;
	private float intScreenX;
	private float intScreenY;
	private Bitmap pngBM;
	private ImageView imgvViewLarge;
	private float iLastX;
	private float iLastY;

	/**
	 * Time of the last accepted move event in milliseconds; zero means no drag has been seen yet.
	 */
	private long lLastTime = 0;
	private ProgressDialog progressDialog = null;
	private TextView tv_click_screen;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);		
		
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		
		Intent intent = getIntent();
		// Defaults to -1 when the extra is missing, which makes setMainLayout look up drawable
		// "r0".
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screen size in pixels, used by picMove1 to find the screen centre.
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setMainLayout();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);

		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		switch(iKeyCode) {
		  case KeyEvent.KEYCODE_BACK:
			// Frees the bitmap's pixels before leaving; the guard avoids recycling twice.
			if(pngBM != null && !pngBM.isRecycled()) {
				pngBM.recycle();
			}
			finish();
			return false;
		}
		return super.onKeyDown(iKeyCode,event);
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch(item.getItemId())
		{
		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
			
		case MENU_SET_PHONE:
			setPhone();
			break;
		}
		return true;
	}
	
	/**
	 * Only ACTION_MOVE scrolls the image. Returning true on every path consumes all touch events,
	 * and any exception is printed and swallowed.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
	float x = event.getX();
	float y = event.getY();
	try {
		int iAction = event.getAction();
		switch(iAction)
		{
		case MotionEvent.ACTION_MOVE:
			picMove(x, y);
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	} catch (Exception ex){
		ex.printStackTrace();
	}
	return true;
	}
	
	/**
	 * Scrolls by the negated finger delta, so the image follows the finger. For example, a move
	 * from x=100 to x=110 gives scrollBy(-10, …).
	 */
	private void picMove(float x, float y)
	{
		long ctime = System.currentTimeMillis();
		Log.v("picMove1","gettime = " +ctime+" "+ x + " " +y);
		// The first drag ever hides the "click screen" hint.
		if(lLastTime == 0){
			tv_click_screen.setVisibility(TextView.GONE);
		}
		// The first move, or any move more than 200 ms after the last, only sets a new anchor and
		// does not scroll, so a new drag never jumps.
		if(lLastTime == 0 || (ctime - lLastTime > 200))
		{
			lLastTime = ctime;
			this.iLastX = x;
			this.iLastY = y;
			return;
		}
		
		float iMoveX = -(x - iLastX);
		float iMoveY = -(y - iLastY);
		Log.v("picMove1","gettime x= " + x);
		Log.v("picMove1","gettime iLastX= " + iLastX);
		this.iLastX = x;
		this.iLastY = y;
		lLastTime = ctime;
		int picmovex =(int)(1.0 * iMoveX);
		int picmovey =(int)(1.0 * iMoveY);
		Log.v("picMove1","gettime = " +picmovex+" "+ picmovey);
		// Ignore jumps larger than 50 pixels in either direction
		if(picmovex > 50 || picmovex < -50 || picmovey > 50 || picmovey < -50)
		{
			;
		}
		else
		{
			imgvViewLarge.scrollBy(picmovex,picmovey);
		}
		
	}
	
	/**
	 * Scrolls in proportion to how far the touch is from the screen centre, up to about 30 px per
	 * call. For example, x=0 on a 480 px wide screen gives ix=240 and picmovex = 240*30/240 = 30.
	 */
	private void picMove1(float x, float y)
	{
		Log.v("picMove","x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove","y = " + y + " intScreenY = " + intScreenY);
		float ix = -(x - intScreenX / 2);
		float iy = -(y - intScreenY / 2);
		int picmovex = 0;
		picmovex = (int)(ix * 30 / (intScreenX / 2.0));
		
		int picmovey = 0;
		picmovey = (int)(iy * 30 / (intScreenY / 2.0));
		
		imgvViewLarge.scrollBy(picmovex,picmovey);
	}
	
	public void setPhone()
	{
		
	}
	
	public void setMainLayout()
	{

		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		int id;
		
		Log.v("setImg","iPosition = " + iPosition);
		// Looks up the drawable by its built name, e.g. position 0 gives "r1".
		id = getResources().getIdentifier("r"+(iPosition+1), "drawable",getPackageName());
		// 获取原始图片
		pngBM =BitmapFactory.decodeResource(getResources(), id);
		 
		Log.v("setImg","pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg","pngBM.getWidth() = " + pngBM.getWidth());
		// Sizes the view to the bitmap's own pixel size so it can be larger than the screen and
		// panned with scrollBy.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight()); 
		imgvViewLarge.setLayoutParams(lp);
		imgvViewLarge.setImageBitmap(pngBM);
	}
	public Bitmap resizeBitMap(Bitmap bitmap)
	{
		WPUtil wpUtil = new WPUtil(this);
		
		return wpUtil.resizeBitmapByPhone(bitmap);
	}
	
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	
	public void setWallpaperFun()
	{
		progressDialog = ProgressDialog.show(ImgViewLarge.this, 
				getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going),
				true);
		// The resize and wallpaper write run off the UI thread. Only IOException is caught, and
		// the dialog is dismissed after the try block in that case too.
		new Thread()
		{
			public void run()
			{
				try
				{	
					Bitmap bmRes = resizeBitMap(pngBM);
					// Passes a Bitmap, so this calls the inherited Context.setWallpaper(Bitmap),
					// not the InputStream method above.
					setWallpaper(bmRes);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}.start();
		Log.v("setWallpaperFun","setWallpaperFun ");
	}
	
	/**
	 * Confirmation dialog: OK starts setWallpaperFun and Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String title, String content)
	{
		new AlertDialog.Builder(ImgViewLarge.this)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(
				getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int whichButton)
					{
						setWallpaperFun();
						
					}
				})
		.setNegativeButton(
				getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int whichButton)
					{
					}
				})
		.show();
	}
	
}
