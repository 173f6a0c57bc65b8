/*
 * A centered dialog built from the dialog layout and style, with a title, a scrollable message,
 * two caller-wired buttons and a close button that cancels it. Callers set title, content and
 * buttons, then call show, which does nothing for a finishing Activity.
 */
package com.alibaba.appfactory.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.appfactory.p3530039.R;

public class AppFactoryDialog extends Dialog  implements View.OnClickListener {

    private TextView contentView;
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;

    public AppFactoryDialog(Context context) {
        this(context,LayoutInflater.from(context).inflate(R.layout.dialog,null),R.style.dialog);
    }
    /**
     * The layout must provide views with the platform ids closeButton and content, used right
     * here, plus button1, button2 and title, which the setters dereference later.
     */
    private AppFactoryDialog(Context context, View view ,int themeOrStyleId){
        super(context,themeOrStyleId);
        setContentView(view);
        positiveButton = (Button) view.findViewById(android.R.id.button1);
        negativeButton = (Button) view.findViewById(android.R.id.button2);
        titleView = (TextView) view.findViewById(android.R.id.title);
        view.findViewById(android.R.id.closeButton).setOnClickListener(this);
        contentView = (TextView) view.findViewById(android.R.id.content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * Null or empty content hides the message view; a later call with text sets the text but does
     * not change the visibility.
     */
    public void setContent(String content){
        if(TextUtils.isEmpty(content)){
            contentView.setVisibility(View.GONE);
            return;
        }
        contentView.setText(content);
    }

    /**
     * The listener runs as given; nothing here dismisses the dialog, so it stays open unless the
     * listener closes it.
     */
    public void setPositiveButton(String positiveText,View.OnClickListener listener){
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String negativeText,View.OnClickListener listener){
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Skipping the call keeps a window from being added for an Activity that is going away.
        if(getContext() instanceof Activity){
            Activity activity = (Activity)getContext();
            if(activity.isFinishing()){
                return;
            }
        }
        super.show();
    }


    /**
     * Only the close button has this dialog as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case android.R.id.closeButton:
                cancel();
                break;
        }
    }

}
