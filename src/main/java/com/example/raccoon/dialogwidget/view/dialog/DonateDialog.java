/*
 * Shows a non-cancelable dialog with an amount field and passes a non-empty amount to a Callback.
 * The constructor inflates the view once; showDialog builds and shows the dialog, then replaces
 * the click handling of both buttons.
 */
package com.example.raccoon.dialogwidget.view.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import c.b.BP;

import com.example.raccoon.dialogwidget.R;

/**
 * 捐赠提示
 */
public class DonateDialog extends AlertDialog.Builder {

    private View view;
    private Context context;

    public Callback listener;

    public DonateDialog(Context context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.dialog_play, null);
    }

    public void setListener(Callback callback) {
        this.listener = callback;
    }

    public void showDialog(){

        BP.init("YOUR_BMOB_APP_ID");
        setTitle("捐赠");
        setView(view);
        setCancelable(false);
        final EditText editText = (EditText) view.findViewById(R.id.play_et);
        setNeutralButton("取消", null);
        // The null listeners are replaced after show(), so the negative button can keep the dialog
        // open on bad input instead of auto-dismissing.
        setNegativeButton("支付宝支付",null);
        final AlertDialog dialog = create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String money = editText.getText().toString();
                // Empty text shows a toast and leaves the dialog open; any other text, even
                // non-numeric text such as "abc", is passed on unparsed.
                if (TextUtils.isEmpty(money))
                    Toast.makeText(context, "未输入金额...", Toast.LENGTH_SHORT).show();
                else{
                    if(listener != null)
                        listener.onSubmit(money, true);
                    dialog.dismiss();
                }
            }
        });
    }


    public interface Callback {
        void onSubmit(String string, boolean flag);
    }
}
