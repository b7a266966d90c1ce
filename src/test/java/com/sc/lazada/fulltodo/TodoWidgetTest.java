package com.sc.lazada.fulltodo;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.dynamic.framework.WidgetEngine;
import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;
import com.sc.lazada.fulltodo.widget.TodoWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodoWidgetTest {

    /** The home widget framework builds the "todo" widget, which lists the model's tasks. */
    @Test
    public void homeFrameworkRendersTodoTasks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the activity is given. The widget is built without the other two arguments.
        WidgetEngine engine = new WidgetEngine(activity, null, null);
        engine.registerWidget("todo", TodoWidget.class);
        WidgetEntity entity = new WidgetEntity();
        entity.name = "todo";
        entity.data = new WidgetEntity.WidgetData();
        // The first task is marked completed and has no "displayed" flag. The other two are
        // displayed.
        entity.data.model = JSON.parseObject("{\"title\":\"To do list\",\"display\":true,\"todoEntities\":["
                + "{\"title\":\"Add a product\",\"type\":\"product\",\"completed\":true},"
                + "{\"title\":\"Set shipping\",\"type\":\"shipping\",\"displayed\":true},"
                + "{\"title\":\"Add a voucher\",\"type\":\"voucher\",\"displayed\":true}]}");

        // A bare RecyclerView stands in as the parent the widgets render into.
        List<IWidget> widgets = engine.renderWidgets(Collections.singletonList(entity), new RecyclerView(activity));

        assertEquals(1, widgets.size());
        TodoWidget widget = (TodoWidget) widgets.get(0);
        // The count is 3, so the completed task is listed along with the two open ones.
        assertEquals(3, widget.adapter.getCount());
    }
}
