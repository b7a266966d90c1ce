/*
 * Runs the anchor-side form for starting a live stream, creating a foreshow or editing an existing
 * entry, and takes its mode from the launching intent. It hands loading, image picking, product
 * picking and submission to three presenters, which call back into the fragment's view methods.
 * onCreate fixes the mode flags and builds the presenters. onViewCreated binds the widgets, hides
 * sections by mode, wires listeners and fills the form either from the presenter's current item or
 * from a last-live request. Each input change sets or clears a bit in the shared ValidStateTester,
 * and submit is enabled only while no bit is set.
 */
package com.zalnotra.live.anchor.fragment;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.widgets.ui.LazToast;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.core.view.FontTextView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.view.MVPBaseFragment;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.presenter.create.CreatePresenterImpl;
import com.zalnotra.live.anchor.presenter.create.ICreatePresenter;
import com.zalnotra.live.anchor.presenter.imageselector.IImageSelectorPresenter;
import com.zalnotra.live.anchor.presenter.imageselector.ImageSelectorPresenterImpl;
import com.zalnotra.live.anchor.presenter.product.IProductSelectorPresenter;
import com.zalnotra.live.anchor.presenter.product.ProductSelectorPresenterImpl;
import com.zalnotra.live.anchor.view.create.ICreateView;
import com.zalnotra.live.anchor.view.imageselector.IImageSelectorResultView;
import com.zalnotra.live.anchor.view.product.IProductSelectorResultView;
import com.zalnotra.live.anchor.view.widget.CommonDialogFragment;
import com.zalnotra.live.anchor.view.widget.LiveCreateQuestion1Pop;
import com.zalnotra.live.anchor.view.widget.LiveCreateQuestion2Pop;
import com.zalnotra.live.anchor.view.widget.LiveCreateQuestion3Pop;
import com.zalnotra.live.anchor.view.widget.StreamFromPCDialog;
import com.zalnotra.live.anchor.view.widget.TimeSelectorView;
import com.zalnotra.live.anchor.view.widget.ValidateInputBox;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;
import com.zalnotra.live.utils.LazDialogGeneric;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three view interfaces so that each presenter can receive this fragment as its
 * callback target, as injectPresenters does.
 */
public class CreateFragment extends MVPBaseFragment implements ICreateView, IImageSelectorResultView, IProductSelectorResultView {

    public TextView submitButton;

    public View deleteCoverButton;

    public View deleteSecondCoverButton;

    public View deleteJfyButton;

    public TUrlImageView coverImageView;

    public TUrlImageView secondCoverImageView;

    public TUrlImageView jfyImageView;

    public ImageView questionIcon1;
    public ImageView questionIcon2;
    public ImageView questionIcon3;

    public ValidateInputBox titleInputBox;

    public ValidateInputBox descriptionInputBox;

    public ValidateInputBox equipmentInputBox;

    public ValidateInputBox timeToLiveInputBox;

    public ValidateInputBox screenModeInputBox;

    public ValidateInputBox locationInputBox;

    public ValidateInputBox roomTypeInputBox;

    public ValidateInputBox ipCoverInputBox;

    /**
     * Built in injectPresenters during onCreate, so lifecycle methods from onActivityCreated
     * onward use it without a null check.
     */
    public ICreatePresenter createPresenter;

    public IImageSelectorPresenter imageSelectorPresenter;

    public IProductSelectorPresenter productSelectorPresenter;

    /**
     * Path of the 1:1 cover. It is written only through setCoverPath, which keeps VALID_KEY_COVER
     * and the delete button in step with it; null or empty means the cover is still required.
     */
    public String coverPath;

    /**
     * Path of the 16:9 cover. It is kept in step with VALID_KEY_COVER_SECOND by setSecondCoverPath
     * in the same way.
     */
    public String secondCoverPath;

    /**
     * Optional 518 by 810 cover. setJFYCoverPath never touches validity, so an empty value does
     * not block submit.
     */
    public String jfyCoverPath;

    /**
     * Set by the image picker or parsed from features.ipBannerInfo. It is submitted only when
     * canUseLuckyPrice is on and the room type data is 1.
     */
    public IImageSelectorResultView.ImageInfo ipCoverImageInfo;

    /**
     * Created at field initialisation so that it already exists when addListeners and setupData
     * start setting bits.
     */
    public ValidStateTester validStateTester = new ValidStateTester();

    /**
     * Defaults to create_live. onCreate may replace it with the intent action or with
     * create_foreshow, and every branch compares it by string, so an unrecognised value falls into
     * the generic branches.
     */
    public String action = "com.zalnotra.live.create_live";

    /**
     * Parsed from the needApprove query parameter. When true, every path that decides product
     * visibility or validity ends by hiding the product section and clearing
     * VALID_KEY_PRODUCT_SELECT.
     */
    public boolean isNeedApprove;

    /**
     * Read from an intent extra in onCreate, before onViewCreated uses it to show or hide the
     * equipment box.
     */
    public boolean canUsePCStream;

    /**
     * Read from an intent extra in onCreate. It controls the room type box, and with it the IP
     * cover input and the IP cover argument passed to submit.
     */
    public boolean canUseLuckyPrice;

    public RecyclerView productRecyclerView;
    public FontTextView productTitle;
    public View productTitleContent;
    public SlimAdapter productAdapter;

    /**
     * Optional start time from the intent. When present, onReqLastLive copies it over the last
     * live's startTime before the form is filled.
     */
    public String appointTime;

    @Override
    public Context getContext() {
        // Returns the host activity, so it is null while the fragment is detached.
        return getActivity();
    }

    /**
     * Marker type. Its class alone makes the adapter pick the add-tile injector instead of the
     * product injector.
     */
    public static class AddProductButton {
        private AddProductButton() {
        }
    }

    /**
     * The one marker instance that onShowProduct appends after the products.
     */
    public Object addProductButton = new AddProductButton();
    /**
     * Set in edit mode so that the first call to showEquipmentDialog returns without showing
     * anything. setupData clears it again when the item does not stream from PC.
     */
    public boolean skipPCDialogFirstTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Presenters already exist here, because onCreate builds them before any view or activity
        // callback.
        productSelectorPresenter.initProducts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the product presenter without looking at requestCode.
        productSelectorPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coverImageView = (TUrlImageView) (view.findViewById(R.id.squareCoverImageView));
        deleteCoverButton = view.findViewById(R.id.deleteSquareCoverButton);
        secondCoverImageView = (TUrlImageView) (view.findViewById(R.id.secondCoverImageView));
        deleteSecondCoverButton = view.findViewById(R.id.deleteSecondCoverButton);
        jfyImageView = (TUrlImageView) (view.findViewById(R.id.jfyCoverImageView));
        deleteJfyButton = view.findViewById(R.id.deleteJfyCoverButton);
        questionIcon1 = (ImageView) view.findViewById(R.id.questionIcon1);
        questionIcon2 = (ImageView) view.findViewById(R.id.questionIcon2);
        questionIcon3 = (ImageView) view.findViewById(R.id.questionIcon3);
        screenModeInputBox = (ValidateInputBox) view.findViewById(R.id.screenModeInputBox);
        titleInputBox = (ValidateInputBox) view.findViewById(R.id.titleInputBox);
        descriptionInputBox = (ValidateInputBox) view.findViewById(R.id.descriptionInputBox);
        timeToLiveInputBox = (ValidateInputBox) view.findViewById(R.id.startTimeInputBox);
        locationInputBox = (ValidateInputBox) view.findViewById(R.id.locationInputBox);
        equipmentInputBox = (ValidateInputBox) view.findViewById(R.id.equipment);
        // Relies on canUsePCStream having been read in onCreate, which runs before this method.
        equipmentInputBox.setVisibility(canUsePCStream ? View.VISIBLE : View.GONE);
        roomTypeInputBox = (ValidateInputBox) view.findViewById(R.id.roomTypeInputBox);
        roomTypeInputBox.setVisibility(canUseLuckyPrice ? View.VISIBLE : View.GONE);
        ipCoverInputBox = (ValidateInputBox) view.findViewById(R.id.ipCoverInputBox);
        submitButton = (TextView) (view.findViewById(R.id.submitButton));

        productRecyclerView = (RecyclerView) view.findViewById(R.id.productRecyclerView);
        productTitle = (FontTextView) view.findViewById(R.id.productTitle);
        productTitleContent = view.findViewById(R.id.productTitleContent);

        view.findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Asks for confirmation first. Products are cleared only when the positive button
                // is pressed.
                LazDialogGeneric.newInstance(CreateFragment.this.getView().getContext(), R.string.live_delete_all_itemns_title, R.string.live_delete_all_itemns_summary, R.string.live_action_cancel,
                        R.string.live_action_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == DialogInterface.BUTTON_POSITIVE && productSelectorPresenter != null) {
                                    productSelectorPresenter.clearAllItems();
                                }
                            }
                        }).show();
            }
        });

        // In create_live mode the start-time box is hidden, because submit always sends -1 as the
        // time for this action.
        if("com.zalnotra.live.create_live".equals(action)) {
            timeToLiveInputBox.setVisibility(View.GONE);
            submitButton.setText(R.string.live_create_submit_button_start_live_video);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            productRecyclerView.setLayoutManager(gridLayoutManager);
            initAdapter(productRecyclerView);
        } else if ("com.zalnotra.live.create_foreshow".equals(action)) {
            submitButton.setText(R.string.live_create_submit_button_create_foreshow);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            productRecyclerView.setLayoutManager(gridLayoutManager);
            initAdapter(productRecyclerView);
        } else {
            productTitle.setVisibility(View.INVISIBLE);
            productTitleContent.setVisibility(View.INVISIBLE);
            productRecyclerView.setVisibility(View.GONE);

            submitButton.setText(getString(R.string.lazlive_anchor_submit));
        }

        // Approval overrides the mode branches above and hides products in every mode.
        if (isNeedApprove) {
            productTitle.setVisibility(View.INVISIBLE);
            productTitleContent.setVisibility(View.INVISIBLE);
            productRecyclerView.setVisibility(View.GONE);
        }

        // Must run before the form is filled. addListeners sets the initial required bits, and
        // setupData then clears the ones that are already satisfied; in the reverse order, filled
        // covers would be marked missing again.
        addListeners();

        // An item exists in edit mode or after a restore. Otherwise reqLastLive fetches one, and
        // the form is filled later in onReqLastLive.
        LiveItem currentLiveItem = createPresenter.getCurrentLiveItem();
        if (currentLiveItem != null) {
            setupData(currentLiveItem);
        } else {
            createPresenter.reqLastLive();
        }

        // Syncs the button with the bits left after setup, in case no setter ran.
        refreshSubmitState();
    }

    private void addListeners() {
        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the 1:1 ratio and this view. The view comes back in onImageSelected and
                // decides which slot receives the picture.
                imageSelectorPresenter.select(coverImageView, 1, 1);
            }
        });

        deleteCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCoverPath(null);
            }
        });

        secondCoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a 16:9 ratio for the second cover.
                imageSelectorPresenter.select(secondCoverImageView, 16, 9);
            }
        });

        deleteSecondCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSecondCoverPath(null);
            }
        });

        jfyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 518 by 810 for the JFY cover.
                imageSelectorPresenter.select(jfyImageView, 518, 810);
            }
        });

        deleteJfyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setJFYCoverPath(null);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the bits again on click, so a click while any input is invalid does
                // nothing.
                if (validStateTester.test()) {
                    // Room type data 1 sends the IP cover and null products; any other value sends
                    // the products and no IP cover. The equipment spinner index is shifted by one,
                    // so index 0 is sent as 1. The start time is -1 in create_live mode and
                    // otherwise the millisecond timestamp stored in the time box.
                    createPresenter.submit(
                            coverPath,
                            secondCoverPath,
                            jfyCoverPath,
                            canUseLuckyPrice && (int)roomTypeInputBox.getData() == 1 ? ipCoverImageInfo : null,
                            (int) screenModeInputBox.getData() == 1,
                            equipmentInputBox.getSpinnerSelection() + 1,
                            titleInputBox.getValue(),
                            descriptionInputBox.getValue(),
                            "com.zalnotra.live.create_live".equals(action) ? -1 : (long) timeToLiveInputBox.getData(),
                            locationInputBox.getValue(),
                            (int)roomTypeInputBox.getData() != 1? productSelectorPresenter.getProductItems() : null);
                }
            }
        });

        timeToLiveInputBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelectorView.LiveTimePicker.pick(getActivity(), new TimeSelectorView.LiveTimePicker.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        // The box shows month, day, hour and minute, while setData keeps the raw
                        // millisecond timestamp that submit reads.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                        timeToLiveInputBox.setValue(dateFormat.format(new Date(timestamp)));
                        timeToLiveInputBox.setData(timestamp);
                    }
                });
            }
        });

        // Inputs that must be filled before the submit button is enabled
        validStateTester.turnOnValidSum(
                ValidStateTester.VALID_KEY_COVER |
                        ValidStateTester.VALID_KEY_COVER_SECOND |
                        ValidStateTester.VALID_KEY_TITLE |
                        ValidStateTester.VALID_KEY_PRODUCT_SELECT);

        // Approval drops the product requirement. The initial sum 0x20|0x40|0x02|0x100 = 0x162
        // becomes 0x62.
        if (isNeedApprove) {
            validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
        }

        equipmentInputBox.setOnSpinnerItemSelectedListener(new ValidateInputBox.OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Only index 1 shows the PC streaming dialog. Choosing another index leaves the
                // box unchanged here.
                if (index == 1) {
                    equipmentInputBox.setValue(item);
                    showEquipmentDialog();
                }
            }
        });

        roomTypeInputBox.setOnSpinnerItemSelectedListener(new ValidateInputBox.OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Index 1 is the lucky-price room. It shows the IP cover input, hides products and
                // swaps the product requirement for an IP cover requirement.
                if (index == 1) {
                    roomTypeInputBox.setValue(item);
                    ipCoverInputBox.setVisibility(View.VISIBLE);
                    productTitle.setVisibility(View.INVISIBLE);
                    productTitleContent.setVisibility(View.INVISIBLE);
                    productRecyclerView.setVisibility(View.GONE);

                    // The IP cover stays required until a picture with a non-empty url has been
                    // chosen or restored.
                    if (ipCoverImageInfo == null || TextUtils.isEmpty(ipCoverImageInfo.url)) {
                        validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_IP_COVER);
                    } else {
                        validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_IP_COVER);
                    }

                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                } else {
                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_IP_COVER);
                    ipCoverInputBox.setVisibility(View.GONE);

                    // Outside create_live and create_foreshow there is no product section.
                    // Products are required only when that section exists and the list is empty.
                    if("com.zalnotra.live.create_live".equals(action) || "com.zalnotra.live.create_foreshow".equals(action)) {
                        productTitle.setVisibility(View.VISIBLE);
                        productTitleContent.setVisibility(View.VISIBLE);
                        productRecyclerView.setVisibility(View.VISIBLE);
                        if (productSelectorPresenter.getProductItems().size() > 0) {
                            validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                        } else {
                            validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                        }
                    } else {
                        validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                    }
                }

                // Applied last, so approval wins over both branches above.
                if (isNeedApprove) {
                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                    productTitle.setVisibility(View.INVISIBLE);
                    productTitleContent.setVisibility(View.INVISIBLE);
                    productRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        ipCoverInputBox.setCoverImageEditListener(new ValidateInputBox.OnCoverImageSelectListener() {
            @Override
            public void onCoverImageSelect() {
                // Passes -1, -1 instead of a ratio for the IP cover picture.
                imageSelectorPresenter.select(ipCoverInputBox, -1, -1);
            }
        });

        // The title box reports its own validity to the tester under VALID_KEY_TITLE through
        // onValidStateChanged.
        titleInputBox.setOnValidStateChangeListener(ValidStateTester.VALID_KEY_TITLE, validStateTester);

        if ("com.zalnotra.live.create_foreshow".equals(action)) {
            // Sets bit 0x08 until the time box reports itself valid, so a foreshow cannot be
            // submitted without a start time.
            validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_TIME_TO_LIVE);
            timeToLiveInputBox.setOnValidStateChangeListener(ValidStateTester.VALID_KEY_TIME_TO_LIVE, validStateTester);
        }

        questionIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LiveCreateQuestion1Pop(getActivity()).show(v);
            }
        });
        questionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LiveCreateQuestion2Pop(getActivity()).show(v);
            }
        });
        questionIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LiveCreateQuestion3Pop(getActivity()).show(v);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each presenter writes its state before super, into the same bundle that onCreate passes
        // back to their onRestoreInstanceState.
        createPresenter.onSaveInstanceState(outState);
        imageSelectorPresenter.onSaveInstanceState(outState);
        productSelectorPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // For internal navigation the settings come from URI query parameters. If the wrapped
            // __original_url__ decodes, its parameters are read; otherwise the outer URI is used.
            if("com.zalnotra.wireless.action.navigator.INTERNAL_NAVIGATION".equals(intent.getAction())) {
                Uri uri  =  intent.getData();
                if (uri != null) {
                    String url = uri.getQueryParameter("__original_url__");
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            uri = Uri.parse(NavUtils.utf8Decode(url));
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // Boolean.parseBoolean gives false for a missing parameter or any text other
                    // than "true", ignoring case.
                    isNeedApprove = Boolean.parseBoolean(uri.getQueryParameter("needApprove"));
                    String type = uri.getQueryParameter("type");
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            // Only type 0 switches to create_foreshow. Other numbers keep
                            // create_live, and non-numeric text is logged and ignored.
                            int t = Integer.parseInt(type);
                            if(t == 0) {
                                action = "com.zalnotra.live.create_foreshow";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Outside internal navigation a non-empty intent action becomes the mode, such as
                // the edit action checked below.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    action = intent.getAction();
                }
            }
        }

        // Runs after isNeedApprove is parsed, because CreatePresenterImpl receives that flag at
        // construction.
        injectPresenters();
        // Edit mode needs the item extra. Without it the activity finishes and the method returns
        // before the flags are read or state is restored.
        if("com.zalnotra.live.edit".equals(getActivity().getIntent().getAction())) {
            LiveItem currentItem = getActivity().getIntent().getParcelableExtra("ARG_KEY_LIVE_ITEM");
            if(currentItem == null) {
                getActivity().finish();
                return;
            }
            createPresenter.setupItem(currentItem);
            // The item may stream from PC and put the equipment spinner at index 1. This flag
            // makes the first showEquipmentDialog call return without showing the dialog.
            skipPCDialogFirstTime = true;
        }

        canUsePCStream = getActivity().getIntent().getBooleanExtra("CAN_USE_PC_STREAMING", false);
        canUseLuckyPrice = getActivity().getIntent().getBooleanExtra("CAN_USE_LUCKY_PRICE", false);

        appointTime = getActivity().getIntent().getStringExtra("APPOINT_Time");

        // Restores run after setupItem, so any state a presenter restores is applied after the
        // item taken from the intent.
        createPresenter.onRestoreInstanceState(savedInstanceState);
        imageSelectorPresenter.onRestoreInstanceState(savedInstanceState);
        productSelectorPresenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create, container, false);
    }

    private void injectPresenters() {
        createPresenter = new CreatePresenterImpl(this, isNeedApprove);
        imageSelectorPresenter = new ImageSelectorPresenterImpl(this);
        productSelectorPresenter = new ProductSelectorPresenterImpl(this);
    }

    private void initAdapter(RecyclerView recyclerView) {
        // Both injectors use the same cell layout and are chosen by the class of each list item.
        // ProductItem cells get a delete button, and the AddProductButton cell opens the product
        // picker.
        productAdapter = SlimAdapter.create()
                .register(R.layout.item_live_create_live_related_product, new SlimInjector<ProductItem>() {
                    @Override
                    public void onInject(final ProductItem data, IViewInjector injector, int position) {
                        injector
                                .visibility(R.id.deleteButton, View.VISIBLE)
                                .clicked(R.id.deleteButton, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Deletion goes through the presenter, which is expected
                                        // to call onShowProduct with the updated list.
                                        productSelectorPresenter.deleteItem(data);
                                    }
                                })
                                .with(R.id.iconImageView, new IViewInjector.Action<TUrlImageView>() {
                                    @Override
                                    public void action(TUrlImageView view) {
                                        view.setImageUrl(data.getImageUrl());
                                    }
                                });
                    }
                })
                .register(R.layout.item_live_create_live_related_product, new SlimInjector<AddProductButton>() {
                    @Override
                    public void onInject(AddProductButton data, IViewInjector injector, int position) {
                        // The add tile hides the delete button and uses the image background so
                        // that it reads as an empty slot.
                        injector
                                .visibility(R.id.deleteButton, View.GONE)
                                .visibility(R.id.iconImageView, View.VISIBLE)
                                .background(R.id.item, R.drawable.lazlive_live_create_image_background)
                                .clicked(R.id.item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        productSelectorPresenter.addItems();
                                    }
                                });
                    }
                })
                .enableDiff()
                .attachTo(recyclerView);
    }

    @Override
    public void imageSelectedResult(int resultState) {
        // Compares against the enum ordinal. Only NOT_FIT reacts, with a dialog that has no
        // negative button (text id 0) and an empty handler.
        if (resultState == ImageSelectState.NOT_FIT.ordinal()) {
            LazDialogGeneric.newInstance(getView().getContext(), R.string.live_create_ip_select_from_album_not_fit_title, R.string.live_create_ip_select_from_album_not_fit_summary, 0, R.string.live_action_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    @Override
    public void onImageSelected(Object view, String path, ImageInfo imageInfo) {
        // Dispatches on the identity of the view passed to select. Views not listed here are
        // ignored.
        if (view == coverImageView) {
            setCoverPath(path);
        } else if (view == secondCoverImageView) {
            setSecondCoverPath(path);
        } else if (view == ipCoverInputBox) {
            // A result without a url marks the IP cover as missing again instead of keeping the
            // previous picture.
            if (imageInfo != null && !TextUtils.isEmpty(imageInfo.url)) {
                ipCoverImageInfo = imageInfo;
                ipCoverInputBox.setIpCoverImage(imageInfo.url, imageInfo.width, imageInfo.height);

                validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_IP_COVER);
            } else {
                validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_IP_COVER);
            }
        } else if (view == jfyImageView) {
            setJFYCoverPath(path);
        }
    }

    @Override
    public void onShowProduct(List<ProductItem> data, boolean isShowAddButton) {
        if(productAdapter == null) {
            return;
        }

        // Copies the list so that appending the marker does not change the presenter's list. The
        // add tile is appended only when isShowAddButton is false; for example, two products with
        // false give three cells.
        List<Object> list = new ArrayList<>(data);
        if (!isShowAddButton) {
            list.add(addProductButton);
        }
        productAdapter.updateData(list);

        // A non-empty product list clears the product bit, and an empty one sets it again.
        if (data != null && data.size() > 0) {
            validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
        } else {
            validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
        }

        // Approval clears the bit after that, whatever the list size.
        if (isNeedApprove) {
            validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
        }
    }

    @Override
    public void onSubmitSuccess(LiveItem item) {
        // Skipped while detached. Otherwise it reports RESULT_OK to the caller and closes the
        // screen.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onSubmitFailure(String message) {
        // Shows the presenter's message as given, as a short toast.
        LazToast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReqLastLive(LiveItem item, List<ProductItem> products) {
        if(productSelectorPresenter != null) {
            // Products are set before the form is filled, because setupData reads their count to
            // decide the product bit.
            productSelectorPresenter.setItems(products);
        }
        if (createPresenter != null) {
            if (!TextUtils.isEmpty(appointTime)) {
                // An appointed time from the intent replaces the last live's start time.
                item.startTime = appointTime;
            }
            // Stores the item in the presenter, fills the form, then resyncs the submit button
            // with the resulting bits.
            createPresenter.setupItem(item);
            setupData(item);
            refreshSubmitState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(imageSelectorPresenter != null) {
            // Only the image selector presenter gets a destroy call here.
            imageSelectorPresenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupData(LiveItem item) {
        // Fills the form through the same setters the user actions use, so the validity bits
        // follow the loaded values.
        setCoverPath(item.ratio_1_1);
        setSecondCoverPath(item.ratio_16_9);
        setJFYCoverPath(item.coverImg58);

        // 1 is landscape and 0 is portrait. The same value goes to the spinner and to the data
        // that submit reads.
        int screenMode = item.isLandscape() ? 1 : 0;
        screenModeInputBox.setSpinnerSelection(screenMode);
        screenModeInputBox.setData(screenMode);

        titleInputBox.setValue(item.title);
        descriptionInputBox.setValue(item.intro);

        // Uses the same format as the time picker. The data holds millis, so submit sends the
        // loaded time unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        timeToLiveInputBox.setValue(dateFormat.format(item.getStartTime()));
        timeToLiveInputBox.setData(item.getStartTime().getTime());
        locationInputBox.setValue(item.location);
        // Index 1 is PC streaming. When it is not, the skip flag is cleared so that a later user
        // choice of PC shows the dialog.
        if (item.isStreamingFromPC()) {
            equipmentInputBox.setSpinnerSelection(1);
        } else {
            skipPCDialogFirstTime = false;
            equipmentInputBox.setSpinnerSelection(0);
        }
        if (canUseLuckyPrice) {
            if (item.isLuckyPriceRoomType()) {
                LiveItem.Features features = item.features;
                // ipBannerInfo is JSON with url, width and height. On JSONException the IP cover
                // info, the box and the bit are left as they were.
                if (features != null && !TextUtils.isEmpty(features.ipBannerInfo)) {
                    try {
                        JSONObject json = new JSONObject(item.features.ipBannerInfo);
                        ImageInfo ipInfo = new ImageInfo();
                        ipInfo.url = json.getString("url");
                        ipInfo.width = json.getInt("width");
                        ipInfo.height = json.getInt("height");
                        ipCoverImageInfo = ipInfo;
                        ipCoverInputBox.setIpCoverImage(ipCoverImageInfo.url, ipCoverImageInfo.width,
                                ipCoverImageInfo.height);
                        ipCoverInputBox.setVisibility(View.VISIBLE);
                        validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_IP_COVER);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_IP_COVER);
                }

                // A lucky-price room never needs products.
                validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
            } else {
                // Applies the same product rule as the room type spinner listener for non-lucky
                // rooms.
                if("com.zalnotra.live.create_live".equals(action) || "com.zalnotra.live.create_foreshow".equals(action)) {
                    if (productSelectorPresenter.getProductItems().size() > 0) {
                        validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                    } else {
                        validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                    }
                } else {
                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                }

                validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_IP_COVER);
                // Non-lucky rooms hide the IP cover input and drop its requirement.
                ipCoverInputBox.setVisibility(View.GONE);
            }

            // The spinner and the data both receive 1 for a lucky-price room, which submit checks
            // through getData.
            int roomType = item.isLuckyPriceRoomType() ? 1 : 0;
            roomTypeInputBox.setSpinnerSelection(roomType);
            roomTypeInputBox.setData(roomType);
        } else {
            // Without lucky-price support only the product rule applies, and the IP cover bit is
            // never touched.
            if("com.zalnotra.live.create_live".equals(action) || "com.zalnotra.live.create_foreshow".equals(action)) {
                if (productSelectorPresenter.getProductItems().size() > 0) {
                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                } else {
                    validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
                }
            } else {
                validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
            }
        }

        // Approval clears the product bit last, as in the other paths.
        if (isNeedApprove) {
            validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_PRODUCT_SELECT);
        }
    }

    /**
     * A null or empty path sets VALID_KEY_COVER and hides the delete button. A non-empty path
     * clears the bit and shows the button.
     */
    private void setCoverPath(String coverPath) {
        this.coverPath = coverPath;

        coverImageView.setImageUrl(this.coverPath);

        if (!TextUtils.isEmpty(this.coverPath)) {
            validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_COVER);
            deleteCoverButton.setVisibility(View.VISIBLE);
        } else {
            validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_COVER);
            deleteCoverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setCoverPath, applied to VALID_KEY_COVER_SECOND and the second delete button.
     */
    private void setSecondCoverPath(String secondCoverPath) {
        this.secondCoverPath = secondCoverPath;

        secondCoverImageView.setImageUrl(this.secondCoverPath);

        if (!TextUtils.isEmpty(this.secondCoverPath)) {
            validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_COVER_SECOND);
            deleteSecondCoverButton.setVisibility(View.VISIBLE);
        } else {
            validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_COVER_SECOND);
            deleteSecondCoverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only toggles the delete button. This cover never affects whether submit is enabled.
     */
    private void setJFYCoverPath(String jfyCoverPath) {
        this.jfyCoverPath = jfyCoverPath;

        jfyImageView.setImageUrl(this.jfyCoverPath);

        if (!TextUtils.isEmpty(this.jfyCoverPath)) {
            deleteJfyButton.setVisibility(View.VISIBLE);
        } else {
            deleteJfyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called from every bit change, so the button always matches validSum. It needs submitButton
     * to be bound already.
     */
    private void refreshSubmitState() {
        if (validStateTester.test()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Consumes the skip flag on its first call, so only the first call after edit setup is
     * skipped.
     */
    private void showEquipmentDialog() {
        if (skipPCDialogFirstTime) {
            skipPCDialogFirstTime = false;
            return;
        }
        StreamFromPCDialog.newInstance(new CommonDialogFragment.DefaultCallback()).show(getChildFragmentManager(), null);
    }

    // Each bit set in validSum marks an input that is still invalid; submitting is allowed only when none is set.
    public class ValidStateTester implements ValidateInputBox.OnValidStateChangeListener {
        /**
         * Each key is a single bit, so keys can be combined with | as addListeners does and
         * cleared independently.
         */
        public static final int VALID_KEY_COVER = 0x20;
        public static final int VALID_KEY_COVER_SECOND = 0x40;
        public static final int VALID_KEY_TITLE = 0x02;
        public static final int VALID_KEY_TIME_TO_LIVE = 0x08;
        public static final int VALID_KEY_IP_COVER = 0x80;
        public static final int VALID_KEY_PRODUCT_SELECT = 0x100;

        /**
         * Starts at 0, meaning nothing is required, until addListeners sets the initial keys.
         */
        public int validSum = 0;

        private ValidStateTester() {
        }

        private boolean test() {
            // True only when no required input is still missing.
            return validSum == 0;
        }

        private void turnOffValidSum(int key) {
            // Clears only the given bits. For example, 0x162 & ~0x20 = 0x142 once the 1:1 cover is
            // set.
            validSum = validSum & (~key);
            refreshSubmitState();
        }

        private void turnOnValidSum(int key) {
            // Setting a bit that is already set leaves the sum unchanged, so repeated calls are
            // harmless.
            validSum |= key;
            refreshSubmitState();
        }

        @Override
        public void onValidStateChanged(int key, boolean state) {
            if (state) {
                turnOffValidSum(key);
            } else {
                turnOnValidSum(key);
            }
        }
    }
}
