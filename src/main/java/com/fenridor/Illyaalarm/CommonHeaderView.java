/*
 * A header view for screens. The constructor inflates view_common_header into this RelativeLayout,
 * keeps the title TextView for setHeaderTitle, and wires the back button to whichever listener was
 * set last. A tap before any listener is set is logged and otherwise ignored.
 */
package com.fenridor.Illyaalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Screen header built from view_common_header: a back button on the left and a title.
 * The back button calls headerBack() of the listener given to setBackButtonListener.
 */
public class CommonHeaderView extends RelativeLayout {

    public interface CommonHeaderViewListener {
        void headerBack();
    }

    private TextView titleTextView;
    private CommonHeaderViewListener listener = null;

    public CommonHeaderView(Context context) {
        // Delegates to the two-argument constructor, so both paths inflate the layout and wire the
        // button.
        this(context, null);
    }

    public CommonHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_header, this, true);

        titleTextView = (TextView) findViewById(R.id.common_header_title);
        Button backButton = (Button) findViewById(R.id.common_header_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CommonHeaderView", "back");
                if (listener != null) {
                    listener.headerBack();
                }
            }
        });
    }

    public void setHeaderTitle(String title) {
        titleTextView.setText(title);
    }

    public void setBackButtonListener(CommonHeaderViewListener listener) {
        this.listener = listener;
    }
}
