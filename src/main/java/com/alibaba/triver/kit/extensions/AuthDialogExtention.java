/*
 * Supplies the permission layer's dialogs: a plain AlertDialog for local permission prompts, a
 * notice dialog that shows nothing and reports refusal at once, and a custom open-authorization
 * dialog with the app icon, requested scopes and protocol links. Callers fill a dialog through its
 * setters and then call show, which posts the build onto the UI executor from RVProxy. If that
 * service is missing or the Activity is finishing, show does nothing. Denying in the open-auth
 * dialog writes "false" to StorageHelper for each scope, app and user. showAuthDescDialog opens a
 * full-screen protocol viewer built around a web view.
 */
package com.alibaba.triver.kit.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.common.internal.res.R;
import core.common.internal.res.data.helper.ResourceHelper;
import core.common.internal.res.data.helper.StorageHelper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.model.AuthProtocol;
import com.alibaba.ariver.permission.view.IOpenAuthDialog;
import com.alibaba.ariver.permission.view.IOpenAuthNoticeDialog;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.kit.api.proxy.IAuthUIProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.text.MessageFormat;
import java.util.List;

/**
 * Each getter returns a new instance, so listeners and content never carry over from one request
 * to the next.
 */
public class AuthDialogExtention implements AuthDialogProxy {
    @Override
    public IOpenAuthNoticeDialog getAuthNoticeDialog(final Context context) {
        return new NoticeDialog(context);
    }

    @Override
    public LocalPermissionDialog getLocalPermissionDialog(final Context context) {
        return new LocalPermissionDialogImpl(context);
    }

    @Override
    public IOpenAuthDialog getOpenAuthDialog(final Context context) {
        return new OpenAuthDialog(context);
    }

    @Override
    public void showErrorTipDialog(Context context, String title, String msg) {

    }

    /**
     * Wraps one AlertDialog.Builder: the setters configure it, and the posted runnable in show
     * creates the dialog from whatever has been set by the time it runs.
     */
    public static class LocalPermissionDialogImpl implements LocalPermissionDialog {
        public AlertDialog.Builder builder;
        public Context context;

        public LocalPermissionDialogImpl(Context context) {
            builder = new AlertDialog.Builder(context);
            this.context = context;
        }

        @Override
        public void setDialogContent(String message, final String title, String descItem) {
            if (builder != null) {
                builder.setMessage(message);
            }
        }

        @Override
        public void setNegativeListener(final View.OnClickListener negativeListener) {
            if(builder != null){
                // The dialog callback is adapted to a View listener by passing null as the view,
                // so the callback must not rely on its argument.
                builder.setNegativeButton(R.string.triver_core_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(negativeListener != null){
                            negativeListener.onClick(null);
                        }
                    }
                });
            }
        }

        @Override
        public void setPositiveListener(final View.OnClickListener positiveListener) {
            if(builder != null){
                builder.setPositiveButton(R.string.triver_core_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(positiveListener != null){
                            positiveListener.onClick(null);
                        }
                    }
                });
            }
        }

        @Override
        public void show() {
            // Creation and display are deferred to the UI executor; without a registered
            // RVExecutorService the dialog never appears and neither listener fires.
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the post if the Activity is already finishing, since its window is
                        // going away.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        if(builder != null){
                            final AlertDialog dialog = builder.create();
                            // Not cancelable, so back presses and outside touches are ignored and
                            // the user has to pick a button.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Every method is empty: nothing is shown and no listener is ever called.
     */
    public static class NoopAuthNoticeDialog implements IOpenAuthNoticeDialog {
        @Override
        public void setNegativeListener(View.OnClickListener listener) {

        }

        @Override
        public void setPositiveListener(View.OnClickListener listener) {

        }

        @Override
        public void show() {

        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Never displays any UI; it only forwards the negative listener.
     */
    public static class NoticeDialog implements IOpenAuthNoticeDialog {
        public View.OnClickListener negativeListener;
        public View view;

        public NoticeDialog(Context context) {
            // This bare View exists only to be passed as the click source to the negative
            // listener.
            view = new View(context);
        }

        @Override
        public void setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
        }

        @Override
        public void setPositiveListener(View.OnClickListener listener) {

        }

        // Shows nothing; reports the negative action right away.
        @Override
        public void show() {
            // setNegativeListener must be called before show; with no listener set, this line
            // throws a NullPointerException.
            this.negativeListener.onClick(view);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * The setters only store values; show builds the whole view from those fields later, on the UI
     * thread.
     */
    public static class OpenAuthDialog implements IOpenAuthDialog {
        public View placeholderView;
        public View.OnClickListener confirmListener;
        public View.OnClickListener closeListener;

        public Context context;
        public AlertDialog dialog;
        public List<String> descriptions;
        public List<String> scopeKeys;
        public List<AuthProtocol> protocols;
        public String iconUrl;
        public String appName;
        public Page page;
        public View grantButton;
        public View cancelButton;
        public String subtitle;

        public OpenAuthDialog(Context context) {
            this.context = context;
        }


        /**
         * Stores references only; the lists are read when the posted runnable runs, so
         * descriptions must be non-null by then.
         */
        @Override
        public void setContent(String appName, String iconUrl, Page page, List<String> scopeKeys, List<String>
                descriptions, List<AuthProtocol> protocols, String extra) {
            this.iconUrl = iconUrl;
            this.appName = appName;
            this.descriptions = descriptions;
            this.protocols = protocols;
            this.page = page;
            this.scopeKeys = scopeKeys;
            this.subtitle = extra;
        }

        @Override
        public void setOnCloseClickListener(View.OnClickListener listener) {
            this.closeListener = listener;
        }

        @Override
        public void setOnConfirmClickListener(View.OnClickListener listener) {
            this.confirmListener = listener;
        }

        @Override
        public void show() {
            // Uses the same deferral as the local dialog: without the executor service nothing is
            // built, and dialog stays null.
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }

                        // The layout is inflated fresh on each show, so description rows never
                        // pile up across repeated calls.
                        View view1 = View.inflate(context, R.layout.triver_dialog_auth, null);

                        cancelButton = view1.findViewById(R.id.open_auth_btn_cancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // With no App on the page the click is ignored completely:
                                // closeListener is not called, nothing is stored and the dialog
                                // stays open.
                                if (page.getApp() == null) {
                                    return;
                                }
                                closeListener.onClick(v);
                                // The storage key joins scope, app key and user id with no
                                // separator; for example, scope "s", app "12" and user "34" give
                                // "s1234".
                                final String appId = page.getApp().getData(AppModel.class).getAppInfoModel()
                                        .getAppKey();
                                final String userId = RVProxy.get(RVAccountService.class).getUserId();
                                //记录scope
                                if (scopeKeys != null) {
                                    for (String scope : scopeKeys) {
                                        //授权拒绝时，把scope对应的值设为false
                                        StorageHelper.save(scope + appId + userId, "false");
                                    }
                                }
                            }
                        });
                        grantButton = view1.findViewById(R.id.open_auth_btn_grant);
                        // Grant goes straight to confirmListener, with no App check and no storage
                        // write; the field is read here, so the listener must be set before this
                        // runnable runs.
                        grantButton.setOnClickListener(confirmListener);

                        // Assigned here so that cancel can dismiss it; the style comes from the
                        // kit's own resources.
                        dialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog).create();

                        // Dark mode is applied only when an IDarkModeProxy is registered and
                        // reports it enabled for this context.
                        if (RVProxy.get(IDarkModeProxy.class) != null
                            && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                            RVProxy.get(IDarkModeProxy.class).enableAutoDark(dialog);
                        }

                        // A registered IAuthUIProxy may replace the grant button's background; a
                        // null drawable keeps the layout's default.
                        IAuthUIProxy uiProxy = RVProxy.get(IAuthUIProxy.class);
                        if (uiProxy != null) {
                            Drawable buttonDrawable = uiProxy.getAuthGrantBgDrawable(context);
                            if (buttonDrawable != null) {
                                grantButton.setBackgroundDrawable(buttonDrawable);
                            }
                        }
                        TUrlImageView tUrlImageView = view1.findViewById(R.id.open_auth_app_icon);
                        tUrlImageView.addFeature(new RoundFeature());
                        tUrlImageView.setImageUrl(iconUrl);
                        ViewGroup descLayout = view1.findViewById(R.id.open_auth_desc_layout);

                        TextView grantTitle = view1.findViewById(R.id.open_auth_grant_title);
                        // MessageFormat fills the template's {0} placeholder with appName; single
                        // quotes in the localized template are treated as quoting by
                        // MessageFormat.
                        grantTitle.setText(MessageFormat.format(ResourceHelper.getString(page, R.string
                            .triver_extension_allow_app_do), appName));

                        // Adds one inflated row per description, in list order, each at full
                        // width; an empty list leaves the section blank.
                        for (String desc : descriptions) {
                            ViewGroup itemParent = (ViewGroup) View.inflate(context, R.layout.triver_auth_desc_text,
                                null);
                            final TextView view = itemParent.findViewById(R.id.open_auth_desc);
                            view.setText(desc);
                            descLayout.addView(itemParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        TextView showProtocol = view1.findViewById(R.id.open_auth_see_more_btn);
                        // With at least one protocol, the link opens showAuthDescDialog; otherwise
                        // it is made INVISIBLE, which keeps its space in the layout.
                        if (protocols != null && protocols.size() >= 1) {
                            showProtocol.setText(context.getString(R.string.triver_core_xuzhi, context.getString(R.string.triver_core_shouquan_title)));
                            showProtocol.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showAuthDescDialog(context, protocols);
                                }
                            });
                        } else {
                            showProtocol.setVisibility(View.INVISIBLE);
                        }

                        dialog.setCancelable(false);
                        dialog.show();
                        // The window content is replaced after show, because AlertDialog sets up
                        // its own content when first shown and would override an earlier
                        // replacement.
                        dialog.getWindow().setContentView(view1);

                        final DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager service = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        service.getDefaultDisplay().getMetrics(metrics);
                        // Fixes the window at 308 by 376 dp converted to pixels; at density 3.0
                        // that is 924 by 1128 pixels, regardless of how large the content is.
                        dialog.getWindow().setLayout((int) (308 * metrics.density), (int) (376 * metrics.density));
                    }
                });
            }
        }

        /**
         * Dismisses only a dialog that show has already built; if it is called before the posted
         * runnable runs, it does nothing and the dialog still appears afterwards.
         */
        @Override
        public void cancel() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Unlike the show methods, this builds and shows the dialog directly on the caller's thread;
     * here it is called from a click handler, which runs on the UI thread.
     */
    public static void showAuthDescDialog(Context context, final List<AuthProtocol> protocols) {

        final View view = View.inflate(context, R.layout.triver_auth_pop_window, null);

        TextView cancelBtn = view.findViewById(R.id.open_auth_desc_cancel_btn);
        final WVUCWebView webView = view.findViewById(R.id.open_auth_webview);

        final LinearLayout linearLayout = view.findViewById(R.id.protocol_list_layout);

        // Each protocol row carries its link as its view tag; a click reveals the web view and
        // loads that link, and views without a String tag are ignored.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null && view.getTag() != null) {
                    if (view.getTag() instanceof String) {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl((String) view.getTag());
                    }
                }
            }
        };

        // There are three layouts: a single protocol loads its link directly; several build a list
        // of tappable rows with the web view hidden; none loads the default link from resources.
        if (protocols != null && protocols.size() != 0) {
            if (protocols.size() == 1) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(protocols.get(0).getLink());
            } else {
                for (AuthProtocol protocol : protocols) {
                    TextView textView = new TextView(context);
                    textView.setTag(protocol.getLink());
                    textView.setText(protocol.getName());
                    textView.setTextColor(Color.parseColor("#0000FE"));
                    textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //加粗
                    // setTextSize takes sp, while the setPadding values that follow are raw
                    // pixels.
                    textView.setTextSize(15);
                    textView.setOnClickListener(clickListener);
                    textView.setPadding(0, 15, 0, 15);
                    linearLayout.addView(textView);
                }
                webView.setVisibility(View.GONE);
            }
        } else {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(ResourceHelper.getString(R.string.triver_extension_default_link));
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.triver_wopc_dialog);
        final AlertDialog dialog = builder.create();
        // With more than one protocol, back first hides a visible web view to return to the list,
        // and only then dismisses; returning true consumes every back press, so the default
        // handling never runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.getVisibility() == View.VISIBLE && (protocols != null && protocols.size() > 1)) {
                        webView.setVisibility(View.GONE);
                    } else {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Not cancelable, so outside touches are ignored; back is handled only by the key listener
        // above.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Unlike the auth dialog's fixed size, this viewer fills the whole screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The close button follows the same two-step rule as back: with a single protocol or none,
        // it dismisses at once; with several, a visible web view is hidden first.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.open_auth_desc_cancel_btn) {
                    if (dialog.isShowing()) {
                        if (webView.getVisibility() == View.VISIBLE && (protocols != null && protocols.size() > 1)) {
                            webView.setVisibility(View.GONE);
                        } else if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }
}
