package lib.app.home.widget.todo;

import com.sc.lazada.fulltodo.widget.TodoContract;

/**
 * Model of the to-do widget; its data arrives with the widget, so it only keeps the presenter it
 * reports to.
 */
public class TodoModel {
    public final TodoContract.Presenter presenter;

    /**
     * The presenter is fixed here; the model holds no widget data of its own.
     */
    public TodoModel(TodoContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
