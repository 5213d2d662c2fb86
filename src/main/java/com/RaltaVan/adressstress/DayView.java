/*
 * Shows one training day as up to five session rows (morning, first pressure, day, second
 * pressure, evening), lets the user start whichever session is open right now, and lets them move
 * session times through a time picker. onCreate finds today's Day in the Program, fills the rows,
 * wires the listeners and defers size-dependent tweaks until the first layout pass. onResume then
 * re-derives completion state, row colors and the enabled flags, and checks whether the program
 * has ended. Handlers share state through activity fields: parentProgram, currentDay, the five
 * enabled flags, isEditing, the edit session and the picker hour and minute fields. Progress
 * images are sent on a background thread at a start, mid and end point, and the stored send status
 * steps back when a send fails.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Activity whose fields hold the on-screen state; the view fields are filled by getDayViews and
 * the set*ButtonListener methods, so any method touching them must run after onCreate has got past
 * its null-day check.
 */
public class DayView extends Activity {

    /**
     * Program obtained through Program.getInstance(this); refreshProgram reassigns it after times
     * may have changed, and it is written back with Constants.saveProgram whenever its send status
     * moves.
     */
    Program parentProgram;
    /**
     * Day whose date equals today, chosen by getCurrentDay; most methods read it without a null
     * check and rely on onCreate having returned early when none was found.
     */
    Day currentDay;
    RelativeLayout morningView, dayView, eveningView, firstPressureView, secondPressureView;
    TextView morningLengthText, firstPressureLengthText, dayLengthText, secondPressureLengthText, eveningLengthText;
    TextView morningNumber, dayNumber, eveningNumber, firstPressureNumber, secondPressureNumber;
    /**
     * The time labels are Buttons rather than TextViews so they take clicks; each behaves like the
     * launch icon of its row.
     */
    Button morningTimeText, firstPressureTimeText, dayTimeText, secondPressureTimeText, eveningTimeText;
    TextView morningText, dayText, eveningText, firstPressureText, secondPressureText;
    TextView morningStatus, dayStatus, eveningStatus, firstPressureStatus, secondPressureStatus;
    ImageButton morningButton, dayButton, eveningButton, firstPressureButton, secondPressureButton;
    Button editButton;
    /**
     * Display strings: the two lengths come from getTitleStrings and the five times from getTimes
     * as 24-hour HH:mm text.
     */
    String morningLength, eveningLength, morningTime, firstPressureTime, dayTime, secondPressureTime, eveningTime;
    /**
     * Boxed flags, null until first assigned; the five enabled flags are rewritten by each
     * updateButtons call and gate the launch clicks, hasStarted is set by getCurrentDay, and
     * isEditing switches clicks between launching and editing.
     */
    Boolean morningEnabled, dayEnabled, eveningEnabled, firstPressureEnabled, secondPressureEnabled, hasStarted, isEditing;
    /**
     * Session being edited while the picker is open; the click handlers set it just before
     * showDialog, and the picker callback resets it to editNone on every path that reaches a
     * session.
     */
    private Constants.editSession editSessionStatus;
    /**
     * Runs when the user confirms the picker: validates the chosen time against the session's
     * window, then either applies it to the program and redraws the five time buttons, or shows
     * the window rule as a toast; each path also resets the edit state and discards the dialog.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                    newHour = selectedHour;
                    newMinute = selectedMinute;
                    Log.w("hour", String.valueOf(newHour));
                    Log.w("minute", String.valueOf(newMinute));
                    Log.w("session", String.valueOf(editSessionStatus));
                    // checkTime returns false for editNone, which routes such a callback to the
                    // quiet reset branch below instead of the toast.
                    Boolean canEdit = checkTime(newHour, newMinute, editSessionStatus);
                    if (canEdit) {
                        // Notifications are created only after the times are changed, so that call
                        // sees the new schedule.
                        Constants.changeAllTimes(getApplicationContext(), parentProgram, editSessionStatus, newHour, newMinute);
                        parentProgram.createNotifications(getApplicationContext());
                        // Program, current day and formatted times are reloaded in this order
                        // because getTimes formats from currentDay, which getCurrentDay takes from
                        // the refreshed program.
                        refreshProgram();
                        getCurrentDay();
                        getTimes();
                        Log.w("second pressure", secondPressureTime);
                        morningTimeText.setText(morningTime);
                        firstPressureTimeText.setText(firstPressureTime);
                        dayTimeText.setText(dayTime);
                        secondPressureTimeText.setText(secondPressureTime);
                        eveningTimeText.setText(eveningTime);
                        // Clearing the session and the seeded time keeps the next picker from
                        // inheriting this edit; the click handlers set fresh values before each
                        // showDialog.
                        editSessionStatus = Constants.editSession.editNone;
                        oldHour = 0;
                        oldMinute = 0;
                        // removeDialog drops the managed dialog for this id, so the next
                        // showDialog makes onCreateDialog build a new picker seeded with the then
                        // current oldHour and oldMinute instead of reopening this one with its
                        // last time.
                        removeDialog(TIME_DIALOG_ID);
                    } else {
                        // No session was chosen, so there is no rule to show; only the edit state
                        // and dialog are reset.
                        if (editSessionStatus == Constants.editSession.editNone) {
                            oldHour = 0;
                            oldMinute = 0;
                            removeDialog(TIME_DIALOG_ID);
                        } else {
                            Context context = getApplicationContext();
                            // The toast text is a fixed sentence per session from
                            // getTimesForSession, not the numeric bounds that checkTime applies.
                            String wrongTimeAlert = getTimesForSession(editSessionStatus);
                            int duration = Toast.LENGTH_LONG;

                            Toast toast = Toast.makeText(context, wrongTimeAlert, duration);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            editSessionStatus = Constants.editSession.editNone;
                            oldHour = 0;
                            oldMinute = 0;
                            removeDialog(TIME_DIALOG_ID);
                        }
                    }
                }
            };
    /**
     * Id shared by showDialog, onCreateDialog and removeDialog to name the single time-picker
     * dialog.
     */
    static final int TIME_DIALOG_ID = 999;
    /**
     * oldHour and oldMinute seed the picker and are filled by the click handlers from the
     * session's current time; newHour and newMinute hold the last picked time.
     */
    private int oldHour, oldMinute, newHour, newMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_view);
        final View contentView = findViewById(R.id.outerLayout);
        // Pads the outer layout by the system-bar insets and consumes them, so the rows are not
        // drawn under the status or navigation bars and child views do not receive the insets
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // The program must be loaded before getCurrentDay, which scans its days.
        parentProgram = Program.getInstance(this);
        Log.w("tag", "got parent");
        Log.w("tag", parentProgram.toString());
        getCurrentDay();
        // getCurrentDay has already called finish when no day matches today; returning here skips
        // all view setup, since the setup methods read currentDay.
        if (currentDay == null) {
            return;
        } else {
            getTimes();
            getTitleStrings();
            getDayViews();
            setUpPage();
            setHomeButtonListener();
            setOptionsButtonListener();
            setInstructionsButtonListener();
            setProgressButtonListener();
            setMorningButtonListener();
            setDayButtonListener();
            setEveningButtonListener();
            setFirstPressureButtonListener();
            setSecondPressureButtonListener();
            setEditTimesButtonListener();
            // updateForDifficulty reads row heights, which are 0 until the first layout pass, so
            // the size-dependent work runs from a global layout callback instead of directly in
            // onCreate.
            final RelativeLayout layout = (RelativeLayout) findViewById(R.id.outerLayout);
            ViewTreeObserver vto = layout.getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        fixForRes();
                        fixTimeAlignment();
                        // The listener removes itself before updateForDifficulty runs, so rows are
                        // removed only once even though removing them causes another layout pass.
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        updateForDifficulty();
                    }
                });
            }
            // Edit mode starts off; onResume, which follows, draws the normal state.
            isEditing = false;
        }
    }

    /**
     * On screens 480 pixels wide or narrower, shrinks the row numbers, titles, lengths, times and
     * statuses and the home, options, instructions and progress labels to fixed sizes; wider
     * screens keep the sizes from the layout.
     */
    private void fixForRes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // widthPixels is the current orientation's width in raw pixels, not dp, so a denser phone
        // of the same physical size skips this branch.
        if (width <= 480) {
            morningNumber.setTextSize(16);
            firstPressureNumber.setTextSize(16);
            secondPressureNumber.setTextSize(16);
            dayNumber.setTextSize(16);
            eveningNumber.setTextSize(16);
            morningText.setTextSize(12);
            firstPressureText.setTextSize(12);
            dayText.setTextSize(12);
            secondPressureText.setTextSize(12);
            eveningText.setTextSize(12);
            morningLengthText.setTextSize(13);
            firstPressureLengthText.setTextSize(13);
            dayLengthText.setTextSize(13);
            secondPressureLengthText.setTextSize(13);
            eveningLengthText.setTextSize(13);
            morningTimeText.setTextSize(13);
            firstPressureTimeText.setTextSize(13);
            dayTimeText.setTextSize(13);
            secondPressureTimeText.setTextSize(13);
            eveningTimeText.setTextSize(13);
            morningStatus.setTextSize(13);
            firstPressureStatus.setTextSize(13);
            dayStatus.setTextSize(13);
            secondPressureStatus.setTextSize(13);
            eveningStatus.setTextSize(13);
            // These four labels are looked up here instead of in getDayViews because nothing else
            // uses them; the one-argument setTextSize takes scaled sp units.
            TextView instructions = (TextView) findViewById(R.id.instructionsText);
            TextView options = (TextView) findViewById(R.id.optionsText);
            TextView home = (TextView) findViewById(R.id.homeText);
            TextView progress = (TextView) findViewById(R.id.progressText);
            instructions.setTextSize(10);
            options.setTextSize(10);
            home.setTextSize(10);
            progress.setTextSize(10);
        }
    }

    /**
     * Runs after onCreate and on each return to the screen: leaves if the day has rolled over,
     * fails earlier days' unfinished sessions, reloads the program and today's Day, then redraws
     * the rows in two passes where updateCompletions overrides what updateButtons set. The image
     * check is skipped when checkForFinished has already moved on to the completion screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkStillToday();
        checkCompletions();
        refreshProgram();
        getCurrentDay();
        updateButtons();
        updateCompletions();
        boolean isDone = checkForFinished();
        if (!isDone) {
            checkIfShouldSaveImage();
        }
    }

    /**
     * Chooses which send point to try: a status still at None or Start jumps to Mid once past day
     * 7, otherwise a None status tries Start, and any other status sends nothing. For example,
     * None on day 9 tries Mid directly, None on day 3 tries Start, and Start on day 3 does
     * nothing.
     */
    private void checkIfShouldSaveImage() {
        Log.d("status", parentProgram.sendStatus.toString());
        // The Mid test comes first so a program that never sent Start before day 8 skips straight
        // to Mid rather than sending Start late.
        if ((parentProgram.sendStatus == Constants.sendStatus.sendStatusStart || parentProgram.sendStatus == Constants.sendStatus.sendStatusNone)
                && currentDay.dayCount > 7) {
            tryImage(Constants.sendStatus.sendStatusMid);
        } else if (parentProgram.sendStatus == Constants.sendStatus.sendStatusNone) {
            tryImage(Constants.sendStatus.sendStatusStart);
        }
    }

    /**
     * Leaving the screen always drops edit mode, and updateEditing redraws the normal rows so a
     * return does not show edit icons.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isEditing = false;
        updateEditing();
    }

    /**
     * Repeats the reset from onPause; onStop follows onPause, so on a normal stop the redraw runs
     * twice with the same result.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isEditing = false;
        updateEditing();
    }

    /**
     * Finishes the screen when the Day found earlier is no longer today, e.g. when the screen
     * stays open past midnight and is resumed the next morning; a null currentDay is left alone.
     */
    private void checkStillToday() {
        if (currentDay != null) {
            if (!(currentDay.getDateLocal().isEqual(new LocalDate()))) {
                finish();
            }
        }
    }

    /**
     * Drops the rows the difficulty does not use and resizes the row list to fit: Hard removes
     * both pressure rows, and after day 7 also the day row; Medium removes only the day row; any
     * other difficulty keeps all five. Row numbers are rewritten to close the gaps, and
     * drop-shadow images are removed from the outer layout along with the rows.
     */
    private void updateForDifficulty() {
        if (parentProgram.difficulty == Constants.difficulty.difficultyHard) {
            LinearLayout parent =
                    (LinearLayout) findViewById(R.id.days);
            // Height of one row, read before the row is removed; it is only non-zero after the
            // first layout pass.
            float viewHeight = firstPressureView.getHeight();
            Log.w("view height", String.valueOf(viewHeight));
            parent.removeView(firstPressureView);
            parent.removeView(secondPressureView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            // The cast binds to viewHeight before the multiply, so a 150.7-pixel row gives 150 * 3
            // = 450 pixels for the three remaining rows.
            params.height = (int) viewHeight * 3;
            // An anchor of 0 clears the ABOVE rule, so the fixed height set above decides the
            // list's size instead of the view it was placed above.
            params.addRule(RelativeLayout.ABOVE, 0);
            parent.requestLayout();
            ImageView dropShadow4 = (ImageView) findViewById(R.id.dropShadow4);
            RelativeLayout topOfScreen = findViewById(R.id.outerLayout);
            topOfScreen.removeView(dropShadow4);
            // With the pressure rows gone the Hard rows read morning 1, day 2, evening 3.
            dayNumber.setText("2");
            eveningNumber.setText("3");
            // Past day 7 the Hard list shrinks to two rows, morning and evening, numbered 1 and 2,
            // and params is the same object, so only the height needs rewriting.
            if (currentDay.dayCount > 7) {
                parent.removeView(dayView);
                params.height = (int) viewHeight * 2;
                parent.requestLayout();
                ImageView dropShadow3 = (ImageView) findViewById(R.id.dropShadow3);
                topOfScreen.removeView(dropShadow3);
                eveningNumber.setText("2");
            }
        } else if (parentProgram.difficulty == Constants.difficulty.difficultyMedium) {
            LinearLayout parent =
                    (LinearLayout) findViewById(R.id.days);
            // Medium takes its row height from dayView, the row it is about to remove.
            float viewHeight = dayView.getHeight();
            Log.w("view height", String.valueOf(viewHeight));
            parent.removeView(dayView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            // Medium keeps four rows, so a 150-pixel row gives a 600-pixel list.
            params.height = (int) viewHeight * 4;
            params.addRule(RelativeLayout.ABOVE, 0);
            parent.requestLayout();
            ImageView dropShadow3 = (ImageView) findViewById(R.id.dropShadow3);
            RelativeLayout topOfScreen = (RelativeLayout) findViewById(R.id.outerLayout);
            topOfScreen.removeView(dropShadow3);
            // With the day row gone the Medium rows read morning 1, first pressure 2, second
            // pressure 3, evening 4.
            secondPressureNumber.setText("3");
            eveningNumber.setText("4");
        }
    }

    /**
     * Marks every incomplete session of earlier days failed, then lets the program settle today's
     * statuses.
     */
    private void checkCompletions() {
        for (Day day : parentProgram.days) {
            // With no current day every day in the program counts as earlier; otherwise only days
            // with a smaller dayCount are touched, so today's sessions are never forced to fail
            // here.
            if (currentDay == null || day.dayCount < currentDay.dayCount) {
                Log.w("checking", "previous");
                day.setAllIncompleteToFail();
            }
        }
        // currentDay may still be null at this point and is passed through as it is.
        parentProgram.checkCompletionsForDay(currentDay, this);
    }

    /**
     * Looks up the row views once; every later method uses these fields, and an id absent from the
     * layout would leave its field null.
     */
    private void getDayViews() {
        morningView = (RelativeLayout) findViewById(R.id.morningView);
        dayView = (RelativeLayout) findViewById(R.id.dayView);
        eveningView = (RelativeLayout) findViewById(R.id.eveningView);
        firstPressureView = (RelativeLayout) findViewById(R.id.firstPressureView);
        secondPressureView = (RelativeLayout) findViewById(R.id.secondPressureView);
        morningLengthText = (TextView) findViewById(R.id.morningLength);
        firstPressureLengthText = (TextView) findViewById(R.id.firstPressureLength);
        dayLengthText = (TextView) findViewById(R.id.dayLength);
        secondPressureLengthText = (TextView) findViewById(R.id.secondPressureLength);
        eveningLengthText = (TextView) findViewById(R.id.eveningLength);
        morningNumber = (TextView) findViewById(R.id.morningNumber);
        dayNumber = (TextView) findViewById(R.id.dayViewNumber);
        eveningNumber = (TextView) findViewById(R.id.eveningNumber);
        firstPressureNumber = (TextView) findViewById(R.id.firstPressureNumber);
        secondPressureNumber = (TextView) findViewById(R.id.secondPressureNumber);
        morningTimeText = (Button) findViewById(R.id.morningTime);
        firstPressureTimeText = (Button) findViewById(R.id.firstPressureTime);
        dayTimeText = (Button) findViewById(R.id.dayTime);
        secondPressureTimeText = (Button) findViewById(R.id.secondPressureTime);
        eveningTimeText = (Button) findViewById(R.id.eveningTime);
        morningText = (TextView) findViewById(R.id.morningText);
        dayText = (TextView) findViewById(R.id.dayTitle);
        eveningText = (TextView) findViewById(R.id.eveningText);
        firstPressureText = (TextView) findViewById(R.id.firstPressureText);
        secondPressureText = (TextView) findViewById(R.id.secondPressureText);
        morningStatus = (TextView) findViewById(R.id.morningStatus);
        dayStatus = (TextView) findViewById(R.id.dayStatus);
        eveningStatus = (TextView) findViewById(R.id.eveningStatus);
        firstPressureStatus = (TextView) findViewById(R.id.firstPressureStatus);
        secondPressureStatus = (TextView) findViewById(R.id.secondPressureStatus);
    }

    /**
     * Recomputes which sessions can start now: resets all five flags and icons, tints each
     * not-attempted row with a LATER label, then for each session builds today's window from the
     * Constants hour and minute bounds and, when now lies inside and the session is not attempted,
     * enables it with a white row, black text and the go icon.
     */
    private void updateButtons() {
        Calendar date = Calendar.getInstance();
        DateTime now = new DateTime(date);
        // Reset first, so a session whose window has closed since the last call loses its flag.
        morningEnabled = false;
        dayEnabled = false;
        eveningEnabled = false;
        firstPressureEnabled = false;
        secondPressureEnabled = false;
        // Clearing every icon means only rows enabled below show a launch button.
        morningButton.setImageResource(android.R.color.transparent);
        dayButton.setImageResource(android.R.color.transparent);
        eveningButton.setImageResource(android.R.color.transparent);
        firstPressureButton.setImageResource(android.R.color.transparent);
        secondPressureButton.setImageResource(android.R.color.transparent);
        // Alpha 128 of 255 makes the row half transparent, and the text alpha 178 is about 70%;
        // attempted rows are left for updateCompletions to style.
        if (currentDay.morningComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            morningView.setBackgroundColor(Color.argb(128, 124, 182, 96));
            morningStatus.setText("LATER");
            morningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.dayComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            dayView.setBackgroundColor(Color.argb(128, 124, 182, 96));
            dayStatus.setText("LATER");
            dayStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.eveningComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            eveningView.setBackgroundColor(Color.argb(128, 124, 182, 96));
            eveningStatus.setText("LATER");
            eveningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.firstPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            firstPressureView.setBackgroundColor(Color.argb(128, 124, 182, 96));
            firstPressureStatus.setText("LATER");
            firstPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.secondPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            secondPressureView.setBackgroundColor(Color.argb(128, 124, 182, 96));
            secondPressureStatus.setText("LATER");
            secondPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        // setCopy keeps the date, seconds and milliseconds of now and replaces only hour and
        // minute, so with a bound of 6:00 and now at 10:15:42 the minimum is 06:00:42 today.
        DateTime morningSessionMin = now.hourOfDay().setCopy(Constants.morningHourMin).minuteOfHour().setCopy(Constants.morningMinutesMin);
        DateTime morningSessionMax = now.hourOfDay().setCopy(Constants.morningHourMax).minuteOfHour().setCopy(Constants.morningMinutesMax);
        // Joda intervals include the start and exclude the end, so a moment equal to the maximum
        // is outside the window.
        Interval morningSessionInterval = new Interval(morningSessionMin, morningSessionMax);
        // A session opens only inside its window and only while still not attempted; the status
        // label is made fully transparent rather than cleared.
        if (morningSessionInterval.contains(now) && currentDay.morningComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            morningEnabled = true;
            morningView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            morningText.setTextColor(Color.rgb(0, 0, 0));
            morningNumber.setTextColor(Color.rgb(0, 0, 0));
            morningTimeText.setTextColor(Color.rgb(0, 0, 0));
            morningLengthText.setTextColor(Color.rgb(0, 0, 0));
            morningStatus.setTextColor(Color.argb(0, 0, 0, 0));
            morningButton.setImageResource(R.drawable.gobutton);
        }
        // The day window uses the secondPressure bounds, the same ones used for the second
        // pressure window below and by checkTime for day edits. Deriving from morningSessionMin
        // only carries the date over, since hour and minute are replaced.
        DateTime daySessionMin = morningSessionMin.hourOfDay().setCopy(Constants.secondPressureHourMin).minuteOfHour().setCopy(Constants.secondPressureMinutesMin);
        DateTime daySessionMax = morningSessionMax.hourOfDay().setCopy(Constants.secondPressureHourMax).minuteOfHour().setCopy(Constants.secondPressureMinutesMax);
        Log.w("min", String.valueOf(daySessionMin));
        Log.w("max", String.valueOf(daySessionMax));
        Log.w("now", String.valueOf(now));
        Interval daySessionInterval = new Interval(daySessionMin, daySessionMax);
        if (daySessionInterval.contains(now) && currentDay.dayComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            dayEnabled = true;
            dayView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            dayText.setTextColor(Color.rgb(0, 0, 0));
            dayNumber.setTextColor(Color.rgb(0, 0, 0));
            dayTimeText.setTextColor(Color.rgb(0, 0, 0));
            dayLengthText.setTextColor(Color.rgb(0, 0, 0));
            dayStatus.setTextColor(Color.argb(0, 0, 0, 0));
            dayButton.setImageResource(R.drawable.gobutton);
        }
        // Each window is copied from the previous one, but because hour and minute are
        // overwritten, all five windows fall on today's date with now's seconds.
        DateTime eveningSessionMin = daySessionMin.hourOfDay().setCopy(Constants.eveningHourMin).minuteOfHour().setCopy(Constants.eveningMinutesMin);
        DateTime eveningSessionMax = daySessionMax.hourOfDay().setCopy(Constants.eveningHourMax).minuteOfHour().setCopy(Constants.eveningMinutesMax);
        Log.w("min", String.valueOf(eveningSessionMin));
        Log.w("max", String.valueOf(eveningSessionMax));
        Log.w("now", String.valueOf(now));
        Interval eveningSessionInterval = new Interval(eveningSessionMin, eveningSessionMax);
        if (eveningSessionInterval.contains(now) && currentDay.eveningComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            eveningEnabled = true;
            eveningView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            eveningText.setTextColor(Color.rgb(0, 0, 0));
            eveningNumber.setTextColor(Color.rgb(0, 0, 0));
            eveningTimeText.setTextColor(Color.rgb(0, 0, 0));
            eveningLengthText.setTextColor(Color.rgb(0, 0, 0));
            eveningStatus.setTextColor(Color.argb(0, 0, 0, 0));
            eveningButton.setImageResource(R.drawable.gobutton);
        }
        // Windows are tested independently, so two sessions whose bounds overlap can both be
        // enabled at once.
        DateTime firstPressureSessionMin = eveningSessionMin.hourOfDay().setCopy(Constants.firstPressureHourMin).minuteOfHour().setCopy(Constants.firstPressureMinutesMin);
        DateTime firstPressureSessionMax = eveningSessionMax.hourOfDay().setCopy(Constants.firstPressureHourMax).minuteOfHour().setCopy(Constants.firstPressureMinutesMax);
        Interval firstPressureSessionInterval = new Interval(firstPressureSessionMin, firstPressureSessionMax);
        if (firstPressureSessionInterval.contains(now) && currentDay.firstPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            firstPressureEnabled = true;
            firstPressureView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            firstPressureText.setTextColor(Color.rgb(0, 0, 0));
            firstPressureNumber.setTextColor(Color.rgb(0, 0, 0));
            firstPressureTimeText.setTextColor(Color.rgb(0, 0, 0));
            firstPressureLengthText.setTextColor(Color.rgb(0, 0, 0));
            firstPressureStatus.setTextColor(Color.argb(0, 0, 0, 0));
            firstPressureButton.setImageResource(R.drawable.gobutton);
        }
        // Same bounds as the day window, so day and second pressure open and close together.
        DateTime secondPressureSessionMin = firstPressureSessionMin.hourOfDay().setCopy(Constants.secondPressureHourMin).minuteOfHour().setCopy(Constants.secondPressureMinutesMin);
        DateTime secondPressureSessionMax = firstPressureSessionMax.hourOfDay().setCopy(Constants.secondPressureHourMax).minuteOfHour().setCopy(Constants.secondPressureMinutesMax);
        Interval secondPressureSessionInterval = new Interval(secondPressureSessionMin, secondPressureSessionMax);
        if (secondPressureSessionInterval.contains(now) && currentDay.secondPressureComplete == Constants.sessionStatus.sessionStatusNotAttempted) {
            secondPressureEnabled = true;
            secondPressureView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            secondPressureText.setTextColor(Color.rgb(0, 0, 0));
            secondPressureNumber.setTextColor(Color.rgb(0, 0, 0));
            secondPressureTimeText.setTextColor(Color.rgb(0, 0, 0));
            secondPressureLengthText.setTextColor(Color.rgb(0, 0, 0));
            secondPressureStatus.setTextColor(Color.argb(0, 0, 0, 0));
            secondPressureButton.setImageResource(R.drawable.gobutton);
        }
    }

    /**
     * Second pass over the rows: Failed shows MISSED, DateWasPassed shows no label and Completed
     * shows DONE, each with a faded row, no icon and 70%-alpha text; not-attempted rows keep what
     * updateButtons drew. It must run after updateButtons, whose colors it overrides.
     */
    private void updateCompletions() {
        Log.w("morning status", String.valueOf(currentDay.morningComplete));
        Log.w("fp status", String.valueOf(currentDay.firstPressureComplete));
        Log.w("day status", String.valueOf(currentDay.dayComplete));
        Log.w("sp status", String.valueOf(currentDay.secondPressureComplete));
        Log.w("evening status", String.valueOf(currentDay.eveningComplete));
        // The enabled flag is not touched here; it is already false for any attempted session
        // because updateButtons requires NotAttempted.
        if (currentDay.morningComplete == Constants.sessionStatus.sessionStatusFailed) {
            morningStatus.setText("MISSED");
            // 20 * 255 / 100 is integer arithmetic: 5100 / 100 = 51, an alpha of about 20%.
            morningView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            morningButton.setImageResource(android.R.color.transparent);
            morningText.setTextColor(Color.argb(178, 255, 255, 255));
            morningNumber.setTextColor(Color.argb(178, 255, 255, 255));
            morningTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            morningLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            morningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.morningComplete == Constants.sessionStatus.sessionStatusDateWasPassed) {
            morningStatus.setText("");
            morningView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            morningButton.setImageResource(android.R.color.transparent);
            morningText.setTextColor(Color.argb(178, 255, 255, 255));
            morningNumber.setTextColor(Color.argb(178, 255, 255, 255));
            morningTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            morningLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            morningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.morningComplete == Constants.sessionStatus.sessionStatusCompleted) {
            morningStatus.setText("DONE");
            morningView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            morningButton.setImageResource(android.R.color.transparent);
            morningStatus.setTextColor(Color.argb(178, 255, 255, 255));
            morningText.setTextColor(Color.argb(178, 255, 255, 255));
            morningNumber.setTextColor(Color.argb(178, 255, 255, 255));
            morningTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            morningLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            morningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.dayComplete == Constants.sessionStatus.sessionStatusFailed) {
            dayStatus.setText("MISSED");
            dayView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            dayButton.setImageResource(android.R.color.transparent);
            dayText.setTextColor(Color.argb(178, 255, 255, 255));
            dayNumber.setTextColor(Color.argb(178, 255, 255, 255));
            dayTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            dayLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            dayStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.dayComplete == Constants.sessionStatus.sessionStatusDateWasPassed) {
            dayStatus.setText("");
            dayView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            dayButton.setImageResource(android.R.color.transparent);
            dayText.setTextColor(Color.argb(178, 255, 255, 255));
            dayNumber.setTextColor(Color.argb(178, 255, 255, 255));
            dayTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            dayLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            dayStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.dayComplete == Constants.sessionStatus.sessionStatusCompleted) {
            dayStatus.setText("DONE");
            dayView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            dayButton.setImageResource(android.R.color.transparent);
            dayStatus.setTextColor(Color.argb(178, 255, 255, 255));
            dayText.setTextColor(Color.argb(178, 255, 255, 255));
            dayNumber.setTextColor(Color.argb(178, 255, 255, 255));
            dayTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            dayLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            dayStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.eveningComplete == Constants.sessionStatus.sessionStatusFailed) {
            eveningStatus.setText("MISSED");
            eveningView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            eveningButton.setImageResource(android.R.color.transparent);
            eveningText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningNumber.setTextColor(Color.argb(178, 255, 255, 255));
            eveningTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.eveningComplete == Constants.sessionStatus.sessionStatusDateWasPassed) {
            eveningStatus.setText("");
            eveningView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            eveningButton.setImageResource(android.R.color.transparent);
            eveningText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningNumber.setTextColor(Color.argb(178, 255, 255, 255));
            eveningTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.eveningComplete == Constants.sessionStatus.sessionStatusCompleted) {
            eveningStatus.setText("DONE");
            eveningView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            eveningButton.setImageResource(android.R.color.transparent);
            eveningStatus.setTextColor(Color.argb(178, 255, 255, 255));
            eveningText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningNumber.setTextColor(Color.argb(178, 255, 255, 255));
            eveningTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            eveningStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.firstPressureComplete == Constants.sessionStatus.sessionStatusFailed) {
            firstPressureStatus.setText("MISSED");
            firstPressureView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            firstPressureButton.setImageResource(android.R.color.transparent);
            firstPressureText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureNumber.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.firstPressureComplete == Constants.sessionStatus.sessionStatusDateWasPassed) {
            firstPressureStatus.setText("");
            firstPressureView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            firstPressureButton.setImageResource(android.R.color.transparent);
            firstPressureText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureNumber.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.firstPressureComplete == Constants.sessionStatus.sessionStatusCompleted) {
            firstPressureStatus.setText("DONE");
            firstPressureView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            firstPressureButton.setImageResource(android.R.color.transparent);
            firstPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureNumber.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            firstPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
        if (currentDay.secondPressureComplete == Constants.sessionStatus.sessionStatusFailed) {
            secondPressureStatus.setText("MISSED");
            secondPressureView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            secondPressureButton.setImageResource(android.R.color.transparent);
            secondPressureText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureNumber.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.secondPressureComplete == Constants.sessionStatus.sessionStatusDateWasPassed) {
            secondPressureStatus.setText("");
            secondPressureView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            secondPressureButton.setImageResource(android.R.color.transparent);
            secondPressureText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureNumber.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        } else if (currentDay.secondPressureComplete == Constants.sessionStatus.sessionStatusCompleted) {
            secondPressureStatus.setText("DONE");
            secondPressureView.setBackgroundColor(Color.argb(20 * 255 / 100, 255, 255, 255));
            secondPressureButton.setImageResource(android.R.color.transparent);
            secondPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureNumber.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureTimeText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureLengthText.setTextColor(Color.argb(178, 255, 255, 255));
            secondPressureStatus.setTextColor(Color.argb(178, 255, 255, 255));
        }
    }

    /**
     * Inflates the day_view menu; returning true lets it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.day_view, menu);
        return true;
    }

    /**
     * Copies the prepared strings into the rows and heads the page with the day number; it needs
     * getTimes, getTitleStrings and getDayViews to have run. Only the morning and evening lengths
     * are set here.
     */
    private void setUpPage() {
        morningLengthText.setText(morningLength);
        eveningLengthText.setText(eveningLength);
        morningTimeText.setText(morningTime);
        firstPressureTimeText.setText(firstPressureTime);
        dayTimeText.setText(dayTime);
        secondPressureTimeText.setText(secondPressureTime);
        eveningTimeText.setText(eveningTime);
        TextView dayHeader = (TextView) findViewById(R.id.dayHeader);
        // Day 5, for example, gives the header DAY 5.
        String dayHeaderText = "DAY " + currentDay.dayCount;
        dayHeader.setText(dayHeaderText);
    }

    /**
     * On screens 1080 pixels wide or wider, gives each time button new layout params with a
     * 25-pixel right margin and places it left of its row's launch icon.
     */
    private void fixTimeAlignment() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        Log.w("width", String.valueOf(width));
        if (width >= 1080) {
            // Each button gets its own params object, built from its current params, because the
            // LEFT_OF anchor differs per row.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(morningTimeText.getLayoutParams());
            params.setMargins(0, 0, 25, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.morningLaunch);
            morningTimeText.setLayoutParams(params);
            morningTimeText.requestLayout();

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(firstPressureTimeText.getLayoutParams());
            params2.setMargins(0, 0, 25, 0);
            params2.addRule(RelativeLayout.LEFT_OF, R.id.firstPressureLaunch);
            firstPressureTimeText.setLayoutParams(params2);
            firstPressureTimeText.requestLayout();

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dayTimeText.getLayoutParams());
            params3.setMargins(0, 0, 25, 0);
            params3.addRule(RelativeLayout.LEFT_OF, R.id.dayLaunch);
            dayTimeText.setLayoutParams(params3);
            dayTimeText.requestLayout();

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(secondPressureTimeText.getLayoutParams());
            params4.setMargins(0, 0, 25, 0);
            params4.addRule(RelativeLayout.LEFT_OF, R.id.secondPressureLaunch);
            secondPressureTimeText.setLayoutParams(params4);
            secondPressureTimeText.requestLayout();

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(eveningTimeText.getLayoutParams());
            params5.setMargins(0, 0, 25, 0);
            params5.addRule(RelativeLayout.LEFT_OF, R.id.eveningLaunch);
            eveningTimeText.setLayoutParams(params5);
            eveningTimeText.requestLayout();
        }
    }

    /**
     * Reassigns parentProgram from Program.getInstance(this), so later reads use whatever program
     * that call now returns.
     */
    private void refreshProgram() {
        parentProgram = Program.getInstance(this);
    }

    /**
     * Picks the program day whose local date equals today and marks the program started; if
     * several days match, the last one wins.
     */
    private void getCurrentDay() {
        Log.w("program", parentProgram.toString());
        for (Day day : parentProgram.days) {
            if (day.getDateLocal().isEqual(new LocalDate())) {
                currentDay = day;
                hasStarted = true;
            }
        }
        // currentDay is not cleared before the loop, so when no day matches it keeps any earlier
        // value, and finish is called only if it was never set.
        if (currentDay == null) {
            hasStarted = false;
            finish();
        }
    }

    /**
     * HH:mm gives zero-padded 24-hour text, e.g. 7:05 pm prints as 19:05 and 7:05 am as 07:05.
     */
    private void getTimes() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
        morningTime = formatter.print(currentDay.getMorningTimeSessionLocal());
        firstPressureTime = formatter.print(currentDay.getFirstPressureTimeSessionLocal());
        dayTime = formatter.print(currentDay.getDayTimeSessionLocal());
        secondPressureTime = formatter.print(currentDay.getSecondPressureTimeSessionLocal());
        eveningTime = formatter.print(currentDay.getEveningTimeSessionLocal());
    }

    /**
     * Session lengths for the morning and evening rows: 10 minutes on Easy, 15 on Medium, and 20
     * on Hard; a difficulty matching none of these leaves both strings unset.
     */
    private void getTitleStrings() {
        if (parentProgram.difficulty == Constants.difficulty.difficultyEasy) {
            morningLength = "10 MIN";
            eveningLength = "10 MIN";
        } else if (parentProgram.difficulty == Constants.difficulty.difficultyMedium) {
            // On Medium only day 1 has the shorter 10-minute morning.
            if (currentDay.dayCount == 1) {
                morningLength = "10 MIN";
            } else {
                morningLength = "15 MIN";
            }
            eveningLength = "15 MIN";
        } else if (parentProgram.difficulty == Constants.difficulty.difficultyHard) {
            morningLength = "20 MIN";
            eveningLength = "20 MIN";

        }
    }

    private void setHomeButtonListener() {
        ImageButton homeButton = findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DayView.this, HomeScreen.class);
                // CLEAR_TOP returns to an existing HomeScreen in this task by finishing the
                // activities above it, this one included, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void setOptionsButtonListener() {
        ImageButton optionsButton = findViewById(R.id.optionsButton);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DayView.this, OptionsScreen.class);
                startActivity(intent);
            }
        });
    }

    private void setProgressButtonListener() {
        ImageButton progressButton = findViewById(R.id.progressButton);
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DayView.this, ProgressScreen.class);
                startActivity(intent);
            }
        });
    }

    private void setInstructionsButtonListener() {
        ImageButton instructionsButton = findViewById(R.id.instructionsButton);
        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DayView.this, HelpScreen.class);
                intent.putExtra("title", "INSTRUCTIONS");
                // The text extra is a string resource id, an int, not the text itself.
                intent.putExtra("text", R.string.INSTRUCTIONS_BUTTON);
                startActivity(intent);
            }
        });
    }

        /**
         * The launch icon and the time button of the morning row behave alike: in edit mode they
         * open the picker seeded with the current morning time; otherwise they launch only while
         * morningEnabled is true, and do nothing when it is false.
         */
        private void setMorningButtonListener() {
        morningButton = findViewById(R.id.morningLaunch);
        morningButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // isEditing is read at click time, so toggling edit mode needs no listener
                // changes.
                if (isEditing) {
                    LocalTime time = currentDay.getMorningTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.morningSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (morningEnabled) {
                        morningButtonLaunch();
                    }
                }
            }
        });
        // The time button repeats the icon's logic so a tap on the time itself also opens the
        // picker in edit mode.
        morningTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getMorningTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.morningSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (morningEnabled) {
                        morningButtonLaunch();
                    }
                }
            }
        });
    }

    /**
     * Same click rules as the morning row, for the day session and its own time and enabled flag.
     */
    private void setDayButtonListener() {
        dayButton = findViewById(R.id.dayLaunch);
        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getDayTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.daySession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (dayEnabled) {
                        dayButtonLaunch();
                    }
                }
            }
        });
        dayTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getDayTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.daySession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (dayEnabled) {
                        dayButtonLaunch();
                    }
                }
            }
        });
    }

    /**
     * Same click rules as the morning row, for the evening session.
     */
    private void setEveningButtonListener() {
        eveningButton = findViewById(R.id.eveningLaunch);
        eveningButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getEveningTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.eveningSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (eveningEnabled) {
                        eveningButtonLaunch();
                    }
                }
            }
        });
        eveningTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getEveningTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.eveningSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (eveningEnabled) {
                        eveningButtonLaunch();
                    }
                }
            }
        });
    }

    /**
     * Same click rules as the morning row, for the first pressure session.
     */
    private void setFirstPressureButtonListener() {
        firstPressureButton = findViewById(R.id.firstPressureLaunch);
        firstPressureButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getFirstPressureTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.firstPressureSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (firstPressureEnabled) {
                        firstPressureButtonLaunch();
                    }
                }
            }
        });
        firstPressureTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getFirstPressureTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.firstPressureSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (firstPressureEnabled) {
                        firstPressureButtonLaunch();
                    }
                }
            }
        });
    }

    /**
     * Same click rules as the morning row, for the second pressure session.
     */
    private void setSecondPressureButtonListener() {
        secondPressureButton = findViewById(R.id.secondPressureLaunch);
        secondPressureButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getSecondPressureTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.secondPressureSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (secondPressureEnabled) {
                        secondPressureButtonLaunch();

                    }
                }
            }
        });
        secondPressureTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isEditing) {
                    LocalTime time = currentDay.getSecondPressureTimeSessionLocal();
                    oldHour = time.getHourOfDay();
                    oldMinute = time.getMinuteOfHour();
                    editSessionStatus = Constants.editSession.secondPressureSession;
                    showDialog(TIME_DIALOG_ID);
                } else {
                    if (secondPressureEnabled) {
                        secondPressureButtonLaunch();

                    }
                }
            }
        });
    }

    /**
     * Switches every row between the edit look and the normal look. Entering edit mode shows the
     * edit icon on all five rows, finished or closed ones included, and clears the status labels;
     * leaving sets go icons, which updateButtons then clears again for rows that are not open
     * before updateCompletions restores the finished-state styling.
     */
    private void updateEditing() {
        if (isEditing) {
            morningButton.setImageResource(R.drawable.edit);
            dayButton.setImageResource(R.drawable.edit);
            eveningButton.setImageResource(R.drawable.edit);
            firstPressureButton.setImageResource(R.drawable.edit);
            secondPressureButton.setImageResource(R.drawable.edit);
            // While editing, the edit button becomes an icon with no text.
            editButton.setBackgroundResource(R.drawable.finishedit);
            editButton.setText("");
            morningStatus.setText("");
            dayStatus.setText("");
            eveningStatus.setText("");
            firstPressureStatus.setText("");
            secondPressureStatus.setText("");
        } else {
            morningButton.setImageResource(R.drawable.gobutton);
            dayButton.setImageResource(R.drawable.gobutton);
            eveningButton.setImageResource(R.drawable.gobutton);
            firstPressureButton.setImageResource(R.drawable.gobutton);
            secondPressureButton.setImageResource(R.drawable.gobutton);
            editButton.setBackgroundResource(R.drawable.roundrectanglethin);
            editButton.setText("EDIT EXERCISE TIME");
            // The two redraw calls restore the LATER, MISSED and DONE labels that entering edit
            // mode cleared.
            updateButtons();
            updateCompletions();
        }
    }

    /**
     * Each press flips edit mode and redraws.
     */
    private void setEditTimesButtonListener() {
        editButton = (Button) findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isEditing = !isEditing;
                updateEditing();
            }
        });
    }

    /**
     * Builds the dialog the first time showDialog is called with TIME_DIALOG_ID, or again after
     * removeDialog: a 12-hour TimePickerDialog, since the last argument is false, seeded with
     * oldHour and oldMinute and reporting to timePickerListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                Log.w("time on create", String.valueOf(oldHour) + String.valueOf(oldMinute));
                return new TimePickerDialog(this, timePickerListener, oldHour, oldMinute, false);
        }
        // Any other id has no dialog.
        return null;
    }

    /**
     * Returns the user-facing rule for a session; the generic fallback text is left only for
     * editNone or a session matching none of the branches, which the picker callback never passes
     * here.
     */
    private String getTimesForSession(Constants.editSession sessionToEdit) {
        String result = "This exercise must be done after (TIME) and before (TIME)";
        if (sessionToEdit == Constants.editSession.morningSession) {
            result = "This exercise must be done before Midday";
        } else if (sessionToEdit == Constants.editSession.firstPressureSession) {
            result = "This exercise must be done before Midday";
        } else if (sessionToEdit == Constants.editSession.daySession) {
            result = "This exercise must be done after Midday and before 5pm";
        } else if (sessionToEdit == Constants.editSession.secondPressureSession) {
            result = "This exercise must be done after Midday and before Midnight";
        } else if (sessionToEdit == Constants.editSession.eveningSession) {
            result = "This exercise must be done after 4pm";
        }
        return result;
    }

    /**
     * Accepts a picked time strictly inside a session's bounds: hours between the minimum and
     * maximum hours pass with any minute; at the minimum hour the minute must be greater than the
     * minimum minutes, at the maximum hour less than the maximum minutes. With bounds of 6:30 and
     * 11:45, for instance, 6:30 and 11:45 are rejected while 6:31, 9:00 and 11:44 pass.
     */
    private Boolean checkTime(int newHour, int newMinute, Constants.editSession sessionToEdit) {
        if (sessionToEdit == Constants.editSession.morningSession) {
            if ((newHour > Constants.morningHourMin) && (newHour < Constants.morningHourMax)) {
                return true;
            } else if ((newHour == Constants.morningHourMin) && (newMinute > Constants.morningMinutesMin)) {
                return true;
            } else if ((newHour == Constants.morningHourMax) && (newMinute < Constants.morningMinutesMax)) {
                return true;
            }
        } else if (sessionToEdit == Constants.editSession.firstPressureSession) {
            if ((newHour > Constants.firstPressureHourMin) && (newHour < Constants.firstPressureHourMax)) {
                return true;
            } else if ((newHour == Constants.firstPressureHourMin) && (newMinute > Constants.firstPressureMinutesMin)) {
                return true;
            } else if ((newHour == Constants.firstPressureHourMax) && (newMinute < Constants.firstPressureMinutesMax)) {
                return true;
            }
        } else if (sessionToEdit == Constants.editSession.daySession) {
            // The day session is checked against the secondPressure bounds, so day and second
            // pressure edits accept the same times.
            if ((newHour > Constants.secondPressureHourMin) && (newHour < Constants.secondPressureHourMax)) {
                return true;
            } else if ((newHour == Constants.secondPressureHourMin) && (newMinute > Constants.secondPressureMinutesMin)) {
                return true;
            } else if ((newHour == Constants.secondPressureHourMax) && (newMinute < Constants.secondPressureMinutesMax)) {
                return true;
            }
        } else if (sessionToEdit == Constants.editSession.secondPressureSession) {
            if ((newHour > Constants.secondPressureHourMin) && (newHour < Constants.secondPressureHourMax)) {
                return true;
            } else if ((newHour == Constants.secondPressureHourMin) && (newMinute > Constants.secondPressureMinutesMin)) {
                return true;
            } else if ((newHour == Constants.secondPressureHourMax) && (newMinute < Constants.secondPressureMinutesMax)) {
                return true;
            }
        } else if (sessionToEdit == Constants.editSession.eveningSession) {
            if ((newHour > Constants.eveningHourMin) && (newHour < Constants.eveningHourMax)) {
                return true;
            } else if ((newHour == Constants.eveningHourMin) && (newMinute > Constants.eveningMinutesMin)) {
                return true;
            } else if ((newHour == Constants.eveningHourMax) && (newMinute < Constants.eveningMinutesMax)) {
                return true;
            }
        }
        // Reached for editNone and for any time outside the chosen session's bounds.
        Log.w("tag", "returning false");
        return false;
    }

    /**
     * Picks the morning audio by difficulty, day and breathing level, then opens PlayScreen with
     * it. Easy uses vo files on days 1 and 2 and ten-minute files after; Medium uses vo files on
     * day 1 and fifteen-minute files after; Hard always uses twenty-minute files. A breathing
     * level or difficulty matching none of these falls back to tenminslow, and Medium, day 3,
     * Moderate gives fifteenminmedium.
     */
    private void morningButtonLaunch() {
        Log.w("start launch", "");
        // Each branch below reassigns file, so this starting value is never sent.
        String file = "vofast";
        if (parentProgram.difficulty == Constants.difficulty.difficultyEasy) {
            // Easy mornings keep the vo files for two days, one day longer than Easy evenings.
            if (currentDay.dayCount == 1 || currentDay.dayCount == 2) {
                if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    file = "voslow";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    file = "vomedium";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    file = "vofast";
                } else {
                    file = "tenminslow";
                }
            } else {
                if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    file = "tenminslow";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    file = "tenminmedium";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    file = "tenminfast";
                } else {
                    file = "tenminslow";
                }
            }
        } else if (parentProgram.difficulty == Constants.difficulty.difficultyMedium) {
            if (currentDay.dayCount == 1) {
                if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    file = "voslow";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    file = "vomedium";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    file = "vofast";
                } else {
                    file = "tenminslow";
                }
            } else {
                if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    file = "fifteenminslow";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    file = "fifteenminmedium";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    file = "fifteenminfast";
                } else {
                    file = "tenminslow";
                }
            }
        } else if (parentProgram.difficulty == Constants.difficulty.difficultyHard) {
            if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                file = "twentyminslow";
            } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                file = "twentyminmedium";
            } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                file = "twentyminfast";
            } else {
                file = "tenminslow";
            }
        } else {
            file = "tenminslow";
        }
        // The chosen file travels with the morning session id, the current Day and the program as
        // extras.
        Intent intent = new Intent(this, PlayScreen.class);
        intent.putExtra("audioFile", file);
        intent.putExtra("session", Constants.session.morningSession);
        intent.putExtra("day", currentDay);
        intent.putExtra("program", parentProgram);
        Log.w("about to start act", "");
        startActivity(intent);
    }

    /**
     * The day and both pressure sessions open PressureValve with no audio file; the three methods
     * differ only in the session id.
     */
    private void dayButtonLaunch() {
        Intent intent = new Intent(this, PressureValve.class);
        intent.putExtra("session", Constants.session.daySession);
        intent.putExtra("day", currentDay);
        intent.putExtra("program", parentProgram);
        startActivity(intent);
    }

    /**
     * Evening audio differs from the morning rules: Easy uses vo files only on day 1, Medium has
     * no day-1 exception, and an unmatched breathing level keeps the tenminslow default instead of
     * an explicit fallback.
     */
    private void eveningButtonLaunch() {
        String file = "tenminslow";
        if (parentProgram.difficulty == Constants.difficulty.difficultyEasy) {
            // Easy day 1 with Slow gives voslow, while Easy day 2 with Slow gives tenminslow.
            if (currentDay.dayCount == 1) {
                if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    file = "voslow";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    file = "vomedium";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    file = "vofast";
                }
            } else {
                if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    file = "tenminslow";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    file = "tenminmedium";
                } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    file = "tenminfast";
                }
            }
        } else if (parentProgram.difficulty == Constants.difficulty.difficultyMedium) {
            if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                file = "fifteenminslow";
            } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                file = "fifteenminmedium";
            } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                file = "fifteenminfast";
            }
        } else if (parentProgram.difficulty == Constants.difficulty.difficultyHard) {
            if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                file = "twentyminslow";
            } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                file = "twentyminmedium";
            } else if (parentProgram.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                file = "twentyminfast";
            }
        }
        Intent intent = new Intent(this, PlayScreen.class);
        // Extras carry the same keys as the morning launch, so PlayScreen reads both alike.
        intent.putExtra("session", Constants.session.eveningSession);
        intent.putExtra("day", currentDay);
        intent.putExtra("program", parentProgram);
        intent.putExtra("audioFile", file);
        startActivity(intent);
    }

    private void firstPressureButtonLaunch() {
        Intent intent = new Intent(this, PressureValve.class);
        intent.putExtra("session", Constants.session.firstPressureSession);
        intent.putExtra("day", currentDay);
        intent.putExtra("program", parentProgram);
        startActivity(intent);
    }

    private void secondPressureButtonLaunch() {
        Intent intent = new Intent(this, PressureValve.class);
        intent.putExtra("session", Constants.session.secondPressureSession);
        intent.putExtra("day", currentDay);
        intent.putExtra("program", parentProgram);
        startActivity(intent);
    }

    /**
     * Returns true after starting the completion screen when day 14's evening has any status other
     * than NotAttempted, or when today is after the program's end date; otherwise returns false.
     */
    private boolean checkForFinished() {
        Log.w("checking if finished", "finished");
        // Any evening status counts here, so a missed final evening finishes the program as a
        // completed one does.
        if (currentDay.dayCount == 14 && currentDay.eveningComplete != Constants.sessionStatus.sessionStatusNotAttempted) {
            pushToStats();
            return true;
        }
        // Past the end date completions are rechecked first, so earlier days' incomplete sessions
        // are failed before the final stats.
        if (parentProgram.getEndDate().isBefore(new LocalDate())) {
            checkCompletions();
            pushToStats();
            return true;
        }
        return false;
    }

    /**
     * Runs the program's final check, saves, tries the End image and opens the stats screen; the
     * program is saved before tryImage, which saves again only if it sends.
     */
    private void pushToStats() {
        parentProgram.finalCheckAtCompletion();
        Constants.saveProgram(parentProgram, this);
        tryImage(Constants.sendStatus.sendStatusEnd);
        Intent intent = new Intent(this, CompletionStats.class);
        startActivity(intent);
    }

    /**
     * Advances the send status, saves it and builds and sends the progress image in the
     * background, but only when the program says an email should be attempted.
     */
    private void tryImage(Constants.sendStatus sendStatus) {
        Log.d("debug", "trying image send");
        if (parentProgram.shouldAttemptEmail()) {
            Log.d("debug", "should attempt");
            // The status is advanced and saved before the upload starts, so a resume while this
            // send is still running does not choose the same point again; sendImage steps it back
            // on failure.
            parentProgram.sendStatus = sendStatus;
            Constants.saveProgram(parentProgram, this);
            // progressImage hands the built file to the callback, which passes it straight to
            // sendImage.
            Runnable runnable = new Runnable() {
                public void run() {
                    Constants.progressImage(getApplicationContext(), new FunctionCallback<File>() {
                        @Override
                        public void done(File object, ParseException e) {
                            sendImage(object);
                        }
                    });
                }
            };
            // A plain new thread keeps the image work off the screen's thread; no reference is
            // kept, so the work cannot be cancelled from here.
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Emails the image to the program's buddy with the send point passed as the enum's ordinal; a
     * reported error steps the status back one value and saves it, and the file is deleted after
     * either outcome.
     */
    private void sendImage(final File image) {
        try {
            Constants.sendEmailImage(image, parentProgram.buddy, parentProgram.sendStatus.ordinal(), new FunctionCallback<Object>() {
                @Override
                public void done(Object object, ParseException e) {
                    // A non-null exception marks a failed send; a null one is taken as success.
                    if (e != null) {
                        Log.e("image day error", e.getMessage());
                        // The status moves back one value through previous() and is saved, so the
                        // stored point no longer counts as sent.
                        parentProgram.sendStatus = parentProgram.sendStatus.previous();
                        Log.d("reverted status", parentProgram.sendStatus.toString());
                        Constants.saveProgram(parentProgram, getApplicationContext());
                    } else {
                        Log.w("image sent", "sent");
                    }
                    // Deleting in both outcomes means each send uses a freshly built image.
                    image.delete();
                }
            });
        } catch (FileNotFoundException e) {
            // Thrown by sendEmailImage when the image file cannot be opened.
            e.printStackTrace();
            // A missing or unreadable image steps the status back as a failed send does.
            parentProgram.sendStatus = parentProgram.sendStatus.previous();
            Constants.saveProgram(parentProgram, getApplicationContext());
            image.delete();
        }
    }
}
