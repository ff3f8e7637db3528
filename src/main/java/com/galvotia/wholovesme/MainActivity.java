package com.galvotia.wholovesme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

/**
 * Pager of four pages: 0 the home cards (OneFragment), 1 today's list, 2 this month's list
 * (ThreeFragment) and 3 last month's list. The visible page binds the share button, fab.
 */
public class MainActivity extends AppCompatActivity {
    ViewPager viewPager;
    Button fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fab = (Button) findViewById(R.id.fab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // All pages stay created, so a page's lists are filled once and not again on return.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new OneFragment();
                    case 1: return new TodayFragment();
                    case 2: return new ThreeFragment();
                    default: return new LastMonthFragment();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.lock) {
            return super.onOptionsItemSelected(item);
        }
        // No password yet: create a PIN. "none": choose a lock. Otherwise unlock first.
        String password = getSharedPreferences("WLM", MODE_PRIVATE).getString("password", "");
        Intent i;
        if (password.equals("")) {
            i = new Intent(this, CreatePinActivity.class);
        } else if (password.equals("none")) {
            i = new Intent(this, PrivacySettingActivity.class);
            i.putExtra("type", "none");
        } else {
            i = new Intent(this, SecuritySettings.class);
            i.putExtra("from", "menu");
        }
        startActivity(i);
        return true;
    }
}
