// Stand-in for the maker's JSON library (outside code): receives the keys of a JSON object that match no bean property.
package com.alibaba.fastjson.parser.deserializer;

public interface ExtraProcessor extends ParseProcess {
    void processExtra(Object object, String key, Object value);
}
