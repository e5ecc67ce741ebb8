/*
 * Runs the in-app shop screen, with two payment paths chosen by isCn. On the Google path, onCreate
 * binds the Play billing service. The connection callback then loads store prices into the master
 * purchase objects and refreshes the list. A purchase runs getBuyIntent, then
 * startIntentSenderForResult with request code 1001; the result unlocks content through
 * PlayerData, is logged to analytics and sends the receipt to an API Gateway endpoint on a worker
 * thread. On the other path, the chosen category is parked in VariableClass.prePay, PayActivity is
 * started, and the returned EPayStatus extra decides the unlock. UI refreshes and result dialogs
 * are posted through the shared handler, and the last posted runnable is kept so onDestroy can
 * cancel it.
 */
package com.fenridor.Illyaalarm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.regions.Regions;
import com.amazonaws.util.IOUtils;
import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.dtechno.apigateway.iap.ProdiapvalidateClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.fenridor.Illyaalarm.dataModel.ECategory;
import com.fenridor.Illyaalarm.dataModel.EPayStatus;
import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.CommonDialogFragment;
import com.fenridor.Illyaalarm.etc.LoginDialogFragment;
import com.fenridor.Illyaalarm.etc.PlayerData;
import com.fenridor.Illyaalarm.etc.ShopDetailDialogFragment;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.etc.VoicePlayer;
import com.fenridor.Illyaalarm.pay.PayActivity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the listener for three things: the item detail dialog (buy, close, sample playback), the
 * common header's back button, and the OK/cancel buttons of common dialogs shown with this
 * activity as listener.
 */
public class ShopActivity extends AppCompatActivity implements ShopDetailDialogFragment.OnDialogButtonClickListener, CommonHeaderView.CommonHeaderViewListener, CommonDialogFragment.CommonDialogListener {
    /**
     * Used only in headerBack, where its decimal text "821" becomes the key of the result extra,
     * not a request code.
     */
    public final static int SHOP_RESULT_CODE = 821;

    /**
     * The default true is replaced in onCreate from MasterDataManager.isPayCn() before any branch
     * reads it; it decides binding, buying, restoring and result handling.
     */
    public static boolean isCn = true;    //中国版ならtrue. 国際版ならfalse.

    /**
     * Set only by the connection callback and reset to null on disconnect; on the non-Google path
     * the service is never bound, so it stays null, and onDestroy uses that null to skip
     * unbinding.
     */
    IInAppBillingService billingService;

    private View rootView;

    /**
     * Numeric response codes of the Play billing service; only OK (0) and ITEM_ALREADY_OWNED (7)
     * are compared anywhere in this class.
     */
    private int BILLING_RESPONSE_RESULT_OK = 0;
    private int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE= 2;
    private int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE= 3;
    private int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR= 5;
    private int BILLING_RESPONSE_RESULT_ERROR= 6;
    private int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED= 7;
    private int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED= 8;

    /**
     * The handler is created in onCreate on the main thread; runnable holds only the most recently
     * posted task, so onDestroy can remove at most that one.
     */
    private Handler handler = null;
    private Runnable runnable = null;

    private ShopDetailDialogFragment shopDetailDialogFragment = null;
    private ShopAdapter shopAdapter = null;
    private ListView shopListView = null;

    /**
     * Recorded before getBuyIntent so the already-owned branch of _onActivityResult knows what to
     * unlock without parsing a payload; reset to empty after every 1001 result that carries data.
     */
    private String nowBuyProductID = "";

    private FirebaseAnalytics firebaseAnalytics = null;

    private VoicePlayer voicePlayer = null;

    /**
     * サービス接続ブリッジクラスです。Google Play のサービスと通信します。
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // Wraps the raw binder in the AIDL proxy; every later billing call goes through this
            // reference.
            billingService = IInAppBillingService.Stub.asInterface(service);

            shopGetDetail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("チェック", "onCreate");
        super.onCreate(savedInstanceState);

        // Refreshed first so every later branch in this method, and the methods it triggers, sees
        // the current payment mode.
        isCn = MasterDataManager.isPayCn();

        VariableClass.dbg(getApplicationContext());

        // Window features have to be requested before setContentView, so this and the fullscreen
        // flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_shop);

        RelativeLayout shopBackground = (RelativeLayout)findViewById(R.id.shopBackground);
        Drawable wallpaper = VariableClass.getCommonWallpaperDrawable(getApplicationContext());
        shopBackground.setBackground(wallpaper);

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        voicePlayer = VoicePlayer.newInstance(getApplicationContext());


        //Google Play ビリングサービス接続を確立
        handler = new Handler();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        //国際版の場合
        //Google Play接続初期化
        if (!isCn) {
            // Binding happens only on the Google path. The intent is pinned to the Play Store
            // package because implicit service intents are rejected on newer Android versions.
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            bindService(intent, mServiceConn, BIND_AUTO_CREATE);
        }

        CommonHeaderView commonHeader = (CommonHeaderView) findViewById(R.id.commonHeader);
        commonHeader.setHeaderTitle(getString(R.string.header_title_shop));
        commonHeader.setBackButtonListener(this);

        // The divider is removed before the adapter is attached; the adapter is handed this
        // activity so its rows can call back into displayDetailItem and callRestore.
        shopListView = (ListView) findViewById(R.id.shop_listview);
        shopListView.setDivider(null);
        shopAdapter = new ShopAdapter(this);
        shopListView.setAdapter(shopAdapter);
    }

    private void checkPay() {
    }

    /**
     * Queries the store for eleven product IDs: eight packs plus the all, daydayup and soine
     * categories. On OK it collects productId to price and posts a runnable that writes the prices
     * inside one Realm transaction and redraws the list. On any other code it shows the code in an
     * error dialog and reports it. Either way it ends with a silent restorePurchased. An exception
     * anywhere skips that refresh and only prints the trace.
     */
    private void shopGetDetail(){
        Log.d("チェック", "shopGetDetail");
        try {
            // 　商品IDをセットする
            ArrayList<String> request_id_list = new ArrayList<String>();
            // Pack categories are numbered from 1, so the inclusive bound 8 covers packs 1 through
            // 8.
            for(int i = 1; i <= 8; i++ ){
                MPurchaseObj category = MasterDataManager.GetPackCategory(i);
                request_id_list.add(category.getShopCodeKaleIDBack());
            }

            request_id_list.add(MasterDataManager.GetCategory(ECategory.all).getShopCodeKaleIDBack());    //一括購入もquery()でDBから取れるようにするため、追加。（アプリ内部では使わない。）
            request_id_list.add(MasterDataManager.GetCategory(ECategory.daydayup).getShopCodeKaleIDBack());    //デイデイアップもquery()でDBから取れるようにするため、追加。（アプリ内部では使わない。）
            request_id_list.add(MasterDataManager.GetCategory(ECategory.soine).getShopCodeKaleIDBack());    //ソイネもquery()でDBから取れるようにするため、追加。（アプリ内部では使わない。）

            // ここがミソ。SkuDetailsを得るときにBundleのkey(ITEM_ID_LIST)にリスト形式でセットする
            Bundle query = new Bundle();
            // The billing API reads the IDs to look up from this exact key.
            query.putStringArrayList("ITEM_ID_LIST", request_id_list);

            // 商品詳細を取得する
            Bundle skuDetails = billingService.getSkuDetails(getResources().getInteger(R.integer.inapp_billing_api_version), getPackageName(), "inapp", query);

            // Final so the posted runnable can read it after this method returns. For example, one
            // detail entry with productId "p1" and price "$0.99" yields the map {p1: "$0.99"}.
            final Map<String, String> priceMap = new HashMap<>();
            int response = skuDetails.getInt("RESPONSE_CODE");
            Log.d("qwe details",skuDetails.toString());
            if(response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> response_list = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String object : response_list) {
                    JSONObject jo = new JSONObject(object);
                    Log.v("result", "productId = " + jo.getString("productId"));
                    Log.v("result", "type = " + jo.getString("type"));
                    Log.v("result", "price = " + jo.getString("price"));
                    Log.v("result", "title = " + jo.getString("title"));
                    Log.v("result", "description = " + jo.getString("description"));

                    // The productId is the key so categories can look up their own price through
                    // getShopCodeKaleIDBack.
                    priceMap.put(jo.getString("productId"), jo.getString("price"));
                }

                //(DB更新がUI Threadで行われるようにするために、一旦runnable化。）
                handler.post(runnable = new Runnable() {
                    @Override
                    public void run() {
                        //価格をDBに登録
                        Realm realm = VariableClass.getRealm();
                        // All eleven setPrice calls below sit inside this one transaction and are
                        // committed together.
                        realm.beginTransaction();

                        for(int i = 1; i <= 8; i++ ){
                            MPurchaseObj category = MasterDataManager.GetPackCategory(i);
                            // A product missing from DETAILS_LIST gets a null price here, because
                            // the map lookup finds nothing.
                            category.setPrice(priceMap.get(category.getShopCodeKaleIDBack()));
                        }

                        MPurchaseObj category = MasterDataManager.GetCategory(ECategory.all);
                        category.setPrice(priceMap.get(category.getShopCodeKaleIDBack()));
                        category = MasterDataManager.GetCategory(ECategory.daydayup);
                        category.setPrice(priceMap.get(category.getShopCodeKaleIDBack()));
                        category = MasterDataManager.GetCategory(ECategory.soine);
                        category.setPrice(priceMap.get(category.getShopCodeKaleIDBack()));

                        realm.commitTransaction();

                        // The view is invalidated and the adapter notified so rows re-read the
                        // updated prices.
                        shopListView.invalidate();
                        shopAdapter.notifyDataSetChanged();
                    };
                });
            } else {
                CommonDialogFragment dialogFragment;
                // The numeric code is appended directly to the message; for example, code 3 shows
                // the error text followed by "3".
                dialogFragment = CommonDialogFragment.newInstance(getString(R.string.shop_error_message) + response, CommonDialogFragment.DialogType.ok_only);
                dialogFragment.show(getSupportFragmentManager(), "");
                VariableClass.crashReport(new Exception(getString(R.string.shop_error_message) + response));
            }

            //毎回購入済リストチェック
            restorePurchased(false,false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //商品購入履歴から購入済みパックを復元
    private void shopRestore(boolean isPopup){
        // The isPopup flag is passed to both paths; only the Google path forwards it to
        // restorePurchased.
        if(isCn)shopRestoreCn(isPopup);
        else _shopRestore(isPopup);
    }

    //中国版ショップ復元
    private void shopRestoreCn(boolean isPopup){
        PlayerData pd = PlayerData.getInst();
        // A phone value of 0 is treated as not logged in. The login dialog is shown, and only its
        // OK button refreshes the list; otherwise purchases are reloaded through PlayerData.
        if(pd.getPhone(this) == 0){
            //ログイン画面起動
            LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance("");
            loginDialogFragment.setListenerFragment(new LoginDialogFragment.LoginDialogListener() {
                @Override
                public void onOKClick() {
                    shopAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelClick() {

                }
            });
            loginDialogFragment.show(getSupportFragmentManager(), "");
        } else {
            //復元処理
            pd.ReRefreshPlayerPurchaseData(this);
        }
    }
    //国際版のショップ復元
    private void _shopRestore(boolean isPopup){
        Log.d("チェック", "shopRestore");
        try {
            // A null continuation token asks for the first page of owned in-app items.
            Bundle ownedItems = billingService.getPurchases(getResources().getInteger(R.integer.inapp_billing_api_version), getPackageName(), "inapp", null);

            // Becomes true only when an OK or already-owned response has an empty purchase list;
            // restorePurchased uses it to choose between the "none" and "restored" messages.
            boolean isNotBuy = false;
            int response = ownedItems.getInt("RESPONSE_CODE");
            // Already-owned is accepted alongside OK, so either code leads to unlocking whatever
            // the lists hold.
            if (response == BILLING_RESPONSE_RESULT_OK || response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                Log.d("購入履歴：", ownedSkus.toString());
                Log.d("購入履歴：", purchaseDataList.toString());
                Log.d("購入履歴：", signatureList.toString());
                Log.d("購入履歴：", ownedItems.toString());

                if (purchaseDataList.size() <= 0) {
                   isNotBuy = true;
                }

                // Each owned purchase is unlocked by its productId. Unlocking again is harmless to
                // the flow, since SetPurchase is called with the same value each time.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    JSONObject jo = new JSONObject(purchaseData);

                    String productId = jo.getString("productId");
                    String purchaseToken =  jo.getString("purchaseToken");

                    unlockVoices(productId);
                }
            }

            // For example, callRestore passes isPopup true; an empty purchase list then sets
            // isNotBuy, and the "none restored" dialog is shown.
            restorePurchased(isPopup,isNotBuy);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ショップバイ
    private void shopBuy(String categoryID){
        // The non-Google path takes the category ID itself, while the Google path first converts
        // it to the store product code of that category.
        if(isCn) ShopBuyCn(categoryID);
        else shopBuyGoogle(MasterDataManager.GetCategoryByID(categoryID).getShopCodeKaleIDBack());
    }

    //中国
    private void ShopBuyCn(String categoryID) {
        MPurchaseObj cate = MasterDataManager.GetCategoryByID(categoryID);
        // Static hand-off read back by _onActivityResultCn, since PayActivity's result is not used
        // to identify the product.
        VariableClass.prePay = cate;

        Intent intent = new Intent();

        intent.putExtra("testIntent", "123");

        intent.setClass(this, PayActivity.class);
        // Request code 1 is never checked on return; _onActivityResultCn reacts only to the
        // pay-status extra.
        startActivityForResult(intent, 1);
    }

    //グーグル
    /**
     * 商品を購入します。
     * @param shopCodeKaleIDBack 商品ID。
     */
    private void shopBuyGoogle(String shopCodeKaleIDBack){
        Log.d("qwe shopBuy",shopCodeKaleIDBack);
        try {
            Bundle buyIntentBundle;

            Log.d("購入 buy()", "呼ばれました。");
            // 購入する商品のIDをProductIDとしてセットする
            nowBuyProductID = shopCodeKaleIDBack;

            // The API version and developer payload both come from resources; "inapp" restricts
            // this to one-time products.
            buyIntentBundle = billingService.getBuyIntent(getResources().getInteger(R.integer.inapp_billing_api_version), getPackageName(), shopCodeKaleIDBack, "inapp", getString(R.string.inapp_developer_payload));

            // 購入フローを開始する
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                Log.d("購入 response = 0", "購入フローが呼ばれました。");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Request code 1001 is the value _onActivityResult tests for. The three zeros are
                // the flagsMask, flagsValues and extraFlags of startIntentSenderForResult.
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001,
                        new Intent(),
                        0,
                        0,
                        0);
            } else if(response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                //購入済みの場合はアンロックして通知
                unlockVoices(shopCodeKaleIDBack);

                CommonDialogFragment dialogFragment;
                dialogFragment = CommonDialogFragment.newInstance(getString(R.string.shop_bought_already), CommonDialogFragment.DialogType.ok_only);
                dialogFragment.setListenerFragment(this);
                dialogFragment.show(getSupportFragmentManager(), "");
            } else {
                //エラーの場合
                CommonDialogFragment dialogFragment;
                // This dialog has no listener, so dismissing it triggers no refresh.
                dialogFragment = CommonDialogFragment.newInstance(getString(R.string.shop_error_message) + response, CommonDialogFragment.DialogType.ok_only);
                dialogFragment.show(getSupportFragmentManager(), "");

                VariableClass.crashReport(new Exception(getString(R.string.shop_error_message) + response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("購入失敗", "buy unsuccessfully finished.");
        }

    }

    /**
     * 商品購入フローが終わると呼び出されます。これより結果を確認します。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("qwe","onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Both paths receive the raw request code, result code and intent.
        if(isCn) _onActivityResultCn(requestCode, resultCode, data);
        else _onActivityResult(requestCode, resultCode, data);
    }

    private void _onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("チェック", "onActivityResult");

        //Answerロギング
        if(data == null){
            Answers.getInstance().logCustom(new CustomEvent("アプリ内課金通信時にサーバーからnullが帰って来た。"));
            VariableClass.crashLog("アプリ内課金通信時にサーバーからnullが帰って来た。");
        } else{
            Answers.getInstance().logCustom(new CustomEvent("アプリ内課金通信時にサーバーからresponseが帰って来た（nullじゃなかった。)"));
            VariableClass.crashLog("アプリ内課金通信時にサーバーからresponseが帰って来た（nullじゃなかった。)");

        };

        //リザルト種類毎に場合分け
        if (requestCode == 1001 && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            //購入が正常終了している場合
            if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);

                    String packageName = jo.getString("packageName");
                    String productId = jo.getString("productId");
                    String purchaseToken = jo.getString("purchaseToken");
                    Log.d("", "購入成功しました");
                    Log.d("purchase data=", purchaseData.toString());

                    // Unlocking comes first, so an exception in the logging or receipt steps
                    // below, caught at the end, does not undo it.
                    unlockVoices(productId);


                    //firebaseアナリティクスへロギング
                    Bundle params = new Bundle();
                    // The item name carries the product ID and the item ID carries the purchase
                    // token.
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, productId);
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, purchaseToken);
                    VariableClass.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                    //Answerロギング
                    Answers.getInstance().logPurchase(new PurchaseEvent()
                            .putItemName(packageName)
                            .putItemType("inapp")
                            .putItemId(productId)
                            .putSuccess(true));

                    //Amazonサーバーに購入のレシートを送信
                    saveToServerReceipt(purchaseData, dataSignature, productId);

                    //購入履歴から復元
                    shopRestore(false);

                } catch (Exception e) {
                    Log.d("", "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            } else if (responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                //購入済みの場合
                try {
                    // The already-owned result is handled from the ID stored at purchase start,
                    // not from the result intent.
                    unlockVoices(nowBuyProductID);
                    shopRestore(false);
                } catch (Exception e) {
                    Log.d("", "Failed to parse purchase data.");
                    e.printStackTrace();
                }

            } else {
                // handle error
                Log.d("", "課金に失敗しました");
            }
            // Cleared after success, after already-owned and after failure, so it never carries
            // over to the next purchase.
            nowBuyProductID = "";
        }
    }

    private void _onActivityResultCn(int requestCode, int resultCode,Intent intent) {
        // The extra's text has to match an EPayStatus constant name, because valueOf throws
        // IllegalArgumentException for anything else.
        if(intent != null && intent.hasExtra(getString(R.string.pay_status))) {
            EPayStatus ePayStatus = EPayStatus.valueOf(intent.getStringExtra(getString(R.string.pay_status)));
            // Only ok and fail have actions; any other constant leaves the screen unchanged.
            switch (ePayStatus){
                case ok:
                    // Unlocks the category stored by ShopBuyCn before PayActivity was started.
                    unlockVoices(VariableClass.prePay);
                    shopAdapter.notifyDataSetChanged();
                    break;
                case fail:
                    Toast.makeText(this, "付款失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 商品消費。
     * @param purchaseToken 購入トークン(JSONのレシートから抽出)。
     */
    public void consume(String purchaseToken){

    }

    /**
     * 購入後にボイスファイルをアンロックする。
     * @param productID 商品コード。
     */
    private void unlockVoices(String productID){
        // Converts a store product code to its category through MasterDataManager, then delegates
        // to the category overload.
        MPurchaseObj pobj = MasterDataManager.GetCategoryByCode(productID);
        unlockVoices(pobj);
    }
    private void unlockVoices(MPurchaseObj category) {
        PlayerData pd = PlayerData.getInst();
        // Purchase state is recorded through PlayerData with the flag set to true; this is the
        // single unlock route used by both payment paths.
        pd.SetPurchase(this, category, true);
    }

    /**
     * 購入後にボイスファイルをアンロックする。
     * @param productID 商品コード。
     */
    private void unlockVoicesO(String productID){
        if (productID.equals(getString(R.string.shop_item_code_kaleid_a_pack))) {
            //パック01購入
            VariableClass.getRealm(getApplicationContext()).beginTransaction();

            //パック01購入済みフラグを立てる
            PurchaseHistory purchaseHistory = VariableClass.getRealm(getApplicationContext()).where(PurchaseHistory.class).findFirst();
            purchaseHistory.setIfPack01(true);

            //パック01に属するボイスをアンロック
            RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(getApplicationContext()).where(VoiceData.class)
                    .equalTo("id", MasterDataManager.GetPackCategory(1).getVoiceCategoryID()).or().equalTo("id", MasterDataManager.GetPackCategory(1).getVoiceCategoryIDPlus()).findAll();
            for (int i = 0; i < voiceDatas.size(); i++) {
                voiceDatas.get(i).setUnlocked(true);
            }

            //パック01に属するイラストをアンロック
            RealmResults<IllustData> illustDatas = VariableClass.getRealm(getApplicationContext()).where(IllustData.class)
                    .equalTo("category", MasterDataManager.GetCategory(ECategory.pack01).getIllustCategoryID()).findAll();
            for (int i = 0; i < illustDatas.size(); i++) {
                illustDatas.get(i).setUnlockFlag(true);
            }

            VariableClass.getRealm(getApplicationContext()).commitTransaction();
        } else if (productID.equals(getString(R.string.shop_item_code_kaleid_b_pack))) {
            //パック02購入
            VariableClass.getRealm(getApplicationContext()).beginTransaction();

            //パック02購入済みフラグを立てる
            PurchaseHistory purchaseHistory = VariableClass.getRealm(getApplicationContext()).where(PurchaseHistory.class).findFirst();
            purchaseHistory.setIfPack02(true);

            //パック02に属するボイスをアンロック
            RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(getApplicationContext()).where(VoiceData.class)
                    .equalTo("id", MasterDataManager.GetPackCategory(2).getVoiceCategoryID()).or().equalTo("id", MasterDataManager.GetPackCategory(2).getVoiceCategoryIDPlus()).findAll();
            for (int i = 0; i < voiceDatas.size(); i++) {
                voiceDatas.get(i).setUnlocked(true);
            }

            //パック02に属するイラストをアンロック
            RealmResults<IllustData> illustDatas = VariableClass.getRealm(getApplicationContext()).where(IllustData.class)
                    .equalTo("category", MasterDataManager.GetCategory(ECategory.pack02).getIllustCategoryID()).findAll();
            for (int i = 0; i < illustDatas.size(); i++) {
                illustDatas.get(i).setUnlockFlag(true);
            }

            VariableClass.getRealm(getApplicationContext()).commitTransaction();
        } else if (productID.equals(getString(R.string.shop_item_code_soine_pack))) {
            //ソイネ購入
            VariableClass.getRealm(getApplicationContext()).beginTransaction();

            //ソイネ購入済みフラグを立てる
            PurchaseHistory purchaseHistory = VariableClass.getRealm(getApplicationContext()).where(PurchaseHistory.class).findFirst();
            purchaseHistory.setSoine(true);

            //ソイネに属するボイスをアンロック
            RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(getApplicationContext()).where(VoiceData.class)
                    .equalTo("id",MasterDataManager.GetCategory(ECategory.soine).getVoiceCategoryID()).findAll();
            for (int i = 0; i < voiceDatas.size(); i++) {
                voiceDatas.get(i).setUnlocked(true);
            }

            //ソイネに属するイラストをアンロック
            RealmResults<IllustData> illustDatas = VariableClass.getRealm(getApplicationContext()).where(IllustData.class)
                    .equalTo("category", MasterDataManager.GetCategory(ECategory.soine).getIllustCategoryID()).findAll();
            for (int i = 0; i < illustDatas.size(); i++) {
                illustDatas.get(i).setUnlockFlag(true);
            }

            VariableClass.getRealm(getApplicationContext()).commitTransaction();
        } else if (productID.equals(getString(R.string.shop_item_code_matomete_pack))) {
            VariableClass.getRealm(getApplicationContext()).beginTransaction();

            //一括購入の場合、それぞれの購入済みフラグを立て、所属のボイスを全てアンロック
            PurchaseHistory purchaseHistory = VariableClass.getRealm(getApplicationContext()).where(PurchaseHistory.class).findFirst();
            // The bundle purchase sets all three flags at once instead of running the individual
            // branches.
            purchaseHistory.setIfPack01(true);
            purchaseHistory.setIfPack02(true);
            purchaseHistory.setSoine(true);

            //全ボイスアンロック
            RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(getApplicationContext()).where(VoiceData.class).findAll();
            for (int i = 0; i < voiceDatas.size(); i++) {
                voiceDatas.get(i).setUnlocked(true);
            }

            //ソイネと全パックのイラストアンロック
            RealmQuery<IllustData> q = VariableClass.getRealm(getApplicationContext()).where(IllustData.class)
                    .equalTo("category", MasterDataManager.GetCategory(ECategory.soine).getIllustCategoryID());
            // Appends one OR condition per pack to the soine condition, giving nine category
            // matches in total.
            for(int i = 1; i <= 8; i++){
                q = q.or().equalTo("category", MasterDataManager.GetPackCategory(i).getIllustCategoryID());
            }

            RealmResults<IllustData> illustDatas = q.findAll();

            for (int i = 0; i < illustDatas.size(); i++) {
                illustDatas.get(i).setUnlockFlag(true);
            }

            VariableClass.getRealm(getApplicationContext()).commitTransaction();
        } else {
            // Reached when the code matches none of the four resources; the database is left
            // untouched.
            VariableClass.crashReport(new Exception("購入後のDBデータunlocked処理でproductIDが不正です。"));
        }
    }

    /**
     * 商品に「購入する」ボタンが押されたら呼ばれます。
     * @param categoryID カテゴリＩＤ
     */
    @Override
    public void onDialogBuyButton(String categoryID) {
        Log.d("チェック","onDialogBuyButton");
        // The dialog's buy button goes through shopBuy, which picks the payment path.
        shopBuy(categoryID);
    }

    /**
     * 閉じるボタンが押されたら呼ばれます。
     */
    @Override
    public void onDialogCloseButton() {
        Log.d("チェック","onDialogCloseButton");

        // The field is cleared after dismissing so onDestroy and closeDialog do not dismiss it
        // again; any voice still playing is stopped too.
        if (shopDetailDialogFragment != null) {
            shopDetailDialogFragment.dismiss();
            shopDetailDialogFragment = null;
        }

        //ボイスストップ
        if(voicePlayer != null) voicePlayer.stopAllVoices(VoicePlayer.PlayModeType.ALL);
    }

    @Override
    public void onDialogPlaySample(int voiceID) {
        // The sample is looked up by voice ID and handed to the player's trial playback.
        VoiceData voiceData = VariableClass.getRealm(getApplicationContext()).where(VoiceData.class).equalTo("id", voiceID).findFirst();
        voicePlayer.trialPlay(voiceData);
    }

    /**
     * ダイアログを閉じます。
     */
    private void closeDialog(){
        // Dismisses only a visible dialog, but clears the reference either way.
        if (shopDetailDialogFragment != null) {
            if (shopDetailDialogFragment.isVisible()) {
                shopDetailDialogFragment.dismiss();
            }
            shopDetailDialogFragment = null;
        }
    }

    /**
     * 購入済みリストの表示を更新し、必要に応じて復元結果のダイアログを表示します。
     */
    private void restorePurchased(final boolean isPopup, final boolean isNotBuy) {
        Log.d("チェック","restorePurchased");
        //リスト表示更新（UI Threadで行うようにするため、一旦runnableにPOST。）
        handler.post(runnable = new Runnable() {
            @Override
            public void run() {
                shopAdapter.notifyDataSetChanged();
                if(isPopup) {
                    if(isNotBuy){
                        CommonDialogFragment dialogFragment;
                        dialogFragment = CommonDialogFragment.newInstance(getString(R.string.shop_restored_none), CommonDialogFragment.DialogType.ok_only);
                        dialogFragment.show(getSupportFragmentManager(), "");
                    } else{
                        CommonDialogFragment dialogFragment;
                        dialogFragment = CommonDialogFragment.newInstance(getString(R.string.shop_restored), CommonDialogFragment.DialogType.ok_only);
                        dialogFragment.show(getSupportFragmentManager(), "");
                    }
                }
            }
        });

        // Runs right after the post, so it finishes before the queued refresh and dialogs execute.
        VariableClass.unlockLastIllust();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The system voice starts 300 ms after onPostCreate; this runnable is not stored, so
        // onDestroy does not cancel it.
        Handler hr = new Handler();
        hr.postDelayed(new Runnable() {
            @Override
            public void run() {
                //ボイス再生
                PlaySystemVoice();
            }
        },300);

    }

    /**
     * ショップページシステムボイスを再生する。
     */
    private void PlaySystemVoice(){
        // The shop voice ID comes from an integer resource; the first matching VoiceData row is
        // played.
        VoiceData voiceData = VariableClass.getRealm(getApplicationContext()).where(VoiceData.class).equalTo("id", getResources().getInteger(R.integer.system_voice_shop)).findFirst();
        voicePlayer.systemVoicePlay(voiceData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding is skipped when the reference is null, which includes the non-Google path and
        // a service that has already disconnected.
        if(billingService != null){
            unbindService(mServiceConn);
        }

        if(handler != null) {
            // Only the last posted runnable is removed; nulling the handler marks teardown as
            // done.
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }

        if (shopDetailDialogFragment != null) {
            shopDetailDialogFragment.dismiss();
            shopDetailDialogFragment = null;
        }
    }

    //復元ボタンが押された時
    public void callRestore(){
        // The list is refreshed immediately, then restored with isPopup true so a result dialog
        // follows.
        shopAdapter.notifyDataSetChanged();
        shopRestore(true);
    }

    //戻るボタンが押された時
    @Override
    public void headerBack() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with the extra "821" set to "1".
        intent.putExtra(String.valueOf(SHOP_RESULT_CODE), "1");
        setResult(RESULT_OK, intent);
        // finishAndRemoveTask exists only from API 21, so older devices fall back to finish.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        }else{
            finishAndRemoveTask();
        }
    }


    /**
     * 商品詳細ダイアログを表示します。
     * @param categoryID カテゴリＩＤ
     */
    public void displayDetailItem(String categoryID){
        // Kept in the field so the close handler, OK handler and onDestroy can dismiss it.
        shopDetailDialogFragment = ShopDetailDialogFragment.newInstance(categoryID);
        shopDetailDialogFragment.setListener(this);
        shopDetailDialogFragment.show(getSupportFragmentManager(), "");
    }

    //Ｏｋダイアログ処理
    @Override
    public void onOKClick() {
        //リスト表示更新,ダイアログ close
        if (shopDetailDialogFragment != null){
            shopDetailDialogFragment.dismiss();
        }
        restorePurchased(true,false);
    }

    //キャンセル無し
    @Override
    public void onCancelClick() {

    }

    /**
     * 購入した商品のレシートをAmazonサーバへ送信して検証する。
     */
    private void saveToServerReceipt(final String receipt, final String signature, final String productID_str) {
        // The credentials are created on the calling thread and captured by the worker thread
        // below; the pool is in the AP_NORTHEAST_1 region.
        AWSCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(this, "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.AP_NORTHEAST_1);
        // Network calls cannot run on Android's main thread, so the request is made on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Create a client that supports generated API request.
                ProdiapvalidateClient client = new ApiClientFactory().credentialsProvider(credentialsProvider).build(ProdiapvalidateClient.class);
                // Gson turns these three entries into a flat JSON object with "data", "signature"
                // and "productId" keys.
                Map<String, String> m = new HashMap<>();
                m.put("data", receipt);
                m.put("signature", signature);
                m.put("productId", productID_str);
                String json = new Gson().toJson(m);
                // Content-Length is the byte count of the JSON in the platform default charset.
                ApiRequest apiRequest = new ApiRequest().withPath("/validate/google").withHttpMethod(HttpMethodName.POST).withBody(json).addHeader("Content-Length", Integer.toString(json.getBytes().length));
                ApiResponse response = client.execute(apiRequest);

                InputStream responseContentStream = response.getContent();
                String responseData = null;
                try {
                    // The reply body is only read and logged; nothing in the app changes based on
                    // it.
                    responseData = IOUtils.toString(responseContentStream);
                    Log.d("content = ", responseData);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void resetCall(boolean isPopup){
    }
}
