/*
 * Serves as the launch screen and decides where the user goes next. On creation it checks the
 * runtime permissions and whether NLService is running, writes "fore" under "ground" and the
 * permission result into the "WLM" preferences, and reads the stored password. If both checks
 * pass, tapping the image opens MainActivity directly when no password is set, or SecuritySettings
 * with "from" set to "start". Otherwise the tap opens PermissionActivity with both check results.
 * The screen also closes itself when it is launched as a duplicate on top of an existing task.
 */
package com.galvotia.wholovesme;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WAKE_LOCK;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class StartActivity extends AppCompatActivity{
    TextView ptxt;
    String password,type;
    /**
     * Holds the last result of intialCheck; it stays false until onCreate runs that check.
     */
    boolean chknum=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen);
        // Both results are final so the click listeners capture them at creation; they are not
        // re-evaluated until the activity is created again, since onResume only calls super.
        final boolean chk1=intialCheck();
        final boolean chk=isNLServiceRunning();
        ImageView btn= (ImageView) findViewById(R.id.button);
        ptxt=(TextView)findViewById(R.id.ptext);
        // Drops the image from 100 px above its place to its place over one second with a bounce,
        // played once.
        ObjectAnimator animY = ObjectAnimator.ofFloat(btn, "translationY", -100f, 0f);
        animY.setDuration(1000);//1sec
        animY.setInterpolator(new BounceInterpolator());
        animY.setRepeatCount(0);
        animY.start();
        SharedPreferences setting= getSharedPreferences("WLM", MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("ground","fore");
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.putBoolean("runtime_permission",chk1);
        editor.apply();
        password = setting.getString("password", "");
        type= setting.getString("type", "");
        if (chk&&chk1) {
            ptxt.setText("Proceed to find who Loves you more");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty value (never set) and "none" both skip the lock screen; any other
                    // value goes through SecuritySettings, which then picks the input by "type".
                    if (password.equals("")){
                        Intent i = new Intent(getApplication(), MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                    else if (password.equals("none")){
                        Intent i = new Intent(getApplication(), MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                    else{
                        Intent i = new Intent(getApplication(), SecuritySettings.class);
                        i.putExtra("from","start");
                        startActivity(i);
                        finish();
                    }
                }
            });
        }
        else {
            ptxt.setText("Proceed to allow Permissions and Notifications");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(StartActivity.this , PermissionActivity.class);
                    // "p" carries the permission result and "dp" the service result, so the next
                    // screen knows which of the two failed.
                    intent.putExtra("p",chk1);
                    intent.putExtra("dp",chk);
                    startActivity(intent);
                }
            });
        }

        // If an existing instance was brought to the front without extras, or this is a second
        // launcher start inside a task that already has a root, this copy closes so the screen
        // already in use stays in place.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && getIntent().getExtras() == null) {
            finish();
        } else if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

    }
    /**
     * Scans the running services for NLService by class name. A null ActivityManager counts as not
     * running, as does a list without a match.
     */
    private boolean isNLServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (NLService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
    public boolean intialCheck(){
        // Below Android M, permissions are granted at install time, so the check counts as passed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (checkPermission()) {
                chknum = true;
            } else {
                chknum = false;
            }
        }
        else{
            chknum=true;
        }
        return chknum;
    }
    protected void onResume() {
        super.onResume();
    }
    /**
     * All five must be granted, and any single denial makes the whole result false.
     * ACCESS_NETWORK_STATE and WAKE_LOCK are normal permissions granted at install, so in practice
     * contacts, SMS and storage decide the outcome.
     */
    public boolean checkPermission() {
        int NetworkStatePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_NETWORK_STATE);
        int WakeLockPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), WAKE_LOCK);

        int ReadContactPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_CONTACTS);
        int ReadMSGPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_SMS);
        int EXStoragePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);

        return ReadContactPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ReadMSGPermissionResult == PackageManager.PERMISSION_GRANTED &&
                NetworkStatePermissionResult == PackageManager.PERMISSION_GRANTED&&
                WakeLockPermissionResult == PackageManager.PERMISSION_GRANTED&&
                EXStoragePermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen without finishing this activity, so it remains in its task.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
