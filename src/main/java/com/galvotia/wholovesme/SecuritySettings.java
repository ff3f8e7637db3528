/*
 * Gates entry behind the lock the user saved. It reads the stored secret and its kind from the
 * "WLM" preferences, shows only the matching one of three input layouts, and checks what the user
 * enters against that secret. On a match it opens MainActivity when the "from" extra is "start",
 * or PrivacySettingActivity with the lock kind in lowercase when it is "menu", and then closes
 * itself. Callers must supply the "from" extra, since it is read from the intent's extras without
 * a check. Back leads to StartActivity instead of the previous screen.
 */
package com.galvotia.wholovesme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amnix.materiallockview.MaterialLockView;

import java.util.List;

public class SecuritySettings extends AppCompatActivity {
    /**
     * type picks which layout ("PIN", "PAT" or "PWD") is shown, and password is the secret every
     * listener compares against; both default to "" when unset, and then no branch matches and no
     * input is wired.
     */
    String type,password;
    EditText editText1;
    Button btn;
    LinearLayout pwd,pin,pat;
    private MaterialLockView materialLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_settings);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Final so the anonymous listeners below can read it; any value other than "start" or
        // "menu" makes a correct entry do nothing, leaving this screen open.
        final String option= bundle.getString("from");

        SharedPreferences sharedPref = getSharedPreferences("WLM", MODE_PRIVATE);
        password = sharedPref.getString("password", "");
        type = sharedPref.getString("type", "");

        pwd = (LinearLayout) findViewById(R.id.passwordlay);
        pin = (LinearLayout) findViewById(R.id.pinlay);
        pat = (LinearLayout) findViewById(R.id.Patternlay);

        // Each branch shows its own layout and hides the other two, so only one input is live at a
        // time.
        if(type.equals("PIN")){
            pin.setVisibility(View.VISIBLE);
            pat.setVisibility(View.GONE);
            pwd.setVisibility(View.GONE);
            // The PIN layout uses editText2 and login1 while the password layout uses editText1
            // and login; both branches store into the same two fields.
            editText1=(EditText)findViewById(R.id.editText2);
            btn=(Button)findViewById(R.id.login1);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String txt1=editText1.getText().toString();
                    if (txt1.equals(password)){
                        if(option.equals("start")){
                            Intent i = new Intent(getApplication(), MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (option.equals("menu")){
                            Intent i = new Intent(getApplication(), PrivacySettingActivity.class);
                            // The lowercase kind tells the next screen which lock is currently
                            // set.
                            i.putExtra("type","pin");
                            startActivity(i);
                            finish();
                        }
                    }
                    else{
                        // On a mismatch the activity stays open, so the user can retry as often as
                        // needed.
                        Toast.makeText(SecuritySettings.this,"Enter the correct PIN", Toast.LENGTH_LONG).show();}
                }
            });
        }
        else if(type.equals("PAT")){
            pat.setVisibility(View.VISIBLE);
            pin.setVisibility(View.GONE);
            pwd.setVisibility(View.GONE);

            materialLockView = (MaterialLockView) findViewById(R.id.pattern);
            materialLockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
                @Override
                public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                    if (!SimplePattern.equals(password)){

                        materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        // The wrong pattern stays visible for 3000 ms before it is cleared, so the
                        // user sees the mistake before drawing again.
                        materialLockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                materialLockView.clearPattern();
                            }
                        }, 3000);
                        Toast.makeText(SecuritySettings.this,"Draw the correct Pattern", Toast.LENGTH_LONG).show();
                       }
                    else {
                        materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                        if(option.equals("start")){
                            Intent i = new Intent(getApplication(), MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (option.equals("menu")){
                            Intent i = new Intent(getApplication(), PrivacySettingActivity.class);
                            i.putExtra("type","pat");
                            startActivity(i);
                            finish();

                        }

                    }
                    // The base handler runs after the check in both outcomes.
                    super.onPatternDetected(pattern, SimplePattern);
                }
            });
        }
        else if(type.equals("PWD")){
            pwd.setVisibility(View.VISIBLE);
            pat.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
            editText1=(EditText)findViewById(R.id.editText1);
            btn=(Button)findViewById(R.id.login);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String txt1=editText1.getText().toString();
                    if (txt1.equals(password)){
                        if(option.equals("start")){
                            Intent i = new Intent(getApplication(), MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (option.equals("menu")){
                            Intent i = new Intent(getApplication(), PrivacySettingActivity.class);
                            i.putExtra("type","pwd");
                            startActivity(i);
                            finish();
                        }
                    }
                    else{ Toast.makeText(SecuritySettings.this,"Enter the correct Password", Toast.LENGTH_LONG).show();}
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes this screen; starting StartActivity afterwards sends
        // the user to the launch screen rather than whatever lay below in the stack.
        super.onBackPressed();

        Intent i = new Intent(getApplication(), StartActivity.class);
        startActivity(i);
        finish();

    }
}
