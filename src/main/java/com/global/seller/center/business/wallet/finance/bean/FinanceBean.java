/*
 * Holds the finance page data: the earnings and wallet profiles, the statement list, the
 * activation and help page URLs, and the activate flag. mockData fills it with fixed sample
 * values. setTab then marks each statement with the tab it belongs to and copies the statement
 * currency into the statement's first row.
 */
package com.global.seller.center.business.wallet.finance.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinanceBean implements Serializable {
    public FinanceProfileBean earnings;
    public FinanceProfileBean wallet;
    public List<StatementBean> statementData;
    public String walletActivationPageUrl;
    public boolean activate;
    public String financeHelpPageUrl;

    /**
     * Replaces earnings, wallet and statementData with sample values. It builds ten statements
     * numbered "280" + i + statementNo, so statementNo "55" gives "280055" through "280955". Each
     * statement gets ten rows built with the name and value constructor, which leaves their style
     * and currency unset.
     */
    public void mockData(String statementNo) {
        earnings = new FinanceProfileBean();
        earnings.title = "earnings";
        earnings.tips = "tips";
        earnings.currency = "SGD";
        earnings.amount = "3,671.08";

        wallet = new FinanceProfileBean();
        wallet.title = "wallet";
        wallet.tips = "Available balance";
        wallet.currency = "SGD";
        wallet.amount = "3,671.08";


        statementData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            StatementBean statementBean = new StatementBean();
            statementBean.statementNo = "280" + i + statementNo;
            statementBean.statementPeriod = "11 February 2019 - 18 February 2019";
            statementBean.amount = "-1,856.00";
            statementBean.currency = "SGD";
            statementBean.statementRows = new ArrayList<>();
            statementBean.statementRows.add(new StatementItemBean("Opening balance from previous statement", "-1,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Total amount of orders paid by customers", "1,100,123,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Shipping fee (Paid by customer)", "-1,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Lazada Promotional Fees", "100,100,123,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Shipping fee (Charge by Lazada)", "-1,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Transactoin fee", "1,123,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Returns", "-1,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Sub-total", "-1,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Closing Balance", "-1,856.00"));
            statementBean.statementRows.add(new StatementItemBean("Payout Amount (SGD)", "15,983,856.00"));
            statementData.add(statementBean);
        }
    }

    /**
     * Does nothing when statementData is null. Otherwise it overwrites every statement's tabName
     * and sets only row 0's currency, skipping statements whose rows are null or empty.
     */
    public void setTab(String name){
        if (statementData == null){
            return;
        }
        StatementBean statementBean;
        for (int i = 0; i < statementData.size(); i++){
            statementBean = statementData.get(i);
            statementBean.tabName = name;
            // The first row shows the statement's currency
            if (statementBean.statementRows != null && statementBean.statementRows.size() > 0){
                statementBean.statementRows.get(0).currency = statementBean.currency;
            }
        }
    }
}
