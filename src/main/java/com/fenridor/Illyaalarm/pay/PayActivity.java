/*
 * onCreate shows a waiting text, builds a trade id from the device id and the current
 * milliseconds, records it in the not-OK list, then calls CheckPay. The callback sets the activity
 * result with a pay_status extra holding the EPayStatus name and finishes, so a caller that
 * started this activity for a result reads the outcome there.
 */
package com.fenridor.Illyaalarm.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.dataModel.EPayStatus;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.etc.PlayerData;
import com.fenridor.Illyaalarm.etc.VariableClass;

/**
 * China payment of VariableClass.prePay. Makes a new trade id, keeps it in the not-OK trade list
 * and asks the server with PlayerData.CheckPay. OK removes the trade from the list and returns
 * pay_status = ok; an error shows its message and returns pay_status = fail.
 */
public class PayActivity extends AppCompatActivity {

    private MPurchaseObj product = null;
    private String tradeOutID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView waiting = new TextView(this);
        waiting.setText(R.string.pay_waiting);
        waiting.setGravity(Gravity.CENTER);
        setContentView(waiting);

        product = VariableClass.prePay;
        final PlayerData playerData = PlayerData.getInst();

        //取引ID: 端末ID_時刻
        tradeOutID = playerData.getDeviceID() + "_" + System.currentTimeMillis();
        // The id, for device id "X" the text "X_" followed by the millisecond count, is also
        // published statically so other code can read the current trade.
        VariableClass.tradeOutID = tradeOutID;
        Log.d("PayActivity", "pay " + (product != null ? product.getId() : null) + " trade " + tradeOutID);

        // 確認が取れるまでは未完了リストに残す
        playerData.addNotOkTradeList(this, tradeOutID);

        playerData.CheckPay(this, new PlayerData.ActionCheckPay() {
            @Override
            public void call(PlayerData.EActionCheckPay result, String msg) {
                Log.d("PayActivity", "CheckPay " + result + " " + msg);
                Intent intent = new Intent();
                if (result == PlayerData.EActionCheckPay.OK) {
                    // Only the OK branch removes the trade; on any other result it stays in the
                    // not-OK list.
                    playerData.removeNotOkTradeList(PayActivity.this, tradeOutID);
                    intent.putExtra(getString(R.string.pay_status), EPayStatus.ok.toString());
                    setResult(RESULT_OK, intent);
                } else {
                    Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // Every result other than OK is reported as fail, with msg shown as a toast.
                    intent.putExtra(getString(R.string.pay_status), EPayStatus.fail.toString());
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        });
    }
}
