/*
 * Logs in through a dialog shown over the activity of the current login request. The login button
 * checks that both fields are filled, closes the dialog and sends the credentials to the server;
 * the answer becomes either a successful login in the controller or a failure event. Cancelling
 * the dialog reports a cancelled login. Logout is left to the user session, and switching user is
 * a logout followed by a new login dialog.
 */
package com.galvolin.engine.manager.impl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractUserManager;
import com.galvolin.network.LoginRequest;
import com.galvolin.utils.R;
import com.galvolin.utils.VerifyUtil;

/**
 * The default platform's login: a dialog that asks for the account's name and password, checked
 * by the platform's server.
 */
public class UserManagerImpl extends AbstractUserManager {

    @Override
    protected void doLogin() {
        // Needs the activity that requestLogin or requestSwitchUser stores before calling this
        // hook.
        final Dialog dialog = new Dialog(getActivityContext());
        dialog.setContentView(R.layout.gg_login_stage);
        final EditText usernameText = dialog.findViewById(R.id.gg_et_username);
        final EditText passwordText = dialog.findViewById(R.id.gg_et_password);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                notifyLoginCancel();
            }
        });
        dialog.findViewById(R.id.gg_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the check and before it is sent, while the password
                // is sent exactly as typed.
                String username = usernameText.getText().toString().trim();
                String password = passwordText.getText().toString();
                if (!VerifyUtil.notEmpty(username)) {
                    // The dialog stays open on a blank field so the user can correct it.
                    GalvolinController.getInstance().showToast(v.getContext().getString(R.string.tivic_username_blank));
                    return;
                }
                if (!VerifyUtil.notEmpty(password)) {
                    GalvolinController.getInstance().showToast(v.getContext().getString(R.string.tivic_password_blank));
                    return;
                }
                // dismiss does not fire the cancel listener, so sending the request reports no
                // cancel.
                dialog.dismiss();
                new LoginRequest(username, password) {
                    @Override
                    protected void onLoginSuccess(String userId, String username, String loginToken) {
                        // By position: the session takes the 4th as user id, the 5th as display
                        // name and the 6th as token; the 1st is saved in the name history.
                        GalvolinController.getInstance().notifyNormalLoginSuccess(username, username,
                                null, userId, username, loginToken);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // Every server error becomes the same failure event; the code and message
                        // are dropped.
                        notifyLoginFailed();
                    }
                }.connect();
            }
        });
        dialog.show();
    }

    @Override
    protected void doLogout() {
        GalvolinController.getInstance().getUserSession().requestLogout();
    }

    @Override
    protected void doSwitchUser() {
        // The logout request comes before the new login dialog is shown.
        doLogout();
        doLogin();
    }
}
