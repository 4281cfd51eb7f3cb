/*
 * Captures up to two photos, each with an observation, for a visit tied to a location that comes
 * from a stored location record or from scanned QR text. On view creation, setDefaults registers a
 * GPS listener, clears the form, resolves the location and visit ids into static Constants fields,
 * reloads any saved photo rows, and shows or hides the capture sections. Saving runs
 * validateAndSetValues, which checks GPS, location and accuracy and builds one row map per stored
 * photo path. insertUpdateDetalle then deletes the visit's existing rows, inserts those maps, and
 * the screen moves to the summary. State is shared through Constants fields such as main_id,
 * ubicacion_id, method, MAP_REG, MAP_GPS and MAP_IMAGES_2.
 */
package cyroto.mobile.bpa3;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;

public class a3_frm_fotos extends Fragment {
    /**
     * The listener this fragment registered, kept so onDestroyView can remove exactly this one
     * from the location manager.
     */
    MyLocationListener escuchaGps;

    FuncionesGenerales func;

    DBHelper dbH;

    Context cntxt;

    View rootView;

    Button btnGlobal;

    WebView wbv;

    /**
     * Up to five fractional digits, used for the location's coordinates in setTopInfo; for example
     * 19.4326078 shows as 19.43261, and 19.5 stays 19.5 because trailing zeros are dropped.
     */
    DecimalFormat format = new DecimalFormat("#.#####");
    DecimalFormat format2 = new DecimalFormat("#.##");
    DecimalFormat format3 = new DecimalFormat("#,###,###.##");

    SimpleDateFormat formatFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    TextView lblInfoBottom, lblInfoGPS;

    LocationManager mlocManager;

    TextView tvLat, tvLon, tvAcc, tvDist;  // Sección GPS

    float accuracy = 10000;
    boolean hasAccuracy = false;

    /**
     * Detail table for the photo rows; every read, delete and insert in this class uses it, scoped
     * by Constants.main_id.
     */
    String bit_table1    = "rel_visita_archivo";
    long main_id;

    Spinner cbo;
    EditText edit;
    RelativeLayout RL;
    Map<String, String> MAP_LOCAL;
    /**
     * Photo rows keyed by position ("1", "2", ...), each a column-name-to-value map;
     * validateAndSetValues fills it before saving and fillFormFromDB fills it when loading.
     */
    Map<String, Map<String, String>> MAP_LOCAL_ARR;

    Map<String,String> MAP_VISITA;
    TextView txtVal1, txtVal2, txtVal3, txtVal4, txtVal5, txtVal6, txtVal7, txtVal8;
    String _htmlval;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.a3_frm_fotos, container, false);
            cntxt               = getActivity();

            func                = new FuncionesGenerales(cntxt);
            dbH                 = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);

            func.createMapApp(String.valueOf(Constants.main_id));

            MAP_LOCAL           = new HashMap<String, String>();
            // Must exist before setDefaults runs below, because fillFormFromDB keeps this map when
            // the cursor has no rows and resetForm then reads its size.
            MAP_LOCAL_ARR       = new HashMap<String, Map<String, String>>();

            MAP_VISITA          = new HashMap<String, String>();

            Constants.tab_active = Constants.tab_frm_fotos;

            setDefaults();


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup returns no view at all for this fragment.
            return null;
        }
        return rootView;
    }


    /**
     * Checks run in a fixed order (GPS enabled, all GPS values present, a location id in MAP_REG,
     * a positive id, accuracy) and the first failure shows its alert and returns false; only then
     * are the photo rows built.
     */
    private boolean validateAndSetValues(boolean toFront) {
        try {
            String val;
            boolean success = false;

            boolean hasGPS         = Constants.hasGPS;
            if (!hasGPS){
                func.alert(getString(R.string.msg_habilitar_GPS));
                return hasGPS;
            }

            boolean hasAllvalues = func.hasAllGPSValues();
            if(!hasAllvalues) {
                func.alert(getString(R.string.msg_esperando_posicion));
                return hasAllvalues;
            }

            // Copies every GPS value into the shared register map, overwriting keys of the same
            // name from earlier fixes.
            for (String key : Constants.MAP_GPS.keySet()){
                Constants.MAP_REG.put(key, Constants.MAP_GPS.get(key));
            }

            success = (Constants.MAP_REG.get(Constants.fld_ubicacion_id) != null && Constants.MAP_REG.get(Constants.fld_ubicacion_id) != "") ;

            // With no location id the QR state is cleared and method set to 0, so the setDefaults
            // call makes getValues set ubicacion_id to -1 and checkUbicacion hide the capture
            // sections.
            if (!success){
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.method = 0;

                setDefaults();

                func.alert(getString(R.string.msg_error_no_QR));
                return success;
            }

            // A non-numeric id throws here and ends in the generic error alert; "0" or "-1" simply
            // fail the check.
            success =  Integer.valueOf( Constants.MAP_REG.get(Constants.fld_ubicacion_id).toString() ) > 0 ;

            if (!success){
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.method = 0;

                setDefaults();

                func.alert(getString(R.string.msg_error_no_QR));
                return success;
            }

            boolean hasAccuracy = Constants.hasAccuracy;
            if(!hasAccuracy) {
                func.alert(getString(R.string.msg_precision));
                return hasAccuracy;
            }


            // Rebuilt on each attempt, so rows loaded by fillFormFromDB or built by an earlier
            // attempt are dropped and only slots with a stored path are saved.
            MAP_LOCAL_ARR = new HashMap<String, Map<String, String>>();

            ImageView im = rootView.findViewById(R.id.img_1);

            // A slot counts only when MAP_IMAGES_2 holds a path for it; its observation must then
            // pass func.isNotEmpty with a message naming the slot, otherwise focus moves to that
            // field and saving stops.
            if ( Constants.MAP_IMAGES_2.containsKey("img_uno") && Constants.MAP_IMAGES_2.get("img_uno") != null) {
                val = getString(R.string.msg_valida_foto_texto, "1");
                EditText obs        = (EditText) rootView.findViewById(R.id.txt_img_1);
                String obsStr       = obs.getText().toString();
                success             = func.isNotEmpty(obsStr, val);

                if (!success){
                    obs.requestFocus();
                    return success;
                }


                Map<String, String> map = new HashMap<String, String>();

                map.put("observacion"      , obsStr);
                map.put("nombre_documento" , Constants.MAP_IMAGES_2.get("img_uno"));
                map.put("dir_documento"    , Constants.MAP_IMAGES_2.get("img_uno"));
                map.put("documento_id"     , "10");  // Siempre es 10
                // Ties the row to the current visit; insertUpdateDetalle sets it again just before
                // inserting.
                map.put("visita_id"        , String.valueOf(Constants.main_id));
                map.put("created"          , func.ahora());
                map.put("status"           , "3");
                MAP_LOCAL_ARR.put("1", map);
            }
            im = rootView.findViewById(R.id.img_1);
            if ( Constants.MAP_IMAGES_2.containsKey("img_dos") && Constants.MAP_IMAGES_2.get("img_dos") != null) {
                val = getString(R.string.msg_valida_foto_texto, "2");
                EditText obs        = (EditText) rootView.findViewById(R.id.txt_img_2);
                String obsStr       = obs.getText().toString();
                success             = func.isNotEmpty(obsStr, val);

                if (!success){
                    obs.requestFocus();
                    return success;
                }

                Map<String, String> map = new HashMap<String, String>();

                map.put("observacion"      , obsStr);
                map.put("nombre_documento" , Constants.MAP_IMAGES_2.get("img_dos"));
                map.put("dir_documento"    , Constants.MAP_IMAGES_2.get("img_dos"));
                map.put("documento_id"     , "10");  // Siempre es 10
                map.put("visita_id"        , String.valueOf(Constants.main_id));
                map.put("created"          , func.ahora());
                map.put("status"           , "3");
                MAP_LOCAL_ARR.put("2", map);
            }

            // With no stored photos, success still holds true from the id check, so validation
            // passes and insertUpdateDetalle then deletes the old rows and inserts none, returning
            // 0.
            return success;
        }

        catch (Exception e){
            func.alert("Hay un error en las validaciones");
            e.printStackTrace();
        }

        // Reached only after an exception inside the checks.
        return false;
    }

    /**
     * Returns an empty string, which never equals "0" in fnGuardar's comparison, so saving always
     * goes on to the detail rows.
     */
    public String insertUpdateMain(){
        return "";
    }

    /**
     * Returns the number of rows inserted with a positive id, or -1 if anything throws; old rows
     * are deleted first, so an exception midway leaves only the rows inserted so far.
     */
    public int insertUpdateDetalle(){

        int totalReg = 0;

        try {
            dbH.eliminarDetalle(bit_table1, String.valueOf(Constants.main_id));

            //Insertamos el detalle de la evidencia
            for (String keyCnt : MAP_LOCAL_ARR.keySet()){
                String key      = new String();
                Map<String, String> currentLocalMap  = new HashMap<String, String>();
                currentLocalMap = MAP_LOCAL_ARR.get(keyCnt);
                // currentLocalMap is the same map object stored in MAP_LOCAL_ARR, so this value is
                // part of the map passed to insertFromMap below.
                currentLocalMap.put("visita_id", String.valueOf(Constants.main_id));

                key = String.valueOf(func.insertFromMap(dbH, bit_table1, MAP_LOCAL_ARR.get(keyCnt)));
                // Only a positive returned id counts as an inserted row; for two photos inserted
                // with ids 41 and 42 the method returns 2.
                if(Long.valueOf(key) > 0){
                    totalReg++;
                }
            }

            func.updateValoresVisita(String.valueOf(Constants.main_id));
            return totalReg;
        }

        catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Called by the save button after vibrating and hiding the keyboard.
     */
    public void fnGuardar(View view){
        try {
            if (validateAndSetValues(false)){

                if (insertUpdateMain().compareTo("0") == 0){
                    return;
                }

                //Continuamos con la insercción o actualización del detalle
                int cant = insertUpdateDetalle();
                // Both zero rows and the -1 failure code stop here silently, leaving the user on
                // this screen.
                if(cant <= 0) {
                    return;
                }
                String msg = String.valueOf(cant) + " fotografías guardadas";

                func.alert(msg);

                // Switches to the summary screen only after at least one row was saved.
                Resumen fragment = new Resumen();
                func.changeFragment(cntxt, fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each cursor row becomes a map that initializeMapFromTable seeds for this table and that is
     * then filled from every seeded column found in the cursor, stored under its 1-based row
     * position; resetForm displays only positions "1" and "2".
     */
    private void fillFormFromDB(){

        String cColName, cInfo = "";

        //Llenar detalle de la evidenca
        try {
            Cursor tmpRecord= dbH.getInfoCasoFromTable(String.valueOf(Constants.main_id), bit_table1);
            if (tmpRecord != null) {
                try {
                    if (tmpRecord.moveToFirst()) {
                        MAP_LOCAL_ARR = new HashMap<String, Map<String, String>>();
                        int cnt = 1;                                        //por compatibilidad con el resto de las tablarel

                        // Recorre el cursor hasta que no haya más registros
                        do {
                            Map<String, String> currentLocalMap  = new HashMap<String, String>();
                            func.initializeMapFromTable(bit_table1, currentLocalMap);

                            for (String fldName : currentLocalMap.keySet()) {
                                cColName = fldName;
                                int indx = tmpRecord.getColumnIndex(cColName);
                                if (indx >= 0) {
                                    // Columns missing from the cursor keep the value the map was
                                    // seeded with.
                                    cInfo = tmpRecord.getString(tmpRecord.getColumnIndex(cColName));
                                    currentLocalMap.put(cColName, cInfo);
                                }
                            }

                            MAP_LOCAL_ARR.put(String.valueOf(cnt), currentLocalMap );
                            cnt++;
                        } while (tmpRecord.moveToNext());
                    }
                    // Runs even when the cursor is empty, showing whatever MAP_LOCAL_ARR already
                    // holds.
                    resetForm(true);
                } finally {
                    // Closes the cursor even if filling the maps or resetForm throws.
                    tmpRecord.close();
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * resetForm calls this with false, so the save button stays disabled after every reset until
     * habilitar(true) is called.
     */
    public void habilitar(boolean enable) {
        try {
            Button btn        = (Button) rootView.findViewById(R.id.btnGuardar);

            btn.setClickable(enable);
            btn.setEnabled(enable);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the GPS listener comes first, then the form is cleared, getValues resolves
     * the location and visit ids (and may reload photos), checkUbicacion uses those ids for
     * visibility, and setTopInfo writes the id into MAP_REG.
     */
    public void setDefaults() {
        try {
            tvLat = (TextView) rootView.findViewById(R.id.txtLat_reg);
            tvLon = (TextView) rootView.findViewById(R.id.txtLon_reg);
            tvAcc = (TextView) rootView.findViewById(R.id.txtAcc_reg);
            tvDist = (TextView) rootView.findViewById(R.id.txtVal4);

            lblInfoBottom   = (TextView) rootView.findViewById(R.id.lblInfoBottom);
            lblInfoGPS   = (TextView) rootView.findViewById(R.id.lblInfoGPS);

            Constants.mlocManager = null;
            Constants.mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Only one GPS listener at a time: the one registered before this screen is removed.
            if (Constants.mlocListener != null) Constants.mlocManager.removeUpdates(Constants.mlocListener);
            // The listener writes fixes into Constants.MAP_GPS and the GPS text views, which
            // validateAndSetValues later reads through func.hasAllGPSValues.
            Constants.mlocListener = escuchaGps = new MyLocationListener(cntxt, tvLat, tvLon, tvAcc, tvDist, null, false, Constants.MAP_GPS, lblInfoGPS);

            // A minimum time and distance of 0 request every fix the provider delivers; without
            // location permission this throws SecurityException, caught below, and the rest of the
            // setup is skipped.
            Constants.mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, Constants.mlocListener);

            // A snapshot taken once here; validateAndSetValues reads this value rather than asking
            // the provider again.
            Constants.hasGPS                 = Constants.mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


            resetForm(false);   //praámetro false, para no cargar imágenes

            getValues();

            checkUbicacion();

            setTopInfo();
            setButtonListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constants.method selects the location source: -1 keeps the current ids, 0 clears the
     * location, 1 and 3 read the stored location record, and 2 parses the QR text; the visit id is
     * then resolved.
     */
    public void getValues() {
        try {
            switch (Constants.method) {
                case -1:
                    break;

                case 0:
                    Constants.ubicacion_id = -1;
                    break;

                case 1:
                case 3:
                    // The cursor is closed whether or not a record was found.
                    Cursor tmpRecord = dbH.selectRecordFromUbicaciones(String.valueOf(Constants.ubicacion_id));
                    if (tmpRecord.moveToFirst()) {
                        Constants.ubic_up_name      = tmpRecord.getString(tmpRecord.getColumnIndex(Constants.fld_ubicacion_name));
                        Constants.ubic_empresa_id   = tmpRecord.getInt(tmpRecord.getColumnIndex("empresa_id"));
                        Constants.ubic_empresa_name = tmpRecord.getString(tmpRecord.getColumnIndex("empresa_name"));
                        Constants.ubicacion_id      = tmpRecord.getInt(tmpRecord.getColumnIndex(Constants.fld_ubicacion_id));
                        Constants.ubicacion_lat     = tmpRecord.getFloat(tmpRecord.getColumnIndex(Constants.fld_ubicacion_lat));
                        Constants.ubicacion_lon     = tmpRecord.getFloat(tmpRecord.getColumnIndex(Constants.fld_ubicacion_lon));
                    }
                    else
                        func.alert(getString(R.string.edo_no_ubicacion));

                    tmpRecord.close();
                    break;

                case 2: //A partir del QR
                    if (Constants.qrRawText.compareTo("") != 0 ){
                        // Fields are taken by position after splitting on "&"; if qrIDPosition
                        // were 3, the fourth token would be parsed as the id. Too few tokens or a
                        // non-numeric token throws, and the visit lookup below is skipped.
                        String[] aToken1 = Constants.qrRawText .split("&");
                        Constants.ubic_up_name    = aToken1[Constants.qrUPNamePosition];
                        Constants.ubic_empresa_id = Integer.valueOf(aToken1[Constants.qrEmpresaIdPosition]);
                        Constants.ubic_empresa_name  = aToken1[Constants.qrEmpresaNamePosition];
                        Constants.ubicacion_id  = Integer.valueOf(aToken1[Constants.qrIDPosition]);
                        Constants.ubicacion_lat = Float.valueOf(aToken1[Constants.qrLatPosition]);
                        Constants.ubicacion_lon = Float.valueOf(aToken1[Constants.qrLonPosition]);
                    }

                    break;
            }

            // A visit id already set is reused; otherwise a visit for today and this location is
            // looked up.
            if (Constants.main_id > 0){
                main_id = Constants.main_id;
                fillFormFromDB();
            }
            else{
                // This local main_id shadows the field, so only Constants.main_id receives the
                // found id.
                int main_id = func.checkIfExists(dbH, func.hoy(), String.valueOf(Constants.ubicacion_id), "3");
                if (main_id > 0){
                    Constants.main_id = main_id;
                    fillFormFromDB();
                }
                else {
                    // -1 marks that no visit exists, which makes checkUbicacion hide the capture
                    // sections.
                    Constants.main_id = -1;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkUbicacion() {
        try {
            View viFr = rootView.findViewById(R.id.divGPS);
            LinearLayout li_top = (LinearLayout) rootView.findViewById(R.id.divInfoGral);
            LinearLayout li_nom = (LinearLayout) rootView.findViewById(R.id.divCaptura);
            LinearLayout li_botones = (LinearLayout) rootView.findViewById(R.id.divBotones);

            // The capture sections show only with both a location and a visit.
            int visible = View.GONE;
            String msg = "";

            // Both ids must be positive; for example ubicacion_id 12 with main_id -1 hides every
            // section and shows the no-location message.
            if (Constants.ubicacion_id > 0 && Constants.main_id > 0) {
                visible = View.VISIBLE;
                msg = "";
            } else {
                visible = View.GONE;
                msg = getString(R.string.edo_no_ubicacion);
            }

            viFr.setVisibility(visible);
            li_top.setVisibility(visible);
            li_nom.setVisibility(visible);
            li_botones.setVisibility(visible);

            TextView tv = (TextView) rootView.findViewById(R.id.lblInfoBottom);
            tv.setText(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean setTopInfo() {
        try {
            boolean resp = false;

            // A zero latitude or longitude counts as missing; after the alert the thrown exception
            // jumps to the catch, so the method returns false and the labels stay unset.
            if (Constants.ubicacion_lat == 0 || Constants.ubicacion_lon == 0){
                resp = false;
                func.alert(getString(R.string.msg_error_no_QRPosicion));
                throw new EmptyStackException();
            }

            if (Constants.ubicacion_id > 0) {
                // Puts the location id where validateAndSetValues looks for it before saving.
                Constants.MAP_REG.put(Constants.fld_ubicacion_id, String.valueOf(Constants.ubicacion_id));
                resp            = true;
            }else {
                // A non-positive id also resets the QR state and stores -1 in MAP_REG, so a later
                // save fails the id check.
                resp = false;
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.MAP_REG.put(Constants.fld_ubicacion_id, String.valueOf(Constants.ubicacion_id));
                Constants.method = 0;
                return resp;
            }

            txtVal1     = (TextView) rootView.findViewById(R.id.txtVal1);
            txtVal2     = (TextView) rootView.findViewById(R.id.txtVal2);
            txtVal3     = (TextView) rootView.findViewById(R.id.txtVal3);
            txtVal4     = (TextView) rootView.findViewById(R.id.txtVal4);

            txtVal1.setText(Constants.ubic_up_name);

            txtVal2.setText(Constants.ubic_empresa_name);

            // Longitude is shown before latitude; for example lon -99.1332 and lat 19.4326 show as
            // "( -99.1332, 19.4326 )".
            String val = "( " + format.format(Constants.ubicacion_lon) + ", " + format.format(Constants.ubicacion_lat) + " )";
            txtVal3.setText(val);

            return resp;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Always clears both images to the placeholder and both observations; with conImagenes true it
     * then restores slots "1" and "2" from MAP_LOCAL_ARR and puts their paths back into
     * MAP_IMAGES_2 so validation sees them as present.
     */
    private void resetForm(boolean conImagenes) {
        try {
            ImageView im;

            im = rootView.findViewById(R.id.img_1);

            im.setImageResource(R.drawable.placeholder);
            im = rootView.findViewById(R.id.img_2);

            im.setImageResource(R.drawable.placeholder);
        ((EditText) rootView.findViewById(R.id.txt_img_1)).setText("");
        ((EditText) rootView.findViewById(R.id.txt_img_2)).setText("");

        if (conImagenes) {
            // On an empty map nothing is restored and the form stays cleared.
            if (MAP_LOCAL_ARR.size() > 0) {
                String destionationFile = "";
                float rotate;

                // Poner las fotos
                if (MAP_LOCAL_ARR.containsKey("1")) {
                    im = rootView.findViewById(R.id.img_1);
                    destionationFile = MAP_LOCAL_ARR.get("1").get("nombre_documento");

                    // El valor para el rotate se saca de la imagen que está en el directorio
                    rotate = func.getCameraPhotoOrientation(MAP_LOCAL_ARR.get("1").get("nombre_documento"));
                    func.putOnImageView(im, destionationFile, true, rotate);
                    ((EditText) rootView.findViewById(R.id.txt_img_1)).setText(MAP_LOCAL_ARR.get("1").get("observacion"));

                    // Estas son las que se pondrán en el directorio
                    Constants.MAP_IMAGES_2.put("img_uno" , MAP_LOCAL_ARR.get("1").get("nombre_documento"));
                }
                if (MAP_LOCAL_ARR.containsKey("2")) {
                    im = rootView.findViewById(R.id.img_2);
                    destionationFile = MAP_LOCAL_ARR.get("2").get("nombre_documento");

                    // El valor para el rotate se saca de la imagen que está en el directorio
                    rotate = func.getCameraPhotoOrientation(MAP_LOCAL_ARR.get("2").get("nombre_documento"));
                    func.putOnImageView(im, destionationFile, true, rotate);
                    ((EditText) rootView.findViewById(R.id.txt_img_2)).setText(MAP_LOCAL_ARR.get("2").get("observacion"));

                    // Estas son las que se pondrán en el directorio
                    Constants.MAP_IMAGES_2.put("img_dos" , MAP_LOCAL_ARR.get("2").get("nombre_documento"));
                }
            }
        }

            // Runs after every reset, with or without images.
            habilitar(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setButtonListeners() {
        Button btnG  = (Button) rootView.findViewById(R.id.btnGuardar);

        btnG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) cntxt.getSystemService(Context.VIBRATOR_SERVICE);
                // A 100 ms vibration as feedback before saving.
                v.vibrate(100);
                func.hideSoftKeyboard(view);
                fnGuardar(view);
            }
        });

        View.OnClickListener ang1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for a picture for slot 1, the first image view; the second listener does
                // the same for slot 2.
                func.showPictureDialog(1);
            }
        };

        View.OnClickListener ang2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                func.showPictureDialog(2);
            }
        };

        ImageView iv;
        iv = rootView.findViewById(R.id.img_1);
        iv.setOnClickListener(ang1);

        iv = rootView.findViewById(R.id.img_2);
        iv.setOnClickListener(ang2);
    }

    @Override
    public void onDestroyView() {
        // The listener holds this view's text views; setDefaults registers a new one when the
        // view is created again.
        if (escuchaGps != null) Constants.mlocManager.removeUpdates(escuchaGps);
        super.onDestroyView();
    }
}
