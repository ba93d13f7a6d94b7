/*
 * Only sets activity_verifyotp as the screen content, with no further logic.
 */
package com.zallator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class VerifyotpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);
    }

}
