/*
 * Sets a PIN lock from two entries, each of which must be exactly four characters, and which must
 * be equal. The PIN, the type "PIN" and "ground" = "fore" then go into the "WLM" preferences and
 * MainActivity opens. Cancel only writes "ground" and returns to MainActivity.
 */
package com.galvotia.wholovesme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ResetPinActivity extends AppCompatActivity {

    EditText pwd,pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);
        pwd = (EditText)findViewById(R.id.enter_pwd);
        pwd2 = (EditText)findViewById(R.id.enter_pwd1);
        Button cpin = (Button)findViewById(R.id.changepin);
        Button cancel = (Button)findViewById(R.id.cancel);
        cpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd3 = pwd2.getText().toString();
                String pwd1 = pwd.getText().toString();
                // Length is checked first. E.g. "123" and "123" fail here with the length toast
                // and never reach the match check, while "1234" and "1243" pass here and fail that
                // check.
                if(pwd3.length() == 4 && pwd1.length() == 4) {
                    SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The editor is made before this check but applied only on a match, so on a
                    // mismatch its pending puts are dropped and nothing is saved.
                    if (pwd3.equals(pwd1)) {
                        editor.putString("password", pwd1);
                        editor.putString("type", "PIN");
                        editor.putString("ground", "fore");
                        editor.apply();
                        Intent i = new Intent(getApplication(), MainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(ResetPinActivity.this, "Pin miss match", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(ResetPinActivity.this, "Maximum pin length must be 4", Toast.LENGTH_LONG).show();

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ground", "fore");
                editor.apply();
                Intent i = new Intent(getApplication(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

}
