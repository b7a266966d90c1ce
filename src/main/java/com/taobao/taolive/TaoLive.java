/*
 * Wraps a native live-streaming engine: public methods log entry and exit, keep some session
 * state, then call native methods, and the engine reports events through postEventFromNative. Each
 * event is posted as a Message to EventHandler, which calls the listeners on the looper thread
 * chosen at construction, and is also passed to dealWithEventReceived, which commits AppMonitor
 * alarms and stats on the caller's thread. The expected order is construct, init, setConfig,
 * prepareAsync, then the camera and send or play calls, their stop calls, closeCamera and deInit.
 * RTMP connect and send errors schedule timed reconnects, and StatisticThread polls engine
 * properties every five seconds. The roomId, streamPushUrl, mConfig, self, isLiveStreamStarted and
 * stringBuilder fields are shared between caller threads, the native callback thread, the timer
 * thread and the statistics thread.
 */
package com.taobao.taolive;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.living.utils.TBLSLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TaoLive implements Serializable {
	
	/**
	 * The four codes from here on are Message.what values, whether they come from the engine or
	 * are posted here; for MEDIA_INFO and MEDIA_ERROR the specific code travels in arg1.
	 */
	public static final int	 MEDIA_PREPARE_FAILED = 10000;//prepareAsync异步调用的异常失败
	public static final int	 MEDIA_PREPARED = 10001;//prepareAsync异步调用的成功
	public static final int	 MEDIA_ERROR = 10002;//播放中的错误，如网络、编码、解码等失败，无法再继续
	public static final int  MEDIA_INFO = 10003;
	/**
	 * StatisticThread posts this after each sample so that the handler thread copies the collected
	 * text into the log view.
	 */
	public static final int  LOG_SHOW = 10010;
	
	private static final String TAG = "TaoLive";
	/**
	 * The native library is loaded when the class initializes, so it is in place before any native
	 * method below can be called.
	 */
	static
	{
		System.loadLibrary("TaoLive");
	}
	/**
	 * MediaType and DataDIR only hold the int constants used in TaoLiveConfig.mediaType and
	 * TaoLiveConfig.dataDir; startVideoPlay checks against them.
	 */
	public class MediaType implements Serializable
	{
		public static final int MediaType_None 	= 0x00;
		public static final int MediaType_Audio	= 0x01;
		public static final int MediaType_Video	= 0x02;
		public static final int MediaType_AV	= 0x03;
	}
	
	public class DataDIR implements Serializable
	{
		public static final int DataDIR_None 	= 0x00;
		public static final int DataDIR_Upload	= 0x01;
		public static final int DataDIR_Download	= 0x02;
	}
	
	public interface OnPreparedListener
	{
		void onPrepared(TaoLive mp,boolean is_prepared);
	}
	
	public interface OnErrorListener
	{
		/* what: 具体error类型 */
		boolean onError(TaoLive mp,int what,int arg2);
	}
	
	public interface OnInfoListener
	{
		boolean onInfo(TaoLive mp,int what,int arg2);
	}
	
	public interface OnLogPrintCallback
	{
		boolean onLogPrint(String msg);
	}
	/**
	 * Runs on the looper passed in by the constructor, so every listener and every log view update
	 * happens on that thread.
	 */
	public class EventHandler extends Handler implements Serializable
	{
		private TaoLive mTaoLive;
		public EventHandler(TaoLive mc, Looper looper) 
		{
			super(looper);
			mTaoLive = mc;
		}
		
		@Override
		public void handleMessage(final Message msg)
		{
			switch(msg.what)
			{
			// textView and stringBuilder are checked here because the statistics thread may
			// replace the builder and the view may not be set.
			case LOG_SHOW:
				if (textView != null && stringBuilder != null)
				{
					textView.setText(stringBuilder);
					textView.setTextSize(7f);					
				}
				break;
			case MEDIA_PREPARED:
				MyTLog("MEDIA_PREPARED");
				if (mOnPreparedListener != null)
				{
					mOnPreparedListener.onPrepared(mTaoLive, true);
				}
				break;
			case MEDIA_PREPARE_FAILED:
				MyTLog("MEDIA_PREPARE_FAILED");
				if (mOnPreparedListener != null)
				{
					mOnPreparedListener.onPrepared(mTaoLive, false);
				}
				break;
			case MEDIA_INFO:
				MyTLog("Info ("+msg.arg1+","+msg.arg2+")");
				if (mOnInfoListener != null)
				{
					boolean ret = mOnInfoListener.onInfo(mTaoLive, msg.arg1, msg.arg2);
				}
				break;
			case MEDIA_ERROR:
				MyTLog("Error ("+msg.arg1+","+msg.arg2+")");
				// A send or connect error starts a reconnect before the error listener is told
				// about it; the RTMP_RECONNECT_ERROR posted when retries run out is neither code,
				// so it reaches the listener without scheduling another attempt.
				if (msg.arg1 == TaoLive.RTMP_SEND_ERROR|| msg.arg1 == TaoLive.RTMP_CONNECT_ERROR)
					Reconnect2RTMPServer();
				if (mOnErrorListener != null)
				{
					boolean ret = mOnErrorListener.onError(mTaoLive, msg.arg1, msg.arg2);
				}
				break;
			default:
				MyTLog("Unknown message type " + msg.what);
			}
		}
		
	}

	/**
	 * Adds the "TAOLIVE : " prefix only for the callback, while TBLSLog gets the bare message; it
	 * runs on whichever thread logs, so the callback can be called from the statistics or timer
	 * thread.
	 */
	private void MyTLog(String msg)
	{
		if (mOnLogPrintCallback != null)
			mOnLogPrintCallback.onLogPrint("TAOLIVE : " + msg);
		TBLSLog.c(TAG, msg);
	}
	
	private Context 			mCtx;
	private EventHandler 		mEventHandler;
	private OnErrorListener 	mOnErrorListener;
	private OnPreparedListener 	mOnPreparedListener;
	private OnInfoListener      mOnInfoListener;
	private OnLogPrintCallback  mOnLogPrintCallback;
	private CameraPreview 		mCameraPreview = null;
	private TaoLive self = null;
	
	// 配置
	private TaoLiveConfig 		mConfig = null;
	
	// 互动直播原生层对象
	private long 	   			pointer = 0; 
	private TextView 			textView=null;
	private StringBuilder 		stringBuilder=null;
	private boolean isLiveStreamStarted = false;
	private boolean mUseQueenBeauty = true;
	/**
	 * Counts reconnect attempts from 1; prepareAsync, a MEDIA_PREPARED event and the give-up path
	 * in Reconnect2RTMPServer reset it to 1.
	 */
	private int m_rtmpRetryCount=1;
	private String roomId = null;
	private String streamPushUrl;
	/**
	 * Never reassigned in this class, so every report that carries the push IP sends this default.
	 */
	private String streamPushIp = "nohttpdns";
	
	/**
	 * Each flag lets one AppMonitor register or one alarm commit happen once per instance; none is
	 * reset, not even by deInit.
	 */
	private boolean hasRegister1=false,hasRegister2=false,hasRegister3=false,hasRegister4=false,
			hasRegister5=false,hasRegister6=false,hasRegister7=false,hasRegister8 = false,hasRegister9 = false;
	private int retryIntervalCount=1;
	/**
	 * Holds only the most recently scheduled timer, because Reconnect2RTMPServer creates a new one
	 * for each attempt.
	 */
	private Timer RTMPReconnectTimer=null;// kept as a field so deInit can cancel it
	
    /**
     * Static, so all instances share it and each constructor overwrites it; init hands it to the
     * native engine.
     */
    private static Context mApplicationCtx = null;
    
    public static Context getGlobalContext(){
        return mApplicationCtx;
    }
	// 构造函数
	public TaoLive(Context ctx, Context applicationCtx)
	{
		mCtx = ctx; 
		mApplicationCtx = applicationCtx;
		stringBuilder=new StringBuilder();
		
		// Events are handled on the constructing thread when it has a looper, otherwise on the
		// main looper; with neither the handler stays null and postEventFromNative skips dispatch.
		Looper myLooper = Looper.myLooper();
		if (myLooper != null)
		{
			mEventHandler = new EventHandler(this, myLooper);
		} else
		{
			Looper mainLooper = Looper.getMainLooper();
			if (mainLooper != null)
			{
				mEventHandler = new EventHandler(this, mainLooper);
			} else
			{
				mEventHandler = null;
			}
		}		
	}
	
	
	
	public void setOnPreparedListener(OnPreparedListener listener)
	{
		mOnPreparedListener = listener;
	}
	
	
	
	public TextView getLogView()
	{
		
		return textView;
	}
	
	public void setOnErrorListener(OnErrorListener listener)
	{
		mOnErrorListener = listener;
	}
	
	public void setOnInfoListener(OnInfoListener listener)
	{
		mOnInfoListener = listener;
	}
	
	public void setOnLogPrintCallback(OnLogPrintCallback listener)
	{
		mOnLogPrintCallback = listener;
	}
	
	public void setViewerMirror(boolean isMirror)
	{
		MyTLog("[IN] setViewerMirror");
		if(null != mCameraPreview)
		{
			mCameraPreview.setViewerMirror(isMirror);
		}
		MyTLog("[OUT] setViewerMirror");
	}
	
	/**
	 * Runs on the Timer's own thread, so reconnectServer and the native ReconnectServer are called
	 * off the handler thread.
	 */
	public class ReconnectTask extends TimerTask {
		public TaoLive self = null;
		public int retrycount=0;
		public int retryInterval=0;
		@Override
		public void run() {
			if(self!=null){
				self.reconnectServer();
				// Clears the field through the captured instance once the attempt has been made,
				// so a later deInit has no finished timer to cancel.
				self.RTMPReconnectTimer=null;
			}
			MyTLog("Reconnect to server, "+retrycount +"st connection, interval:"+retryInterval+ "!");
		}
		
		public ReconnectTask(TaoLive liveClass,int rtmpRetryCount,int retryTime) {
			self = liveClass;
			retrycount = rtmpRetryCount;
			retryInterval = retryTime;
		}
	}
	
	/**
	 * The delay grows with the attempt number: attempts 1 to 5 wait 5000 ms, 6 to 10 wait 10000 ms
	 * and 11 to 15 wait 15000 ms. For example, attempt 7 gives an interval factor of 2 and a delay
	 * of 10000 ms, then the count becomes 8.
	 */
	private void Reconnect2RTMPServer(){
		MyTLog("Reconnect to server called!");
		// On the sixteenth call the count exceeds the limit of 15, so no timer is made; the
		// listener gets RTMP_RECONNECT_ERROR and the count starts over at 1.
		if ( m_rtmpRetryCount>TaoLive.RECONNECT_MAX_RETRY_COUNT){
			
			Message m = mEventHandler.obtainMessage(TaoLive.MEDIA_ERROR, TaoLive.RTMP_RECONNECT_ERROR, 0, this);
			mEventHandler.sendMessage(m);
			m_rtmpRetryCount=1;
			return;
		}
		if ( m_rtmpRetryCount>10) retryIntervalCount=3;
		else if ( m_rtmpRetryCount>5) retryIntervalCount=2;
		else retryIntervalCount=1;
		RTMPReconnectTimer=new Timer();
		// The same product is both the timer delay and the interval shown in ReconnectTask's log
		// line.
		RTMPReconnectTimer.schedule(new ReconnectTask(this,m_rtmpRetryCount,retryIntervalCount*5000), retryIntervalCount*5000);
		m_rtmpRetryCount++;
	}
	
	/**
	 * Runs on the native callback thread after dispatch, and it reads mConfig, so setConfig must
	 * come before the engine reports these events. arg7 to arg9 are not read here.
	 */
	private void dealWithEventReceived(int n_what, long n_arg1, long n_arg2, long n_arg5, long n_arg6, long n_arg7, long n_arg8, long n_arg9){
		if ( n_what == MEDIA_PREPARED ){
			// A successful prepare records success for all four alarm points and ends any retry
			// sequence by resetting the count.
			AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "connectRtmpSever");
			AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "networkNormalInUsing");
			AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "liveExitNormal");
			AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "netCongest");
			m_rtmpRetryCount=1;
		}
		else if ( n_what == MEDIA_INFO ){
			if ( n_arg1== MEDIA_INFO_MONITOR_NET_SEND_KEYFRAME){
				if(!hasRegister9){
					hasRegister9 = true;
					AppMonitor.register("TBVideoCore_VCSimpleSession", "netSendKeyframe",null, null);
				}
				// Unlike the alarms, a keyframe stat is committed for every keyframe event; only
				// the register call is guarded.
				Map globalDims = new HashMap();
			    globalDims.put("appKey", mConfig.appKey);
			    globalDims.put("userId", mConfig.localUserId);
			    globalDims.put("roomId", roomId);
			    globalDims.put("pts", String.valueOf(n_arg5));
			    globalDims.put("dts", String.valueOf(n_arg6));
				AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "netSendKeyframe",			
						DimensionValueSet.fromStringMap(globalDims), null);
			}
			else if (n_arg1== FORCE_CLOSE_CAMERA){
				if ( !hasRegister4){
					hasRegister4 = true;
					// The failure detail packs appKey, user, room, push URL and push IP into one
					// string joined by semicolons, and the other alarms below use the same layout.
					AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "liveExitNormal", "-104",(mConfig.appKey+";" + mConfig.localUserId+";" +roomId +";"+streamPushUrl +";"+streamPushIp ));
				}
			}
			else if (n_arg1== HW_VIDEO_DROP_FRAME){
				if ( !hasRegister1){
					hasRegister1 = true;
					AppMonitor.register("TBVideoCore_VCSimpleSession", "videoDropRate",null, null);
				}
				Map globalDims = new HashMap();
			    globalDims.put("appKey", mConfig.appKey);
			    globalDims.put("userId", mConfig.localUserId);
			    globalDims.put("roomId", roomId);
			    globalDims.put("pushUrl", streamPushUrl);
			    globalDims.put("pushIp", streamPushIp);
			    // arg2 carries the drop count and arg5 the drop interval for this event.
			    globalDims.put("dropCount", String.valueOf(n_arg2));
			    globalDims.put("dropInterval", String.valueOf(n_arg5));
				AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "videoDropRate",			
						DimensionValueSet.fromStringMap(globalDims), null);
			}
		}
		else if ( n_what == MEDIA_ERROR ){
			if ( n_arg1== RTMP_CONNECT_ERROR){
				if ( !hasRegister2){
					hasRegister2 = true;
					AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "connectRtmpSever", "-102",(mConfig.appKey+";" + mConfig.localUserId+";" +roomId +";"+streamPushUrl +";"+streamPushIp));
				}
			}
			else if ( n_arg1== RTMP_SEND_ERROR){
				if ( !hasRegister3){
					hasRegister3 = true;
					AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "networkNormalInUsing", "-103",(mConfig.appKey+";" + mConfig.localUserId+";" +roomId +";"+streamPushUrl +";"+streamPushIp));
				}
			}
			else if ( n_arg1== NETWORK_BLOCK_DATA_SEND){
				if ( !hasRegister5){
					hasRegister5 = true;
					AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "netCongest","-105", (mConfig.appKey+";" + mConfig.localUserId+";" +roomId +";"+streamPushUrl +";"+streamPushIp));
				}
			}
		}
	}
    
	// 回调函数
	private static void postEventFromNative(Object weakThiz, int what, long arg1, long arg2, long arg5, long arg6, long arg7, long arg8, long arg9, Object obj)
	{
	   // The engine holds only a WeakReference to the instance, so null means the object has been
	   // collected and the event is dropped.
	   TaoLive mc = (TaoLive) ((WeakReference)weakThiz).get();
	   TBLSLog.h(TAG, "postEventFromNative got=> what: " + what);
	   if (mc == null) 
	   {
		   return;
	   }	   
	   
	   if (mc.mEventHandler != null)
	   {
		   // arg1 and arg2 are narrowed to int to fit the Message fields; arg5 onward reach only
		   // dealWithEventReceived.
		   Message m = mc.mEventHandler.obtainMessage(what, (int)arg1, (int)arg2, obj);
		   
		   // A forced close shuts the camera directly on this native thread and is not posted, so
		   // listeners never see it, but the liveExitNormal alarm below is still committed.
		   if ( arg1 == FORCE_CLOSE_CAMERA){
			   mc.closeCamera();
		   }
		   else
		   mc.mEventHandler.sendMessage(m);		   
	   } 
	   
	   mc.dealWithEventReceived(what, arg1, arg2, arg5, arg6, arg7, arg8, arg9);
	  
	      
	}
	
	public int init(boolean b_run_alone)
	{
		MyTLog("[IN] init");

		// Passes the static application context and a weak reference that postEventFromNative
		// later unwraps.
		int ret = init(mApplicationCtx,new WeakReference<TaoLive>(this), b_run_alone);
		self = this;
		// The guard stops a repeated init from starting a second thread; after deInit the field is
		// null, so the next init starts a fresh one.
		if ( statistic_thread_ == null )
		{
			statistic_thread_ = new StatisticThread();
			statistic_thread_.start();
		}
		
		MyTLog("[OUT] init");
		return ret;
	}
	
	public int deInit()
	{
		MyTLog("[IN] deInit");
		// Clearing self first stops the statistics thread from adding session fields to its
		// reports and makes any pending ReconnectTask skip its reconnect.
		self = null;
		if (RTMPReconnectTimer != null)
		{
			RTMPReconnectTimer.cancel();
			RTMPReconnectTimer = null;
		}
		if (statistic_thread_ != null)
		{
			statistic_thread_.stopRunning();
			statistic_thread_.interrupt();
			try
			{
				// Interrupting cuts the 5-second sleep short; waiting for the thread to end keeps
				// it from sampling a released engine.
				statistic_thread_.join();
				// If join is interrupted this line is skipped and the field keeps the old thread,
				// so a later init will not start a new one.
				statistic_thread_ = null;
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		MyTLog("statistic_thread_ exit");
		// The native engine is released only after the timer is cancelled and the statistics
		// thread has ended.
		int ret = deinit();
		MyTLog("[OUT] deInit");
		return ret;
	}
	
	public int setConfig(TaoLiveConfig config)
	{
		MyTLog("[IN] setConfig");
		// The device model must match a list entry exactly, case included.
		List<String> h264_hw_special_models = Arrays.asList(H264_HW_SPECIAL_MODELS);
		String deviceModel = Build.MODEL;
		// listed models get a video width of 352 instead of 368
		if ( h264_hw_special_models.contains(deviceModel) )
		{
			// Only the default width of 368 is rewritten; any other width on a listed model is
			// passed through unchanged.
			if (368 == config.videoWidth)
			{
				TBLSLog.o(TAG, "Model: " + deviceModel + " has special listed H.264 encoder.");
				// This changes the caller's own config object, which is also the one stored in
				// mConfig.
				config.videoWidth = 352;
			}
		}
		
		mConfig = config;
		int ret = SetConfig(config);
		
		MyTLog("[OUT] setConfig");
		
		return ret;
	}
	
	/**
	 * The outcome arrives later as MEDIA_PREPARED or MEDIA_PREPARE_FAILED and reaches onPrepared
	 * as true or false; the return value only reports the native call.
	 */
	public int prepareAsync(String roomId,String streamUrl)
	{
		MyTLog("[IN] prepareAsync");
		this.roomId = roomId;
		streamPushUrl = streamUrl;
		// A new session starts its reconnect sequence with the shortest 5000 ms delay.
		m_rtmpRetryCount=1;
		int ret = PrepareAsync(streamUrl);
		MyTLog("[OUT] prepareAsync");
		return ret;
	}
	
	public int reconnectServer()
	{
		MyTLog("[IN] reconnectServer");
		int ret = ReconnectServer();
		MyTLog("[OUT] reconnectServer");
		return ret;
	}
	
	public int startVideoPlay()
	{
		// Needs a config with a surface, a download direction and a media type of video or AV, and
		// returns -1 for each failed check without calling the engine.
		if (mConfig == null || mConfig.surface == null)
		{
			MyTLog("m_config==null||m_config.surface==null");
			return -1;
		}
		if(mConfig.dataDir!=DataDIR.DataDIR_Download||(mConfig.mediaType!=MediaType.MediaType_Video&&mConfig.mediaType!=MediaType.MediaType_AV))
		{
			MyTLog("startVideoPlay() at wrong state, datadir: "+mConfig.dataDir+", media_type: "+mConfig.mediaType);
			return -1;
		}
		return StartVideoPlay();
	}
	
	public int startAudioPlay()
	{
		return StartAudioPlay();
	}
	
	public int stopVideoPlay()
	{
		return StopVideoPlay();
	}
	
	public int stopAudioPlay()
	{
		return StopAudioPlay();
	}
	
	public int startSendVideo()
	{
		MyTLog("[IN] startSendVideo");
		// The flag lets the statistics thread attach room, user and URL fields; both send calls
		// set it and both stop calls clear it.
		isLiveStreamStarted = true;
		int ret = StartSendVideo();
		MyTLog("[OUT] startSendVideo");
		return ret;
	}
	
	public int startSendAudio()
	{
		MyTLog("[IN] startSendAudio");
		isLiveStreamStarted = true;
		int ret = StartSendAudio();
		MyTLog("[OUT] startSendAudio");
		return ret;
	}
	
	public int stopSendVideo()
	{
		MyTLog("[IN] stopSendVideo");
		isLiveStreamStarted = false;
		// Runs only for the first stop of the instance: it commits checkVideo success, and if the
		// engine reports the stream carried no video it commits a -106 failure as well.
		if ( !hasRegister6){
			hasRegister6 = true;
			AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "checkVideo");
			if ( get_property_int(TAOLIVE_STREAM_HAS_VIDEO)==0)
				AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "checkVideo","-106", (mConfig.appKey+";" + mConfig.localUserId+";" +roomId +";"+streamPushUrl +";"+streamPushIp ));
				
		}
		int ret = StopSendVideo();
		MyTLog("[OUT] stopSendVideo");
		return ret;
	}
	
	public int stopSendAudio()
	{
		MyTLog("[IN] stopSendAudio");
		isLiveStreamStarted = false;
		// Same one-time check as in stopSendVideo, using the audio property and code -107.
		if ( !hasRegister7){
			hasRegister7 = true;
			AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "checkAudio");
			if ( get_property_int(TAOLIVE_STREAM_HAS_AUDIO)==0)
				AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "checkAudio","-107", (mConfig.appKey+";" + mConfig.localUserId+";" +roomId +";"+streamPushUrl +";"+streamPushIp ));
				
		}
		int ret = StopSendAudio();
		MyTLog("[OUT] stopSendAudio");
		return ret;
	}
	
	 /*  openCamera: 
     *   b_front: true : 前置摄像头; false 后置摄像头
     *   返回： 预览 SurfaceView
	 */
	public SurfaceView openCamera(int width,int height,int fps,boolean b_front, boolean autoFocus)
	{
		MyTLog("[IN] openCamera");
		// Each call builds a new preview and replaces the field, so light, mirror and beauty calls
		// then act on the newest preview.
		mCameraPreview = new CameraPreview(mCtx);			
		
		// The native engine gets the preview object first, the stored beauty choice is applied
		// next, and only then is the preview opened.
		open_camera(mCameraPreview, width, height, fps, b_front);
		mCameraPreview.setUseQueenBeauty(mUseQueenBeauty);
		SurfaceView preview = mCameraPreview.Open(width, height, fps, autoFocus);
		MyTLog("[OUT] openCamera, preview:\n" + mCameraPreview);
		
		return preview;
	}
	
	 /*  closeCamera: 关闭摄像头，返回 0
	 */
	public int closeCamera()
	{
		MyTLog("[IN] closeCamera");
		
		// Closes the native side first, then stops and closes the preview; it returns 0 whatever
		// happens.
		close_camera();
		mCameraPreview.Stop();
		mCameraPreview.Close();
		
		MyTLog("[OUT] closeCamera");
		
		return 0;
	}
	
	public int getCameraStatus()
	{
		// Reports 0 when no camera has been opened.
		if (mCameraPreview != null)
		{
			return mCameraPreview.getCameraStatus();
		}
		return 0;
	}
	
	public Bitmap getLastPreviewFrame()
	{
		MyTLog("[IN] saveLastPreviewFrame");
		// The frame size comes from the config, so the preview must deliver RGB565 data at the
		// configured width and height.
		byte[] frame = mCameraPreview.get_pic_prew_rgb565();
		Bitmap bitmap = getOriginalBitmap(frame, mConfig.videoWidth, mConfig.videoHeight);
		MyTLog("[OUT] saveLastPreviewFrame");
		return bitmap;
	}
	
	// RGB565 数据转 Bitmap，横屏时宽高互换
	public Bitmap getOriginalBitmap(byte[] frame, int width, int height)
	{
		// A null frame gives a null bitmap; otherwise RGB_565 uses 2 bytes per pixel, so the frame
		// must hold width*height*2 bytes, 368*640*2 = 471040 with the defaults, or
		// copyPixelsFromBuffer throws.
		if (frame == null)
		{
			return null;
		}
		Bitmap bitmap;
		// With isLandscape 0 a 368x640 config gives a bitmap 368 wide and 640 high; any other
		// value swaps them to 640 by 368.
		if (mConfig.isLandscape == 0)
		{
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} else
		{
			bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.RGB_565);
		}
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
		return bitmap;
	}
	
	public int getNetworkLevel()
	{
		// Reads engine property 16, the same value the statistics thread logs as the net level.
		return get_property_int(TAOLIVE_NETWORK_LEVEL);
	}
	
	//enable queen beauty module;
	public void setUseQueenBeauty(boolean enable){
		// Stored so that an openCamera call made later applies it to its new preview as well.
		mUseQueenBeauty = enable;
		if(mCameraPreview!=null){
			mCameraPreview.setUseQueenBeauty(mUseQueenBeauty);
		}
	}
	
	/*
	 *	turnOnLight() 打开闪关灯
	 */
	public void turnLightOn()
	{
		MyTLog("[IN] turnLightOn");
		if(null != mCameraPreview)
		{
			mCameraPreview.turnLightOn();
		}
		MyTLog("[OUT] turnLightOn");
	}
	
	/*
	 *	turnLightOff() 关闭闪关灯
	 */
	public void turnLightOff()
	{
		MyTLog("[IN] turnLightOff");
		if(null != mCameraPreview)
		{
			mCameraPreview.turnLightOff();
		}
		MyTLog("[OUT] turnLightOff");
	}
	
	/*
	 *	setNSAGCEnable(boolean enable) 设置是否开启降噪增益
	 */
	public  void setNSAGCEnable(boolean enable)
	{
		MyTLog("[IN] setNSAGCEnable");
		if(enable)
		{
			enableNsAgc();
		}else{
			disableNsAgc();
		}
		MyTLog("[OUT] setNSAGCEnable");
	}
	
	/**
	* Set adaptive bit rate Control
	* @param mode
	*/
	public void setAdaptiveBitrate(long mode)
	{
		// 1000: adaptive bitrate control property
		set_property_long(1000, mode);
	}
	
	public void setBeautyEnable(boolean enabled) {
		// Unlike setUseQueenBeauty this choice is not remembered, so it is lost if called before
		// openCamera.
		if (mCameraPreview != null) {
			mCameraPreview.setFaceBeautyEnable(enabled);
		}
	}

	/**
	 * 从前台切换至后台
	 */
	public native void goToBack();

	/**
	 * 从后台返回前台
	 */
	public native void comeToFront();
	
	/**
	 * Open AEC(Acoustic Echo Canceler)
	 */
	public native void openAEC();
	
	/**
	 * Close AEC
	 */
	public native void closeAEC();
	
	public native int enableNsAgc();
	public native int disableNsAgc();
	public native int enableFacebeauty(String path);
    public native int disableFacebeauty();
    public native int updateFaceBeautyParam(float smooth, float whiten, float ruddy, float contour, float eye_scale, float cheek_thin, float face_lift, float nose_scale, float mouth_scale);
    public native int setBeautyswitch(boolean enable);
    public native int doFacebeauty();
    
	/**
	 * Overloads the public init; the Java wrapper calls this one to create the engine and register
	 * the weak callback reference.
	 */
	private native int init(Context ctx,Object weak_this, boolean run_alone);
	private native int SetConfig(TaoLiveConfig config);
	private native int PrepareAsync(String url);
	private native int ReconnectServer();

	private native int StartVideoPlay();
	private native int StartAudioPlay();
	private native int StopVideoPlay();
	private native int StopAudioPlay();
	private native int open_camera(Object preview, int width,int height,int fps,boolean b_front);
	private native int close_camera();
	public native int test();
	
	private native int StartSendVideo();
	private native int StartSendAudio();
	private native int StopSendVideo();
	private native int StopSendAudio();
	public native void startGame(final String fileName, final String gameUrl, final String model, final int streamId);
	public native void stopGame();
	public native void startTieTu(String path);
	public native void stopTieTu();
	
	private native int deinit();
	/**
	 * Both getters take one of the TAOLIVE_ property ids below; the long getter is used for the
	 * diff and send-rate values.
	 */
	private native int get_property_int(final int id);
	private native long get_property_long(final int id);
	
	public native int set_property_bytebuffer(final int id, byte[] bytes);
	public native int set_property_long(final int id, long value);
    private native void native_updateTieTu(int frameCount,byte[] path,int frameInteval,int tietu_type);
    public native int set_property_int(int key, int val);
    
    /**
     * Compared against Build.MODEL in setConfig to choose the 352 width.
     */
    private static final String[] H264_HW_SPECIAL_MODELS = {
		"LON-AL00",
		"MHA-AL00",
		"MHA-TL00",
		"MHA-AL10",
		"MHA-TL10",
		"VTR-AL00",
		"VTR-TL00",
		"VKY-AL00",
		"KNT-UL10",
		"KNT-AL10",
		"KNT-AL20",
		"KNT-TL10",
		"FRD-AL00",
		"FRD-DL00",
		"STF-AL10",
		"STF-AL00",
		"DUK-AL20",
		"DUK-TL30",
	};
    
    /**
     * Samples engine statistics every 5 seconds until stopRunning or an interrupt. b_running is a
     * plain field read in the loop, and it is set true at the start of run.
     */
    public class StatisticThread extends Thread {
    	/**
    	 * Set true when run starts and cleared by stopRunning; deInit also interrupts the thread
    	 * so it does not wait out the sleep.
    	 */
    	public boolean b_running = false;
    	public int loop_count = 0;
    	public int tick_count = 0;
    	public int sendBpsSum=0;
    	public void stopRunning()
    	{
    		b_running = false;
    	}
    	
		@Override
		public void run()
		{
			b_running = true;			
			while (b_running == true)
			{
				// 600 loops of 5 seconds each, about 50 minutes, replace the log text with a new
				// builder so it does not grow without end.
				if (++loop_count == 600)
				{
					stringBuilder=new StringBuilder();
					loop_count=0;
				}
				tick_count++;
				// The compound assignment narrows the long sample to the int sum.
				sendBpsSum +=get_property_long(TAOLIVE_SEND_BPS);
				
				// Every third loop, about 15 seconds, averages the three samples: 600000, 700000
				// and 800000 sum to 2100000 and report 700000, then both counters reset.
				if(tick_count==3){
					if(!hasRegister8){
						hasRegister8 = true;
						AppMonitor.register("TBVideoCore_VCSimpleSession", "upstreamBitrate",null, null);
					}
					// Nothing is reported when deInit has cleared self or no send has started, but
					// the window is still reset.
					if ( self!=null && isLiveStreamStarted ==true ){
						Map globalDims = new HashMap();
					    if ( self!=null){
						    globalDims.put("appKey", self.mConfig.appKey);
						    globalDims.put("userId", self.mConfig.localUserId);
						    globalDims.put("roomId", self.roomId);
					    }
					    globalDims.put("pushUrl", streamPushUrl);
					    globalDims.put("pushIp", streamPushIp);
					    globalDims.put("sendBps",String.valueOf(sendBpsSum/3));
						AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "upstreamBitrate",			
								DimensionValueSet.fromStringMap(globalDims), null);
						
						
					}
					tick_count=0;
					sendBpsSum=0;
				}
				
				String audio_statistic = "Audio statistic => pcm queue: " + get_property_int(TAOLIVE_PCM_BUFFER) + ", aac queue: " + get_property_int(TAOLIVE_AAC_BUFFER) + ", aac enc diff: +" + get_property_int(TAOLIVE_AAC_ENC_TIME) + ", audio diff: " + get_property_long(TAOLIVE_AUDIO_DIFF);
				MyTLog(audio_statistic);
				stringBuilder.append(audio_statistic+"\n");
				String video_statistic = "Video statistic => yuv queue1: "+get_property_int(TAOLIVE_YUVBUFFER_1) + ", yuv queue: " + get_property_int(TAOLIVE_YUVBUFFER_2) + ", avc queue: " + get_property_int(TAOLIVE_AVC_BUFFER) + ", avc sw enc diff: " + get_property_int(TAOLIVE_AVC_SW_ENC_TIME) + ", avc hw enc diff: " + get_property_int(TAOLIVE_AVC_HW_ENC_TIME) + ", video diff: " +get_property_long(TAOLIVE_VIDEO_DIFF)+ ", video encode bps: "+get_property_int(TAOLIVE_ENCODE_BPS);
				MyTLog(video_statistic);
				stringBuilder.append(video_statistic+"\n");
					
				String sock_state = "Camera statistic => camera ori fps: " + get_property_int(TAOLIVE_VIDEO_CAP_ORI_FPS)+",real fps: "+get_property_int(TAOLIVE_VIDEO_CAP_REAL_FPS)
						+",seng bps: "+get_property_long(TAOLIVE_SEND_BPS)+",audio gain: "+get_property_int(TAOLIVE_AUDIO_GAIN) + ",net level: "+ get_property_int(TAOLIVE_NETWORK_LEVEL);
				MyTLog(sock_state);
				stringBuilder.append(sock_state+"\n");
				
				Message m = mEventHandler.obtainMessage(LOG_SHOW);
				mEventHandler.sendMessage(m);
				// Hardware is reported when only the hardware encode time is nonzero, software
				// when only the software one is; both zero or both nonzero post nothing. The
				// message repeats every loop.
				if ( get_property_int(TAOLIVE_AVC_SW_ENC_TIME)==0 && get_property_int(TAOLIVE_AVC_HW_ENC_TIME)!=0){
					Message m1 = mEventHandler.obtainMessage(TaoLive.MEDIA_INFO, TaoLive.VIDEO_ENCODER_TYPE_HW, 0);
					mEventHandler.sendMessage(m1);
				}else if ( get_property_int(TAOLIVE_AVC_SW_ENC_TIME)!=0 && get_property_int(TAOLIVE_AVC_HW_ENC_TIME)==0 ){
					Message m1 = mEventHandler.obtainMessage(TaoLive.MEDIA_INFO, TaoLive.VIDEO_ENCODER_TYPE_SW, 0);
					mEventHandler.sendMessage(m1);
				}
				
				Map globalDims1 = new HashMap();
				// Session fields are added only during a live send; the byte counters are fixed at
				// 0 apart from cur_sent.
				if ( self!=null && isLiveStreamStarted ==true ){
					globalDims1.put("stream_url", self.streamPushUrl);
					globalDims1.put("stream_ip", self.streamPushIp);
					globalDims1.put("user_id",  self.mConfig.localUserId);
					globalDims1.put("room_id", self.roomId);
				}
				globalDims1.put("total_sent", String.valueOf(0));
				globalDims1.put("last_sent", String.valueOf(0));
				globalDims1.put("cur_sent", String.valueOf(get_property_int(TAOLIVE_SEND_BPS)));
				globalDims1.put("last_to_send", String.valueOf(0));
				globalDims1.put("cur_to_send", String.valueOf(0));
				AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "avSocketStateData",			
						DimensionValueSet.fromStringMap(globalDims1), null);
				
				Map globalDims2 = new HashMap();
				if ( self!=null && isLiveStreamStarted ==true ){
					globalDims2.put("room_id", self.roomId);
					globalDims2.put("user_id",  self.mConfig.localUserId);
					globalDims2.put("stream_url", self.streamPushUrl);
					globalDims2.put("server_ip", self.streamPushIp);
					globalDims2.put("audioEncoderBPS", String.valueOf(self.mConfig.audioBitrate));
				}
				globalDims2.put("cameraFps", String.valueOf(get_property_int(TAOLIVE_VIDEO_CAP_ORI_FPS)));
				globalDims2.put("videoMixInputFPS", String.valueOf(get_property_int(TAOLIVE_VIDEO_CAP_REAL_FPS)));
				globalDims2.put("videoPreviewFPS", String.valueOf(get_property_int(TAOLIVE_VIDEO_CAP_REAL_FPS)));
				globalDims2.put("videoEncoderInputFPS", String.valueOf(get_property_int(TAOLIVE_VIDEO_CAP_REAL_FPS)));
				globalDims2.put("videoEncoderOutputFPS", String.valueOf(get_property_int(TAOLIVE_VIDEO_CAP_REAL_FPS)));
				globalDims2.put("videoEncoderBPS",String.valueOf(get_property_int(TAOLIVE_ENCODE_BPS)));
				globalDims2.put("micphoneFPS", String.valueOf(43));
				globalDims2.put("audioEncoderInputFPS",  String.valueOf(43));
				globalDims2.put("audioEncoderOutputFPS",  String.valueOf(43));
				globalDims2.put("networkSendVideoFPS", String.valueOf(get_property_int(TAOLIVE_VIDEO_CAP_REAL_FPS)));
				globalDims2.put("networkSendAudioFPS", String.valueOf(43));
				globalDims2.put("networkSendTotalBPS", String.valueOf(get_property_int(TAOLIVE_SEND_BPS)));
				globalDims2.put("networkBufferedDataDuration", String.valueOf(get_property_int(TAOLIVE_AVC_BUFFER)));
				AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "filtersStatisticTable",			
						DimensionValueSet.fromStringMap(globalDims2), null);
				/* sleep for a while */
				try
				{
					// A 5-second pause between samples sets the rate of every report above.
					Thread.sleep(5000);
				} catch (InterruptedException e)
				{
					// deInit interrupts the sleep to end the thread.
					break;
				}
			}
		}
    }
    
    /**
     * A plain holder of public fields; setConfig stores the same object and may change videoWidth
     * on listed models.
     */
    public static class TaoLiveConfig implements Serializable
    {	
    	// 服务 key，service_name，deviceid
		public String appKey 			= null;
		public  String serviveName  	= null;
		public  String deviceId 		= null;
		//本地用户id
		public String localUserId = null;
			
		/*	业务1：上播, 2：下播
				mData_direction == DataDIR_Upload 上播，取值DataDIR_Upload，下播取值DataDIR_Download
		*/
		public int    dataDir 			= DataDIR.DataDIR_None;
		
		/*
			媒体流类型, 1: MediaType_Audio 2: MediaType_Video 3: MediaType_AV
			mMedia_type == MediaType_Video 播放视频，取值MediaType_Video
			mMedia_type == MediaType_Audio 播放音频，取值MediaType_Audio
			mMedia_type == MediaType_AV    播放视频和音频，取值MediaType_AV
		*/
		public int 	  mediaType 		= MediaType.MediaType_None;
		

		/*
			互动直播播放视频的surface
			播放互动视频时的surface，必须赋值
		 */
		public Surface surface 			= null;

		/*	
			 摄像头id，默认 -1
		 */
		public int    cameraId 		= -1; 

		public String url;
		
		//Adaptive Bitrate Control
		public int autoBitrateControl = 0;
		
		/*
			视频是否横向
			yes: 1 no: 0
		*/
		public int isLandscape			= 0;
		
		/* param settings */
		public String videoCodec 		= "H264"; // "H264"
		public String videoProfile  	= "high";
		/**
		 * This default is the one value setConfig rewrites to 352 on listed devices.
		 */
		public int videoWidth 	 	 	= 368;
		public int videoHeight 	 	 	= 640;
		public int videoFps 			= 20;
		public long videoBitrate 	 	= 700000;
		
		public String audioCodec 		= "AAC";//"AAC"
		public String audioProfile 		= "LC";
		public long audioSamplerate  	= 44100;
		public int audioChannels     	= 2;
		public long audioBitrate     	= 64000;
		
		public TaoLiveConfig()
		{
			
		}
    }
    
    /**
     * Created by init and ended and cleared by deInit.
     */
    private StatisticThread statistic_thread_ = null;
    
 	/**
 	 * Property ids for the native getters; the statistics thread reads all of them, and 17 and 18
 	 * are used by the stop-send checks.
 	 */
 	public final static int TAOLIVE_PCM_BUFFER = 1;
 	public final static int TAOLIVE_AAC_BUFFER = 2;
 	public final static int TAOLIVE_AAC_ENC_TIME = 3;
 	public final static int TAOLIVE_AUDIO_DIFF = 4;
 	public final static int TAOLIVE_YUVBUFFER_1 = 5;
 	public final static int TAOLIVE_YUVBUFFER_2 = 6;
 	public final static int TAOLIVE_AVC_BUFFER = 7;
 	public final static int TAOLIVE_AVC_SW_ENC_TIME = 8;
 	public final static int TAOLIVE_AVC_HW_ENC_TIME = 9;
 	public final static int TAOLIVE_VIDEO_DIFF = 10;
	public final static int TAOLIVE_VIDEO_CAP_ORI_FPS	= 11;
 	public final static int TAOLIVE_VIDEO_CAP_REAL_FPS	= 12;
 	public final static int TAOLIVE_SEND_BPS			= 13;
 	public final static int TAOLIVE_AUDIO_GAIN			= 14;
 	public final static int TAOLIVE_ENCODE_BPS			= 15;
 	public final static int TAOLIVE_NETWORK_LEVEL		= 16; 	
	public final static int TAOLIVE_STREAM_HAS_VIDEO = 17; 	
	public final static int TAOLIVE_STREAM_HAS_AUDIO = 18;

    //ERROR type
    public static final int FORCE_CLOSE_CAMERA    = 88;
    /**
     * From here, codes travel in arg1 of MEDIA_INFO or MEDIA_ERROR messages; the encoder type
     * codes 58 and 59 are also posted by the statistics thread.
     */
    public static final int MEDIA_INFO_BLINK = 52;
    public static final int MEDIA_INFO_MONITOR_NET_SEND_KEYFRAME = 51;
    public static final int MEDIA_INFO_SMILE = 53;    
    public static final int MEDIA_INFO_FACEDETECT_ERROR  = 54;
    public static final int HW_ENCODER_CHANGE_TO_SW  = 50;
    public static final int VIDEO_ENCODER_TYPE_SW = 58;
    public static final int VIDEO_ENCODER_TYPE_HW = 59;
    public static final int HW_VIDEO_DROP_FRAME = 60;
    public static final int HW_VIDEO_ENCODER_NOT_EXIST = 10;
    public static final int HW_VIDEO_ENCODER_CONFIG_ERROR =11;
    public static final int HW_VIDEO_DEQUEUE_INPUT_TIMEOUT =12;
    public static final int HW_VIDEO_DEQUEUE_OUTPUT_TIMEOUT = 13;
    public static final int HW_VIDEO_ENCODER_BPS_TOO_LOW = 14;
    public static final int SW_AUDIO_ENCODER_CONFIG_ERROR = 14;
    public static final int SW_AUDIO_ENCODER_ENCODE_ERROR = 15;
    public static final int SW_VIDEO_ENCODER_CONFIG_ERROR = 16;
    public static final int SW_VIDEO_ENCODER_ENCODE_ERROR = 17;
    public static final int NETWORK_TOO_SLOW = 20;
    public static final int RTMP_CONNECT_ERROR = 18;
    public static final int RTMP_SEND_ERROR = 19;
    public static final int NETWORK_BLOCK_DATA_SEND = 21;
    public static final int RTMP_RECONNECT_ERROR = 22;
    /**
     * Allows 15 scheduled reconnect attempts before RTMP_RECONNECT_ERROR is reported.
     */
    public static final int RECONNECT_MAX_RETRY_COUNT = 15;

	//function return value
	public static final int INVOKE_OK = 0;
	/**
	 * Both error values are -1, so a caller cannot tell them apart by the return code;
	 * startVideoPlay returns -1 for its failed checks.
	 */
	public static final int INVOKE_ERROR = -1;
	public static final int INVOKE_ON_ERROR_STATE = -1;

}
