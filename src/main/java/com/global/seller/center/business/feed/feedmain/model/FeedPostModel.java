/*
 * Process-wide singleton that sends a new-item post as a degradable request and tracks it as IDLE,
 * POSTING or FAILED. postNewItem keeps the parameters. Success clears them and returns to IDLE;
 * failure keeps them and moves to FAILED, so rePostNewItem can resend the same map. initPost
 * discards any kept parameters and resets to IDLE, and a single registered PostItemCallBack hears
 * the outcome.
 */
package com.global.seller.center.business.feed.feedmain.model;

import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedPostModel {

    public PostState mCurState =PostState.IDLE;
    private static FeedPostModel mInstance;

    public enum PostState{
        IDLE,
        POSTING,
        FAILED
    }

    private FeedPostModel(){
    };

    /**
     * Created lazily, with a second null check inside the class lock, so only the first caller
     * builds the instance.
     */
    public static FeedPostModel getInstance(){
        if(mInstance==null){
            synchronized (FeedPostModel.class){
                if(mInstance==null){
                    mInstance=  new FeedPostModel();
                }
            }
        }
        return mInstance;
    }

    public  PostState getItemPostState(){
       return  mCurState;
    }

    public void initPost(){
        // clear() empties the same map the caller passed to postNewItem, because it is kept by
        // reference, not copied.
        if(postParams!=null){
            postParams.clear();
            postParams=null;
        }
        mCurState =PostState.IDLE;
    }

    private HashMap<String, String> postParams;
    /**
     * The state becomes POSTING before the request is sent, so getItemPostState reports it at
     * once. A later call replaces any kept parameters.
     */
    public void postNewItem(HashMap<String, String> params) {
        mCurState =PostState.POSTING;
        postParams = params;
        NetUtil.sendDegradableRequest("mtop.lazada.lsms.feeds.newitems.create",params, new DegradeMtopListener() {
            @Override
            public void onResponseSuccess(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.d(LZDLogBase.Module.HOME,   "Feed","postNewItem success:"+dataJson);
                if (postParams != null) {
                    postParams.clear();
                    postParams = null;
                }
                mCurState =PostState.IDLE;
                if (callBack != null) {
                    callBack.onPostSuccess();
                }
            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.e(LZDLogBase.Module.HOME,   "Feed","postNewItem error:"+dataJson);
                mCurState =PostState.FAILED;
                if (callBack != null) {
                    callBack.onPostFailed(retMsg);
                }
            }
        });
    }

    public interface PostItemCallBack {
        void onPostSuccess();

        void onPostFailed(String errorMsg);

    }

    private PostItemCallBack callBack;

    /**
     * Only one callback is kept; setting another replaces it. With null, results show only in the
     * state.
     */
    public void setCallBack(PostItemCallBack callBack) {
        this.callBack = callBack;
    }


    public void rePostNewItem() {
        // Does nothing when no parameters are kept or the map is empty, as after a success or
        // initPost.
        if(postParams!=null&&postParams.size()>0){
            postNewItem(postParams);
        }
    }


}
