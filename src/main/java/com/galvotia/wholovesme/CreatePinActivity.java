/*
 * Lets the user set a four-character PIN by typing it twice. When both entries match, it stores
 * the PIN in the "WLM" preferences and moves on to MainActivity.
 */
package com.galvotia.wholovesme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class CreatePinActivity extends AppCompatActivity {

    EditText editText1;
    EditText editText2;
    RelativeLayout rl1,rl2;
    String txt1,txt2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);
        editText1 = (EditText)findViewById(R.id.editText1);
        editText2 = (EditText)findViewById(R.id.editText2);

        rl1  =(RelativeLayout)findViewById(R.id.r1);

        Button btn= (Button)findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                txt1 = editText1.getText().toString();
                txt2 = editText2.getText().toString();

                // Both entries must be exactly four characters. Any other length shows the length
                // message before the two entries are compared at all.
                if(txt1.length()==4 && txt2.length()==4){
                if(txt1.equals(txt2)){
                    // Saving also sets the lock type to "PIN" and resets adcount to 0.
                    SharedPreferences settings = getSharedPreferences("WLM", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("password", txt1);
                    editor.putString("type", "PIN");
                    editor.putInt("adcount",0);
                    // apply() writes asynchronously. The values are already visible in memory to
                    // the next activity's getSharedPreferences reads.
                    editor.apply();

                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    // finish() removes this screen from the back stack, so Back from MainActivity
                    // does not return to PIN creation.
                    finish();

                }
                else {
                    Toast.makeText(CreatePinActivity.this,"Pin miss match",Toast.LENGTH_LONG).show();
                }}
                 else {
                    Toast.makeText(CreatePinActivity.this,"Maximum Pin length must be 4",Toast.LENGTH_LONG).show();
                }

            }
        });

    }



}
