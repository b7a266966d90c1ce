/*
 * Builds and keeps current a seller profile screen: a header with avatar, nick and shop name,
 * three menu lists filled from SettingMenuManager, a wallet list shown only when a background
 * availability request returns true, a shop URL row with copy-to-clipboard, and a logout button.
 * onCreateView inflates the layout and calls setupView, which clears the shared menu lists 0 to 2,
 * rebinds header and lists, and wires click handlers; onResume and the share service callbacks
 * repeat this through refreshUI. Menu clicks are resolved by list code and row position back into
 * SettingMenuManager, so each list must be filled from the same code it resolves clicks with.
 * Logout branches on the biz code and the number of stored accounts into a plain logout, a
 * logout-all dialog, or a switch to another stored account.
 */
package com.sc.lazada.me.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.main.module.res.R;
import app.main.module.res.TrackConstants;
import app.scan.code.plugin.api.ScanConstants;
import com.alibaba.android.arouter.launcher.ARouter;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.seller.app.common.middleware.core.config.ConfigManager;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;
import com.global.seller.center.middleware.core.event.LocalEventBus;
import com.global.seller.center.foundation.session.SessionHelper;
import com.global.seller.center.middleware.net.mtop.rxjava2.MtopRequestBuilder;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.BooleanParser;
import app.seller.center.base.middleware.setting.menu.SettingMenuManager;
import com.global.seller.center.middleware.track.UTHelper;
import app.seller.center.base.ui.dialog.logout.DialogHelper;
import app.widget.statusbar.StatusBarUtils;

import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.foundation.router.service.component.IComponentService;
import com.global.seller.center.foundation.router.service.wallet.IWalletService;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.image.api.IImageService;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.core.utils.FileTools;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.global.seller.center.middleware.ui.setting.AsyncSettingMenuCallback;
import com.global.seller.center.middleware.ui.setting.SettingsMenu;
import com.global.seller.center.router.api.IServiceResultListener;
import com.global.seller.center.share.api.IShareService;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.qui.component.menuitem.CoMenuItemListView;
import com.taobao.qui.component.menuitem.CoMenuNavView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Views are looked up again on every setupView call; the public view fields hold the latest lookup
 * and stay null until onCreateView has run.
 */
public class FragmentMe extends AbsBaseFragment {

    /**
     * Also used as the event type this fragment reports to LocalEventBus and as the default pageId
     * handed to the share service.
     */
    public final static String TAG = "FragmentMe";
    /**
     * View references
     */
    public View rootView;
    public View titleBar;
    /**
     * 我的(新样式）
     */
    public View titleBarNew;
    /**
     * Set by handleLogout only when more than one stored account exists; findOtherAccount reads it
     * when the user cancels logout-all and confirms the switch.
     */
    public List<AccountInfo> accounts;
    public ImageView avatarView;
    public TextView sellerIdView;
    public TextView shopNameView;
    public int statusBarColor;

    /**
     * Key under which the share service tracks this page; the same value goes to its onCreate,
     * onActivityResult and onDestory calls so they refer to one page.
     */
    public String pageId = TAG;

    /**
     * Kept so onDestroy can unregister the exact instance registered in onCreate, then null it so
     * a second onDestroy does nothing.
     */
    private ILocalEventCallback localEventCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //扫描结果返回
        if (requestCode == ScanConstants.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data.getStringExtra("SCAN_RESULT");
        }

        // Every result, not only scan results, is forwarded to the share service; when ARouter
        // finds no such service the forwarding is skipped.
        IShareService shareService = ARouter.getInstance().navigation(IShareService.class);
        if(null != shareService){
            shareService.onActivityResult(pageId,requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IShareService shareService = ARouter.getInstance().navigation(IShareService.class);
        if(null != shareService){
            // Both outcomes rebuild the views; refreshUI ignores the call if it arrives before
            // onCreateView has created rootView.
            shareService.onCreate(getContext(), pageId, new IServiceResultListener() {
                @Override
                public void onError(String code, String message) {
                    refreshUI();
                }

                @Override
                public void onSuccess(Object object) {
                    refreshUI();
                }
            });
        }

        localEventCallback = new ILocalEventCallback() {
            @Override
            public String getEventType() {
                return TAG;
            }

            @Override
            public void onEvent(LocalMessage message) {
                // Only message type 29 is handled, re-reading nick and shop name from LoginModule;
                // the null checks cover events that arrive before bindHeader has found the views.
                if (message.getType() == 29) {
                    if (sellerIdView != null) {
                        sellerIdView.setText(LoginModule.getInstance().getShowNick());
                    }
                    if (shopNameView != null) {
                        shopNameView.setText(LoginModule.getInstance().getShopName());
                    }
                }
            }
        };
        // Registered on the fragment, not the view, so events are received across view recreation
        // until onDestroy unregisters it.
        LocalEventBus.getInstance().register(localEventCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the two title bars are found here; every other view is found later in setupView and
        // bindHeader.
        rootView = inflater.inflate(R.layout.lyt_me_main, container, false);

        titleBar = rootView.findViewById(R.id.title_bar);
        titleBarNew = rootView.findViewById(R.id.title_bar_new);
        // On the new page style the root is padded by the status bar height, because
        // applyStatusBarStyle lays content out behind the status bar; exactly one of the two title
        // bars is visible in either branch.
        if (ConfigManager.getInstance().getPageConfig().isLazadaSettingPage()) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            titleBar.setVisibility(View.GONE);
            titleBarNew.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBarNew.setVisibility(View.GONE);
        }

        this.setupView(rootView);

        // Opaque white; on API 23 and later the light status bar flag makes the status icons dark
        // on it.
        applyStatusBarStyle(0xFFFFFFFF);

        return rootView;
    }

    @Override
    public void onDestroy() {
        IShareService shareService = ARouter.getInstance().navigation(IShareService.class);
        if(null != shareService){
            // Mirrors the share service onCreate call, using the same pageId.
            shareService.onDestory(pageId);
        }
        if (localEventCallback != null) {
            LocalEventBus.getInstance().unregister(localEventCallback);
            localEventCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The window belongs to the activity, so the white style is reapplied each time this
        // fragment is shown again; hiding it changes nothing.
        if (!hidden) {
            applyStatusBarStyle(0xFFFFFFFF);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume so a changed avatar URL appears; Phenix shows the default shop
        // logo while loading and on error, with corners rounded by 5 dp.
        String avatarUrl = LoginModule.getInstance().getAvatarUrl();
        Phenix.instance().load(avatarUrl)
                .placeholder(R.drawable.ic_shop_default_logo)
                .error(R.drawable.ic_shop_default_logo)
                .bitmapProcessors(
                        new RoundedCornersBitmapProcessor(DisplayUtils.dp2px(5), 0))
                .into(avatarView, 2.0F);

        // The preview listener is attached only while the view is enabled, and it captures the URL
        // read during this resume.
        if (avatarView.isEnabled()) {
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    IImageService imageService = ARouter.getInstance().navigation(IImageService.class);
                    imageService.preview(getActivity(), 0, avatarUrl, false, false, false);
                    // 统计
                    UTHelper.trackEvent(TrackConstants.EVENT_SELLER_LOGO, null);
                    UTHelper.trackClick("Page_me", "Page_me_sellerlogo");
                }
            });
        }

        // The page name is updated only when this fragment is the visible one, unlike
        // refreshFragment, which updates it unconditionally.
        if (getUserVisibleHint()) {
            UTHelper.updatePageName(getActivity(), "Page_me", TrackConstants.PAGE_ME_SPM, null);
        }
        // Runs setupView again, so header, menus, wallet availability and the shop URL are all
        // refreshed on every resume.
        refreshUI();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // Refreshes only the wallet list, which sends a new availability request; the header and
        // the other lists are left as they are.
        initWalletSettings(rootView);
        UTHelper.updatePageName(getActivity(), "Page_me", TrackConstants.PAGE_ME_SPM, null);
    }

    /**
     * Entry point for callbacks that can fire at any time; before onCreateView there is no
     * rootView and the call returns without effect.
     */
    public void refreshUI() {
        if (rootView == null) {
            return;
        }
        setupView(rootView);
    }

    /**
     * Order matters: the three shared menu lists are cleared before anything is bound, so entries
     * from earlier runs do not pile up, and the component service may add items later through
     * refreshSetting.
     */
    private void setupView(final View root) {

        copyUrlButton = root.findViewById(R.id.btn_url_copy);
        shopUrlView = root.findViewById(R.id.tv_url);
        copyUrlParent = root.findViewById(R.id.copy_url_parent);
        // Codes 0, 1 and 2 are the wallet, account and other lists, matching the codes used with
        // getMenuList and createMenuItemListener below.
        SettingMenuManager.getInstance().clearMenus(0);
        SettingMenuManager.getInstance().clearMenus(1);
        SettingMenuManager.getInstance().clearMenus(2);
        // 设置项异步更新后刷新头部和设置列表
        IComponentService componentService = ARouter.getInstance().navigation(IComponentService.class);
        if (null != componentService) {
            // The service may call refreshSetting later; that rebinds the header and the account
            // and other lists, but not the wallet list or the logout button.
            componentService.registerSettingItem(getContext(), 1, new AsyncSettingMenuCallback() {
                @Override
                public void refreshSetting() {
                    // The callback can arrive after the fragment has left its activity; isAdded
                    // skips the rebind in that case.
                    if (isAdded()) {
                        bindHeader(root);
                        initAccountSettings(root);
                        initOtherSettings(root);
                    }
                }
            });
        }

        bindHeader(root);

        initAccountSettings(root);

        initOtherSettings(root);

        initLogoutButton(root);

        // initWalletSettings repeats this lookup; the check here only skips the call when no
        // wallet module exists.
        IWalletService walletService = ARouter.getInstance().navigation(IWalletService.class);
        if (walletService != null) {
            initWalletSettings(root);
        }

        copyUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopUrl = shopUrlView.getText().toString();
                if (TextUtils.isEmpty(shopUrlView.getText().toString())) {
                    return;
                }
                // Any text starting with http, https included, is copied unchanged.
                if (!shopUrl.startsWith("http")) {
                    shopUrl = "http://" + shopUrl;
                }
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", shopUrl);
                clipboard.setPrimaryClip(clip);
                ToastUtils.showSuccess(getContext(), getString(R.string.lazada_btn_copy_tips_success));
            }
        });
        // The URL row and its request exist only on the new page style; otherwise copyUrlParent
        // keeps whatever visibility the layout gives it.
        if (ConfigManager.getInstance().getPageConfig().isLazadaSettingPage()) {
            copyUrlParent.setVisibility(View.VISIBLE);
            loadShopUrl();
        }

    }

    /**
     * Re-finds the header views each time and writes nick and shop name from LoginModule; the
     * avatar image itself is loaded in onResume.
     */
    private void bindHeader(final View root) {
        avatarView = root.findViewById(R.id.img_avatar);
        sellerIdView = root.findViewById(R.id.txt_seller_id);
        sellerIdView.setText(LoginModule.getInstance().getShowNick());

        shopNameView = root.findViewById(R.id.txt_shop_name);
        shopNameView.setText(LoginModule.getInstance().getShopName());
    }

    private void initAccountSettings(final View root) {
        CoMenuItemListView listView = root.findViewById(R.id.lyt_account_settings);
        // Clicks are resolved by code 1 and row position, so this list must be bound from the same
        // code 1 list SettingMenuManager holds.
        listView.initSettingItems(SettingMenuManager.getInstance().getMenuList(1, 1));

        CoMenuItemListView.OnItemClickListener onItemClickListener = createMenuItemListener(1);
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void initOtherSettings(final View root) {
        CoMenuItemListView listView = root.findViewById(R.id.lyt_other_settings);
        // Same pattern as the account list, with code 2 for both binding and click lookup.
        listView.initSettingItems(SettingMenuManager.getInstance().getMenuList(2, 1));

        CoMenuItemListView.OnItemClickListener onItemClickListener = createMenuItemListener(2);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Shop URL row views, found in setupView; shopUrlView's text is both what loadShopUrl shows
     * and what the copy button reads back.
     */
    public TextView copyUrlButton;
    public TextView shopUrlView;
    public RelativeLayout copyUrlParent;
    private void initWalletSettings(final View root) {
        IWalletService walletService = ARouter.getInstance().navigation(IWalletService.class);
        if (walletService != null) {
            // The menu is built before the request but added to list 0 only once the request
            // reports the wallet as available.
            final SettingsMenu walletMenu = walletService.getWalletSettingsMenu(getContext(), root, 0, 0);
            final CoMenuItemListView view = root.findViewById(R.id.lyt_wallet_settings);

            CoMenuItemListView.OnItemClickListener onItemClickListener = createMenuItemListener(0);

            view.setOnItemClickListener(onItemClickListener);

            // The availability API name depends on the page config; either response is read as a
            // boolean by BooleanParser.
            final String url = ConfigManager.getInstance().getPageConfig().isTaiwanSettingPage() ? "mtop.global.merchant.app.wallet.iswalletavailable" : "mtop.lazada.lsms.wallet.available";
            // 在后台线程查询钱包是否可用，结果在主线程处理
            io.reactivex.Observable.create(new MtopRequestBuilder().api(url).parser(new BooleanParser()).needLogin(true).build()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean available) throws Exception {
                    // A null or false result hides the list and clears code 0, dropping any wallet
                    // entry left from an earlier run.
                    if (available != null && available) {
                        // Clearing before addMenu keeps a single wallet entry in list 0 even when
                        // two requests finish, e.g. one from setupView and one from
                        // refreshFragment.
                        SettingMenuManager.getInstance().clearMenus(0);

                        SettingMenuManager.getInstance().addMenu(walletMenu);
                        view.initSettingItems(SettingMenuManager.getInstance().getMenuList(0, 1));
                        view.setVisibility(View.VISIBLE);

                        IWalletService walletService = ARouter.getInstance().navigation(IWalletService.class);
                        // Entry data is refreshed only on the new page style.
                        if (walletService != null && ConfigManager.getInstance().getPageConfig().isLazadaSettingPage()) {
                            walletService.refreshWalletEntryData();
                        }
                    } else {
                        view.setVisibility(View.GONE);
                        SettingMenuManager.getInstance().clearMenus(0);
                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                // A request error changes nothing: the wallet list keeps its current visibility
                // and entries.
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
    }

    /**
     * Looks the clicked row up by list code and position in SettingMenuManager rather than using
     * the item passed in; rows with no menu or no action do nothing.
     */
    private CoMenuItemListView.OnItemClickListener createMenuItemListener(final int listCode) {
        return new CoMenuItemListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CoMenuItemListView.a_2 item, int position) {
                SettingsMenu settings = SettingMenuManager.getInstance().getMenu(listCode, position);
                if (settings != null && settings.getAction() != null) {
                    settings.getAction().execute();
                }
            }
        };
    }

    private void initLogoutButton(final View root) {
        CoMenuNavView menuLogout = root.findViewById(R.id.menu_logout);
        menuLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking calls below run right after the dialog is requested, before the
                // user answers it.
                handleLogout();
                // ut 埋点
                UTHelper.trackCustom(TrackConstants.LOGOUT_PAGE, "lazada_me_logout");
                UTHelper.trackClick("Page_me", "log_out");
            }
        });
    }

    /**
     * 退出执行入口
     */
    private void handleLogout() {
        // Without the matching biz code the plain confirm is shown; with it, a missing
        // ILoginService means nothing happens at all.
        if (!isLazadaBizCode()) {
            showLogoutConfirm(false);
        } else if (ARouter.getInstance().navigation(ILoginService.class) != null) {
            //先取accounts判断 如果有多个显示切换账号弹框 否则显示退出确认弹框
            List<AccountInfo> accountInfoList = getAllAccounts();
            // Two or more stored accounts lead to the logout-all dialog; one, none, or a non-list
            // result fall back to the plain confirm.
            if (accountInfoList != null && accountInfoList.size() > 1) {
                //多个账户显示切换账号弹框
                accounts = accountInfoList;
                showLogoutAllDialog();
            } else {
                showLogoutConfirm(false);
            }
        }
    }

    /**
     * Show dialog box
     */
    private void showLogoutConfirm(final boolean sessionChange) {
        // sessionChange false logs everything out; true, reached by cancelling the logout-all
        // dialog, tries to move to another stored account first.
        DialogHelper.showLogoutConfirm(getActivity(), new DialogImp.DialogImpListener() {
            @Override
            public void onConfirm(DialogImp dialog) {
                // ut 埋点
                UTHelper.trackClick("Page_me", "log_out_current");
                dialog.dismiss();
                if (!sessionChange) {
                    performLogout();
                } else {
                    switchAccountOrLogout();
                }
            }

            @Override
            public void onCancel(DialogImp dialog) {
            }
        });
    }

    /**
     * Falls back to a full logout when no stored account has a user id different from the current
     * one.
     */
    private void switchAccountOrLogout() {
        String currentUserId = LoginModule.getInstance().getUserId();
        AccountInfo otherAccountInfo = findOtherAccount(currentUserId);
        if (otherAccountInfo != null) {
            switchAccount(getContext(), currentUserId, otherAccountInfo);
        } else {
            performLogout();
        }
    }

    private void showLogoutAllDialog() {
        DialogHelper.showLogoutAllDialog(getActivity(), new DialogImp.DialogImpListener() {
            @Override
            public void onConfirm(DialogImp dialog) {
                // ut 埋点
                UTHelper.trackClick("Page_me", "log_out_all");
                dialog.dismiss();
                performLogout();
            }

            @Override
            public void onCancel(DialogImp dialog) {
                // Cancel here does not just close: it opens the single-account confirm in switch
                // mode.
                showLogoutConfirm(true);
            }
        });
    }

    /**
     * 过滤当前账号后，可用的另外账号信息。
     *
     * @param curId 当前登录账号id
     */
    private AccountInfo findOtherAccount(String curId) {
        // Returns the first account, in stored order, whose id differs from curId; with accounts
        // [A, B] and current A it returns B, with only A it returns null.
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        for (AccountInfo accountInfo : accounts) {
            if (!TextUtils.equals(accountInfo.getUserId(), curId)) {
                return accountInfo;
            }
        }
        return null;
    }

    private void switchAccount(final Context context, String currentUserId, AccountInfo accountInfo) {
        ILoginService loginService = ARouter.getInstance().navigation(ILoginService.class);
        if (loginService == null || accountInfo == null) {
            return;
        }

        String nextUserId = accountInfo.getUserId();
        // 切换前先删除当前账号信息
        boolean removed = loginService.removeAccountInfo(currentUserId);
        // If removing the current account fails, no switch is attempted and the current session
        // stays as it is.
        if (removed) {
            loginService.switchAccount(nextUserId, null, new IServiceResultListener() {
                @Override
                public void onError(String errorCode, String errorDesc) {
                    // The current account is already removed; its session ends, the other stored
                    // accounts stay.
                    SessionHelper.clearSession();
                    loginService.logout(null);
                }

                @Override
                public void onSuccess(Object successDesc) {
                    SessionHelper.clearSession();
                    // The main launcher route is started in a new task that clears the old one, so
                    // this screen and its back stack are discarded.
                    ARouter.getInstance().build("/launcher/main")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation(context);
                }
            });
        }
    }

    private void refreshWithLoading() {
        this.showProgress();
        FileTools.post(this::hideProgress);
    }

    /**
     * Perform logout action.
     */
    private void performLogout() {
        // Clears the local session first, then logs out and removes every stored account, so no
        // account remains to switch to afterwards.
        SessionHelper.clearSession();
        ILoginService loginService = ARouter.getInstance().navigation(ILoginService.class);
        if (loginService != null) {
            loginService.logout(null);
            loginService.removeAllAccountInfos();
        }

    }

    private List<AccountInfo> getAllAccounts() {
        List<AccountInfo> accountInfoList = null;
        ILoginService loginService = ARouter.getInstance().navigation(ILoginService.class);
        if (loginService != null) {
            // getAllAccountInfos returns Object; anything that is not a List yields null, and list
            // elements are taken as AccountInfo by an unchecked cast.
            Object objects = loginService.getAllAccountInfos();
            if (objects instanceof List<?>) {
                accountInfoList = (List<AccountInfo>) objects;
            }
        }

        return accountInfoList;
    }

    /**
     * 判断当前业务方编码是否匹配
     *
     * @return true 匹配
     */
    public static boolean isLazadaBizCode() {
        // TextUtils.equals also handles a null biz code, which simply does not match and gives
        // false.
        IComponentService componentService = ARouter.getInstance().navigation(IComponentService.class);
        return TextUtils.equals(componentService.getBizCode(), "lazada");
    }

    /**
     * apply the status bar color.
     *
     * @param statusBarColor the color of status bar to be applied
     */
    private void applyStatusBarStyle(int statusBarColor) {
        Window window = getActivity().getWindow();

        // On API 21 and later the window draws its own status bar background in the given color
        // with content laid out behind it; on API 19 and 20 only the translucent status flag is
        // set and the color is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
    }

    private void loadShopUrl() {
        Map<String, String> params = null;
        // Requests the shop URL without parameters; the model field is shown with a leading //
        // removed, e.g. //a.b/c shows as a.b/c, while an empty model or an error leaves the text
        // unchanged.
        NetUtil.request("mtop.global.merchant.app.shopurl.get", params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String api, String version, JSONObject data) {
                String url = data.optString("model");
                if (!TextUtils.isEmpty(url)) {
                    String show = "";
                    if (url.startsWith("//")) {
                        show = url.substring("//".length());
                    } else {
                        show = url;
                    }
                    shopUrlView.setText(show);
                }
            }

            @Override
            public void onResponseError(String api, String version, JSONObject data) {

            }
        });

    }
}
