/*
 * A text view that opens a date picker dialog when tapped and writes the chosen date back into its
 * own text as dash-separated year-month-day. The dialog starts at today when the text is empty,
 * and at the date in the text otherwise.
 */
package cyroto.mobile.bpa3;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class DateDisplayPicker  extends AppCompatTextView implements DatePickerDialog.OnDateSetListener{
    private Context _context;

    /**
     * Each of the three view constructors keeps the context for the dialog and attaches the click
     * handler, so the view behaves the same when built in code or from a layout.
     */
    public DateDisplayPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
        setAttributes();
    }

    public DateDisplayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        setAttributes();
    }

    public DateDisplayPicker(Context context) {
        super(context);
        _context = context;
        setAttributes();
    }

    private void setAttributes()
    {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
    }

    private void showDateDialog()
    {
        DatePickerDialog dlgDate = null;

        Calendar cal = Calendar.getInstance();
        String  text = getText().toString();

        if (text.compareTo("") == 0) {
            dlgDate = new DatePickerDialog(_context, this,
                            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DATE));
        } else {
            // Text is expected as yyyy-MM-dd
            try {
                // The month is decremented because DatePickerDialog counts months from 0. Text
                // with fewer than three parts or a non-number throws, the exception is caught, and
                // no dialog opens.
                String[] tokens = text.split("-");
                dlgDate = new DatePickerDialog(_context, this,
                            Integer.valueOf(tokens[0]),
                            Integer.valueOf(tokens[1])-1,
                            Integer.valueOf(tokens[2]));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dlgDate != null) {
            dlgDate.show();
        }
    }

    @Override
    public  void onDateSet(DatePicker v, int  year, int  month, int  day) {
        // Adds the month back and zero-pads month and day, e.g. month 8 and day 5 become 09 and
        // 05; the year is not padded.
        String  text = String.format("%s-%s-%s",
                        year,
                        (month < 9) ?   "0"+(month+1): (month+1),
                        (day < 10)  ?   "0"+(day)    :   day);
        setText(text);
    }
}
