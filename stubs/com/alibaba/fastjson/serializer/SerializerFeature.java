// Stand-in for the maker's JSON library (outside code): options for writing JSON.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    /**
     * Only WriteClassName is here; fastjson's SerializerFeature has many more.
     */
    WriteClassName
}
