/*
 * Base Activity that hands its lifecycle, input and result callbacks to a QAPStackInstance created
 * in onCreate with this activity and 0. Every other callback dereferences that instance, so they
 * all need onCreate to have run first. Touch, key-up and back events go to the stack first, and
 * the Activity's own handling runs only when the stack returns false. For create, resume, new
 * intent, activity result and memory trimming the superclass runs before the stack. For pause,
 * stop and destroy the stack is told first.
 */
package com.taobao.qianniu.qap.stack;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import qap.sdk.plugin.core.log.ErrorLog;

/**
  * 模块基础Activity
 */
public class QAPActivity extends AppCompatActivity {

    public QAPStackInstance mStackInstance;
    public String mTAG = "QAPActivity";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStackInstance.dispatchTouchEvent(ev)){
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mStackInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!mStackInstance.onActivityBack()){
            try {
                // Exceptions from the default back handling are logged under mTAG and swallowed
                // instead of being propagated.
                super.onBackPressed();
            } catch (Exception e) {
                ErrorLog.logError(mTAG, e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStackInstance = new QAPStackInstance(this, 0);
        mStackInstance.onActivityCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mStackInstance.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mStackInstance.onKeyUp(keyCode, event)){
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mStackInstance.onActivityNewIntent(intent);
    }

    @Override
    public void onPause() {
        mStackInstance.onActivityPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStackInstance.onActivityResume();
    }

    @Override
    public void onStop() {
        mStackInstance.onActivityStop();
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mStackInstance.onActivityTrimMemory(level);
    }

}
