/*
 * Collects finish listeners per video id and delivers a status to them on the main thread.
 * postFinishMessage may be called from any thread: it posts a message to a handler bound to the
 * main looper, which calls onFinish. onFinish calls every listener registered for that id and then
 * drops the id's entry, so each registration is called at most once. Adding, removing and
 * delivering all lock on the same instance.
 */
package com.taobao.mediaplay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PreDownloadStatusManager {

    public static final int PRE_DOWNLOAD_FINISH = 1;
    private volatile static PreDownloadStatusManager mSingleton = null;
    /**
     * Listeners are kept in registration order, and nothing stops duplicates, so a listener added
     * twice is called twice.
     */
    private Map<String, List<IPreDownloadListener>> mFinishListenerMap = new HashMap<>();



    private PreDownloadStatusManager() {

    }

    public static PreDownloadStatusManager getInstance() {
        if (mSingleton == null) {
            synchronized (PreDownloadStatusManager.class) {
                if (mSingleton == null) {
                    mSingleton = new PreDownloadStatusManager();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread posted;
     * messages with other what values are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRE_DOWNLOAD_FINISH:
                    onFinish((String)msg.obj,msg.arg1);
                    break;
            }
        }
    };

    private synchronized void onFinish(String mVideoId,int status) {
        if(TextUtils.isEmpty(mVideoId)) {
            return;
        }

        if (mFinishListenerMap.containsKey(mVideoId)) {
            List<IPreDownloadListener> mList = mFinishListenerMap.get(mVideoId);
            // Runs while holding this lock, so a listener calling addListener or removeListener
            // here re-enters on the same thread and mutates the list, so a copy is iterated.
            for (IPreDownloadListener mListener:new ArrayList<>(mList)) {
                mListener.onFinish(status);
            }
        }
        // Runs whether or not listeners existed, so a later post for the same id finds nothing
        // unless new listeners are added.
        mFinishListenerMap.remove(mVideoId);
    }

    public synchronized void addListener(String mVideoId,IPreDownloadListener mListener) {
        if(TextUtils.isEmpty(mVideoId) || mListener == null) {
            return;
        }

        List<IPreDownloadListener> mList = mFinishListenerMap.get(mVideoId);
        if(mList == null) {
            mList = new LinkedList<>();
        }
        mList.add(mListener);
        mFinishListenerMap.put(mVideoId,mList);
    }

    public void postFinishMessage(String mVideoId,int status) {
        // The status travels in arg1 and the id in obj; arg2 is unused.
        Message msg = Message.obtain(handler, PRE_DOWNLOAD_FINISH, status, 0, mVideoId);
        handler.sendMessage(msg);
    }

    /**
     * Removing the last listener drops the id's key; for an unknown id the removal hits a
     * throwaway empty list and the map stays unchanged.
     */
    public synchronized void removeListener(String mVideoId,IPreDownloadListener mListener) {
        if(!TextUtils.isEmpty(mVideoId) && mListener != null) {
            List<IPreDownloadListener> mList = mFinishListenerMap.get(mVideoId);
            if(mList == null) {
                mList = new LinkedList<>();
            }
            mList.remove(mListener);
            if(mList.size()==0) {
                mFinishListenerMap.remove(mVideoId);
            } else {
                mFinishListenerMap.put(mVideoId,mList);
            }
        }
    }

    /**
     * Discards every listener for the id without calling any of them.
     */
    public synchronized void removeListener(String mVideoId) {
        if(!TextUtils.isEmpty(mVideoId)) {
            List<IPreDownloadListener> mList = mFinishListenerMap.get(mVideoId);
            if(mList!= null) {
                mFinishListenerMap.remove(mVideoId);
            }
        }
    }
}
