/*
 * Builds and shows two confirmation dialogs from the exit_dialog layout: a generic one with
 * caller-supplied title and text, and a no-Wi-Fi prompt whose texts come from string resources.
 * Each sizes its content to two thirds of the screen width and wires the cancel button to a
 * handler that only dismisses. OK is wired to a handler that dismisses and then calls back through
 * a listener stored on this helper. Because the handlers read okListener or confirmListener when
 * clicked, a listener set after the dialog is shown is still used, and every dialog from one
 * helper shares the same listener.
 */
package com.zendatec.cucomic.util;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendatec.cucomic.R;

public class DialogHelper
{
    /**
     * Read by ConfirmListener on each OK click; while null, OK only dismisses.
     */
    OkListener okListener;

    public interface OkListener
    {
        public void clickOK();
    }

    /**
     * Read by NoWifiOkListener on OK; it receives the position and is_vip captured when the
     * no-Wi-Fi dialog was built.
     */
    ConfirmWithArgsListener confirmListener;

    public interface ConfirmWithArgsListener
    {
        public void clickOK(int position, boolean is_vip);
    }

    public Dialog showDialog(final Context context, String title, String text)
    {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.exit_dialog);
        
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);

        LinearLayout llayout = (LinearLayout) dialog.findViewById(R.id.dialogLayout);
        android.view.ViewGroup.LayoutParams layoutParams = llayout.getLayoutParams();
        // Integer math, so a 1080-pixel-wide screen gives 1080 * 2 / 3 = 720; the height follows
        // the content.
        layoutParams.width = AppHelper.getInstance().getScreenWidth() * 2 / 3;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llayout.setLayoutParams(layoutParams);

        TextView tt = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView et = (TextView) dialog.findViewById(R.id.dialog_text);

        tt.setText(title);
        et.setText(text);

        cancelBtn.setOnClickListener(new DismissListener(this, dialog));

        okBtn.setOnClickListener(new ConfirmListener(this, dialog));
        dialog.show();
        return dialog;
    }
    
    public Dialog showNoWifiDialog(final Context context, final int position, final boolean is_vip)
    {
    	final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
    	dialog.setContentView(R.layout.exit_dialog);
    	
    	Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
    	okBtn.setText(context.getString(R.string.no_wifi_ok));
    	Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
    	cancelBtn.setText(context.getString(R.string.no_wifi_cancel));
    	
    	LinearLayout llayout = (LinearLayout) dialog.findViewById(R.id.dialogLayout);
    	android.view.ViewGroup.LayoutParams layoutParams = llayout.getLayoutParams();
    	layoutParams.width = AppHelper.getInstance().getScreenWidth() * 2 / 3;
    	layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	llayout.setLayoutParams(layoutParams);
    	
    	TextView tt = (TextView) dialog.findViewById(R.id.dialog_title);
    	TextView et = (TextView) dialog.findViewById(R.id.dialog_text);
    	
    	tt.setText(context.getString(R.string.no_wifi_tips_title));
    	et.setText(context.getString(R.string.no_wifi_tips_text));
    	
    	cancelBtn.setOnClickListener(new NoWifiCancelListener(this, dialog));
    	
    	// The arguments are stored in the handler and passed unchanged to confirmListener when OK
    	// is clicked.
    	okBtn.setOnClickListener(new NoWifiOkListener(this, dialog, position, is_vip));
    	dialog.show();
    	return dialog;
    }

    public void setOkListener(OkListener listener)
    {
        this.okListener = listener;
    }
    
    public void setConfirmListener(ConfirmWithArgsListener listener)
    {
    	this.confirmListener = listener;
    }
}
