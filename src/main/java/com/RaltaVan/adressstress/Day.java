/*
 * Models one day of a program: its count, its date, five session statuses and five session times.
 * Each date and time is kept twice, as a java.util.Date and as a Joda LocalDate or LocalTime. Each
 * getter returns the Joda value when it is set and otherwise converts the Date, so a day built
 * from a Date alone can still answer. createDayForDate builds a fresh day with every session not
 * attempted and fixed default times; setAllIncompleteToFail later turns any session still not
 * attempted into failed.
 */
package com.RaltaVan.adressstress;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;


public class Day implements Serializable {
    /**
     * Nothing in this class sets dayCount; toString prints it before the date.
     */
    public int dayCount;
    /**
     * When both are set, getDateLocal returns dateLocal; date is only read when dateLocal is null.
     */
    private Date date;
    private LocalDate dateLocal;
    /**
     * The factory sets all five statuses to sessionStatusNotAttempted; other constructors leave
     * them null.
     */
    public Constants.sessionStatus morningComplete;
    public Constants.sessionStatus eveningComplete;
    public Constants.sessionStatus firstPressureComplete;
    public Constants.sessionStatus secondPressureComplete;
    public Constants.sessionStatus dayComplete;
    /**
     * Each Local time field takes priority over the Date field of the same session below; the Date
     * is only a fallback for days built without Joda values.
     */
    private LocalTime morningTimeSessionLocal;
    private LocalTime dayTimeSessionLocal;
    private LocalTime secondPressureTimeSessionLocal;
    private LocalTime eveningTimeSessionLocal;
    private LocalTime firstPressureTimeSessionLocal;
    private Date morningTimeSession;
    private Date firstPressureTimeSession;
    private Date dayTimeSession;
    private Date secondPressureTimeSession;
    private Date eveningTimeSession;
    public boolean dailyMessageShown;


    /**
     * The other four session getters follow the same rule: return the Local value if present, else
     * wrap the Date field in a new LocalTime.
     */
    public LocalTime getMorningTimeSessionLocal() {
        if (morningTimeSessionLocal != null) {
            return morningTimeSessionLocal;
        } else {
            return new LocalTime(morningTimeSession);
        }
    }
    public void setMorningTimeSessionLocal(LocalTime morningTimeSessionLocal) {
        this.morningTimeSessionLocal = morningTimeSessionLocal;
    }

    public LocalTime getFirstPressureTimeSessionLocal() {
        if (firstPressureTimeSessionLocal != null) {
            return firstPressureTimeSessionLocal;
        } else {
            return new LocalTime(firstPressureTimeSession);
        }
    }
    public void setFirstPressureTimeSessionLocal(LocalTime firstPressureTimeSessionLocal) {
        this.firstPressureTimeSessionLocal = firstPressureTimeSessionLocal;
    }

    public LocalTime getDayTimeSessionLocal() {
        if (dayTimeSessionLocal != null) {
            return dayTimeSessionLocal;
        } else {
            return new LocalTime(dayTimeSession);
        }
    }
    public void setDayTimeSessionLocal(LocalTime dayTimeSessionLocal) {
        this.dayTimeSessionLocal = dayTimeSessionLocal;
    }

    public LocalTime getSecondPressureTimeSessionLocal() {
        if (secondPressureTimeSessionLocal != null) {
            return secondPressureTimeSessionLocal;
        } else {
            return new LocalTime(secondPressureTimeSession);
        }
    }
    public void setSecondPressureTimeSessionLocal(LocalTime secondPressureTimeSessionLocal) {
        this.secondPressureTimeSessionLocal = secondPressureTimeSessionLocal;
    }

    public LocalTime getEveningTimeSessionLocal() {
        if (eveningTimeSessionLocal != null) {
            return eveningTimeSessionLocal;
        } else {
            return new LocalTime(eveningTimeSession);
        }
    }
    public void setEveningTimeSessionLocal(LocalTime eveningTimeSessionLocal) {
        this.eveningTimeSessionLocal = eveningTimeSessionLocal;
    }

    /**
     * Day(Date) fills both fields from one Date, so they agree; the factory fills only dateLocal,
     * and this branch never runs for it.
     */
    public LocalDate getDateLocal() {
        if (dateLocal != null) {
            return dateLocal;
        } else {
            return new LocalDate(date);
        }
    }
    public void setDateLocal(LocalDate dateLocal) {
        this.dateLocal = dateLocal;
    }

    /**
     * Only the date is set; all session times and statuses stay null.
     */
    public Day(Date date) {
        this.date = date;
        this.dateLocal = new LocalDate(date);
    }

    /**
     * Leaves every field null or zero; callers must fill in the date and sessions themselves.
     */
    public Day() {

    }
    /**
     * Only the Joda fields are filled, so every getter returns these values and the Date fields
     * stay null.
     */
    public static Day createDayForDate(LocalDate date) {
        Day day = new Day();

        day.dateLocal = date;
        day.morningComplete = Constants.sessionStatus.sessionStatusNotAttempted;
        day.firstPressureComplete =  Constants.sessionStatus.sessionStatusNotAttempted;
        day.dayComplete =  Constants.sessionStatus.sessionStatusNotAttempted;
        day.secondPressureComplete =  Constants.sessionStatus.sessionStatusNotAttempted;
        day.eveningComplete =  Constants.sessionStatus.sessionStatusNotAttempted;

        // The defaults run in order through the day: morning 9:30, first pressure 11:30, day
        // 12:30, second pressure 16:30, evening 17:30.
        day.morningTimeSessionLocal = new LocalTime(9, 30);
        day.firstPressureTimeSessionLocal = new LocalTime(11, 30);
        day.dayTimeSessionLocal = new LocalTime(12, 30);
        day.secondPressureTimeSessionLocal = new LocalTime(16, 30);
        day.eveningTimeSessionLocal = new LocalTime(17, 30);
        Log.w("creating day with date", String.valueOf(day.eveningTimeSession));
        return day;
    }


    /**
     * Only sessionStatusNotAttempted becomes sessionStatusFailed; any other status, and a null
     * one, is kept as it is.
     */
    public void setAllIncompleteToFail() {
        if ( this.morningComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            this.morningComplete = Constants.sessionStatus.sessionStatusFailed;
        }
        if (this.dayComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            this.dayComplete = Constants.sessionStatus.sessionStatusFailed;
        }
        if ( this.eveningComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            this.eveningComplete = Constants.sessionStatus.sessionStatusFailed;
        }
        if ( this.firstPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            this.firstPressureComplete = Constants.sessionStatus.sessionStatusFailed;
        }
        if ( this.secondPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            this.secondPressureComplete = Constants.sessionStatus.sessionStatusFailed;
        }
    }

    @Override
    public String toString() {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMM");
        // The start of the day uses the default time zone, but only day and month reach the
        // output.
        DateTime startOfDay = getDateLocal().toDateTimeAtStartOfDay();

        // Formats the day's own date, whichever field holds it. For example, dayCount 3 on 5 March
        // prints "3 05 Mar"; the month name follows the default locale.
        return (dayCount+" "+fmt.print(startOfDay));
    }
}
