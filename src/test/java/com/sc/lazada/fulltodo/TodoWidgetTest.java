package com.sc.lazada.fulltodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.dynamic.framework.WidgetEngine;
import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;
import com.sc.lazada.R;
import com.sc.lazada.fulltodo.old.NewTodoModule;
import com.sc.lazada.fulltodo.old.TodoCard;
import com.sc.lazada.fulltodo.widget.TodoWidget;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodoWidgetTest {

    /** The home widget framework builds the "todo" widget, which lists the model's tasks. */
    @Test
    public void homeFrameworkRendersTodoTasks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WidgetEngine engine = new WidgetEngine(activity, null, null);
        engine.registerWidget("todo", TodoWidget.class);
        WidgetEntity entity = new WidgetEntity();
        entity.name = "todo";
        entity.data = new WidgetEntity.WidgetData();
        entity.data.model = JSON.parseObject("{\"title\":\"To do list\",\"display\":true,\"todoEntities\":["
                + "{\"title\":\"Add a product\",\"type\":\"product\",\"completed\":true},"
                + "{\"title\":\"Set shipping\",\"type\":\"shipping\",\"displayed\":true},"
                + "{\"title\":\"Add a voucher\",\"type\":\"voucher\",\"displayed\":true}]}");

        // The RecyclerView is only a parent for the render call and is not attached to the
        // activity.
        List<IWidget> widgets = engine.renderWidgets(Collections.singletonList(entity), new RecyclerView(activity));

        assertEquals(1, widgets.size());
        TodoWidget widget = (TodoWidget) widgets.get(0);
        // The completed task is counted along with the two displayed ones.
        assertEquals(3, widget.adapter.getCount());
    }

    /** A task card that opens a plugin hands the task's extra data to the plugin page as its params. */
    @Test
    public void pluginTaskCardOpensPageWithItsExtraData() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewTodoModule module = new NewTodoModule();
        NewTodoModule.TodoItem task = module.new TodoItem();
        task.eventName = "openPlugin";
        task.clickable = true;
        task.bizData = task.new BizData();
        // page is a JSON string holding the plugin page's url; extraData is a separate JSON string
        // whose keys become the page's params.
        task.bizData.page = "{\"url\":\"https://m.shop.example/todo.html\"}";
        task.bizData.extraData = "{\"step\":\"2\"}";
        TodoCard card = new TodoCard(activity);
        card.setData(task, 1, 0);

        card.findViewById(R.id.btn_try_now).performClick();
        Intent page = null;
        // Up to 250 rounds, each idling the main looper, checking the application for a started
        // activity and sleeping 20 ms, for about five seconds in all; if nothing starts, page
        // stays null and the next line fails.
        for (int i = 0; i < 250 && page == null; i++) { // the page opens once the runtime is ready
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        QAPAppPageRecord record = page.getParcelableExtra("qapAppPageRecord");
        assertEquals("https://m.shop.example/todo.html", record.getQAPAppPageIntent().getPageValue());
        // The step value reaches the page as the string "2", just as it was written in extraData.
        assertEquals("2", record.getQAPAppPageIntent().getPageParams().getString("step"));
    }
}
