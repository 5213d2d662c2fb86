/*
 * Shows the end-of-program message for one of nine outcomes, passed in as a completionType extra
 * along with a float "valve" extra. onCreate reads both extras, getString picks the HTML text for
 * the type, and setText renders it. Both the home button and the new-program button delete the
 * stored program and Program instance, then call showRateIfNeeded. That method either goes
 * straight to handleAfterDialog or first shows a rating dialog. Each dialog button stores a
 * preference flag and then calls handleAfterDialog, which goes home or starts a new program.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class CompletionInfo extends Activity {

    /**
     * Used in the rating dialog's title, message and rate button.
     */
    private static final String APP_TITLE = "Address Stress";
    private static final String APP_PNAME = "com.RaltaVan.adressstress";

    /**
     * Nine values, one for each level (Beginner, Inter, Expert) and band (75, 50, 0). getString
     * maps each to its own text, and only the three 75 values can lead to the rating prompt.
     */
    public enum completionType {
        completionTypeBeginner75,
        completionTypeInter75,
        completionTypeExpert75,
        completionTypeBeginner50,
        completionTypeInter50,
        completionTypeExpert50,
        completionTypeBeginner0,
        completionTypeInter0,
        completionTypeExpert0,
    };

    /**
     * Each message is HTML: <br><br> becomes a paragraph break and <b> becomes bold once setText
     * passes it through Html.fromHtml.
     */
    private static String beginner75 = "Congratulations!  You have successfully completed your 14 day Beginner relaxation program. <br><br>Hopefully your exercises have been bringing many calm and centred moments into your day. Your body may already be thanking you. <br><br>If you like you may now choose to try the <b>Intermediate</b> program, or perhaps you’d prefer to choose a few exercises of your own from the App each day.  It’s up to you. <br><br>Either way, we do hope you have enjoyed the program and that it has shone some light on the worth of bringing a little calm into your day.";

    private static String beginner50 = "Congratulations!  You have successfully completed your 14 day Beginner relaxation program. <br><br>Hopefully your exercises have been bringing many calm and centered moments into your day.   Your body may already be thanking you. <br><br>We did notice that you missed out on doing a fair number of the suggested exercise sessions.  <br><br>We know life can be busy.  You may benefit from repeating the Beginners Program if you feel you’d be more comfortable staying with the level of exercises you’ve just been doing. <br><br>If you do feel ready to move on, however, you may choose to progress to the <b>Intermediate</b> Program, or perhaps you’d prefer to choose a few exercises of your own from the App each day.  It’s up to you. <br><br>Either way, we do hope you have enjoyed the program and that it has shone some light on the worth of bringing a little calm into your day.";

    private static String beginner0 = "Your 14 day Beginner relaxation program is now over. <br><br>Hopefully your exercises have been bringing some calm and centered moments into your day. <br><br>We notice, however, that you have missed out on doing the majority of your suggested exercise sessions.  <br><br>We know life can be busy.  Perhaps you may benefit from repeating the <b>Beginners</b> Program, or maybe you’d prefer to choose a few exercises of your own from the App each day before considering the <b>Intermediate</b> Program. <br><br>Either way, we do hope you have enjoyed the program and that it has shone some light on the worth of bringing a little calm into your day.";

    private static String inter75 = "Congratulations!  You have successfully completed your 14 day Intermediate relaxation program. <br><br>We trust the benefits of some great relaxation are starting to creep beyond your exercises and into your day. <br><br>The moments of calm that you have brought to your body and mind during this program can be a powerful force for good.   We hope they have left you feeling more centered, healthy and vibrant. <br><br>If you like you may now choose to try the <b>Experienced</b> Program, or perhaps you’d prefer to choose a few exercises of your own from the App each day.  It’s up to you. <br><br>Either way, we do hope you have enjoyed the program and that it has inspired you to make relaxation a priority every day.";

    private static String inter50 = "Congratulations!  You have successfully completed your 14 day Intermediate relaxation program. <br><br>We hope the benefits of some quality relaxation are starting to creep beyond your exercises and into your day. <br><br>The moments of calm that you have brought to your body and mind during this program can be a powerful force for good.   We hope they have left you feeling more centered, healthy and vibrant. <br><br>We did notice that you missed out on doing a fair number of the suggested exercise sessions.  <br><br>We know life can be busy.  You may benefit from repeating the <b>Intermediate</b> Program if you feel you’d be more comfortable staying with the level of exercises you’ve just been doing. <br><br>If you do feel ready to move on, however, you may choose to progress to the <b>Experienced</b> Program, or perhaps you’d prefer to choose a few exercises of your own from the App each day.  It’s up to you. <br><br>Either way, we do hope you have enjoyed the program and that it has inspired you to make relaxation a priority every day.";

    private static String inter0 = "Your 14 day Intermediate relaxation program is now over. <br><br>We hope the benefits of some deep relaxation are starting to creep beyond your exercises and into your day. <br><br>The moments of calm that you have brought to your body and mind during this program can be a powerful force for good. <br><br>We notice, however, that you have missed out on doing the majority of your suggested exercise sessions.  We know life can be busy.  <br><br>Perhaps you may benefit from repeating the Intermediate Program, or maybe you’d prefer to choose a few exercises of your own from the App each day before considering the <b>Experienced</b> Program <br><br>Either way, we do hope you have enjoyed the program";

    private static String expert75 = "Congratulations!  You have successfully completed your 14 day Experienced relaxation program. <br><br>By now we hope you are both seeing and feeling the benefits that regular relaxation can bring to your body and mind. <br><br>You may now have the skills to progress on your own by making a morning and evening relaxation exercise a part of your day without the need for our gentle encouragement. <br><br>If you find a little nudging to be helpful, feel free to repeat the <b>Experienced</b> Program as many times as you like.  20 minutes of quality relaxation in the morning and evening may be all you need to keep building on the benefits you have hopefully been enjoying.";

    private static String expert50 = "Congratulations!  You have successfully completed your 14 day Experienced relaxation program. <br><br>By now we hope you are both seeing and feeling the benefits that regular relaxation can bring to your body and mind. <br><br>You may now have the skills to progress on your own by making a morning and evening relaxation exercise a part of your day without the need for our gentle encouragement. <br><br>We did notice that you missed out on doing a fair number of the suggested exercises so feel free to repeat the <b>Experienced</b> Program as many times as you like.  20 minutes of deep relaxation in the morning and evening should be all you need to keep building on the benefits you have hopefully been seeing.";

    private static String expert0 = "Your 14 day Experienced relaxation program is now over. <br><br>By now we hope you are both seeing and feeling the benefits that regular relaxation can bring to your body and mind. <br><br>We did notice, however, that you missed out on doing the majority of the suggested exercises so feel free to repeat the <b>Experienced</b> Program as many times as you like.  20 minutes of deep relaxation in the morning and evening may be all you need to keep building on the benefits you have hopefully been seeing.";

    completionType type;
    String infoString;
    /**
     * Defaults to 0 when the "valve" extra is absent. That fails the 0.5 threshold in
     * showRateIfNeeded, so no rating prompt appears.
     */
    float pressureValveCompletion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion_info);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        Intent intent = getIntent();
        // Enum values are Serializable, so the extra comes back as the same constant and the cast
        // holds.
        type = (completionType)intent.getSerializableExtra("type");
        pressureValveCompletion = intent.getFloatExtra("valve", 0);
        Log.w("type", String.valueOf(type));
        // Must run before setText, which reads the infoString it fills in.
        getString();
        Log.w("string", infoString);
        setText();
        setHomeListener();
        setNewListener();
    }

    private void setText()
    {
        TextView infoText;
        infoText = (TextView)findViewById(R.id.infoText);
        infoText.setText(Html.fromHtml(infoString));
    }

    private void setHomeListener() {
        ImageButton homeButton = (ImageButton) findViewById(R.id.homeButton);

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The program is removed before any rating decision, so both outcomes continue
                // with no stored program.
                Constants.deleteProgram(getApplicationContext());
                Program.deleteInstance();

                // false sends the user to HomeScreen once any rating dialog is answered.
                showRateIfNeeded(false);
            }
        });
    }

    private void goToHome()
    {
        Intent i = new Intent(CompletionInfo.this, HomeScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void setNewListener() {
        Button newButton = (Button) findViewById(R.id.startNew);

        newButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Constants.deleteProgram(getApplicationContext());
                Program.deleteInstance();

                // true starts the new-program flow once any rating dialog is answered.
                showRateIfNeeded(true);
            }
        });
    }

    // The rating prompt is only offered after a well-completed program and never once the user has rated or declined
    private void showRateIfNeeded(final boolean startNewProgram)
    {
        // Skips the dialog if either preference flag is set, the type is not a 75 value, or the
        // valve value is below 0.5. For example, Inter75 with 0.6 and no flags set shows the
        // dialog, while Inter75 with 0.49 or Inter50 with 0.9 goes straight on. The negated >=
        // test also skips when the value is NaN.
        if ((Constants.boolForKey(this, "dontshowrateagain") || Constants.boolForKey(this, "hasrated")) || !(type == completionType.completionTypeBeginner75 || type == completionType.completionTypeInter75 || type == completionType.completionTypeExpert75) || !(pressureValveCompletion >= 0.5)) {
            handleAfterDialog(startNewProgram);
            return;
        }

        showRateDialog(startNewProgram);
    }

    /**
     * The single point where the direct path and both dialog buttons converge on navigation.
     */
    private void handleAfterDialog(boolean startNewProgram)
    {
        if (startNewProgram) {
            startNew();
        } else {
            goToHome();
        }
    }

    private void showRateDialog(final boolean startNewProgram)
    {
        // Built in code rather than from a layout: a vertical LinearLayout holds the message and
        // then the two buttons, in that order.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText("If you have enjoyed your 14-Day Program we would greatly appreciate you taking a moment to rate the " + APP_TITLE + " app.  It's a very quick process and your feedback means a lot to us!\" - Click here to rate the app");
        // setWidth and setPadding take pixels here, not dp.
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(this);
        b1.setText("Rate " + APP_TITLE);
        // Takes its text colour from a color resource in the com.caldroid package.
        b1.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_black));
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before anything else, so the prompt never returns even if the
                // store cannot be opened. Navigation starts before the store intent, so the store
                // screen opens last and shows on top.
                Constants.setBoolForKey(CompletionInfo.this, "hasrated", true);
                dialog.dismiss();
                handleAfterDialog(startNewProgram);
                try {
                    // Throws ActivityNotFoundException when no app handles the market: scheme.
                    // That is caught and only printed, and the user has already been navigated.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        ll.addView(b1);

        Button b2 = new Button(this);
        b2.setText("No, thanks");
        b2.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_black));
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining is remembered for good, like rating, and either flag alone blocks the
                // prompt in showRateIfNeeded.
                Constants.setBoolForKey(CompletionInfo.this, "dontshowrateagain", true);
                dialog.dismiss();
                handleAfterDialog(startNewProgram);
            }
        });
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Clears back to HomeScreen, then opens ProgramInstructions on top with the help type, so Back
     * from the instructions returns home.
     */
    private void startNew()
    {
        Intent i = new Intent(this, HomeScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        i = new Intent(this, ProgramInstructions.class);
        i.putExtra("type", ProgramInstructions.instructionsType.instructionsTypeHelp);
        startActivity(i);
    }

    /**
     * Assigns the text for the current type. The default branch reuses the beginner75 text for any
     * value not listed.
     */
    private void getString()
    {
        switch (type) {
            case completionTypeBeginner75:
                infoString = beginner75;
                break;
            case completionTypeInter75:
                infoString = inter75;
                break;
            case completionTypeExpert75:
                infoString = expert75;
                break;
            case completionTypeBeginner50:
                infoString = beginner50;
                break;
            case completionTypeInter50:
                infoString = inter50;
                break;
            case completionTypeExpert50:
                infoString = expert50;
                break;
            case completionTypeBeginner0:
                infoString = beginner0;
                break;
            case completionTypeInter0:
                infoString = inter0;
                break;
            case completionTypeExpert0:
                infoString = expert0;
                break;
            default:
                infoString = beginner75;
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.completion_info, menu);
        // Returning true lets the inflated completion_info menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action. Other items go to the framework's
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
