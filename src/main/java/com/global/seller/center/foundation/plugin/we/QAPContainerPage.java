/*
 * Hosts a QAP page inside a fragment and wires it to a navigator, a title bar, a progress and
 * loading UI, and a status layout with reload actions. onCreate builds the QapPage and registers
 * for local events, and onCreateView then builds the navigator from that page, so onCreate must
 * run before onCreateView. Each lifecycle, key, touch and result callback is forwarded to the
 * QapPage. The page reports back through the inner RenderListener, which drives progress, error
 * display and the loading dialog. Local messages of one type and render callbacks can also close
 * the dialog, always on the main thread.
 */
package com.global.seller.center.foundation.plugin.we;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import app.seller.base.core.plugin.qap.R;
import app.seller.base.core.plugin.qap.page.PageRegistry;
import app.seller.base.core.plugin.qap.support.help.HelpCenter;
import com.global.seller.center.middleware.core.event.LocalEventManager;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.util.StringChecker;
import com.global.seller.center.middleware.log.DebugLogger;
import app.webcontainer.runtime.core.page.QapPage;
import qap.sdk.plugin.core.log.ErrorLog;
import lib.mobile.ui.DisplayUtils;
import core.widget.loading.dialog.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.ui.view.CommonStatusLayout;
import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qianniu.qap.container.IQAPFragment;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.weex.WXEnvironment;

/**
 * QAPContainerPageFragment
 */
public class QAPContainerPage extends AbsQAPFragment implements IQAPFragment, ILocalEventCallback {
	public static final String tag = "QAPContainerPage";
	public static final String pageTag = "QAPContainerPage";
	public CoPageContainer pageContainer;
	public LazadaNavigator navigator;
	public View loadingLayout;
	public QapPage qapPage;
	public ViewGroup viewContainer;
	/**
	 * Bound to the main looper so that dismissDialog can hand work posted from other threads to
	 * the UI thread.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Passed to DebugLogger.setLevel in onCreate and used again as the level for the onViewCreated
	 * log.
	 */
	public int logLevel = 0;
	public int pageIndex;
	public int pageType;
	/**
	 * Same key that onCreateView reads as a literal, where it defaults to true when absent.
	 */
	public static final String showActionBarKey = "extraShowActionBar";
	public LoadingDialog loadingDialog;
	public boolean hasLoaded;

	public CommonStatusLayout statusLayout;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the page, and false is returned so the event is not reported as
		// consumed here.
		qapPage.onTouchEvent(ev);
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		qapPage.onActivityCreated();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Creates the page here if it is still null, so that the result is delivered rather than
		// hitting a null reference.
		if (qapPage == null) {
			qapPage = new QapPage(this, new RenderListener());
		}
		qapPage.onActivityResult(requestCode, resultCode, data);
		if (getView() != null) {
			getView().invalidate();
		}
	}

	@Override
	public boolean onBackPressed() {
		// The page handles back first; only when it declines and its stack is empty does goBack
		// decide, and a declined back with a non-empty stack returns false.
		if (!qapPage.onBack()) {
			if (qapPage.getStackSize() == 0) {
				return qapPage.goBack();
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLogger.logInfo(LZDLogBase.Module.QAP, this.pageTag, "onCreate");
		DebugLogger.setLevel(this.logLevel, this.pageTag);
		// Registered here and unregistered in onDestroy, so events arrive only while the fragment
		// exists.
		LocalEventManager.getInstance().register(this);
		this.qapPage = new QapPage(this, new RenderListener());
		this.qapPage.init(savedInstanceState);
		// Registered by the page key, which is only available after init has run.
		PageRegistry.getInstance().register(this.qapPage.getPageKey());
		// WebView debugging is enabled for both the platform and the UC WebView, and only on
		// debuggable builds at API 19 or higher.
		if (Build.VERSION.SDK_INT >= 19 && AppContextHolder.isDebuggable()) {
			android.webkit.WebView.setWebContentsDebuggingEnabled(true);
			com.uc.webview.export.WebView.setWebContentsDebuggingEnabled(true);
		}

		if (getArguments() != null) {
			String pageUrl = getArguments().getString("url");
			// The message detail page keeps its layout when the keyboard opens
			if (TextUtils.equals("qap:///qa-message-detail.js", pageUrl)) {
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			} else {
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.qap_frag_page_container, container, false);
		// Needs the qapPage built in onCreate; the navigator wraps the page and its page info.
		this.navigator = new LazadaNavigator(this, this.qapPage, this.qapPage.getAppPageInfo());
		this.pageContainer = view.findViewById(R.id.page_container);
		this.pageContainer.setContentView(R.layout.qap_frag_page);
		this.pageContainer.setProgressBarDrawable(getResources().getDrawable(R.drawable.qap_progressbar));

		ContentLoadingProgressBar loadingBar = view.findViewById(R.id.pb_loading);
		this.loadingLayout = view.findViewById(R.id.pb_loading_layout);
		this.viewContainer = view.findViewById(R.id.lyt_ge_view_container);
		CoTitleBar mTitleBar = this.pageContainer.getTitleBar();
		this.qapPage.setNavigator(this.navigator);
		mTitleBar.setTitle(this.qapPage.getTitle());
		this.navigator.setTitleBar(mTitleBar);
		this.navigator.setLoadingBar(loadingBar);
		this.navigator.setLoadingLayout(loadingLayout);
		this.navigator.setViewContainer(viewContainer);
		this.navigator.setPageContainer(pageContainer);
		this.navigator.setBackVisible(true);
		BottomNavBar bottomNavBar = (BottomNavBar) view.findViewById(R.id.bottom_nav_bar);
		this.navigator.setBottomNavBar(bottomNavBar);
		// The view is attached only after every navigator part is set, and refresh then applies
		// the navigator state to those views.
		this.qapPage.attachView(this.viewContainer, savedInstanceState);
		this.navigator.refresh();

		statusLayout = (CommonStatusLayout) view.findViewById(R.id.status_layout);
		// A single listener reloads the page and is shared by both status actions below.
		View.OnClickListener reloadListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (QAPContainerPage.this.qapPage != null) {
					QAPContainerPage.this.qapPage.reload();
				}
			}
		};
		statusLayout.setStatusAction(1,
				getResources().getString(R.string.common_reload),
				reloadListener);
		statusLayout.setStatusAction(3,
				getResources().getString(R.string.common_reload),
				reloadListener);
		// Worked case: a non-transparent navigator, a visible title bar and no
		// "extraShowActionBar" argument (default true) give showNavBar true; a transparent
		// navigator always gives false.
		boolean showNavBar = !this.navigator.isWxTransparent() && mTitleBar.getVisibility() == View.VISIBLE && (this.getArguments().getBoolean("extraShowActionBar", true) || this.navigator.isNavbarVisible());
		ProgressBar progressBar = (ProgressBar) pageContainer.findViewById(R.id.progress_bar);
		// Without a nav bar the progress bar sits below the status bar
		if (Build.VERSION.SDK_INT >= 19 && !showNavBar) {
			int statusBarHeight = DisplayUtils.getStatusBarHeight(AppContextHolder.getContext());
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
			// If the bar has no layout params, new ones of full width and 2.5dp height are built
			// before the margin is set.
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(AppContextHolder.getContext(), 2.5f));
			}
			layoutParams.topMargin = statusBarHeight;
			progressBar.setLayoutParams(layoutParams);
		}
		// With a nav bar, close is shown, back is hidden and the loading spinner is hidden;
		// without one, the spinner and its layout stay visible until progress arrives.
		if (showNavBar) {
			this.navigator.setNavBarShow();
			this.navigator.showClose((String) null);
			this.navigator.hideBack((String) null);
			loadingBar.hide();
			this.loadingLayout.setVisibility(View.GONE);
		} else {
			this.navigator.setNavBarHide();
			loadingBar.show();
			this.loadingLayout.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalEventManager.getInstance().unregister(this);
		// Page teardown comes before dismissDialog, which may post to the main handler.
		this.qapPage.destroy();
		this.dismissDialog();
	}

	@Override
	public void onEvent(LocalMessage message) {
		// Message type 7 toggles the loading dialog: "0" hides it
		if (message != null && message.getType() == 7) {
			// Any value that isMatch does not treat as "0" calls showDialog instead.
			if (StringChecker.isMatch("0", message.getStringValue())) {
				this.dismissDialog();
			} else {
				this.showDialog();
			}
		}

	}

	@Override
	public String getEventType() {
		return "QAP_CONTAINER";
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.navigator.setHidden(hidden);
		this.qapPage.onHiddenChanged(hidden);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With an empty page stack every key-up is treated as a back request, whatever the key
		// code.
		if (this.qapPage.getStackSize() == 0) {
			return this.qapPage.goBack();
		} else {
			return this.qapPage.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onNewIntent() {
		this.qapPage.onNewIntent();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.qapPage.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.qapPage.resume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The page writes its state into the bundle before the superclass saves it.
		this.qapPage.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		this.qapPage.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.qapPage.stop();

		// Closes the soft keyboard on stop so that it does not stay open over the next screen.
		this.hideKeyboard();
	}

	private void showDialog() {
	}

	private void dismissDialog() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// A posted run may happen after the fragment has been removed, so it returns early
				// when the fragment is not added.
				if (!QAPContainerPage.this.isAdded()) {
					return;
				}

				if (QAPContainerPage.this.loadingDialog != null && QAPContainerPage.this.loadingDialog.isShowing()) {
					QAPContainerPage.this.loadingDialog.dismiss();
				}

			}
		};
		// The dialog is only touched on the main thread
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			this.mainHandler.post(runnable);
		}

	}

	private void handleAction(final String action, int duration) {
		this.qapPage.handleAction(action, duration);
	}

	private void hideKeyboard() {
		if (this.getActivity() != null) {
			// Without a focused view there is no window token, so nothing is hidden.
			InputMethodManager manager = (InputMethodManager) (this.getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
			View currView = this.getActivity().getCurrentFocus();
			if (currView != null) {
				boolean hide = manager.hideSoftInputFromWindow(currView.getWindowToken(), 0);
				Log.d(this.tag, "hideKeyboard: " + hide);
			}
		}
	}

	public boolean useImmersivePadding() {
		// Reads a JSON string under "navbar" in the page params. For example,
		// {"navbar":"{\"useImmersivePadding\":true}"} gives true. A missing key, an empty string,
		// an absent flag or a parse exception all give false, and the exception is logged.
		try {
			if (this.qapPage.getAppPageInfo().getQAPAppPageIntent() != null) {
				JSONObject pageParams = this.qapPage.getAppPageInfo().getQAPAppPageIntent().getPageParams();
				if (pageParams != null && pageParams.containsKey("navbar")) {
					String navbar = pageParams.getString("navbar");
					if (navbar != null && navbar.length() > 0) {
						JSONObject params = JSON.parseObject(navbar);
						if (params != null) {
							Boolean immersive = params.getBoolean("useImmersivePadding");
							if (immersive != null) {
								return immersive;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLogger.logException(tag, e);
		}

		return false;
	}

	/**
	 * Receives render callbacks from the QapPage. The stack-size checks mean that only the root
	 * page, with an empty stack, opens or closes the loading dialog.
	 */
	public class RenderListener implements IQAPRenderListener {
		public RenderListener() {
		}

		@Override
		public void onError(String errorCode, String errorMsg) {
			DebugLogger.logError(LZDLogBase.Module.QAP, QAPContainerPage.this.pageTag, "onError errormsg:" + errorMsg + " errorCode:" + errorCode);
			// Only a root-page error closes the dialog; the navigator gets every error, and each
			// one is counted by its message.
			if (QAPContainerPage.this.qapPage.getStackSize() == 0) {
				QAPContainerPage.this.dismissDialog();
			}

			QAPContainerPage.this.navigator.onError(errorCode, errorMsg);
			AppMonitor.Counter.commit("Page_QAP", "qap_open_error", errorMsg, 1.0D);
		}

		@Override
		public void onProgress(int newProgress) {
			// A progress of -1 on the root page asks for the dialog. The navigator and page
			// container then get the value as given.
			if (QAPContainerPage.this.qapPage.getStackSize() == 0 && newProgress == -1) {
				QAPContainerPage.this.showDialog();
			}

			QAPContainerPage.this.navigator.setProgress(newProgress);

			// Any progress callback, -1 included, hides the loading layout and shows the page view
			// container.
			if (null != QAPContainerPage.this.loadingLayout) {
				QAPContainerPage.this.loadingLayout.setVisibility(View.GONE);
			}

			if (null != QAPContainerPage.this.viewContainer) {
				QAPContainerPage.this.viewContainer.setVisibility(View.VISIBLE);
			}

			if (QAPContainerPage.this.pageContainer != null) {
				pageContainer.setProgress(newProgress);
			}
		}

		@Override
		public void onViewCreated(View view, String viewType) {
			DebugLogger.log(QAPContainerPage.this.logLevel, LZDLogBase.Module.QAP, QAPContainerPage.this.pageTag, "onViewCreated");
			ErrorLog.log(QAPContainerPage.this.qapPage.getPageUrl(), "QAP页面创建成功");
			// The navigator gets every created view, but the dialog, help center and debug steps
			// run only for the root page.
			QAPContainerPage.this.navigator.setView(view);
			if (QAPContainerPage.this.qapPage.getStackSize() == 0) {
				QAPContainerPage.this.dismissDialog();

				// Opens the help center when the reported view type contains "seller/helpcenter".
				if (viewType.contains("seller/helpcenter")) {
					HelpCenter.open(getActivity());
				}

				if (WXEnvironment.isApkDebugable()) {
					QAPContainerPage.this.qapPage.startDebug();
					// On debuggable builds the listener returns true, so long clicks on the root
					// view are consumed.
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return true;
						}
					});

				}
			}

		}

		@Override
		public void onViewRefreshed(String viewType) {
			// Each refresh closes the loading dialog, whatever the stack size.
			QAPContainerPage.this.dismissDialog();
		}

	}

}
