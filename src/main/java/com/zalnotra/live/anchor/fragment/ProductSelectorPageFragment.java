/*
 * Shows one category's products as a selectable list inside a ProductBaseActivity, reading the
 * category from the fragment arguments and fetching rows through the activity's
 * IProductLoaderPresenter. The host activity is captured in onAttach and dropped in onDetach.
 * Every load and bind goes through getPresenter, so nothing is requested or bound while detached.
 * onViewCreated builds the adapter and registers it with the presenter before onActivityCreated
 * starts the first page via loadDate. Later pages come from the adapter's load-more hook, and both
 * paths write the shared hasMore flag that the hook reads, while each row's checkbox reads and
 * writes the presenter's selection.
 */
package com.zalnotra.live.anchor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.ProductBaseActivity;
import com.zalnotra.live.anchor.base.view.MVPBaseLoadingFragment;
import com.zalnotra.live.anchor.model.ProductCategoryItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.presenter.product.IProductLoaderPresenter;
import com.zalnotra.live.anchor.utils.LazLoadMoreViewCreator;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimAdapterEx;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.ex.loadmore.SlimMoreLoader;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProductSelectorPageFragment extends MVPBaseLoadingFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; getPresenter returns null whenever
     * this is null.
     */
    public ProductBaseActivity holderActivity;
    /**
     * Built in onViewCreated, so it is null before then; setUserVisibleHint checks for that.
     */
    public SlimAdapter adapter;

    /**
     * Found in onViewCreated; updateData and loadDate's callback both assume it is already set.
     */
    public ViewStub emptyView;

    /**
     * Category whose products this page lists, read from the arguments in onActivityCreated and
     * passed to both initLoad and loadMore.
     */
    public ProductCategoryItem category;

    /**
     * Whether the presenter reported more pages; it starts true in onCreate, is overwritten by
     * every initial load, load-more result and updateData call, and the load-more hook reads it to
     * decide whether to ask for another page.
     */
    public boolean hasMore;

    /**
     * Stores the category under its runtime class's simple name, while onActivityCreated reads it
     * under ProductCategoryItem's simple name, so the keys agree only when the argument's class is
     * exactly ProductCategoryItem; a null argument throws at getClass.
     */
    public static ProductSelectorPageFragment newInstance(ProductCategoryItem productCategoryItem) {
        ProductSelectorPageFragment productSelectorPageFragment = new ProductSelectorPageFragment();
        Bundle bundle = new Bundle();
        String productCategoryItemTAG = productCategoryItem.getClass().getSimpleName();
        bundle.putParcelable(productCategoryItemTAG, productCategoryItem);
        productSelectorPageFragment.setArguments(bundle);
        return productSelectorPageFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_product_selector_page;
    }

    @Override
    public boolean isAddLoadingView() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The category must be read before loadDate, which passes it to the presenter; the
        // arguments come from newInstance, and without them getArguments returns null here.
        String productCategoryItemTAG = ProductCategoryItem.class.getSimpleName();
        category = getArguments().getParcelable(productCategoryItemTAG);
        // Entering the loading state first lets the loading view cover the list until a loadDate
        // callback moves it to end or fail.
        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        loadDate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a ProductBaseActivity.
        holderActivity = (ProductBaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // More pages are assumed until the first load says otherwise, so the load-more hook is
        // live from the start.
        hasMore = true;
    }

    @Override
    public void onDetach() {
        // Clearing the reference makes getPresenter return null, so later binds and load requests
        // do nothing instead of reaching a detached activity.
        holderActivity = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up here so the adapter and empty view both exist when onActivityCreated, which runs
        // after this, calls loadDate.
        emptyView = (ViewStub) view.findViewById(R.id.emptyView);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter(recyclerView);
    }

    @Override
    public void reTry(View root) {
        // Re-enters the loading state and repeats the first-page request; hasMore stays as the
        // last load reported until the new result arrives.
        super.reTry(root);
        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        loadDate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hook can run before the view exists, when adapter is still null; rebinding on
        // becoming visible re-reads the presenter's selection and selectability for every row.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike loadDate's callback, an empty list here is still passed to the adapter, so existing
     * rows are replaced by none while the empty view shows.
     */
    public void updateData(List<ProductItem> data, boolean hasMore) {
        this.hasMore = hasMore;
        if (data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.updateData(data);
    }

    /**
     * Every caller except initAdapter null-checks the result; initAdapter runs from onViewCreated,
     * after onAttach has set holderActivity.
     */
    final IProductLoaderPresenter getPresenter() {
        if (holderActivity == null) {
            return null;
        }
        return holderActivity.getProductLoaderPresenter();
    }

    private void initAdapter(RecyclerView recyclerView) {
        // One formatter serves every row of this adapter and uses the default locale and time
        // zone, so a start time of 14:07 on 5 March local time shows as 03/05 14:07.
        final SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        adapter = SlimAdapter.create(SlimAdapterEx.class)
                             .register(R.layout.item_live_product_selector_page, new SlimInjector<ProductItem>() {
                                 @Override
                                 public void onInject(final ProductItem data, final IViewInjector injector, int position) {
                                     // Looked up on every bind; while detached nothing in the row
                                     // is rebound and its views keep their previous content.
                                     final IProductLoaderPresenter presenter = getPresenter();
                                     if (presenter != null) {
                                         injector.text(R.id.nameTextView, data.title)
                                                 .with(R.id.iconImageView, new IViewInjector.Action<TUrlImageView>() {
                                                     @Override
                                                     public void action(TUrlImageView view) {
                                                         view.setImageUrl(data.getImageUrl());
                                                     }
                                                 })
                                                 .with(R.id.priceTextView, new IViewInjector.Action() {
                                                     @Override
                                                     public void action(View view) {
                                                         // The origin price label and value are shown or
                                                         // hidden together, keyed only on whether a formatted
                                                         // origin price exists.
                                                         if (TextUtils.isEmpty(data.getOriginPriceFormatted())) {
                                                             injector.gone(R.id.originTitle);
                                                             injector.gone(R.id.priceTextView);
                                                         } else {
                                                             injector.visible(R.id.originTitle);
                                                             injector.visible(R.id.priceTextView);
                                                             injector.text(R.id.priceTextView, data.getOriginPriceFormatted());
                                                         }
                                                     }
                                                 })
                                                 .with(R.id.flashSaleStartTimeTextView, new IViewInjector.Action<TextView>() {
                                                     @Override
                                                     public void action(TextView view) {
                                                         // Three cases share this view: campaign products
                                                         // show the campaign type and promotion price, plus
                                                         // the start time only for a campaign flash sale;
                                                         // plain flash sales show an icon and start time with
                                                         // no promotion price; anything else hides all three
                                                         // views.
                                                         if (data.isCampaignProduct()) {
                                                             if (data.isCompainFlashSale()) {
                                                                 // If formatting throws, the exception is swallowed
                                                                 // and the view keeps the text and visibility from
                                                                 // its previous binding.
                                                                 try {
                                                                     String timeStr = format.format(new Date(data.campaignProduct.campaignStartTime));
                                                                     view.setText(new SpannableString(timeStr));
                                                                     view.setVisibility(View.VISIBLE);
                                                                 } catch (Exception e) {
                                                                     // ignore
                                                                 }
                                                             } else {
                                                                 view.setVisibility(View.GONE);
                                                             }
                                                             injector.visible(R.id.promotionPriceTitle);
                                                             injector.visible(R.id.promotionPriceTextView);
                                                             // The promotion views are shown and filled whatever
                                                             // happened in the time branch above.
                                                             injector.text(R.id.promotionPriceTitle, data.campaignProduct.campaignType());
                                                             injector.text(R.id.promotionPriceTextView, data.getPromotionPriceFormatted());
                                                         } else if (data.isFlashSale()) {
                                                             try {
                                                                 String timeStr = format.format(new Date(data.flashSaleInfo.activityStartTime));
                                                                 // Characters 0 to 5 are the word Flash, which the
                                                                 // ImageSpan below draws as the flash-sale icon, so
                                                                 // "Flash  03/05 14:07" renders as the icon, two
                                                                 // spaces and the time.
                                                                 SpannableString spanTime = new SpannableString("Flash  " + timeStr);
                                                                 spanTime.setSpan(new ImageSpan(getActivity(), R.drawable.icon_flash_sale_label, DynamicDrawableSpan.ALIGN_BOTTOM),
                                                                         0,
                                                                         5,
                                                                         Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                                                 view.setText(spanTime);
                                                                 view.setVisibility(View.VISIBLE);
                                                                 // Hiding the promotion views sits inside the try, so
                                                                 // a formatting failure leaves them as the previous
                                                                 // binding set them.
                                                                 injector.gone(R.id.promotionPriceTitle);
                                                                 injector.gone(R.id.promotionPriceTextView);
                                                             } catch (Exception e) {
                                                                 // ignore
                                                             }
                                                         } else {
                                                             injector.gone(R.id.promotionPriceTitle);
                                                             injector.gone(R.id.promotionPriceTextView);
                                                             injector.gone(R.id.flashSaleStartTimeTextView);
                                                         }
                                                     }
                                                 })
                                                 .with(R.id.item, new IViewInjector.Action() {
                                                     @Override
                                                     public void action(View view) {
                                                         // Asked of the presenter on each bind, so a row's
                                                         // branch follows the presenter's current answer
                                                         // whenever it is rebound.
                                                         final boolean isSelectable = presenter.isSelectable(data);
                                                         if (isSelectable) {
                                                             injector.with(R.id.checkBox, new IViewInjector.Action<CheckBox>() {
                                                                 @Override
                                                                 public void action(final CheckBox view) {
                                                                     view.setEnabled(true);
                                                                     //to prevent recycled
                                                                     view.setOnCheckedChangeListener(null);
                                                                     // The checked state is restored from the presenter's
                                                                     // selection rather than kept on the view.
                                                                     view.setChecked(presenter.getSelectedItems().contains(data));
                                                                     view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                         @Override
                                                                         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                             if (isChecked) {
                                                                                 // When addSelected refuses, unchecking fires this
                                                                                 // listener again with isChecked false, so
                                                                                 // removeSelected is also called for the product that
                                                                                 // was never added.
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
                                                             view.setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     // A tap anywhere on the row is forwarded to the
                                                                     // checkbox, which toggles it and runs the listener
                                                                     // above.
                                                                     injector.findViewById(R.id.checkBox).performClick();
                                                                 }
                                                             });
                                                             // Selectable rows hide the mask and share icon that
                                                             // non-selectable rows show.
                                                             injector.gone(R.id.maskView).gone(R.id.shareIconView);
                                                         } else {
                                                             // Non-selectable rows drop the row tap and the
                                                             // checkbox listener and disable the checkbox, but
                                                             // leave its checked state as the previous binding
                                                             // set it.
                                                             view.setOnClickListener(null);
                                                             injector.visible(R.id.maskView)
                                                                     .visible(R.id.shareIconView)
                                                                     .with(R.id.checkBox, new IViewInjector.Action<CheckBox>() {
                                                                         @Override
                                                                         public void action(CheckBox view) {
                                                                             view.setEnabled(false);
                                                                             view.setOnCheckedChangeListener(null);
                                                                         }
                                                                     });
                                                         }
                                                     }
                                                 });
                                     }
                                 }
                             })
                             .enableLoadMore(new SlimMoreLoader(getActivity(), new LazLoadMoreViewCreator(getActivity())) {
                                 @Override
                                 public boolean hasMore() {
                                     // Reads the field shared with loadDate and updateData, so the
                                     // last result from any of them decides whether another page
                                     // is requested.
                                     return ProductSelectorPageFragment.this.hasMore;
                                 }

                                 @Override
                                 public void onLoadMore(final Handler handler) {

                                     // While detached the presenter is null and the handler is
                                     // told neither that loading finished nor that it failed.
                                     IProductLoaderPresenter presenter = getPresenter();
                                     if (presenter != null) {
                                         presenter.loadMore(
                                                 category, new IProductLoaderPresenter.OnLoadedProducts() {
                                                     @Override
                                                     public void onLoaded(List<ProductItem> data, boolean hasMore) {
                                                         // hasMore is stored before the rows go to the
                                                         // handler, so the next hasMore check sees this
                                                         // page's answer.
                                                         ProductSelectorPageFragment.this.hasMore = hasMore;
                                                         handler.loadCompleted(data);
                                                     }

                                                     @Override
                                                     public void onError() {
                                                         handler.error();
                                                     }

                                                     // Leaves the handler with neither a completed nor an
                                                     // error signal.
                                                     @Override
                                                     public void doNothing() {

                                                     }
                                                 });
                                     }
                                 }

                             }).attachTo(recyclerView);
        // Registers the adapter with the presenter, relying on holderActivity already being set by
        // onAttach.
        getPresenter().addAdapter(adapter);
    }

    private void loadDate() {
        IProductLoaderPresenter presenter = getPresenter();
        // With no presenter no callback runs, so the fragment stays in the loading state.
        if (presenter != null) {
            presenter.initLoad(
                    category, new IProductLoaderPresenter.OnLoadedProducts() {
                        @Override
                        public void onLoaded(List<ProductItem> products, boolean hasMore) {
                            ProductSelectorPageFragment.this.hasMore = hasMore;
                            setLoadingState(LazLoadingFragment.LoadingState.END_STATE);
                            // An empty result keeps previous rows; setVisibility inflates the
                            // ViewStub on first use and afterwards applies to the inflated view.
                            if (products.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                adapter.updateData(products);
                            }
                        }

                        @Override
                        public void onError() {
                            // The fail state is left through reTry, which runs this load again.
                            setLoadingState(LazLoadingFragment.LoadingState.FAIL_STATE);
                        }

                        @Override
                        public void doNothing() {
                            // Ends the loading state without touching the list, the empty view or
                            // hasMore.
                            setLoadingState(LazLoadingFragment.LoadingState.END_STATE);
                        }
                    });
        }
    }
}
