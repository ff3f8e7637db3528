/*
 * On each view build it counts rows of table1 per name over the dates from range(), fills the
 * parallel name and count lists in descending order, and builds shareText from the top entry and
 * how many share its count. When the fragment is both visible and resumed, it points
 * MainActivity's shared floating button at a handler. That handler draws this view into a PNG on
 * external storage and sends it with shareText through a chooser. The tie count passes through the
 * static OneFragment.fres, a field shared with other classes.
 */
package com.galvotia.wholovesme;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tab listing this month's senders by message count, and sharing a screenshot of the list.
 * Subclasses list another range by overriding range().
 */
public class ThreeFragment extends Fragment {
    InterstitialAd mInterstitialAd;
    DBHandler dbHandler;
    Cursor c;
    SQLiteDatabase db;
    /**
     * yyyy-MM-dd text sorts in date order, which the BETWEEN comparison relies on; the date column
     * must hold text in the same form for rows to match.
     */
    static SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Rebuilt on every view build and read later by the share handler, so sharing always uses the
     * text from the most recent build.
     */
    public String  shareText;
    App app;
    /**
     * count and name are parallel: index i in both describes the same sender.
     */
    ArrayList<String> count = new ArrayList<>();
    ArrayList<String> name = new ArrayList<>();
    public boolean iconnectivity=false;
    private ArrayAdapter<String> mForecastAdapter;
    LinearLayout layAd;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_two, container, false);



        ListView cList = (ListView) view.findViewById(R.id.display);
        CheckInternet(getActivity());
        if (iconnectivity) {
        }

        // The pager may build this view again for the same fragment: start from empty lists.
        count.clear();
        name.clear();
        // The helper is closed at the end of this method, so db cannot be used after onCreateView
        // returns.
        dbHandler = new DBHandler(getActivity(), "whocaresme", null, 1);
        db = dbHandler.getWritableDatabase();
        // Element 0 is the first date and element 1 the last; subclasses change the listed period
        // only through this call.
        final String[] range = range();
        final String todate = range[0];
        final String beforedate = range[1];

        TextView note=(TextView)view.findViewById(R.id.note);
        // Groups the rows in range per name and orders them by count, largest first. For the
        // default month this covers day 1 to the month's last day, both included.
        c = db.rawQuery("SELECT  count(*),name  FROM table1 where date  between '" + todate + "' and '" + beforedate + "' group by name ORDER BY count(*) DESC", null);
        if (c.getCount() > 0) {
            int ties;
            note.setVisibility(View.GONE);
            if (c.moveToFirst()) {
                do {
                    // Column 0 is the message count, parallel to the names.
                    count.add(c.getString(0));
                    name.add(c.getString(c.getColumnIndex("name")));
                } while (c.moveToNext());
            }
            ties = countTopTies(count);
            // A single top sender is named alone; a value of 3, for example, subtracts the named
            // sender and produces "name and 2 other".
            if (ties == 1) {
                shareText = period() + " "+name.get(0) + " Loves Me More. Download and install 'Who Loves Me' android app to find who cares you more @ https://play.google.com/store/apps/details?id=" + OneFragment.PACKAGE_NAME;
            } else if (ties == 0 || ties == 1) {
            } else {
                ties=ties-1;
                shareText = period() + "  "+ name.get(0) + " and " + ties + " other Loves Me More. Download and install 'Who Loves Me' android app to find who cares you more @ https://play.google.com/store/apps/details?id=" + OneFragment.PACKAGE_NAME;

            }
        }
        else{
            // With no rows in range, the note explains why the list is empty and the share text
            // becomes a generic invitation.
            note.setVisibility(View.VISIBLE);
            note.setText("Note: The app will start to analyze once you start to receive new sms, whatsapp messages.");
            shareText="Are you curious to know who cares you more? Come on ! Download and install 'Who Loves Me' app to find the most caring person on you. https://play.google.com/store/apps/details?id="+OneFragment.PACKAGE_NAME;
        }
        // The cursor and helper are closed before the adapter is built, so the adapter works only
        // from the copied lists.
        c.close();
        dbHandler.close();
        // The adapter relies on name and count staying the same length and in the same order.
        cList.setAdapter(new MyPageAdapter(getActivity(), name, count));
        // A delay of 1 means each row starts its animation one full animation length after the
        // previous row.
        LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(getActivity(), R.anim.table_row_appear), 1);
        cList.setLayoutAnimation(lac);
        cList.startLayoutAnimation();

        return view;
    }

    /**
     * The range's name, which starts the shared text.
     */
    String period() {
        return "This Month";
    }

    /**
     * The first and last date of the listed range, both included by BETWEEN.
     */
    String[] range() {
        // The first date sets the day of the current month to 1. The last date uses
        // getActualMaximum, which gives 28 to 31 depending on the month, for example 29 in a leap
        // February.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        final String todate = mdformat.format(calendar.getTime());
        final Calendar cal = Calendar.getInstance();
        int ndays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, ndays);
        final String beforedate = mdformat.format(cal.getTime());
        return new String[]{todate, beforedate};
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager changes the visibility hint without resuming the fragment, so onResume is
        // called here to rebind the share button to this tab. This only happens when the fragment
        // is already resumed; otherwise the normal lifecycle call does it.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        CheckInternet(getActivity());
        super.onResume();
        // Only the visible tab binds the shared button, so whichever tab was last shown owns the
        // share action. The cast requires the host to be MainActivity.
        if (getUserVisibleHint()) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // The fixed file name means every share overwrites the previous image.
                    File file = saveBitmap(screenShot(getView()), "mantis_image.png");
                    if (file == null) {
                        Toast.makeText(getActivity(), "The screenshot could not be saved", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Uri uri1 = Uri.fromFile(file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                    shareIntent.setType("image/*");
                    // Lets the receiving app read the attached image.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "share via"));
                }
            });
        }
    }

    /**
     * Works on the field count rather than the argument. It stores the frequency of the first
     * entry's value in the static OneFragment.fres and returns that field, so if nothing is
     * stored, the value left from an earlier call is returned.
     */
    public int countTopTies(ArrayList<String> count) {
        Set<String> uniqueField = new HashSet<>(this.count);
        for (String u : uniqueField) {
            if (u == this.count.get(0)) {
                OneFragment.fres = Collections.frequency(this.count, u);
            }
        }
        return OneFragment.fres;
    }

    /**
     * Wi-Fi is tried first, then mobile data; either one connected makes iconnectivity true, and
     * both missing or disconnected make it false.
     */
    public boolean CheckInternet(Context mContext) {
        ConnectivityManager connec = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        //Check for Wifi
        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //Check for mobile data
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isConnected()) {
            return iconnectivity = true;
        } else if (mobile != null && mobile.isConnected()) {
            return iconnectivity = true;
        }
        iconnectivity = false;
        return iconnectivity;
    }

    private Bitmap screenShot(View view) {
        // The bitmap matches the view's current size, so the list exactly as shown on screen is
        // what gets shared.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static File saveBitmap(Bitmap bm, String fileName) {
        // Writes under a Screenshots folder at the root of external storage and creates that
        // folder when it is missing; this needs the storage permission that StartActivity checks.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

}
