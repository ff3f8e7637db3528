package com.galvotia.wholovesme;

import java.util.Calendar;

/**
 * Page 3: ThreeFragment's list over the previous month, its first to its last day.
 */
public class LastMonthFragment extends ThreeFragment {
    @Override
    String period() {
        return "Last Month";
    }

    @Override
    String[] range() {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DATE, 1);
        String first = mdformat.format(month.getTime());
        month.set(Calendar.DATE, month.getActualMaximum(Calendar.DATE));
        return new String[]{first, mdformat.format(month.getTime())};
    }
}
