/*
 * Lets the user pick the start day of a fourteen-day program on a Caldroid month view. startDate
 * and endDate are shared by the selection listener, the after-midday check and pushNext. endDate
 * is always set thirteen days after startDate, so the highlighted range covers fourteen days
 * inclusive. Next runs checkAfterMidday, which may move both dates a day later, then pushNext
 * fills the Program, saves it and opens BeginProgram.
 */
package com.RaltaVan.adressstress;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CalendarPicker extends FragmentActivity {

    public Program program;
    private CaldroidFragment caldroidFragment;
    private LocalDate startDate;
    private LocalDate endDate;
    private Calendar cal;
    private ImageButton nextButton;
    private ImageButton backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_picker);
        program = Program.getInstance(this);
        // addCalendar must run first so caldroidFragment exists when the default range is set
        // below.
        addCalendar();
        startDate = new LocalDate();
        // The default range runs from today through the thirteenth day after, so a start on day 1
        // of a month ends on day 14.
        endDate = startDate.plusDays(13);
        caldroidFragment.setSelectedDates(startDate.toDate(), endDate.toDate());
        caldroidFragment.refreshView();
        setNextListener();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar_picker, menu);
        return true;
    }

    private void addCalendar() {
        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added for the month argument.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        // Days before today's date are not offered for selection.
        caldroidFragment.setMinDate(new Date());
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                startDate = new LocalDate(date);
                Log.w("date start", String.valueOf(new LocalDate(startDate)));
                // Picking day 10 of a month gives an end on day 23, keeping the fourteen-day span.
                endDate = startDate.plusDays(13);
                Log.w("date end", String.valueOf(new LocalDate(endDate)));
                caldroidFragment.setSelectedDates(startDate.toDate(), endDate.toDate());
                // refreshView redraws the grid so the new highlight appears.
                caldroidFragment.refreshView();
            }
        };
        caldroidFragment.setCaldroidListener(listener);
    }

    private void setNextListener() {
        nextButton = (ImageButton)findViewById(R.id.forwardButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAfterMidday();
            }
        });
    }

    private void checkAfterMidday() {
        // The warning appears only when the chosen start is today and isAfterMidday holds; any
        // later start goes straight on.
        if (isToday(startDate) && isAfterMidday()) {
            new AlertDialog.Builder(this)
                    .setTitle("It's after midday")
                    .setMessage("It's best to start your program in the morning, otherwise you will miss out on your first exercise. You are still welcome to start today, but you may wish to select tomorrow instead")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("Start tomorrow", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Both dates move together so the range stays fourteen days.
                            startDate = startDate.plusDays(1);
                            endDate = endDate.plusDays(1);
                            pushNext();
                        }
                    }).setNegativeButton("Start today", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    pushNext();
                }
            }).show();
        } else {
            pushNext();
        }
    }

    private boolean isAfterMidday() {
        // Only the hour is replaced and the minutes and seconds keep their current values. At
        // 13:05 the comparison point is 12:05 and the result is true, while at 11:40 it is 12:40
        // and the result is false.
        DateTime midday = new DateTime().hourOfDay().setCopy(12);
        return new DateTime().isAfter(midday);
    }

    private boolean isToday(LocalDate date) {
        return date.isEqual(new LocalDate());
    }


    private void pushNext() {
        Intent myIntent = new Intent(CalendarPicker.this, BeginProgram.class);
        // The range goes into the Program before the days are built and before the Program calls
        // that follow. Saving comes after all of them, so the stored copy includes their changes.
        program.setStartDate(startDate);
        program.setEndDate(endDate);
        program.days = Program.createDaysFrom(startDate, endDate);
        program.markCompletionForDifficulty();
        program.checkTooLate();
        program.createNotifications(getApplicationContext());
        Constants.saveProgram(program, getApplicationContext());
        // The dailyMessageDisabled flag is cleared each time a program is scheduled.
        Constants.setBoolForKey(getApplicationContext(), "dailyMessageDisabled", false);
        startActivity(myIntent);
    }

}
