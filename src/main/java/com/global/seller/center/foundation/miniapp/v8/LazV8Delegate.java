package com.global.seller.center.foundation.miniapp.v8;

import com.alipay.mobile.jsengine.Delegate;

/**
 * The app's hooks into the mini-app JS engine; the app adds none to the engine's defaults.
 */
public class LazV8Delegate implements Delegate {
}
