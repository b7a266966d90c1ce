package lib.app.home.widget.todo;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.fulltodo.widget.TodoResult;

import org.json.JSONObject;

/**
 * Reads the to-do widget's model (title, completeRatio, display, todoEntities) into a TodoResult.
 */
public class TodoParser {
    public TodoResult parse(JSONObject model) {
        if (model == null) {
            return null;
        }
        return JSON.parseObject(model.toString(), TodoResult.class);
    }
}
