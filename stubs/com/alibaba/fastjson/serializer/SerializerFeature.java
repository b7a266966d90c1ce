// Stand-in for the fastjson library (outside code): options for writing JSON.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    WriteClassName
}
