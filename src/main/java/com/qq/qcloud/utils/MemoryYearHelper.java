package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppConfig;
import app.settings.AppConfig.CalendarDate;
import app.settings.AppConfig.Festival;

/**
 * Looks a date up in the festivals of the cloud config, the way the album groups its days: a
 * festival with a single date recurs every year and is matched on month and day, one with several
 * dates is matched on the exact date.
 */
public class MemoryYearHelper {

    private static List<Festival> festivals() {
        AppConfig config = VelneliaApplication.getInstance().getCloudConfig();
        List<Festival> list = config == null ? null : config.getFestivals();
        return list == null ? new ArrayList<Festival>(0) : new ArrayList<Festival>(list);
    }

    /**
     * The type of the festival that falls on the date, or 0 when none does.
     */
    public static int getFestivalType(CalendarDate date) {
        if (date == null) {
            return 0;
        }
        CalendarDate dateMonth = new CalendarDate(0, date.month, date.day);
        for (Festival festival : festivals()) {
            if (festival == null || festival.dates == null) {
                continue;
            }
            if (festival.dates.size() == 1 && festival.dates.contains(dateMonth)) {
                return festival.type;
            }
            if (festival.dates.contains(date)) {
                return festival.type;
            }
        }
        return 0;
    }

    /**
     * The name of the festival of that type, or "" when the config has none.
     */
    public static String getFestivalTitle(int type) {
        for (Festival festival : festivals()) {
            if (festival != null && festival.type == type) {
                return festival.name == null ? "" : festival.name;
            }
        }
        return "";
    }
}
