package com.sc.lazada.fulltodo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.app.home.widget.todo.TodoParser;
import lib.app.home.widget.todo.TodoProgressDialog;
import com.framework.service.core.manager.Router;
import com.global.seller.center.globalui.toast.ToastUtils;
import lib.seller.base.core.module.theme.change.ThemeKeys;
import lib.seller.base.core.module.theme.change.ThemeManager;
import lib.seller.base.core.module.theme.change.ThemeListener;
import lib.seller.base.core.module.common.app.AppHelper;
import com.global.seller.center.middleware.core.utils.DisplayUtil;
import com.global.seller.center.middleware.log.LogUtil;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.business.dynamic.framework.component.view.RoundProgressBar;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.fulltodo.widget.adapter.ToDoItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoWidget extends BaseWidget implements TodoContract.View {
    private static final String TAG = TodoWidget.class.getSimpleName();

    private RelativeLayout contentView;
    private ListView listView;
    public ToDoItemAdapter adapter;
    private ViewStub viewStub;
    public RoundProgressBar progressBar;

    private RelativeLayout todoListLayout;
    private LinearLayout pcHintLayout;

    private RelativeLayout progressLayout;
    public Button continueButton;
    public TextView progressText;
    public ImageView pcIconView;

    private String title;
    /**
     * This is set only when the result's title is empty; onTaskCompleted rebuilds the done/total
     * suffix from it, and leaves title unchanged when it is null.
     */
    private String titlePrefix;
    private final List<TodoEntity> placeholders = new ArrayList<TodoEntity>();

    public TodoWidget(Context context, WidgetClickListener listener) {
        super(context, "TodoWidget", listener);
        LogUtil.debug("dynamic_fw", TAG, "TodoWidget()");
        // The presenter keeps this widget as its view and delivers data callbacks to it.
        presenter = new TodoPresenter(this);

    }

    /**
     * The first call inflates the stub, looks up the child views and registers the theme listener
     * once; later calls only make the stub visible again.
     */
    private void initView() {
        LogUtil.debug("dynamic_fw", TAG, "initView()");
        rootView.setVisibility(View.VISIBLE);

        if (contentView == null) {
            contentView = (RelativeLayout) viewStub.inflate();
            progressBar = (RoundProgressBar) contentView.findViewById(R.id.to_do_progress);
            continueButton = (Button) contentView.findViewById(R.id.btn_continue);
            progressText = (TextView) contentView.findViewById(R.id.tv_todo_progress);
            listView = (ListView) contentView.findViewById(R.id.lv_todo);
            todoListLayout = (RelativeLayout) contentView.findViewById(R.id.layout_todo_list);
            pcHintLayout = (LinearLayout) contentView.findViewById(R.id.layout_pc_hint);

            progressLayout = (RelativeLayout) contentView.findViewById(R.id.layout_progress);

            pcIconView = (ImageView) contentView.findViewById(R.id.img_icon_pc_task);

            // The listener uses adapter, which is created in onCreateView, and it is removed in
            // onDestroy under the same key.
            ThemeManager.getInstance().register(ThemeKeys.TODO_WIDGET, new ThemeListener() {
                @Override
                public void onActivityTheme() {
                    progressText.setTextColor(context.getResources().getColor(R.color.qn_333333));
                    continueButton.setBackgroundResource(R.drawable.to_do_state_btn_bg_activity);
                    continueButton.setTextColor(Color.parseColor("#EF1C6A"));
                    progressBar.setTextColor(Color.parseColor("#EF1C6A"));

                    progressBar.setCircleColor(context.getResources().getColor(R.color.progress_bg));
                    progressBar.setSmallCircleColor(context.getResources().getColor(R.color.progress_bg));
                    progressBar.setBigCircleColor(Color.RED);
                    progressBar.setProgressCircleColor(context.getResources().getColor(R.color.progress_end));
                    progressBar.setProgressStartColor(context.getResources().getColor(R.color.progress_start));
                    progressBar.setProgressEndColor(context.getResources().getColor(R.color.progress_end));

                    pcIconView.setImageResource(R.drawable.icon_pc_task99);
                    adapter.setActivity(true);
                }

                @Override
                public void onDefaultTheme() {
                    progressText.setTextColor(context.getResources().getColor(R.color.qn_5e676e));
                    continueButton.setBackgroundResource(R.drawable.to_do_state_btn_bg);
                    continueButton.setTextColor(-373943);
                    progressBar.setTextColor(context.getResources().getColor(R.color.progress_text));
                    progressBar.setCircleColor(context.getResources().getColor(R.color.progress_bg));
                    progressBar.setSmallCircleColor(Color.WHITE);
                    progressBar.setBigCircleColor(Color.RED);
                    progressBar.setProgressCircleColor(context.getResources().getColor(R.color.progress_end));
                    progressBar.setProgressStartColor(context.getResources().getColor(R.color.progress_start));
                    progressBar.setProgressEndColor(context.getResources().getColor(R.color.progress_end));

                    pcIconView.setImageResource(R.drawable.icon_pc_task);
                    adapter.setActivity(false);
                }
            });
        } else {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapsing the height to 0 as well as hiding the card keeps it from reserving space in the
     * host layout.
     */
    private void hideContent() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = 0;
        rootView.setLayoutParams(layoutParams);
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * This undoes hideContent; updateView calls it each time it shows data, because an earlier
     * empty result may have collapsed the card.
     */
    private void showContent() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(layoutParams);
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData() {
        try {
            JSONObject jsonObject = new JSONObject(widgetEntity.data.model.toString());
            updateView(new TodoParser().parse(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug("dynamic_fw", TAG, e.toString());
        }
    }

    public void onTaskCompleted(String id) {
        LogUtil.debug("dynamic_fw", TAG, "onComplete id = " + id);
        // This does work only after updateView has shown a non-empty list, since contentView and
        // the adapter's items exist only then.
        if (adapter != null && adapter.getCount() > 0 && contentView != null) {
            // Counts come from the presenter's stored list, not the adapter; size starts at that
            // list's length and drops by one for each placeholder.
            List<TodoEntity> dataList = ((TodoPresenter) presenter).getTodoEntities();
            int count = dataList == null ? 0 : dataList.size();
            int size = count;
            int numStill = 0;
            TodoEntity todoEntity;
            for (int i = 0; i < count; i++) {
                todoEntity = ((TodoPresenter) presenter).getTodoEntities().get(i);
                if (placeholders.contains(todoEntity)) {
                    size -= 1;
                    continue;
                }
                if (todoEntity != null) {
                    // Every item whose type equals id is marked done in place; a null item counts
                    // toward the total but never as pending.
                    if (TextUtils.equals(id, todoEntity.type)) {
                        todoEntity.completed = true;
                    }

                    if (!todoEntity.completed) {
                        numStill += 1;
                    }
                }
            }
            // Example: three real items with one still pending after the mark give prefix(2/3);
            // when a result title was supplied, that title is kept unchanged.
            progressText.setText(titlePrefix == null ? title : titlePrefix + "(" + (size - numStill) + "/" + size + ")");
            // Float division is followed by truncation, so 2 of 3 gives 66, not 67, and only an
            // all-done list reaches 100.
            final int progress = (int) (((float) (size - numStill) / size) * 100);
            progressBar.setCurrentProgress(progress);
            // At 100 the small circle and the continue button go away; below 100 both are
            // restored, since an earlier state could have hidden them.
            if (progress == 100) {
                progressBar.setSmallCircleEnable(false);
                continueButton.setVisibility(View.GONE);
            }else {
                progressBar.setSmallCircleEnable(true);
                continueButton.setVisibility(View.VISIBLE);
            }
            // The same list is set again so the adapter redraws the newly completed item.
            adapter.setData(((TodoPresenter) presenter).getTodoEntities());
            // After a one-second delay, a progress dialog shows the new percentage.
            AppHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TodoProgressDialog dialog = new TodoProgressDialog(context, progress);
                    dialog.show();
                }
            }, 1000L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LogUtil.debug("dynamic_fw", TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.home_todo_layout, container, false);
        viewStub = (ViewStub) rootView.findViewById(R.id.view_stub);
        adapter = new ToDoItemAdapter(context);
        super.onCreateView(inflater, container);
        return rootView;
    }

    @Override
    public void onDestroy() {
        ThemeManager.getInstance().unregister(ThemeKeys.TODO_WIDGET);
    }

    @Override
    public void onNetworkTaskFinished() {
        LogUtil.debug("dynamic_fw", TAG, "onNetworkTaskFinished()");
        if (taskListener != null) {
            taskListener.onNetworkTaskFinished();
        }
    }

    public void openEntityUrl(TodoEntity todoEntity) {
        // The url is passed on without checks; the tap handler filters out empty and "null" urls
        // before calling this.
        Router.getInstance().getService(INavigatorService.class).navigate(context, todoEntity.url);
    }

    @Override
    public void showError(String errorMsg) {
        LogUtil.error(LZDLogBase.Module.HOME, TAG, "TodoDataError:" + errorMsg);
    }

    @Override
    public void updateView(TodoResult result) {
        LogUtil.debug("dynamic_fw", TAG, "updateView()");
        // A null result leaves the card as it is, unlike an empty list, which hides it.
        if (result == null) {
            return;
        }
        List<TodoEntity> todoEntities = result.getTodoEntities();
        // This is cleared before any early return, so placeholders from an earlier result are
        // never skipped in later counts.
        placeholders.clear();
        if (todoEntities == null || todoEntities.size() == 0) {
            hideContent();
            return;
        }

        title = result.getTitle();
        titlePrefix = null;
        // size is taken before padding, so the totals and progress count only the items the result
        // supplied.
        int size = todoEntities.size();
        int notDisplayed = 0;

        // notDisplayed counts items that are non-null, not completed and marked displayed; if the
        // result's display flag is off, it stays 0.
        if (result.isDisplay()) {
            for (int index = 0; index < size; index++) {
                TodoEntity todoEntity = todoEntities.get(index);
                if (todoEntity != null && !todoEntity.completed && todoEntity.displayed) {
                    notDisplayed += 1;
                }
            }
        }

        // With nothing pending the card is hidden, so a list whose items are all completed is
        // never shown.
        if (notDisplayed == 0) {
            hideContent();
            return;
        }

        if (TextUtils.isEmpty(title)) {
            // Default title with done/total, e.g. 4 entities with 1 pending gives "(3/4)";
            // onTaskCompleted later rebuilds this suffix.
            titlePrefix = context.getString(R.string.lazada_todo_list);
            title = (titlePrefix + "(" + (size - notDisplayed) + "/" + size + ")");
        }
        // Views are inflated only at this point, so a result that is always hidden never inflates
        // the stub.
        initView();

        showContent();
        progressText.setText(title);

        TodoEntity todoEntity;
        // The first supplied item decides the layout: support shows the progress layout, and
        // otherwise pcHintLayout replaces it.
        if (todoEntities.get(0).support) {
            progressLayout.setVisibility(View.VISIBLE);
            pcHintLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            pcHintLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams layoutParams;
        // Exactly four items get the taller 298dp list; every other count uses 233dp, and only
        // counts of one or two are padded.
        if (todoEntities.size() == 4) {
            layoutParams = (LinearLayout.LayoutParams) todoListLayout.getLayoutParams();
            layoutParams.height = DisplayUtil.dp2px(298);
            todoListLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams = (LinearLayout.LayoutParams) todoListLayout.getLayoutParams();
            layoutParams.height = DisplayUtil.dp2px(233);
            todoListLayout.setLayoutParams(layoutParams);

            // short lists are padded with default entries; case 1 falls through to case 2
            switch (todoEntities.size()) {
                case 1:
                    todoEntity = new TodoEntity();
                    todoEntity.support = false;
                    todoEntity.completed = true;
                    todoEntity.title = context.getResources().getString(R.string.lazada_todo_default_fist_title);
                    todoEntity.description = context.getResources().getString(R.string.lazada_todo_default_fist_des);
                    // With one item, the first placeholder goes to the front, giving [ph1, item],
                    // and case 2 then inserts at index 2, giving [ph1, item, ph2]. With two items
                    // only the second insert runs, giving [a, b, ph2].
                    todoEntities.add(0, todoEntity);
                    placeholders.add(todoEntity);
                // The second placeholder stays incomplete, but because support and needResponse
                // are both false, a tap on it does nothing.
                case 2:
                    todoEntity = new TodoEntity();
                    todoEntity.support = false;
                    todoEntity.completed = false;
                    todoEntity.title = context.getResources().getString(R.string.lazada_todo_default_second_title);
                    todoEntity.description = context.getResources().getString(R.string.lazada_todo_default_second_des);
                    todoEntities.add(2, todoEntity);
                    placeholders.add(todoEntity);
                    break;
                default:
                    break;
            }
        }

        // Example: 3 items with 2 pending give (1/3)*100, which truncates to 33.
        int progress = (int) (((float) (size - notDisplayed) / size) * 100);

        progressBar.setCurrentProgress(progress);
        // Unlike onTaskCompleted, a progress of 0 also turns off the small circle here, and the
        // continue button is left untouched.
        if (progress == 0 || progress == 100) {
            progressBar.setSmallCircleEnable(false);
        }else {
            progressBar.setSmallCircleEnable(true);
        }
        listView.setAdapter(adapter);
        // The list passed in includes any placeholders, so adapter positions match the padded
        // list.
        adapter.setData(todoEntities);

        // The listener is replaced on each updateView and reads items from the adapter, so it
        // follows later setData calls.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoEntity todoEntity = (TodoEntity) adapter.getItem(position);
                // Completed items, including the first placeholder, ignore taps.
                if (todoEntity != null && !todoEntity.completed) {

                    // The response report is sent independently of navigation, even when support
                    // is false.
                    if (todoEntity.needResponse && !TextUtils.isEmpty(todoEntity.taskId)) {
                        ((TodoPresenter) presenter).requestTodoResponse(todoEntity.taskId);
                    }

                    if (todoEntity.support) {
                        if (todoEntity.isOpenWebsite()) {//打开Website
                            // The literal string "null" is treated like an empty url and shows a
                            // failure toast.
                            if (TextUtils.isEmpty(todoEntity.url) || "null".equalsIgnoreCase(todoEntity.url)) {
                                ToastUtils.show(context, R.string.op_failed);
                            } else {
                                openEntityUrl(todoEntity);
                            }
                        } else if (todoEntity.isOpenPlugin()) {//打开Plugin
                            // Plugin navigation uses the application context and qapUrl, with no
                            // empty check.
                            Router.getInstance().getService(INavigatorService.class).navigate(AppHelper.getContext(), todoEntity.qapUrl);
                        } else {
                            LogUtil.warn("unknown entity event = " + todoEntity.eventName);
                        }
                    }
                }
            }
        });
    }
}
