/*
 * Robolectric tests of the seller wallet: its entry screen, the activation steps, withdrawal and
 * auto withdrawal. Each test writes gateway replies into the temporary folder named by
 * Gateway.DIR_PROPERTY, drives the screens, and checks what was sent through requested, which only
 * asks whether any request to an API contains a given text. ENTRY is a template whose one %s
 * decides whether the wallet is activated: String.format(ENTRY, true) leads to the finance view
 * and false to the inactive one. Screens open through the navigator service or explicit intents,
 * and each next screen is built from the intent the previous one recorded.
 */
package com.global.seller.center.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.business.wallet.activate.ActivateSellerWalletCompanySecondActivity;
import com.global.seller.center.business.wallet.activate.ActivateSellerWalletFirstActivity;
import com.global.seller.center.business.wallet.activate.ActivateSellerWalletThirdActivity;
import com.global.seller.center.business.wallet.autowithdraw.AutoWithDrawActivity;
import com.global.seller.center.business.wallet.entry.WalletEntryActivity;
import com.global.seller.center.business.wallet.entry.WalletFinanceFragment;
import com.global.seller.center.business.wallet.entry.WalletInActiveFragment;
import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.business.wallet.entry.presenter.WalletFinancePresenter;
import com.global.seller.center.business.wallet.transaction.TransactionDetailActivity;
import com.global.seller.center.business.wallet.withdrawal.WithDrawalFirstActivity;
import com.global.seller.center.business.wallet.withdrawal.WithDrawalSecondActivity;
import com.global.seller.center.business.wallet.withdrawal.WithdrawResultActivity;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.env.RuntimeConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Wallet limits used by the withdrawal tests: 1200.50 available of a 1500.50 balance, minimum
     * 50, maximum 5000 and a fee rate of 0.01; for 200 the fee is 200 × 0.01 = 2.00 and the actual
     * amount 200 − 2.00 = 198.00.
     */
    private static final String ENTRY = "{\"data\":{\"model\":{\"isActivated\":%s,\"available\":\"1200.50\",\"balance\":\"1500.50\","
            + "\"currency\":\"MYR\",\"minAmount\":\"50\",\"maxAmount\":\"5000\",\"payOutRemainCount\":1,\"poundage\":\"0.01\","
            + "\"phone\":\"123456789\",\"nationCode\":\"60\",\"withdrawStatus\":\"enable\",\"withdrawFrozenStatus\":\"enable\","
            + "\"hasManualWithdraw\":true,\"bankCardInfo\":{\"bankName\":\"Maybank\",\"bankTail\":\"1234567890\",\"bankcardOwnerName\":\"Ali\"}}}}";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so replies never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set once here, before any screen asks for data; each test then writes only the replies
        // it needs.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Clearing the property and the request log keeps each test's replies and requests out of
        // the next.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String json) throws Exception {
        // Replaces an earlier reply for the same API, which tests use to change the wallet's state
        // partway through.
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Up to 150 rounds of 20 ms real sleep plus 50 ms of main-looper time, about 3 s real in all;
     * it returns quietly if done never holds and always ends with one idle of the looper.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns true as soon as one request to api has parameter text containing param; unlike a
     * count, it cannot tell one matching request from two.
     */
    private boolean requested(String api, String param) {
        for (Gateway.Request request : Gateway.requests()) {
            if (request.api.equals(api) && request.params.toString().contains(param)) {
                return true;
            }
        }
        return false;
    }

    private WalletEntryActivity openEntry() throws Exception {
        // Opens the entry through the navigator service taken from ServiceManager; the started
        // intent is then built into the activity.
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/wallet/entry");
        final WalletEntryActivity entry = Robolectric.buildActivity(WalletEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits until the entry screen has chosen its fragment.
        waitFor(() -> entry.currentFragment != null);
        return entry;
    }

    private RecyclerView financeList(WalletEntryActivity entry) throws Exception {
        // The cast holds only when the wallet is activated; on the inactive view it throws.
        final RecyclerView list = ((WalletFinanceFragment) entry.currentFragment).recyclerView;
        // Waits for more than two adapter items, then lays the list out at 480 by 1600 so view
        // holders exist for findViewHolderForAdapterPosition.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** An activated wallet lists its transactions; a time filter asks again with a range; a row opens its detail. */
    @Test
    public void financeListFiltersAndOpensDetail() throws Exception {
        answer("mtop.lazada.lsms.wallet.entry", String.format(ENTRY, true));
        // One settlement transaction, amount 250.00 with status 3.
        answer("mtop.lazada.lsms.wallet.transaction.list", "{\"data\":{\"model\":{\"total\":1,\"list\":[{\"transactionId\":\"T1\","
                + "\"transactionType\":\"settlement\",\"amount\":\"250.00\",\"status\":3,\"creditAmount\":\"250.00\",\"debitAmount\":\"25000\",\"currency\":\"MYR\"}]}}}");
        WalletEntryActivity entry = openEntry();
        RecyclerView list = financeList(entry);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // The header shows the balance, 1500.50, not the available 1200.50.
        assertEquals("1500.50", ((TextView) header.findViewById(R.id.balance)).getText().toString());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The row title is the transaction type in upper case, and status 3 shows as "Failed".
        assertEquals("SETTLEMENT", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Failed", ((TextView) row.findViewById(R.id.status)).getText().toString());

        ((WalletFinanceFragment) entry.currentFragment).presenter.setFilterValue(2);
        ((WalletFinanceFragment) entry.currentFragment).presenter.refresh();
        // After filter value 2 and a refresh, the list is asked for again with a startTime
        // parameter.
        waitFor(() -> requested("mtop.lazada.lsms.wallet.transaction.list", "startTime"));
        assertTrue(requested("mtop.lazada.lsms.wallet.transaction.list", "startTime"));

        // Clicking the row starts the detail screen, which, built from the recorded intent, shows
        // the row's amount and status.
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), detail.getComponent().getClassName());
        TransactionDetailActivity detailScreen = Robolectric.buildActivity(TransactionDetailActivity.class, detail).setup().get();
        assertEquals("250.00", detailScreen.withdrawalAmount.getText().toString());
        assertEquals("Failed", detailScreen.withdrawalStatus.getText().toString());
    }

    /** A transaction page that fails to load can be asked for again. */
    @Test
    public void failedPageLoadsAgain() throws Exception {
        answer("mtop.lazada.lsms.wallet.entry", String.format(ENTRY, true));
        // A total of 3 with only one item returned, so the presenter has more pages to load after
        // page 1.
        answer("mtop.lazada.lsms.wallet.transaction.list", "{\"data\":{\"model\":{\"total\":3,\"list\":[{\"transactionId\":\"T1\","
                + "\"transactionType\":\"settlement\",\"amount\":\"250.00\",\"status\":3,\"currency\":\"MYR\"}]}}}");
        WalletEntryActivity entry = openEntry();
        financeList(entry);
        WalletFinancePresenter presenter = ((WalletFinanceFragment) entry.currentFragment).presenter;
        // From here every list request fails with a service error.
        answer("mtop.lazada.lsms.wallet.transaction.list", "{\"ret\":[\"FAIL_SYS_SERVICE_UNAVAILABLE::Busy\"]}");
        // loadMore is called twice, once per failed attempt, each time waiting until loading is
        // false again.
        assertTrue(presenter.loadMore());
        waitFor(() -> !presenter.loading);
        assertTrue(presenter.loadMore());
        waitFor(() -> !presenter.loading);
        List<Gateway.Request> sent = Gateway.requests();
        // The last request still asks for page "2": a failed page is asked for again, and the page
        // number does not move on to 3.
        assertEquals("2", sent.get(sent.size() - 1).params.optString("pageNo"));
    }

    /** An inactive wallet offers activation; the last step activates it and the wallet screen reloads into the finance view. */
    @Test
    public void activationChainActivatesTheWallet() throws Exception {
        // isActivated false, so the entry shows the inactive view with its activate button.
        answer("mtop.lazada.lsms.wallet.entry", String.format(ENTRY, false));
        // Activation step data with account type 2; once it arrives the first step enables its
        // next button.
        answer("mtop.lazada.lsms.wallet.activate.step", "{\"data\":{\"model\":{\"accountType\":2,\"fullName\":\"Ali\","
                + "\"email\":\"a@b.c\",\"phone\":\"1\",\"nationCode\":\"60\",\"bankName\":\"Maybank\",\"bankTail\":\"1234567\"}}}");
        answer("mtop.lazada.lsms.wallet.activate", "{}");
        WalletEntryActivity entry = openEntry();
        assertTrue(entry.currentFragment instanceof WalletInActiveFragment);
        entry.currentFragment.getView().findViewById(R.id.btn_active).performClick();
        Intent first = shadowOf(app).getNextStartedActivity();
        final ActivateSellerWalletFirstActivity step1 = Robolectric.buildActivity(ActivateSellerWalletFirstActivity.class, first).setup().get();
        waitFor(() -> step1.nextButton.isEnabled());
        // Here next leads straight to the third step; in thaiCompanyActivationHasTheCompanyStep
        // the country adds a company step instead.
        step1.nextButton.performClick();
        Intent third = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivateSellerWalletThirdActivity.class.getName(), third.getComponent().getClassName());
        final ActivateSellerWalletThirdActivity step3 = Robolectric.buildActivity(ActivateSellerWalletThirdActivity.class, third).setup().get();
        waitFor(() -> step3.nextButton.isEnabled());

        // The entry reply now says activated, so the reload after activation lands on the finance
        // view.
        answer("mtop.lazada.lsms.wallet.entry", String.format(ENTRY, true));
        step3.nextButton.performClick();
        // Both conditions are waited on together: step 3 closes and the entry screen swaps its
        // fragment.
        waitFor(() -> step3.isFinishing() && entry.currentFragment instanceof WalletFinanceFragment);
        // The first step is closed along with the third.
        assertTrue(step1.isFinishing());
        assertTrue(entry.currentFragment instanceof WalletFinanceFragment);
    }

    /** A seller in Thailand (or the Philippines) gets the extra step: a company account goes on to the company details. */
    @Test
    public void thaiCompanyActivationHasTheCompanyStep() throws Exception {
        // The country is stored before the first step is built, so the step reads it during setup.
        SpKeyStore.setCountry("TH");
        answer("mtop.lazada.lsms.wallet.activate.step", "{\"data\":{\"model\":{\"accountType\":2,\"fullName\":\"Ali\","
                + "\"email\":\"a@b.c\",\"phone\":\"1\",\"nationCode\":\"66\",\"bankName\":\"Kbank\",\"bankTail\":\"1234567\"}}}");
        // Built without an intent; the step loads its own data.
        final ActivateSellerWalletFirstActivity step1 = Robolectric.buildActivity(ActivateSellerWalletFirstActivity.class).setup().get();
        waitFor(() -> step1.nextButton.isEnabled());
        step1.nextButton.performClick();
        // With account type 2 the next screen is the company details step.
        assertEquals(ActivateSellerWalletCompanySecondActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Withdraw: an amount inside the limits goes on to the second step; the SMS code confirms it and the result shows success. */
    @Test
    public void withdrawalWithSmsCode() throws Exception {
        answer("mtop.lazada.lsms.wallet.entry", String.format(ENTRY, true));
        // An empty transaction list is enough for the header and its withdraw action.
        answer("mtop.lazada.lsms.wallet.transaction.list", "{\"data\":{\"model\":{\"total\":0,\"list\":[]}}}");
        answer("mtop.lazada.lsms.wallet.sms.send", "{}");
        answer("mtop.lazada.lsms.wallet.withdraw", "{}");
        WalletEntryActivity entry = openEntry();
        // the Taiwan setting page opens the first step by its route /tw_wallet/withdrawal, with the wallet
        RuntimeConfig.getInstance().setTaiwanSettingPage(true);
        // The finally turns the flag off again even if the click throws, so the rest of this test
        // and later tests see it off.
        try {
            financeList(entry).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.withdraw).performClick();
        } finally {
            RuntimeConfig.getInstance().setTaiwanSettingPage(false);
        }
        Intent firstIntent = shadowOf(app).getNextStartedActivity();
        // A route intent may carry no component, so it is checked by resolving it through the
        // package manager.
        assertEquals(WithDrawalFirstActivity.class.getName(), app.getPackageManager().resolveActivity(firstIntent, 0).activityInfo.name);
        final WithDrawalFirstActivity first = Robolectric.buildActivity(WithDrawalFirstActivity.class, firstIntent).setup().get();
        // Opens the amount entry before typing into it.
        first.amountEnterText.performClick();
        first.amountEditText.setText("10");
        // 10 is below the minimum of 50, so the error layout shows a minimum message.
        waitFor(() -> first.inputErrorLayout.getVisibility() == View.VISIBLE);
        assertTrue(first.inputErrorText.getText().toString().contains("minimum"));
        // 9000 is above the maximum of 5000.
        first.amountEditText.setText("9000");
        waitFor(() -> first.inputErrorText.getText().toString().contains("maximum"));
        // the error's lines end above the fee row
        int[] error = new int[2], fee = new int[2];
        first.inputErrorText.getLocationInWindow(error);
        ((View) first.amountFeeText.getParent()).getLocationInWindow(fee);
        // Uses the height of the laid-out text rather than the view's bounds, so a message wrapped
        // onto several lines is measured in full.
        assertTrue(error[1] + first.inputErrorText.getLayout().getHeight() <= fee[1]);
        // 200 lies between 50 and 5000 and under the available 1200.50, so next becomes enabled.
        first.amountEditText.setText("200");
        waitFor(() -> first.nextButton.isEnabled());
        // Fee for 200 at 0.01: 2.00.
        assertEquals("2.00", first.amountFeeText.getText().toString());
        first.nextButton.performClick();

        Intent secondIntent = shadowOf(app).getNextStartedActivity();
        WithDrawalSecondActivity second = Robolectric.buildActivity(WithDrawalSecondActivity.class, secondIntent).setup().get();
        // The second step shows 200 − 2.00 = 198.00 as the actual amount.
        assertEquals("198.00", second.actualAmountText.getText().toString());
        // Next opens the SMS code dialog and sends a code with manual_withdraw in its parameters.
        second.nextButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> requested("mtop.lazada.lsms.wallet.sms.send", "manual_withdraw"));
        ((EditText) dialog.findViewById(R.id.edit_code)).setText("123456");
        // Confirming the code sends the withdrawal for 198.00 and closes the second step.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> second.isFinishing());
        assertTrue(requested("mtop.lazada.lsms.wallet.withdraw", "\"withdrawAmount\":\"198.00\""));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(WithdrawResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives extra_result true for success.
        assertTrue(result.getBooleanExtra("extra_result", false));

        // off that page the header checks the amount it shows, grouped, before it opens the first step
        answer("mtop.lazada.lsms.wallet.entry", String.format(ENTRY, true).replace("1200.50", "1,200.50"));
        // A fresh entry screen with the Taiwan flag now off; the header's withdraw starts the
        // first step by an explicit intent.
        financeList(openEntry()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.withdraw).performClick();
        firstIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(WithDrawalFirstActivity.class.getName(), firstIntent.getComponent().getClassName());
        // and the first step takes an amount inside the grouped available balance
        final WithDrawalFirstActivity grouped = Robolectric.buildActivity(WithDrawalFirstActivity.class, firstIntent).setup().get();
        grouped.amountEnterText.performClick();
        grouped.amountEditText.setText("200");
        // Accepting 200 against an available balance written with a grouping comma, "1,200.50",
        // shows the amount was read as 1200.50.
        waitFor(() -> "2.00".contentEquals(grouped.amountFeeText.getText()));
        assertTrue(grouped.nextButton.isEnabled());
    }

    /** Auto withdraw: turning it on asks for the SMS code, sends the switch and shows the switch on. */
    @Test
    public void autoWithdrawTurnsOn() throws Exception {
        answer("mtop.lazada.lsms.wallet.entry", String.format(ENTRY, true));
        answer("mtop.lazada.lsms.wallet.transaction.list", "{\"data\":{\"model\":{\"total\":0,\"list\":[]}}}");
        // Auto-withdraw settings: the whole amount, daily, to a stored bank card.
        answer("mtop.lazada.lsms.wallet.autowithdraw.get", "{\"data\":{\"model\":{\"withdrawAmount\":\"All\","
                + "\"withdrawFrequency\":\"Daily\",\"bankCardDO\":{\"bankName\":\"CIMB\",\"bankTail\":\"99998888\",\"bankcardOwnerName\":\"Ali\"}}}}");
        answer("mtop.lazada.lsms.wallet.sms.send", "{}");
        answer("mtop.lazada.lsms.wallet.autowithdraw.switch", "{}");
        WalletEntryActivity entry = openEntry();
        // The header's settings action opens the auto-withdraw screen.
        financeList(entry).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.withdraw_setting).performClick();
        final AutoWithDrawActivity auto = Robolectric.buildActivity(AutoWithDrawActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits until the settings reply has filled in the frequency.
        waitFor(() -> "Daily".contentEquals(auto.withdrawTimeView.getText()));
        assertEquals("CIMB", auto.bankNameView.getText().toString());
        // Clicking the mask over the switch asks for an SMS code instead of toggling the switch
        // directly.
        auto.switchMenu.maskView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_code)).setText("654321");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The switch turns on only after the code is confirmed.
        waitFor(() -> auto.switchMenu.isChecked());
        assertTrue(auto.switchMenu.isChecked());
        // The switch call carries autoWithdrawOn as the string "true".
        assertTrue(requested("mtop.lazada.lsms.wallet.autowithdraw.switch", "\"autoWithdrawOn\":\"true\""));
    }

    /** The withdrawal is confirmed for the number the SMS code went to, even when the number field was edited. */
    @Test
    public void withdrawalConfirmsTheNumberTheCodeWentTo() throws Exception {
        answer("mtop.lazada.lsms.wallet.sms.send", "{}");
        answer("mtop.lazada.lsms.wallet.withdraw", "{}");
        // Built without the entry screen: the second step gets only the phone, nation code and
        // available amount through extra_wallet.
        WalletEntryBean wallet = new WalletEntryBean();
        wallet.phone = "123456789";
        wallet.nationCode = "60";
        wallet.available = "198.00";
        WithDrawalSecondActivity second = Robolectric.buildActivity(WithDrawalSecondActivity.class,
                new Intent(app, WithDrawalSecondActivity.class).putExtra("extra_wallet", wallet)).setup().get();
        // Next opens the SMS dialog and sends a code to 123456789.
        second.nextButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> requested("mtop.lazada.lsms.wallet.sms.send", "\"phone\":\"123456789\""));
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText("987654321");
        ((EditText) dialog.findViewById(R.id.edit_code)).setText("123456");
        // The phone field now reads 987654321, while the code went to 123456789.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> requested("mtop.lazada.lsms.wallet.withdraw", "phone"));
        // The withdrawal still names 123456789, the number the code was sent to.
        assertTrue(requested("mtop.lazada.lsms.wallet.withdraw", "\"phone\":\"123456789\""));
    }
}
