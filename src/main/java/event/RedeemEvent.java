package event;

import com.global.seller.center.growthcenter.beans.SeriesTab;

/**
 * Posted on the EventBus when a growth-centre page must reload: type 1 selects a challenge series,
 * type 2 follows a redeemed reward.
 */
public class RedeemEvent {

    /**
     * Only types 1 and 2 are described; the constructor accepts any int.
     */
    public final int type;
    public final SeriesTab seriesTab;

    public RedeemEvent(int type, SeriesTab seriesTab) {
        this.type = type;
        this.seriesTab = seriesTab;
    }

    public int getType() {
        return type;
    }
}
