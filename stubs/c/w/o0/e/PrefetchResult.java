// Stand-in for the maker's data-prefetch SDK (outside code, obfuscated name kept as callers use it): the answer of
// one prefetch lookup, its data and how the lookup went.
package c.w.o0.e;

import com.taobao.weaver.prefetch.PerformanceData;

import java.util.Map;

public class PrefetchResult {
    public Map<String, Object> data;
    public PerformanceData performanceData;
}
