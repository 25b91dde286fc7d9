// Stand-in for the Umeng push SDK (not served by any registry): the screen a push click opens;
// the message comes in the intent's "body" extra and is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("body")) onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
