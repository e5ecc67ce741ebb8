/*
 * Maps fixed list positions to products: position n below 8 is the pack with packIndex n+1, and
 * positions 8, 9 and 10 are named ECategory products. getItem and isBought branch on the same
 * positions, one reading MPurchaseObj and the other the first PurchaseHistory row, and getView
 * joins the two for each row. Row clicks call back into the ShopActivity passed to the
 * constructor.
 */
package com.fenridor.Illyaalarm;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.ECategory;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.etc.VariableClass;

/**
 * Shop list: packs 1 to 8, soine, daydayup, all, then the restore row.
 * A product row shows its name and price, or "bought" when PurchaseHistory says so. Tapping an
 * unbought row opens its detail (displayDetailItem); the restore row calls callRestore.
 * The taps are listeners on the row views.
 */
public class ShopAdapter extends BaseAdapter {

    /**
     * Pack rows are 0 to PACK_COUNT-1, so ROW_SOINE must equal PACK_COUNT and the later rows
     * follow it one by one.
     */
    private static final int PACK_COUNT = 8;
    private static final int ROW_SOINE = 8;
    private static final int ROW_DAYDAYUP = 9;
    private static final int ROW_ALL = 10;
    private static final int ROW_RESTORE = 11;

    private ShopActivity activity;

    public ShopAdapter(ShopActivity activity) {
        super();
        VariableClass.dbg(activity);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Twelve rows, positions 0 to 11, the last being restore.
        return ROW_RESTORE + 1;
    }

    /**
     * The product of a row, null for the restore row.
     */
    @Override
    public Object getItem(int position) {
        if (position < PACK_COUNT) {
            // Position 0 gives packIndex 1, and position 7 gives packIndex 8.
            return MasterDataManager.GetPackCategory(position + 1);
        } else if (position == ROW_SOINE) {
            return MasterDataManager.GetCategory(ECategory.soine);
        } else if (position == ROW_DAYDAYUP) {
            return MasterDataManager.GetCategory(ECategory.daydayup);
        } else if (position == ROW_ALL) {
            return MasterDataManager.GetCategory(ECategory.all);
        }
        // getView handles the restore row before it calls this, so the null result is never cast
        // there.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Whether the product of a row is bought. "all" counts as bought when packs 1 to 8 and soine
     * are.
     */
    boolean isBought(int position) {
        PurchaseHistory purchaseHistory = VariableClass.getRealm(activity).where(PurchaseHistory.class).findFirst();
        if (position < PACK_COUNT) {
            return purchaseHistory.isIfPack(position + 1);
        } else if (position == ROW_SOINE) {
            return purchaseHistory.isSoine();
        } else if (position == ROW_DAYDAYUP) {
            return purchaseHistory.isDaydayup();
        } else if (position == ROW_ALL) {
            // For example, all packs bought but not soine gives false, and one missing pack gives
            // false without soine being checked. Daydayup plays no part in this check.
            for (int i = 1; i <= PACK_COUNT; i++) {
                if (!purchaseHistory.isIfPack(i)) {
                    return false;
                }
            }
            return purchaseHistory.isSoine();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no click listener from an earlier row can remain
        // attached.
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_shop, parent, false);
        TextView nameTextView = (TextView) view.findViewById(R.id.custom_listview_shop_name);
        TextView priceTextView = (TextView) view.findViewById(R.id.custom_listview_shop_price);

        if (position == ROW_RESTORE) {
            //購入の復元
            nameTextView.setText(R.string.shop_restore);
            priceTextView.setText("");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ShopAdapter", "restore");
                    activity.callRestore();
                }
            });
            return view;
        }

        final MPurchaseObj product = (MPurchaseObj) getItem(position);
        nameTextView.setText(product.getName());
        // Bought rows get no click listener, so tapping them does nothing.
        if (isBought(position)) {
            priceTextView.setText(R.string.shop_bought);
        } else {
            priceTextView.setText(product.getPrice());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ShopAdapter", "detail " + product.getId());
                    // Passes the MPurchaseObj id, which is the ECategory name of the product.
                    activity.displayDetailItem(product.getId());
                }
            });
        }
        return view;
    }
}
