/*
 * Form screen that takes a name and an ID number, trims both and requires each to be non-empty
 * before sending them in an IdentityRequest. The request's success and error hooks move their work
 * to the UI thread with runOnUiThread. A success closes the screen with code 0. An error only
 * toasts the server's message and leaves the form open for another try. Back and the close button
 * both end in close, which dispatches the result event before finishing.
 */
package com.galvolin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.IdentityEvent;
import com.galvolin.network.IdentityRequest;
import com.galvolin.utils.R;
import com.galvolin.utils.VerifyUtil;

import org.json.JSONObject;

/**
 * Asks the logged-in user for a real name and ID number and submits them for the anti-addiction
 * check. Verified dispatches IdentityEvent(0); closing unverified dispatches IdentityEvent(2).
 */
public class IdentityAuthenticationActivity extends Activity implements View.OnClickListener {

    private EditText nameText;
    private EditText idNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gg_identity_authentication);
        nameText = findViewById(R.id.gg_et_identity_authentication_username);
        idNumberText = findViewById(R.id.gg_et_identity_authentication_id);
        findViewById(R.id.gg_btn_identity_authentication).setOnClickListener(this);
        findViewById(R.id.gg_btn_identity_authentication_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button is matched by id first. The only other view given this listener is the
        // submit button, so every other click goes on to validation.
        if (v.getId() == R.id.gg_btn_identity_authentication_close) {
            close(2);
            return;
        }
        // Trimming makes a field of only spaces count as empty; for example, "  " becomes a
        // zero-length string and fails notEmpty.
        String name = nameText.getText().toString().trim();
        String idNumber = idNumberText.getText().toString().trim();
        if (!VerifyUtil.notEmpty(name)) {
            Toast.makeText(this, R.string.tivic_please_enter_name, Toast.LENGTH_LONG).show();
            return;
        }
        if (!VerifyUtil.notEmpty(idNumber)) {
            Toast.makeText(this, R.string.tivic_please_enter_id_number, Toast.LENGTH_LONG).show();
            return;
        }
        // Only success versus failure and the error message matter here; the reply body and the
        // error code are ignored.
        new IdentityRequest(name, idNumber) {
            @Override
            protected void onSuccess(JSONObject json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close(0);
                    }
                });
            }

            @Override
            protected void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IdentityAuthenticationActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.connect();
    }

    @Override
    public void onBackPressed() {
        close(2);
    }

    /**
     * The event goes out before finish, so registered handlers learn the outcome even though the
     * screen is going away.
     */
    private void close(int code) {
        GalvolinController.getInstance().getEventManager().dispatchEvent(new IdentityEvent(code));
        finish();
    }
}
