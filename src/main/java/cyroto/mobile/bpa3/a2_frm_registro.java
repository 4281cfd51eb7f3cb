/*
 * Shows and saves one module's checklist of verifications for a visit to a location, together with
 * live GPS readings and a free-text comment for the module. On creation, setDefaults starts a GPS
 * listener that fills Constants.MAP_GPS, and getValues resolves the location from the database or
 * from QR text and looks for today's visit there. resetForm then builds one row per verification
 * and restores any saved answers. The Next and Terminar handlers validate the screen, write the
 * visit row, the detail rows and the module comment, and then load a new instance for the next
 * module or the summary. State passes between methods and between fragment instances through
 * static Constants fields such as main_id, modulo_activo, MAP_REG and MAP_COMENTARIOS_MODULOS.
 */
package cyroto.mobile.bpa3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;

public class a2_frm_registro extends Fragment{
    MyLocationListener escuchaGps;

    /**
     * Used by setTopInfo to print the location's coordinates with at most five decimals; for
     * example, 19.4326077 prints as 19.43261.
     */
    DecimalFormat format = new DecimalFormat("#.#####");
    DecimalFormat format2 = new DecimalFormat("#.##");
    DecimalFormat format3 = new DecimalFormat("#,###,###.##");
    SimpleDateFormat formatFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    LocationManager mlocManager;
    View rootView;
    Context cntxt;
    DBHelper dbH;

    //Defaults
    TextView txtVal1,txtVal2,txtVal3,txtVal4,txtVal5,txtVal6,txtVal7,txtVal8;
    TextView tvLat, tvLon, tvAcc, tvDist, lblInfoBottom, lblInfoGPS;
    RelativeLayout RL;
    Spinner cbo;
    EditText edit;
    /**
     * Column-to-value map for the visit row in bit_table1. fillFormFromDB fills it,
     * insertUpdateMain writes it and then publishes it as Constants.MAP_REG.
     */
    Map<String, String> MAP_LOCAL; // los campos del registro
    /**
     * One detail row per verification, keyed by verificacion_id. validateAndSetValues builds it
     * and insertUpdateDetalle writes it.
     */
    Map<String, Map<String, String>> MAP_LOCAL_ARR;
    Map<String, String> MAP_VISITA;
    /**
     * Id of the visit row as last written by insertUpdateMain. insertUpdateDetalle stamps it into
     * every detail row.
     */
    long main_id;
    WebView wbv;
    String _htmlval;

    float accuracy = 10000;
    boolean hasAccuracy = false;

    Button btnGlobal;

    FuncionesGenerales func ;
    /**
     * Table of the visit (main) row. It also serves as the key into Constants.MAP_APP_IDS for the
     * row's id.
     */
    String bit_table1 = Constants.table1;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {
        try {
            // func, dbH and rootView must exist before setDefaults, because every method it
            // reaches uses them. If any step throws, the fragment returns no view.
            rootView = inflater.inflate(R.layout.a2_frm_registro, container, false);
            this.cntxt = this.getActivity();
            func = new FuncionesGenerales(this.cntxt);
            dbH = new DBHelper(this.cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
            func.createMapApp(String.valueOf(Constants.main_id));

            // New empty maps on each creation, so answers typed on the previous module's instance
            // are not carried over. Saved answers come back from the database in resetForm
            // instead.
            MAP_LOCAL = new HashMap<String, String>();
            MAP_LOCAL_ARR = new HashMap<String, Map<String, String>>();
            MAP_VISITA = new HashMap<String, String>();
            Constants.tab_active = Constants.tab_frm_registro;
            setDefaults();

            return rootView;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Checks run in a fixed order, and the first failure alerts and returns false: GPS provider
     * on, GPS values present, a location id that is non-empty and positive, then accuracy. Only
     * after these does it read the answers. When every row is answered, it returns true, the value
     * left by the accuracy check.
     */
    private boolean validateAndSetValues(boolean bReturnValues) {
        boolean b_val = false;
        try {

            b_val = Constants.hasGPS;
            if (!b_val) {
                func.alert(getString(R.string.msg_habilitar_GPS));
                return b_val;
            }

            b_val = func.hasAllGPSValues();
            if (!b_val) {
                func.alert(getString(R.string.msg_esperando_posicion));
                return b_val;
            }

            //Asignar valores de GPS
            for (String key : Constants.MAP_GPS.keySet()) {
                // Copies every current GPS reading into the shared record map, replacing any
                // values stored under the same keys.
                Constants.MAP_REG.put(key, Constants.MAP_GPS.get(key));
            }

            // A missing location id resets the location state to method 0 and rebuilds the screen
            // through setDefaults, so getValues takes its case 0 and the capture sections are
            // hidden.
            b_val = (Constants.MAP_REG.get(Constants.fld_ubicacion_id) != null && !Constants.MAP_REG.get(Constants.fld_ubicacion_id).isEmpty());
            if (!b_val) {
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.method = 0;
                setDefaults();
                func.alert(getString(R.string.msg_error_no_QR));
                return b_val;
            }

            // Text such as "0" or "-1" fails here. Non-numeric text makes Integer.valueOf throw,
            // which lands in the catch below as the generic validation alert.
            b_val = (Integer.valueOf(Constants.MAP_REG.get(Constants.fld_ubicacion_id)) > 0);
            if (!b_val) {
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.method = 0;
                setDefaults();
                func.alert(getString(R.string.msg_error_no_QR));
                return b_val;
            }


            b_val = Constants.hasAccuracy;
            if (!b_val) {
                func.alert(getString(R.string.msg_precision));
                return b_val;
            }

            //Se debe obtener todos los valores ingresados y validar que se hayan escogido todas las verificaciones del modulo en turno
            MAP_LOCAL_ARR = new HashMap<String, Map<String, String>>();
            TableLayout tl = rootView.findViewById(R.id.divCaptura);
            // Each child of divCaptura is one verification row. Its id is used to look the row up
            // again through rootView.
            for (int i = 0; i < tl.getChildCount(); i++) {
                int cntRespuestas = 0;
                Map<String, String> local_map = new HashMap<>();
                local_map.put("observacion", "");

                View childTablleLayout = tl.getChildAt(i); //Row
                TableRow tableRow = rootView.findViewById(childTablleLayout.getId()); //Column
                //Se barren las tableRows para buscar los radioButtons de cada fila
                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    View linearViewMain = tableRow.getChildAt(j); // cada linear column linearColumn
                    if (linearViewMain instanceof LinearLayout) {
                        LinearLayout linearColumn = (LinearLayout) linearViewMain;
                        // A column with exactly two children is treated as the answer column that
                        // holds the RadioGroup. Any other column is searched for the observation
                        // button.
                        if (linearColumn.getChildCount() == 2) {
                            //Obtiene los radioButtons, en el caso donde no se ingresa un valor, se debe validar que cada diagrama tenga un checkedRadioButton
                            for (int k = 0; k < linearColumn.getChildCount(); k++) {
                                View linearViewChild = linearColumn.getChildAt(k); // cada linear column linearColumn
                                if (linearViewChild instanceof RadioGroup) {
                                    //Obtener el id del CheckedRadioButton
                                    int id = ((RadioGroup) linearViewChild).getCheckedRadioButtonId();
                                    //Si hay un CheckedRadioButton se incrementa el contador de respuestas y obtiene los datos que corresponden al boton que se selecciono
                                    if (id > 0) {
                                        cntRespuestas++;
                                        local_map.put("verificacion_id", Constants.MAP_ID.get(linearViewChild.getId()));
                                        // Label to result code: "OK" gives 1, "NO" gives 2, "NA"
                                        // gives 3, and any other label gives -1. For example, a
                                        // checked button mapped to "NA" stores "3".
                                        local_map.put("resultado_id",
                                                (Constants.MAP_ID.get(id).compareTo("OK") == 0 ? "1" : (Constants.MAP_ID.get(id).compareTo("NO") == 0 ? "2" : (Constants.MAP_ID.get(id).compareTo("NA") == 0 ? "3" : "-1")))
                                        );
                                    }
                                }
                            }

                        } else {

                            for (int k = 0; k < linearColumn.getChildCount(); k++) {
                                //Obtiene los botones para la observacion
                                View linearViewChild = linearColumn.getChildAt(k); // cada linear column linearColumn
                                if (linearViewChild instanceof Button) {
                                    int id = linearViewChild.getId();
                                    // The observation text is looked up by the button's view id.
                                    // Without an entry, the row keeps the empty observation set
                                    // when the row's map was created.
                                    if (Constants.MAP_ID_OBSERVACIONES.size() > 0 && Constants.MAP_ID_OBSERVACIONES.get(id) != null) {
                                        local_map.put("observacion", Constants.MAP_ID_OBSERVACIONES.get(id));
                                    }
                                }
                            }

                        }

                    }
                }

                // A single unanswered row rejects the whole module, and nothing is saved.
                if (cntRespuestas == 0) {
                    func.alert(getString(R.string.msg_valida_all));
                    return false;
                }

                Map<String, String> temp_local_map = new HashMap<>();
                // If two rows carry the same verification id, the later row replaces the earlier
                // one, so each verification keeps exactly one detail.
                if (MAP_LOCAL_ARR.containsKey(local_map.get("verificacion_id"))) {
                    MAP_LOCAL_ARR.remove(local_map.get("verificacion_id"));
                }

                // Every detail row gets the current visit id, the GPS reading at save time,
                // timestamps, the device id, metodo 1 and status 3. insertUpdateDetalle overwrites
                // visita_id once the visit row exists.
                local_map.put("visita_id", String.valueOf(Constants.main_id));
                local_map.put(Constants.nomLongitud, Constants.MAP_GPS.get(Constants.nomLongitud));
                local_map.put(Constants.nomLatitud, Constants.MAP_GPS.get(Constants.nomLatitud));
                local_map.put(Constants.nomDistancia, Constants.MAP_GPS.get(Constants.nomDistancia));
                local_map.put(Constants.nomAccuracy, Constants.MAP_GPS.get(Constants.nomAccuracy));
                local_map.put(Constants.nomHoraSat, Constants.MAP_GPS.get(Constants.nomHoraSat));
                local_map.put(Constants.nomFecha, func.hoy());
                local_map.put(Constants.nomFechaHora, func.ahora());
                local_map.put(Constants.nomCreated, func.ahora());
                local_map.put(Constants.nomUpdated, func.ahora());
                local_map.put(Constants.nomIMEI, func.getIMEI());
                local_map.put("metodo", "1");
                local_map.put(Constants.nomStatus, "3");

                MAP_LOCAL_ARR.put(local_map.get("verificacion_id"), local_map);
            }

            //Obtener los comentarios
            edit = (EditText) rootView.findViewById(R.id.txt_comentarios);
            String sComentarioGemeral = edit.getText().toString();
            // The comment is stored only when it has at least two characters. Empty or
            // one-character text leaves this module's entry in MAP_COMENTARIOS_MODULOS unchanged.
            if (sComentarioGemeral.compareTo("") != 0 && sComentarioGemeral.length() > 1) {
                Map<String, String> mapComentariosModulo = new HashMap<String, String>();
                String fecha_creacion = func.ahora();

                // An existing entry lends its id and creation time, so insertUpdateDetalle updates
                // that row. A null id marks the comment for insertion.
                if (Constants.MAP_COMENTARIOS_MODULOS.containsKey(Constants.modulo_activo)) {
                    mapComentariosModulo.put("id", Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).get("id"));
                    fecha_creacion = Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).get("created");
                } else {
                    mapComentariosModulo.put("id", null);
                }

                mapComentariosModulo.put("visita_id", String.valueOf(Constants.main_id));
                mapComentariosModulo.put("modulo_id", String.valueOf(Constants.modulo_activo));
                mapComentariosModulo.put("comentarios", sComentarioGemeral);
                mapComentariosModulo.put("status", "3");
                // If the cached entry has no creation time, the current time is used.
                mapComentariosModulo.put("created", (fecha_creacion == null ? func.ahora() : fecha_creacion));
                mapComentariosModulo.put("modified", func.ahora());
                Constants.MAP_COMENTARIOS_MODULOS.put(Constants.modulo_activo, mapComentariosModulo);

            }

        }catch(Exception e){
            // Any exception, such as a non-numeric location id, ends validation with false.
            func.alert("Hay un error en las validaciones");
            e.printStackTrace();
            return false;
        }

        return b_val;
    }

    /**
     * Inserts MAP_LOCAL as a new visit row when Constants.main_id is not positive and makes the
     * new id both visita_id and main_id. Otherwise it updates the row with that id. It returns a
     * message for the alert: empty text when the update fails, and "0" after an exception, which
     * fnNext and fnTerminar treat as a stop.
     */
    public String insertUpdateMain(){
        try {
            Map<String, String> values = new HashMap<>();
            func.update_visita_values(MAP_LOCAL);
            String sRespuesta = "";
            if (Constants.main_id <= 0) {
                main_id = func.insertFromMap(dbH, this.bit_table1, MAP_LOCAL);
                Constants.visita_id = main_id;
                Constants.main_id = main_id;
                sRespuesta = getString(R.string.msg_insertado);
            } else {
                main_id = Constants.main_id;
                // Keeps the id column out of the written values. The row is chosen by the where
                // text instead.
                if (MAP_LOCAL.containsKey("id")) {
                    MAP_LOCAL.remove("id");
                }
                if (!dbH.updateWithMap(this.bit_table1, "id=" + String.valueOf(main_id), MAP_LOCAL)) {
                    func.alert(getString(R.string.msg_error_actualizar));
                } else {
                    sRespuesta = getString(R.string.msg_actualizado);
                }
            }

            // MAP_REG now refers to the same map object, so later changes through either name show
            // in both.
            Constants.MAP_REG = MAP_LOCAL;

            return sRespuesta;

        }catch(Exception e){
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * For each verification, checkIfExistsVerificacion looks for a detail row of this visit. A
     * positive id means that row is updated; otherwise a row is inserted. Each successful write
     * adds one to the count. For example, 3 updates plus 2 inserts return 5. The method returns -1
     * after an exception.
     */
    public int insertUpdateDetalle(){
        try {
            int mainCount = 0;
            for (String verificacion_id : MAP_LOCAL_ARR.keySet()) {
                String where = new String();
                Map<String, String> where_values = new HashMap<>();
                // Uses the id set by insertUpdateMain, because the visita_id stored during
                // validation can predate the insert of a new visit.
                MAP_LOCAL_ARR.get(verificacion_id).put("visita_id", String.valueOf(main_id));
                Integer registro_id = func.checkIfExistsVerificacion(dbH, String.valueOf(main_id), verificacion_id);

                if (registro_id > 0) { //UPDATE
                    if (dbH.updateWithMap(Constants.table2, "id=" + registro_id, MAP_LOCAL_ARR.get(verificacion_id))) {
                        mainCount++;
                    }
                } else { //INSERT

                    long column_af = func.insertFromMap(dbH, Constants.table2, MAP_LOCAL_ARR.get(verificacion_id));
                    if (column_af > 0) {
                        mainCount++;
                    }
                }
            }

            //GUARDAR COMENTARIOS
            if (Constants.MAP_COMENTARIOS_MODULOS.containsKey(Constants.modulo_activo)) {
                //UPDATE
                if (Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).containsKey("id") && Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).get("id") != null) {
                    Map<String, String> where = new HashMap<String, String>();
                    where.put("id", Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).get("id"));
                    dbH.updateFromMap("rel_visita_modulo_comentarios", Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo), where);
                } else { // INSERT
                    // An empty entry, as resetForm caches when the database returns no comment for
                    // the module, is not inserted.
                    if (Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).size() > 0) {
                        long comentarios_id = func.insertFromMap(dbH, "rel_visita_modulo_comentarios", Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo));
                        Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).put("id", String.valueOf(comentarios_id));
                    }
                }

            }

            // Runs after all details are written. By now Constants.main_id holds the same id as
            // main_id, because insertUpdateMain aligns the two.
            func.updateValoresVisita(String.valueOf(Constants.main_id));

            return mainCount;

        }catch(Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    public void updateDetalles(Map<String, String> mapVerificaciones){



    }

    /**
     * Saves the module in three chained steps: validate, write the visit row, write the details.
     * It stops quietly after a failed step, since the step has already alerted or logged. On
     * success it shows a summary and moves to the next module.
     */
    public void fnNext(View view){

        try {

            if (validateAndSetValues(false)) {

                String sRespuestaMain = insertUpdateMain();

                if(sRespuestaMain.compareTo("0")==0){
                    return;
                }

                //Proceso para verificaciones
                int mainCount = insertUpdateDetalle();

                // A count of 0 (nothing written) or -1 (exception) keeps the user on this module.
                if(mainCount <= 0){
                    return;
                }

                // For example, " Principal " followed by the main message, a line break, and " 4
                // detalles afectados".
                String sTotMensaje = " Principal " + sRespuestaMain + ". \n " + String.valueOf(mainCount) + " detalles afectados";
                func.alert(sTotMensaje);
                // Must change before the new instance is built, because its resetForm and
                // setButtonListeners read modulo_activo to choose the verifications and buttons.
                Constants.modulo_activo +=1;

                a2_frm_registro fragment_camera = new a2_frm_registro();
                func.changeFragment(cntxt, fragment_camera);

            }
        }catch(Exception e2){
            e2.printStackTrace();
        }
    }

    /**
     * Runs the same save chain as fnNext, but leaves modulo_activo unchanged and opens Resumen. It
     * is wired to btnTerminar, which setButtonListeners shows only on module 15.
     */
    public void fnTerminar(View view){

        //Guarda todo y muestra el resumen

        try {
            if (validateAndSetValues(false)) {

                String sRespuestaMain = insertUpdateMain();

                if (sRespuestaMain.compareTo("0") == 0) {
                    return;
                }

                //Proceso para verificaciones
                int mainCount = insertUpdateDetalle();

                if (mainCount <= 0) {
                    return;
                }

                String sTotMensaje = " Principal " + sRespuestaMain + ". \n " + String.valueOf(mainCount) + " detalles afectados";
                func.alert(sTotMensaje);

                Resumen fragment_camera = new Resumen();
                func.changeFragment(cntxt, fragment_camera);

            }
        }catch (Exception e2){
            e2.printStackTrace();
        }

    }

    /**
     * Asks for confirmation before going back one module. Yes reloads the previous module without
     * saving the current answers. No only closes the dialog.
     */
    public void fnBack(View view){

        try {
            final AlertDialog.Builder alert
                    = new AlertDialog.Builder(cntxt);
            alert.setIcon(R.mipmap.ic_launcher)
                    .setTitle(getString(R.string.msg_saliendo_form))
                    .setMessage(getString(R.string.msg_seguro_salir))
                    .setCancelable(false)
                    .setPositiveButton(cntxt.getString(R.string.lbl_si),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    Constants.modulo_activo -= 1 ;
                                    a2_frm_registro fragment_camera = new a2_frm_registro();
                                    func.changeFragment(cntxt, fragment_camera);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(cntxt.getString(R.string.lbl_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the visit row whose id is stored in MAP_APP_IDS under bit_table1. It initializes
     * MAP_LOCAL with that table's fields and copies the values of fields present in the cursor;
     * getColumnIndex returns -1 for a missing column, which is skipped. It then rebuilds the
     * checklist with saved answers.
     */
    private void fillFormFromDB(){
        /*
        * Se llena a partir del activo
        * */
        try {
            Cursor c = dbH.getWithId(bit_table1, String.valueOf(Constants.MAP_APP_IDS.get(bit_table1)));
            if (c.moveToFirst()) {
                func.initializeMapFromTable(this.bit_table1, MAP_LOCAL);
                for (String key : MAP_LOCAL.keySet()) {
                    if (c.getColumnIndex(key) >= 0) {
                        MAP_LOCAL.put(key, c.getString(c.getColumnIndex(key)));
                    }
                }
            }
            c.close();
            resetForm(true);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same copy into MAP_LOCAL as the overload above, but it reads the row with the given id from
     * situacion_actual and does not rebuild the form.
     */
    private void fillFormFromDB(String _idValue){
        /*
        * Se llena a partir de la tabla y el id que se le die*/
        try {
            Cursor c = dbH.getWithId("situacion_actual", _idValue);
            if (c.moveToFirst()) {
                func.initializeMapFromTable(this.bit_table1, MAP_LOCAL);
                for (String key : MAP_LOCAL.keySet()) {
                    if (c.getColumnIndex(key) >= 0) {
                        MAP_LOCAL.put(key, c.getString(c.getColumnIndex(key)));
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets both clickable and enabled on Back, Next and Terminar. resetForm calls this with false.
     */
    public void habilitar(boolean setValue){

        try {
            Button btn;
            btn = (Button) rootView.findViewById(R.id.btnBack);
            btn.setClickable(setValue);
            btn.setEnabled(setValue);

            btn = (Button) rootView.findViewById(R.id.btnNext);
            btn.setClickable(setValue);
            btn.setEnabled(setValue);

            btn = (Button) rootView.findViewById(R.id.btnTerminar);
            btn.setClickable(setValue);
            btn.setEnabled(setValue);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebinds the GPS text views and replaces the shared location listener. It then resolves the
     * location and visit, shows or hides the capture sections, fills the header and wires the
     * buttons. Called on view creation and again by validateAndSetValues when the location id is
     * invalid.
     */
    public void setDefaults(){

        try {
            tvLat = (TextView) rootView.findViewById(R.id.txtLat_reg);
            tvLon = (TextView) rootView.findViewById(R.id.txtLon_reg);
            tvAcc = (TextView) rootView.findViewById(R.id.txtAcc_reg);
            tvDist = (TextView) rootView.findViewById(R.id.txtVal4);

            lblInfoBottom = (TextView) rootView.findViewById(R.id.lblInfoBottom);
            lblInfoGPS = (TextView) rootView.findViewById(R.id.lblInfoGPS);

            Constants.mlocManager = null;
            Constants.mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Only one GPS listener at a time: the one registered before this screen is removed.
            if (Constants.mlocListener != null) Constants.mlocManager.removeUpdates(Constants.mlocListener);
            // The listener writes readings into these text views and into Constants.MAP_GPS, which
            // validateAndSetValues reads. It is kept in escuchaGps for onDestroyView and in
            // Constants for the next instance.
            Constants.mlocListener = escuchaGps = new MyLocationListener(cntxt, tvLat, tvLon, tvAcc, tvDist, null, false, Constants.MAP_GPS, lblInfoGPS);
            // A minimum time of 0 and a minimum distance of 0 ask for every fix the GPS provider
            // delivers.
            Constants.mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                    Constants.mlocListener);
            // A snapshot taken once. validateAndSetValues reads this value, so turning GPS on
            // later is seen only after setDefaults runs again.
            Constants.hasGPS = Constants.mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getValues must run before checkUbicacion and resetForm, because it sets ubicacion_id
            // and main_id, which both of them read. A visit found by getValues keeps its saved
            // answers.
            getValues();
            checkUbicacion();
            resetForm(Constants.main_id > 0);
            setTopInfo();
            setButtonListeners();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Constants.method picks the location source: 0 clears it to -1, 1 and 3 look up the current
     * ubicacion_id in the database, and 2 parses the QR text. Other values leave the location
     * fields as they are. Then it finds today's visit at that location and sets main_id.
     */
    public void getValues(){

        try {
            switch (Constants.method) {
                case 0:
                    Constants.ubicacion_id = -1;
                    break;
                case 1:
                case 3:
                    Cursor ubicacion = dbH.selectRecordFromUbicaciones(String.valueOf(Constants.ubicacion_id));
                    if (ubicacion.moveToFirst()) {
                        Constants.ubic_up_name = ubicacion.getString(ubicacion.getColumnIndex(Constants.fld_ubicacion_name));
                        Constants.ubic_empresa_id = ubicacion.getInt(ubicacion.getColumnIndex("empresa_id"));
                        Constants.ubic_empresa_name = ubicacion.getString(ubicacion.getColumnIndex("empresa_name"));
                        Constants.ubicacion_id = ubicacion.getInt(ubicacion.getColumnIndex(Constants.fld_ubicacion_id));
                        Constants.ubicacion_lat = ubicacion.getFloat(ubicacion.getColumnIndex(Constants.fld_ubicacion_lat));
                        Constants.ubicacion_lon = ubicacion.getFloat(ubicacion.getColumnIndex(Constants.fld_ubicacion_lon));
                    } else {
                        func.alert(getString(R.string.edo_no_ubicacion));
                    }
                    ubicacion.close();
                    break;
                case 2:
                    // Datos separados por '&' leidos del QR
                    if (Constants.qrRawText.compareTo("") != 0) {
                        // Fields are read at positions fixed in Constants. For example, "a&b"
                        // splits into two fields, so a higher position throws. A non-numeric id or
                        // coordinate also throws. Either exception jumps to the catch and skips
                        // the visit lookup, leaving main_id unchanged.
                        String[] arrValues = Constants.qrRawText.split("&");
                        Constants.ubic_up_name = arrValues[Constants.qrUPNamePosition];
                        Constants.ubic_empresa_id = Integer.valueOf(arrValues[Constants.qrEmpresaIdPosition]);
                        Constants.ubic_empresa_name = arrValues[Constants.qrEmpresaNamePosition];
                        Constants.ubicacion_id = Integer.valueOf(arrValues[Constants.qrIDPosition]);
                        Constants.ubicacion_lat = Float.valueOf(arrValues[Constants.qrLatPosition]);
                        Constants.ubicacion_lon = Float.valueOf(arrValues[Constants.qrLonPosition]);
                    }
                    break;
                default:
                    break;
            }

            // Looks for a visit dated today at this location with status "3", the same status
            // written on details and comments. A positive result is that visit's id.
            int bExistVisita = func.checkIfExists(dbH, func.hoy(), String.valueOf(Constants.ubicacion_id), "3");
            if (bExistVisita > 0) {
                Constants.main_id = bExistVisita;
                fillFormFromDB();
            }else{
                Constants.main_id = -1;
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sections are visible only when both the location id and the visit id are positive. For
     * example, a valid location with no visit yet (main_id -1) hides the capture sections and
     * shows the no-location message at the bottom.
     */
    private void checkUbicacion(){


        try {
            int visibilidad = View.GONE;

            String sMsg = "";

            if (Constants.ubicacion_id <= 0 || Constants.main_id <= 0 ) {
                visibilidad = View.GONE;
                sMsg = getString(R.string.edo_no_ubicacion);
            }else{
                visibilidad = View.VISIBLE;
            }

            TextView lbl_nombre_modulo = (TextView) rootView.findViewById(R.id.lbl_nombre_modulo);
            lbl_nombre_modulo.setVisibility(visibilidad);

            LinearLayout lLayout = (LinearLayout) rootView.findViewById(R.id.divGPS);
            lLayout.setVisibility(visibilidad);

            lLayout = (LinearLayout) rootView.findViewById(R.id.divInfoGral);
            lLayout.setVisibility(visibilidad);

            lLayout = (LinearLayout) rootView.findViewById(R.id.divCaptura);
            lLayout.setVisibility(visibilidad);

            lLayout = (LinearLayout) rootView.findViewById(R.id.divBotones);
            lLayout.setVisibility(visibilidad);
            lLayout = (LinearLayout) rootView.findViewById(R.id.divComentarios);
            lLayout.setVisibility(visibilidad);

            lblInfoBottom = (TextView) rootView.findViewById(R.id.lblInfoBottom);
            lblInfoBottom.setText(sMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the location has non-zero coordinates and a positive id, and the
     * header was filled. A zero latitude or longitude alerts and throws EmptyStackException only
     * to reach the catch, which returns false. The header shows coordinates as "( lon, lat )".
     */
    private boolean setTopInfo() {
        boolean b_val = false;
        try {
            if (Constants.ubicacion_lat == 0 || Constants.ubicacion_lon == 0) {
                func.alert(getString(R.string.msg_error_no_QRPosicion));
                throw new EmptyStackException();
            }
            if (Constants.ubicacion_id > 0) {
                Constants.MAP_REG.put(Constants.fld_ubicacion_id, String.valueOf(Constants.ubicacion_id));
            } else {
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.MAP_REG.put(Constants.fld_ubicacion_id, String.valueOf(Constants.ubicacion_id));
                Constants.method = 0;
                return b_val;
            }

            txtVal1 = (TextView) rootView.findViewById(R.id.txtVal1);
            txtVal2 = (TextView) rootView.findViewById(R.id.txtVal2);
            txtVal3 = (TextView) rootView.findViewById(R.id.txtVal3);
            txtVal4 = (TextView) rootView.findViewById(R.id.txtVal4);

            txtVal1.setText(Constants.ubic_up_name);
            txtVal2.setText(Constants.ubic_empresa_name);
            txtVal3.setText("( " + format.format(Constants.ubicacion_lon) + ", " + format.format(Constants.ubicacion_lat) + " )");
            b_val = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return b_val;
    }

    /**
     * When the data does not come from the database, resets the stored visit id for bit_table1 to
     * -1. For an existing visit it loads saved results and observations into the shared maps. Only
     * with _fromdb are those results passed to the row builder, so radio buttons start checked;
     * otherwise the empty local map leaves every row unanswered. Finally it builds the current
     * module's rows and disables the navigation buttons.
     */
    private void resetForm(boolean _fromdb){
        /*
        * Limpia el formulario
        *
        * */
        try {
            if(!_fromdb){
                Constants.MAP_APP_IDS.put(bit_table1, -1);
            }

            TextView txtBottom = (TextView) rootView.findViewById(R.id.lbl_nombre_modulo);
            txtBottom.setText(dbH.getValorPorID("catModulos", String.valueOf(Constants.modulo_activo)));
            Cursor cursor = null;
            Map<Integer, Integer> MAP_VERIFICACIONES =  new HashMap<>();
            if (Constants.main_id > 0) {
                try {
                    cursor = dbH.getAllDetallesWithMainId(String.valueOf(Constants.main_id));
                    //Obtener los valores que componen los diagramas
                    func.cursorToMap(cursor, Constants.MAP_VERIFICACIONES, "verificacion_id", "resultado_id");
                    func.cursorToMap(cursor, Constants.MAP_OBSERVACIONES, "verificacion_id", "observacion", true);

                    if(_fromdb){
                        // Shares the map object itself, not a copy.
                        MAP_VERIFICACIONES = Constants.MAP_VERIFICACIONES;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            //Obtener el campo de comentario general del modulo en turno y guardarlo con un arreglo
            if(_fromdb && Constants.main_id > 0){
                // A comment cached for this module wins over the database. Otherwise it is read
                // from the database and cached.
                if (Constants.MAP_COMENTARIOS_MODULOS.containsKey(Constants.modulo_activo)) {
                    edit = (EditText) rootView.findViewById(R.id.txt_comentarios);
                    edit.setText(Constants.MAP_COMENTARIOS_MODULOS.get(Constants.modulo_activo).get("comentarios"));
                }else {
                    Cursor cursor_doble = null;
                    try {
                        cursor_doble = dbH.getComentariosPorModulo(String.valueOf(Constants.modulo_activo));
                        Map<String, String> mapComentariosModulo = new HashMap<>();
                        if (cursor_doble != null) {
                            func.cursorToMap(cursor_doble, mapComentariosModulo);
                            if(mapComentariosModulo.containsKey("comentarios")){
                                edit = (EditText) rootView.findViewById(R.id.txt_comentarios);
                                edit.setText(mapComentariosModulo.get("comentarios"));
                            }
                            // Cached even when empty, so later loads of this module skip the
                            // database and insertUpdateDetalle does not insert it.
                            Constants.MAP_COMENTARIOS_MODULOS.put(Constants.modulo_activo, mapComentariosModulo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor_doble != null) {
                            cursor_doble.close();
                        }
                    }

                }
            }

            cursor = null;
            try {
                cursor = dbH.getVerificacionesPorModulo(String.valueOf(Constants.modulo_activo));
                View currentInflate = rootView.findViewById(R.id.divCaptura);

                func.createAndAddCheckbox(cursor, MAP_VERIFICACIONES, currentInflate);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            habilitar(false);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Module 15 hides Next and shows Terminar. Module 2 hides Back. Every handler vibrates for 100
     * ms and hides the keyboard before acting.
     */
    public void setButtonListeners() {

        Button btnNext = rootView.findViewById(R.id.btnNext);
        btnNext.setVisibility(View.VISIBLE);
        Button btnBack = rootView.findViewById(R.id.btnBack);
        btnBack.setVisibility((View.VISIBLE));


        Button btnTerminar = rootView.findViewById(R.id.btnTerminar);
        btnTerminar.setVisibility(View.GONE);
        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) cntxt.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                func.hideSoftKeyboard(view);
                fnTerminar(view);
            }
        });


        // On module 15 Next gets no click listener as well as being hidden.
        if(Constants.modulo_activo == 15){
            btnNext.setVisibility(View.GONE);
            btnTerminar.setVisibility(View.VISIBLE);
        }else {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Vibrator vibrator = (Vibrator) cntxt.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    func.hideSoftKeyboard(view);
                    fnNext(view);
                }
            });
        }

        // Back gets a click listener only on modules other than 2, where it stays visible.
        if(Constants.modulo_activo == 2){
            btnBack.setVisibility(View.GONE);
        }else {

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Vibrator vibrator = (Vibrator) cntxt.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    func.hideSoftKeyboard(view);
                    fnBack(view);
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        // The listener holds this view's text views; setDefaults registers a new one when the
        // view is created again.
        if (escuchaGps != null) Constants.mlocManager.removeUpdates(escuchaGps);
        super.onDestroyView();
    }
}
