/*
 * Runs one timed breathing exercise: it picks an audio track, either named in the launching intent
 * or derived from the stored program's session, difficulty, breathing level and today's day, then
 * plays it with audio focus while a countdown timer drains a progress bar and highlights the label
 * of the current section. onCreate must run its steps in order, because the track name drives the
 * title, the section end times and the coloured band heights, and the labels must be looked up
 * before they are resized. A main-looper handler dims the window ten seconds into playback, and
 * any touch no view consumes restores it. When the track completes, a completion view replaces the
 * screen and, for a program session whose date matches a program day, that session is marked
 * completed.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;

import org.joda.time.LocalDate;

/**
 * Activity that plays one exercise; playback, timer and UI state live in fields shared by the
 * listeners and callbacks below.
 */
public class PlayScreen extends Activity {

    //initialize
    TextView titleView;
    /**
     * Counts down from 100 to 0 as the track plays; the five coloured band views are sized as
     * fractions of its measured height.
     */
    ProgressBar progressBar;
    /**
     * Bands whose heights setHeights derives from line2 to line5: green covers the first fraction
     * and purple the remainder after line5.
     */
    ImageView purpleView, turqView, blueView, brightGreenView, greenView;
    /**
     * Section labels; checkTitle shows the current section in opaque white and the others at alpha
     * 153.
     */
    TextView gentleLabel, guidedLabel, calmingLabel, silenceLabel, reEngageLabel;

    /**
     * Section boundaries of the track, filled in seconds by getTimes and then converted to
     * milliseconds so they compare directly with MediaPlayer positions.
     */
    int gentleEndTime, guidedEndTime, calmingEndTime, silenceEndTime;
    /**
     * Cumulative band boundaries as fractions of the bar height, chosen per exercise type in
     * setHeights; each is reassigned before the small downward adjustment, so repeated calls start
     * from the same values.
     */
    double line2, line3, line4, line5;

    //play and pause
    ImageButton playButton;
    ImageButton restartButton;

    /**
     * Created anew on each play by animateProgress and cancelled on pause, restart and destroy.
     */
    CountDownTimer timer;
    MediaPlayer mediaPlayer;
    /**
     * Overlay added over the progress area after the first layout pass and faded out on the first
     * play.
     */
    TextView warning;

    /**
     * Null when the activity was opened without a "session" extra; several methods use that null
     * to tell a standalone exercise from a program session.
     */
    Program program;
    /**
     * The program day whose date equals today; stays null when none matches.
     */
    Day currentDay;

    /**
     * Which part of the day this session belongs to, passed in through the intent.
     */
    Constants.session session;
    exercise exerciseType;
    /**
     * Boxed flag for whether playback is running; set false in onCreate before any listener can
     * fire.
     */
    Boolean isPlaying;
    /**
     * Track name without extension; also the switch key for the title, the exercise type and the
     * section times.
     */
    String audioFile;
    /**
     * Set by getExerciseType as a side effect and shown in the title view.
     */
    String title;

    /**
     * System brightness read once at creation, on the 0 to 255 scale of that setting, and used to
     * restore the window after dimming.
     */
    private int brightness;
    /**
     * Posts the dim step; rebuilt by each setBrightnessTimer call.
     */
    Handler brightnessHandler;
    Runnable brightnessRunnable;

    /**
     * Activity touch callbacks receive only touches that no view consumed, so tapping empty areas
     * wakes a dimmed screen and, while playing, restarts the ten second dim countdown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        brightenScreen();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_screen);

        View rootView = findViewById(R.id.outerLayout);

        // Pads the root by the system bar insets and consumes them, so they are not dispatched
        // further to child views and content stays clear of the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Get the system bar insets
            Insets systemBarsInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Apply padding using the retrieved inset values
            v.setPadding(systemBarsInset.left, systemBarsInset.top, systemBarsInset.right, systemBarsInset.bottom);

            // Return the insets to be consumed
            return WindowInsetsCompat.CONSUMED;
        });

        // get brightness
        brightness = Settings.System.getInt(
                getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                0);

        //Volume type
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //get intents
        Intent intent = getIntent();

        //check for program
        if (intent.hasExtra("session")) {
            // The day lookup needs the program loaded first and the daily message needs the day,
            // so these steps run in this order.
            session = (Constants.session) intent.getSerializableExtra("session");
            program = Program.getInstance(this);
            Log.w("tag program", program.toString());
            //get current day from program
            getCurrentDay();

            //show messages if required
            showDailyMessageIfNeeded();
        }

        //get exercise type
        if (intent.hasExtra("audioFile")) {
            // An explicit "audioFile" extra wins; otherwise getAudioFile derives the track from
            // the program state loaded above, falling back to "tenminslow" when there is no
            // program.
            audioFile = intent.getStringExtra("audioFile");
        } else {
            audioFile = getAudioFile();
        }

        Log.w("audio file", audioFile);
        // Sets title as a side effect, so it must run before the title view is filled.
        exerciseType = getExerciseType();

        //set up views
        titleView = findViewById(R.id.titleText);
        titleView.setText(title);

        // The steps below depend on each other: setColours looks up the label views that fixForRes
        // then resizes, and getTimes reads the audioFile chosen above.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        // The bar starts full and animateProgress lowers it toward 0 as the track plays.
        progressBar.setProgress(100);

        // get different coloured views
        setColours();

        //resize text view for small screens
        fixForRes();

        //get exercise times
        getTimes();

        //set up buttons
        playButtonListener();
        restartButtonListener();
        instructionsButtonListener();
        helpButtonListener();

        // Set before any click or touch can read it; brightenScreen and the play button unbox it.
        isPlaying = false;

        //flight mode warning
        RelativeLayout layout = findViewById(R.id.outerLayout);

        // Band heights and the warning overlay need measured sizes, so they wait for the first
        // global layout; the listener removes itself so later layouts do not add a second warning
        // or resize again.
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs before addFlightMode; both use sizes measured in this pass.
                    setHeights();
                    addFlightMode();
                    // Layout has been measured, remove the listener to avoid duplicate calls
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // May show a toast and finish the activity when the track cannot be opened.
        initAudio();

    }

    private void fixForRes() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        // Screens at most 480 pixels wide get 8sp labels; wider screens keep the layout's sizes.
        // For example 480 px qualifies and 481 px does not.
        if (width <= 480) {
            gentleLabel.setTextSize(8f);
            guidedLabel.setTextSize(8f);
            calmingLabel.setTextSize(8f);
            silenceLabel.setTextSize(8f);
            reEngageLabel.setTextSize(8f);
        }


    }

    /**
     * Builds the start prompt as a TextView filling progressLayout, drawn over the bar until
     * removeWarning fades it.
     */
    private void addFlightMode() {
        RelativeLayout progressLayout = findViewById(R.id.progressLayout);

        warning = new TextView(this);
        warning.setBackgroundResource(R.drawable.flightwarning);
        warning.setText("LET'S BEGIN\n\n\n\nYOU MAY WISH TO SET YOUR DEVICE TO FLIGHT MODE OR DO NOT DISTURB.\n\nSIT COMFORTABLY, PUT YOUR HEADPHONES ON AND PRESS THE START BUTTON TO BEGIN YOUR EXERCISE.\n\n\n\n ENJOY");
        warning.setTextColor(Color.WHITE);
        warning.setGravity(Gravity.CENTER);
        //take into account density for large resolution
        float scale = getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels; at a density of 2.0 this gives 20 px of padding, and the 5 dp
        // bottom margin below gives 10 px.
        int padding = (int) (scale * 10);
        warning.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams props = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        //essentially represents the progress bar area in the layout
        //set the margin of the rectangle that appears over the exercise at the bottom
        float bottomMargin = 5.0f * scale;
        props.setMargins(0, 0, 0, (int) (bottomMargin));
        warning.setLayoutParams(props);
        // The warning field is assigned above before this view is added, and removeWarning later
        // animates and removes this same instance.
        progressLayout.addView(warning);

    }

    /**
     * Opens the day's welcome text in HelpScreen at most once per day, and only for a program day
     * that is not hard difficulty and when the stored disable flag is not set.
     */
    private void showDailyMessageIfNeeded() {

        if (currentDay == null) { return; }

        //check if already shown
        if (currentDay.dailyMessageShown) { return; }

        //check if disabled
        if (dailyMessageDisabled()) { return; }

        //don't show on hard
        if (program.difficulty == Constants.difficulty.difficultyHard) { return; }

        // The flag is set and the program saved before the new activity starts, so reopening this
        // screen the same day does not show the message again.
        currentDay.dailyMessageShown = true;
        Constants.saveProgram(program, getApplication());

        //Start new view
        Intent intent = new Intent(this, HelpScreen.class);
        intent.putExtra("title", String.format("Welcome to: Day %s", currentDay.dayCount));

        // The resource name is built from the day number; for example medium difficulty on day 2
        // yields "MESSAGE_DAY2_INTER", while day 5 yields "MESSAGE_DAY5".
        String messageName = String.format("MESSAGE_DAY%s", currentDay.dayCount);

        if ((currentDay.dayCount == 1 || currentDay.dayCount == 2) && program.difficulty == Constants.difficulty.difficultyMedium)
        {
            messageName += "_INTER";
        }

        //get string resource from day count
        int stringResId = getResources().getIdentifier(messageName, "string", this.getPackageName());

        // getIdentifier returns 0 when no string resource has that name, and that 0 is passed as
        // the text id unchanged.
        intent.putExtra("text", stringResId);
        intent.putExtra("dailyMessage", true);
        startActivity(intent);

    }

    /**
     * Reads the stored flag through Constants.boolForKey.
     */
    private Boolean dailyMessageDisabled() {
        return Constants.boolForKey(this, "dailyMessageDisabled");
    }

    /**
     * Chooses the track name from session, difficulty, breathing level and today's day. Morning
     * easy days 1 to 3 and evening easy days 1 to 2 get the guided "vo" tracks; later easy days
     * and every day session get ten minute tracks; medium gets fifteen and hard twenty minutes in
     * morning and evening. For example an evening, medium, moderate session gives
     * "fifteenminmedium". Any level or session that matches no branch leaves the default.
     */
    private String getAudioFile() {
        String audio = "tenminslow";

        // Standalone exercises without a program use the ten minute slow track.
        if (program == null) { return audio; }

        if (session == Constants.session.morningSession) {

            if (program.difficulty == Constants.difficulty.difficultyEasy) {
                //difficulty is easy
                if (currentDay != null && (currentDay.dayCount == 1 || currentDay.dayCount == 2 || currentDay.dayCount == 3)) {
                    //days 1, 2 and 3 get the guided exercise
                    if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                        audio = "voslow";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                        audio = "vomedium";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                        audio = "vofast";
                    }
                } else {
                    //day 4 onwards get morning 10 mins
                    if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                        audio = "tenminslow";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                        audio = "tenminmedium";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                        audio = "tenminfast";
                    }
                }
            } else if (program.difficulty == Constants.difficulty.difficultyMedium) {
                //difficulty is medium
                if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    audio = "fifteenminslow";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    audio = "fifteenminmedium";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    audio = "fifteenminfast";
                }
            } else if (program.difficulty == Constants.difficulty.difficultyHard) {
                if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    audio = "twentyminslow";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    audio = "twentyminmedium";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    audio = "twentyminfast";
                }
            }

        } else if (session == Constants.session.daySession) {

            // Day sessions ignore difficulty and day number; only the breathing level selects the
            // track.
            if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                audio = "tenminslow";
            } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                audio = "tenminmedium";
            } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                audio = "tenminfast";
            }

        } else if (session == Constants.session.eveningSession) {
            if (program.difficulty == Constants.difficulty.difficultyEasy) {
                // Evening uses the guided track one day fewer than morning: day 3 already gets the
                // ten minute track here.
                if (currentDay != null && (currentDay.dayCount == 1 || currentDay.dayCount == 2)) {
                    //days 1 and 2 get the guided exercise
                    if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                        audio = "voslow";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                        audio = "vomedium";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                        audio = "vofast";
                    }
                }
                else {
                    //day 3 onwards get evening 10 mins
                    if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                        audio = "tenminslow";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                        audio = "tenminmedium";
                    } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                        audio = "tenminfast";
                    }
                }
            } else if (program.difficulty == Constants.difficulty.difficultyMedium) {
                //difficulty is medium
                if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    audio = "fifteenminslow";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    audio = "fifteenminmedium";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    audio = "fifteenminfast";
                }
            } else if (program.difficulty == Constants.difficulty.difficultyHard) {
                if (program.breathingLevel == Constants.breathingLevel.breathingLevelSlow) {
                    audio = "twentyminslow";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelModerate) {
                    audio = "twentyminmedium";
                } else if (program.breathingLevel == Constants.breathingLevel.breathingLevelSteady) {
                    audio = "twentyminfast";
                }
            }
        }

        return audio;

    }

    /**
     * Scans every program day and keeps the one whose local date equals today's date; if several
     * match, the last one wins, and if none does currentDay keeps its value, null on a fresh
     * activity.
     */
    private void getCurrentDay() {

        Log.w("program", program.toString());

        for (Day day : program.days) {

            //compare dates
            if (day.getDateLocal().isEqual(new LocalDate())) {
                currentDay = day;
            }

        }

    }

    /**
     * Inflates the play_screen menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Built only on API 26 and later in requestFocus; its null on older versions routes the
     * abandon calls to the listener-based API.
     */
    private AudioFocusRequest mFocusRequest;
    /**
     * Shared by the player and the focus request so both describe the same media usage.
     */
    private AudioAttributes mAudioAttributes;
    /**
     * Recreated on each focus request and cleared in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    /**
     * Prepares mediaPlayer synchronously for audioFile. The ten minute slow track is bundled as a
     * raw resource; all others are opened from assets as "<name>.mp3" through a context for the
     * named package. A load failure shows a toast and finishes the activity; otherwise a
     * completion listener is attached.
     */
    private void initAudio() {

        if (audioFile.equals("tenminslow") == true)
        {
            // MediaPlayer.create returns an already prepared player, or null on failure, which the
            // null branch further down handles.
            mediaPlayer = MediaPlayer.create(this, R.raw.tenminslow);

            mAudioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
            mediaPlayer.setAudioAttributes(mAudioAttributes);
        }
        else {
            String sourceFile = audioFile + ".mp3";

            Log.w("audio source", sourceFile);

            mediaPlayer = new MediaPlayer();

// Create a new AudioAttributes instance
            mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA) // Define usage type
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC) // Define content type
                    .build();

// Call setAudioAttributes on the MediaPlayer object
            mediaPlayer.setAudioAttributes(mAudioAttributes);

            try {

                Context context = createPackageContext("com.RaltaVan.adressstress", 0);
                AssetFileDescriptor afd = context.getAssets().openFd(sourceFile);
                // Offset and length limit playback to this asset's bytes within the descriptor;
                // the descriptor is closed right after, before prepare.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // prepare blocks until the player is ready, so the play button can call start
                // directly later.
                mediaPlayer.prepare();

            } catch (IOException | PackageManager.NameNotFoundException e) {
                Log.w("error mediaplayer", String.valueOf(e));
                e.printStackTrace();
                Log.w("media player is null", "null");
                Toast.makeText(getApplicationContext(),
                        "There was a problem loading the audio, ensure you have the expansion pack, only the 10 min slow exercise is available without it", Toast.LENGTH_SHORT).show();
                // The player object created above still exists after this failure, so the non-null
                // branch below still attaches a listener while the activity finishes.
                finish();
            }

        }


        //release audio focus and mark as finished when the audio completes
        if (mediaPlayer != null) {

            // On natural completion focus is given back on API 26 and later, then the finished
            // view replaces the screen; older versions skip the abandon here. The parameter
            // shadows the field but is the player this listener is registered on.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        if (am != null) {
                            if (mFocusRequest != null) {
                                am.abandonAudioFocusRequest(mFocusRequest);
                            }
                        }
                    }

                    markAsFinished();

                }
            });



        }
        else {
            // Reached when MediaPlayer.create returned null.
            Log.w("media player is null", "nuller");
            Toast.makeText(getApplicationContext(),
                    "There was a problem loading the audio, ensure you have the expansion pack, only the 10 min slow exercise is available without it", Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    /**
     * Requests media focus and returns the AudioManager result code; only
     * AUDIOFOCUS_REQUEST_GRANTED lets the callers start playback. A fresh listener is made on each
     * call. On API 26 and later delayed gain is accepted, so the result can be
     * AUDIOFOCUS_REQUEST_DELAYED; playback then begins only when the listener later receives
     * AUDIOFOCUS_GAIN, which starts the player directly.
     */
    private int requestFocus() {

        focusChangeListener =
                new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            // Full volume is restored here because a duck event lowers it to 0.2.
                            case AudioManager.AUDIOFOCUS_GAIN:
                                if (mediaPlayer != null) {
                                    mediaPlayer.setVolume(1.0f, 1.0f);
                                    mediaPlayer.start();
                                }
                                break;
                            // Both permanent and transient loss go through pause, which also swaps
                            // the button, restores brightness and abandons focus.
                            case AudioManager.AUDIOFOCUS_LOSS:
                                pause();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                pause();
                                break;
                            // Ducking only lowers the volume to a fifth; playback and the progress
                            // timer keep running.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                if (mediaPlayer != null) {
                                    mediaPlayer.setVolume(0.2f, 0.2f);
                                }
                                break;

                        }
                    }
                };

        // res stays AUDIOFOCUS_REQUEST_FAILED when no AudioManager is available, so playback does
        // not start.
        int res = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && am != null) {
            // Focus callbacks are delivered on the main looper, so pause may touch views from
            // them.
            Handler focusHandler = new Handler(Looper.getMainLooper());
            mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mAudioAttributes)
                    .setOnAudioFocusChangeListener(focusChangeListener, focusHandler)
                    .setAcceptsDelayedFocusGain(true)
                    .build();
            res = am.requestAudioFocus(mFocusRequest);
        } else if (am != null) {
            res = am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return res;
    }

    /**
     * Maps audioFile to an exercise value and sets title as a side effect. An unknown name keeps
     * exercise10Slow with the title "10 MIN slow"; the three guided tracks share the title "10 MIN
     * GUIDED" but keep separate types for their band layouts.
     */
    private exercise getExerciseType() {

        exercise type = exercise.exercise10Slow;
        title = "10 MIN slow";

        switch (audioFile) {
            case "tenminslow":
                type = exercise.exercise10Slow;
                title = "10 MIN SLOW";
                break;
            case "tenminmedium":
                type = exercise.exercise10Med;
                title = "10 MIN MODERATE";
                break;
            case "tenminfast":
                type = exercise.exercise10Fast;
                title = "10 MIN STEADY";
                break;
            case "fifteenminslow":
                type = exercise.exercise15Slow;
                title = "15 MIN SLOW";
                break;
            case "fifteenminmedium":
                type = exercise.exercise15Med;
                title = "15 MIN MODERATE";
                break;
            case "fifteenminfast":
                type = exercise.exercise15Fast;
                title = "15 MIN STEADY";
                break;
            case "twentyminslow":
                type = exercise.exercise20Slow;
                title = "20 MIN SLOW";
                break;
            case "twentyminmedium":
                type = exercise.exercise20Med;
                title = "20 MIN MODERATE";
                break;
            case "twentyminfast":
                type = exercise.exercise20Fast;
                title = "20 MIN STEADY";
                break;
            case "voslow":
                type = exercise.exerciseVOSlow;
                title = "10 MIN GUIDED";
                break;
            case "vomedium":
                type = exercise.exerciseVOMed;
                title = "10 MIN GUIDED";
                break;
            case "vofast":
                type = exercise.exerciseVOFast;
                title = "10 MIN GUIDED";
                break;
        }

        return type;

    }

    /**
     * Looks up the five bands and five section labels, colours three bands (purple and green are
     * not recoloured here), and applies the starting highlight: gentle in opaque white, the rest
     * at alpha 153 of 255, about 60 percent.
     */
    private void setColours() {

        purpleView = findViewById(R.id.purpleview);
        turqView = findViewById(R.id.turqView);
        blueView = findViewById(R.id.blueView);
        brightGreenView = findViewById(R.id.brightGreenView);
        greenView = findViewById(R.id.greenView);

        gentleLabel = findViewById(R.id.gentle);
        guidedLabel = findViewById(R.id.guided);
        calmingLabel = findViewById(R.id.calming);
        silenceLabel = findViewById(R.id.silence);
        reEngageLabel = findViewById(R.id.engage);

        //set colours
        turqView.setBackgroundColor(Color.parseColor("#7fa9c0"));
        blueView.setBackgroundColor(Color.parseColor("#7cbfbb"));
        brightGreenView.setBackgroundColor(Color.parseColor("#7ebd92"));

        gentleLabel.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_white));
        guidedLabel.setTextColor(Color.argb(153, 255, 255, 255));
        calmingLabel.setTextColor(Color.argb(153, 255, 255, 255));
        silenceLabel.setTextColor(Color.argb(153, 255, 255, 255));
        reEngageLabel.setTextColor(Color.argb(153, 255, 255, 255));

    }

    /**
     * Sizes the five bands so that together they span the progress bar's height. Example for a ten
     * minute track at the 300 px fallback: line2 0.18 and line3 0.58 after adjustment give green
     * 54 px, bright green 120, blue about 75, turquoise about 15 and purple about 36, totalling
     * roughly 300. Every exercise value has a branch, so the fractions are always reassigned
     * before the adjustment.
     */
    private void setHeights() {

        //get height bounds
        if (exerciseType == exercise.exercise10Slow || exerciseType == exercise.exercise10Med || exerciseType == exercise.exercise10Fast) {
            line2 = 0.20;
            line3 = 0.59;
            line4 = 0.83;
            line5 = 0.88;
        } else if (exerciseType == exercise.exercise15Slow) {
            line2 = 0.13;
            line3 = 0.52;
            line4 = 0.82;
            line5 = 0.92;
        } else if (exerciseType == exercise.exercise15Med) {
            line2 = 0.13;
            line3 = 0.52;
            line4 = 0.82;
            line5 = 0.92;
        } else if (exerciseType == exercise.exercise15Fast) {
            line2 = 0.13;
            line3 = 0.59;
            line4 = 0.82;
            line5 = 0.92;
        } else if (exerciseType == exercise.exercise20Slow) {
            line2 = 0.10;
            line3 = 0.40;
            line4 = 0.79;
            line5 = 0.89;
        } else if (exerciseType == exercise.exercise20Med) {
            line2 = 0.10;
            line3 = 0.40;
            line4 = 0.79;
            line5 = 0.89;
        } else if (exerciseType == exercise.exercise20Fast) {
            line2 = 0.10;
            line3 = 0.49;
            line4 = 0.84;
            line5 = 0.89;
        } else if (exerciseType == exercise.exerciseVOSlow) {
            line2 = 0.17;
            line3 = 0.60;
            line4 = 0.82;
            line5 = 0.87;
        } else if (exerciseType == exercise.exerciseVOMed) {
            line2 = 0.17;
            line3 = 0.60;
            line4 = 0.82;
            line5 = 0.87;
        } else if (exerciseType == exercise.exerciseVOFast) {
            line2 = 0.15;
            line3 = 0.61;
            line4 = 0.83;
            line5 = 0.87;
        }


        //small adjustment of the lower bounds
        line2 -= 0.02;
        line3 -= 0.01;

        int barHeight = progressBar.getHeight();

        //sometimes bar height isn't returned as measured yet
        if (barHeight == 0) {
            // Before the bar is measured getHeight returns 0, which would give every band zero
            // height, so 300 px is used instead; the play click calls this again once the layout
            // exists.
            barHeight = 300;
        }

        Log.w("barHeight", String.valueOf(barHeight));

        double greenHeight = barHeight * line2;
        double brightGreenHeight = barHeight * (line3 - line2);
        double purpleHeight = barHeight * (1-line5);
        Log.w("purple height ", String.valueOf(purpleHeight));

        // Heights are truncated to int, so the bands can total a pixel or two less than the bar.
        purpleView.getLayoutParams().height = (int) purpleHeight;
        purpleView.setLayoutParams(purpleView.getLayoutParams());

        //turquoise
        turqView.getLayoutParams().height = (int) (barHeight * (line5 - line4));
        turqView.setLayoutParams(turqView.getLayoutParams());

        //blue
        blueView.getLayoutParams().height = (int) (barHeight * (line4 - line3));
        blueView.setLayoutParams(blueView.getLayoutParams());

        //bright green
        brightGreenView.getLayoutParams().height = (int) brightGreenHeight;
        brightGreenView.setLayoutParams(brightGreenView.getLayoutParams());

        //green
        greenView.getLayoutParams().height = (int) greenHeight;
        greenView.setLayoutParams(greenView.getLayoutParams());

        // requestLayout makes the new heights take effect on the next layout pass.
        purpleView.requestLayout();
        turqView.requestLayout();
        blueView.requestLayout();
        brightGreenView.requestLayout();
        greenView.requestLayout();

    }

    /**
     * Replaces any pending dim with a new one 10000 ms out, so the screen dims ten seconds after
     * the latest start or touch while playing.
     */
    private void setBrightnessTimer() {
        Log.w("setting timer", "setting timer");

        if (brightnessHandler != null) {
            brightnessHandler.removeCallbacks(brightnessRunnable);
        }

        brightnessHandler = new Handler(Looper.getMainLooper());
        brightnessRunnable = new Runnable() {
            @Override
            public void run() {
                dimScreen();
            }
        };

        brightnessHandler.postDelayed(brightnessRunnable, 10000);

    }

    /**
     * Overrides brightness for this window only, to 30 of 255, about 0.118 on the 0 to 1 scale;
     * the system setting is untouched.
     */
    private void dimScreen() {

        //dim the screen
        Log.w("dimming", "dimmming");
        Log.w("brightness", String.valueOf(brightness));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //1.0 = max brightness, dim to 30 out of 255
        lp.screenBrightness = 30 / 255.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Restores the window to the brightness read at creation; for example a setting of 128 becomes
     * about 0.502. While playing it also restarts the dim countdown.
     */
    private void brightenScreen() {
        //set back to normal brightness
        Log.w("brighten", "brighten");
        if (isPlaying) {
            setBrightnessTimer();
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //1.0 = max brightness
        lp.screenBrightness = (float) brightness / 255.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Toggles playback. setHeights runs first so the bands are sized from the now measured bar.
     * Starting requires granted focus; when focus is denied or delayed, the button, warning and
     * flag stay unchanged.
     */
    private void playButtonListener() {
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //ensure layout has been setup
                setHeights();

                if (isPlaying) {
                    pause();
                } else {

                    int result = requestFocus();

                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        //change back to pause button
                        playButton.setImageResource(R.drawable.pausebutton);

                        //set back to playing
                        //tell timer to play or start

                        removeWarning();
                        // Starts the player and a fresh progress timer from the current position,
                        // so resuming continues where the pause left off.
                        playAudio();
                        setBrightnessTimer();
                        isPlaying = true;
                    }
                }
            }
        });
    }

    /**
     * isPlaying is cleared before brightenScreen so that call schedules no new dim; the pending
     * dim is then removed, leaving the screen at normal brightness while paused.
     */
    private void pause() {
        //set as paused
        isPlaying = false;

        //switch to play button
        playButton.setImageResource(R.drawable.playbutton);

        //tell audio to pause
        pauseAudio();

        brightenScreen();

        if (brightnessHandler != null) {
            //remove timer
            brightnessHandler.removeCallbacks(brightnessRunnable);
        }
    }

    /**
     * Fades the start prompt out over 2000 ms and removes it from progressLayout when the
     * animation ends.
     */
    private void removeWarning() {

        RelativeLayout progressLayout = findViewById(R.id.progressLayout);

        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(2000);

        fade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressLayout.removeView(warning);
            }
        });

        warning.startAnimation(fade);

    }

    /**
     * Rewinds to the start: stops the audio and timer if playing, refills the bar, seeks to 0,
     * resets the labels to the starting highlight and fades the prompt, then plays again if focus
     * is granted. No dim is scheduled here, so the screen stays bright until a touch restarts the
     * countdown.
     */
    private void restartButtonListener() {
        restartButton = findViewById(R.id.restartButton);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isPlaying) {
                    pauseAudio();
                }

                //set as paused
                isPlaying = false;
                //trigger progress bar reset and timer reset
                progressBar.setProgress(100);
                // With the position back at 0, the next animateProgress times the whole track
                // again.
                mediaPlayer.seekTo(0);

                gentleLabel.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_white));
                guidedLabel.setTextColor(Color.argb(153, 255, 255, 255));
                calmingLabel.setTextColor(Color.argb(153, 255, 255, 255));
                silenceLabel.setTextColor(Color.argb(153, 255, 255, 255));
                reEngageLabel.setTextColor(Color.argb(153, 255, 255, 255));

                removeWarning();

                int result = requestFocus();

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    playAudio();
                    playButton.setImageResource(R.drawable.pausebutton);
                    isPlaying = true;
                }

            }
        });
    }

    private void instructionsButtonListener() {
        ImageButton instructionsButton = findViewById(R.id.instructionsButton);
        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens HelpScreen with the exercise instructions string as its text.
                Intent intent = new Intent(PlayScreen.this, HelpScreen.class);
                intent.putExtra("title", "INSTRUCTIONS");
                intent.putExtra("text", R.string.EXERCISE_INSTRUCTIONS);
                startActivity(intent);

            }
        });
    }

    private void helpButtonListener() {
        ImageButton helpButton = findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PlayScreen.this, ProgramHelpScreen.class);
                // A program session gets the program help, a standalone exercise only the exercise
                // help.
                if (program != null) {
                    //from program, show program help
                    intent.putExtra("type", ProgramHelpScreen.helpType.helpTypeProgram);
                } else {
                    //only show exercise
                    intent.putExtra("type", ProgramHelpScreen.helpType.helpTypeExercise);
                }

                startActivity(intent);

            }
        });
    }

    /**
     * The player and the timer start together; pauseAudio stops both.
     */
    private void playAudio() {
        mediaPlayer.start();
        animateProgress();
    }

    /**
     * Pauses the player, cancels the timer and gives focus back, using the request-based API when
     * a request was built and the listener otherwise.
     */
    private void pauseAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (timer != null) {
            timer.cancel();
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && am != null && mFocusRequest != null) {
            am.abandonAudioFocusRequest(mFocusRequest);
        } else if (am != null) {
            am.abandonAudioFocus(focusChangeListener);
        }

    }

    /**
     * Runs a countdown over the remaining play time, ticking every 10 ms, that redraws the bar and
     * the section highlight from the player position. The bar reaches 0 fifteen seconds before the
     * end: with a 600000 ms track at position 300000, total is 585000, p is 51 and the bar shows
     * 49.
     */
    private void animateProgress() {

        double timeRemaining = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
        Log.w("time remaining", String.valueOf(timeRemaining / 1000.0));

        timer =
                new CountDownTimer((long) timeRemaining, 10) {
                    public void onTick(long millisUntilFinished) {

                        double progress = mediaPlayer.getCurrentPosition();
                        // In the last 15 seconds p exceeds 100 and the value passed is negative,
                        // which ProgressBar clamps to its minimum of 0.
                        double total = mediaPlayer.getDuration() - 15000;

                        Log.w("progress", String.valueOf(progress));
                        Log.w("total", String.valueOf(total));

                        int p = (int) ((progress / total) * 100);

                        Log.w("progress", String.valueOf(p));

                        progressBar.setProgress(100 - p);

                        //work out which title to be highlighted
                        checkTitle(mediaPlayer.getCurrentPosition());

                    }

                    public void onFinish() {
                        // Leaves the bar empty when the countdown ends.
                        progressBar.setProgress(0);
                    }
                };

        timer.start();
    }

    /**
     * Highlights the section containing currentTime in milliseconds, dimming only the label before
     * it. Example for a ten minute track: 200000 ms lies between 120000 and 360000, so guided is
     * lit and gentle dimmed. A time exactly equal to an end time matches no branch and leaves the
     * labels as they are for that tick; each branch changes only two labels, and restart resets
     * all five explicitly.
     */
    private void checkTitle(int currentTime) {

        if (currentTime < gentleEndTime) {
            gentleLabel.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_white));
        } else if (currentTime > gentleEndTime && currentTime < guidedEndTime) {
            gentleLabel.setTextColor(Color.argb(153, 255, 255, 255));
            guidedLabel.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_white));
        } else if (currentTime > guidedEndTime && currentTime < calmingEndTime) {
            guidedLabel.setTextColor(Color.argb(153, 255, 255, 255));
            calmingLabel.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_white));
        } else if (currentTime > calmingEndTime && currentTime < silenceEndTime) {
            calmingLabel.setTextColor(Color.argb(153, 255, 255, 255));
            silenceLabel.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_white));
        } else if (currentTime > silenceEndTime) {
            silenceLabel.setTextColor(Color.argb(153, 255, 255, 255));
            reEngageLabel.setTextColor(getResources().getColor(com.caldroid.R.color.caldroid_white));
        }

    }

    /**
     * Replaces the whole outer layout with a centred tick, a label above it and a hint below it,
     * marks the program session completed, and makes any tap finish the activity; called from the
     * player's completion listener.
     */
    private void markAsFinished() {

        //remove all
        RelativeLayout layout = findViewById(R.id.outerLayout);
        layout.removeAllViewsInLayout();

        //set up tick
        ImageButton tick = new ImageButton(this);
        // Fixed ids 99, 98 and 97 let the RelativeLayout rules below place the labels relative to
        // the tick and to each other.
        tick.setId(99);
        tick.setBackgroundColor(Color.argb(0, 0, 0, 0));
        tick.setImageResource(R.drawable.completetick);

        float tickDp = 150;
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: 150 dp at density 2.0 gives 300 px.
        int tickSize = (int) (tickDp * scale + 0.5f);
        int completeFont = 18;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        // One exact screen size, 800 by 1232 pixels, gets a 250 dp tick and 30sp text instead of
        // 150 dp and 18sp.
        if (width == 800 && metrics.heightPixels == 1232) {
            tickDp = 250;
            tickSize = (int) (tickDp * scale + 0.5f);
            completeFont = 30;
        }

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(tickSize, tickSize);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tick.setLayoutParams(iconParams);
        tick.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        //set up complete label
        TextView completeLabel = new TextView(this);
        completeLabel.setId(98);
        completeLabel.setText("EXERCISE\nCOMPLETED");
        completeLabel.setTextColor(Color.argb(255, 255, 255, 255));
        completeLabel.setTextSize(completeFont);
        completeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams props = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The 20 dp gap separates each label from the tick.
        int margin = (int) (20 * scale + 0.5f);
        props.addRule(RelativeLayout.ABOVE, 99);
        props.addRule(RelativeLayout.ALIGN_LEFT, 99);
        props.addRule(RelativeLayout.ALIGN_RIGHT, 99);
        props.setMargins(0, 0, 0, margin);
        completeLabel.setLayoutParams(props);

        //set up instructions
        TextView instructionsLabel = new TextView(this);
        instructionsLabel.setId(97);
        instructionsLabel.setText("PRESS ANYWHERE\nTO RETURN TO THE DAILY\nEXERCISE PAGE");
        // Standalone exercises have no daily exercise page to mention.
        if (program == null) {
            instructionsLabel.setText("PRESS ANYWHERE\nTO RETURN");
        }
        instructionsLabel.setTextColor(Color.argb(255, 255, 255, 255));
        instructionsLabel.setTextSize(completeFont);
        instructionsLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams instructionsProps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        instructionsProps.addRule(RelativeLayout.BELOW, 99);
        instructionsProps.addRule(RelativeLayout.ALIGN_LEFT, 98);
        instructionsProps.addRule(RelativeLayout.ALIGN_RIGHT, 98);
        instructionsProps.setMargins(0, margin, 0, 0);
        instructionsLabel.setLayoutParams(instructionsProps);

        layout.addView(tick, iconParams);
        layout.addView(completeLabel, props);
        layout.addView(instructionsLabel, instructionsProps);

        //set as completed if program exercise

        if (program != null) {
            setCompletionStatus();
        }

        // Taps on the outer layout or the tick both close the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Marks this session completed for today's day number through Constants.changeStatus and then
     * asks the program to recreate its notifications.
     */
    private void setCompletionStatus() {

        // A session on a date that matches no program day has no day to mark.
        if (currentDay == null) { return; }
        Log.w("session", String.valueOf(session));
        Log.w("day count", String.valueOf(currentDay.dayCount));

        Constants.changeStatus(this, program, session, Constants.sessionStatus.sessionStatusCompleted, currentDay.dayCount);

        //notifications
        program.createNotifications(getApplicationContext());

    }

    /**
     * Fills the four section end times for audioFile in seconds and converts them to milliseconds,
     * so 540 s becomes 540000 ms. An unknown name leaves all four at 0, and checkTitle then
     * highlights the last section for any position past 0.
     */
    private void getTimes() {

        gentleEndTime = 0;
        guidedEndTime = 0;
        calmingEndTime = 0;
        silenceEndTime = 0;

        //section end times in seconds for each exercise
        switch (audioFile) {

            case "tenminslow":
                gentleEndTime = 120;
                guidedEndTime = 360;
                calmingEndTime = 510;
                silenceEndTime = 540;
                break;
            case "tenminmedium":
                gentleEndTime = 120;
                guidedEndTime = 360;
                calmingEndTime = 510;
                silenceEndTime = 540;
                break;
            case "tenminfast":
                gentleEndTime = 120;
                guidedEndTime = 360;
                calmingEndTime = 510;
                silenceEndTime = 540;
                break;
            case "fifteenminslow":
                gentleEndTime = 120;
                guidedEndTime = 480;
                calmingEndTime = 750;
                silenceEndTime = 840;
                break;
            case "fifteenminmedium":
                gentleEndTime = 120;
                guidedEndTime = 480;
                calmingEndTime = 750;
                silenceEndTime = 840;
                break;
            case "fifteenminfast":
                gentleEndTime = 120;
                guidedEndTime = 540;
                calmingEndTime = 750;
                silenceEndTime = 840;
                break;
            case "twentyminslow":
                gentleEndTime = 120;
                guidedEndTime = 480;
                calmingEndTime = 960;
                silenceEndTime = 1080;
                break;
            case "twentyminmedium":
                gentleEndTime = 120;
                guidedEndTime = 480;
                calmingEndTime = 960;
                silenceEndTime = 1080;
                break;
            case "twentyminfast":
                gentleEndTime = 120;
                guidedEndTime = 600;
                calmingEndTime = 1020;
                silenceEndTime = 1080;
                break;
            case "voslow":
                gentleEndTime = 111;
                guidedEndTime = 396;
                calmingEndTime = 540;
                silenceEndTime = 570;
                break;
            case "vomedium":
                gentleEndTime = 111;
                guidedEndTime = 396;
                calmingEndTime = 540;
                silenceEndTime = 570;
                break;
            case "vofast":
                gentleEndTime = 97;
                guidedEndTime = 400;
                calmingEndTime = 540;
                silenceEndTime = 570;
                break;
        }

        gentleEndTime *= 1000;
        guidedEndTime *= 1000;
        calmingEndTime *= 1000;
        silenceEndTime *= 1000;

    }

    /**
     * Cancels the timer, stops and releases the player and gives back focus; the player field is
     * nulled so the focus listener's null checks skip the released instance.
     */
    @Override
    protected void onDestroy() {
        // Stop your timer if it's active
        if (timer != null) {
            timer.cancel();
        }

        // Stop and release the media player if it's not null
        if (mediaPlayer != null) {
            mediaPlayer.stop(); // Stop playback first
            mediaPlayer.release(); // Release the media player resources
            mediaPlayer = null;
        }
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && am != null && mFocusRequest != null) {
            am.abandonAudioFocusRequest(mFocusRequest);
        } else if (am != null) {
            if (focusChangeListener != null) {
                am.abandonAudioFocus(focusChangeListener);
            }
        }
        // Set the focus change listener to null
        focusChangeListener = null;


        super.onDestroy();
    }

    /**
     * One value per track name; getExerciseType maps audioFile to it and setHeights keys the band
     * fractions on it.
     */
    public enum exercise {
        exercise10Slow,
        exercise10Med,
        exercise10Fast,
        exercise15Slow,
        exercise15Med,
        exercise15Fast,
        exercise20Slow,
        exercise20Med,
        exercise20Fast,
        exerciseVOSlow,
        exerciseVOMed,
        exerciseVOFast
    }

}
