/*
 * Shows the summary screen for the current record: it renders a report in a WebView and lets the
 * user close the record once every item counted by the database is resolved. Closing stamps end
 * date, time and status on the main row, tries to send to the server, clears the shared ids and
 * moves to a new selection fragment. setDefaults builds the helpers and view state and runs again
 * after closing.
 */
package cyroto.mobile.bpa3;

import android.content.Context;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Resumen extends Fragment {

	private static Integer[] keys = { 1, 2, 3 };
	private static String[] values = { "first", "second", "third" };
	RelativeLayout RL;
	private Paint mPaint;
	
	Map<String, String> filtros1;
	LocationManager mlocManager;
	TextView tvLat, tvLon, tvAcc, tvDist, lblInfoBottom, lblInfoGPS;
	TextView txtVal1, txtVal2, txtVal3, txtVal4, txtVal5, txtVal6, txtVal7,
			txtVal8;
	DBHelper dbH;
	EditText edit;
	Button btnGlobal;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	ExpandableListAdapter listAdapter;
	Spinner cbo;
	View rootView;
	String _htmlval;
	WebView wbv;
	private DrawingView dv;
	DecimalFormat format = new DecimalFormat("#.#####");
	DecimalFormat format2 = new DecimalFormat("#.##");
	DecimalFormat format3 = new DecimalFormat("#,###,###.##");
	SimpleDateFormat formatFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	float accuracy = 10000f;
	boolean hasAccuracy = false;

	Context cntxt;
	FuncionesGenerales func;
	int total_verif, total_resueltas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.resumen, container, false);
			cntxt = getActivity();
			// Registers under its tab index and marks its tab active. MyLocationListener.habilitar has
			// no case for it, so location updates never toggle this fragment's button.
			Constants.MAP_FR.put(Constants.tab_resumen, this);
			Constants.tab_active = Constants.tab_resumen;
			setDefaults();
			return rootView;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Attached to btnGlobal by setButtonListeners, and ends in terminarRegistro.
	 */
	public void fnGuardar(View view) {
		try {
			String mainid = String.valueOf(Constants.main_id);
			dbH.getNumTotalReactivos();
			int resueltas = dbH.getNumResueltas(mainid);
			if (resueltas != resueltas) {
				func.alert(getString(R.string.msg_error_not_enough));
			}
			terminarRegistro();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void terminarRegistro(){
		try{
			if (!cierraMuestreo()) {
				func.alert(getString(R.string.msg_error_actualizar));
			} else {
				func.alert(getString(R.string.msg_actualizado));
				// The server send only adds an extra message; finished runs whether or not it
				// succeeds.
				if(func.sendToServer()){
					func.alert2(getString(R.string.msg_insertado_linea));
				}
				finished();
			}
		}catch(Exception err){
			err.printStackTrace();
		}
	}
	/**
	 * Marks the row whose id is main_id as status "2" with end date, end time and update stamp,
	 * and returns the helper's result or false on any exception.
	 */
	public boolean cierraMuestreo() {
		try {
			Map<String, String> newvalues = new HashMap<String, String>();
			Map<String, String> filtros = new HashMap<String, String>();
			newvalues.put(
					"fecha_fin",
					DateFormat.format("yyyy-MM-dd", new Date()).toString());
			// Android's DateFormat reads "kk" as the hour 0-23, e.g. 00:05:00 just after midnight.
			newvalues.put("hora_fin", DateFormat.format("kk:mm:ss", new Date())
					.toString());
			newvalues.put(Constants.nomUpdated, DateFormat.format(
					"yyyy-MM-dd kk:mm:ss", new Date()).toString());
			newvalues.put("status", "2");
			filtros.put("id", String.valueOf(Constants.main_id));
			return dbH.updateFromMap(Constants.table1, newvalues, filtros);
		} catch (Exception err) {
			err.printStackTrace();
			return false;
		}
	}
	/**
	 * Toggles the same btnGlobal that setButtonListeners enables from the counts.
	 */
	public void habilitar( boolean enable ){
        try{
            View v = rootView.findViewById(R.id.btnGlobal);
			v.setClickable(enable);
			v.setEnabled(enable);
        }catch(Exception err){
            err.printStackTrace();
        }
    }
	public void setDefaults() {
		try {
			String mainid = String.valueOf(Constants.main_id);
			// The helpers are built first because the counts, the listeners and the report all go
			// through them.
			func = new FuncionesGenerales(cntxt);
			dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
			checkUbicacion();
			total_verif = dbH.getNumTotalReactivos();
			total_resueltas = dbH.getNumResueltas(mainid);
			setButtonListeners();
			updateWV();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void updateWV(){
		wbv = (WebView) rootView.findViewById(R.id.resumen_rpt);
		try{
			String qry = func.getFullReport(String.valueOf(Constants.main_id));
			func.setHTMLValue(wbv,qry);
		}catch(Exception err){err.printStackTrace();}
	}
	public void setButtonListeners() {
		Button btnAccion = (Button) rootView.findViewById(R.id.btnGlobal);
		btnAccion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fnGuardar(v);
			}
		});
		// Example: 10 of 12 items resolved leaves the button disabled; 12 of 12 enables it.
		if(total_resueltas != total_verif){
			btnAccion.setEnabled(false);
		}else{btnAccion.setEnabled(true);}
	}
	private void checkUbicacion(){
		int visible = View.GONE, visible3 = View.VISIBLE;
		try{
			String msg = "";
			// Only with both a chosen location and a main record are the report and buttons shown;
			// otherwise only the no-location message is visible.
			if(Constants.ubicacion_id > 0 && Constants.main_id > 0 ){
				visible = View.VISIBLE; visible3 = View.GONE;
			}
			else{
				msg = getString(R.string.edo_no_ubicacion);
				visible = View.GONE;
				visible3 = View.VISIBLE;
			}
			
			WebView w = (WebView) rootView.findViewById(R.id.resumen_rpt);
			w.setVisibility(visible); 
			LinearLayout l = (LinearLayout) rootView.findViewById(R.id.divBotones);
			l.setVisibility(visible);
			TextView lblBottom = (TextView) rootView.findViewById(R.id.lblInfoBottom);
			lblBottom.setText(msg); lblBottom.setVisibility(visible3);
			
		}catch(Exception err){err.printStackTrace();}
	}
	public void finished(){
		// Clears the shared ids before setDefaults so the screen redraws in its no-location state,
		// then switches to a new selection fragment.
		Constants.ubicacion_id = -1;Constants.method = 0;
		Constants.main_id = -1;
		setDefaults();
    	Seleccion f = new Seleccion();
    	func.changeFragment(cntxt,f);
    }
}
