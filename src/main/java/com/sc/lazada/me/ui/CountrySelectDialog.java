/*
 * Shows the available countries in a dialog sized to 90% of the screen width and 70% of its
 * height, with the stored region pre-checked. Tapping a row moves the single check to it, and OK
 * or Cancel dismiss the dialog. onDismiss acts only after OK, and only when the checked index
 * differs from the initial one. It then requests the user's passport and password from the server
 * and, if a password comes back, switches region and language and logs in again through the shared
 * country manager. The listener set in the constructor handles that login's outcome.
 */
package com.sc.lazada.me.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellerapp.core.shared.feature.login.country.CountryManager;
import com.global.seller.center.middleware.core.language.LanguageManager;
import common.kit.app.base.middleware.core.env.AppEnv;
import core.seller.app.base.module.config.region.RegionConfig;
import common.kit.app.base.middleware.core.util.PageRouter;
import com.global.seller.center.middleware.kit.utils.ScreenUtil;
import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;
import common.kit.app.base.middleware.i18n.refresh.LanguageRefresher;
import com.global.seller.center.middleware.log.LogUtil;
import common.kit.app.base.middleware.net.NetworkStatus;
import com.global.seller.center.globalui.toast.ToastUtil;
import common.res.app.values.R;

import com.global.seller.center.foundation.login.main.OnLoginCallback;
import com.global.seller.center.foundation.login.main.cl.LoginDialogAdapter;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.country.CountryItem;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CountrySelectDialog extends Dialog implements IRecyclerItemCallback, DialogInterface.OnDismissListener {

    /**
     * Index of the country matching the stored region when the list loaded; it stays -1 if none
     * matches, so a confirmed dismiss then always counts as a change.
     */
    public int initialIndex = -1;

    /**
     * Currently checked row; it is 0 unless loadCountries or a tap sets it.
     */
    public int selectedIndex;

    public Context context;

    public LoginDialogAdapter adapter;

    public CountryManager countryStore;

    /**
     * Set just before dismiss by the OK and Cancel buttons; any other dismiss sees the last value,
     * which is false at first.
     */
    public boolean confirmed = false;

    public RecyclerView recyclerView;

    public CountrySelectDialog(Context context) {
        super(context);
        this.context = context;
        countryStore = CountryManager.getInstance();
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sixinone_country_select_dialog);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // For example, a 1080 by 2400 screen gives a 972 by 1680 dialog, with the casts truncating
        // any fraction.
        int dialogWidth = (int) (ScreenUtil.getScreenWidth() * 0.9);
        int dialogHeight = (int) (ScreenUtil.getScreenHeight() * 0.7);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(dialogWidth, dialogHeight);
        }

        // The dialog listens to its own dismissal, so both buttons lead into onDismiss.
        this.setOnDismissListener(this);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = false;
                CountrySelectDialog.this.dismiss();
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                CountrySelectDialog.this.dismiss();
            }
        });

        recyclerView = findViewById(R.id.login_dialog_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LoginDialogAdapter(context, this);
        recyclerView.setAdapter(adapter);

        // Replaces the listener on the shared country manager singleton, so results of the login
        // that doLogin starts arrive here.
        countryStore.setListener(new OnLoginCallback() {
            @Override
            public void onCaptchaFailure(String errorCode, int erroType, String errorMsg) {
                LogUtil.debug("CountrySelectDialog", "onCaptchaFailure");

            }

            @Override
            public void onCaptchaSuccess(Bitmap bitmap) {

            }

            @Override
            public void onGoToRegister(String url) {

            }

            @Override
            public void onCountrySuccess(List<String> countryLocations) {

            }

            @Override
            public void onLoginSuccess() {
                LogUtil.debug("CountrySelectDialog", "loginSuccess");
                // After a successful login the language is set to English and the plugin page
                // opens.
                LocaleHelper.applyLanguage(context, "English");
                PageRouter.open(getContext(), "plugin");
            }

            @Override
            public void onLoginFailure(String errorCode, int errorType, int remainTimes, final String errorMsg) {
                LogUtil.debug("CountrySelectDialog", "onLoginFailure");
                ((AbsBaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((AbsBaseActivity) context).hideProgress();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.showText(getContext(), errorMsg);
                        }
                    }
                });

            }

            @Override
            public void onOpenSecureCaptcha() {

            }


        });
        loadCountries();
    }

    @Override
    public void invalidate(int position) {
        // Checks only the tapped row and unchecks all others; a position at or past the list size
        // is ignored.
        if (adapter.getData() != null) {
            List dataList = adapter.getData();
            int size = dataList.size();
            if (position < size) {
                for (int i = 0; i < size; i++) {
                    ((CountryItem) dataList.get(i)).isChecked = (i == position);
                }
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancel, or any dismiss not preceded by OK, does nothing.
        if (!confirmed) {
            return;
        }
        boolean changed = initialIndex != selectedIndex;
        // A selected item that is not a CountryItem is ignored.
        if (adapter.getItem(selectedIndex) instanceof CountryItem) {
            final CountryItem item = (CountryItem) adapter.getItem(selectedIndex);
            if (changed) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", LoginModule.getInstance().getUserId());
                NetUtil.requestWithDegrade("mtop.lazada.lsms.user.passport", map, new DegradeMtopListener() {
                    @Override
                    public void onResponseSuccess(String errorCode, String errorMessage, JSONObject mtopResponse) {
                        JSONObject model = mtopResponse.optJSONObject("model");
                        // Login goes ahead only when the response carries a non-empty password;
                        // otherwise nothing visible happens.
                        if (model != null && !TextUtils.isEmpty(model.optString("password"))) {
                            ((AbsBaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((AbsBaseActivity) context).showProgress();
                                }
                            });
                            // doLogin is called directly from this callback, while only the
                            // progress display is posted to the UI thread.
                            doLogin(null, model.optString("passport"), model.optString("password"), item.countryName);
                        }
                    }

                    @Override
                    public void onResponseError(String errorCode, String errorMessage, JSONObject mtopResponse) {
                        ((AbsBaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });
            }
        }
    }

    public void loadCountries() {
        // Compares each country name with the stored region, ignoring case; if several match, the
        // last one wins, and a null list leaves the adapter unchanged.
        ArrayList<CountryItem> currentCountries = countryStore.getCountryList();
        String region = RegionConfig.getCountry();

        if (currentCountries != null) {
            int size = currentCountries.size();
            for (int i = 0; i < size; i++) {
                CountryItem current = currentCountries.get(i);
                if (!TextUtils.isEmpty(region) && region.equalsIgnoreCase(current.countryName)) {
                    current.isChecked = true;
                    selectedIndex = i;
                    initialIndex = i;
                } else {
                    current.isChecked = false;
                }
            }
            adapter.setItems(currentCountries);
            adapter.notifyDataSetChanged();
        }
    }

    private void doLogin(final String ncToken, final String account, final String password, final String region) {
        // Region, language, string refresh and network country all switch before the connectivity
        // check, so with no connection they stay switched while the login is skipped.
        RegionConfig.setCountry(region);
        RegionConfig.setLanguage("English");
        LanguageManager.getInstance().setLanguage("English");
        LanguageRefresher.refresh();
        AppEnv.getMtopConfig().switchMtopCountry();
        if (!NetworkStatus.isConnected(getContext())) {
            ToastUtil.showText(getContext(), context.getResources().getString(R.string.lazada_app_nonet));
            return;
        }
        // The outcome arrives on the listener set in the constructor.
        countryStore.login(account, password, "", ncToken, true);
    }
}
