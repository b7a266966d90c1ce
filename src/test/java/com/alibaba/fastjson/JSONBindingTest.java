package com.alibaba.fastjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.annotation.JSONField;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class JSONBindingTest {
    public static class Item {
        @JSONField(name = "item_id")
        public long id;
        public String title;
    }

    public static class Page {
        public int total;
        public Item top;
        public List<Item> items;
        @JSONField(serialize = false)
        public String secret;
        public int level;

        @JSONField(name = "lvl")
        public void setLvl(String value) {
            level = Integer.parseInt(value);
        }
    }

    @Test
    public void bindsNamedNestedAndListPropertiesAndWritesThemBack() {
        String text = "{'total':'2','top':{'item_id':7,'title':'a'},'items':[{'item_id':8},{'item_id':9}],"
                + "'secret':'s','lvl':'3'}";
        Page page = JSON.parseObject(text, Page.class);
        assertEquals(2, page.total);
        assertEquals(7L, page.top.id);
        assertEquals(9L, page.items.get(1).id);
        assertEquals(3, page.level);

        JSONObject written = JSON.parseObject(JSON.toJSONString(page));
        assertEquals(8, written.getJSONArray("items").getJSONObject(0).getIntValue("item_id"));
        assertFalse(written.containsKey("secret"));

        Map<String, List<Item>> byKey = JSON.parseObject("{\"k\":[{\"item_id\":5,\"title\":\"t\"}]}",
                new TypeReference<Map<String, List<Item>>>() {});
        assertEquals("t", byKey.get("k").get(0).title);
        assertTrue(JSON.parseObject(text).getJSONObject("top").toJavaObject(Item.class).id == 7L);
    }
}
