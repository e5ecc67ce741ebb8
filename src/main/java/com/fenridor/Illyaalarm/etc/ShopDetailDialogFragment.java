package com.fenridor.Illyaalarm.etc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.dataModel.ECategory;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows a full-screen shop dialog for one purchase category and forwards its buttons to a
 * listener. newInstance keeps a single static instance, dismissing the previous one, and stores
 * the category name as the only argument. onCreateDialog looks the product up from that name to
 * fill in the image, name, description and price. The play button picks a random sample voice, the
 * buy button passes the product ID, and both the close button and the Back key ask the listener to
 * close. The dialog is dismissed whenever the fragment pauses.
 */
public class ShopDetailDialogFragment extends DialogFragment {
    /**
     * Last instance handed out; replaced on each newInstance call.
     */
    private static ShopDetailDialogFragment shopDetailDialogFragment = null;

    private static String KEY_TITLE = "KEY_TITLE";
    private static String KEY_PRICE = "KEY_PRICE";
    private static String KEY_MESSAGE = "KEY_MESSAGE";
    private static String KEY_TYPE = "KEY_TYPE";

    private Typeface typefaceFontRevenge = null;
    /**
     * Set through setListener after creation. While it is null, every button does nothing.
     */
    private OnDialogButtonClickListener listener = null;

    /**
     * id must be the name of an ECategory constant, because onCreateDialog resolves it with
     * ECategory.valueOf, which throws for any other string.
     */
    public static ShopDetailDialogFragment newInstance(String id){
        if(shopDetailDialogFragment == null) {
            shopDetailDialogFragment = new ShopDetailDialogFragment();
        } else {
            shopDetailDialogFragment.dismiss();
            shopDetailDialogFragment = null;
            shopDetailDialogFragment = new ShopDetailDialogFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, id);
        shopDetailDialogFragment.setArguments(bundle);
        return shopDetailDialogFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shop_detail);

        final MPurchaseObj purchaseObj = MasterDataManager.GetCategory(ECategory.valueOf(getArguments().getString(KEY_TYPE)));
        typefaceFontRevenge = VariableClass.getFontHeavyTypeface(getContext());

        ImageView dialog_shop_detail_sample_illust = (ImageView) dialog.findViewById(R.id.dialog_shop_detail_sample_illust);
        String message = purchaseObj.getShopDes();
        dialog_shop_detail_sample_illust.setImageDrawable(ContextCompat.getDrawable(getContext(), purchaseObj.GetShopImg()));
        String title = purchaseObj.getShopName();
        String price = purchaseObj.getPrice();

        // Black backdrop whose alpha comes from an integer resource, so the screen behind the
        // full-screen window shows through.
        final Drawable drawable = new ColorDrawable(Color.BLACK);
        drawable.setAlpha(getResources().getInteger(R.integer.dialog_background_transparent));
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView title_text = (TextView) dialog.findViewById(R.id.dialog_shop_detail_title_text);
        title_text.setTypeface(typefaceFontRevenge);
        title_text.setText(title);

        TextView message_text = (TextView) dialog.findViewById(R.id.dialog_shop_detail_message_text);
        message_text.setText(message);

        TextView price_text = (TextView) dialog.findViewById(R.id.dialog_shop_detail_price_text);
        price_text.setTypeface(typefaceFontRevenge);
        price_text.setText(price);

        TextView buy_text = (TextView) dialog.findViewById(R.id.dialog_shop_detail_buy_text);
        buy_text.setTypeface(typefaceFontRevenge);
        buy_text.setText(getString(R.string.shop_dialog_buy_title));

        ImageButton sample_play_button = (ImageButton) dialog.findViewById(R.id.dialog_shop_detail_sample_play);
        sample_play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> list= new ArrayList<>();
                // Sample voices are stored as IDs joined by "_". For "12_15_20" the list is 12, 15
                // and 20, and nextInt(3) picks index 0, 1 or 2. An empty string splits into one
                // empty field, leaves the list empty and returns without playing. Every field must
                // parse as an int.
                String [] vs=purchaseObj.getShopSampleVoice().split("_",-1);
                if(vs.length > 0 && vs[0].length()>0)
                    for(int i=0;i<vs.length;i++)
                        list.add(Integer.parseInt(vs[i]));

                if(list.isEmpty())
                    return;

                Random random=new Random();
                int randomIndex=random.nextInt(list.size());

                if(listener!=null)
                    listener.onDialogPlaySample(list.get(randomIndex));
            }
        });
        ImageButton close_button = (ImageButton) dialog.findViewById(R.id.dialog_shop_detail_close);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDialogCloseButton();
                }
            }
        });

        ImageButton buy_button = (ImageButton) dialog.findViewById(R.id.dialog_shop_detail_button_buy);
        buy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onDialogBuyButton(purchaseObj.getId());
            }
        });

        // BackKey
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed. The dialog's own cancel on Back therefore
                // does not run, and closing is left to the listener; other keys pass through.
                boolean ret = false;
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    if(listener != null){
                        listener.onDialogCloseButton();
                    }
                    ret = true;
                }
                return ret;

            }
        });

        return dialog;
    }

    /**
     * Dismissing on pause means the dialog never stays open after its screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.dismiss();
    }

    public void setListener(OnDialogButtonClickListener tmpListener){
        listener = tmpListener;
    }

    /**
     * Callbacks from the dialog's controls. onDialogBuyButton receives the product ID and
     * onDialogPlaySample receives one voice ID.
     */
    public interface OnDialogButtonClickListener{
        void onDialogCloseButton();
        void onDialogBuyButton(String pack);
        void onDialogPlaySample(int  voiceID);
    }
}
