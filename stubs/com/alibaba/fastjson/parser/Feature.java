// Stand-in for the fastjson library (outside code): options for reading JSON.
package com.alibaba.fastjson.parser;

public enum Feature {
    OrderedField
}
