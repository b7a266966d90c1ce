// Stand-in for the maker's API gateway client (outside code): per-request network options.
package mtopsdk.mtop.common;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    public JsonTypeEnum jsonType;
    public ApiTypeEnum apiType;
    public boolean isInnerOpen;
    public String openAppKey;
    public String ttid;
    public String userInfo;
    public int connTimeout;
    public int socketTimeout;
    public int retryTimes;
    public int bizId;
    public boolean useWua;
    public boolean extraOption;
    public String customDomain;
    public Map<String, String> requestHeaders = new HashMap<>();
    public Map<String, String> queryParameterMap = new HashMap<>();
}
