// Stand-in for the mini-app engine (outside code): a terms document the user agrees to with a grant (name and link).
package com.alibaba.ariver.permission.model;

import java.io.Serializable;

public class AuthProtocol implements Serializable {
    private String name;
    private String link;

    public AuthProtocol() {
    }

    public AuthProtocol(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
