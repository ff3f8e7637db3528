/*
 * Builds the summary page that shows, for today, this month and last month, the name with the most
 * rows in table1 and how many other names tie with it. onCreateView runs three grouped count
 * queries on the local database, fills the name and count lists, sets each card's text and share
 * string, and hides any card whose period has no rows; when all three are empty a note replaces
 * the header. A connectivity check runs first and decides two things: whether a background task
 * reads the store page's version to show an update banner, and whether card taps request
 * interstitial ads. While the page is visible, onResume binds the activity's floating button to
 * share a screenshot of this view.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class OneFragment extends Fragment {
    public static LinearLayout mainLayout;
    public String todayShareText,monthShareText,lastMonthShareText,k3;
    public RelativeLayout.LayoutParams params1;
    /**
     * Set only by CheckInternet; onCreateView and the card click handlers read it to decide on the
     * version check and on ads.
     */
    public boolean iconnectivity=false;
    Cursor c,c1,c2;
    App app;
    InterstitialAd mInterstitialAd;
    RequestParams params = new RequestParams();
    /**
     * Compared without regard to case with the version text read from the store page; the update
     * banner stays hidden only when they match.
     */
    String current_version_code = "1.5";
    /**
     * fres, fres2 and fres3 hold the tie count for today, this month and last month. They are
     * static, so all instances share them and a value can carry over between views. fres2 and
     * fres3 are decremented after use, so afterwards they hold the number of other tied names.
     */
    public static int fres;
    public static int fres2;
    public static int fres1;
    public static int fres3;
    SQLiteDatabase db;
    DBHandler dbHandler;
    ArrayList<String> name=new ArrayList<>();
    ArrayList<String> count=new ArrayList<>();
    ArrayList<String> count1=new ArrayList<>();
    ArrayList<String> count2=new ArrayList<>();
    ArrayList<String> f1=new ArrayList<>();
    /**
     * Filled in the month pass with how often each distinct count occurs, in HashSet iteration
     * order rather than by rank.
     */
    ArrayList<String> f2=new ArrayList<>();
    ArrayList<String> f3=new ArrayList<>();
    ArrayList<String> name1=new ArrayList<>();
    ArrayList<String> name2=new ArrayList<>();
public static String  PACKAGE_NAME;


    public  OneFragment() {

    }

    /**
     * The yyyy-MM-dd pattern makes text dates sort in date order, so the BETWEEN ranges in the
     * queries below work on plain strings.
     */
    static   SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_one, container, false);

        final   LinearLayout m1,m2,m3;
         m1 = (LinearLayout) v.findViewById(R.id.today);
         m2 = (LinearLayout) v.findViewById(R.id.thismonth);
        m3 = (LinearLayout) v.findViewById(R.id.lastmonth);

        final TextView  tv1=   (TextView) v.findViewById(R.id.thismonthText);
        final TextView tv2= (TextView) v.findViewById(R.id.todayText);
        final TextView tv3= (TextView)  v.findViewById(R.id.lastmonthText);
        // The static field must be set here because AsyncLoadXMLFeed.onPostExecute reads it.
        mainLayout = (LinearLayout) v.findViewById(R.id.ver_update);
         LinearLayout header=(LinearLayout) v.findViewById(R.id.header);
         // No ad is loaded here; loadAd is called only in the card click handlers, so the first
         // tap after the view is built finds nothing to show.
         mInterstitialAd = new InterstitialAd(getActivity());
         mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
         // Must run before the branch below, because it sets iconnectivity, which that branch
         // reads.
         CheckInternet(getActivity());
        if(iconnectivity==false)
        {
            mainLayout.setVisibility(View.GONE);
        }
        else {
            new AsyncLoadXMLFeed(this).execute();
        }
        final ImageView imgd = (ImageView) v.findViewById(R.id.Up_link);


        imgd.setClickable(true);
        imgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PACKAGE_NAME = getActivity().getPackageName();
                // Opens the store listing for this app's own package, so the link follows whatever
                // package the build uses.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
                startActivity(browserIntent);
            }
        });

        // The pager may build this view again for the same fragment: start from empty lists.
        name.clear(); count.clear(); count1.clear(); count2.clear();
        name1.clear(); name2.clear(); f2.clear();
       // The database opened here stays open across all three queries and is closed only after the
       // last cursor.
       dbHandler = new DBHandler(getActivity(),"whocaresme",null,1);
        db = dbHandler.getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        // Dates are stored as yyyy-MM-dd text, so an exact string match picks out the rows for the
        // current day.
        String todate = mdformat.format(calendar.getTime());
        // Rows are grouped by name and sorted by count with the highest first, so row 0 is the top
        // name. Each row's count is kept as a string in count.
        c=db.rawQuery("SELECT  count(*),name  FROM table1 where date='"+todate+"'  group by name ORDER BY count(*) DESC",null);
        if(c!=null)
        {
            if(c.moveToFirst())
            {
                do {
                    count.add(c.getString(0));
                   name.add(c.getString(c.getColumnIndex("name")));
                }while(c.moveToNext());
            }
            // fres becomes the number of names that tie with the top count. With counts 7, 7, 3 it
            // is 2. The HashSet keeps the first-added string for each value, so the element equal
            // to count.get(0) is that same object.
            for(String i2: new HashSet<String>(count))
            {
               if(i2==count.get(0))
               {
                   fres=Collections.frequency(count, i2);
               }
            }
            if(name.size()>0)
            {
                if(fres==1)
                {
                    tv2.setText(Html.fromHtml("Today<br>"+"<b>"+name.get(0)+"</b>"+"<br>loves you more"));
                    todayShareText="Today "+name.get(0)+" loves me more";
                }
                else if(fres!=0 && fres!=1)
                {
                   // fres - 1 is computed only for display and fres keeps the full tie count,
                   // unlike the month and last-month passes, which decrement their counters in
                   // place.
                   tv2.setText(Html.fromHtml("Today<br>"+"<b>"+name.get(0)+" and "+(fres-1)+"</b>"+"<br>other loves you more"));
                    todayShareText="Today "+name.get(0)+" and "+(fres-1)+" other loves me more";
                }
                m1.setVisibility(View.VISIBLE);
            }
            else
            {
                // todayShareText, monthShareText and lastMonthShareText are set to null when a
                // period has no rows. The note check below looks for this.
                todayShareText=null;
                m1.setVisibility(View.GONE);

            }
            c.close();
        }


        Calendar calendar2 = Calendar.getInstance();
        // The range runs from day 1 to the month's last day, found with getActualMaximum, so in a
        // 28-day month it ends on day 28.
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        String todate2= mdformat.format(calendar2.getTime());
        Calendar cal = Calendar.getInstance();
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, days);
        String beforedate= mdformat.format(cal.getTime());

        c1=db.rawQuery("SELECT  count(*),name  FROM table1 where date  between '"+todate2+"' and '"+beforedate+"' group by name ORDER BY count(*) DESC",null);
        if(c1.moveToFirst())
        {
            do {
                count1.add(c1.getString(0));
                name1.add(c1.getString(c1.getColumnIndex("name")));
            }while(c1.moveToNext());

        }
        c1.close();
        // Same tie count as the today pass, applied to count1.
        for(String i2: new HashSet<String>(count1))
        {
            f2.add(String.valueOf(Collections.frequency(count1, i2)));
            if(i2==count1.get(0))
            {
                fres2=Collections.frequency(count1, i2);
            }
        }
        if(name1.size()>0) {
            m2.setVisibility(View.VISIBLE);
            if (fres2 == 1) {
                tv1.setText(Html.fromHtml("This month<br>" + "<b>" + name1.get(0) + "</b>" + "<br>loves you more"));
                monthShareText = "This month " + name1.get(0) + " loves me more";
            } else if (fres2 != 0 && fres2 != 1) {
                // Changes the static fres2 itself, so from here on it holds the number of other
                // tied names (2 ties become 1).
                fres2--;
                tv1.setText(Html.fromHtml("This month<br>" + "<b>" + name1.get(0) + " and " + fres2 + "</b>" + "<br>other loves you more"));
                monthShareText = "This month " + name1.get(0) + " and " + fres2 + " other loves me more";
            }
        }
        else
        {
            monthShareText=null;
            m2.setVisibility(View.GONE);
        }
        Calendar now = Calendar.getInstance();
        // Moving back one month first and then setting day 1 or the actual maximum covers every
        // day of the previous month. If add lands on a clamped day, for example the 31st going to
        // a 30-day month, the later set of DATE overrides it.
        now.add(Calendar.MONTH, -1);
        now.set(Calendar.DATE, 1);
        String todate22 = mdformat.format(now.getTime());
        Calendar cal5 = Calendar.getInstance();
        cal5.add(Calendar.MONTH, -1);
        cal5.set(Calendar.DATE, cal5.getActualMaximum(Calendar.DATE));
        String beforedate22 = mdformat.format(cal5.getTime());


        c2=db.rawQuery("SELECT  count(*),name  FROM table1 where date  between '"+todate22+"' and '"+beforedate22+"' group by name ORDER BY count(*) DESC",null);
        if(c2.moveToFirst())
        {
            do {
                count2.add(c2.getString(0));
                name2.add(c2.getString(c2.getColumnIndex("name")));
            }while(c2.moveToNext());

        }
        c2.close();
        // Closes the handler after the last cursor; the db field still refers to the closed
        // database.
        dbHandler.close();
        for(String i2: new HashSet<String>(count2))
        {
            if(i2==count2.get(0))
            {
                fres3=Collections.frequency(count2, i2);
            }
        }
        if(name2.size()>0) {
            m3.setVisibility(View.VISIBLE);
            if (fres3 == 1) {
                tv3.setText(Html.fromHtml("Last month<br>" + "<b>" + name2.get(0) + "</b>" + "<br>loves you more"));
                lastMonthShareText = "Last month " + name2.get(0) + " loves me more";
            } else if (fres3 != 0 && fres3 != 1) {
                // As with fres2, the static counter is decremented before it is shown.
                fres3--;
                tv3.setText(Html.fromHtml("Last month<br>" + "<b>" + name2.get(0) + " and " + fres3 + "</b>" + "<br>other loves you more"));
                lastMonthShareText = "Last month " + name2.get(0) + " and " + fres3 + "  other loves me more";
            }
        }
        else
        {
            lastMonthShareText=null;
            m3.setVisibility(View.GONE);
        }

        TextView note;
         note = (TextView) v.findViewById(R.id.note);
        // All three share strings are null only when every period has no rows, so the note appears
        // just in the empty-database case.
        if(todayShareText==null && lastMonthShareText==null && monthShareText==null) {
            note.setVisibility(View.VISIBLE);
            note.setText("Note: The app will start to analyze once you start to receive new sms, whatsapp messages.");
            header.setVisibility(View.GONE);
        }
        else
        {
            note.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
        }
        m1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows an ad only if an earlier request has finished loading, then requests a
                // fresh one for the next tap. Without a connection, neither step runs.
                if(iconnectivity) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
                ((MainActivity)getActivity()).setCurrentItem(1,true);

            }
        });
        m2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(iconnectivity) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
                ((MainActivity)getActivity()).setCurrentItem(2,true);
            }
        });
        m3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(iconnectivity) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
                ((MainActivity)getActivity()).setCurrentItem(3,true);

            }
        });
        return  v;
    }
    @Override

    public void onDestroyView() {
        super.onDestroyView();

    }
    /**
     * Fetches the app's store page in the background and, on the main thread, shows or hides the
     * update banner held in the static mainLayout.
     */
    private class AsyncLoadXMLFeed extends AsyncTask<Void, Void, String> {
        public OneFragment oneFragment;
        public  AsyncLoadXMLFeed(OneFragment oneFragment)
        {
            this.oneFragment=oneFragment;
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg0) {

            params.put("id","com.galvotia.wholovesme");

                String newVersion = null;
                try {
                    // Waits up to 30000 ms and sends a desktop browser user agent and a referrer
                    // with the request.
                    Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.galvotia.wholovesme&hl=en")
                            .timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com")
                            .get();
                    Elements element = document.select("div[itemprop=softwareVersion]");
                    // If no element matches, first() returns null and the resulting exception is
                    // caught below, so the task returns null.
                    newVersion = element.first().ownText();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {

            // A null result, from any failure or missing element, hides the banner in the same way
            // as a matching version.
            if(newVersion!=null) {
                if (newVersion.equalsIgnoreCase(current_version_code)) {
                    mainLayout.setVisibility(View.GONE);

                } else {

                    mainLayout.setVisibility(View.VISIBLE);
                }
            }
         else
         {
             mainLayout.setVisibility(View.GONE);
         }
        }


    }
    /**
     * Checks Wi-Fi first and then mobile data. It stores the result in iconnectivity and also
     * returns it. connectivity starts as true, so the mobile branch also returns true even though
     * it assigns only the field.
     */
    public boolean CheckInternet(Context mContext) {

        boolean connectivity = true;
        ConnectivityManager connec = (ConnectivityManager)  mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi != null && wifi.isConnected()) {
            iconnectivity = true;

            connectivity = iconnectivity;

        } else if (mobile != null && mobile.isConnected()) {
            iconnectivity = true;
        } else {

            iconnectivity = false;
            connectivity = iconnectivity;
        }
        return connectivity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager changes the visible-page hint without resuming the fragment again, so onResume
        // is called by hand to rebind the shared share button when the user swipes to this page.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
    @Override
    public void onResume() {
        // Refreshes iconnectivity on every resume, so the ad logic in the click handlers follows
        // the current network state.
        CheckInternet(getActivity());
        super.onResume();

        if (getUserVisibleHint()) {
            PACKAGE_NAME = getActivity().getPackageName();
            MainActivity mainActivity = (MainActivity)getActivity();

            // The floating button belongs to the activity and is shared by every page; each page
            // rebinds it when it becomes visible, so the last visible page decides what the button
            // shares.
            mainActivity.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (todayShareText != null && monthShareText != null && lastMonthShareText != null) {

                    } else if (todayShareText != null && monthShareText != null) {


                    }

                    String shareBody = "Are you curious to know who cares you more? Come on ! Download and install 'Who Loves Me' app to find the most caring person on you. https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;


                    // Captures the whole fragment view as it is drawn now, with the share text
                    // sent separately.
                    Bitmap b = screenShot(getView());

                    // A fixed file name means each share overwrites the previous screenshot.
                    File file = saveBitmap(b, "mantis_image.png");
                    if (file == null) {
                        Toast.makeText(getActivity(), "The screenshot could not be saved", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Uri uri = Uri.fromFile(file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "share via"));
                }
            });

        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size; the view must already be laid
     * out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap screenShot(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes to Screenshots under external storage and creates the folder if it is absent.
     * Returns null when the write failed.
     */
    private static File saveBitmap(Bitmap bm, String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File file;
        FileOutputStream fOut = null;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        file = new File(dir, fileName);
        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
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
