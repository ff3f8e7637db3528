/*
 * Lets the user set an unlock pattern by drawing it twice. The first lock view's listener passes
 * the drawn pattern string to callNextPattern. That method swaps the visible layout to the second
 * lock view and waits for a matching pattern. A match saves the pattern and lock settings in the
 * WLM preferences and opens MainActivity. A mismatch marks the pattern wrong and clears it after
 * three seconds so the user can redraw it.
 */
package com.galvotia.wholovesme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amnix.materiallockview.MaterialLockView;

import java.util.List;

public class PatternActivity extends AppCompatActivity {
private MaterialLockView materialLockView;
    private MaterialLockView materialLockView1;
    String Password;
    private String CorrectPattern = "123";
    LinearLayout l1,l2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        materialLockView = (MaterialLockView) findViewById(R.id.pattern);
        materialLockView1 = (MaterialLockView) findViewById(R.id.pattern1);
        // fPat holds the first lock view and sPat the confirmation view; callNextPattern switches
        // between them.
        l1=(LinearLayout) findViewById(R.id.fPat);
        l2=(LinearLayout) findViewById(R.id.sPat);

        materialLockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {

            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {

                if (!SimplePattern.equals(null)) {
                    // Marks the first drawing correct straight away, since there is nothing yet to
                    // compare it against.
                    materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                    callNextPattern(SimplePattern);
                }
                super.onPatternDetected(pattern, SimplePattern);
            }




        });


    }

    /**
     * PatternOne is captured by the listener below and stays fixed while the user retries the
     * confirmation, so a mismatch keeps the first pattern instead of starting over.
     */
    public void callNextPattern(final String PatternOne)
    {
        l1.setVisibility(View.GONE);
        l2.setVisibility(View.VISIBLE);
        materialLockView1 = (MaterialLockView) findViewById(R.id.pattern1);
        materialLockView1.setOnPatternListener(new MaterialLockView.OnPatternListener() {

            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern1) {

                if (!SimplePattern1.equals(null))
                {
                    if(PatternOne.equals(SimplePattern1))
                    {
                        materialLockView1.setDisplayMode(MaterialLockView.DisplayMode.Correct);

                        // The pattern string is stored as drawn, together with the type PAT and
                        // the value fore, so other screens can read the lock settings under these
                        // keys.
                        SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("password", SimplePattern1);
                        editor.putString("type", "PAT");
                        editor.putString("ground", "fore");
                        editor.apply();
                        Intent i = new Intent(getApplication(), MainActivity.class);
                        startActivity(i);
                        // finish removes this screen, so Back from MainActivity does not return to
                        // pattern setup.
                        finish();
                    }
                    else
                    {
                        materialLockView1.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        // The wrong-pattern display stays for 3000 ms before the drawing is
                        // cleared for another try.
                        materialLockView1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                materialLockView1.clearPattern();
                            }
                        }, 3000);
                        Toast.makeText(PatternActivity.this,"Pattern miss match",Toast.LENGTH_LONG).show();

                    }



                }
                super.onPatternDetected(pattern, SimplePattern1);
            }




        });

    }
}
