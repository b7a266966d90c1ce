/*
 * Parses the JSON text in the "params" extra, builds one CityModel per entry of "hotCities" and
 * then "cities", and shows their names in a plain ListView. Models and names are added in the same
 * loop, so a row's position is also the index of its model in cities.
 */
package com.taobao.windmill.api.basic.picker.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The city chooser the picker bridge opens: the hot cities first, then the cities of its "params"
 * extra; a tapped city is handed back under "city_info".
 */
public class CityList extends Activity {
    public final List<CityModel> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject params = JSON.parseObject(getIntent().getStringExtra("params"));
        List<String> names = new ArrayList<>();
        // When no object is parsed the list stays empty and the screen shows no rows.
        if (params != null) {
            // Hot cities are read first and take the first positions; a city in both arrays is
            // listed twice.
            for (String key : new String[]{"hotCities", "cities"}) {
                JSONArray array = params.getJSONArray(key);
                // A missing array fails the null check in the loop condition and is skipped.
                for (int i = 0; array != null && i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    CityModel city = new CityModel();
                    city.cityName = item.getString("cityName");
                    // "cityCode" wins whenever the key is present, even if its value is null;
                    // otherwise "cityId" is read.
                    city.cityId = item.containsKey("cityCode") ? item.getString("cityCode") : item.getString("cityId");
                    city.longitude = item.getString("longitude");
                    city.latitude = item.getString("latitude");
                    cities.add(city);
                    names.add(city.cityName);
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tapped row's position picks its model from cities, which is valid because
                // both lists were filled in step.
                data.putExtra("city_info", cities.get(position));
                // The result goes back only on a tap; leaving with back gives the caller the
                // default RESULT_CANCELED with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }
}
