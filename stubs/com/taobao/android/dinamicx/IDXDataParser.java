// Stand-in for the maker's native template engine (outside code): a function a template calls by name in
// its data bindings; its answer is the bound value.
package com.taobao.android.dinamicx;

public interface IDXDataParser {
    Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
