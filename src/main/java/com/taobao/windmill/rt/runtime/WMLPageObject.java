package com.taobao.windmill.rt.runtime;

import helper.PageConfig;
import lib.windmill.core.bridge.PerformanceTracker;

import java.util.Map;

import page.PageInvoker;

/**
 * page metadata
 */
public abstract class WMLPageObject {
  /**
   * Render type of the page, WEEX or WEB.
   */
  public Type type;
  /**
   * Pages load from local files unless LOAD_ONLINE is set.
   */
  public LoadType loadType = LoadType.LOAD_FROM_FILE;
  public String pageRoute;
  public String pageTitle;
  public String pagePath;
  public String pageUrl;
  public String pageSource;
  public String pageStyle;
  public String pageScript;
  public PageConfig pageConfig;
  public String pageName;
  public boolean isActive;
  public String pageBundle;

  /**
   * global query mapping
   */
  public Map<String, Object> pageParams;
  /**
   * Invoker attached to this page.
   */
  public PageInvoker pageInvoker;
  public boolean isReady;
  /**
   * Set once the page content has been loaded; starts false.
   */
  public boolean isLoaded = false;

  /**
   * instance id to identify the page or url string
   */
  /** Where the page is loaded from (its bundle url) and the url it was entered by. */
  public String url;
  public String enterUrl;
  public PerformanceTracker tracker;
  public PerformanceTracker performanceTracker;
  public boolean dataPrefetch;
  public boolean skipPrefetch;
  /** A page-engine page: its bundle's url, extra render options and initial data. */
  public String bundleUrl;
  public Map<String, Object> extraOptions;
  public String initData;

  public String getPageKey() {
    return pageName;
  }

  public String getPageName() {
    return pageName;
  }

  /** The page's code, as its host read it; none by default. */
  public String getPageCode() {
    return null;
  }

  /** The template a page-engine page is rendered from: its code. */
  public String getTemplate() {
    return getPageCode();
  }

  /** The html a web page is rendered from: its code. */
  public String getHtml() {
    return getPageCode();
  }

  /**
   * page load type
   */
  public static enum LoadType {
    LOAD_FROM_FILE,
    LOAD_ONLINE;
  }

  /**
   * Only two page types, unlike WMLAppType, which also has GCANVAS and MIXED.
   */
  public static enum Type {
    WEEX,
    WEB
  }
}
