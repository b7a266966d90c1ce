/*
 * Event that carries an array of TBLiveMessage.ShareGood entries, stored as given in a public
 * non-final field.
 */
package com.zalnotra.live.fans.event;

import com.zalnotra.live.powermsg.TBLiveMessage;

public class PowerMessageReceivedProductEvent {

    public TBLiveMessage.ShareGood[] shareGoods;

    public PowerMessageReceivedProductEvent(TBLiveMessage.ShareGood[] shareGoods) {
        this.shareGoods = shareGoods;
    }
}
