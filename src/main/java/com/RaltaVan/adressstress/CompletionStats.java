/*
 * Shows the user's end-of-program completion rates, computed from the Program's days, and once the
 * overall rate reaches the completion threshold it also reveals a completion code and emails a
 * screenshot of the screen. onCreate runs the stats pass first, because the text, the next-button
 * listener and the threshold check all read the fields it fills. The next button picks a
 * completion tier from the overall rate and the program difficulty, then passes that tier and the
 * pressure rate to CompletionInfo. For a screenshot, a one-shot layout listener captures the drawn
 * screen, and a background thread saves it to a file and sends it through a Parse cloud callback
 * that deletes the file.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.io.File;
import java.io.FileNotFoundException;

public class CompletionStats extends Activity {
    /**
     * Ratios of completed sessions to sessions not passed by date, not percentages; overall and
     * pressure hold the truncated percentage strings shown on screen.
     */
    float overallStat;
    float pressureStat;
    String overall;
    String pressure;
    /**
     * Loaded from Program.getInstance in onCreate and read by the stats pass, getType and the
     * sending thread.
     */
    Program program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion_stats);
        // Pads the root view by the system bar insets so content is not drawn under them;
        // returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.completionStats), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        program = Program.getInstance(this);
        getCompletionStats();
        setText();
        setNextListener();
        if (overallStat >= Constants.programCompleteThreshold) {
            final RelativeLayout layout = (RelativeLayout) findViewById(R.id.completionStats);
            ViewTreeObserver vto = layout.getViewTreeObserver();
            if(vto != null) {
                // Take the screenshot only once the layout has been drawn
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        tryImage();
                        // Removing the listener after its first call keeps later layout passes
                        // from taking and sending more screenshots.
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                });
            }
        }
    }

    private void getCompletionStats() {
        overall = "0%";
        pressure = "0%";
        // Overall counts the morning and evening slots of each day and pressure counts the day,
        // first and second pressure slots. Both totals are fixed here rather than derived from the
        // number of days.
        float overallTotal = 28f;
        float pressureTotal = 42f;
        float overallComplete = 0f;

        float pressureComplete= 0f;

        float overallPassed= 0f;
        float pressurePassed= 0f;

        // A slot counts as completed or passed; any other status counts toward neither, so it
        // stays in the divisor and lowers the rate.
        for (Day day : program.days) {
            if (day.morningComplete == Constants.sessionStatus.sessionStatusCompleted){
                overallComplete ++;
            }
            if (day.dayComplete == Constants.sessionStatus.sessionStatusCompleted){
                pressureComplete ++;
            }
            if (day.eveningComplete == Constants.sessionStatus.sessionStatusCompleted){
                overallComplete ++;
            }
            if (day.firstPressureComplete == Constants.sessionStatus.sessionStatusCompleted){
                pressureComplete ++;
            }
            if (day.secondPressureComplete == Constants.sessionStatus.sessionStatusCompleted){
                pressureComplete ++;
            }
            if (day.morningComplete == Constants.sessionStatus.sessionStatusDateWasPassed){
                overallPassed ++;
            }
            if (day.dayComplete == Constants.sessionStatus.sessionStatusDateWasPassed){
                pressurePassed ++;
            }
            if (day.eveningComplete == Constants.sessionStatus.sessionStatusDateWasPassed){
                overallPassed ++;
            }
            if (day.firstPressureComplete == Constants.sessionStatus.sessionStatusDateWasPassed){
                pressurePassed ++;
            }
            if (day.secondPressureComplete == Constants.sessionStatus.sessionStatusDateWasPassed){
                pressurePassed ++;
            }

        }
        // Passed sessions are removed from the divisor, not counted as failures. Example: 20
        // completed and 4 passed gives 20 / (28 - 4) = 0.833. If the divisor reaches zero, float
        // division yields NaN for 0/0 or Infinity otherwise, and throws nothing.
        overallStat = overallComplete/ (overallTotal - overallPassed);
        pressureStat = pressureComplete/ (pressureTotal - pressurePassed);


        Log.w("overall percentage %f", String.valueOf(overallStat));
        Log.w("valve percentage %f", String.valueOf(pressureStat));

        // The int cast truncates, so 0.829 shows as "82%"; a NaN ratio casts to 0.
        overall = (int)(overallStat * 100) + "%";
        pressure = (int)(pressureStat * 100) + "%";

    }

    private void setText() {

        TextView view = (TextView)findViewById(R.id.overallStat);
        view.setText(overall);
        view = (TextView)findViewById(R.id.pressureStat);
        view.setText(pressure);

        // Uses the same threshold test as onCreate, so the code appears exactly when a screenshot
        // is scheduled; otherwise codeText keeps the visibility set in the layout.
        if (overallStat >= Constants.programCompleteThreshold) {
            view = (TextView) findViewById(R.id.codeText);
            view.setText("Completion Code: 7983");
            view.setVisibility(View.VISIBLE);
        }
    }

    private void setNextListener() {
        ImageButton button = (ImageButton)findViewById(R.id.forwardButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The tier is computed at click time from the overallStat already set in onCreate.
            CompletionInfo.completionType type = getType();
            Intent intent = new Intent(CompletionStats.this, CompletionInfo.class);
            // The enum travels as a Serializable extra under "type", and the pressure ratio, not
            // the percentage string, travels under "valve".
            intent.putExtra("type", type);
            intent.putExtra("valve", pressureStat);
            startActivity(intent);
            }
        });
    }

    /**
     * Maps the overall ratio to a 75, 50 or 0 tier and crosses it with the program difficulty to
     * give one of nine completion types.
     */
    private CompletionInfo.completionType getType() {

        CompletionInfo.completionType type = CompletionInfo.completionType.completionTypeBeginner75;

        // The comparisons are strict, so exactly 0.75 lands in the 50 tier and exactly 0.5 in the
        // 0 tier. If difficulty matches none of the three levels, the Beginner75 default is kept
        // in every tier.
        if (overallStat > 0.75) {
            if (program.difficulty == Constants.difficulty.difficultyEasy){
                type = CompletionInfo.completionType.completionTypeBeginner75;
            }
            else if (program.difficulty == Constants.difficulty.difficultyMedium){
                type = CompletionInfo.completionType.completionTypeInter75;
            }
            else if (program.difficulty == Constants.difficulty.difficultyHard){
                type = CompletionInfo.completionType.completionTypeExpert75;

            }
        }
        else if (overallStat > 0.5) {
            if (program.difficulty == Constants.difficulty.difficultyEasy){
                type = CompletionInfo.completionType.completionTypeBeginner50;
            }
            else if (program.difficulty == Constants.difficulty.difficultyMedium){
                type = CompletionInfo.completionType.completionTypeInter50;
            }
            else if (program.difficulty == Constants.difficulty.difficultyHard){
                type = CompletionInfo.completionType.completionTypeExpert50;
            }
        }
        else {
            if (program.difficulty == Constants.difficulty.difficultyEasy){
                type = CompletionInfo.completionType.completionTypeBeginner0;
            }
            else if (program.difficulty == Constants.difficulty.difficultyMedium){
                type = CompletionInfo.completionType.completionTypeInter0;
            }
            else if (program.difficulty == Constants.difficulty.difficultyHard){
                type = CompletionInfo.completionType.completionTypeExpert0;
            }
        }

        return type;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.completion_stats, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item and does nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen; only the forward button moves on.
        Toast.makeText(getApplicationContext(), "Your Program is over, hit next to continue",
                Toast.LENGTH_SHORT).show();
    }

    private void tryImage(){
        Log.d("debug", "trying image send");
        // The screen is drawn here, on the UI thread that calls tryImage; the thread below only
        // saves and sends it.
        final Bitmap shot = screenShot(findViewById(R.id.completionStats));
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // This read, the file write and the send all run on the new thread, keeping disk
                // and network work off the UI thread.
                String lastEmail = Constants.stringForKey(getApplicationContext(), "email");
                // A buddy's email takes precedence over the stored one. If neither exists, nothing
                // is sent.
                if (program.buddy != null) {
                    lastEmail = program.buddy.yourEmail;
                }

                if (lastEmail == null){
                    return;
                }

                File file = Constants.saveBitmapAsFile(getApplicationContext(), shot, "CODE");
                sendImage(file, lastEmail); }
        };
        // No reference to the thread is kept, so it runs on even if the activity is closed.
        new Thread(runnable).start();


    }

    public Bitmap screenShot(View view) {
        // The bitmap takes the view's current size, which is why this is called only after layout;
        // with a zero width or height, Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children, including the stats and any visible code text, into the
        // bitmap.
        view.draw(canvas);
        return bitmap;
    }

    private void sendImage(final File image, String email){

        try {
            // The callback deletes the file after any reply, success or error. If the call throws
            // FileNotFoundException instead, no callback runs and the file is not deleted here.
            Constants.sendEmailImageCode(image, email, new FunctionCallback<Object>() {

                // response will be the result of the cloud function
                public void done(Object response, ParseException exception) {
                    if (exception != null) {
                        Log.e("image code error", exception.getMessage());

                    } else {
                        Log.w("image code sent", "sent");
                    }
                    image.delete();
                }});
        }
        catch (FileNotFoundException exception){
            exception.printStackTrace();
        }
    }

}
