/*
 * Sets up the location-selection screen. It starts GPS updates that a MyLocationListener writes
 * into the latitude, longitude and accuracy labels and the points list, fills a spinner with the
 * locations from Constants.cat_ubicaciones_name, and offers QR scanning. Picking a spinner entry
 * other than the first looks up that location's id, stores it with Constants.method in shared
 * static state, and replaces this screen with the a1_frm_inicial form. setDefaults also reloads
 * the record maps from the two data tables and clears the current record and location ids, so each
 * new view starts with nothing chosen. The GPS listener is kept in Constants so it can be swapped
 * or removed across screens.
 */
package cyroto.mobile.bpa3;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

public class Seleccion extends Fragment {
    MyLocationListener escuchaGps;
    Context cntxt;
    View rootView;
    TextView tvLat,tvLon,tvAcc,lblInfoBottom;
    Spinner cbo;
    DBHelper dbH;
    ListView lv;
    FuncionesGenerales func;
    boolean conListener = false;
    String fldTabla = "name";

    /**
     * func is created inside setDefaults, so resetMaps has to run after it; any exception returns
     * null instead of the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.seleccion, container, false);
            final ListView listPoints = (ListView) rootView.findViewById(R.id.listPoints);
            cntxt = getActivity();
            // Registered under its tab index and marked active before setDefaults runs.
            Constants.MAP_FR.put(Constants.tab_seleccion,this);
            Constants.tab_active = Constants.tab_seleccion;
            setDefaults();
            func.resetMaps();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return rootView;
    }
 
    public void setDefaults(){
        try {
            /** Clases **/
            func = new FuncionesGenerales(cntxt);
            dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
            /** Componentes **/
            tvLat = (TextView)rootView.findViewById(R.id.txtLat_sel);
            tvLon = (TextView)rootView.findViewById(R.id.txtLon_sel);
            tvAcc = (TextView)rootView.findViewById(R.id.txtAcc_sel);
            lblInfoBottom = (TextView)rootView.findViewById(R.id.lblInfoBottom);
            lv = (ListView) rootView.findViewById(R.id.listPoints);
            /** Funciones **/
            Constants.mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Only one GPS listener at a time: the one registered before this screen is removed.
            if (Constants.mlocListener != null) Constants.mlocManager.removeUpdates(Constants.mlocListener);
            // The same listener is kept in escuchaGps so onDestroyView can remove it, and in
            // Constants so the next screen can.
            Constants.mlocListener = escuchaGps = new MyLocationListener(cntxt,tvLat,tvLon,tvAcc,null,lv,true,Constants.MAP_REG,lblInfoBottom);
            // A minimum time of 0 and a distance of 0 ask for every GPS fix the provider delivers.
            Constants.mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,0, Constants.mlocListener);
            // hasGPS only records whether the provider is enabled at this moment; updates were
            // requested either way.
            Constants.hasGPS = Constants.mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            cbo = null;
            cbo = (Spinner) rootView.findViewById(R.id.spin_list);
            func.fillComboFromTable(dbH,Constants.cat_ubicaciones_name,cbo,Constants.fld_ubicacion_id + ",name",true);
            // Position 0 is selected without animation before the listener is attached, and the
            // listener skips position 0, so the initial selection never opens a form.
            cbo.setSelection(0,false);
            listenerToSpinner(cbo);
            func.initializeMapFromTable(Constants.table1,Constants.MAP_REG);
            func.initializeMapFromTable(Constants.table2,Constants.MAP_REG_DET);
            func.resetUbicInfo();
            Constants.main_id = -1l;//--> Se resetea el folio principal (id)
            Constants.ubicacion_id = -1l;//-- Se resetea el id de la ubicacion
            resetRegistro(false);
            setButtonListeners();
            func.hideSoftKeyboard(tvLat);
            updateList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void fnListAll(View v){
        // Opens the spinner's drop-down as if it had been tapped, showing every location.
        try{
            cbo = (Spinner)rootView.findViewById(R.id.spin_list);
            cbo.performClick();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void fnLeerQr(View v){
        try {
            // The cast requires the hosting context to be an Activity; the scan result is
            // delivered to that Activity, not to this fragment.
            IntentIntegrator integrator = new IntentIntegrator((Activity) cntxt);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setBeepEnabled(true); //--> Sonido al leer el QR
            integrator.setOrientationLocked(false); //--> No bloquear la orientacion
            integrator.setBarcodeImageEnabled(true); //--> Guarda imagen al capturar
            integrator.initiateScan();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void updateList(){
        TextView lblUbicInfo = (TextView) rootView.findViewById(R.id.lblUbicInfo);
        TextView lblTitleUbic = (TextView) rootView.findViewById(R.id.lblTitleUbic);
        try {
            // Counts the catalogue rows. With 0 rows the list and its title are hidden and an
            // error-coloured message is shown; otherwise the count is shown, so 5 fills
            // lblUbicInfo's format string with 5.
            Cursor cursor = dbH.getCountFromTable(Constants.cat_ubicaciones_name,true);
            // If the cursor has no row, the labels keep their current state.
            if(cursor.moveToFirst()) {
                int conteo = cursor.getInt(0);
                if(conteo > 0){
                    lv.setVisibility(View.VISIBLE);
                    lblTitleUbic.setVisibility(View.VISIBLE);
                    lblUbicInfo.setText(getString(R.string.lblUbicInfo,conteo));
                    lblUbicInfo.setTextColor(getResources().getColor(R.color.info_text));
                }else{
                    lv.setVisibility(View.GONE);
                    lblTitleUbic.setVisibility(View.GONE);
                    lblUbicInfo.setText(getString(R.string.msg_no_ubicaciones));
                    lblUbicInfo.setTextColor(getResources().getColor(R.color.error_color));
                }
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            // A failure puts the exception message in the label.
            lblUbicInfo.setText(e.getMessage());
            lblUbicInfo.setTextColor(getResources().getColor(R.color.error_color));
        }
    }
    /**
     * Only a true argument acts: it swaps this fragment for a new a1_frm_inicial through
     * changeFragment.
     */
    public void resetRegistro(boolean permit){
        if(permit) {
            a1_frm_inicial a1 = new a1_frm_inicial();
            func.changeFragment(cntxt, a1);
        }
    }

    public void setButtonListeners(){
        Button btn = (Button)rootView.findViewById(R.id.btnLeerQR);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnLeerQr(v);
            }
        });
        ((Button)rootView.findViewById(R.id.btnListAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnListAll(v);
            }
        });
    }
    //Carga el formulario de la ubicacion seleccionada en el spinner
    public void listenerToSpinner(Spinner spinner){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i != 0){
                    /** Obtener el ID de la ubicación que se ha seleccionadoy llama a
                     * a la función para cargar el formulario apropiado**/
                    try {
                        // The name is matched case-insensitively and bound as a parameter, so
                        // "Norte" and "norte" find the same row; the first match wins.
                        String query = "SELECT " + Constants.fld_ubicacion_id + " FROM " + Constants.cat_ubicaciones_name + " WHERE lower(name) = lower(?)";
                        //--> Obtenemos ID de la ubicacion seleccionada.
                        try(Cursor c = dbH.getWritableDatabase().rawQuery(query, new String[]{adapterView.getItemAtPosition(i).toString()})){
                            // With no matching row nothing changes and no form opens. On a match,
                            // method is set to 3 and the location id is stored before
                            // resetRegistro(true) replaces the screen, so the form can read both
                            // from Constants.
                            if (c.moveToFirst()) {
                                Constants.method = 3;
                                Constants.ubicacion_id = c.getInt(c.getColumnIndex(Constants.fld_ubicacion_id));
                                resetRegistro(true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clearing the selection resets the method, the location id and the stored QR text
                // together.
                Constants.method = 0;
                Constants.ubicacion_id = -1l;
                Constants.qrRawText = "";
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The listener holds this view's text views; setDefaults registers a new one when the
        // view is created again.
        if (escuchaGps != null) Constants.mlocManager.removeUpdates(escuchaGps);
        super.onDestroyView();
    }
}
