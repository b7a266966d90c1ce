// Stand-in for the mini-app engine (outside code): the permission an extension's actions need
// (none when an extension gives null).
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
}
