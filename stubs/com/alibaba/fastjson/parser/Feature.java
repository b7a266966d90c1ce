// Stand-in for the maker's JSON library (outside code): options for reading JSON.
package com.alibaba.fastjson.parser;

public enum Feature {
    /**
     * Only OrderedField is here; fastjson's Feature has many more constants.
     */
    OrderedField
}
