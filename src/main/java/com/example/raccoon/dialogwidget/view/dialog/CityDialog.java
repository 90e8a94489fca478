/*
 * Shows a dialog whose text field, inflated once in the constructor, collects a city name and
 * passes it to a Callback. showDialog attaches the view, creates and shows the dialog, then
 * installs its own positive-button handler.
 */
package com.example.raccoon.dialogwidget.view.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.raccoon.dialogwidget.R;

public class CityDialog extends AlertDialog.Builder {

    private Context context;
    private View view;
    private CityDialog.Callback listener;

    public CityDialog(Context context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.dialog_set_city, null);
    }

    public void setListener(CityDialog.Callback listener) {
        this.listener = listener;
    }

    public void showDialog() {
        setTitle("设置城市");
        setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.size_et);

        // Passing null here and setting the click handler after show() lets that handler control
        // dismissal; getButton returns the button only once the dialog is shown.
        setPositiveButton("确定", null);
        final AlertDialog dialog = create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String city = editText.getText().toString();
                // Empty text skips the callback, but the dialog still closes.
                if (!TextUtils.isEmpty(city) && listener != null)
                    listener.onSubmit(city);
                dialog.dismiss();
            }
        });
    }


    public interface Callback {
        /**
         * 点击确定后的回调
         *
         * @param city 城市
         */
        void onSubmit(String city);
    }
}
