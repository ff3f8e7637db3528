/*
 * Shows two permission steps, runtime permissions for SMS, contacts and others plus notification
 * access, and lets the Go button open MainActivity only once both are marked granted. The two
 * boolean fields hold that state. They start from intent extras; premit and
 * onRequestPermissionsResult set the runtime flag, and a check for a running NLService sets the
 * notification flag. checkforAppIn reads both flags and rebinds Go to match. It runs after each
 * change and in onResume, so coming back from the system settings screen refreshes the screen. The
 * runtime flag is also saved under "runtime_permission" in the "WLM" preferences.
 */
package com.galvotia.wholovesme;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Granted-state flags for the two steps; checkforAppIn picks Go's behaviour from their pair,
     * so code that changes one should call it afterwards.
     */
    public boolean runtimePermission, otherpermission;
    ImageView otherper, runper, go, next;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        // Extras "p" and "dp" give the starting state of the runtime and notification steps; a
        // missing key reads as false.
        runtimePermission = extras.getBoolean("p");
        otherpermission = extras.getBoolean("dp");
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        setContentView(R.layout.permission_screen);
        TextView t1 = (TextView)findViewById(R.id.f1);
        TextView t2 = (TextView)findViewById(R.id.f2);
        t1.setText(Html.fromHtml("<b>Permissions</b><br>Allow app to access SMS and Contacts"));
        t2.setText(Html.fromHtml("<b>Notification Access</b><br>Get Notifications from SMS, Whatsapp messages"));

        otherper = (ImageView)findViewById(R.id.systempermission);
        runper = (ImageView)findViewById(R.id.runtime);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.5, 20);
        myAnim.setInterpolator(interpolator);
        go = (ImageView)findViewById(R.id.Go);
        // The runtime icon shows done when granted; otherwise it bounces and a tap requests
        // permissions. When only notification access is already granted, Go does the same, since
        // the runtime step is all that is left.
        if(runtimePermission == true) {
            runper.setImageDrawable(getResources().getDrawable(R.drawable.done));
        }
        else if(runtimePermission == false && otherpermission == true)
        {
            runper.startAnimation(myAnim);
            runper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    premit();
                    // On Android M and up premit only starts the request, so this call still sees
                    // the old flag; onRequestPermissionsResult calls checkforAppIn again once the
                    // answer arrives.
                    checkforAppIn();

                }
            });
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    premit();
                    checkforAppIn();

                }
            });

        }else
        {
            runper.startAnimation(myAnim);
            runper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    premit();
                    checkforAppIn();

                }
            });
        }
        // Same pattern for notification access: a done icon when granted, otherwise a bounce and a
        // tap that opens the system notification listener settings unless the listener service is
        // already running.
        if(otherpermission == true)
        {
            otherper.setImageDrawable(getResources().getDrawable(R.drawable.done));
        }
        else if(runtimePermission== true && otherpermission == false)
        {
            otherper.startAnimation(myAnim);

            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isNLServiceRunning()) {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        Toast.makeText(PermissionActivity.this, "Give Notification Access Permission to Who Loves Me", Toast.LENGTH_LONG).show();
                    }
                }
            });

            otherper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isNLServiceRunning()) {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        Toast.makeText(PermissionActivity.this, "Give Notification Access Permission to Who Loves Me", Toast.LENGTH_LONG).show();
                    }
                    checkforAppIn();



                }
            });
            // Access may have been granted outside this screen, so a running listener service
            // counts as granted here even though the extra said false.
            if (isNLServiceRunning()) {
                otherpermission = true;
                otherper.setImageDrawable(getResources().getDrawable(R.drawable.done));
            }

        } else
        {
            otherper.startAnimation(myAnim);

            otherper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isNLServiceRunning()) {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        Toast.makeText(PermissionActivity.this, "Give Notification Access Permission to Who Loves Me", Toast.LENGTH_LONG).show();
                    }
                    checkforAppIn();


                }
            });
            if (isNLServiceRunning()) {
                otherpermission = true;
                otherper.setImageDrawable(getResources().getDrawable(R.drawable.done));
            }
        }
    }

    /**
     * Rebinds Go for each of the four flag pairs, replacing the listener set before. Both granted
     * opens MainActivity and neither shows a toast. Runtime only opens the notification settings
     * while the listener is not running, and notification only requests permissions again. E.g.
     * runtime true and notification false makes Go open the listener settings screen.
     */
    public void checkforAppIn()
    {
        if (runtimePermission == true && otherpermission == true) {
            go.setEnabled(true);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PermissionActivity.this, MainActivity.class);
                    startActivity(i);

                }
            });

        } else if(runtimePermission == false && otherpermission == false) {

            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(PermissionActivity.this, "Give Required Permission", Toast.LENGTH_LONG).show();
                }
            });

        }else if(runtimePermission == true && otherpermission == false)
        {
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isNLServiceRunning()) {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        Toast.makeText(PermissionActivity.this, "Give Notification Access Permission to Who Loves Me", Toast.LENGTH_LONG).show();
                    }



                }
            });

        }else if(runtimePermission == false && otherpermission == true)
        {
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    premit();
                    checkforAppIn();


                }
            });

        }
    }

    /**
     * Below Android M the permissions are granted at install, so the step is marked granted and
     * saved at once; from M on, the grant arrives later in onRequestPermissionsResult.
     */
    public void premit()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }
        else
        {
            runtimePermission = true;
            SharedPreferences setting = getSharedPreferences("WLM", MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            // Saved so that SMSReceiver can read it; it records messages only while this is true.
            editor.putBoolean("runtime_permission", runtimePermission);
            editor.apply();
            runper.setImageDrawable(getResources().getDrawable(R.drawable.done));
            checkforAppIn();

        }

    }
    private void requestPermission() {

        // The order of this array sets the order of grantResults, which onRequestPermissionsResult
        // reads by index 0 to 4.
        ActivityCompat.requestPermissions(PermissionActivity.this, new
                String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case RequestPermissionCode:
                // An empty result array means the request was interrupted, so nothing changes and
                // the user can tap again.
                if (grantResults.length > 0) {

                    boolean NetworkStatePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WakeLockPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadMSGPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadContactPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean EXStoragePermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;

                    // All five must be granted; a single refusal leaves the flag false and shows
                    // the settings icon instead of done.
                    if (WakeLockPermission && ReadMSGPermission && NetworkStatePermission && ReadContactPermission && EXStoragePermission) {
                        runtimePermission = true;
                        runper.setImageDrawable(getResources().getDrawable(R.drawable.done));
                        checkforAppIn();
                        SharedPreferences setting = getSharedPreferences("WLM", MODE_PRIVATE);
                        SharedPreferences.Editor editor = setting.edit();
                        editor.putBoolean("runtime_permission", runtimePermission);
                        editor.apply();

                    } else {
                        runper.setImageDrawable(getResources().getDrawable(R.drawable.setting));

                    }
                }
                break;
        }
    }
    /**
     * Treats a running NLService as proof that notification access is on, by matching class names
     * among the running services the system reports.
     */
    private boolean isNLServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NLService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Runs after onCreate and again when the user returns from the settings screen, so newly
     * granted access is picked up and Go is rebound.
     */
    public void onResume() {
        super.onResume();
        if (isNLServiceRunning()) {
            otherpermission = true;
            otherper.setImageDrawable(getResources().getDrawable(R.drawable.done));
        }
        checkforAppIn();

    }

    /**
     * Starts StartActivity without calling super, so this activity is not finished by the back
     * press.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, StartActivity.class);
        startActivity(i);

    }
}
