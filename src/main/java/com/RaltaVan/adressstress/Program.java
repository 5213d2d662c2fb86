/*
 * Holds a program of Day entries with its difficulty, breathing level, send status and optional
 * buddy, plus one shared instance that getInstance loads through Constants.getProgram.
 * createDaysFrom builds the day list, and the check methods compare the current time with
 * per-session cutoffs from Constants, moving sessions still NotAttempted to Failed or
 * DateWasPassed. checkCompletionsForDay then saves through Constants.saveProgram.
 * createNotifications first cancels every alarm deleteNotifications can rebuild, then schedules
 * one broadcast to Notifier per remaining session under a request code made from the day count and
 * a session slot, so both methods must keep the same code scheme. Start and end dates are held
 * twice: Date fields read by toString, and LocalDate fields read by the getters.
 */
package com.RaltaVan.adressstress;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Program implements Serializable {

    private static final long serialVersionUID = -945357114652027894L;

    /**
     * Set only by createProgramWith and the full constructor and read only by toString;
     * getStartDate and getEndDate never consult them.
     */
    private Date startDate;
    private Date endDate;
    public Constants.difficulty difficulty;
    public Constants.breathingLevel breathingLevel;
    public ArrayList<Day> days;
    public Constants.sendStatus sendStatus = Constants.sendStatus.sendStatusNone;
    public Buddy buddy;

    /**
     * Filled through setStartDate and setEndDate; while null, the getters derive the dates from
     * the days list instead.
     */
    private LocalDate startDateLocal;
    private LocalDate endDateLocal;

    /**
     * True only when a buddy is set and its email string is non-empty; a buddy whose email is null
     * makes the length call throw.
     */
    public boolean shouldAttemptEmail(){
        return buddy != null && buddy.email.length() != 0;
    }

    /**
     * Fills only difficulty and the two Date fields; days stays null and sendStatus keeps its
     * field default, so days must be assigned before the getters, checks or notification methods
     * are used.
     */
    public static Program createProgramWith(DateTime start, DateTime end, Constants.difficulty difficulty){
        Program program = new Program();
        program.difficulty = difficulty;
        program.startDate = start.toDate();
        program.endDate = end.toDate();
        return program;
    }

    /**
     * Leaves days null; getInstance assigns an empty list right after using it.
     */
    private Program(){

    }

    /**
     * Unlike createProgramWith, this also sets breathing level and days, and it sets sendStatus to
     * none, the same value as the field default.
     */
    public Program(Date startDate,
                   Date endDate,
                   Constants.difficulty difficulty,
                   Constants.breathingLevel breathingLevel,
                   ArrayList<Day> days){

        this.startDate = startDate;
        this.endDate = endDate;
        this.difficulty = difficulty;
        this.breathingLevel = breathingLevel;
        this.days = days;
        this.sendStatus = Constants.sendStatus.sendStatusNone;
    }

    /**
     * Shared across the process: filled lazily by getInstance and cleared by deleteInstance.
     */
    private static Program instance = null;
    private SharedPreferences sPrefs;
    /**
     * Synchronized, so concurrent first calls load the stored program only once. If
     * Constants.getProgram returns null, the fallback program has an empty days list rather than
     * null, yet getStartDate and getEndDate still throw on it until days are added or local dates
     * are set.
     */
    public static synchronized Program getInstance(Context context)
    {
        if (instance == null)
        {
           instance = Constants.getProgram(context);

            if (instance == null){
                instance = new Program();
                ArrayList<Day> days = new ArrayList<>();
                instance.days = days;
            }
        }
        return instance;
    }

    /**
     * Only drops the reference; the next getInstance call reloads from Constants.getProgram, so
     * unsaved changes on the old object are not seen by later callers.
     */
    public static void deleteInstance() {

        instance = null;
    }

    public void setStartDate(LocalDate date)
    {
        this.startDateLocal = date;
    }

    public void setEndDate(LocalDate date)
    {
        this.endDateLocal = date;
    }

    /**
     * The local start date wins when set; otherwise the first day's date is used, and an empty
     * days list makes get(0) throw IndexOutOfBoundsException.
     */
    public LocalDate getStartDate(){
        if (startDateLocal != null)
        {
            return this.startDateLocal;
        } else {

            return days.get(0).getDateLocal();
        }
    }

    /**
     * The fallback reads index 13, so it relies on the fourteen-day list built by createDaysFrom;
     * a shorter list makes it throw.
     */
    public LocalDate getEndDate(){
        if (endDateLocal != null)
        {
            return this.endDateLocal;
        } else {

            return days.get(13).getDateLocal();
        }
    }


    /**
     * Produces exactly fourteen Day objects for consecutive dates beginning at startDate, with
     * dayCount running from 1 to 14; a start date D yields D through D plus 13 days. dayCount is
     * what the notification request codes are built from.
     */
    public static ArrayList<Day> createDaysFrom(LocalDate startDate, LocalDate endDate){

        LocalDate referenceDate = startDate;

        ArrayList<Day> toReturn = new ArrayList<>();

        for (int i = 0; i < 14; i++) {

            Day day = Day.createDayForDate(referenceDate);
            day.dayCount = i + 1;

            toReturn.add(day);
            referenceDate = referenceDate.plusDays(1);
        }

        return toReturn;
    }

    public void markCompletionForDifficulty() {

        // Hard: every day's two pressure sessions are marked as passed, and the day session too,
        // but only on days 8 to 14 (dayCount above 7).
        if (this.difficulty == Constants.difficulty.difficultyHard) {

            for (Day day: days) {

                day.firstPressureComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
                day.secondPressureComplete = Constants.sessionStatus.sessionStatusDateWasPassed;

                if (day.dayCount > 7) {
                    day.dayComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
                }
            }
        }
        // Medium: only the day session is marked passed, on every day; any other difficulty leaves
        // all statuses unchanged.
        if (this.difficulty == Constants.difficulty.difficultyMedium) {

            for (Day day: days) {

                day.dayComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
            }
        }
    }

    /**
     * Each cutoff is today's date at the current time with only the hour and minute replaced, so
     * the Day argument's own date plays no part. A session moves from NotAttempted to Failed only
     * when its cutoff is strictly before now; with a cutoff of 10:30 it fails at 10:45 and is left
     * alone at 10:15. Statuses other than NotAttempted are never touched, and each step overwrites
     * both hour and minute, so the order of the checks does not change the result.
     */
    public void checkCompletionsForDay(Day day, Context context) {

        Calendar now = Calendar.getInstance();

        DateTime nowDate = new DateTime(now);
        DateTime checkTime = new DateTime(nowDate);

        //morning check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.morningHourMax).minuteOfHour().setCopy(Constants.morningMinutesMax);
        if (checkTime.isBefore(nowDate) && day.morningComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.morningComplete = Constants.sessionStatus.sessionStatusFailed;
        }

        //day check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.secondPressureHourMax).minuteOfHour().setCopy(Constants.secondPressureMinutesMax);
        // The day session uses the second pressure hour and minute constants, so it reaches its
        // cutoff at the same moment as the second pressure session.
        if (checkTime.isBefore(nowDate) && day.dayComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.dayComplete = Constants.sessionStatus.sessionStatusFailed;
        }

        //evening check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.eveningHourMax).minuteOfHour().setCopy(Constants.eveningMinutesMax);
        if (checkTime.isBefore(nowDate) && day.eveningComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.eveningComplete = Constants.sessionStatus.sessionStatusFailed;
        }

        //first pressure check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.firstPressureHourMax).minuteOfHour().setCopy(Constants.firstPressureMinutesMax);
        if (checkTime.isBefore(nowDate) && day.firstPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.firstPressureComplete = Constants.sessionStatus.sessionStatusFailed;
        }

        //second pressure check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.secondPressureHourMax).minuteOfHour().setCopy(Constants.secondPressureMinutesMax);
        if (checkTime.isBefore(nowDate) && day.secondPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.secondPressureComplete = Constants.sessionStatus.sessionStatusFailed;
        }

        // Saves the whole program every time, even when no status changed, so callers do not need
        // to save afterwards.
        Constants.saveProgram(this, context);
    }

    /**
     * Delegates to each Day's setAllIncompleteToFail; it does not save, so a caller must persist
     * the result.
     */
    public void finalCheckAtCompletion()
    {
        for (Day day : this.days){

            day.setAllIncompleteToFail();
        }
    }

    public void checkTooLate()
    {
        // Returns without changes while the start date is still in the future; from the start date
        // on, the checks below apply.
        if (getStartDate().isAfter(new LocalDate())) return;

        // Only the first entry of days is examined, whatever day of the program today is.
        Day day = days.get(0);

        Calendar now = Calendar.getInstance();

        DateTime nowDate = new DateTime(now);
        DateTime checkTime = new DateTime(nowDate);

        //morning check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.morningHourMax).minuteOfHour().setCopy(Constants.morningMinutesMax);
        // Same cutoff rule as checkCompletionsForDay, but missed sessions become DateWasPassed
        // instead of Failed, and nothing is saved here.
        if (checkTime.isBefore(nowDate) && day.morningComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.morningComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
        }

        //day check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.secondPressureHourMax).minuteOfHour().setCopy(Constants.secondPressureMinutesMax);
        if (checkTime.isBefore(nowDate) && day.dayComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.dayComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
        }

        //evening check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.eveningHourMax).minuteOfHour().setCopy(Constants.eveningMinutesMax);
        if (checkTime.isBefore(nowDate) && day.eveningComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.eveningComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
        }

        //first pressure check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.firstPressureHourMax).minuteOfHour().setCopy(Constants.firstPressureMinutesMax);
        if (checkTime.isBefore(nowDate) && day.firstPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.firstPressureComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
        }

        //second pressure check
        checkTime =  checkTime.hourOfDay().setCopy(Constants.secondPressureHourMax).minuteOfHour().setCopy(Constants.secondPressureMinutesMax);
        if (checkTime.isBefore(nowDate) && day.secondPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted)
        {
            day.secondPressureComplete = Constants.sessionStatus.sessionStatusDateWasPassed;
        }

        // Logs the first day's five statuses at warning level after the checks.
        Log.w("before morning status", String.valueOf(day.morningComplete));
        Log.w("fp status", String.valueOf(day.firstPressureComplete));
        Log.w("day status", String.valueOf(day.dayComplete));
        Log.w("sp status", String.valueOf(day.secondPressureComplete));
        Log.w("evening status", String.valueOf(day.eveningComplete));
    }


    /**
     * Formats the Date fields, not the LocalDate ones, and joins the two dates with no separator
     * before the difficulty, breathing level and the days list.
     */
    public String toString() {

        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMM");
        DateTime startDateTime = new DateTime(startDate);
        DateTime endDateTime = new DateTime(endDate);

        String formattedDateStr = fmt.print(startDateTime);
        String formattedDateStrEnd = fmt.print(endDateTime);

        return formattedDateStr + formattedDateStrEnd + " diff " + this.difficulty + " breathing " + this.breathingLevel + this.days.toString();
    }

    /**
     * Cancels alarms by rebuilding PendingIntents equal to the ones createNotifications registers.
     * They match on action, target class and request code, and extras are not part of the match,
     * so the JSON payload does not need to be rebuilt here.
     */
    public void deleteNotifications(Context context)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent("com.RaltaVan.adressstress.START_ALARM");
        intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent1.setClass(context, Notifier.class);

        ArrayList<PendingIntent> pis = new ArrayList<>();

        // Request code is the day count 1 to 14 followed by the slot digit 0 to 4; day 3 slot 2
        // gives 32 and day 12 slot 4 gives 124. Because the slot is always one digit, every pair
        // maps to a distinct code. These ranges must cover every code createNotifications can use,
        // or some alarms would survive.
        for (int i = 1; i < 15; i++) {

            for (int j = 0; j < 5; j++) {

                String requestCodeText = String.valueOf(i) + String.valueOf(j);
                // With FLAG_UPDATE_CURRENT, getBroadcast returns an existing matching
                // PendingIntent or creates one, so the list always holds 70 entries even when
                // nothing was scheduled.
                PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(requestCodeText), intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                pis.add(pi);
            }
        }

        int i = 0;
        // Cancels both the alarm and the PendingIntent itself; a failure on one entry is logged,
        // and the loop goes on with the rest.
        for (PendingIntent intent : pis) {

            try {
                i++;
                Log.w("deleting + ", "deleting " + i);
                am.cancel(intent);
                intent.cancel();

            } catch (Exception e) {
                Log.e("failed to delete", "AlarmManager update was not canceled. " + e.toString());
            }
        }
    }

    public void createNotifications(Context context) {

        Log.w("creating notifs", "here");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clearing every known code first means a session already completed or moved since the
        // last call keeps no stale alarm.
        deleteNotifications(context);

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());

        // Sets Joda-Time's process-wide default zone to the device zone. The new LocalDate and
        // LocalTime values and the toDateTime conversions below depend on it, and every other Joda
        // call in the process sees the change.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));

        //create new notifications

        for (Day day: days)
        {
            // Days before today get no alarms at all.
            if (day.getDateLocal().isBefore(new LocalDate())) continue;

            //if time has passed for today, don't create notif, but must create for future dates

            if (day.getMorningTimeSessionLocal().isAfter(new LocalTime()) || day.getDateLocal().isAfter(new LocalDate())){

                // Reached when the session time is later than now today, or the day is after
                // today; only NotAttempted sessions get an alarm. At 14:00, a session set for
                // 09:00 is skipped today but scheduled on every later day.
                if (day.morningComplete == Constants.sessionStatus.sessionStatusNotAttempted) {

                    DateTime morning = day.getDateLocal().toDateTime(day.getMorningTimeSessionLocal());
                    // cal only turns the Joda date-time into epoch milliseconds for AlarmManager,
                    // and the same instance is reused for every session.
                    cal.setTime(morning.toDate());

                    // Slot 0 is the morning session; appending the digit to the day count gives 50
                    // for day 5, the same value deleteNotifications rebuilds.
                    String requestCodeText = String.valueOf(day.dayCount) + 0;
                    Integer requestCode = Integer.parseInt(requestCodeText);

                    Intent intent1 = new Intent("com.RaltaVan.adressstress.START_ALARM");
                    intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent1.setClass(context, Notifier.class);

                    //serialize object
                    Gson gson = new Gson();

                    NotifierObject object = new NotifierObject();

                    object.session = Constants.session.morningSession;
                    object.type = Notifier.launchType.launchTypePlay;

                    object.title = "Morning Exercise";
                    object.text = "It's time to complete your morning exercise";

                    // Notifier receives the session, launch type, title and text as one Gson JSON
                    // string under the extra key json.
                    String jsonObj = gson.toJson(object);

                    intent1.putExtra("json", jsonObj);

                    // The request code and this intent together decide which earlier alarm
                    // FLAG_UPDATE_CURRENT replaces.
                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    // Above API level M, setAndAllowWhileIdle lets the RTC wakeup alarm fire even
                    // while the device is idle; at M and below, plain set is used.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    }
                }
            }

            if (day.getFirstPressureTimeSessionLocal().isAfter(new LocalTime()) || day.getDateLocal().isAfter(new LocalDate())) {

                // Slot 1 is the first pressure session, launched with the pressure type.
                if (day.firstPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {

                    DateTime pressure = day.getDateLocal().toDateTime(day.getFirstPressureTimeSessionLocal());
                    cal.setTime(pressure.toDate());

                    String requestCodeText = String.valueOf(day.dayCount) + 1;
                    Integer requestCode = Integer.parseInt(requestCodeText);

                    Intent intent1 = new Intent("com.RaltaVan.adressstress.START_ALARM");
                    intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent1.setClass(context, Notifier.class);

                    //serialize object
                    Gson gson = new Gson();

                    NotifierObject object = new NotifierObject();

                    object.session = Constants.session.firstPressureSession;
                    object.type = Notifier.launchType.launchTypePressure;

                    object.title = "Pressure Valve";
                    object.text = "It's time to complete your pressure valve";

                    String jsonObj = gson.toJson(object);

                    intent1.putExtra("json", jsonObj);

                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    }
                }
            }

            if (day.getDayTimeSessionLocal().isAfter(new LocalTime()) || day.getDateLocal().isAfter(new LocalDate())) {

                // Slot 2 is the day session; it uses the pressure launch type and the same title
                // and text as the pressure sessions.
                if (day.dayComplete == Constants.sessionStatus.sessionStatusNotAttempted) {

                    DateTime anyTime = day.getDateLocal().toDateTime(day.getDayTimeSessionLocal());
                    cal.setTime(anyTime.toDate());

                    String requestCodeText = String.valueOf(day.dayCount) + 2;
                    Integer requestCode = Integer.parseInt(requestCodeText);

                    Intent intent1 = new Intent("com.RaltaVan.adressstress.START_ALARM");
                    intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent1.setClass(context, Notifier.class);

                    //serialize object
                    Gson gson = new Gson();

                    NotifierObject object = new NotifierObject();

                    object.session = Constants.session.daySession;
                    object.type = Notifier.launchType.launchTypePressure;

                    object.title = "Pressure Valve";
                    object.text = "It's time to complete your pressure valve";

                    String jsonObj = gson.toJson(object);

                    intent1.putExtra("json", jsonObj);

                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    }
                }
            }

            if (day.getSecondPressureTimeSessionLocal().isAfter(new LocalTime()) || day.getDateLocal().isAfter(new LocalDate())){

                // Slot 3 is the second pressure session, which also uses the pressure type.
                if (day.secondPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {

                    DateTime pressure2 = day.getDateLocal().toDateTime(day.getSecondPressureTimeSessionLocal());
                    cal.setTime(pressure2.toDate());

                    String requestCodeText = String.valueOf(day.dayCount) + 3;
                    Integer requestCode = Integer.parseInt(requestCodeText);

                    Intent intent1 = new Intent("com.RaltaVan.adressstress.START_ALARM");
                    intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent1.setClass(context, Notifier.class);

                    //serialize object
                    Gson gson = new Gson();

                    NotifierObject object = new NotifierObject();

                    object.session = Constants.session.secondPressureSession;
                    object.type = Notifier.launchType.launchTypePressure;

                    object.title = "Pressure Valve";
                    object.text = "It's time to complete your pressure valve";

                    String jsonObj = gson.toJson(object);

                    intent1.putExtra("json", jsonObj);

                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    }
                }
            }

            if (day.getEveningTimeSessionLocal().isAfter(new LocalTime()) || day.getDateLocal().isAfter(new LocalDate())) {

                // Slot 4 is the evening session, launched with the play type like the morning one;
                // 4 is the highest slot deleteNotifications covers.
                if (day.eveningComplete == Constants.sessionStatus.sessionStatusNotAttempted){

                    DateTime evening = day.getDateLocal().toDateTime(day.getEveningTimeSessionLocal());
                    cal.setTime(evening.toDate());

                    String requestCodeText = String.valueOf(day.dayCount) + 4;
                    Integer requestCode = Integer.parseInt(requestCodeText);

                    Intent intent1 = new Intent("com.RaltaVan.adressstress.START_ALARM");
                    intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent1.setClass(context, Notifier.class);

                    //serialize object
                    Gson gson = new Gson();

                    NotifierObject object = new NotifierObject();

                    object.session = Constants.session.eveningSession;
                    object.type = Notifier.launchType.launchTypePlay;

                    object.title = "Evening Exercise";
                    object.text = "It's time to complete your evening exercise";

                    String jsonObj = gson.toJson(object);

                    intent1.putExtra("json", jsonObj);

                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                    }
                }
            }
        }
    }

}
