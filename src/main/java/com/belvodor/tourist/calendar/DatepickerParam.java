package com.belvodor.tourist.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * calendar arg, include selectedDay(selectedDay in calendar), startDate(startDate in calendar), dateRange(day range from startDate in calendar)
 */

public class DatepickerParam implements Serializable {

    /**
     * Null until set; a caller must check before use, and dateRange 0 leaves no span after
     * startDate.
     */
    public Calendar selectedDay = null;
    public Calendar startDate = null;
    public int dateRange = 0;
    public String title    = "出发日期";

}
