// Stand-in for the mini-app JS engine (outside code): the host's hooks into the engine.
package com.alipay.mobile.jsengine;

public interface Delegate {
}
