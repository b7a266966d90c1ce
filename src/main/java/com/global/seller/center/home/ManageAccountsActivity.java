/*
 * Manages the saved accounts in a list obtained from the login service, which is looked up through
 * ARouter each time it is needed. Tapping a row other than the current account switches to it.
 * After a switch succeeds, cached data is cleared and the main launcher route opens in a fresh
 * task. The title bar toggles an edit mode that shows a delete button on each row. Deleting
 * another account removes it through the service and then from the local list. Deleting the
 * current account asks for confirmation, then switches to another saved account or logs out if
 * none is left. The add button opens the login page unless the adapter already holds six accounts.
 * The static helpers only forward to private instance methods, which lets the adapter and the
 * anonymous listeners reach them.
 */
package com.global.seller.center.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kit.shared.core.globalui.common.country.CountryManager;
import app.kit.shared.core.globalui.common.dialog.DialogHelper;
import app.kit.shared.core.home.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.foundation.session.LoginModule;
import app.kit.shared.core.middleware.config.util.DensityUtils;
import app.kit.shared.core.middleware.data.cleanup.DataCleaner;
import com.global.seller.center.middleware.track.Tracker;
import com.taobao.qui.component.titlebar.TextAction;

import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.LazadaTitleBar;
import com.global.seller.center.router.api.IServiceResultListener;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Iterator;
import java.util.List;

/**
 * 账号管理页面
 */
@Deprecated
public class ManageAccountsActivity extends AbsBaseActivity
{
    public LinearLayout addAccountButton;

    public RecyclerView accountsList;

    /**
     * List returned by loadAccounts and may be null. removeAccountFromList and findOtherAccount
     * read and change it, and the adapter is built from it.
     */
    public List<AccountInfo> accounts;

    public AccountListAdapter accountAdapter;

    public LazadaTitleBar titleBar;

    public TextAction doneAction;

    public TextAction editAction;

    // 获取当前的页面名称
    @Override
    public String getUTPageName()
    {
        // Page name that matches the page string passed to every Tracker.trackClick call in this
        // class.
        return "Page_manage_account";
    }

    // 获取当前的页面 spm
    @Override
    public String getPageSpm()
    {
        return LoginModule.getSpmPrefix() + ".manage_account";
    }

    /**
     * 从数据中加载用户账号信息
     */
    private List<AccountInfo> loadAccounts()
    {
        // Returns the service's account list only when the result is a List; it returns null when
        // the service is unavailable or returns anything else.
        @SuppressWarnings("unchecked") ILoginService loginService =
                (ILoginService) ARouter.getInstance().navigation(ILoginService.class);
        if (loginService != null)
        {
            Object accounts = loginService.getAllAccountInfos();
            if (accounts instanceof java.util.List)
            {
                return (java.util.List<AccountInfo>) accounts;
            }
        }
        return null;
    }

    /**
     * 初始化 view, 然后设置数据
     */
    private void initViews()
    {
        // 点击事件，跳转到登陆页面
        addAccountButton = (LinearLayout) findViewById(R.id.ll_add);
        addAccountButton.setOnClickListener((view) ->
        {
            // 跳转到登录页面添加账号
            startAddAccount(this);
        });
        // 初始化适配器
        accounts = loadAccounts();
        // The adapter is built directly from the loaded list, which may be null.
        accountAdapter = new AccountListAdapter(this, accounts);

        // 每个账号的点击事件，跳转到对应登陆
        accountAdapter.setOnItemClickListener((group, views, item, position) ->
        {
            // In edit mode, row taps are ignored, so the delete button is the only action on a
            // row.
            if (accountAdapter.isEditMode() == true)
            {
                // 可删除状态无效
                return;
            }

            // 进行账号切换
            Tracker.trackClick("Page_manage_account", "switch_account");
            String userID = item.getUserId();
            // Tapping the current account is tracked but does nothing else.
            if (!isCurrentUser(userID))
            {
                // 点击的不是当前账号，执行切换逻辑
                switchToAccount(this, item);
            }
        });

        // 设置数据适配器
        accountsList = (RecyclerView) findViewById(R.id.rv_accounts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //1、添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        // 2、自定义分割线样式
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.multi_accounts_divider_line));
        //设置布局管理器
        accountsList.setLayoutManager(layoutManager);
        //设置分隔线
        accountsList.addItemDecoration(itemDecoration);
        //设置适配器
        accountsList.setAdapter(accountAdapter);
    }

    // 创建后的回调函数
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initStatusBar();

        // The layout must be set before setupTitleBar and initViews, because both look up views by
        // id.
        setContentView(R.layout.manage_account_layout);

        // 初始化 View
        setupTitleBar();
        initViews();
    }

    // 设置标题上的"编辑" | "完成"， 对应显示删除按钮
    public void setupTitleBar()
    {
        titleBar = (LazadaTitleBar) findViewById(R.id.title_bar);
        // Both actions are added to the title bar, but only one is visible at a time;
        // enterEditMode and exitEditMode swap them.
        editAction = new TextAction(R.string.account_manage_action_edit, (v) ->
        {
            enterEditMode();
        });
        editAction.setStyle(1);

        doneAction = new TextAction(R.string.account_manage_action_done, (v) ->
        {
            exitEditMode();
        });
        doneAction.setStyle(1);

        titleBar.addRightAction(editAction);
        titleBar.addRightAction(doneAction);

        editAction.setTextColor(0xFF333333);
        doneAction.setTextColor(0xFF333333);

        // The screen starts outside edit mode, so only "edit" is shown.
        titleBar.showAction(editAction);
        titleBar.hideAction(doneAction);
    }

    // 返回时，退出管理状态
    @Override
    public void onBackPressed()
    {
        // Back first leaves edit mode; only a back press outside edit mode closes the screen.
        if (accountAdapter != null && accountAdapter.isEditMode() == true)
        {
            exitEditMode();
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * 通过添加按钮添加账号
     */
    private void startAddAccount(Context context)
    {
        Tracker.trackClick("Page_manage_account", "add_account");
        // 账号数目限制
        int accountCount = accountAdapter != null ? accountAdapter.getItemCount() : 1;
        if (accountCount < 6)
        {
            // 跳转到登陆页面
            Dragon.navigation(context,
                    NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("login")).thenExtra().putBoolean("add_new_account",
                    true).start();
            return;
        }

        // 展示对话框
        DialogHelper.showAccountLimitDialog(context, new DialogImp.DialogImpListener()
        {
            @Override
            public void onConfirm(DialogImp imp)
            {
                imp.dismiss();
                // Confirming the limit dialog enters edit mode so the user can delete an account
                // to make room.
                enterEditModeFromDialog(ManageAccountsActivity.this);
            }

            @Override
            public void onCancel(DialogImp imp)
            { // no implement
            }
        });
    }

    /**
     * 账户的列表
     */
    public class AccountListAdapter extends BaseRecyclerAdapter<AccountInfo>
    {
        public BitmapProcessor avatarProcessor = new RoundedCornersBitmapProcessor(DensityUtils.dp2px(36), 0);

        /**
         * Read by convertView to show or hide each row's delete button. Change it through
         * setEditMode so the rows rebind.
         */
        public boolean editMode;

        public AccountListAdapter(Context context, List<AccountInfo> items)
        {
            super(context, R.layout.manage_account_item_layout, items);
        }

        @Override
        public void convertView(RecyclerViewHolder holder, AccountInfo item)
        {
            Account account = item.getAccount();
            String countryName = item.getCountryName();
            holder.setText(R.id.tv_shop_name, account.shopName);
            holder.setText(R.id.tv_country, countryName);

            // The flag image resource is looked up by country name, not by id.
            int countryID = CountryManager.getInstance().getFlagResId(countryName);
            holder.setImageResource(R.id.iv_country, countryID);

            // 添加选中标识指针，当前用户展示
            boolean isCurrentAccount = isCurrentAccount(ManageAccountsActivity.this, item.getUserId());
            // The check mark appears only on the row of the signed-in account.
            holder.setVisible(R.id.iv_selected, isCurrentAccount);

            // 设置店铺头像
            TUrlImageView iconView = (TUrlImageView) holder.getView(R.id.iv_shop_avatar);
            iconView.setImageUrl(account.avatarUrl);

            // 显示或隐藏"删除"标识 (editMode状态)
            holder.setVisible(R.id.fl_delete, this.editMode);
            // The click listener reads the row's AccountInfo back from this tag.
            holder.setTag(R.id.fl_delete, item);
            holder.setOnClickListener(R.id.fl_delete, (view) ->
            {
                Tracker.trackClick("Page_manage_account", "delete_account");
                //准备移除这个位置的节点
                String userIdToRemove = ((AccountInfo) view.getTag()).getUserId();
                // A non-current account is dropped from the local list only if the service reports
                // it was removed. The current account instead goes through a confirmation dialog.
                if (!isCurrentAccount(ManageAccountsActivity.this, userIdToRemove))
                {
                    @SuppressWarnings("unchecked") ILoginService loginService =
                            (ILoginService) ARouter.getInstance().navigation(ILoginService.class);
                    if (loginService != null)
                    {
                        boolean accountRemoved = loginService.removeAccountInfo(userIdToRemove);
                        if (accountRemoved)
                        {
                            // 执行删除逻辑
                            removeAccountFromAdapter(ManageAccountsActivity.this, userIdToRemove);
                        }
                    }
                } else
                {
                    // 删除当前账号：弹出确认对话框
                    showRemoveDialogFrom(ManageAccountsActivity.this);
                }
            });
        }

        public boolean isEditMode()
        {
            return editMode;
        }

        public void setEditMode(boolean editMode)
        {
            this.editMode = editMode;
            // Rebinds every row so each delete button picks up the new mode.
            notifyDataSetChanged();
        }
    }

    /**
     * 进入编辑模式，准备删除
     */
    private void enterEditMode()
    {
        Tracker.trackClick("Page_manage_account", "edit_account");
        // make account be in editing-mode
        if (this.accountAdapter != null)
        {
            this.accountAdapter.setEditMode(true);
        }
        // change titlebar accordingly
        if (this.titleBar != null)
        {
            this.titleBar.hideAction(editAction);
            this.titleBar.showAction(doneAction);
        }
    }

    /**
     * 从对话框进入编辑模式
     */
    public static void enterEditModeFromDialog(ManageAccountsActivity accountsActivity)
    {
        // Static forwarder so the dialog listener in startAddAccount can reach the private method.
        accountsActivity.enterEditMode();
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode()
    {
        // Simply disable edit mode
        if (this.accountAdapter != null)
        {
            this.accountAdapter.setEditMode(false);
        }
        // Let's change action accordingly
        if (this.titleBar != null)
        {
            this.titleBar.hideAction(doneAction);
            this.titleBar.showAction(editAction);
        }
    }

    /**
     * 展示对话框，移除当前账号
     */
    private void showRemoveCurrentDialog()
    {
        DialogHelper.showRemoveCurrentAccountDialog(this, new DialogImp.DialogImpListener()
        {
            @Override
            public void onConfirm(DialogImp imp)
            {
                imp.dismiss();
                // Confirming the dialog dismisses it before removing the account.
                removeCurrentAccount(ManageAccountsActivity.this);
            }

            @Override
            public void onCancel(DialogImp imp)
            {
                // 不实现
            }
        });
    }

    // 显示移除当前账号的对话框
    public static void showRemoveDialogFrom(ManageAccountsActivity accountsActivity)
    {
        accountsActivity.showRemoveCurrentDialog();
    }

    /**
     * 删除当前用户
     */
    public static void removeCurrentAccount(ManageAccountsActivity accountsActivity)
    {
        accountsActivity.logoutOrSwitch();
    }

    /**
     * 删除当前用户，并切换为别的账号
     */
    private void logoutOrSwitch()
    {
        String currentUserId = LoginModule.getCurrentAccount().getUserId();
        // Uses the first other saved account. For example, with [A (current), B, C], A is removed
        // and the app switches to B; with only [A], the user is logged out.
        AccountInfo accountToSwitch = findOtherAccount(currentUserId);
        if (accountToSwitch != null)
        {
            // 删除当前账号，并切换到别的账号
            removeAndSwitchAccount(ManageAccountsActivity.this, currentUserId, accountToSwitch);
        } else
        {
            // 直接登出
            logoutCurrentUser();
        }
    }

    /**
     * 登出当前用户
     */
    private void logoutCurrentUser()
    {
        // 清理工作
        DataCleaner.clear();
        // login out current user
        @SuppressWarnings("unchecked") ILoginService loginService =
                (ILoginService) ARouter.getInstance().navigation(ILoginService.class);
        if (loginService != null)
        {
            // Called with a null listener, so the outcome of the logout is not observed here.
            loginService.logout(null);
        }
    }

    /**
     * 移除一个账户
     */
    public static void removeAccountFromAdapter(ManageAccountsActivity activity, String userIDToRemove)
    {
        activity.removeAccountFromList(userIDToRemove);
    }

    /**
     * 移除用户账号
     */
    private void removeAccountFromList(String userIDToRemove)
    {
        // Removes only the first entry with a matching user id, through the iterator so the list
        // can change during the walk. The adapter is notified only when something was removed.
        boolean removed = false;
        if (accounts != null && !accounts.isEmpty())
        {
            // 遍历账号列表
            Iterator<AccountInfo> iterator = accounts.iterator();
            while (iterator.hasNext())
            {
                if (TextUtils.equals(iterator.next().getUserId(), userIDToRemove))
                {
                    // remove this one
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
        }
        if (accountAdapter != null && removed)
        {
            // UI changed, notify here.
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查找一个非当前用户，用于切换
     */
    private AccountInfo findOtherAccount(String userIDToRemove)
    {
        // Returns the first entry whose user id differs from the given one. It returns null when
        // the list is null, empty, or holds only that id.
        AccountInfo ai = null;
        if (accounts != null && !accounts.isEmpty())
        {
            // 遍历账号列表
            for (AccountInfo accountInfo : accounts)
            {
                if (!TextUtils.equals(accountInfo.getUserId(), userIDToRemove))
                {
                    ai = accountInfo;
                    break;
                }
            }
        }
        return ai;
    }

    /**
     * 判断是否为当前用户
     */
    private boolean isCurrentUser(String userId)
    {
        String currentUserId = LoginModule.getCurrentAccount().getUserId();
        // An empty current id never matches, so with no signed-in user, every row counts as not
        // current.
        return !TextUtils.isEmpty(currentUserId) && TextUtils.equals(currentUserId, userId);
    }

    /**
     * 适配器中，判断是否为当前用户
     */
    public static boolean isCurrentAccount(ManageAccountsActivity activity, String userId)
    {
        return activity.isCurrentUser(userId);
    }

    /**
     * 切换到一个新账号
     */
    private void switchToAccount(Context context, AccountInfo info)
    {
        // 切换账号
        @SuppressWarnings("unchecked") ILoginService loginService =
                (ILoginService) ARouter.getInstance().navigation(ILoginService.class);
        // Returns silently when the service or the target account is missing.
        if (loginService == null || info == null)
        {
            return;
        }
        loginService.switchAccount(info.getUserId(), null, new IServiceResultListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object data)
            {
                // 清理状态
                DataCleaner.clear();
                // The new task replaces the old back stack, so screens from before the switch are
                // not returned to. Errors from the switch are ignored.
                ARouter.getInstance().build("/launcher/main")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation(context);
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                // 未处理
            }
        });
    }

    /**
     * 移除当前账号，并切换到一个新账号
     */
    private void removeAndSwitchAccount(Context context, String accountToRemove, AccountInfo info)
    {
        // 移除当前账号
        @SuppressWarnings("unchecked") ILoginService loginService =
                (ILoginService) ARouter.getInstance().navigation(ILoginService.class);
        if (loginService == null || info == null)
        {
            return;
        }
        // The current account is removed before the switch is requested, and its return value is
        // not checked. The removal therefore stands even if the switch later fails.
        loginService.removeAccountInfo(accountToRemove);

        // 切换账号
        loginService.switchAccount(info.getUserId(), null, new IServiceResultListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object data)
            {
                // 清理状态
                DataCleaner.clear();
                // Same reset as a normal switch: clear cached data, then open the main launcher
                // route in a new, cleared task.
                ARouter.getInstance().build("/launcher/main")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation(context);
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                // 未处理
            }
        });
    }
}
