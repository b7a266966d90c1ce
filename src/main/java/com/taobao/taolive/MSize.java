/*
 * A mutable width and height pair. Its equals methods are overloads, not overrides of
 * Object.equals, so collections still compare MSize objects by identity.
 */
package com.taobao.taolive;

import java.io.Serializable;

public class MSize implements Serializable {
    public int width;
    public int height;
    public MSize(){
        width = 0;
        height = 0;
    }

    /**
     * A null argument leaves both fields unchanged.
     */
    public void copy(MSize size){
        if(size != null){
            width = size.width;
            height = size.height;
        }
    }

    public MSize(int w, int h){
        width = w;
        height = h;
    }

    public boolean equals(int w, int h){
        return ((width == w) && (height == h));
    }

    public boolean equals(MSize size){
        boolean bret;
        bret = false;
        if(size != null){
            bret = equals(size.width, size.height);
        }
        return bret;
    }

    public String toString() {
        String str = new String("MSize: width = " + width + " height= " + height);
        return str;
    }
}
