/*
 * Inflates its layout and reads a string extra into qtcp. It then immediately starts
 * DistrRoomDetaActivity with an intent carrying a one-entry bundle.
 */
package com.ixsarix.android.elec.powercontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixsarix.android.elec.powercontrol.R;

public class Main3Activity extends AppCompatActivity {
    String qtcp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        qtcp=getIntent().getStringExtra("");

        // The intent is built fresh, so nothing from the incoming intent is passed on.
        Intent intent =new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("","");
        intent.putExtras(bundle);
        intent.setClass(this,DistrRoomDetaActivity.class);
        startActivity(intent);

    }
}
