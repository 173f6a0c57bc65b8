/*
 * The error screen shown over the web content, with a message, a retry control and a
 * network-settings control. AppFactoryWebView inflates it and passes itself in through setWebView;
 * retry reloads only when Utils reports a network, and settings opens the Wi-Fi settings screen.
 */
package com.alibaba.appfactory.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.appfactory.p3530039.R;
import com.alibaba.appfactory.util.Utils;

public class WebErrorView extends LinearLayout implements View.OnClickListener {

    private AppFactoryWebView webView;

    private TextView errorInfoTextView;


    public WebErrorView(Context context) {
        this(context,null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so listeners and the message view are wired
        // here.
        findViewById(R.id.v5_no_net_try_txt).setOnClickListener(this);
        findViewById(R.id.v5_net_set).setOnClickListener(this);
        errorInfoTextView = (TextView) findViewById(R.id.error_textview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v5_no_net_try_txt:
                // With no web view set or no network, retry does nothing and the error screen
                // stays.
                if(webView !=null && Utils.hasNetwork(getContext())){
                    webView.reload();
                }
                break;
            case R.id.v5_net_set:
                Intent net_setIntent = new  Intent("android.settings.WIFI_SETTINGS");
                getContext().startActivity(net_setIntent);
                break;
        }
    }

    public void setWebView(AppFactoryWebView webView){
        this.webView = webView;
    }

    public void setErrorText(String text){
        // Null or empty text falls back to the no_net_str string resource.
        if(TextUtils.isEmpty(text)){
            text = getContext().getResources().getString(R.string.no_net_str);
        }
        errorInfoTextView.setText(text);
    }

}
