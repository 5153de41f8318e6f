/*
 * Home screen that shows a banner ad and builds one row entry per bundled clip. init reads the
 * clip count from a layout TextView and, for each clip i, sets picture "pic"+i, measures audio
 * "r"+i for its duration label, and opens PlayActivity on tap. The cut button shows a blocking
 * spinner and starts NewRingdroidSelectActivity for a result; onActivityResult dismisses the
 * spinner. Back opens ExitPage and finishes this screen.
 */
package com.melririo.BuddhaWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
private int NUM;
private ProgressDialog mProgressDialog;
private AdView adView;
private TableRow tableRow;
private Button btnCut;
private Button btnMore;
private static final String TAG = "MainActivity";
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Any returned result ends the spinner shown by the cut button; the null check covers results
	// that arrive before that button was used.
	if (mProgressDialog != null) {
		mProgressDialog.dismiss();
	}
}

private void init(){
    TextView tvNum= (TextView)findViewById(R.id.numbersize);
    // The clip count comes from the layout's text, so that text must be a plain integer or
    // parseInt throws.
    final int number = Integer.parseInt((String) tvNum.getText());

    tableRow=(TableRow)findViewById(R.id.row);
    for(int i=1; i<=number; i++){
      View convertView=getLayoutInflater().inflate(R.layout.desc_view, null);
      ImageView iv=(ImageView)convertView.findViewById(R.id.iv);
      TextView   desc=(TextView)convertView.findViewById(R.id.tv_desc);
      
      String picName="pic"+i;
      // Final copy of the zero-based index for the click listener, e.g. i=1 gives cur_pos 0.
      final int pos = i-1;
      
      int   res = this.getResources().getIdentifier(picName, "raw", getPackageName());
      iv.setBackgroundResource(res);
      // A MediaPlayer is created only to read the clip length and is released straight away; a
      // missing "r"+i resource would make create return null.
      MediaPlayer mp = MediaPlayer.create(this, getResources().getIdentifier("r"+i, "raw", getPackageName()));
      int duration = mp.getDuration();
      mp.release();
      // For a 65000 ms clip this yields "1 ( 01:05 s )".
      String descText = i + " ( " + Definition.FormatTime(duration) + " s )";
      desc.setText(descText);
      tableRow.addView(convertView);
      
      View.OnClickListener l=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          Intent intent=new Intent(MainActivity.this, PlayActivity.class);
          intent.putExtra("cur_pos", pos);
          intent.putExtra("total", number);
          startActivity(intent);
        }
      };
      iv.setOnClickListener(l);
    }
    btnMore=(Button)findViewById(R.id.btn_more);
    btnMore.setOnClickListener(new View.OnClickListener() 
    {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			StringBuffer sb = new StringBuffer();
			// Opens a store search for the publisher's apps.
			sb.append("http://market.android.com/search?q=pub:").append("Example Publisher");
			intent.setData(Uri.parse(sb.toString()));
			startActivity(intent);
		}
	});
    
    btnCut=(Button)findViewById(R.id.btn_cut);
    View.OnClickListener l=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          Intent intent=new Intent(MainActivity.this, NewRingdroidSelectActivity.class);

          // The spinner is not cancelable, so it stays until onActivityResult dismisses it.
          mProgressDialog = new ProgressDialog(MainActivity.this);
          mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          mProgressDialog.setMessage(getResources().getText(R.string.scanning));
          mProgressDialog.setIndeterminate(true);
          mProgressDialog.setCancelable(false);
          mProgressDialog.show();

          startActivityForResult(intent, 0);
        }
	};
	btnCut.setOnClickListener(l);
}

public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.main);
    
    AdView adView = new AdView(this);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
    LinearLayout adlayout = (LinearLayout)super.findViewById(R.id.adlayout);
    // The banner is added and loaded only when the layout has the adlayout container.
    if(adlayout!=null)
    {
    	adlayout.addView(adView);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);
    }
    init();
    System.out.println(" MainActivity init  ");
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back starts ExitPage and finishes this activity; the event is still passed to super
	// afterwards.
	if(keyCode == KeyEvent.KEYCODE_BACK) {
		Intent intent=new Intent();
		intent.setClass(MainActivity.this, ExitPage.class);
		startActivity(intent);
		finish();
	}
	return super.onKeyDown(keyCode, event);
}
/**
 * Sets RESULT_OK with an intent naming SplashActivity as this activity's result.
 */
public void setSuccess() {
	Intent intent = new Intent();
    intent.setClass(this, SplashActivity.class);
    setResult(RESULT_OK, intent);
}

/**
 * Rate-or-quit dialog built on the given context. Both buttons end by killing the app process, and
 * one of them first opens the store page.
 */
public void quitSystem(Context context)
{
	final String packageName = context.getPackageName();  
	new AlertDialog.Builder(context)
	.setTitle(context.getString(R.string.alert_tip_title))
	.setMessage(context.getString(R.string.txt_rate))
	.setIcon(R.drawable.ic_launcher)
	.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
	})
	.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
	})
	.show();
}
}
