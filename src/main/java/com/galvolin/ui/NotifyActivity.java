/*
 * Turns the notices array into one HTML page and loads it into the WebView; the close button
 * finishes the screen. Each title and content is passed through htmlEncode, so characters like <
 * and & show as text. A notice without a title or content gets an empty heading or paragraph,
 * because optString returns an empty string for a missing key.
 */
package com.galvolin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galvolin.utils.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's notices, passed as the JSON array text of the "data" extra, each notice
 * with a "title" and a "content".
 */
public class NotifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gg_notify_activity);
        StringBuilder html = new StringBuilder("<html><body>");
        try {
            JSONArray notices = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                html.append("<h3>").append(TextUtils.htmlEncode(notice.optString("title")))
                        .append("</h3><p>").append(TextUtils.htmlEncode(notice.optString("content")))
                        .append("</p>");
            }
        } catch (JSONException e) {
            // Data that is not valid JSON array text ends onCreate with this exception, so the
            // screen fails at launch instead of showing a blank page.
            throw new IllegalArgumentException("Notices are not a JSON array", e);
        }
        ((WebView) findViewById(R.id.gg_webview_notify))
                .loadData(html.append("</body></html>").toString(), "text/html; charset=utf-8", "UTF-8");
        findViewById(R.id.gg_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
