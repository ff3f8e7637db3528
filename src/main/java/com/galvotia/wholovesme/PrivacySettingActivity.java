/*
 * Lets the user choose how the app is locked: none, PIN, password or pattern, each shown both as a
 * switch and as a text row. The "type" extra decides which switch starts checked. The listeners
 * are attached only after that, so setting the start state navigates nowhere. Choosing none writes
 * the lock settings straight into the "WLM" preferences and opens MainActivity, while each other
 * choice opens the screen that sets that lock. Every choice finishes this activity, so back from
 * the next screen does not return here.
 */
package com.galvotia.wholovesme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

public class PrivacySettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        Bundle extras = getIntent().getExtras();
        String option = extras.getString("type");
        Switch nonet = (Switch)findViewById(R.id.toggleButton1);
        Switch pinet = (Switch)findViewById(R.id.toggleButton5);
        Switch pwdet = (Switch)findViewById(R.id.toggleButton);
        Switch setnet = (Switch)findViewById(R.id.toggleButton4);
        // Extra values "pin", "pat" and "pwd" check the PIN, pattern and password switch; any
        // other string checks None, so exactly one switch starts on.
        if(option.equals("pin"))
        {
            nonet.setChecked(false);
            pinet.setChecked(true);
            pwdet.setChecked(false);
            setnet.setChecked(false);
        }
        else if(option.equals("pat"))
        {
            nonet.setChecked(false);
            pinet.setChecked(false);
            pwdet.setChecked(false);
            setnet.setChecked(true);
        }
        else if(option.equals("pwd"))
        {
            nonet.setChecked(false);
            pinet.setChecked(false);
            pwdet.setChecked(true);
            setnet.setChecked(false);
        }
        else
        {
            nonet.setChecked(true);
            pinet.setChecked(false);
            pwdet.setChecked(false);
            setnet.setChecked(false);
        }

        TextView none = (TextView)findViewById(R.id.none);
        TextView pwd = (TextView)findViewById(R.id.pwd);
        TextView ptn = (TextView)findViewById(R.id.ptn);
        TextView pin = (TextView)findViewById(R.id.pin);
        SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
        String Password = settings.getString("type", "");
        none.setText(Html.fromHtml("<b>None</b><br>Click to remove Locks"));
        pin.setText(Html.fromHtml("<b>Pin</b><br>Click to change unlock Pin"));
        pwd.setText(Html.fromHtml("<b>Password</b><br>Click to change unlock Password"));
        ptn.setText(Html.fromHtml("<b>Pattern</b><br>Click to change unlock Pattern"));

        // Fires on any change of the switch, on or off, since isChecked is not read; turning None
        // off therefore also clears the lock.
        nonet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The password is stored as the literal "none" and the type as "NONE", the values
                // this screen writes for no lock.
                editor.putString("password", "none");
                editor.putString("type", "NONE");
                editor.apply();
                Intent i = new Intent(getApplication(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Like the switches below, this opens the setup screen on any toggle; the new lock is
        // saved only when that screen completes.
        pinet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                Intent i = new Intent(getApplication(), ResetPinActivity.class);
                startActivity(i);
                finish();

            }
        });
        pwdet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                Intent i = new Intent(getApplication(), ResetPasswordActivity.class);
                startActivity(i);
                finish();
            }
        });
        setnet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                Intent i = new Intent(getApplication(), PatternActivity.class);
                startActivity(i);
                finish();
            }
        });
        // The text rows act like the switches; this one also writes "ground" as "fore", as
        // ResetPasswordActivity and ResetPinActivity do on save or cancel.
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("password", "none");
                editor.putString("type", "NONE");
                editor.putString("ground", "fore");
                editor.apply();
                Intent i = new Intent(getApplication(), MainActivity.class);
                startActivity(i);
                finish();

            }

        });
        // Only opens ResetPasswordActivity; the stored password changes only if that screen saves
        // a matching entry.
        pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent i = new Intent(getApplication(), ResetPasswordActivity.class);
                    startActivity(i);
                    finish();
            }

        });
        ptn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplication(), PatternActivity.class);
                startActivity(i);
                finish();
            }

        });
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplication(), ResetPinActivity.class);
                startActivity(i);
                finish();

            }

        });
    }

}
