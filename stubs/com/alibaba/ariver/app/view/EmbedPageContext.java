// Stand-in for the mini-app engine (outside code): the screen part an embedded mini app's page is shown in: the host
// gives the view, takes the page's render view and the content size.
package com.alibaba.ariver.app.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;

public class EmbedPageContext extends PageContext {
    public EmbedPageContext(Activity activity) {
        super(activity);
    }

    public ViewGroup getView() {
        return null;
    }

    public void addRenderView(View view) {
    }

    public void attachPage(Page page) {
    }

    public int getContentViewWidth() {
        return 0;
    }

    public int getContentViewHeight() {
        return 0;
    }
}
