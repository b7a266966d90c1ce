// Stand-in for the maker's push-message SDK (outside code): its handler and listener on the message router.
package com.taobao.tao.powermsg;

public class PowerMsgHandler {
}
