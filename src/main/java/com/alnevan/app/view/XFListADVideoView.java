/*
 * Shows a video cover with a play icon, a sound toggle and a control bar, and leaves actual
 * playback to an outside PlayCallback. setVideoInfo loads the cover, turns the byte size into MB
 * text and picks the small or normal style. Tapping the play icon calls the callback, and
 * showVideoPlaying and reset switch the widgets between the playing and idle states.
 * showNetworkDialog asks for confirmation when a network is connected, quoting the size when it is
 * at least 1 MB, and offers only cancel when none is connected.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alnevan.app.R;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.gif.PowerImageView;

import java.text.DecimalFormat;
import java.util.Timer;

public class XFListADVideoView extends LinearLayout implements View.OnClickListener{
	Timer timer;
	private Context context;	
	private TextView bottomTimeView;
	private TextView timeView;
	private LinearLayout videoRootView;	
	private TextView noticeView;
	private ImageView backView;
	private LinearLayout controlView;
	private ImageView playIconView;
	private LinearLayout voiceLayout;
	private PowerImageView voiceView;
	//手机的网络不是wifi的，提醒他是否继续播放
	private CustomDialog dialog;
	private String videoUrl;
	private String title;
	private double sizeMb;
	/**
	 * Whole megabytes, truncated; stays 0 unless a length has been parsed, and 0 drops the size
	 * from the dialog message.
	 */
	private int sizeMbWhole=0;
	private String sizeText;
	//是否静音，默认不静音
	private Boolean voiceOn=true;
	/**
	 * True between showVideoPlaying and reset; the sound toggle ignores taps while it is false.
	 */
	private Boolean playing=false;
	private Boolean userStarted=false;
	/**
	 * False for flag 1 in setVideoInfo; decides whether showVideoPlaying reveals the control bar.
	 */
	private Boolean voiceVisible=false;
	public XFListADVideoView(Context context) {
		super(context);
		initView(context);
	}

	public XFListADVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		this.context=context;
		// Attaching to this layout lets the findViewById calls below search the inflated children.
		LayoutInflater.from(context).inflate(R.layout.xf_ad_video, this,true);
		videoRootView=(LinearLayout) findViewById(R.id.ll_video_root);
		voiceLayout=(LinearLayout) findViewById(R.id.ll_voice);		
		controlView=(LinearLayout) findViewById(R.id.control_view);
		bottomTimeView=(TextView) findViewById(R.id.tv_video_play_bottom_time);
		timeView=(TextView) findViewById(R.id.tv_video_play_time);
		playIconView=(ImageView) findViewById(R.id.iv_video_play_icon);		
		backView=(ImageView) findViewById(R.id.iv_video_back);
		voiceView=(PowerImageView) findViewById(R.id.iv_voice);
		noticeView=(TextView) findViewById(R.id.tv_notice);
		noticeView.setVisibility(GONE);
		playIconView.setVisibility(VISIBLE);
		bindClicks();
	}

	private void bindClicks() {
		playIconView.setOnClickListener(clickListener);
		voiceLayout.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {				
			case R.id.iv_video_play_icon://播放，交给回调处理
				userStarted=true;
				performCallback();
				break;
			case R.id.ll_voice://设置声音
				// Each tap while playing flips voiceOn and swaps the icon between the two
				// drawables; taps while idle change nothing.
				if(playing){
					voiceOn=!voiceOn;
					if(voiceOn){
						Glide.with(context.getApplicationContext()).load(R.drawable.voice_off).error(R.drawable.housedefault).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.DATA).into(voiceView);
					}else{
						Glide.with(context.getApplicationContext()).load(R.drawable.voice_on).error(R.drawable.housedefault).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.DATA).into(voiceView);
					}
				}
				break;
			default:				
				break;
			}
		}
	};
	
	//切换控制栏的显示
	@Override
	public void onClick(View v) {
		if(controlView.getVisibility()==View.VISIBLE){
			controlView.setVisibility(View.GONE);
		}else{
			controlView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 点击播放时回调
	 */
	public void performCallback(){
		if(callback!=null){
			callback.onPlay();
		}
	}
	
	private PlayCallback callback;
	public interface PlayCallback {
		void onPlay();
	}

	
	/**
	 * Hides the cover, notice and play icon; the control bar appears only in the normal style,
	 * where voiceVisible is true.
	 */
	public void showVideoPlaying(String url){		
		playing=true;
		if(this.voiceVisible){
			controlView.setVisibility(View.VISIBLE);
		}
		backView.setVisibility(View.GONE);
		noticeView.setVisibility(View.GONE);
		playIconView.setVisibility(View.GONE);
	}
	//重置
	public void reset(){
		// Returns to the idle state: cancels the timer if one exists, resets the sound icon, and
		// shows the cover and play icon again.
		playing=false;	
		if(timer != null){
			timer.cancel();
		}
		controlView.setVisibility(View.GONE);
		Glide.with(context.getApplicationContext()).load(R.drawable.voice_off).error(R.drawable.housedefault).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.DATA).into(voiceView);
		noticeView.setVisibility(View.GONE);
		backView.setVisibility(View.VISIBLE);
		playIconView.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * url is kept for the dialog's continue button, vedioUrl is loaded as the cover image, and
	 * info becomes the title. Flag 1 selects the small-video icon with sound hidden; any other
	 * value shows the sound control and the pause-style icon.
	 */
	public void setVideoInfo(String length,String url,String info,String vedioUrl,int flag){
		this.videoUrl=url;
		try {
			if (!StringUtils.isEmpty(length)) {
				// Dividing by 1048576 (1024 * 1024) converts bytes to MB. For example, "3145728"
				// gives text "3.00" and a whole value of 3, while "524288" gives 0.5 and a whole
				// value of 0. Text that is not a number, or exceeds the int range, throws and is
				// swallowed, and the whole value is set to 0.
				sizeMb = Integer.parseInt(length) / 1048576.0;
				sizeMbWhole=Integer.parseInt(length)/1024/1024;
				DecimalFormat df = new DecimalFormat("0.00");
				sizeText= df.format(sizeMb);
			}
		} catch (Exception e) {
			sizeMbWhole=0;
		}
		
		this.title=info;
		ImageLoader.display(vedioUrl,backView,R.drawable.housedefault);
		backView.setVisibility(View.VISIBLE);	
		if(1==flag){
			this.voiceVisible=false;
			controlView.setVisibility(View.GONE);
			this.voiceView.setVisibility(View.GONE);
			this.playIconView.setBackgroundResource(R.drawable.small_video);
		}else{
			this.voiceVisible=true;
			controlView.setVisibility(View.GONE);
			this.voiceView.setVisibility(View.VISIBLE);
			this.playIconView.setBackgroundResource(R.drawable.camera_video_pause_icon);			
		}		
	}
	
	public void setDealWithInterData(PlayCallback callback) { 
		this.callback = callback;
	}
	

	public void showNetworkDialog() {
		
		String mssage;
		// Uses the whole value, so 3145728 bytes puts 3.00 in the message, while 524288 bytes (0
		// whole MB) falls back to the message without a size.
		if(sizeMbWhole<=0){
			mssage = "您正在使用非wifi网络，继续播放将产生流量,确认继续?";
		}else{
			mssage = "您正在使用非wifi网络，继续播放将产生"+sizeText+"M流量,确认继续?";
		}
		// The continue button switches this view to the playing state directly; the PlayCallback
		// is not called on that path.
		if (isNetworkConnected(context)) {
			dialog = new CustomDialog.AlertDialogBuilder(context)
					.setMessage(mssage)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("继续播放",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									showVideoPlaying(videoUrl);
								}
							}).create();
			// Not cancelable, so the back key and outside taps leave the dialog open; only its
			// buttons close it.
			dialog.setCancelable(false);
			dialog.show();
		} else {
			dialog = new CustomDialog.AlertDialogBuilder(context).setMessage("网络连接错误,请检查网络后再次尝试.")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Returns true when any network reported by ConnectivityManager is CONNECTED, whatever its
	 * type, so mobile data counts; a null manager or list gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] mNetworkInfo = mConnectivityManager
					.getAllNetworkInfo();
			if (mNetworkInfo != null) {
				for (int i = 0; i < mNetworkInfo.length; i++) {
					if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 设置封面图的缩放方式
	 */
	public void setFangVideoPlayer(boolean isfangvideo) {
		// CENTER_CROP fills the view keeping the cover's aspect ratio and crops the overflow;
		// FIT_XY stretches the cover to the view's exact size.
		if(isfangvideo){
			backView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			backView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
}
