/*
 * Shared date and time pattern strings: month-day, worded month-day, full date and full timestamp.
 */
package com.solvadex.utils.date;

public interface DATE_PATTERN {
    String MM_DD = "MM-dd";
    String WORD_MM_DD = "MM月dd日";
    String YYYY_MM_DD = "yyyy-MM-dd";
    String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
}
