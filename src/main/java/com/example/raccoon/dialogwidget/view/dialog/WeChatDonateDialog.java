/*
 * Shows a non-cancelable dialog explaining the donation steps and, on the positive button,
 * launches another installed app's launcher activity through an explicit Intent. Handlers are
 * attached after show() in place of the null listeners.
 */
package com.example.raccoon.dialogwidget.view.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import c.b.BP;

import com.example.raccoon.dialogwidget.R;

/**
 * 捐赠提示
 */
public class WeChatDonateDialog extends AlertDialog.Builder {

    private View view;
    private Context context;

    public WeChatDonateDialog(Context context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.dialog_wx_play, null);
    }

    public void showDialog(){

        BP.init("YOUR_BMOB_APP_ID");
        setTitle("捐赠");
        setView(view);
        setCancelable(false);
        TextView textView = (TextView) view.findViewById(R.id.play_et);
        textView.setText(Html.fromHtml("&nbsp&nbsp•点击微信支付按钮会跳转到<font color='red'>微信支付扫码界面</font>,点击该界面<font color='red'>右上角按钮</font>,从相册找到<font color='red'>示例作者收款二维码</font>,进行任意捐赠..."));
        setNeutralButton("取消", null);
        setPositiveButton("微信支付",null);
        final AlertDialog dialog = create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only way to close the dialog, since it is not cancelable and the
                // positive handler never dismisses.
                dialog.dismiss();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                    intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                    // non-Activity Context; CLEAR_TOP removes activities above an already running
                    // instance of the target.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("android.intent.action.VIEW");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "未安装微信或是其他错误", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

}
