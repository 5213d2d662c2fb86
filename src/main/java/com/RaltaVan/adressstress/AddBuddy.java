/*
 * Collects a buddy's email address plus the user's own name and email before the calendar step.
 * The Next button runs checkBuddy, which either stores a new Buddy on the shared Program, saves it
 * and opens CalendarPicker, or shows a dialog. An empty buddy address lets the user skip the buddy
 * after confirming. The help button opens HelpScreen with a title and a string resource id.
 */
package com.RaltaVan.adressstress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class AddBuddy extends Activity {

    /**
     * These fields are bound in getTextFields, which onCreate calls before any listener can read
     * them.
     */
    EditText buddyEmail;
    EditText yourName;
    EditText yourEmail;
    ImageButton nextButton;
    Program parentProgram;
    ImageButton helpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_buddy);
        getTextFields();
        setNextListener();
        parentProgram = Program.getInstance(this);
        helpButton = (ImageButton)findViewById(R.id.buddyHelpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(AddBuddy.this, HelpScreen.class);
                myIntent.putExtra("title", "CHOOSE YOUR BUDDY");
                // The extra carries the resource id as an int, not the text itself.
                myIntent.putExtra("text", R.string.BUDDY_HELP);
                startActivity(myIntent);
            }
        });
    }

    private void getTextFields() {
        buddyEmail = (EditText)findViewById(R.id.buddyEmailTextField);
        yourEmail = (EditText)findViewById(R.id.buddyNameTextField);
        yourName = (EditText)findViewById(R.id.buddyYourNameTextField);
    }

    private void setNextListener() {
        nextButton = (ImageButton)findViewById(R.id.buddyNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkBuddy();
            }
        });
    }

    /**
     * There are three outcomes. When all fields are filled, the program is saved if the buddy
     * address validates. When the buddy address is empty, whatever the other two hold, the user is
     * asked whether to go on without a buddy. Any other mix shows the complete-all-three-fields
     * error.
     */
    private void checkBuddy() {
        if (buddyEmail.getText().length() != 0 && yourName.getText().length() != 0 && yourEmail.getText().length() != 0) {
            // Only the buddy's address is checked against the email pattern; the user's own
            // address is stored as typed.
            if (emailIsValid(buddyEmail.getText().toString())) {
                Buddy buddy = new Buddy();
                buddy.email = buddyEmail.getText().toString();
                buddy.yourEmail = yourEmail.getText().toString();
                buddy.yourName = yourName.getText().toString();
                // The new Buddy replaces whatever buddy the program held, and the program is saved
                // before moving on.
                parentProgram.buddy = buddy;
                Constants.saveProgram(parentProgram, getApplicationContext());
                pushNext();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("ERROR")
                        .setMessage("This email address is not valid")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("OK", null)
                        .show();
            }
        } else if (buddyEmail.getText().toString().length() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("No Buddy?")
                    .setMessage("Are you sure you don't want to choose a buddy?")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("ADD BUDDY", null)
                    .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                                pushNext();
                        }}).show();
        } else {
            new AlertDialog.Builder(this)
                .setTitle("ERROR")
                .setMessage("If you want to add a buddy, please make sure you complete all three fields")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("OK", null)
                .show();
        }
    }

    private boolean emailIsValid(String email) {
         // Null is treated as invalid rather than passed to the matcher.
         if (email == null) {
             return false;
         } else {
             // matches() requires the whole string to fit the pattern, so leading or trailing
             // spaces make it fail.
             return Patterns.EMAIL_ADDRESS.matcher(email).matches();
         }
    }

    private void pushNext() {
        // No flags are set, so this screen stays on the back stack beneath the calendar.
        Intent myIntent = new Intent(AddBuddy.this, CalendarPicker.class);
        startActivity(myIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_buddy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no other effect; all other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
