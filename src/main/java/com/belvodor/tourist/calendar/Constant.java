package com.belvodor.tourist.calendar;

import java.util.HashMap;

public class Constant {

    /**
     * special Holidays around Jun, Sep and Oct in 2014, keyed by date.
     */
    public static HashMap<String, String> HOLIDAYS = new HashMap<String, String>();

    static {
        HOLIDAYS.put("2014-6-1", "儿童节");
        HOLIDAYS.put("2014-6-20", "端午节");
        HOLIDAYS.put("2014-9-27", "中秋节");
        HOLIDAYS.put("2014-10-1", "国庆节");
    }
}
