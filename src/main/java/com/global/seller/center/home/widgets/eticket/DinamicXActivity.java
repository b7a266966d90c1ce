/*
 * Sets up a screen that renders one dynamic template view from a fixed JSON payload, and keeps an
 * adapter in step with engine notifications. onCreate builds an engine config, wraps it in a
 * DXEngineRouter, and creates an adapter on that router's engine. It then registers a listener on
 * the router that pushes notification data into the adapter. Next it parses the embedded payload,
 * names the template by name and version, and hands the router and template to a DinamicXView that
 * shows an animated loading background. That view becomes the content, and rendering is posted one
 * second later, so the animation runs until the payload is drawn.
 */
package com.global.seller.center.home.widgets.eticket;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import lib.app.core.base.res.R;
import lib.ui.render.engine.DXEngineRouter;
import lib.ui.render.engine.notification.DXNotificationItem;
import com.global.seller.center.dx.config.DXTemplateInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;

import dxnotification.DXNotification;

/**
 * Activity whose state is all created in onCreate. The router and adapter fields are assigned
 * there and kept for the activity's life, and the listener closure reads the adapter field
 * whenever a notification arrives.
 */
public class DinamicXActivity extends AppCompatActivity {
    /**
     * Router that the adapter's engine, the view and the notification listener are all tied to.
     * Because it is this one instance, rendering and adapter updates go through the same setup.
     */
    public DXEngineRouter engine;
    /**
     * Adapter built on the router's engine. The notification listener calls setData on it, so it
     * has to be assigned before the listener can fire, and the order in onCreate ensures that.
     */
    public DinamicXAccessExampleAdapter adapter;
    public JSONObject jsonData;

    /**
     * Runs the whole setup in a fixed order: engine, adapter, listener, payload, view, then a
     * delayed render. The listener reads the adapter field, so the adapter is created before
     * registration. The view is made the content before the render is posted, so the first frames
     * show the loading animation. Nothing here reads savedInstanceState, so each creation builds a
     * fresh router, adapter and listener and renders the same payload again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called first so the AppCompat base finishes its own creation work before setContentView
        // is reached at the end of this method.
        super.onCreate(savedInstanceState);

        // The builder is keyed by the string given here, and its chain ends in a DXEngineConfig.
        // This config is the only one the router below receives, so every engine reached through
        // that router is built from it.
        DXEngineConfig engineConfig = new DXEngineConfig.Builder("lazada_seller").a(2).a();
        // Kept in a field because the adapter, the listener registration and the view all need
        // this same instance, not separate routers.
        engine = new DXEngineRouter(engineConfig);
        // The adapter is built on the engine exposed by the router rather than on an engine of its
        // own, so the data it gets from notifications and the view's rendering share one engine
        // setup.
        adapter = new DinamicXAccessExampleAdapter(this,engine.getEngine());

        // Registered before any rendering is posted, so a notification raised while the delayed
        // render runs already finds this listener. The anonymous class captures the activity and
        // reaches the adapter through its field, not through a copied reference.
        engine.registerNotificationListener(new IDXNotificationListener() {
            // Called by the router with each notification. Only the items list is walked here; the
            // entries in others take part in the size check below but are never read.
            @Override
            public void onNotificationListener(DXNotification info) {
                // The check passes when either list is non-empty. If only others has entries, the
                // loop below runs zero times and nothing changes. For example, items of size 0 and
                // others of size 2 pass the check, yet setData is never called.
                if(info.items.size() > 0 || info.others.size() > 0){
                    // Each item is tested on its own. With item types [1000, 5, 1000], setData is
                    // called twice, first with the first item's data and then with the third's, in
                    // list order; the item of type 5 is skipped.
                    for (DXNotificationItem item : info.items) {
                        // 1000: 通知类型，收到后刷新适配器数据
                        if (item.type == 1000) {
                            // Only the data result of the matching item is passed on, through
                            // getData. The notification's other fields and the item's other
                            // members are not used here.
                            adapter.setData(item.dataResult.getData());
                        }
                    }
                }
            }
        });


        // Embedded sample payload: one object holding a reuse template id, an empty template
        // object, a header, a numeric height entry and a list of eight entries. Each entry has
        // titles, colours, one items element with links and images, and tracking fields. The
        // entries with spmd 6 and 8 have no topOfferIds key, so a template reading it finds that
        // key absent for those two. The leading newline and spaces are whitespace the parser
        // skips. Any edit must keep the escaped quotes and backslashes valid as both Java and
        // JSON, or parsing at the next step fails.
        String bankCardInfo= "\n  {\n" +
                "    \"reuseTemplateID\": \"home_v31more\",\n" +
                "    \"template\": {\n" +
                "    },\n" +
                "    \"header\": {\n" +
                "      \"bgColor\": \"#ff7300\",\n" +
                "      \"linkUrl\": \"\",\n" +
                "      \"bgImageUrl\": \"https://gw.alicdn.com/tfs/TB1CCOnM4TpK1RjSZFKXXa2wXXa-751-70.png\"\n" +
                "    },\n" +
                "    \"AMPromotionEnterCollectionCell_375.000000_height_\": 221,\n" +
                "    \"list\": [\n" +
                "      {\n" +
                "        \"subTitle\": \"好货让利\",\n" +
                "        \"topOfferIds\": \"552765830871;\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11074.html?__positionId__=undefined&__pageId__=11074&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=552765830871&zpSortType=&poolId=781&bizId=5991&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.1\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/cbu01.alicdn.com\\/img\\/ibank\\/2018\\/609\\/004\\/9400906_1860724748.jpg\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-a784056339eb330c5dfebfc055863f67.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%22%E5%A5%BD%E8%B4%A7%E8%AE%A9%E5%88%A9%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@5991^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@5991^sceneidentity@zp^topOfferIds@552765830871;^zpResourceId@\",\n" +
                "        \"id\": \"5991\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11074.html?__positionId__=undefined&__pageId__=11074&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=552765830871&zpSortType=&poolId=781&bizId=5991&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.1\",\n" +
                "        \"subDacuTitle\": \"好货让利\",\n" +
                "        \"mainDacuTitle\": \"实商主会场\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"实商主会场\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"1\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"subTitle\": \"甄选推荐\",\n" +
                "        \"topOfferIds\": \"567658132594;\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11111.html?__positionId__=undefined&__pageId__=11111&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=567658132594&zpSortType=日用百货&poolId=781&bizId=5993&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.2\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/cbu01.alicdn.com\\/img\\/ibank\\/2018\\/488\\/354\\/9453884_641665445.jpg\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-f2ec538db390b2a419ff20c304781349.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%22%E7%94%84%E9%80%89%E6%8E%A8%E8%8D%90%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@5993^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@5993^sceneidentity@zp^topOfferIds@567658132594;^zpResourceId@\",\n" +
                "        \"id\": \"5993\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11111.html?__positionId__=undefined&__pageId__=11111&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=567658132594&zpSortType=日用百货&poolId=781&bizId=5993&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.2\",\n" +
                "        \"subDacuTitle\": \"甄选推荐\",\n" +
                "        \"mainDacuTitle\": \"热销爆款\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"热销爆款\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"2\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"subTitle\": \"畅销精选\",\n" +
                "        \"topOfferIds\": \"574213630319;\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11082.html?__positionId__=undefined&__pageId__=11082&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=574213630319&zpSortType=服饰配件&poolId=781&bizId=6333&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.3\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/cbu01.alicdn.com\\/img\\/ibank\\/2018\\/377\\/304\\/10403773_1683568252.jpg\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-9180ad3d188a28b4af9847ec68a71994.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%22%E7%95%85%E9%94%80%E7%B2%BE%E9%80%89%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@6333^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@6333^sceneidentity@zp^topOfferIds@574213630319;^zpResourceId@\",\n" +
                "        \"id\": \"6333\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11082.html?__positionId__=undefined&__pageId__=11082&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=574213630319&zpSortType=服饰配件&poolId=781&bizId=6333&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.3\",\n" +
                "        \"subDacuTitle\": \"畅销精选\",\n" +
                "        \"mainDacuTitle\": \"实力品牌\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"实力品牌\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"3\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"subTitle\": \"镇店之宝\",\n" +
                "        \"topOfferIds\": \"556949106004;\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11103.html?__positionId__=undefined&__pageId__=11103&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=556949106004&zpSortType=数码电脑&poolId=781&bizId=5994&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.4\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/cbu01.alicdn.com\\/img\\/ibank\\/2018\\/186\\/182\\/9281681_400815284.jpg\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-4c7c1c7e1564a6122e9b6b97a6fdeff9.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%22%E9%95%87%E5%BA%97%E4%B9%8B%E5%AE%9D%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@5994^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@5994^sceneidentity@zp^topOfferIds@556949106004;^zpResourceId@\",\n" +
                "        \"id\": \"5994\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11103.html?__positionId__=undefined&__pageId__=11103&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=556949106004&zpSortType=数码电脑&poolId=781&bizId=5994&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.4\",\n" +
                "        \"subDacuTitle\": \"镇店之宝\",\n" +
                "        \"mainDacuTitle\": \"专利优品\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"专利优品\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"4\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"subTitle\": \"限时让利\",\n" +
                "        \"topOfferIds\": \"546351643195;\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11108.html?__positionId__=undefined&__pageId__=11108&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=546351643195&zpSortType=家纺家饰&poolId=781&bizId=5959&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.5\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/cbu01.alicdn.com\\/img\\/ibank\\/2018\\/789\\/086\\/9680987_961994868.jpg\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-db14f12126f94b88a4e38d1d84363fae.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%22%E9%99%90%E6%97%B6%E8%AE%A9%E5%88%A9%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@5959^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@5959^sceneidentity@zp^topOfferIds@546351643195;^zpResourceId@\",\n" +
                "        \"id\": \"5959\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11108.html?__positionId__=undefined&__pageId__=11108&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=546351643195&zpSortType=家纺家饰&poolId=781&bizId=5959&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.5\",\n" +
                "        \"subDacuTitle\": \"限时让利\",\n" +
                "        \"mainDacuTitle\": \"限时秒批\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"限时秒批\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"5\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"subTitle\": \"限时让利\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11113.html?__positionId__=undefined&__pageId__=11113&__weex__=true&traceId=0b11ce3615428096093458127e04e4&poolId=781&bizId=5963&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.6\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/img.alicdn.com\\/tfs\\/TB10bHnpgTqK1RjSZPhXXXfOFXa-220-220.png\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-db14f12126f94b88a4e38d1d84363fae.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%22%E9%99%90%E6%97%B6%E8%AE%A9%E5%88%A9%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@5963^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@5963^sceneidentity@zp^zpResourceId@\",\n" +
                "        \"id\": \"5963\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11113.html?__positionId__=undefined&__pageId__=11113&__weex__=true&traceId=0b11ce3615428096093458127e04e4&poolId=781&bizId=5963&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.6\",\n" +
                "        \"subDacuTitle\": \"限时让利\",\n" +
                "        \"mainDacuTitle\": \"好货特卖\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"好货特卖\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"6\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"subTitle\": \"店长推荐\",\n" +
                "        \"topOfferIds\": \"567680558842;\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11123.html?__positionId__=undefined&__pageId__=11123&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=567680558842&zpSortType=配饰&poolId=781&bizId=5964&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.7\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/cbu01.alicdn.com\\/img\\/ibank\\/2018\\/694\\/001\\/10100496_618442356.jpg\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-084c4d6a72d78d7b13ab02bc477c8b50.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%22%E5%BA%97%E9%95%BF%E6%8E%A8%E8%8D%90%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@5964^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@5964^sceneidentity@zp^topOfferIds@567680558842;^zpResourceId@\",\n" +
                "        \"id\": \"5964\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11123.html?__positionId__=undefined&__pageId__=11123&__weex__=true&traceId=0b11ce3615428096093458127e04e4&topOfferIds=567680558842&zpSortType=配饰&poolId=781&bizId=5964&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.7\",\n" +
                "        \"subDacuTitle\": \"店长推荐\",\n" +
                "        \"mainDacuTitle\": \"镇店之宝\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"镇店之宝\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"7\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"subTitle\": \"30天低价\",\n" +
                "        \"cover_rec\": false,\n" +
                "        \"subTitleColor\": \"#NANNANNAN\",\n" +
                "        \"tags\": [\n" +
                "          {\n" +
                "            \"bgColor\": \"\",\n" +
                "            \"bgImageUrl\": \"\",\n" +
                "            \"text\": \"\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"items\": [\n" +
                "          {\n" +
                "            \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11115.html?__positionId__=undefined&__pageId__=11115&__weex__=true&traceId=0b11ce3615428096093458127e04e4&poolId=781&bizId=5965&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.8\",\n" +
                "            \"textColor\": \"\",\n" +
                "            \"icon\": \"\",\n" +
                "            \"imageUrl\": \"https:\\/\\/img.alicdn.com\\/tfs\\/TB1gr2rpkvoK1RjSZFNXXcxMVXa-220-220.jpg\",\n" +
                "            \"bgImageUrl\": \"https:\\/\\/ilce.alicdn.com\\/montage\\/65333-8a9213516d3ffe379720c3a88484d1bd.jpg?content=%7B%223%22%3A%7B%22attrs%22%3A%7B%22value%22%3A%2230%E5%A4%A9%E4%BD%8E%E4%BB%B7%22%7D%7D%7D&channel=12&img_path=https:\\/\\/img.alicdn.com\\/tfs\\/TB1M5.WhY_I8KJjy1XaXXbsxpXa-164-28.jpg&set=\"\n" +
                "          }\n" +
                "        ],\n" +
                "        \"bgImgUrl\": \"\",\n" +
                "        \"posNum\": \"1\",\n" +
                "        \"mainTitleImg\": \"\",\n" +
                "        \"schemaId\": \"2485\",\n" +
                "        \"expo_data\": \"poolId@781^bizId@5965^traceId@0b11ce3615428096093458127e04e4^poolId@781^bizId@5965^sceneidentity@zp^zpResourceId@\",\n" +
                "        \"id\": \"5965\",\n" +
                "        \"subTitleImg\": \"\",\n" +
                "        \"identityId\": \"781\",\n" +
                "        \"mainTitleIcon\": \"\",\n" +
                "        \"linkUrl\": \"https:\\/\\/cui.m.1688.com\\/weex\\/undefined\\/11115.html?__positionId__=undefined&__pageId__=11115&__weex__=true&traceId=0b11ce3615428096093458127e04e4&poolId=781&bizId=5965&sceneidentity=zp&zpResourceId=&abScmId=&spm=a262eq.10462506\\/.14287724.8\",\n" +
                "        \"subDacuTitle\": \"30天低价\",\n" +
                "        \"mainDacuTitle\": \"疯狂店促\",\n" +
                "        \"mainTitleColor\": \"\",\n" +
                "        \"bgColor\": \"\",\n" +
                "        \"mainTitle\": \"疯狂店促\",\n" +
                "        \"identityName\": \"1121超级实商日-8门洞\",\n" +
                "        \"spmd\": \"8\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n";
        // Parsed once, here on the main thread. A malformed string makes fastjson throw, which
        // would abort onCreate before any view is set. The resulting object is the one captured
        // later by the delayed render.
        JSONObject jsonObject = JSON.parseObject(bankCardInfo);
        // Only name and version are set on this info object. bizType keeps whatever value a new
        // instance holds and is forwarded as is to setTemplateInfo.
        DXTemplateInfo info = new DXTemplateInfo();
        // Version 6L goes with the name below; together they are the values setTemplateInfo
        // receives to pick the template the view renders.
        info.version = 6L;
        info.name = "lazada_seller_test";

        // Created with the activity as its context, and fully configured (router, template,
        // background) before it is set as content.
        DinamicXView dinamicXView = new DinamicXView(this);
        // Gives the view the same router whose listener feeds the adapter, so both the rendered
        // view and the adapter draw on one engine setup.
        dinamicXView.setEngineRouter(engine);
        // Passes name, bizType and version taken from the info object built above. The payload
        // itself is not supplied here; it arrives later, in renderView.
        dinamicXView.setTemplateInfo(info.name, info.bizType, info.version);
        // The cast two lines below holds only if this resource inflates to an AnimationDrawable.
        // Any other drawable type makes the result of getBackground fail that cast with a
        // ClassCastException.
        dinamicXView.setBackgroundResource(R.drawable.dinamicx_loading_bg);
        // 启动加载背景动画
        AnimationDrawable animationDrawable = (AnimationDrawable) dinamicXView.getBackground();
        // start begins cycling the frames, so the loading background animates during the
        // one-second wait before the payload is rendered.
        animationDrawable.start();
        // The view becomes the whole content of the screen. This happens before the render is
        // posted, so by the time the delayed render runs the view is already part of the layout.
        setContentView(dinamicXView);
        // The render is posted to the view's message queue and runs on the main thread after 1000
        // ms, so for that second only the animated background shows. The lambda captures the
        // jsonObject parsed above, which is effectively final. Changing the delay changes only how
        // long the loading animation shows before the payload is drawn.
        dinamicXView.postDelayed(()->dinamicXView.renderView(jsonObject),1000L);
    }
}
