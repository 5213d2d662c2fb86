/*
 * Final setup screen. It loads the shared Program, passes the buddy and the program to the upload
 * methods on Constants, and shows when the program starts. setDate chooses both the label and the
 * listener the start button gets, so only one of the two navigation paths is wired per launch.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BeginProgram extends Activity {

    public Program program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_program);
        program = Program.getInstance(this);
        setDate();
        // Both uploads run on every creation of this screen, including re-creation.
        Constants.sendBuddyToParse(program);
        Constants.sendProgramToParse(program, getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.begin_program, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setDate() {
        TextView date = (TextView)this.findViewById(R.id.dateView);
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMM");
        // This compares calendar days only; any start date other than today, earlier or later,
        // takes the else branch.
        if (program.getStartDate().isEqual(new LocalDate())) {
            date.setText("TODAY");
            setGoButtonListenerStart();
        } else {
            // The pattern gives a two-digit day and a short month name, uppercased for the label.
            date.setText(fmt.print(program.getStartDate()).toUpperCase());
            ImageButton go = (ImageButton)findViewById(R.id.startButton);
            // When the start is not today, the start button shows a finish image and leads home,
            // since the program has not begun.
            go.setImageResource(R.drawable.finishbutton);
            TextView text = (TextView)findViewById(R.id.infoText);
            text.setText("YOU WILL RECEIVE A NOTIFICATION THE DAY BEFORE YOUR PROGRAM IS DUE TO START");
            setGoButtonListenerHome();
        }
    }

    private void setGoButtonListenerHome() {
        ImageButton go = (ImageButton)findViewById(R.id.startButton);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeginProgram.this, HomeScreen.class);
                // With CLEAR_TOP, an existing HomeScreen in the task is reused and the activities
                // above it, this one included, are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void setGoButtonListenerStart() {
        ImageButton go = (ImageButton)findViewById(R.id.startButton);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeginProgram.this, HomeScreen.class);
                // setFlags replaces all flags, so it must come before addFlags or CLEAR_TOP would
                // be lost.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // DayView is started right after HomeScreen, so the day view opens above the home
                // screen.
                Intent otherIntent = new Intent(BeginProgram.this, DayView.class);
                startActivity(otherIntent);

            }
        });
    }
}
