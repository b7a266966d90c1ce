/*
 * Specialises FunctionParser so that each parsed call becomes one entry mapping the function name
 * to a list of converted parameters, with get looking up a single function's list.
 */
package com.taobao.windmill.api.basic.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SingleFunctionParser<V> extends FunctionParser<String, List<V>> {

    /**
     * FlatMapper converts each parameter string on its own, and the results keep the parameters'
     * order.
     */
    public SingleFunctionParser(String input, final FlatMapper<V> mapper){
        super(input, new Mapper<String, List<V>>() {
            @Override
            public Map<String, List<V>> map(String funcName, List<String> paramValueList){
                Map<String, List<V>> result = new HashMap<>();
                List<V> transform = new LinkedList<>();
                for (String item : paramValueList) {
                    transform.add(mapper.map(item));
                }
                result.put(funcName,  transform);
                return result;
            }
        });
    }

    /**
     * NonUniformMapper receives the whole parameter list at once and builds the resulting list
     * itself.
     */
    public SingleFunctionParser(String input, final NonUniformMapper<V> mapper) {
        super(input, new Mapper<String, List<V>>() {
            @Override
            public Map<String, List<V>> map(String funcName, List<String> paramValueList) {
                Map<String, List<V>> result = new HashMap<>();
                result.put(funcName, mapper.map(paramValueList));
                return result;
            }
        });
    }

    /**
     * Runs a full parse on each call and returns null when no call with that name was parsed.
     */
    public List<V> get(String functionName){
        LinkedHashMap<String, List<V>> parseResult = parse();
        return parseResult.containsKey(functionName)?parseResult.get(functionName):null;
    }

    public interface NonUniformMapper<V> {
        List<V> map(List<String> paramValueList);
    }

    public interface FlatMapper<V> {
        V map(String paramValue);
    }
}
