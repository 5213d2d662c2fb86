/*
 * Collects the app's shared enums, tunable static values and static helpers for local storage,
 * off-screen image capture and Parse uploads. All local state goes through one private
 * SharedPreferences file, where each value is kept as JSON text written by Gson, so a value must
 * be read back with the matching helper. The Program is saved and loaded whole: changeAllTimes and
 * changeStatus edit the Program passed in, then write all of it back with saveProgram.
 * progressImage and statsImage render a layout into a bitmap with loadBitmapFromView, save it as a
 * JPEG with saveBitmapAsFile and hand the File to a FunctionCallback. sendEmailImage and
 * sendEmailImageCode Base64-encode a file for a Parse Cloud function, and the last few methods
 * send buddy, program and email data to Parse or cancel the basics alarm.
 */
package com.RaltaVan.adressstress;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Has only static members and nested enums, so no state lives in the class itself. Every helper
 * works through the Context, Program or File passed to it, and the preference helpers all share
 * the file "com.Address.Programs", opened in private mode (0).
 */
public class Constants {

    // difficulty levels
    public enum difficulty {
        difficultyEasy,
        difficultyMedium,
        difficultyHard
    }

    // levels of breathing rates
    public enum breathingLevel {
        breathingLevelSteady,
        breathingLevelModerate,
        breathingLevelSlow
    }

    // completion status
    public enum sessionStatus {
        sessionStatusNotAttempted,
        sessionStatusCompleted,
        sessionStatusFailed,
        sessionStatusDateWasPassed
    }

    // 5 sessions a day, each with prescribed session statuses
    public enum session {
        morningSession,
        daySession,
        eveningSession,
        firstPressureSession,
        secondPressureSession
    }

    // session whose time is being edited
    public enum editSession {
        morningSession,
        daySession,
        eveningSession,
        firstPressureSession,
        secondPressureSession,
        /**
         * editNone matches none of the branches in changeAllTimes, so passing it leaves every
         * day's times unchanged, though the program is still saved.
         */
        editNone
    }

    public static int expansionVersion = 55;
    public static long expansionSize = 152924181;
    public static float programCompleteThreshold = 0.75f;

    // notification variables, all are 24hr clock
    public static int morningHourMin = 0;
    public static int morningHourMax = 12;
    public static int morningMinutesMin = 1;
    public static int morningMinutesMax = 0;

    public static int dayHourMin = 12;
    public static int dayHourMax = 20;
    public static int dayMinutesMin = 0;
    public static int dayMinutesMax = 59;

    public static int eveningHourMin = 16;
    public static int eveningHourMax = 23;
    public static int eveningMinutesMin = 0;
    public static int eveningMinutesMax = 59;

    public static int firstPressureHourMin = 0;
    public static int firstPressureHourMax = 23;
    public static int firstPressureMinutesMin = 1;
    public static int firstPressureMinutesMax = 59;

    public static int secondPressureHourMin = 12;
    public static int secondPressureHourMax = 23;
    public static int secondPressureMinutesMin = 0;
    public static int secondPressureMinutesMax = 59;

    /**
     * Ordered stages with clamped stepping: next() moves forward by ordinal and previous() moves
     * back, while sendStatusEnd and sendStatusNone override them to return themselves. For
     * example, sendStatusStart.next() is sendStatusMid, sendStatusEnd.next() stays sendStatusEnd,
     * and sendStatusStart.previous() is sendStatusNone.
     */
    public enum sendStatus {
        sendStatusNone {
            @Override
            public sendStatus previous() {
                return sendStatusNone;
            }
        },
        sendStatusStart,
        sendStatusMid,
        sendStatusEnd {
            @Override
            public sendStatus next() {
                return sendStatusEnd;
            }
        };
        /**
         * Without the override in sendStatusEnd, ordinal() + 1 on the last constant would index
         * past values() and throw ArrayIndexOutOfBoundsException, so any constant added after it
         * needs the same override.
         */
        public sendStatus next() {
            return values()[ordinal() + 1];
        }
        /**
         * Indexing with ordinal() - 1 is only safe because sendStatusNone, at ordinal 0, returns
         * itself rather than reaching index -1.
         */
        public sendStatus previous() {
            return values()[ordinal() - 1];
        }
    }

    /**
     * Serializes the whole Program to JSON under "program", replacing what was stored. The
     * LocalTime and LocalDate adapters write the Joda fields in a form getProgram can read, so
     * both methods must register the same pair. apply() writes to disk asynchronously.
     */
    public static void saveProgram(Program pProgram, Context ctxt) {
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(
                        LocalTime.class,
                        new LocalTimeTypeConverter()
                )
                .registerTypeAdapter(
                        LocalDate.class,
                        new LocalDateTypeConverter()
                )
                .create();
        String progString = gson.toJson(pProgram);
        editor.putString("program", "");
        editor.putString("program", progString);
        editor.apply();
        Log.w("saved", "");
    }

    /**
     * Parses whatever saveProgram last stored, using the same Joda adapters. Each call decodes a
     * new Program object, so changes to it persist only once it is passed to saveProgram.
     */
    public static Program getProgram(Context ctxt) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(
                        LocalTime.class,
                        new LocalTimeTypeConverter()
                )
                .registerTypeAdapter(
                        LocalDate.class,
                        new LocalDateTypeConverter()
                )
                .create();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        String progString = sharedPref.getString("program", "");
        return gson.fromJson(progString, Program.class);
    }

    /**
     * Notifications are cleared through the current Program before the stored entry goes. Putting
     * null through the editor removes the "program" key.
     */
    public static void deleteProgram(Context ctxt) {
        Program program = Program.getInstance(ctxt);
        program.deleteNotifications(ctxt);
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("program", null);
        editor.apply();
        Log.w("deleted", "");
    }

    /**
     * setHasFullVersion stores the JSON literal true under "fullVersion". A null parse result is
     * turned into false, so callers see false until the flag has been set; hasExercise,
     * hasAcceptedTerms and boolForKey follow the same pattern.
     */
    public static Boolean hasFullVersion(Context ctxt) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        String hasFull = sharedPref.getString("fullVersion", "");
        Boolean hasFullVersion = gson.fromJson(hasFull, Boolean.class);
        if (hasFullVersion == null) {
            return false;
        }
        return hasFullVersion;
    }

    /**
     * Writes true under "exercises", the key hasExercise reads. setHasFullVersion and acceptTerms
     * do the same for "fullVersion" and "terms".
     */
    public static void setHasExercises(Context ctxt) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("exercises", gson.toJson(true));
        editor.apply();
        Log.w("saved", "");
    }

    public static Boolean hasExercise(Context ctxt) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        String exercise = sharedPref.getString("exercises", "");
        Boolean hasExercise = gson.fromJson(exercise, Boolean.class);
        if (hasExercise == null) {
            return false;
        }
        return hasExercise;
    }

    public static void setHasFullVersion(Context ctxt) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("fullVersion", gson.toJson(true));
        editor.apply();
        Log.w("saved", "");
    }

    public static Boolean hasAcceptedTerms(Context ctxt) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        String hasAccepted = sharedPref.getString("terms", "");
        Boolean hasAcceptedTerms = gson.fromJson(hasAccepted, Boolean.class);
        if (hasAcceptedTerms == null) {
            return false;
        }
        return hasAcceptedTerms;
    }

    public static void acceptTerms(Context ctxt) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("terms", gson.toJson(true));
        editor.apply();
        Log.w("saved", "");
    }

    /**
     * Strings are stored as JSON and so kept in quotes; Gson strips the quotes here. The result
     * can be null, and sendProgramToParse checks for that before using "email".
     */
    public static String stringForKey(Context ctxt, String key) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        String string = sharedPref.getString(key, "");
        String storedString = gson.fromJson(string, String.class);
        return storedString;
    }

    /**
     * matches() requires the whole value to fit Android's email pattern, so an otherwise valid
     * address with a trailing space fails. A null value throws.
     */
    public static Boolean validateEmail(String value) {
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /**
     * Stores the address locally first, then queues an "UpgradePOCEmail" object with
     * saveEventually. The Parse SDK uploads it later, for example once the device is online,
     * without blocking the caller.
     */
    public static void setEmail(Context pContext, String email) {
        setStringForKey(pContext, "email", email);
        ParseObject pobject = new ParseObject("UpgradePOCEmail");
        pobject.put("email", email);
        pobject.saveEventually();
    }

    /**
     * Writes the value as JSON, so it must be read back with stringForKey; a raw getString would
     * return the quoted text.
     */
    public static void setStringForKey(Context ctxt, String key, String value) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, gson.toJson(value));
        editor.apply();
        Log.w("saved", "");
    }

    /**
     * Reads a Date written by setDateForKey. Both use a default Gson, so the stored date text is
     * in the same format on write and read.
     */
    public static Date dateForKey(Context ctxt, String key) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        String string = sharedPref.getString(key, "");
        Date storedDate = gson.fromJson(string, Date.class);
        return storedDate;
    }

    public static void setDateForKey(Context ctxt, String key, Date date) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, gson.toJson(date));
        editor.apply();
        Log.w("saved", "");
    }

    public static Boolean boolForKey(Context ctxt, String key) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        String string = sharedPref.getString(key, "");
        Boolean storedBool = gson.fromJson(string, Boolean.class);
        if (storedBool == null) {
            return false;
        }
        return storedBool;
    }

    public static void setBoolForKey(Context ctxt, String key, boolean bool) {
        Gson gson = new Gson();
        final SharedPreferences sharedPref = ctxt.getSharedPreferences("com.Address.Programs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, gson.toJson(bool));
        editor.apply();
        Log.w("saved", "");
    }

    /**
     * Sets one clock time for the chosen session on every day, then saves once. For example,
     * eveningSession with hour 21 and minute 30 sets each day's evening time to 21:30. Joda's
     * LocalTime throws for an hour outside 0–23 or a minute outside 0–59, inside the loop and
     * before any save.
     */
    public static void changeAllTimes(Context ctxt, Program program, editSession edit, int hour, int minute) {
        Log.w("hour constants", String.valueOf(hour));
        Log.w("minute constants", String.valueOf(minute));
        Log.w("edit constants", String.valueOf(edit));

        for (Day day : program.days) {
            if (edit == editSession.morningSession) {
                day.setMorningTimeSessionLocal(new LocalTime(hour,minute));
            }
            if (edit == editSession.daySession) {
                day.setDayTimeSessionLocal(new LocalTime(hour,minute));
            }
            if (edit == editSession.eveningSession) {
                day.setEveningTimeSessionLocal(new LocalTime(hour,minute));
            }
            if (edit == editSession.firstPressureSession) {
                day.setFirstPressureTimeSessionLocal(new LocalTime(hour,minute));
            }
            if (edit == editSession.secondPressureSession) {
                day.setSecondPressureTimeSessionLocal(new LocalTime(hour,minute));
            }
        }
        saveProgram(program, ctxt);
    }

    // write status for the given session on the given day
    public static void changeStatus(Context ctxt, Program program, session whichSession, sessionStatus status, int dayCount) {
        // Every day whose dayCount equals the argument is updated, so duplicate days all change
        // and an unknown dayCount changes nothing. The program is saved either way.
        for (Day dayToChange : program.days) {
            if (dayToChange.dayCount == dayCount) {
                if (whichSession == session.morningSession) {
                    dayToChange.morningComplete = status;
                } else if (whichSession == session.daySession) {
                    dayToChange.dayComplete = status;
                } else if (whichSession == session.eveningSession) {
                    dayToChange.eveningComplete = status;
                } else if (whichSession == session.firstPressureSession) {
                    dayToChange.firstPressureComplete = status;
                } else if (whichSession == session.secondPressureSession) {
                    dayToChange.secondPressureComplete = status;
                }
            }
        }
        saveProgram(program, ctxt);
    }

    /**
     * Reads the whole image into memory, Base64-encodes it and calls the cloud function
     * "sendEmail" with the buddy's and sender's details and emailValue. The callback gets the
     * result. FileNotFoundException is thrown before any network call if the file cannot be
     * opened.
     */
    public static void sendEmailImage(File image, Buddy buddy, int emailValue, final FunctionCallback callback) throws FileNotFoundException {
        Log.d("debug", "generating base64");
        InputStream inputStream = new FileInputStream(image);
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // read returns -1 only at end of stream. Each pass copies just bytesRead bytes, so a
            // short last read adds no stale bytes: a 20000-byte file arrives as 8192, 8192 and
            // 3616.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = output.toByteArray();
        String encodedFile = Base64.encodeToString(bytes, Base64.DEFAULT);
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", buddy.email);
        params.put("fromEmail", buddy.yourEmail);
        params.put("fromName", buddy.yourName);
        params.put("image", encodedFile);
        params.put("emailValue", emailValue);
        Log.d("debug", "calling function");
        ParseCloud.callFunctionInBackground("sendEmail", params, callback);
    }

    /**
     * Uses the same encoding path as sendEmailImage, but sends only the recipient and the image,
     * to "sendEmailCode".
     */
    public static void sendEmailImageCode(File image, String email, final FunctionCallback callback) throws FileNotFoundException {
        Log.d("debug", "generating base64");
        InputStream inputStream = new FileInputStream(image);
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = output.toByteArray();
        String encodedFile = Base64.encodeToString(bytes, Base64.DEFAULT);
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("image", encodedFile);
        Log.d("debug", "calling function");
        ParseCloud.callFunctionInBackground("sendEmailCode", params, callback);
    }

    /**
     * Renders the progress screen off-screen at screen width and height minus 30, sizes the
     * adapter's cells from the grid's laid-out size, lays out again with those sizes, then leaves
     * capture to checkIfDrawn.
     */
    public static void progressImage(Context ctxt, FunctionCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(ctxt);
        View layout = inflater.inflate(R.layout.activity_progress_screen, null, false);
        int width = ctxt.getResources().getDisplayMetrics().widthPixels;
        int height = ctxt.getResources().getDisplayMetrics().heightPixels - 30;
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        ProgressAdapter adapter = new ProgressAdapter(ctxt);
        gridView.setAdapter(adapter);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        layout.measure(widthSpec, heightSpec);
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());

        // force grid view to redraw before saving
        int startHeight = gridView.getHeight();
        // For a 1000 × 1500 px grid: cell height 1500 / 15 = 100, text column 1000 × 0.2 = 200,
        // and each of five image columns 1000 × 0.8 / 5 − 16 = 144.
        adapter.height = startHeight / 15;
        adapter.textWidth = (int)(gridView.getWidth() * 0.2);
        adapter.imageWidth = (int)(gridView.getWidth() * 0.8 / 5) - 16;
        Log.w("setting height", String.valueOf(adapter.height));
        Log.w("setting text width", String.valueOf(adapter.textWidth));
        Log.w("setting image width", String.valueOf(adapter.imageWidth));
        // Notifying, invalidating and re-setting the adapter makes the grid rebuild its cells with
        // the new sizes before the second measure and layout.
        adapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter(adapter);

        widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        layout.measure(widthSpec, heightSpec);
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());

        // callback.done runs later from a posted handler, not before this method returns.
        checkIfDrawn(ctxt, layout, adapter, callback);
    }

    /**
     * With no adapter to wait for, the stats layout is laid out, captured and saved as CODE.jpg,
     * and the callback runs before this method returns.
     */
    public static void statsImage(Context ctxt, FunctionCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(ctxt);
        View layout = inflater.inflate(R.layout.activity_completion_stats, null, false);
        int width = ctxt.getResources().getDisplayMetrics().widthPixels;
        int height = ctxt.getResources().getDisplayMetrics().heightPixels - 30;
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        layout.measure(widthSpec, heightSpec);
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
        layout.measure(widthSpec, heightSpec);
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
        File image = saveBitmapAsFile(ctxt, loadBitmapFromView(ctxt, layout), "CODE");
        callback.done(image, null);
    }

    /**
     * Polls every 100 ms through a Handler bound to the calling thread's Looper, so it must be
     * called on a thread that has one. Polling repeats while adapter.finished stays false. Then
     * the layout is captured and saved as PROGRESS.jpg, and callback.done gets the File with a
     * null exception.
     */
    private static void checkIfDrawn(final Context ctxt,final View layout, final ProgressAdapter adapter, final FunctionCallback callback) {
        Log.w("adapter finished", String.valueOf(adapter.finished));
        if (adapter.finished == false) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                checkIfDrawn(ctxt, layout, adapter, callback);
                }
            }, 100);
        } else {
            Bitmap b = loadBitmapFromView(ctxt, layout);
            File image = saveBitmapAsFile(ctxt, b, "PROGRESS");
            callback.done(image, null);
        }
    }

    /**
     * Measures the view to screen width and height minus 30, the same sizes the callers use, and
     * allocates an ARGB_8888 bitmap at four bytes per pixel: 1080 × 1890 takes about 8.2 MB.
     */
    static Bitmap loadBitmapFromView(Context ctxt, View v) {
        int width = ctxt.getResources().getDisplayMetrics().widthPixels;
        int height = ctxt.getResources().getDisplayMetrics().heightPixels - 30;
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(b);
        // add background so image doesn't have transparent background
        Drawable d = ctxt.getResources().getDrawable(R.drawable.greenbackground);
        // The background is drawn before the view so the view paints over it. Its bounds use the
        // screen size, which matches the bitmap here.
        d.setBounds(0,0,width,height);
        d.draw(canvas);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(canvas);
        return b;

    }

    /**
     * Writes a JPEG at quality 70 to the app's external files directory as fileName.jpg, replacing
     * any earlier file of that name. The stream is closed in finally, whether or not compression
     * succeeds.
     */
    static File saveBitmapAsFile(final Context ctxt, Bitmap b, String fileName) {
        Log.d("debug", "saving as file");
        FileOutputStream out = null;
        String path = ctxt.getExternalFilesDir(null).toString();
        File file = new File(path, String.format("%s.jpg", fileName));
        Log.d("debug", String.format("file %s", file));
        try {
            out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Sends the user's and buddy's addresses to "buddySelection" only when shouldAttemptEmail()
     * allows it. The outcome is only logged, so callers learn nothing about success.
     */
    public static void sendBuddyToParse(Program program) {
        Log.d("sending buddy", "sending");
        if (program.shouldAttemptEmail() == false) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", program.buddy.yourEmail);
        params.put("buddyEmail", program.buddy.email);
        ParseCloud.callFunctionInBackground("buddySelection", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e != null) {
                    Log.w("buddy error", e.getMessage());
                    Log.w("buddy error", e.getLocalizedMessage());
                } else {
                    Log.d("buddySent", "sent");
                }
            }
        });
    }

    /**
     * Creates a Parse "Program" object with the two enum values as text and the Joda dates turned
     * into java.util.Date. The email stored by setEmail is added when present, and saveEventually
     * queues the upload.
     */
    public static void sendProgramToParse(Program program, Context ctxt) {
        ParseObject pobject = new ParseObject("Program");
        pobject.put("difficulty", String.valueOf(program.difficulty));
        pobject.put("breathingLevel", String.valueOf(program.breathingLevel));
        pobject.put("startDate", program.getStartDate().toDate());
        pobject.put("endDate", program.getEndDate().toDate());
        String email = stringForKey(ctxt, "email");
        if (email != null) {
            pobject.put("email", email);
        }
        pobject.saveEventually();
    }

    /**
     * AlarmManager.cancel removes alarms whose intent matches this one by action, component and
     * request code (9999). These must stay equal to the values used when the alarm was set.
     */
    public static void deleteBasicsNotifications(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.RaltaVan.adressstress.START_ALARM");
        intent.setClass(context, Notifier.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent instead of creating a new one. Newer
        // Android releases require FLAG_IMMUTABLE or FLAG_MUTABLE to be declared.
        PendingIntent basicsPressureIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 9999,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            Log.w("deleting + ", "deleting basics");
            alarmManager.cancel(basicsPressureIntent);
            // Cancelling the PendingIntent as well invalidates it, so it can no longer be sent by
            // any holder.
            basicsPressureIntent.cancel();
        }
        catch (Exception e) {
            Log.e("failed to delete", "AlarmManager update was not canceled. " + e.toString());
        }
    }
}
