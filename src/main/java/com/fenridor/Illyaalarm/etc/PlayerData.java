/*
 * Keeps the signed-in phone number and a list of unconfirmed trade IDs in shared preferences, and
 * unlocks or relocks purchased content in the Realm database. ReRefreshPlayerPurchaseData reads
 * the trade list and walks it one entry at a time. At each step the trade ID goes into
 * VariableClass.tradeOutID, CheckPay posts it to the server on a worker thread, and the answer
 * comes back through checkPayHandler to the shared back callback. A confirmed trade is unlocked
 * with SetPurchase and removed from the list before the next step starts. LoginIn and LoginOut set
 * the phone, then either start that refresh or relock every owned category.
 */
package com.fenridor.Illyaalarm.etc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.dataModel.ECategory;
import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.dataModel.StampData;
import com.fenridor.Illyaalarm.dataModel.TradeOutItem;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.pay.Util;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.json.JSONObject;

public class PlayerData {
    /**
     * Single shared instance, created on the first getInst call. checkPayHandler is built with the
     * Looper of the thread making that call, so that thread must have one.
     */
    static PlayerData _inst;
    /**
     * Cached copy of the last phone read or written. 0 is both the default when nothing is stored
     * and the value LoginOut writes.
     */
    long phone = 0;
    SharedPreferences dataStore;
    /**
     * One editor shared by every write in this class; each write is followed by commit, so it is
     * saved synchronously.
     */
    android.content.SharedPreferences.Editor editor;
    public static PlayerData getInst()
    {
        if(_inst==null) _inst=new PlayerData();
        return _inst;
    }
    //global
    Context context;
    /**
     * Opens the preferences file only once. After the first call the passed context is ignored, so
     * every later read and write goes to the same file and editor.
     */
    void check(Context context)
    {
        if(dataStore==null)
        {
            dataStore = context.getSharedPreferences(context.getResources().getString(R.string.player_data), Context.MODE_PRIVATE);
            editor = dataStore.edit();
        }
    }

    public long getPhone(Context context)
    {
        check(context);
        phone = dataStore.getLong(context.getResources().getString(R.string.player_data_phone),0);
        return phone;
    }
    /**
     * Parses the stored list, whose entries are "id,count" joined by "|". For "A1,5|B2,5" it
     * returns two items, A1 and B2, each with reTryCount 5. An empty stored string gives null, not
     * an empty array. Each entry must contain a comma, because its second field is read and parsed
     * as an int.
     */
    TradeOutItem[] getNotOkTradeList(Context context)
    {
        check(context);
        String s = dataStore.getString(context.getResources().getString(R.string.player_data_trade_out_notOK), "");
        TradeOutItem[] ss = null;
        if(s.equals("")) ss=null;
        else
        {
            // The limit -1 keeps trailing empty fields, so a string ending in "|" yields one more
            // entry, with an empty field.
            ss = new TradeOutItem[s.split("\\|",-1).length];
            Log.d("qwe getNotOkTradeList",s);
            for(int i=0;i<ss.length;i++)
            {
                String []_ss = s.split("\\|",-1)[i].split(",",-1);
                ss[i] = new TradeOutItem(); ss[i].trade_out_id =  _ss[0];
                //添加的是retry数据
                Log.d("qwe 333",s.split("\\|",-1)[i]);
                Log.d("qwe 11",String.valueOf(_ss.length));
                Log.d("qwe 11",_ss[1]);
                ss[i].reTryCount = Integer.parseInt(_ss[1]);
            }
        }
        return ss;
    }
    /**
     * Appends the ID with a retry count that is always 5. A stored string that is empty or shorter
     * than five characters is replaced by the new entry instead of being joined to it.
     */
    public void addNotOkTradeList(Context context,String tradeOutID)
    {
        Log.d("qwe","addNotOkTradeList: "+tradeOutID);
        check(context);
        String s = dataStore.getString(context.getResources().getString(R.string.player_data_trade_out_notOK),"");
        if(s.equals("")||s.length()<5) s=tradeOutID+"," + 5;
        else s = s + "|"+tradeOutID+"," + 5;
        editor.putString(context.getResources().getString(R.string.player_data_trade_out_notOK),s);
        editor.commit();
    }
    /**
     * Rebuilds the list from the parsed items, skipping every item whose ID matches, so all
     * duplicates of that ID go at once. The remaining items are joined with "|". With no stored
     * list, an empty string is written.
     */
    public void removeNotOkTradeList(Context context,String tradeOutID)
    {
        Log.d("qwe","removeNotOkTradeList: "+tradeOutID);
        check(context);
        TradeOutItem[] ss = getNotOkTradeList(context);
        String s="";
        if(ss!=null&&ss.length>0)
        {
            for(int i=0;i<ss.length;i++)
            {
                if(ss[i].trade_out_id.equals(tradeOutID))
                {
                }
                else
                {
                    if(s.equals("")) {}
                    else s+="|";
                    s+=ss[i];
                }
            }
        }
        editor.putString(context.getResources().getString(R.string.player_data_trade_out_notOK),s);
        editor.commit();
    }

    public String getDeviceID()
    {
        return ZUtils.getUniquePsuedoID();
    }

    /**
     * Callback for CheckPay. On OK the string is the product ID returned by the server; on ERR it
     * is a message for the user.
     */
    public interface ActionCheckPay{
        void call(EActionCheckPay result,String msg);
    }
    public enum EActionCheckPay{
        ERR,OK
    }

    /**
     * Message codes posted from the CheckPay worker thread to checkPayHandler.
     */
    private static final int CHECKPAY_OK = 11;
    private static final int CHECKPAY_FAIL = 12;
    private static final int SYSTEM_ERR = 13;
    private static final int WEB_SYSTEM_ERR = 14;
    /**
     * Runs on the Looper of the thread that created this instance and forwards each result to
     * back, the callback stored by the latest CheckPay call. CHECKPAY_FAIL passes a resource
     * string, not the server's errMsg carried in msg.obj. SYSTEM_ERR and WEB_SYSTEM_ERR pass fixed
     * texts, and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler checkPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECKPAY_OK:
                    back.call(EActionCheckPay.OK,msg.obj.toString());
                    break;
                case CHECKPAY_FAIL:
                    back.call(EActionCheckPay.ERR,context.getString(R.string.pay_err_pay_fail));
                    break;
                case SYSTEM_ERR:
                    back.call(EActionCheckPay.ERR,"数据解析错误");
                    break;

                case WEB_SYSTEM_ERR:
                    back.call(EActionCheckPay.ERR,"服务器错误");
                    break;
            }
        }
    };
    /**
     * Overwritten by each CheckPay call and read only by checkPayHandler. CheckPay calls must
     * therefore run one at a time, as _ReRefreshPlayerPurchaseData arranges.
     */
    ActionCheckPay back;
    /**
     * Updates the cached field and the stored value together.
     */
    public void setPhone(Context context,long _phone)
    {
        phone = _phone;
        check(context);
        editor.putLong(context.getResources().getString(R.string.player_data_phone),phone);
        editor.commit();
    }

    /**
     * Binds the phone (the code is only logged), refreshes the purchases, and the callback always
     * receives true.
     */
    public void LoginIn(Context context,long phone,int code,ActionOk back)
    {
        Log.d("qwe  ","loginin : "+phone+" "+code);

        setPhone(context, phone);

        // This only starts the first trade check. The callback below therefore runs before any
        // server answer arrives.
        ReRefreshPlayerPurchaseData(context);

        back.ok(true);

    }
    /**
     * Relocks each category the Realm purchase history marks as owned: packs 1 to 8, then
     * daydayup, then soine, and finally clears the phone. A PurchaseHistory row must exist, since
     * the result of findFirst is used directly.
     */
    public void LoginOut(Context content)
    {
        PurchaseHistory purchaseHistory = VariableClass.getRealm(content).where(PurchaseHistory.class).findFirst();
        for (int i=1;i<=8;i++)
        {
            if(purchaseHistory.isIfPack(i))
                SetPurchase(content, MasterDataManager.GetPackCategory(i),false);
        }
        if(purchaseHistory.isDaydayup())
            SetPurchase(content,MasterDataManager.GetCategory(ECategory.daydayup),false);
        if(purchaseHistory.isSoine())
            SetPurchase(content,MasterDataManager.GetCategory(ECategory.soine),false);

        setPhone(content,0);
    }

    /**
     * Checks each trade of the not-OK list with CheckPay, one after another. A confirmed trade
     * unlocks its product and leaves the list; the others stay.
     */
    public void ReRefreshPlayerPurchaseData(Context context)
    {
        Log.d("qwe ","恢复");
        _ReRefreshPlayerPurchaseData(context, getNotOkTradeList(context), 0);
    }
    /**
     * Recursive step over trades, starting at index i. The next step starts only from inside the
     * callback, so checks never overlap and the shared tradeOutID, back and context fields hold
     * one trade at a time. A failed check leaves its trade in the list and moves on to the next
     * one.
     */
    void _ReRefreshPlayerPurchaseData(final Context context, final TradeOutItem[] trades, final int i)
    {
        if (trades == null || i >= trades.length) return;
        // CheckPay's worker thread reads the trade ID from this static field, so it must be set
        // before the call.
        VariableClass.tradeOutID = trades[i].trade_out_id;
        CheckPay(context, new ActionCheckPay() {
            @Override
            public void call(EActionCheckPay result, String productID) {
                if (result == EActionCheckPay.OK) {
                    SetPurchase(context, MasterDataManager.GetCategoryByCode(productID), true);
                    // Removal rereads the stored list rather than this array, so trades stays
                    // intact for the remaining steps.
                    removeNotOkTradeList(context, trades[i].trade_out_id);
                }
                _ReRefreshPlayerPurchaseData(context, trades, i + 1);
            }
        });
    }

    /**
     * The HTTP request runs on a separate thread. All results reach the caller through
     * checkPayHandler, never directly from that thread.
     */
    public void CheckPay(Context _context, ActionCheckPay back)
    {
        // Both fields are replaced on each call; the handler later reads back, and the worker
        // thread reads context.
        this.back = back;

        this.context = _context;

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                // The server address and path both come from string resources. The body is a JSON
                // object holding the trade ID under the key from R.string.trades.
                String url = context.getString(R.string.cnServer)+context.getString(R.string.cnGetTradeInfo);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put(context.getString(R.string.trades), VariableClass.tradeOutID);
                }catch (Exception e){ e.printStackTrace();VariableClass.crashReport(e);}
                Log.d("qwe CheckPay",jsonObj.toString());
                byte[] buf = Util.httpPost(url,jsonObj);
                // A null or empty response body is reported as a server error.
                if(buf==null||buf.length<=0)
                {
                    Message msg = new Message();
                    msg.what=WEB_SYSTEM_ERR;
                    checkPayHandler.sendMessage(msg);
                }
                else{
                    String content = new String(buf);
                    Log.d("qwe CheckPay Back",content);
                    try{
                        JSONObject json = new JSONObject(content);
                        // An errMsg field means the payment is not confirmed. Otherwise productID
                        // must be present; if it is missing, getString throws and the catch
                        // reports SYSTEM_ERR.
                        if(json.has(context.getString(R.string.errMsg)))
                        {
                            Message msg = new Message();
                            msg.what=CHECKPAY_FAIL;
                            msg.obj = json.getString(context.getString(R.string.errMsg));
                            checkPayHandler.sendMessage(msg);
                        }
                        else
                        {
                            String productID = json.getString(context.getString(R.string.productID));
                            Message msg = new Message();
                            msg.what=CHECKPAY_OK;
                            msg.obj = productID;
                            checkPayHandler.sendMessage(msg);
                        }

                    }catch (Exception e){
                        VariableClass.crashReport(e);
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what=SYSTEM_ERR;
                        checkPayHandler.sendMessage(msg);
                    }
                }
            }
        });
        thread.start();

    }

    /**
     * Unlocks or relocks everything a product grants, inside one Realm write transaction per
     * branch. A nonzero pack index selects the pack branch; other products are chosen by ID: all,
     * soine or daydayup. A null product is only logged, and an unknown ID goes to crashReport with
     * no change.
     */
    public void SetPurchase(Context content,MPurchaseObj product,boolean isUnLock){

        if(product==null)
            Log.d("qwe","failId");
        else {
            PurchaseHistory purchaseHistory = VariableClass.getRealm(content).where(PurchaseHistory.class).findFirst();
            // A pack covers two voice categories, the main ID and the plus ID, and one
            // illustration category.
            if(product.getPackIndex()!=0)
            {

                    VariableClass.getRealm(content).beginTransaction();
                    purchaseHistory.setIfPack(product.getPackIndex(), isUnLock);

                    RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(content).where(VoiceData.class).equalTo("categoryID", product.getVoiceCategoryID()).or().equalTo("categoryID", product.getVoiceCategoryIDPlus()).findAll();
                    for (int i = 0; i < voiceDatas.size(); i++)
                        voiceDatas.get(i).setUnlocked(isUnLock);

                    RealmResults<IllustData> illustDatas = VariableClass.getRealm(content).where(IllustData.class).equalTo("category", product.getIllustCategoryID()).findAll();
                    for (int i = 0; i < illustDatas.size(); i++)
                        illustDatas.get(i).setUnlockFlag(isUnLock);
                    VariableClass.getRealm(content).commitTransaction();


            }
            else {
                // Every voice row is set, but only the illustrations of soine and of packs 1 to 8
                // are.
                if(product.getId().equals(ECategory.all.toString())){

                    VariableClass.getRealm(content).beginTransaction();

                    purchaseHistory.setAllBuy();

                    RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(content).where(VoiceData.class).findAll();
                    for (int i = 0; i < voiceDatas.size(); i++)
                        voiceDatas.get(i).setUnlocked(isUnLock);

                    // The loop chains or() terms, so the query matches soine's category or any of
                    // the eight pack categories.
                    RealmQuery<IllustData> q=VariableClass.getRealm(content).where(IllustData.class).equalTo("category",  MasterDataManager.GetCategory(ECategory.soine).getIllustCategoryID());
                    for (int i = 1; i <= 8; i++)
                        q.or().equalTo("category",MasterDataManager.GetPackCategory(i).getIllustCategoryID());

                    RealmResults<IllustData> illustDatas=q.findAll();

                    for (int i = 0; i < illustDatas.size(); i++)
                        illustDatas.get(i).setUnlockFlag(isUnLock);
                    VariableClass.getRealm(content).commitTransaction();

                }
                else if (product.getId().equals(ECategory.soine.toString())) {
                    VariableClass.getRealm(content).beginTransaction();

                    purchaseHistory.setSoine(isUnLock);

                    RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(content).where(VoiceData.class).equalTo("categoryID", product.getVoiceCategoryID()).findAll();
                    for (int i = 0; i < voiceDatas.size(); i++)
                        voiceDatas.get(i).setUnlocked(isUnLock);

                    RealmResults<IllustData> illustDatas = VariableClass.getRealm(content).where(IllustData.class).equalTo("category", product.getIllustCategoryID()).findAll();
                    for (int i = 0; i < illustDatas.size(); i++)
                        illustDatas.get(i).setUnlockFlag(isUnLock);
                    VariableClass.getRealm(content).commitTransaction();

                } else if (product.getId().equals(ECategory.daydayup.toString())) {
                    VariableClass.getRealm(content).beginTransaction();

                    purchaseHistory.setisDaydayup(isUnLock);

                    RealmResults<VoiceData> voiceDatas = VariableClass.getRealm(content).where(VoiceData.class).equalTo("categoryID", product.getVoiceCategoryID()).findAll();
                    for (int i = 0; i < voiceDatas.size(); i++)
                        voiceDatas.get(i).setUnlocked(isUnLock);

                    RealmResults<IllustData> illustDatas = VariableClass.getRealm(content).where(IllustData.class).equalTo("category", product.getIllustCategoryID()).findAll();
                    for (int i = 0; i < illustDatas.size(); i++)
                        illustDatas.get(i).setUnlockFlag(isUnLock);

                    // Relocking daydayup also resets the stamp progress and achievement count to
                    // zero and relocks its six reward illustrations. Each reward illustNo must
                    // match a row, since the result of findFirst is used directly.
                    if(!isUnLock)
                    {

                        StampData stampData = VariableClass.getRealm(content).where(StampData.class).findFirst();
                        stampData.setProgress(0);
                        stampData.setArchivementCount(0);

                        Log.d("qwe ",""+stampData.getReward1());
                        VariableClass.getRealm(content).where(IllustData.class).equalTo("illustNo",stampData.getReward1()).findFirst().setUnlockFlag(isUnLock);
                        VariableClass.getRealm(content).where(IllustData.class).equalTo("illustNo",stampData.getReward2()).findFirst().setUnlockFlag(isUnLock);
                        VariableClass.getRealm(content).where(IllustData.class).equalTo("illustNo",stampData.getReward3()).findFirst().setUnlockFlag(isUnLock);
                        VariableClass.getRealm(content).where(IllustData.class).equalTo("illustNo",stampData.getReward4()).findFirst().setUnlockFlag(isUnLock);
                        VariableClass.getRealm(content).where(IllustData.class).equalTo("illustNo",stampData.getReward5()).findFirst().setUnlockFlag(isUnLock);
                        VariableClass.getRealm(content).where(IllustData.class).equalTo("illustNo",stampData.getReward6()).findFirst().setUnlockFlag(isUnLock);
                    }
                    VariableClass.getRealm(content).commitTransaction();

                } else VariableClass.crashReport(new Exception("購入後のDBデータunlocked処理でproductIDが不正です。"));
        }
}
    }



}
