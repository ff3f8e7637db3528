/*
 * Sets a password lock. The two entries must match, and then the password, the type "PWD" and
 * "ground" = "fore" are saved in the "WLM" preferences before MainActivity opens. Cancel only
 * writes "ground" = "fore" and opens MainActivity, leaving the stored lock as it was.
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

public class ResetPasswordActivity extends AppCompatActivity {

    EditText  editText2, editText3;
    String Password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        editText2 = (EditText) findViewById(R.id.editText2);
        editText3 = (EditText) findViewById(R.id.editText3);
        Button btn = (Button) findViewById(R.id.button);
        Button cancel = (Button) findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt2 = editText2.getText().toString();
                String txt3 = editText3.getText().toString();
                if(txt2.length()  < 8 &&  txt3.length() < 8)
                {
                    Toast.makeText(ResetPasswordActivity.this,"Minimum Password length must be greater than 8",Toast.LENGTH_LONG).show();
                }
                else {
                    SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
                    Password = settings.getString("password", null);
                    // Case-sensitive exact comparison; on a mismatch nothing is written and the
                    // user stays on this screen to retry.
                    if (txt2.equals(txt3)) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("password", txt2);
                        editor.putString("type", "PWD");
                        editor.putString("ground", "fore");
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so MainActivity already sees the new values when it
                        // starts.
                        editor.apply();
                        Intent i = new Intent(getApplication(), MainActivity.class);
                        startActivity(i);

                        // Finishing means back from MainActivity does not return to this form.
                        finish();
                    } else {
                        Toast.makeText(ResetPasswordActivity.this, "Password miss match", Toast.LENGTH_LONG).show();
                    }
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
