package com.galvotia.wholovesme;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each name with a bar and a percentage relative to the first row. names holds names and
 * counts their message counts as numeric strings, index-aligned and sorted highest first.
 */
public class MyPageAdapter extends BaseAdapter {
    private ArrayList<String> names;
    private ArrayList<String> counts;

    private LayoutInflater inflater;
    /**
     * Static, so it is shared by all instances. It is set from row 0's count on every bind.
     */
    static int highest=0;
    public MyPageAdapter(Context context,ArrayList<String> names,ArrayList<String> counts) {

        this.names=names;
        this.counts = counts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=inflater.inflate(R.layout.listviewdatalayout, parent,false);

        TextView name = (TextView)vi.findViewById(R.id.name);
        final TextView percent = (TextView)vi.findViewById(R.id.percent);
        ProgressBar progressBar = (ProgressBar)vi.findViewById(R.id.progressBar1);

        ImageView imageView=(ImageView) vi.findViewById(R.id.imagecontainer);

        // Even and odd rows get alternating background colours.
        if(position%2 == 0){
            vi.setBackgroundResource(R.color.list1);
        } else {
            vi.setBackgroundResource(R.color.list2);
        }

        name.setText(names.get(position));

        progressBar.setMax(100);
        int percentage = Integer.parseInt(counts.get(position));
        // The first row holds the highest count and serves as the 100% reference
        highest = Integer.parseInt(counts.get(0));
        // Integer division truncates the result; for example, 7 of 9 gives 77.
        percentage = percentage*100/highest;

        // Animates from the fresh bar's current progress up to the percentage over 5 seconds.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), percentage);
        animation.setDuration(5000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();



        // 90–100 shows smiley_1, 66–89 shows smiley_2, and any other value shows smiley_3.
        if(percentage<101 && percentage>89){
            imageView.setImageResource(R.drawable.smiley_1);
        }
        else if (percentage<90 && percentage>65){
            imageView.setImageResource(R.drawable.smiley_2);
        }
        else {
            imageView.setImageResource(R.drawable.smiley_3);
        }


        progressBar.setVisibility(View.VISIBLE);

        Animation in = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet as = new AnimationSet(true);
        in.setDuration(5000);
        as.addAnimation(in);
        percent.setText("Loves you " + percentage + "%");
        percent.startAnimation(as);
        return vi;
    }

}
