/*
 * A spinner that picks several entries at once: setItems loads display labels, matching values and
 * a comma-separated preset, performClick opens a checkbox dialog that flips the shared selected
 * array, and closing it rebuilds a one-entry adapter showing the chosen labels before notifying
 * the listener. The items list and selected array are indexed in parallel, so setItems must run
 * before the spinner is tapped or read.
 */
package cyroto.mobile.bpa3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner extends AppCompatSpinner implements
		DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {
	Context cntxt;
	private List<String> items;
	private List<String> SelectedItems;
	private boolean[] selected;
	private String defaultText;
	private MultiSpinnerListener listener;
	private boolean hasSomethingSelected;
	public boolean hasSomethingSelected() {
		return hasSomethingSelected;
	}
	public MultiSpinner(Context context) {
		super(context);
		cntxt = context;
	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		cntxt = context;
	}

	public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		cntxt = context;
	}

	/**
	 * Each checkbox toggle writes straight into selected, so the choice is kept even if the dialog
	 * is later dismissed without OK.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked)
			selected[which] = true;
		else
			selected[which] = false;
		
	}

	/**
	 * Runs for both the OK button and a back or outside dismissal, because OK also ends by
	 * cancelling the dialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		hasSomethingSelected = false;
		// refresh text on spinner
		StringBuffer spinnerBuffer = new StringBuffer();
		boolean someUnselected = false;
		for (int i = 0; i < items.size(); i++) {
			if (selected[i] == true) {
				spinnerBuffer.append(items.get(i));
				spinnerBuffer.append(", ");
				hasSomethingSelected = true;
			} else {
				someUnselected = true;
			}
		}
		String spinnerText;
		
		// Example: items [A,B,C] with selected [true,false,true] builds "A, C, ", which is trimmed
		// to "A, C"; with all three selected the defaultText is shown instead.
		if (someUnselected) {
			spinnerText = spinnerBuffer.toString();
			if (spinnerText.length() > 2)
				spinnerText = spinnerText
						.substring(0, spinnerText.length() - 2);
		} else {
			spinnerText = defaultText;
		}
		
		// With nothing ticked the generic prompt replaces the empty text, whichever branch ran
		// above.
		if (hasSomethingSelected == false)
			spinnerText = getContext().getString(R.string.msg_seleccione);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item,
				new String[] { spinnerText });
		setAdapter(adapter);
		listener.onItemsSelected(selected);

	}

	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Without items the click is not consumed and no dialog opens.
		if (items != null) {
			builder.setMultiChoiceItems(
					items.toArray(new CharSequence[items.size()]), selected,
					this);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							FuncionesGenerales func = new FuncionesGenerales(cntxt);
							func.vibra(75);
							dialog.cancel();
						}
					});
			builder.setOnCancelListener(this);
			builder.show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * items and vals must be the same length and order, since selected is sized from vals but
	 * labels are read from items at the same index.
	 */
	public void setItems(List<String> items, List<String> vals, String valSpinner,
			String defaultText, MultiSpinnerListener listener) {
		String spinnerText = "";
		this.items = items;
		this.defaultText = defaultText;
		this.listener = listener;
		selected = new boolean[vals.size()];
		hasSomethingSelected = false;
		for (int i = 0; i < vals.size(); i++)
			selected[i] = false;
		if (valSpinner != null) {
			// Example: preset " a, c" with vals [a,b,c] and items [X,Y,Z] gives selected
			// [true,false,true] and text "X, Z"; both sides are trimmed before comparing.
			String valSpinnerArr[] = valSpinner.trim().split(",");
			// all text on the spinner
			for (int i = 0; i < valSpinnerArr.length; i++) {
				for (int j = 0; j < vals.size(); j++) {
					if (valSpinnerArr[i].trim().equals(vals.get(j).trim())) {
						selected[j] = true;
						hasSomethingSelected = true;
						spinnerText += spinnerText.equals("") ? "" : ", ";
						// The break stops at the first matching value, so a preset token selects
						// one entry even when vals repeats it.
						spinnerText += items.get(j);break;
					}
				}
			}
		}else{
			spinnerText = getContext().getString(R.string.lbl_seleccione);
		}
		// fill adapter with data
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item,
				new String[] { spinnerText });
		setAdapter(adapter);
	}

	/**
	 * Joins the chosen labels with "," and no space, e.g. "X,Z"; before setItems the loop throws
	 * on the unset list and null is returned.
	 */
	public String getSelectedItems() {
		try {
			String strLst = "";
			int index = 0;
			for (String lst : this.items) {
				if (this.selected[index])
					strLst += lst + ",";
				index++;
			}
			if (strLst.compareTo("") != 0)
				strLst = strLst.substring(0, strLst.length() - 1);
			return strLst;
		} catch (Exception err) {
			err.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same walk as getSelectedItems but returns the labels as a list, empty when nothing is
	 * ticked.
	 */
	public List<String> getSelectedItemsList(){
		try{
			List<String> strLst = new ArrayList<String>();
			int index = 0;
			for(String lst: this.items){
				if(this.selected[index])strLst.add(lst);
				index++;
			}
			return strLst;
		}catch(Exception err){
			err.printStackTrace();
			return null;
		}
	}
	public interface MultiSpinnerListener {
		public void onItemsSelected(boolean[] selected);
	}
}
