/*
 * Lets the user pick vouchers from a list and returns the picks to the launching activity as its
 * result. A VoucherSelectorPresenterImpl created in onCreate holds the selection. It restores
 * saved state there, saves it in onSaveInstanceState, is initialised from the launching Intent in
 * onActivityCreated and then loads vouchers, answering through the IVoucherSelectorView callbacks
 * such as onVoucherLoaded, updateCurrentCount, onShowError and onResult. Each row's checkbox reads
 * and writes the presenter's selection, and the OK button calls doneSelection.
 */
package com.zalnotra.live.anchor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.view.MVPBaseLoadingFragment;
import com.zalnotra.live.anchor.model.VoucherItem;
import com.zalnotra.live.anchor.presenter.voucher.IVoucherSelectorPresenter;
import com.zalnotra.live.anchor.presenter.voucher.VoucherSelectorPresenterImpl;
import com.zalnotra.live.anchor.view.voucher.IVoucherSelectorView;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;

import java.util.ArrayList;
import java.util.List;

public class VoucherSelectorFragment extends MVPBaseLoadingFragment implements IVoucherSelectorView {

    public View emptyView;
    public SlimAdapter adapter;
    public TextView okButton;
    public TextView totalTextView;
    /**
     * Created in onCreate and used from then on by every lifecycle method and row binding.
     */
    public IVoucherSelectorPresenter presenter;

    private void injectPresenter() {
        // The presenter gets this fragment as its view, so its answers arrive through the
        // IVoucherSelectorView methods.
        presenter = new VoucherSelectorPresenterImpl(this);
    }

    @Override
    public boolean isAddLoadingView() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_voucher_selector_page;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // 3 applies only when the Intent is null; with an Intent, a missing KEY_MAX_COUNT yields
        // -1, which updateCurrentCount shows as a bare count.
        int maxCount = 3;
        ArrayList<VoucherItem> selectedItems = null;
        String keyLiveuuid = null;
        if (intent != null) {
            selectedItems = intent.getParcelableArrayListExtra("KEY_VOUCHER_SELECTED_SET");
            maxCount = intent.getIntExtra("KEY_MAX_COUNT", -1);
            keyLiveuuid = intent.getStringExtra("KEY_LIVEUUID");
            String okButtonName = intent.getStringExtra("KEY_OK_BUTTON_NAME");
            // okButton is found in onViewCreated, which runs before this, so the null check
            // matters only if that lookup found nothing.
            if (!TextUtils.isEmpty(okButtonName) && okButton != null) {
                okButton.setText(okButtonName);
            }
        }
        // init comes before loadData; selectedItems and keyLiveuuid stay null when there is no
        // Intent or the extras are missing.
        presenter.init(selectedItems, keyLiveuuid, maxCount);
        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        presenter.loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectPresenter();
        // savedInstanceState is null on a first start; after a recreation it carries what
        // onSaveInstanceState stored.
        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResult(ArrayList<VoucherItem> selectedItems) {
        // Skipped while detached; otherwise the selection goes back under the same key it was read
        // from, and the activity finishes with RESULT_OK.
        if (getActivity() != null) {
            Intent resultData = new Intent();
            resultData.putParcelableArrayListExtra("KEY_VOUCHER_SELECTED_SET", selectedItems);
            getActivity().setResult(Activity.RESULT_OK, resultData);
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowError(String error) {
        // The error text is not shown; only the fail state is entered, and reTry reloads from
        // there.
        setLoadingState(LazLoadingFragment.LoadingState.FAIL_STATE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.emptyView);
        okButton = (TextView) view.findViewById(R.id.okButton);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter(recyclerView);
        // Looked up here as well, so updateCurrentCount has its view from onActivityCreated on.
        totalTextView = (TextView) view.findViewById(R.id.totalTextView);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands control to the presenter; nothing is read from the list here.
                presenter.doneSelection();
            }
        });
    }

    @Override
    public void onVoucherLoaded(List<VoucherItem> vouchers) {
        setLoadingState(LazLoadingFragment.LoadingState.END_STATE);
        // As on the product page, an empty result keeps the rows already in the adapter while the
        // empty view shows.
        if (vouchers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.updateData(vouchers);
        }
    }

    @Override
    public void reTry(View root) {
        super.reTry(root);
        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        // Repeats loadData without calling init again, reusing the presenter's setup from
        // onActivityCreated.
        presenter.loadData();
    }

    @Override
    public void updateCurrentCount(int count, int maxCount) {
        // With a positive limit, two of three reads 2/3; with 0 or -1 only the count, for example
        // 2, is shown.
        if (maxCount > 0) {
            totalTextView.setText(String.format("%d/%d", count, maxCount));
        } else {
            totalTextView.setText(count + "");
        }
    }

    private void initAdapter(RecyclerView recyclerView) {
        adapter = SlimAdapter.create()
                .register(R.layout.item_live_voucher_selector_page,
                        new SlimInjector<VoucherItem>() {
                            @Override
                            public void onInject(final VoucherItem data, final IViewInjector injector, int position) {
                                // The text fields are set on every bind; only the selection part
                                // below depends on the presenter.
                                injector.text(R.id.nameTextView, data.title)
                                        .text(R.id.priceTextView, data.getDiscountInfoString())
                                        .text(R.id.validateDateTextView, data.timeline)
                                        .with(R.id.item, new IViewInjector.Action() {
                                            @Override
                                            public void action(View view) {
                                                // Asked on each bind, so rebinding a row picks up
                                                // the presenter's current answer.
                                                final boolean isSelectable = presenter.isSelectable(data);
                                                if (isSelectable) {
                                                    view.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The row tap is forwarded to the checkbox, whose
                                                            // listener updates the selection.
                                                            injector.findViewById(R.id.checkBox).performClick();
                                                        }
                                                    });
                                                    injector.gone(R.id.maskView)
                                                            .with(R.id.checkBox, new IViewInjector.Action<CheckBox>() {
                                                                @Override
                                                                public void action(final CheckBox view) {
                                                                    view.setEnabled(true);
                                                                    //to prevent recycled
                                                                    view.setOnCheckedChangeListener(null);
                                                                    // The checked state comes from the presenter's
                                                                    // selection, not from the view being rebound.
                                                                    view.setChecked(presenter.getSelectedItems().contains(data));
                                                                    view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                        @Override
                                                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                            if (isChecked) {
                                                                                // A refused add unchecks the box, which re-enters
                                                                                // this listener with isChecked false and calls
                                                                                // removeSelected for the voucher.
                                                                                boolean result = presenter.addSelected(data);
                                                                                if (!result) {
                                                                                    view.setChecked(false);
                                                                                }
                                                                            } else {
                                                                                presenter.removeSelected(data);
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                } else {
                                                    // Non-selectable rows lose the row tap and the
                                                    // checkbox listener and show the mask; the disabled
                                                    // checkbox keeps its previous checked state.
                                                    view.setOnClickListener(null);
                                                    injector.visible(R.id.maskView).with(R.id.checkBox, new IViewInjector.Action<CheckBox>() {
                                                        @Override
                                                        public void action(CheckBox view) {
                                                            view.setOnCheckedChangeListener(null);
                                                            view.setEnabled(false);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        }).attachTo(recyclerView);
    }
}
