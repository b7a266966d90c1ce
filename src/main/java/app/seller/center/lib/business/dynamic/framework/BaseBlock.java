package app.seller.center.lib.business.dynamic.framework;

import com.global.seller.center.middleware.ui.view.recycler.IBlock;

/**
 * A block of a block list: makes and binds its own row; remembers whether it is the last row.
 */
public abstract class BaseBlock implements IBlock {

    public boolean isLast;

    @Override
    public void setIsLast(boolean isLast) {
        // Subclasses read the public isLast field; nothing else in this class uses it.
        this.isLast = isLast;
    }
}
