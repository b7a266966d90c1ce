/*
 * Inflates the voucher layout and adds one card for each voucher in the module's
 * dialog.selectedVouchers. A no-content label shows when there are no cards. The edit button opens
 * the voucher picker, and the list the picker returns rebuilds the cards through the same show
 * method.
 */
package shared.store.builder.module;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sc.lazada.R;
import com.sc.lazada.bean.ComponentBean;
import com.sc.lazada.bean.VoucherItem;
import com.sc.lazada.business.VoucherSelectedActivity;
import com.sc.lazada.component.BaseComponent;

import java.util.List;

/**
 * Voucher module: one card per chosen voucher, edited on VoucherSelectedActivity.
 */
public class VoucherComponent extends BaseComponent<ComponentBean> {

    /**
     * A field because show and onResult work on the layout that createView inflated.
     */
    private View view;

    public VoucherComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        view = LayoutInflater.from(context).inflate(R.layout.store_module_voucher, null);
        // Both moduleData and dialog must be present. Otherwise show gets null, adds no cards and
        // shows the no-content label.
        show(data.moduleData != null && data.moduleData.dialog != null ? data.moduleData.dialog.selectedVouchers : null);
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModulePicker.open(VoucherComponent.this, VoucherSelectedActivity.class);
            }
        });
        return view;
    }

    private void show(List<VoucherItem> vouchers) {
        ViewGroup container = view.findViewById(R.id.voucher_container);
        // Old cards are cleared first, so a picker result replaces the cards instead of adding to
        // them.
        container.removeAllViews();
        if (vouchers != null) {
            for (VoucherItem voucher : vouchers) {
                // Inflating against the container without attaching gives the card the container's
                // layout params, and addView then attaches it once.
                View card = LayoutInflater.from(context).inflate(R.layout.item_build_voucher, container, false);
                ((TextView) card.findViewById(R.id.tv_unit)).setText(voucher.formatDiscountAmount);
                ((TextView) card.findViewById(R.id.tv_hint)).setText(voucher.voucherName);
                ((TextView) card.findViewById(R.id.tv_status)).setText(voucher.title);
                container.addView(card);
            }
        }
        // The label depends on how many cards were actually added. A null or empty list leaves
        // zero cards and shows the label, while two vouchers give two cards and hide it.
        view.findViewById(R.id.tv_no_content).setVisibility(container.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResult(Intent intent) {
        // Rebuilds the cards from the voucher list in the picker's RESULT_DATA extra, then passes
        // the intent to the base class.
        show((List<VoucherItem>) intent.getSerializableExtra("RESULT_DATA"));
        super.onResult(intent);
    }
}
