/*
 * Hands ThreeFragment the label "Today" and a range whose first and last dates are both today's
 * date, formatted with mdformat.
 */
package com.galvotia.wholovesme;

import java.util.Calendar;

/**
 * Page 1: ThreeFragment's list over today alone.
 */
public class TodayFragment extends ThreeFragment {
    @Override
    String period() {
        return "Today";
    }

    @Override
    String[] range() {
        String today = mdformat.format(Calendar.getInstance().getTime());
        return new String[]{today, today};
    }
}
