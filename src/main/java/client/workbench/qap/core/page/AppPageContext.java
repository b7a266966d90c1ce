package client.workbench.qap.core.page;

import com.taobao.qianniu.qap.container.IPageContext;

/** The page context of a page that belongs to a plugin app (its events go to the app's event center). */
public interface AppPageContext extends IPageContext {
}
