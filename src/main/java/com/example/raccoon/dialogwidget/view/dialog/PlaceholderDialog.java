/*
 * Lets the user write a display template that must contain the marker %d and returns it through a
 * Callback. showDialog fills the help text, creates and shows the dialog, then installs handlers.
 * The positive button accepts the text only when %d is present, and the neutral button appends %d
 * if it is absent.
 */
package com.example.raccoon.dialogwidget.view.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.raccoon.dialogwidget.R;

public class PlaceholderDialog extends AlertDialog.Builder {

    private Context context;
    private View view;
    private PlaceholderDialog.Callback listener;

    public PlaceholderDialog(Context context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.dialog_set_time, null);
    }

    public void setListener(PlaceholderDialog.Callback listener) {
        this.listener = listener;
    }

    public void showDialog() {
        setTitle("自定义显示规则");
        setView(view);

        TextView sizeTV = (TextView) view.findViewById(R.id.size_tv);
        sizeTV.setText(Html.fromHtml("符号:<font color='red'>%d</font>表示倒计时的标识,该符号处会显示时间</br><br></br><br>例如:  还有 %d 开学了...</br><br>显示:   还有 6 开学了...</br>"));


        final EditText editText = (EditText) view.findViewById(R.id.size_et);

        // Both buttons get null listeners so that their real handlers, set after show(), can keep
        // the dialog open.
        setPositiveButton("确定", null);
        setNeutralButton("插入%d",null);
        final AlertDialog dialog = create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Without %d a toast appears and the dialog stays open; with it, the whole text,
                // for example "Only %d days left", goes to the callback unchanged.
                if(text.indexOf("%d") != -1) {
                    if (listener != null)
                        listener.onSubmit(text);
                    dialog.dismiss();
                }
                else
                    Toast.makeText(context, "未插入标识符...", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                if(text.indexOf("%d") == -1)
                    editText.append("%d");
                else
                    Toast.makeText(context, "已插入标识符...", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public interface Callback {
        /**
         * 点击确定后的回调
         *
         * @param string String
         */
        void onSubmit(String string);
    }
}
