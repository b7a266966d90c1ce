// Stand-in for the maker's API gateway client (outside code): a request with its network options on one Mtop instance.
package mtopsdk.mtop.intf;

import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;

public class MtopBuilder {
    public final Mtop mtopInstance;
    public final MtopRequest request;
    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    /** The same options under the short name callers use. */
    public final MtopNetworkProp b = mtopProp;

    public MtopBuilder(Mtop mtopInstance, MtopRequest request, String ttid) {
        this.mtopInstance = mtopInstance == null ? Mtop.instance(null) : mtopInstance;
        this.request = request;
        this.mtopProp.ttid = ttid != null ? ttid : this.mtopInstance.a_5().e;
    }
}
