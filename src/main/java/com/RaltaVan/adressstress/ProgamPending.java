/*
 * Shows the start date of the shared Program and offers a button that closes the screen. onCreate
 * pads the root container for the system bars, loads the Program through Program.getInstance, then
 * calls setDate. setDate writes the start date into the date text view as an upper-cased month
 * abbreviation followed by a two-digit day, then attaches the finish button's listener. The
 * options menu is inflated from a resource, and its settings item is consumed without any action.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgamPending extends Activity {

    public Program program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progam_pending);

        // Pads the container by the system bar insets and returns CONSUMED, so the content sits
        // inside the status and navigation bars and the insets are not passed on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // Reuses the process-wide instance or loads it; this must happen before setDate, which
        // reads its start date.
        program = Program.getInstance(this);

        setDate();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.begin_program, menu);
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
            // The settings item is reported as handled, but nothing else happens for it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setDate(){

        TextView tv = (TextView)findViewById(R.id.dateText);

        DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd");
        // getStartDate falls back to the first day when no local start date is set, so a Program
        // with neither a local start date nor any days makes this line throw.
        String formattedDateStr = dtf.print(program.getStartDate());

        tv.setText(formattedDateStr.toUpperCase());

        // The finish button gets its listener only through this call, so it stays inert if setDate
        // is skipped or throws first.
        setGoButtonListenerHome();
    }

    private void setGoButtonListenerHome(){
        final ImageButton button = (ImageButton) findViewById(R.id.finishButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

}
