// Stand-in for the maker's native template engine (outside code): names one template: a = name,
// b = version, c = URL of its package.
package com.taobao.android.dinamicx.template.download;

public class DXTemplateItem {
    public String a;
    public long b;
    public String c;

    public String getName() {
        return a;
    }

    public long getVersion() {
        return b;
    }

    public String getTemplateUrl() {
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DXTemplateItem)) {
            return false;
        }
        DXTemplateItem other = (DXTemplateItem) o;
        return b == other.b && (a == null ? other.a == null : a.equals(other.a));
    }

    @Override
    public int hashCode() {
        return (a == null ? 0 : a.hashCode()) * 31 + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return a + ":" + b;
    }
}
