/*
 * Runs a timed audio exercise screen. A ball image grows and shrinks, and a needle sweeps across a
 * dial, both in step with a bundled audio track. Play requests audio focus, starts the player, the
 * animations and a CountDownTimer. Every 100 ms the timer reads the track position and starts a
 * new grow-then-shrink cycle when the position falls in one of several fixed windows. Each grow
 * ending starts a shrink, and each shrink ending may lengthen later cycles. When the track
 * completes, the layout is replaced with a completion message and, if a session was passed in,
 * today's session is marked completed.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.joda.time.LocalDate;

public class PressureValve extends Activity {

    private ImageView needle;
    private ImageView valveBall;
    /**
     * Each grow or shrink starts from the other's end scale, and the two are chained through their
     * listeners. restartStatus replaces all three animation objects, so any code that holds them
     * must read the fields again after a restart.
     */
    private PausableAnimation scaleIn,scaleOut;
    private PausableRotate needleRotate;
    private CountDownTimer timer;
    private Button playButton;
    /**
     * Counts the grow animations started since the last reset. ballInListener reads it to lengthen
     * cycles, and only createAnimations and restartStatus reset it to zero.
     */
    private int repeatCounter;
    /**
     * Shrink duration in milliseconds, read by animateBallIn each time it starts scaleIn. It
     * starts at 3700 and is raised at cycle counts 4 and 11.
     */
    private double animationDuration;
    /**
     * Grow duration in milliseconds, read by animateBallOut. It starts at 2500 and is raised at
     * cycle counts 4 and 11.
     */
    private double animationDurationOut;
    private ImageButton muteButton;
    private MediaPlayer mediaPlayer;
    /**
     * Decides whether animateBallOut and animateBallIn actually start their animation. It is a
     * Boolean object, so it must be assigned by play, pause, restart or restartStatus before those
     * methods unbox it.
     */
    private Boolean isPlaying;
    /**
     * Only built on API 26 and above, so on older devices this stays null and focus is abandoned
     * through focusChangeListener instead.
     */
    private AudioFocusRequest mFocusRequest;
    private AudioAttributes mAudioAttributes;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
// receive intent
    private Program program;
    /**
     * Assigned only when the launching intent carries a "session" extra. Otherwise it stays null
     * along with program and currentDay.
     */
    private Constants.session session;
    private Day currentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure_valve);
        View mainView = findViewById(R.id.outerLayout);

        // Pads the root by the system bar insets so content is not drawn under the status or
        // navigation bars, then consumes the insets so children do not apply them again.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // Hardware volume keys then adjust the music stream, which is the stream the player and
        // the focus request use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent = getIntent();
        // Without the extra, program stays null. markAsFinished then shows the shorter return text
        // and records no completion.
        if(intent.hasExtra("session")){
            session = (Constants.session)intent.getSerializableExtra("session");
            program = Program.getInstance(this);
            Log.w("tag program", program.toString());
            getCurrentDay();
        }


        valveBall = (ImageView) findViewById(R.id.valveBall);
        needle = (ImageView) findViewById(R.id.needleImage);

        // The animations must exist before any listener can fire, because pause, play and the
        // timer dereference scaleIn, scaleOut and needleRotate without null checks.
        createAnimations();



        setPlayButtonListener();
        setRestartButtonListener();
        setMuteButtonListener();
        setHelpListener();



        // The listener runs after the first layout pass, when view sizes are known. rotateNeedle
        // needs the needle's measured width and height for its pivot, and fixForRes resizes views
        // that were only inflated so far.
        final RelativeLayout layout =(RelativeLayout) findViewById(R.id.outerLayout);
        ViewTreeObserver observer = layout.getViewTreeObserver();
        if (observer != null){
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    fixForRes();
                    rotateNeedle();
                    // Removing the listener makes the resize and needle setup run once. Otherwise
                    // every later layout pass, including the ones that fixForRes itself triggers,
                    // would apply them again.
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });
        }

        // The player is created last. The play button only works after it exists, but a click
        // cannot arrive before onCreate returns.
        initAudio();
    }
    /**
     * Shrinks the dial for screens up to 480 pixels wide by converting dp sizes with the display
     * density. For example, at density 1.5 the ball's 90 dp top margin becomes 135 px and the 120
     * dp shadow and outline become 180 px.
     */
    private void fixForRes(){
        //smaller layout for screens up to 480 pixels wide

        float scale = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width  = metrics.widthPixels;

        // The limit is compared in raw pixels, not dp. It is the same test createAnimations and
        // restartStatus use to choose the smaller ball scale.
        if(width <= 480){

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)valveBall.getLayoutParams();
            params.setMargins(0,(int)(90.0f * scale),0,0);
            valveBall.setLayoutParams(params);

            ImageView valveShadow = (ImageView) findViewById(R.id.pressureValveShadow);
            ImageView valveOutline = (ImageView) findViewById(R.id.valveOutline);

            RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams)valveShadow.getLayoutParams();
            int widthHeight = (int)(120.0f * scale);
            shadowParams.width = widthHeight;
            shadowParams.height = widthHeight;
            valveShadow.setLayoutParams(shadowParams);

            RelativeLayout.LayoutParams outlineParams = (RelativeLayout.LayoutParams)valveOutline.getLayoutParams();
            outlineParams.width = widthHeight;
            outlineParams.height = widthHeight;
            valveOutline.setLayoutParams(outlineParams);

            RelativeLayout.LayoutParams needleParams = (RelativeLayout.LayoutParams)needle.getLayoutParams();
            needleParams.width = (int)(40.0f * scale);
            needleParams.height = (int)(54.0f * scale);
            needleParams.setMargins((int)(16.0f * scale),(int)(scale * 19.0f),0,0);
            needle.setLayoutParams(needleParams);
            // Replaces the needle rotation built in createAnimations with one whose pivot matches
            // the smaller needle: 1.077 by 0.93 of its own size instead of 0.75 by 0.837. It keeps
            // the same 0 to -158 degree linear sweep over 120 seconds.
            needleRotate = new PausableRotate(0, -158, Animation.RELATIVE_TO_SELF, 1.077f,
                    Animation.RELATIVE_TO_SELF, 0.93f);
            needleRotate.setFillAfter(true);
            needleRotate.setInterpolator(new LinearInterpolator());
            needleRotate.setDuration(120000);

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pressure_valve, menu);
        return true;
    }
    /**
     * If several days match today, the last one wins. If none matches, currentDay stays null, and
     * setCompletionStatus records nothing.
     */
    private void getCurrentDay(){
        Log.w("program",program.toString());
        // Joda LocalDate with no arguments is today in the default time zone. isEqual compares
        // only the calendar date, so the time of day stored in a Day does not matter.
        LocalDate today = new LocalDate();
        for(Day day : program.days){
            if(day.getDateLocal().isEqual(today)){
                currentDay = day;
            }
        }
    }
    /**
     * MediaPlayer.create returns an already prepared player, so start can be called directly from
     * the play button without a prepare step.
     */
    private void initAudio(){
        mediaPlayer = MediaPlayer.create(this, R.raw.pressurevalve);
        mAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mediaPlayer.setAudioAttributes(mAudioAttributes);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {

                // Only the API 26 request object is abandoned here. On older devices the focus
                // taken with the listener-based call is kept until pause or onDestroy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (manager != null && mFocusRequest != null) {
                        manager.abandonAudioFocusRequest(mFocusRequest);
                    }
                }

                // The completion screen is shown whether or not every timed cycle ran, since this
                // fires only on the end of the audio track.
                markAsFinished();
            }

        });

    }
    /**
     * Returns the AudioManager result code, or AUDIOFOCUS_REQUEST_FAILED when no AudioManager is
     * available. Playback starts only on AUDIOFOCUS_REQUEST_GRANTED.
     */
    private int requestFocus(){

        int result;

        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // Regaining focus restores full volume and restarts the player, even if the
                    // mute button had set the volume to zero. The timer and animations are not
                    // restarted here.
                    case (AudioManager.AUDIOFOCUS_GAIN): {
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                            mediaPlayer.start();
                        }
                        break;
                    }
                    // Both a transient and a permanent loss go through pause, which also abandons
                    // focus and resets the button text. Focus is therefore not held while paused.
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT): {
                        pause();
                        break;
                    }
                    // Ducking lowers the volume to 20 percent without pausing, so the track
                    // position and the timed cycles keep advancing.
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK): {
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(0.2f, 0.2f);
                        }
                        break;
                    }
                    case (AudioManager.AUDIOFOCUS_LOSS): {
                        pause();
                        break;
                    }

                }
            }
        };

        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {

            Handler handle = new Handler(Looper.getMainLooper());
            mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mAudioAttributes)
                    .setOnAudioFocusChangeListener(focusChangeListener, handle)
                    .setAcceptsDelayedFocusGain(true)
                    .build();

            // The API 26 builder call is used when available. The listener-and-stream overload
            // below is the pre-26 form and is also used on older versions.
            result = manager.requestAudioFocus(mFocusRequest);

        } else {
            if (manager != null) {
                result = manager.requestAudioFocus(focusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            }

        }
        return result;
    }
    private void setPlayButtonListener(){
        playButton = (Button)findViewById(R.id.playButton1);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One button toggles between pausing and starting. The player's own isPlaying
                // state decides which branch runs, not the isPlaying field.
                if(mediaPlayer.isPlaying()){
                    pause();
                }
                else{

                    int result = requestFocus();

                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                        isPlaying = true;
                    // A position of 0 means a fresh run, so the first grow cycle and the needle
                    // sweep start immediately. Otherwise playback is resuming, and any animation
                    // whose mPaused flag is set is resumed instead of restarted.
                    if(mediaPlayer.getCurrentPosition() == 0){
                        animateBallOut();
                        animateNeedle();
                    }
                    else{
                        if(scaleIn.mPaused){
                            scaleIn.resume();
                        }

                        if(scaleOut.mPaused){
                            scaleOut.resume();
                        }
                        if(needleRotate.mPaused){
                            needleRotate.resume();
                        }

                    }

                        mediaPlayer.start();

                    //start timer
                    timer = createTimer();
                    timer.start();

                    playButton.setText("PAUSE");
                }

                }

            }
        });
    }

    /**
     * Shared by the play button, focus-loss callbacks and nothing else. It stops the audio and the
     * polling timer, gives up focus, and freezes each animation that has not finished so the play
     * branch can resume it.
     */
    private void pause(){
        isPlaying = false;

        if(mediaPlayer != null){
            mediaPlayer.pause();
        }

        if(timer != null) {
            timer.cancel();
    }

        //abandon focus
        AudioManager audioManager = (AudioManager) PressureValve.this.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (audioManager != null) && (mFocusRequest != null)) {
            audioManager.abandonAudioFocusRequest(mFocusRequest);

        } else {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusChangeListener);
            }
        }
        // Finished animations are left alone, so a later resume only touches animations that were
        // mid-run when paused.
        if(!scaleOut.hasEnded()){
            scaleOut.pause();
        }
        if(!scaleIn.hasEnded()){
            scaleIn.pause();
        }
        if(!needleRotate.hasEnded()){
            needleRotate.pause();
        }
        playButton.setText("PLAY");
    }

    /**
     * Polls the player every 100 ms. Each else-if pairs a window of track position in milliseconds
     * with a cue to start one grow-then-shrink cycle.
     */
    private CountDownTimer createTimer(){
     return new CountDownTimer(mediaPlayer.getDuration(),100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float currentTime = mediaPlayer.getCurrentPosition();

                // A window is about 2000 ms wide, so it spans roughly 20 ticks. The hasEnded
                // checks let only the first tick after the previous cycle finishes start a new
                // one. For example, a fresh start at 0 runs 2500 ms out plus 3700 ms in, ending
                // near 6200 ms, well before the 7700 ms window opens.
                if((currentTime > 7700) && (currentTime < 9700)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }
                else if((currentTime > 15221) && (currentTime < 17389)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }


                else if((currentTime > 22675) && (currentTime < 24775)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }


                else if((currentTime > 30189) && (currentTime < 32289)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }

                else if((currentTime > 38779) && (currentTime < 40879)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }


                else if((currentTime > 47339) && (currentTime < 49439)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }



                else if((currentTime > 55938) && (currentTime < 58038)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }

                else if((currentTime > 64509) && (currentTime < 66609)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }


                else if((currentTime > 73034) && (currentTime < 75134)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }


                else if((currentTime > 81537) && (currentTime < 83737)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                        animateBallOut();
                    }
                }


                else if((currentTime > 90084) && (currentTime < 92284)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                    animateBallOut();
                }
            }

                else if((currentTime > 100149) && (currentTime < 102349)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                    animateBallOut();
                }
            }



                else if((currentTime > 110055) && (currentTime < 112255)){
                    if(scaleIn.hasEnded() && scaleOut.hasEnded()){
                    animateBallOut();
                }
            }
            }

            // Left empty because the completion listener on the player, not the timer, ends the
            // exercise.
            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * Sets a static resting angle of 110 degrees about a pivot at 75 percent width and 83.7
     * percent height. It needs the measured size, which is why it runs from the global layout
     * listener.
     */
    private void rotateNeedle(){
        needle.setPivotX(needle.getWidth() * 0.75f);
        needle.setPivotY(needle.getHeight() * 0.837f);
        needle.setRotation(110.0f);

    }

    /**
     * Builds the three animations with their starting durations. The grow and shrink share one
     * peak scale, scaleSize divided by 10: 3.0 on wider screens and 2.6 on screens up to 480
     * pixels wide.
     */
    private void createAnimations(){
        repeatCounter = 0;
        animationDuration = 3700;
        animationDurationOut = 2500;


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width  = metrics.widthPixels;
        int scaleSize;
        if(width <= 480){
            scaleSize = 26;
        }
        else{
            scaleSize = 30;
        }

        // Scales about the ball's centre (0.5, 0.5 relative to itself), so the ball grows evenly
        // in place.
        scaleOut = new PausableAnimation(1.0f, ((float)scaleSize / 10), 1.0f, ((float)scaleSize / 10),
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setAnimationListener(ballOutListener());

        scaleIn = new PausableAnimation(((float)scaleSize / 10), 1.0f, ((float)scaleSize / 10), 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setAnimationListener(ballInListener());

        // A 0 to -158 degree linear sweep over 120000 ms. fillAfter keeps the needle at its final
        // angle when the sweep ends.
        needleRotate = new PausableRotate(0, -158, Animation.RELATIVE_TO_SELF, 0.75f,
                    Animation.RELATIVE_TO_SELF, 0.837f);
        needleRotate.setFillAfter(true);
        needleRotate.setInterpolator(new LinearInterpolator());
        needleRotate.setDuration(120000);
    }

    /**
     * Chains the cycle: the end of each grow starts the shrink. The start of each grow adds one to
     * repeatCounter.
     */
    private Animation.AnimationListener ballOutListener(){
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Counts a cycle only when scaleOut's mPaused flag is false at start, so a start
                // seen while that flag is set is not counted again.
                if(!scaleOut.mPaused){
                    repeatCounter = repeatCounter + 1;
                    Log.w("repeat ++", String.valueOf(repeatCounter));
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.w("finished out", "calling in");
                animateBallIn();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

    }

    /**
     * Does not start another cycle when the shrink ends. The next one waits for the timer's next
     * position window, and this listener only adjusts the durations those later cycles use.
     */
    private Animation.AnimationListener ballInListener(){
    return new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {



        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // After the fourth cycle, each cycle lasts 3000 plus 3900 = 6900 ms instead of 2500
            // plus 3700 = 6200 ms.
            if(repeatCounter == 4){
                Log.w("change to 7 bpm", "");
                animationDuration = 3900;
                animationDurationOut = 3000;
            }
            // After the eleventh cycle, each cycle lasts 3420 plus 4550 = 7970 ms. The count 4
            // branch has already applied by then, so the durations only ever grow within a run.
            if(repeatCounter == 11){
                Log.w("change to 6 bpm", "");
                animationDuration = 4550;
                animationDurationOut = 3420;
            }
            if(repeatCounter == 14){
                Log.w("finish 14 mark", "");
            }
            if(repeatCounter < 14){
                Log.w("finished in", "here");
            }

        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    }

    /**
     * The duration is set on each call, so a change made by ballInListener takes effect at the
     * next grow. When isPlaying is false, nothing is started and the chain stops.
     */
    private void animateBallOut(){
        scaleOut.setDuration((long)animationDurationOut);
        if(isPlaying){
            valveBall.startAnimation(scaleOut);
        }
    }
    /**
     * Also skips starting when isPlaying is false. A pause that lands between a grow's end and
     * this call therefore leaves the ball at its grown size.
     */
    private void animateBallIn(){

        scaleIn.setDuration((long)animationDuration);
        if(isPlaying) {
            valveBall.startAnimation(scaleIn);
        }
    }
    private void animateNeedle(){

        needle.startAnimation(needleRotate);
    }
    /**
     * Stops both ball animations, then clears the whole root layout, including the play, mute,
     * restart and help buttons. It builds the completion view in code: a tick image centred, one
     * label above it and one below.
     */
    private void markAsFinished(){
        scaleIn.cancel();
        scaleOut.cancel();
        RelativeLayout outerLayout = (RelativeLayout) findViewById(R.id.outerLayout);
        outerLayout.removeAllViewsInLayout();
        ImageButton imageView = new ImageButton(this);  //create the imageview
        // The fixed ids 99, 98 and 97 let the RelativeLayout rules below place the labels relative
        // to the image and to each other.
        imageView.setId(99); // assign an id

        imageView.setBackgroundColor(Color.argb(0,0,0,0)); // set transparent color
        imageView.setImageResource(R.drawable.completetick); // set completetick image


        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        int pixels;
        int textSize;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width  = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Only an exact 800 by 1232 pixel display gets the larger 250 dp image and 30 sp text.
        // Every other size gets 150 dp and 18 sp. Adding 0.5 rounds the pixel size, so at density
        // 2, 150 dp gives (int)300.5 = 300 px.
        if((width == 800) && (height == 1232)){
            pixels = (int) (250 * scale + 0.5f);
            textSize = 30;
        }

        else{
            pixels = (int) (150 * scale + 0.5f);
            textSize = 18;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixels, pixels); // create relative layout params
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE); // center in the view
        imageView.setLayoutParams(lp); // set layout parameters
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // create the first label view
        TextView completeText = new TextView(this); // create the textview
        completeText.setId(98); // set id
        completeText.setText("PRESSURE VALVE\nCOMPLETED"); // set text
        int textColor = Color.argb(255,255,255,255);
        completeText.setTextColor(textColor); // set white text

        completeText.setTextSize(textSize); // set textSize

        completeText.setGravity(Gravity.CENTER_HORIZONTAL); // center text

        int margin = (int) (20 * scale + 0.5f);// margin between label and imageview, 20dp

        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); // create layout parameters
        // The upper label is placed above the image and aligned to its left and right edges, so it
        // is exactly as wide as the image.
        tlp.addRule(RelativeLayout.ABOVE,imageView.getId()); // place it above the imageview
        tlp.addRule(RelativeLayout.ALIGN_LEFT,imageView.getId());
        tlp.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        tlp.setMargins(0, 0, 0, margin); //set margins above it
        completeText.setLayoutParams(tlp); // set layout parameters

        //second text view
        TextView exerciseText = new TextView(this); // create the textview
        exerciseText.setId(97); // set id
        exerciseText.setText("PRESS ANYWHERE\nTO RETURN TO THE DAILY\nEXERCISE PAGE"); // set text

        // Without a program the screen was opened without a session, so the text does not mention
        // the daily page.
        if(program == null){
            exerciseText.setText("PRESS ANYWHERE\nTO RETURN");
        }
        exerciseText.setTextColor(Color.argb(255, 255, 255, 255)); // set white text

        exerciseText.setTextSize(textSize); // set textSize
        exerciseText.setGravity(Gravity.CENTER_HORIZONTAL); // center text

        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); // create layout parameters
        mlp.addRule(RelativeLayout.BELOW,imageView.getId()); // place it below the imageview
        mlp.addRule(RelativeLayout.ALIGN_LEFT,completeText.getId());
        mlp.addRule(RelativeLayout.ALIGN_RIGHT, completeText.getId());
        mlp.setMargins(0, margin, 0, 0); //set margins below it
        exerciseText.setLayoutParams(mlp); // set layout parameters

        outerLayout.addView(imageView,lp); //add imageview
        outerLayout.addView(completeText,tlp); //add completetext
        outerLayout.addView(exerciseText,mlp); //add exercisetext

        // Only records completion when the intent supplied a session. setCompletionStatus also
        // returns early if no Day matched today.
        if(program != null){
            setCompletionStatus();
        }


        // Both the background and the tick image close the activity. The image needs its own
        // listener because its click would not reach the layout.
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //set click listener on outer layout
                finish();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //set on click listener on imageview
                finish();
            }
        });
    }




    /**
     * Marks the passed session completed for the matched day's count, then calls
     * createNotifications on the program with the application context.
     */
    private void setCompletionStatus(){
        if (currentDay == null) { return; }
        Log.w("session", String.valueOf(session));
        Log.w("day count", String.valueOf(currentDay.dayCount));
        Constants.changeStatus(this, program, session, Constants.sessionStatus.sessionStatusCompleted, currentDay.dayCount);
        program.createNotifications(getApplicationContext());
    }
    private void setMuteButtonListener(){
        muteButton = (ImageButton) findViewById(R.id.soundButton);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's selected state doubles as the mute flag. Muting sets the volume to
                // zero rather than pausing, so the track and the timed cycles keep running.
                muteButton.setSelected(!muteButton.isSelected());
                if(muteButton.isSelected()){
                    mediaPlayer.setVolume(0,0);

                    muteButton.setImageResource(R.drawable.mutebutton);

                }
                else{
                    mediaPlayer.setVolume(1,1);

                    muteButton.setImageResource(R.drawable.soundbutton);
                }
            }
        });

    }

    private void setRestartButtonListener(){
        View restartButton = findViewById(R.id.restartButton);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartStatus();
            }
        });


    }


    /**
     * Stops the player, timer and animations, then rebuilds everything for a run from the start.
     * After a 500 ms reset animation and a further 1000 ms delay, restart begins playback, whether
     * or not the track was playing before.
     */
    private void restartStatus(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();

        }

        isPlaying = false;

        scaleIn.cancel();
        scaleOut.cancel();
        needleRotate.cancel();

        if(timer != null){
            timer.cancel();
            timer = null;
        }


        // The old animations are dropped. The ones built below start with fresh paused and ended
        // state and fresh listeners, instead of carrying state from the interrupted run.
        scaleIn = null;
        scaleOut = null;
        needleRotate = null;
        valveBall.setScaleX(1.0f);
        valveBall.setScaleY(1.0f);

        valveBall.requestLayout();

        // The view scale was just set to 1, so this animation goes from 1 to 1. Starting it
        // replaces any running grow or shrink on the ball, and its end serves as the trigger for
        // the restart delay.
        ScaleAnimation scaleValve = new ScaleAnimation(valveBall.getScaleX(),1.0f,valveBall.getScaleY(),1.0f,Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scaleValve.setDuration(500);

        scaleValve.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The Handler is created on the main thread, so restart runs there. The delay
                // gives a pause of one second before the track starts again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy nulls the player when the screen is left during the delay.
                        if (mediaPlayer != null) {
                            restart();
                        }
                    }
                }, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        valveBall.startAnimation(scaleValve);


       Log.w("get rotation", String.valueOf(needle.getRotation()));
        // A 0 to 0 rotation with fillAfter replaces the previous sweep that was kept at its end
        // angle, which returns the needle to its resting position.
        PausableRotate rotateNeedle = new PausableRotate(0,0, Animation.RELATIVE_TO_SELF, 0.75f,
                Animation.RELATIVE_TO_SELF, 0.837f);
        rotateNeedle.setDuration(500);
        rotateNeedle.setFillAfter(true);

        needle.startAnimation(rotateNeedle);



        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int width  = metrics.widthPixels;
        int scaleSize;
        if(width <= 480){
            scaleSize = 26;
        }
        else{
            scaleSize = 30;
        }

        scaleOut = new PausableAnimation(1.0f, ((float)scaleSize / 10), 1.0f, ((float)scaleSize / 10),
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setAnimationListener(ballOutListener());

        scaleIn = new PausableAnimation(((float)scaleSize / 10), 1.0f, ((float)scaleSize / 10), 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setAnimationListener(ballInListener());

        // The same pivot that fixForRes gives the needle on narrow screens.
        needleRotate = new PausableRotate(0, -158, Animation.RELATIVE_TO_SELF, width <= 480 ? 1.077f : 0.75f,
                Animation.RELATIVE_TO_SELF, width <= 480 ? 0.93f : 0.837f);
        needleRotate.setFillAfter(true);
        needleRotate.setInterpolator(new LinearInterpolator());
        needleRotate.setDuration(120000);


        // Rewinding to 0 makes the next play-button press, if any, take the fresh-start branch.
        mediaPlayer.seekTo(0);


        repeatCounter = 0;
        animationDuration = 3700;
        animationDurationOut = 2500;




        // The timer is created but not started. restart starts it, so the timer must exist before
        // that delayed call runs.
        timer = createTimer();
    }
    /**
     * Depends on restartStatus having rebuilt the timer and animations and rewound the player.
     * Calling it otherwise would start a null or stale timer.
     */
    private void restart(){

        isPlaying = true;
        timer.start();
        mediaPlayer.start();
        animateBallOut();
        animateNeedle();
        playButton.setText("PAUSE");
    }

    private void setHelpListener(){
        ImageButton  button = (ImageButton) findViewById(R.id.helpButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PressureValve.this, HelpScreen.class);
                intent.putExtra("title", "PRESSURE VALVE");
                // The help text is passed as a string resource id in an int extra, not as the text
                // itself.
                intent.putExtra("text", R.string.PRESSURE_HELP);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Setting the field to null lets the delayed restart in restartStatus see that the screen
        // is gone and skip playback.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        if(timer != null){
        timer.cancel();
    }
        
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Mirrors pause: on API 26 and above the request object is abandoned, otherwise the stored
        // listener is abandoned if one was ever created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null && mFocusRequest != null) {
            manager.abandonAudioFocusRequest(mFocusRequest);

        } else {
            if (manager != null && focusChangeListener != null) {
                manager.abandonAudioFocus(focusChangeListener);
            }

        }

        focusChangeListener = null;


        super.onDestroy();
    }
}
