/*
 * Runs the video posting screens under Robolectric against a gateway fed from canned files. Each
 * test first writes JSON answers with answer, which also points Gateway.DIR_PROPERTY at the
 * temporary folder. It then opens a screen through the router and feeds the results of child
 * screens back with receiveResult, idling the main looper after each step so that posted work
 * runs. Checks read the last request the gateway recorded, or the result intent a picker returns.
 */
package com.zalnotra.android.videoproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.abilities.extend.ExtendSelectorActivity;
import com.zalnotra.android.videoproduction.abilities.extend.product.ProductSearchActivity;
import com.zalnotra.android.videoproduction.biz.kol.KolPostActivity;
import com.zalnotra.android.videoproduction.model.HashTagItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.nav.Nav;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class VideoPostTest {
    /**
     * A fresh folder for each test, so answer files written by one test are never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Without this, the next test could read answers from a folder this rule has already
        // deleted.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Writes the answer as "<api>.json" in the folder and points the gateway directory property at
     * it. Calling it twice for two APIs leaves both files side by side, because the property is
     * simply set to the same folder again.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
    }

    /**
     * Takes the newest recorded request. If nothing was sent, the list is empty and get(-1)
     * throws, which fails the test.
     */
    private static Gateway.Request lastRequest() {
        return Gateway.requests().get(Gateway.requests().size() - 1);
    }

    /** The post screen takes the shot video, the picked products and hashtags, and posts them for the shop. */
    @Test
    public void postUrlPostsTheVideoWithProductsAndHashtags() throws Exception {
        answer("mtop.lazada.content.createforshop", "{\"data\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        Nav.from(app, "http://native.m.zalnotra.com/kolPost").start();
        KolPostActivity post = Robolectric.buildActivity(KolPostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) post.findViewById(R.id.editText)).setText("Our new tote in three colours");

        // Tapping the upload area must start the shoot screen for a result, and that screen's
        // reply supplies the videoId and coverUrl the post later sends.
        post.findViewById(R.id.uploadBg).performClick();
        Intent shoot = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals("/videoShoot", shoot.getData().getPath());
        shadowOf(post).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("videoId", "v-77").putExtra("coverUrl", "https://img.example.com/v77.jpg"));
        // The result is handled through posted work, so the looper is idled before the layout is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(post.findViewById(R.id.productIcon).getTop() >= post.findViewById(R.id.videoCover).getBottom()); // rows stay below the cover

        post.findViewById(R.id.selectProductText).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        ProductItem product = new ProductItem();
        product.auctionId = 501;
        product.title = "Canvas tote";
        ArrayList<ProductItem> products = new ArrayList<>();
        products.add(product);
        // Pickers hand their choice back as a parcelable list under KEY_SELECTED_SET, the same key
        // the product and hashtag pickers both use.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_SELECTED_SET", products));
        shadowOf(Looper.getMainLooper()).idle();

        post.findViewById(R.id.selectHashTagText).performClick();
        Intent tags = shadowOf(post).getNextStartedActivityForResult().intent;
        // KEY_PROCESS tells the shared selector which list to show: 1 here for hashtags, 0 in the
        // product tests below.
        assertEquals(1, tags.getIntExtra("KEY_PROCESS", -1));
        HashTagItem tag = new HashTagItem();
        tag.themeId = "t1";
        ArrayList<HashTagItem> tagList = new ArrayList<>();
        tagList.add(tag);
        shadowOf(post).receiveResult(tags, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_SELECTED_SET", tagList));
        shadowOf(Looper.getMainLooper()).idle();

        // Submitting sends the post. The checks then expect the shot's videoId "v-77" in biz, and
        // the picked tag's themeId serialized as the JSON array ["t1"].
        post.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Gateway.Request sent = lastRequest();
        assertEquals("mtop.lazada.content.createforshop", sent.api);
        assertEquals("v-77", sent.params.getString("biz"));
        assertEquals("[\"t1\"]", sent.params.getString("hashtags"));
    }

    /** The picker lists the shop's categories as tabs with their products and gives back the ticked ones. */
    @Test
    public void productPickerListsTheShopsProductsAndGivesBackTheChoice() throws Exception {
        // The picker needs two answers: the category list that becomes its tabs, and the products
        // of a category. Here that is one category with two products.
        answer("mtop.lazada.video.categoryforseller", "{\"data\":{\"data\":[{\"categoryId\":11,\"categoryName\":\"Bags\"}]}}");
        answer("mtop.lazada.video.queryproductforseller", "{\"data\":{\"data\":[{\"auctionId\":501,\"title\":\"Canvas tote\"},"
                + "{\"auctionId\":502,\"title\":\"Belt bag\"}]}}");
        Application app = RuntimeEnvironment.getApplication();
        Nav.from(app, "http://native.m.zalnotra.com/video/product").thenExtra().putInt("KEY_PROCESS", 0).start();
        ExtendSelectorActivity picker = Robolectric.buildActivity(ExtendSelectorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Measuring with 0, which is UNSPECIFIED, and then laying out at 1080 by 1920 makes the
        // RecyclerView bind its rows, so getChildAt has views to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Ticking the second row, product 502, shows that the returned choice follows the tick and
        // not simply the first row.
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        picker.findViewById(R.id.submit_btn).performClick();

        ArrayList<ProductItem> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("KEY_SELECTED_SET");
        assertEquals(502, chosen.get(0).auctionId);
    }

    /** The picker's search bar opens the search, which asks the shop's products by keyword and gives back the ticked one. */
    @Test
    public void productSearchFindsTheShopsProductsByKeyword() throws Exception {
        answer("mtop.lazada.video.categoryforseller", "{\"data\":{\"data\":[{\"categoryId\":11,\"categoryName\":\"Bags\"}]}}");
        answer("mtop.lazada.video.queryproductforseller", "{\"data\":{\"data\":[{\"auctionId\":501,\"title\":\"Canvas tote\"}]}}");
        Application app = RuntimeEnvironment.getApplication();
        Nav.from(app, "http://native.m.zalnotra.com/video/product").thenExtra().putInt("KEY_PROCESS", 0).start();
        ExtendSelectorActivity picker = Robolectric.buildActivity(ExtendSelectorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The search screen is started for a result, so the picker can receive what the search
        // ticks.
        picker.findViewById(R.id.search_layout).performClick();
        Intent search = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ProductSearchActivity.class.getName(), search.getComponent().getClassName());
        ProductSearchActivity screen = Robolectric.buildActivity(ProductSearchActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText keyword = screen.findViewById(R.id.search_edit);
        keyword.setText("tote");
        // IME_ACTION_SEARCH is what triggers the query. The request is then expected to carry the
        // typed text as its keyword parameter.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        Gateway.Request sent = lastRequest();
        assertEquals("mtop.lazada.video.queryproductforseller", sent.api);
        assertEquals("tote", sent.params.getString("keyword"));

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        screen.findViewById(R.id.submit_btn).performClick();
        ArrayList<ProductItem> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("KEY_SELECTED_SET");
        assertEquals(501, chosen.get(0).auctionId);
    }
}
