/*
 * Enforces time-of-day limits for users under 18. applyLimitForUser checks the birthday and the
 * session's limit windows, and if now falls inside one it starts a singleton Timer that rechecks
 * every two minutes. Once no window holds, the timer is cancelled and the user center is shown.
 * The shared state is the timer and timerTask pair, which cancelTimer clears so a later startTimer
 * builds fresh ones.
 */
package com.galdalor.sdk.common.utils;

import com.galdalor.sdk.common.model.LimitTimeModel;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.msdk.SdkEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LimitTimeChecker {
    public static volatile LimitTimeChecker instance;
    public Timer timer;
    public TimerTask timerTask;

    public static void applyLimitForUser(String birthday){
        // A null or one-character birthday is ignored, so no limit is applied.
        if(birthday==null||birthday.length()<=1){
            return;
        }
        if(!(AgeUtil.getAge(birthday)<18)){
            return;
        }
        // An empty list matches no window, and then no timer starts.
        ArrayList<LimitTimeModel> limitTimeList = UserSession.getInstance().getInitModel().getLimitTimeList();
        for(int i=0;i<limitTimeList.size();i++){
            if(isWithinLimitTime(limitTimeList.get(i))){
                startLimitTask();
                return;
            }
        }
    }

    public static boolean isWithinLimitTime(LimitTimeModel limitTimeModel) {
        Date date = new Date();
        System.out.println(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        TimeZone gmt8Zone = TimeZone.getTimeZone("GMT+08:00");
        simpleDateFormat.setTimeZone(gmt8Zone);
        // Today's date as seen in GMT+8, whatever the device's own zone.
        String todayYearMonth = simpleDateFormat.format(date);
        System.out.println(simpleDateFormat.format(date));
        try {
            Date todayDate = simpleDateFormat.parse(todayYearMonth);
            System.out.println(todayDate);
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dateTimeFormat.setTimeZone(gmt8Zone);
            // The model times are read as HH:mm on that date. With sTime "20:00" and eTime
            // "22:00", 21:30 GMT+8 gives true, and exactly 20:00 gives false because both bounds
            // are strict. An end at or before the start never matches.
            String addTime = todayYearMonth+" "+ limitTimeModel.getsTime();
            Date leftTimeDate = dateTimeFormat.parse(addTime);
            System.out.println(leftTimeDate);
            addTime = todayYearMonth+" "+ limitTimeModel.geteTime();
            Date rightTimeDate = dateTimeFormat.parse(addTime);
            System.out.println(rightTimeDate);
            if (leftTimeDate.before(date) && date.before(rightTimeDate)) {//开始时间 < 当前时间 < 结束时间
                return true;
            }
            return false;
        } catch (ParseException e) {
            // A time that doesn't parse as HH:mm escapes as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public static LimitTimeChecker getInstance() {
        if (instance == null) {
            synchronized (LimitTimeChecker.class) {
                if (instance == null) {
                    instance = new LimitTimeChecker();
                }
            }
        }
        return instance;
    }

    public static void startLimitTask() {
        System.out.println("startLimitTask");
        getInstance().startTimer();
    }

    public static void stopLimitTask() {
        getInstance().cancelTimer();
    }

    /**
     * Runs on the Timer's own thread. An empty limit list counts as outside every window.
     */
    public void checkLimitTime() {
        boolean isWithinLimitTime = false;
        ArrayList<LimitTimeModel> limitTimeList = UserSession.getInstance().getInitModel().getLimitTimeList();
        for(int i=0;i<limitTimeList.size();i++){
            isWithinLimitTime = isWithinLimitTime(limitTimeList.get(i));
            if(isWithinLimitTime){
                break;
            }
        }
        if (!isWithinLimitTime) {
            // Cancelling first stops further checks before the user center opens; the run in
            // progress still finishes.
            cancelTimer();
            SdkEntry.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
    }

    public void startTimer() {
        // Already running: a TimerTask can be scheduled only once.
        if (timerTask != null) {
            return;
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    System.out.println("checkTime");
                    checkLimitTime();
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timer != null && timerTask != null) {
            // Delay and period are both 2000*60 = 120000 ms, so the first check comes two minutes
            // after start.
            timer.schedule(timerTask, 2000*60, 2000*60);//每隔2分钟检查一次
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so the field is cleared for startTimer to
            // create a new one.
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
