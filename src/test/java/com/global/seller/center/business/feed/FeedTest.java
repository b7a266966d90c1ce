/*
 * Robolectric tests of the feed screens, run against recorded JSON replies instead of a live
 * gateway. setUp points Gateway.DIR_PROPERTY at a per-test temporary folder, and answer writes one
 * file per API name there, so a test can swap a reply before the action that needs it.
 * Gateway.requests() then shows what was sent, and requests counts those by API and parameter
 * text. Activities are not launched for real: a navigation or click records an intent, and the
 * test builds the next activity from shadowOf(app).getNextStartedActivity(). waitFor alternates
 * real sleeps with main-looper time so that work posted back to the main thread gets to run before
 * each assertion.
 */
package com.global.seller.center.business.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.feed.feedmain.FeedMainActivity;
import com.global.seller.center.business.feed.lookbook.LookBookCreateActivity;
import com.global.seller.center.business.feed.newitems.PubilshNewItemChooseActivity;
import com.global.seller.center.business.feed.newitems.PublishNewItemsActivity;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.sc.lazada.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * The folder's root is the reply directory; JUnit deletes it after each test, so replies
     * written in one test are gone in the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    /**
     * Runs before every test, so each one starts with two tabs, new-arrival limits and one post,
     * unless the test overwrites a reply.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must be set before any activity is built, because the feed screen asks for its tabs,
        // limits and list during setup.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Two tabs with feed types "1" and "2"; the first tab's type is the one the list request
        // is expected to carry.
        answer("mtop.lazada.lsms.feeds.listTabs", "{\"data\":{\"model\":[{\"feedType\":\"1\",\"title\":\"New arrivals\"},{\"feedType\":\"2\",\"title\":\"Vouchers\"}]}}");
        // New-arrival limits: 3 of a maximum of 5 still remaining; tabsAnswerWithoutModel
        // overwrites this file with a reply that has no model.
        answer("mtop.lazada.lsms.feeds.adminConfig", "{\"data\":{\"model\":{\"maxNewArrivalFeedCreateNum\":5,\"remainNewArrivalFeedCreateNum\":3}}}");
        // One post, id 501, whose link is the value the share flow later sends when it asks for a
        // tracking link.
        answer("mtop.lazada.lsms.feeds.list", "{\"data\":{\"attachInfo\":\"p2\",\"model\":{\"feedList\":[{\"feedId\":501,\"feedType\":1,\"likeNum\":5,\"link\":\"https://shop.example.com/feed/501\","
                + "\"feedDesc\":{\"en\":{\"title\":\"Spring collection\",\"desc\":\"Ten new dresses\"}},\"feedContent\":[]}]}}}");
    }

    /**
     * Clearing both the property and the request log keeps one test's replies and counts out of
     * the next.
     */
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String json) throws Exception {
        // Files.write truncates an existing file, so calling answer again for the same API
        // replaces its earlier reply.
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls done up to 150 times; each round sleeps 20 ms of real time and advances the main
     * looper by 50 ms, so it gives up after about 3 s real and 7.5 s simulated time. It does not
     * fail on timeout; the assertion that follows catches a condition that never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A final idle runs whatever is already queued, even when the loop ended because the
        // condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts requests whose API matches exactly and whose parameter text contains part; the tests
     * match values in quotes, as in "\"feedId\":\"501\"", and an empty part counts every request
     * to that API.
     */
    private static int requests(String api, String part) {
        int count = 0;
        for (Gateway.Request request : Gateway.requests()) {
            if (request.api.equals(api) && request.params.toString().contains(part)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lays the view out at a fixed 480 by 1600 pixels; a RecyclerView creates no view holders
     * until it is laid out, so findViewHolderForAdapterPosition would return null without this.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private FeedMainActivity openFeed() throws Exception {
        // The deep link goes through the app router; under Robolectric this only records the
        // started intent, which the next line turns into a real activity.
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/feed/main", Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup drives the activity through create, start and resume, which is when it sends its
        // first requests.
        final FeedMainActivity feed = Robolectric.buildActivity(FeedMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Returns only after the first tab's adapter holds at least one post.
        waitFor(() -> feed.fragment.adapter.getCount() > 0);
        return feed;
    }

    /** The feed shows its type tabs and the posts of the first; a post is shared with its tracking link; a post deleted from its menu leaves the list. */
    @Test
    public void feedTabsShareAndDelete() throws Exception {
        // A fake app that accepts plain-text ACTION_SEND, so the share dialog has one target at
        // position 0 and sharing resolves to its ShareActivity.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "com.example.chat.ShareActivity";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        FeedMainActivity feed = openFeed();
        assertEquals(2, feed.tabLayout.getTabCount());
        // Exactly one list request for feed type "1": opening the screen loads the first tab once.
        assertEquals(1, requests("mtop.lazada.lsms.feeds.list", "\"feedType\":\"1\""));
        ListView list = feed.fragment.listView;
        // Builds the first row straight from the adapter, without laying out the ListView, so its
        // child views can be read and clicked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Spring collection", ((TextView) row.findViewById(R.id.tv_feed_title)).getText().toString());

        // Written before the click because the tracking-link request goes out as soon as the share
        // action starts.
        answer("mtop.lazada.lsms.social.tracklink.get", "{\"data\":{\"model\":\"https://s.example.com/t/501\"}}");
        row.findViewById(R.id.pop_view).performClick();
        // The request carries the post's own link from the list reply; the dialog that opens holds
        // the share targets.
        waitFor(() -> requests("mtop.lazada.lsms.social.tracklink.get", "https://shop.example.com/feed/501") > 0);
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_recycleview);
        layout(targets);
        targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_item_icon).performClick();
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.chat.ShareActivity", shared.getComponent().getClassName());
        // The shared text is the tracking link from the reply, not the post's own link.
        assertEquals("https://s.example.com/t/501", shared.getStringExtra(Intent.EXTRA_TEXT));

        answer("mtop.lazada.lsms.feeds.delete", "{}");
        row.findViewById(R.id.pop_view).performClick();
        // This time the row's action opens the menu dialog with the delete entry.
        Dialog menu = ShadowDialog.getLatestDialog();
        // Delete opens a second dialog, a DialogImp whose confirm button sends the request.
        menu.findViewById(R.id.layout_delete_feed).performClick();
        ((DialogImp) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        waitFor(() -> feed.fragment.adapter.getCount() == 0);
        // The id goes out as the string "501", although the list reply gave it as a number.
        assertEquals(1, requests("mtop.lazada.lsms.feeds.delete", "\"feedId\":\"501\""));
        // Checking zero after waitFor confirms the row really left, rather than the wait having
        // timed out.
        assertEquals(0, feed.fragment.adapter.getCount());
    }

    /** The look book screen opens by its intent and shows its page. */
    @Test
    public void lookBookOpens() {
        LookBookCreateActivity lookBook = Robolectric.buildActivity(LookBookCreateActivity.class,
                new Intent(app, LookBookCreateActivity.class)).setup().get();
        // Searches the whole content view, so the label may sit anywhere in the page.
        assertTrue(findText(lookBook.findViewById(android.R.id.content), app.getString(R.string.lazada_feed_look_book)) != null);
    }

    /** Post: items picked from the new arrivals, a title and description written, checked and created; the feed opens again. */
    @Test
    public void publishNewItems() throws Exception {
        FeedMainActivity feed = openFeed();
        ViewGroup actions = feed.findViewById(R.id.title_bar);
        // Post is found by its visible text inside the title bar, not by id.
        View post = findText(actions, "Post");
        post.performClick();
        // The product list is requested while the chooser is set up, so this reply must exist
        // before the next line builds that activity.
        answer("mtop.lazada.lsms.feeds.newArrival.product.list", "{\"data\":{\"attachInfo\":\"\",\"model\":[{\"itemId\":88,\"title\":\"Red dress\"}]}}");
        final PubilshNewItemChooseActivity choose = Robolectric.buildActivity(PubilshNewItemChooseActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView items = choose.findViewById(R.id.recycleview);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        layout(items);
        // Picks item 88 by clicking its content layout; confirm then starts the publish screen
        // with that choice.
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content).performClick();
        choose.findViewById(R.id.top_btn_confirm).performClick();

        Intent publishIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishNewItemsActivity.class.getName(), publishIntent.getComponent().getClassName());
        PublishNewItemsActivity publish = Robolectric.buildActivity(PublishNewItemsActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_item_input_english_title)).setText("Spring");
        ((EditText) publish.findViewById(R.id.publish_item_input_english_content)).setText("New dresses");
        // Both replies are written before next: the description check is sent first and the create
        // call follows it.
        answer("mtop.lazada.lsms.feeds.checkDesc", "{}");
        answer("mtop.lazada.lsms.feeds.newitems.create", "{}");
        publish.nextButton.performClick();
        waitFor(() -> requests("mtop.lazada.lsms.feeds.newitems.create", "Spring") > 0);
        // The check request carries the picked item id 88, and the create request carries the
        // typed title and description.
        assertEquals(1, requests("mtop.lazada.lsms.feeds.checkDesc", "88"));
        assertEquals(1, requests("mtop.lazada.lsms.feeds.newitems.create", "New dresses"));
        // After creating, the flow starts the feed screen again.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedMainActivity.class.getName(), back.getComponent().getClassName());
    }

    /** Tab and limits answers without their model open the feed without tabs, and with no post left. */
    @Test
    public void tabsAnswerWithoutModel() throws Exception {
        // Overwrites the replies from setUp with data objects that have no model.
        answer("mtop.lazada.lsms.feeds.listTabs", "{\"data\":{}}");
        answer("mtop.lazada.lsms.feeds.adminConfig", "{\"data\":{}}");
        // Opened by hand instead of through openFeed, whose wait for posts is not the condition
        // here.
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/feed/main", Intent.FLAG_ACTIVITY_NEW_TASK);
        FeedMainActivity feed = Robolectric.buildActivity(FeedMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> requests("mtop.lazada.lsms.feeds.listTabs", "") > 0);
        assertEquals(0, feed.tabLayout.getTabCount());
        findText(feed.findViewById(R.id.title_bar), "Post").performClick();
        // With no limits model, Post shows the no-post-left toast.
        assertEquals(app.getString(R.string.lazada_feed_no_post_left), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the group's descendants, in child order, for the first TextView whose
     * text equals text exactly; the group itself is not checked. contentEquals compares any
     * CharSequence, spanned text included, by its characters, and the method returns null when
     * nothing matches.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
