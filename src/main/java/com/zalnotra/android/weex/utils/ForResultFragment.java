/*
 * Headless fragment that launches an activity for a result and rebroadcasts the outcome inside the
 * app through LocalBroadcastManager, using the action record.screen.receiver with RESULT_DATA,
 * RESULT_CODE and REQUEST_CODE extras. The launch intent and request code come from the arguments
 * and are sent once from onCreateView, and receivers compare REQUEST_CODE to tell results apart.
 * Invalid input or a failed launch is broadcast as null data with result code 0.
 */
package com.zalnotra.android.weex.utils;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * fragment，用来获取上层运行的activityResult结果
 *
 */
public class ForResultFragment extends Fragment {

  /**
   * fragment tag
   */
  public static final String FRAGMENT_TAG = "ForResultFragmentROBIN";

  /**
   * TAG
   */
  public static final String TAG = "ForResultFragment";

  /**
   * intent bundle key
   */
  public static final String FOR_RESULT_INTENT_KEY = "for_result_intent";

  /**
   * request code key
   */
  public static final String FOR_RESULT_REQUEST_CODE_KEY = "for_result_request_code";

  /**
   * intent
   */
  private Intent mForResultIntent;

  /**
   * request code
   */
  private int mRequestCode;

  /**
   * 是否已从参数发起过请求
   */
  private boolean mRequestSent;

  /**
   * 把结果进行广播
   *
   * @param data
   * @param resultCode
   */
  private void sendBroadCast(Intent data, int resultCode) {
    try {
      Intent intent = new Intent("record.screen.receiver");
      intent.putExtra("RESULT_DATA", data);
      intent.putExtra("RESULT_CODE", resultCode);
      intent.putExtra("REQUEST_CODE", mRequestCode);

      // With no attached activity the broadcast is dropped, since LocalBroadcastManager needs a
      // context.
      if (getActivity() != null) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
      }
    } catch (Throwable e) {
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 判断这个result是否当前的fragment的
    if (requestCode == mRequestCode) {
      // Results for other request codes are ignored.
      sendBroadCast(data, resultCode);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps mRequestCode and mRequestSent across configuration changes.
    setRetainInstance(true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    try {
      // intent
      Intent forResultIntent = getArguments().getParcelable(FOR_RESULT_INTENT_KEY);

      // requestCode
      int requestCode = getArguments().getInt(FOR_RESULT_REQUEST_CODE_KEY, 0);
      // 执行分发
      if (!mRequestSent) {
        // The flag stops a retained instance from relaunching the request when its view is
        // recreated.
        mRequestSent = true;
        sendNewRequest(forResultIntent, requestCode);
      }
    } catch (Throwable e) {
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * 发起新的请求
   * @param forResultIntent
   * @param requsetCode
   */
  public void sendNewRequest(Intent forResultIntent, int requsetCode) {
    mForResultIntent = forResultIntent;
    mRequestCode = requsetCode;

    if (null == mForResultIntent || 0 == mRequestCode) {
      sendBroadCast(null, 0);
      return;
    }

    try {
      startActivityForResult(forResultIntent, requsetCode);
    } catch (Throwable e) {
      sendBroadCast(null, 0);
    }
  }
}
