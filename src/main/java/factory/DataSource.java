package factory;

import com.taobao.windmill.module.base.JSBridge;

/**
 * The registry's factory for a bridge loaded eagerly; it finds methods as {@link PlayerHelper} does.
 */
public class DataSource<T extends JSBridge> extends PlayerHelper<T> {

    /**
     * Adds nothing to PlayerHelper; only the type tells the registry to load the bridge eagerly.
     */
    public DataSource(Class<T> bridgeClass) {
        super(bridgeClass);
    }
}
