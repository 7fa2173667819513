/*
 * Stand-in for the Facebook SDK's LoginButton; not the SDK. A click signs in when signed out and
 * out when signed in, through the Facebook stand-in, and the button shows which it will do next.
 */
package com.facebook.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.freequizzz.R;

public class LoginButton extends ImageButton implements View.OnClickListener {

    private Facebook facebook;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * activity is ignored here, whereas the SDK's button passes it to authorize to open the login
     * dialog.
     */
    public void init(Activity activity, Facebook facebook) {
        this.facebook = facebook;
        setOnClickListener(this);
        showState();
    }

    public void onClick(View v) {
        if (facebook.isSessionValid()) {
            facebook.logout();
        } else {
            facebook.authorize();
        }
        showState();
    }

    private void showState() {
        setImageResource(facebook.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button);
    }
}
