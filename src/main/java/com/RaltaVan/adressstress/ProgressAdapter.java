/*
 * Builds the cells of a six-column grid showing program progress: a header row, then one row per
 * day with a day label and five status icons. setUpData, called from the constructor, flattens
 * each Day into five sessionStatus values in a fixed order. getView maps each grid position back
 * to that flat list. Cell sizes come from the public imageWidth, textWidth and height fields,
 * which are read on every getView call. finished flips to true once the bottom-right cell has been
 * built.
 */
package com.RaltaVan.adressstress;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProgressAdapter extends BaseAdapter {
    /**
     * Holds five statuses per day in this order: morning, first pressure, day, second pressure,
     * evening. Entry 5*(day-1)+k therefore belongs to column k+1 of that day's row.
     */
    private ArrayList<Constants.sessionStatus> dataSource;
    private Context mContext;
    /**
     * imageWidth sizes header and icon cells, and textWidth sizes the day-label column. Both stay
     * 0 until set from outside.
     */
    public int imageWidth;
    public int height;
    public int textWidth;
    /**
     * Set when the view for position 89 is created; nothing in this class resets it.
     */
    public boolean finished = false;

    public ProgressAdapter(Context c){
        mContext  = c;
        setUpData();
        // In a new instance height is still its default 0, so every adapter starts with 85-pixel
        // rows unless the field is changed afterwards.
        if (height == 0) {
            height = 85;
        }
    }
    @Override
    public int getCount() {
        // 15 rows of 6 gives 90 positions, 0 to 89. That is one header row plus 14 day rows, each
        // with a label column and five status columns.
        return 15*6;
    }

    private int getRow(int position)
    {
        return position/6;
    }

    private int getColumn(int position)
    {
        return position%6;
    }

    // Skips the header row and the day-label column of each row.
    private int getArrayPositionFrom(int position)
    {
        // Works as position - 6 - row for rows 1 to 14 and columns 1 to 5. Position 7 (row 1,
        // column 1) gives 0, and 11 (row 1, column 5) gives 4. Position 13 (row 2, column 1) gives
        // 5, and 89 gives 69, the last of 70 entries.
        return (position - 7) - getRow(position) + 1;
    }

    /**
     * No item objects are exposed; getView works from the position alone.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused. This blank view fills
        // header columns 0, 2 and 4.
        View returnView = new View(mContext); //new View
        // Text is 14sp by default and 10sp on screens 480 pixels wide or narrower. It is 20sp only
        // on a display of exactly 800×1232 pixels.
        int textSize = 14;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        if ((metrics.widthPixels <= 480)) {
            textSize = 10;
        }
        if ((metrics.widthPixels == 800) && (metrics.heightPixels == 1232)) {
            textSize = 20;
        }

        // Columns 1, 3 and 5 of the header sit over the morning, day and evening statuses. The
        // pressure columns 2 and 4 get no label.
        if (getRow(position) == 0)
        {
            if (getColumn(position) == 1)
            {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(new GridView.LayoutParams(imageWidth, height));
                tv.setPadding(8, 8, 8, 8);
                tv.setText("A.M");
                tv.setTextSize(textSize);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setTextColor(Color.rgb(255,255,255));
                tv.setBackgroundColor(Color.argb(0,0,0,0));
                return tv;
            }
            else  if (getColumn(position) == 3)
            {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(new GridView.LayoutParams(imageWidth, height));
                tv.setPadding(8, 8, 8, 8);
                tv.setText("P.M");
                tv.setTextSize(textSize);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setTextColor(Color.rgb(255,255,255));
                tv.setBackgroundColor(Color.argb(0,0,0,0));
                return tv;
            }
            else if (getColumn(position) == 5)
            {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(new GridView.LayoutParams(imageWidth, height));
                tv.setPadding(8, 8, 8, 8);
                tv.setText("EVE");
                tv.setTextSize(textSize);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setTextColor(Color.rgb(255,255,255));
                tv.setBackgroundColor(Color.argb(0,0,0,0));
                return tv;
            }
            else {
                return returnView;
            }
        }
        else if (getColumn(position) == 0)
        {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(new GridView.LayoutParams(textWidth, height));
            tv.setPadding(20, 8, 8, 8);
            tv.setText("DAY " + getRow(position));
            tv.setTextSize(textSize);
            tv.setTextColor(Color.rgb(255,255,255));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setBackgroundColor(Color.argb(0,0,0,0));
            return tv;
        }
        else
        {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(imageWidth, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(8, 8, 8, 8);
            imageView.setBackgroundColor(Color.argb(0,0,0,0));
            // Any status other than completed, date passed or failed, including null, falls
            // through to the not-attempted image.
            Constants.sessionStatus status = dataSource.get(getArrayPositionFrom(position));
            if (status == Constants.sessionStatus.sessionStatusCompleted) {
                imageView.setImageResource(R.drawable.completecell);
            }
            else if (status == Constants.sessionStatus.sessionStatusDateWasPassed)
            {
                imageView.setImageResource(R.drawable.datepassedcell);
            }
            else if (status == Constants.sessionStatus.sessionStatusFailed)
            {
                imageView.setImageResource(R.drawable.failedcell);
            }
            else {
                imageView.setImageResource(R.drawable.notattemptedcell);
            }
            // 89 is the last position, row 14 column 5, so this marks that every cell up to the
            // end has been built at least once.
            if (position == 89) {
                finished = true;
            }
            return imageView;
        }

    }

    /**
     * Reads program.days from Program.getInstance. 70 is only the starting capacity, enough for 14
     * days of five entries, and the list grows if there are more days.
     */
    private void setUpData()
    {
        Program program = Program.getInstance(mContext);
        dataSource = new ArrayList<Constants.sessionStatus>(70);
        for (Day day : program.days) {
            //add morning
            dataSource.add(day.morningComplete);
            dataSource.add(day.firstPressureComplete);
            dataSource.add(day.dayComplete);
            dataSource.add(day.secondPressureComplete);
            dataSource.add(day.eveningComplete);
        }
    }
}
