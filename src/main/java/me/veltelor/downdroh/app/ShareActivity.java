/*
 * Forwarding activity that takes a link from a SEND intent's text extra or from a VIEW intent's
 * data. It passes the link to MainActivity as the SHARED_TEXT extra and then finishes itself. A
 * missing or blank link still opens MainActivity, just without the extra.
 */
package me.veltelor.downdroh.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kotlin.text.StringsKt;

/**
 * Receives shared or viewed links and forwards them to the main activity, then finishes.
 */
public final class ShareActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        String url;
        if (action != null) {
            // This is a string switch: the hash code picks the case and equals confirms the match,
            // so an action whose hash collides but whose text differs yields null.
            switch (action.hashCode()) {
                case -1173264947:
                    url = action.equals("android.intent.action.SEND") ? getIntent().getStringExtra("android.intent.extra.TEXT") : null;
                    break;
                case -1173171990:
                    if (action.equals("android.intent.action.VIEW")) {
                        url = getIntent().getDataString();
                        break;
                    }
                    url = null;
                    break;
                default:
                    url = null;
                    break;
            }
        } else {
            url = null;
        }
        Intent intent2 = new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (url != null && !StringsKt.isBlank(url)) {
            intent2.putExtra("me.veltelor.downdroh.SHARED_TEXT", url);
        }
        startActivity(intent2);
        finish();
    }
}
