package factory;

import com.taobao.windmill.module.base.JSBridge;

/**
 * The registry's factory for a bridge loaded eagerly; it finds methods as {@link BridgeFactory} does.
 */
public class EagerBridgeFactory<T extends JSBridge> extends BridgeFactory<T> {

    /**
     * The only difference from BridgeFactory is the type; lookup and creation are inherited
     * unchanged.
     */
    public EagerBridgeFactory(Class<T> bridgeClass) {
        super(bridgeClass);
    }
}
