/*
 * Computes whole years of age from a birth date string, measured against the device's current
 * date.
 */
package com.galdalor.sdk.common.utils;

import java.util.Calendar;

/**
 * 根据生日计算周岁
 */

public class AgeUtil
{
    public static int getAge(String date){
        int age;
        //读date
        int birth_year=Integer.parseInt(date.substring(0,4));
        // The fixed positions expect a form like "2000-05-20", with the year at 0-3, the month at
        // 5-6 and the day at 8-9; shorter or non-numeric input throws.
        int birth_month=Integer.parseInt(date.substring(5,7));
        int birth_day=Integer.parseInt(date.substring(8,10));
        //读现在时间
        Calendar cal=Calendar.getInstance();
        int now_year=cal.get(cal.YEAR);
        // Calendar months are zero-based, hence the +1.
        int now_month=cal.get(cal.MONTH)+1;
        int now_day=cal.get(cal.DAY_OF_MONTH);
        //计算年龄
        int year_info=now_year-birth_year;
        int month_info=now_month-birth_month;
        int day_info=now_day-birth_day;
        //如果年数大于0
        if(year_info>0){
            //现在月>生日月
            if(month_info>0){
                age=year_info;
            }
            //等月
            else if(month_info==0){
                // Born 2000-05-20 and today 2024-05-19 gives year 24, month 0 and day -1, so the
                // age is 23.
                if(day_info>=0){
                    age=year_info;
                }
                else{
                    age=year_info-1;
                }
            }
            else{
                age=year_info-1;
            }
        }
        else{
            // A birth year equal to or later than the current year yields 0.
            age=0;
        }
        return age;
    }
}
