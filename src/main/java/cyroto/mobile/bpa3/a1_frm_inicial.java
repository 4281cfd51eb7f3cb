/*
 * Builds and saves the opening record of a visit to a location. setDefaults registers a GPS
 * listener and resolves the location, either from the ubicaciones table or from an '&'-separated
 * QR text. It hides the capture sections when no location resolves, fills the form's spinners from
 * catalog tables and, when getOldInfo finds a record for today at that location, reloads it
 * through fillFormFromDB. The save button runs fnNext, which calls validateAndSetValues,
 * insertUpdateMain and insertUpdateDetalle in that order, stops at the first failure and then
 * switches to a2_frm_registro. State is shared through static fields of Constants (main_id,
 * ubicacion_id, MAP_REG, MAP_GPS and the seven ARR_VISITA_* lists) and the instance map MAP_LOCAL,
 * and insertUpdateMain must set Constants.main_id before insertUpdateDetalle stamps it into the
 * relation rows.
 */
package cyroto.mobile.bpa3;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class a1_frm_inicial extends Fragment {
    /**
     * Listener this instance created in setDefaults, kept apart from Constants.mlocListener so
     * that onDestroyView removes the listener of this view whatever the shared field holds by
     * then.
     */
    MyLocationListener escuchaGps;



    /**
     * The hosting activity, taken in onCreateView; the helpers, the vibrator service and the radio
     * backgrounds are all obtained through it.
     */
    Context cntxt;

    /**
     * Handed to MyLocationListener in setDefaults; tvDist is bound to R.id.txtVal4, the same view
     * that setTopInfo later assigns to txtVal4.
     */
    TextView tvLat;
    TextView tvLon;
    TextView tvAcc;
    TextView tvDist;

    TextView txtVal1;
    TextView txtVal2;
    TextView txtVal3;
    TextView txtVal4;

    TextView txtVal5;
    TextView txtVal6;
    TextView txtVal7;
    TextView txtVal8;

    TextView lblInfoBottom;
    TextView lblInfoGPS;

    /**
     * Both are built in onCreateView before setDefaults runs, and every method below relies on
     * them being set.
     */
    FuncionesGenerales func;
    DBHelper dbH;

    Button btnGlobal;
    RelativeLayout RL;
    Spinner cbo;
    EditText edit;
    WebView wbv;

    LocationManager mlocManager;

    View rootView;

    /**
     * Column-name to value map of the main visit row. validateAndSetValues or fillFormFromDB fills
     * it, insertUpdateMain writes it to the database and then makes Constants.MAP_REG refer to
     * this same map object.
     */
    Map<String, String> MAP_LOCAL;
    Map<String, Map<String, String>> MAP_LOCAL_ARR;
    Map<String, String> MAP_VISITA;

    /**
     * Coordinate format with at most five decimals and no trailing zeros, used by setTopInfo;
     * 20.1234567 becomes "20.12346" and 20.5 stays "20.5".
     */
    DecimalFormat format = new DecimalFormat("#.#####");
    DecimalFormat format2 = new DecimalFormat("#.##");
    DecimalFormat format3 = new DecimalFormat("#,###,###.##");
    SimpleDateFormat formatFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    float accuracy = 10000;
    boolean hasAccuracy = false;

    String _htmlval;
    /**
     * Id of the row last written by insertUpdateMain, copied from Constants.main_id at that
     * moment.
     */
    long main_id;

    /**
     * Table of the main visit row; insertUpdateMain, fillFormFromDB and the MAP_APP_IDS entry set
     * by getOldInfo all key on it.
     */
    String bit_table1 = Constants.table1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.a1_frm_inicial, container, false);
            cntxt = getActivity();

            // Both helpers must exist before setDefaults, since it and everything it calls use
            // func and dbH.
            func = new FuncionesGenerales(cntxt);
            dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);

            // Fresh maps for each created view, so MAP_LOCAL starts empty; the ARR_VISITA_* lists
            // in Constants are not reset here and keep whatever an earlier visit left in them.
            MAP_LOCAL = new HashMap<>();
            MAP_LOCAL_ARR = new HashMap<>();
            MAP_VISITA = new HashMap<String, String>();

            // Marks this form as the active tab in shared state before any setup runs.
            Constants.tab_active = Constants.tab_frm_inicial;

            // All view binding, GPS registration, location lookup and form filling happen inside
            // setDefaults.
            setDefaults();

            return rootView;
        } catch (Exception e) {
            // Any failure while inflating or setting up returns null, leaving the fragment without
            // a view.
            e.printStackTrace();
            return null;
        }


    }


    /*    #######################################################################################################*/
    /*    #######################################################################################################*/
    /*    ####################################### FUNCION DE VALIDACION DE DATOS FORMULARIO ####################################  */
    /*    #######################################################################################################*/
    /*    #######################################################################################################*/
    private boolean validateAndSetValues(boolean tValidaVacio) {

        // Runs the checks in a fixed order and stops at the first that fails, after alerting or
        // focusing the widget concerned, returning false. Passing values go into MAP_LOCAL as
        // strings, and each multi-spinner that passes rebuilds its Constants.ARR_VISITA_* list, so
        // a later failure leaves the lists already rebuilt in place and the rest as they were. A
        // true result means MAP_LOCAL and all seven lists are ready for insertUpdateMain and
        // insertUpdateDetalle.
        try {

            // Constants.hasGPS is the provider state read once in setDefaults, so enabling GPS
            // afterwards is seen here only after setDefaults runs again.
            boolean bSuccess = Constants.hasGPS;
            if (!bSuccess) {
                String msg = getString(R.string.msg_habilitar_GPS);
                func.alert(msg);
                return bSuccess;
            }

            // Besides an enabled provider, func.hasAllGPSValues must report true before any field
            // of the form is checked.
            bSuccess = func.hasAllGPSValues();
            if (!bSuccess) {
                String msg = getString(R.string.msg_esperando_posicion);
                func.alert(msg);
                return bSuccess;
            }
            // Copies every GPS entry into the shared registry map, overwriting keys of the same
            // name; insertUpdateMain later points MAP_REG at MAP_LOCAL instead.
            for (String key : Constants.MAP_GPS.keySet()) {
                Constants.MAP_REG.put(key, Constants.MAP_GPS.get(key));
            }

            /* INICIA VALIDACIONES ****************************************************************************************************************/

            boolean validaUbic = (Constants.MAP_REG.get(Constants.fld_ubicacion_id) != null && Constants.MAP_REG.get(Constants.fld_ubicacion_id) != "");
            // Without a location id the location state is reset (id -1, empty QR text, method 0)
            // and setDefaults reruns, so getValues takes case 0, checkUbicacion hides the capture
            // sections and the no-QR message is shown.
            if (!validaUbic) {
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.method = 0;
                setDefaults();
                String msg = getString(R.string.msg_error_no_QR);
                func.alert(msg);
                return validaUbic;
            }

            // A non-numeric id makes Integer.valueOf throw NumberFormatException, which lands in
            // the outer catch and its generic alert.
            int ubicId = Integer.valueOf(Constants.MAP_REG.get(Constants.fld_ubicacion_id));

            // setTopInfo writes "-1" under this key when no location resolved, so zero or negative
            // ids take the same reset path as a missing one.
            validaUbic = (ubicId > 0);
            if (!validaUbic) {
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.method = 0;
                setDefaults();
                String msg = getString(R.string.msg_error_no_QR);
                func.alert(msg);

                return validaUbic;
            }

            // Constants.hasAccuracy is not set in this class; a false value stops the save with
            // the precision message.
            bSuccess = Constants.hasAccuracy;
            if (!bSuccess) {
                String msg = getString(R.string.msg_precision);
                func.alert(msg);
                return bSuccess;
            }

            // The start text, which resetForm writes as date and time joined by one space, is
            // split back: the part before the first space becomes fecha, the part after it
            // hora_inicio, and the date's part before its first dash becomes ano. With a value
            // shaped "yyyy-MM-dd HH:mm:ss" the year goes to ano; text without a space makes spl[1]
            // throw, and the outer catch reports it.
            String key = Constants.nomFechaHora;
            TextView tv = ((TextView) rootView.findViewById(R.id.txt_fecha_inicio));
            String nomFecha = tv.getText().toString();
            MAP_LOCAL.put(key, nomFecha);

            String[] spl = nomFecha.split(" ");
            String[] split = spl[0].split("-");
            MAP_LOCAL.put(Constants.nomFecha, spl[0]);
            MAP_LOCAL.put("hora_inicio", spl[1]);
            MAP_LOCAL.put("ano",split[0]);

            String ms;
            String m;

            //Obtener id tipo_visita
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_tipo_visita));
            // Spinner pattern repeated below: the selected text must pass isNotEmpty and
            // isValidSelection with the same message, then getIDPorValor turns the display text
            // back into its catalog id, and the id, not the text, is stored.
            ms = getString(R.string.msg_valida_inicial_1);
            m = cbo.getSelectedItem().toString();
            bSuccess = func.isNotEmpty(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            bSuccess = func.isValidSelection(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            String select = dbH.getIDPorValor("catTipoVisita", cbo.getSelectedItem().toString());
            MAP_LOCAL.put("tipo_visita_id", select);


            //Obtener personal_atendio
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_personal_atendio));
            ms = getString(R.string.msg_valida_inicial_11);
            m = cbo.getSelectedItem().toString();
            bSuccess = func.isNotEmpty(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            bSuccess = func.isValidSelection(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            // Limits the person lookup to people of the location's company, from
            // Constants.ubic_empresa_id set by getValues; the same filter is reused for the
            // interviewees below, so equal names in other companies are not matched.
            String where_empresa = "empresa_id = "+ String.valueOf(Constants.ubic_empresa_id);
            select = dbH.getIDPorValor("rel_empresa_personal", cbo.getSelectedItem().toString(), "nombre", where_empresa);
            MAP_LOCAL.put("personal_atendio", select);


            //Obtener rel_productos_visita: todos los elementos seleccionados en el spinner
            ms = getString(R.string.msg_valida_inicial_2);
            // Multi-spinner pattern repeated for the six lists below: with at least one item
            // selected, the list in Constants is cleared and rebuilt with one row map per selected
            // label, holding the resolved id, an empty visita_id that insertUpdateDetalle fills
            // in, status "3", and created and modified from two separate func.ahora calls. With
            // nothing selected the list is left untouched and the save stops.
            MultiSpinner cbo_m = ((MultiSpinner) rootView.findViewById(R.id.cbo_productos));
            bSuccess = cbo_m.hasSomethingSelected();
            List<String> visita_productos = new ArrayList<String>();
            if (bSuccess) {

                visita_productos = cbo_m.getSelectedItemsList();
                Constants.ARR_VISITA_PRODUCTOS.clear();

                for (String v : visita_productos) {
                    Map<String, String> item = new HashMap<String, String>();
                    String id = dbH.getIDPorValor("catProductos", v);
                    item.put("producto_id", id);
                    item.put("visita_id", "");
                    item.put("status", "3");
                    item.put("created", func.ahora());
                    item.put("modified", func.ahora());

                    Constants.ARR_VISITA_PRODUCTOS.add(item);

                }


            } else {
                func.alert(ms);
                return bSuccess;
            }


            //Obtener hectareas
            ms = getString(R.string.msg_valida_inicial_3);
            // Area must be non-empty, numeric and within 0 to 10000 per func.validaRango. Unlike
            // isNotEmpty and validaRango, isNumeric takes no message, so the alert is raised here.
            // The raw text is stored, so "12.50" is saved as typed rather than as the parsed 12.5.
            EditText ha = ((EditText) rootView.findViewById(R.id.txt_atc_has));
            m = ha.getText().toString();
            bSuccess = func.isNotEmpty(m, ms);
            if (!bSuccess) {
                ha.requestFocus();
                return bSuccess;
            }
            bSuccess = func.isNumeric(m);
            if (!bSuccess) {
                func.alert(ms);
                ha.requestFocus();
                return bSuccess;
            }
            bSuccess = func.validaRango(Float.valueOf(m), ms, 0, 10000);
            if (!bSuccess) {
                ha.requestFocus();

                return bSuccess;
            }
            MAP_LOCAL.put("ha_cultivada", m);

            //Obtener manzana
            ms = getString(R.string.msg_valida_inicial_4);
            // Same three checks and the same 0 to 10000 range as the area, stored as
            // manzana_cultivada.
            EditText mz = ((EditText) rootView.findViewById(R.id.txt_atc_mz));
            m = mz.getText().toString();
            bSuccess = func.isNotEmpty(m, ms);
            if (!bSuccess) {
                mz.requestFocus();

                return bSuccess;
            }
            bSuccess = func.isNumeric(m);
            if (!bSuccess) {
                func.alert(ms);
                mz.requestFocus();

                return bSuccess;
            }

            bSuccess = func.validaRango(Float.valueOf(m), ms, 0, 10000);
            if (!bSuccess) {
                mz.requestFocus();
                return bSuccess;
            }

            MAP_LOCAL.put("manzana_cultivada", m);

            //Obtener tipo propiedad
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_propiedad));
            ms = getString(R.string.msg_valida_inicial_5);
            m = cbo.getSelectedItem().toString();
            bSuccess = func.isNotEmpty(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();

                return bSuccess;
            }
            bSuccess = func.isValidSelection(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();

                return bSuccess;
            }

            // Stores the catPropiedad id of the selected text.
            select = dbH.getIDPorValor("catPropiedad", cbo.getSelectedItem().toString());
            MAP_LOCAL.put("propiedad_id", select);


            // Obtener rel_entrevistado_visita
            ms = getString(R.string.msg_valida_inicial_6);
            cbo_m = ((MultiSpinner) rootView.findViewById(R.id.cbo_entrevistados));
            bSuccess = cbo_m.hasSomethingSelected();
            List<String> visita_personal = new ArrayList<String>();
            if (bSuccess) {

                visita_personal = cbo_m.getSelectedItemsList();
                Constants.ARR_VISITA_PERSONAL.clear();

                for (String v : visita_personal) {
                    Map<String, String> item = new HashMap<String, String>();
                    // Interviewee names resolve under the same company filter as the attending
                    // person, so each row's personal_id belongs to the location's company.
                    String id = dbH.getIDPorValor("rel_empresa_personal", v, "nombre", where_empresa);
                    item.put("personal_id", id);
                    item.put("visita_id", "");
                    item.put("status", "3");
                    item.put("created", func.ahora());
                    item.put("modified", func.ahora());
                    Constants.ARR_VISITA_PERSONAL.add(item);
                }


            } else {
                func.alert(ms);
                return bSuccess;
            }


            //Obtener rel_visita_auditores
            ms = getString(R.string.msg_valida_inicial_12);
            cbo_m = ((MultiSpinner) rootView.findViewById(R.id.cbo_auditores));
            bSuccess = cbo_m.hasSomethingSelected();
            List<String> visita_auditores = new ArrayList<String>();
            if (bSuccess) {

                visita_auditores = cbo_m.getSelectedItemsList();
                Constants.ARR_VISITA_AUDITORES.clear();

                for (String v : visita_auditores) {
                    Map<String, String> item = new HashMap<String, String>();
                    // Auditors resolve by the name column of auditores_local with no company
                    // filter, unlike the personnel lookups above.
                    String id = dbH.getIDPorValor("auditores_local", v, "name");
                    item.put("auditor_id", id);
                    item.put("visita_id", "");
                    item.put("status", "3");
                    item.put("created", func.ahora());
                    item.put("modified", func.ahora());

                    Constants.ARR_VISITA_AUDITORES.add(item);

                }


            } else {
                func.alert(ms);
                return bSuccess;
            }


            //Obtener rel_visita_fuentes
            ms = getString(R.string.msg_valida_inicial_7);
            cbo_m = ((MultiSpinner) rootView.findViewById(R.id.cbo_fuentes_agua));
            bSuccess = cbo_m.hasSomethingSelected();
            List<String> visita_fuentes_agua = new ArrayList<String>();
            if (bSuccess) {

                visita_fuentes_agua = cbo_m.getSelectedItemsList();

                Constants.ARR_VISITA_FUENTES.clear();

                for (String v : visita_fuentes_agua) {
                    Map<String, String> item = new HashMap<String, String>();
                    // Water sources, irrigation systems and distribution below resolve against
                    // their own catalog tables by display text.
                    String id = dbH.getIDPorValor("catFuentesAgua", v);
                    item.put("fuente_agua_id", id);
                    item.put("visita_id", "");
                    item.put("status", "3");
                    item.put("created", func.ahora());
                    item.put("modified", func.ahora());
                    Constants.ARR_VISITA_FUENTES.add(item);

                }


            } else {
                func.alert(ms);
                return bSuccess;
            }


            //Obtener rel_visita_riego
            ms = getString(R.string.msg_valida_inicial_8);
            cbo_m = ((MultiSpinner) rootView.findViewById(R.id.cbo_sistemas_riego));
            bSuccess = cbo_m.hasSomethingSelected();
            List<String> visita_riego = new ArrayList<String>();
            if (bSuccess) {

                visita_riego = cbo_m.getSelectedItemsList();
                Constants.ARR_VISITA_RIEGO.clear();

                for (String v : visita_riego) {
                    Map<String, String> item = new HashMap<String, String>();
                    String id = dbH.getIDPorValor("catSistemaRiego", v);
                    item.put("sistema_riego_id", id);
                    item.put("visita_id", "");
                    item.put("status", "3");
                    item.put("created", func.ahora());
                    item.put("modified", func.ahora());
                    Constants.ARR_VISITA_RIEGO.add(item);

                }


            } else {
                func.alert(ms);
                return bSuccess;
            }


            //Obtener rel_visita_distribucion_riego
            ms = getString(R.string.msg_valida_inicial_13);
            cbo_m = ((MultiSpinner) rootView.findViewById(R.id.cbo_distribucion_agua));
            bSuccess = cbo_m.hasSomethingSelected();
            List<String> visita_dist_riego = new ArrayList<String>();
            if (bSuccess) {

                visita_dist_riego = cbo_m.getSelectedItemsList();
                Constants.ARR_VISITA_DISTRIBUCION.clear();

                for (String v : visita_dist_riego) {
                    Map<String, String> item = new HashMap<String, String>();
                    String id = dbH.getIDPorValor("catDistribucionRiego", v);
                    item.put("distribucion_riego_id", id);
                    item.put("visita_id", "");
                    item.put("status", "3");
                    item.put("created", func.ahora());
                    item.put("modified", func.ahora());
                    Constants.ARR_VISITA_DISTRIBUCION.add(item);

                }


            } else {
                func.alert(ms);
                return bSuccess;
            }


            //Obtener uso_tierra
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_uso_anterior));
            ms = getString(R.string.msg_valida_inicial_14);
            m = cbo.getSelectedItem().toString();
            bSuccess = func.isNotEmpty(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            bSuccess = func.isValidSelection(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            select = dbH.getIDPorValor("catUsoTerreno", cbo.getSelectedItem().toString());
            MAP_LOCAL.put("uso_anterior_terreno_id", select);

            //Obtener uso_tierra
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_uso_anterior));
            ms = getString(R.string.msg_valida_inicial_14);
            m = cbo.getSelectedItem().toString();
            bSuccess = func.isNotEmpty(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            bSuccess = func.isValidSelection(m, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            select = dbH.getIDPorValor("catUsoTerreno", cbo.getSelectedItem().toString());
            MAP_LOCAL.put("uso_anterior_terreno_id", select);

            //Obtener producto uso_tierra
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_cultivo_anterior));
            // The previous crop must always be non-empty, but isValidSelection applies only when
            // the land-use id is exactly "1" after trimming; for any other use the current spinner
            // text passes on to the catProductos lookup.
            ms = getString(R.string.msg_valida_inicial_15);
            String prod = cbo.getSelectedItem().toString();
            bSuccess = func.isNotEmpty(prod, ms);
            if (!bSuccess) {
                cbo.requestFocus();
                return bSuccess;
            }
            if (MAP_LOCAL.get("uso_anterior_terreno_id").toString().trim().equals("1")) {
                bSuccess = func.isValidSelection(prod, ms);
                if (!bSuccess) {
                    cbo.requestFocus();
                    return bSuccess;
                }
            }

            if (bSuccess) {
                select = dbH.getIDPorValor("catProductos", cbo.getSelectedItem().toString());
                MAP_LOCAL.put("cultivo_anterior_id", select);
            } else {
                MAP_LOCAL.put("cultivo_anterior_id", "");
            }


            // Obtener rel_visita_terreno_adyacente
            ms = getString(R.string.msg_valida_inicial_16);
            // Adjacent-land activities follow the same multi-spinner pattern and are the last list
            // rebuilt before the radio questions.
            cbo_m = ((MultiSpinner) rootView.findViewById(R.id.cbo_terrenos_adyacentes));
            bSuccess = cbo_m.hasSomethingSelected();
            List<String> visita_terr_ady = new ArrayList<String>();
            if (bSuccess) {

                visita_terr_ady = cbo_m.getSelectedItemsList();
                Constants.ARR_VISITA_ACT_TERRENO_AD.clear();

                for (String v : visita_terr_ady) {
                    Map<String, String> item = new HashMap<String, String>();
                    String id = dbH.getIDPorValor("catActividadTerrenoAdyacente", v);
                    item.put("actividad_terreno_adyacente_id", id);
                    item.put("visita_id", "");
                    item.put("status", "3");
                    item.put("created", func.ahora());
                    item.put("modified", func.ahora());

                    Constants.ARR_VISITA_ACT_TERRENO_AD.add(item);

                }

            } else {
                func.alert(ms);
                return bSuccess;
            }


            //Obtener la_gerencia
            ms = getString(R.string.msg_valida_inicial_9);
            // Yes/no questions are encoded "1" for the sí button and "2" for the no button; with
            // neither checked the save stops with the shared msg_valida_inicial_9 message.
            // resetForm decodes the same codes.
            String strRG;
            RadioButton rg = (RadioButton) rootView.findViewById(R.id.rd_si_1);
            if (rg.isChecked()) {
                strRG = "1";
            } else {
                rg = (RadioButton) rootView.findViewById(R.id.rd_no_1);

                if (rg.isChecked()) {
                    strRG = "2";
                } else {
                    func.alert(ms);
                    return false;
                }
            }

            MAP_LOCAL.put("la_gerencia", strRG);

            //Obtener todas_produccion

            ms = getString(R.string.msg_valida_inicial_9);
            rg = (RadioButton) rootView.findViewById(R.id.rd_si_2);
            if (rg.isChecked()) {
                strRG = "1";
            } else {
                rg = (RadioButton) rootView.findViewById(R.id.rd_no_2);

                if (rg.isChecked()) {
                    strRG = "2";
                } else {
                    func.alert(ms);
                    return false;
                }
            }

            MAP_LOCAL.put("todas_produccion", strRG);

            //Obtener num_instalaciones

            ms = getString(R.string.msg_valida_inicial_9);
            String ms_no_inst = getString(R.string.msg_valida_inicial_10);

            // A yes on installations also requires txt_num_instalaciones to be non-empty, numeric
            // and within 0 to 10000, with its own message. On no the field is not read and
            // no_instalaciones keeps whatever MAP_LOCAL already held, such as a value loaded by
            // fillFormFromDB.
            rg = (RadioButton) rootView.findViewById(R.id.rd_si_3);
            if (rg.isChecked()) {
                strRG = "1";
                EditText txt = ((EditText) rootView.findViewById(R.id.txt_num_instalaciones));
                m = txt.getText().toString();
                bSuccess = func.isNotEmpty(m, ms_no_inst);
                if (!bSuccess) {
                    txt.requestFocus();
                    return bSuccess;
                }
                bSuccess = func.isNumeric(m);
                if (!bSuccess) {
                    func.alert(ms_no_inst);
                    txt.requestFocus();
                    return bSuccess;
                }
                bSuccess = func.validaRango(Float.valueOf(m), ms_no_inst, 0, 10000);
                if (!bSuccess) {
                    txt.requestFocus();
                    return bSuccess;
                }
                MAP_LOCAL.put("no_instalaciones", m);


            } else {
                rg = (RadioButton) rootView.findViewById(R.id.rd_no_3);

                if (rg.isChecked()) {
                    strRG = "2";
                } else {
                    func.alert(ms);

                    return false;
                }
            }

            MAP_LOCAL.put("mas_instalacion_empaque", strRG);

            //Obtener croquis_disponible

            ms = getString(R.string.msg_valida_inicial_9);
            // Three-way questions add "3" for the no-aplica button; the alert appears only when
            // none of the three is checked.
            rg = (RadioButton) rootView.findViewById(R.id.rd_si_4);
            if (rg.isChecked()) {
                strRG = "1";
            } else {
                rg = (RadioButton) rootView.findViewById(R.id.rd_no_4);

                if (rg.isChecked()) {
                    strRG = "2";
                } else {
                    rg = (RadioButton) rootView.findViewById(R.id.rd_na_4);

                    if (rg.isChecked()) {
                        strRG = "3";
                    } else {
                        func.alert(ms);
                        return false;
                    }
                }
            }

            MAP_LOCAL.put("croquis_disponible", strRG);

            //Obtener plano_empaque

            ms = getString(R.string.msg_valida_inicial_9);
            rg = (RadioButton) rootView.findViewById(R.id.rd_si_5);
            if (rg.isChecked()) {
                strRG = "1";
            } else {
                rg = (RadioButton) rootView.findViewById(R.id.rd_no_5);

                if (rg.isChecked()) {
                    strRG = "2";
                } else {
                    rg = (RadioButton) rootView.findViewById(R.id.rd_na_5);

                    if (rg.isChecked()) {
                        strRG = "3";
                    } else {
                        func.alert(ms);

                        return false;
                    }
                }
            }

            MAP_LOCAL.put("plano_empaque", strRG);

            //Obtener mezcla_productos

            ms = getString(R.string.msg_valida_inicial_9);
            rg = (RadioButton) rootView.findViewById(R.id.rd_si_6);
            if (rg.isChecked()) {
                strRG = "1";
            } else {
                rg = (RadioButton) rootView.findViewById(R.id.rd_no_6);

                if (rg.isChecked()) {
                    strRG = "2";
                } else {
                    func.alert(ms);

                    return false;
                }
            }

            MAP_LOCAL.put("mezcla_productos", strRG);


            /* TERMINA VALIDACIONES **************************************************************************************************************/


            return bSuccess;
        } catch (Exception e) {
            // Any exception in the checks, such as a failed number parse or a spinner with no
            // selected item, ends with a generic alert and false.
            func.alert("Hay un error en las validaciones");
            e.printStackTrace();
            return false;
        }
    }

    /*    #######################################################################################################*/
    /*    #######################################################################################################*/
    /*    ########################################### FUNCIONES DE INSERCION O ACTUALIZACION DE DATOS FORMULARIO ###########################*/
    /*    #######################################################################################################*/
    /*    #######################################################################################################*/

    public String insertUpdateMain()
    {
        // Writes the main row from MAP_LOCAL: an existing visit (Constants.main_id > 0, set by
        // getOldInfo or an earlier insert) is updated by id, otherwise a row is inserted and its
        // new id published. The result is a success message, or "0" on failure or exception, which
        // fnNext checks.
        try {
            Map<String, String> map = new HashMap<>();

            // MAP_LOCAL passes through func.update_visita_values before either write, so whatever
            // that call adds or changes is written too.
            func.update_visita_values(MAP_LOCAL);


            String msg = "";
            // Si ya existe la visita se actualiza, si no se inserta registro nuevo
            if (Constants.main_id > 0) {
                main_id = Constants.main_id;
                Constants.visita_id = Constants.main_id;
                // Dropping "id" keeps the update from writing the key column that the where clause
                // selects on.
                if (MAP_LOCAL.containsKey("id")) MAP_LOCAL.remove("id");

                // For main_id 42 the clause is "id=42".
                String where = "id=" + String.valueOf(main_id);

                boolean result = dbH.updateWithMap(bit_table1, where, MAP_LOCAL);
                if (!result) {
                    // A failed update shows an alert and returns "0", the failure value the
                    // caller stops on.
                    func.alert(getString(R.string.msg_error_actualizar));
                    msg = "0";
                } else {
                    msg = getString(R.string.msg_actualizado);
                }
            } else {
                // The returned row id becomes both visita_id and main_id, so insertUpdateDetalle
                // and the next save from this screen target this row.
                main_id = func.insertFromMap(dbH, bit_table1, MAP_LOCAL);
                Constants.visita_id = main_id;
                Constants.main_id = main_id;
                msg = getString(R.string.msg_insertado);
            }


            // MAP_REG now refers to the very same map object as MAP_LOCAL, not a copy, so later
            // changes through either name show in both.
            Constants.MAP_REG = MAP_LOCAL;

            return msg;

        }catch(Exception e)
        {
            e.printStackTrace();
            return "0";
        }
    }



    /**
     * Rewrites the seven relation tables of the visit from the Constants.ARR_VISITA_* lists. For a
     * non-empty list it first calls dbH.updateStatusRels on that table with the visit id, then
     * inserts each row after setting its visita_id. Returns the number of rows passed to
     * insertFromMap, -1 on an exception, and 0 when every list is empty; fnNext stops on either of
     * the last two.
     */
    public int insertUpdateDetalle()
    {
        try{

            Map<String, String> item;
            int rows_count = 0;

            String table_name = "rel_visita_productos";
            int qty_valores = Constants.ARR_VISITA_PRODUCTOS.size();
            if(qty_valores <= 0){

            }else{
                // Called once per table with the visit id, before any row of this save is inserted
                // into that table.
                dbH.updateStatusRels(table_name,  String.valueOf(Constants.main_id));

                for (int i=0; i < Constants.ARR_VISITA_PRODUCTOS.size(); i++) {
                    item = new HashMap<String, String>();
                    item = Constants.ARR_VISITA_PRODUCTOS.get(i);
                    // The row maps are the objects held in the Constants list, so visita_id is
                    // written into the shared list as well.
                    item.put("visita_id", String.valueOf(Constants.main_id));
                    long rel_id = func.insertFromMap(dbH, table_name, item);
                    // Counted for each call whatever insertFromMap returns; with 2 products, 1
                    // interviewee, 1 source, 1 irrigation system, 1 auditor, 1 distribution and 2
                    // adjacent activities the result is 9.
                    rows_count++;
                }

            }


            table_name = "rel_visita_personal";
            qty_valores = Constants.ARR_VISITA_PERSONAL.size();
            if(qty_valores <= 0){

            } else{
                dbH.updateStatusRels(table_name,  String.valueOf(Constants.main_id));

                for (int i=0; i < Constants.ARR_VISITA_PERSONAL.size(); i++) {
                    item = new HashMap<String, String>();
                    item = Constants.ARR_VISITA_PERSONAL.get(i);
                    item.put("visita_id", String.valueOf(Constants.main_id));
                    long rel_id = func.insertFromMap(dbH, table_name, item);

                    rows_count++;

                }
            }


            table_name = "rel_visita_fuentes";
            qty_valores = Constants.ARR_VISITA_FUENTES.size();
            if(qty_valores <=0){

            }else{
                dbH.updateStatusRels(table_name,  String.valueOf(Constants.main_id));

                for (int i=0; i < Constants.ARR_VISITA_FUENTES.size(); i++) {
                    item = new HashMap<String, String>();
                    item = Constants.ARR_VISITA_FUENTES.get(i);
                    item.put("visita_id", String.valueOf(Constants.main_id));
                    long rel_id = func.insertFromMap(dbH, table_name, item);

                    rows_count++;

                }
            }


            table_name = "rel_visita_riego";
            qty_valores = Constants.ARR_VISITA_RIEGO.size();
            if(qty_valores <=0){

            }else {
                dbH.updateStatusRels(table_name, String.valueOf(Constants.main_id));
                for (int i = 0; i < Constants.ARR_VISITA_RIEGO.size(); i++) {
                    item = new HashMap<String, String>();
                    item = Constants.ARR_VISITA_RIEGO.get(i);
                    item.put("visita_id", String.valueOf(Constants.main_id));
                    long rel_id = func.insertFromMap(dbH, table_name, item);

                    rows_count++;

                }
            }

            table_name = "rel_visita_auditores";
            qty_valores = Constants.ARR_VISITA_AUDITORES.size();
            if(qty_valores <=0){

            }else{
                dbH.updateStatusRels(table_name,  String.valueOf(Constants.main_id));
                for (int i=0; i < Constants.ARR_VISITA_AUDITORES.size(); i++) {
                    item = new HashMap<String, String>();
                    item = Constants.ARR_VISITA_AUDITORES.get(i);
                    item.put("visita_id", String.valueOf(Constants.main_id));
                    long rel_id = func.insertFromMap(dbH, table_name, item);

                    rows_count++;

                }
            }


            table_name = "rel_visita_distribucion_riego";
            qty_valores = Constants.ARR_VISITA_DISTRIBUCION.size();
            if(qty_valores <=0){

            }else{
                dbH.updateStatusRels(table_name,  String.valueOf(Constants.main_id));
                for (int i=0; i < Constants.ARR_VISITA_DISTRIBUCION.size(); i++) {
                    item = new HashMap<String, String>();
                    item = Constants.ARR_VISITA_DISTRIBUCION.get(i);
                    item.put("visita_id", String.valueOf(Constants.main_id));
                    long rel_id = func.insertFromMap(dbH, table_name, item);

                    rows_count++;

                }
            }


            table_name = "rel_visita_terreno_adyacente";
            qty_valores = Constants.ARR_VISITA_ACT_TERRENO_AD.size();
            if(qty_valores <=0){

            }else {

                dbH.updateStatusRels(table_name,  String.valueOf(Constants.main_id));


                for (int i = 0; i < Constants.ARR_VISITA_ACT_TERRENO_AD.size(); i++) {
                    item = new HashMap<String, String>();
                    item = Constants.ARR_VISITA_ACT_TERRENO_AD.get(i);
                    item.put("visita_id", String.valueOf(Constants.main_id));
                    long rel_id = func.insertFromMap(dbH, table_name, item);

                    rows_count++;

                }

            }
            // Runs after all seven relation tables are written, with the same visit id.
            func.updateValoresVisita(String.valueOf(Constants.main_id));

            return rows_count;



        }catch( Exception e){
            e.printStackTrace();
            // -1 stops fnNext just as 0 does.
            return -1;
        }

    }




    /**
     * Handler of the save button. Each step returns early on failure, and writes made by earlier
     * steps stay in the database.
     */
    public void fnNext(View v)
    {
        try {

            boolean valido = validateAndSetValues(false);
            // validateAndSetValues has already alerted or focused the field.
            if (!valido) return;

            String msg_main = insertUpdateMain();
            // "0" is the failure value returned by insertUpdateMain, also after a failed update.
            if(msg_main.compareTo("0")==0) return;

            int rows_affected = insertUpdateDetalle();
            // Stops without a message from this method when no relation row was written or an
            // exception occurred.
            if(rows_affected<=0) return;

            // Built from the message of insertUpdateMain and the row count, e.g. " Principal " +
            // message + ". \n 9 detalles afectados" for nine rows.
            String swrmsg = " Principal "+msg_main+". \n " + String.valueOf(rows_affected) + " detalles afectados";
            func.alert(swrmsg);
            //-------------------------------- Cambiar a frm registros --------------------------------//
            Constants.modulo_activo = 2;

            // After setting modulo_activo to 2, hands a new records fragment to
            // func.changeFragment.
            Fragment frg = null;
            frg = new a2_frm_registro();
            func.changeFragment(cntxt, frg);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /*    #######################################################################################################*/
    /*    #######################################################################################################*/
    /*    ################################## FUNCION QUE OBTIENE LOS VALORES YA GUARDADOS EN LA TABLA Y LOS IMPRIME EN PANTALLA ###################*/
    /*    #######################################################################################################*/
    /*    #######################################################################################################*/

    private void fillFormFromDB() {
        // Loads the saved visit: the main row by the id getOldInfo stored in MAP_APP_IDS, then
        // each relation table by Constants.main_id into its ARR_VISITA_* list, and finally
        // resetForm(true), which reads both. Its only caller is setDefaults, when main_id > 0.
        try {


            Cursor objCursor = dbH.getWithId(bit_table1, String.valueOf(Constants.MAP_APP_IDS.get(bit_table1)));

            if (objCursor.moveToFirst()) {

                // Keys come from func.initializeMapFromTable for the table; only keys whose column
                // exists in the cursor get a value, read as text with getString.
                func.initializeMapFromTable(bit_table1, MAP_LOCAL);

                // put on a key that already exists is not a structural change, so replacing values
                // while iterating entrySet does not throw ConcurrentModificationException.
                Iterator it = MAP_LOCAL.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    String cnm = pair.getKey().toString();
                    int icidx = objCursor.getColumnIndex(cnm);
                    if (icidx >= 0) MAP_LOCAL.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                }

            }

            // Closed before the variable is reused for the next query.
            objCursor.close();
            objCursor = dbH.getInfoVisitaFromTable(String.valueOf(Constants.main_id), "rel_visita_productos", "*");
            if (objCursor.moveToFirst()) {

                // The list is cleared only when the visit has rows in this table; with none it
                // keeps its earlier content, which resetForm(true) then shows as selected.
                Constants.ARR_VISITA_PRODUCTOS.clear();
                do{

                    Map<String, String> map = new HashMap<>();
                    // Each relation row gets its own map with the table's column names, filled
                    // from the current cursor row.
                    func.initializeMapFromTable("rel_visita_productos", map);

                    Iterator it2 = map.entrySet().iterator();
                    while ( it2.hasNext() ) {
                        Map.Entry pair = (Map.Entry)it2.next();
                        String cnm = pair.getKey().toString();
                        int icidx = objCursor.getColumnIndex(cnm);
                        if (icidx >=0 ) map.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                    }

                    Constants.ARR_VISITA_PRODUCTOS.add(map);


                } while (objCursor.moveToNext());

            }




            objCursor.close();
            objCursor = dbH.getInfoVisitaFromTable(String.valueOf(Constants.main_id), "rel_visita_auditores", "*");
            if (objCursor.moveToFirst()) {

                Constants.ARR_VISITA_AUDITORES.clear();
                do{

                    Map<String, String> map = new HashMap<>();
                    func.initializeMapFromTable("rel_visita_auditores", map);

                    Iterator it2 = map.entrySet().iterator();
                    while ( it2.hasNext() ) {
                        Map.Entry pair = (Map.Entry)it2.next();
                        String cnm = pair.getKey().toString();
                        int icidx = objCursor.getColumnIndex(cnm);
                        if (icidx >=0 ) map.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                    }

                    Constants.ARR_VISITA_AUDITORES.add(map);


                } while (objCursor.moveToNext());

            }


            objCursor.close();
            objCursor = dbH.getInfoVisitaFromTable(String.valueOf(Constants.main_id), "rel_visita_personal", "*");
            if (objCursor.moveToFirst()) {

                Constants.ARR_VISITA_PERSONAL.clear();
                do{

                    Map<String, String> map = new HashMap<>();
                    func.initializeMapFromTable("rel_visita_personal", map);

                    Iterator it2 = map.entrySet().iterator();
                    while ( it2.hasNext() ) {
                        Map.Entry pair = (Map.Entry)it2.next();
                        String cnm = pair.getKey().toString();
                        int icidx = objCursor.getColumnIndex(cnm);
                        if (icidx >=0 ) map.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                    }

                    Constants.ARR_VISITA_PERSONAL.add(map);


                } while (objCursor.moveToNext());

            }


            objCursor.close();
            objCursor = dbH.getInfoVisitaFromTable(String.valueOf(Constants.main_id), "rel_visita_fuentes", "*");
            if (objCursor.moveToFirst()) {

                Constants.ARR_VISITA_FUENTES.clear();
                do{

                    Map<String, String> map = new HashMap<>();
                    func.initializeMapFromTable("rel_visita_fuentes", map);

                    Iterator it2 = map.entrySet().iterator();
                    while ( it2.hasNext() ) {
                        Map.Entry pair = (Map.Entry)it2.next();
                        String cnm = pair.getKey().toString();
                        int icidx = objCursor.getColumnIndex(cnm);
                        if (icidx >=0 ) map.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                    }

                    Constants.ARR_VISITA_FUENTES.add(map);


                } while (objCursor.moveToNext());

            }


            objCursor.close();
            objCursor = dbH.getInfoVisitaFromTable(String.valueOf(Constants.main_id), "rel_visita_riego", "*");
            if (objCursor.moveToFirst()) {

                Constants.ARR_VISITA_RIEGO.clear();
                do{

                    Map<String, String> map = new HashMap<>();
                    func.initializeMapFromTable("rel_visita_riego", map);

                    Iterator it2 = map.entrySet().iterator();
                    while ( it2.hasNext() ) {
                        Map.Entry pair = (Map.Entry)it2.next();
                        String cnm = pair.getKey().toString();
                        int icidx = objCursor.getColumnIndex(cnm);
                        if (icidx >=0 ) map.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                    }

                    Constants.ARR_VISITA_RIEGO.add(map);


                } while (objCursor.moveToNext());

            }


            objCursor.close();
            objCursor = dbH.getInfoVisitaFromTable(String.valueOf(Constants.main_id), "rel_visita_distribucion_riego", "*");
            if (objCursor.moveToFirst()) {

                Constants.ARR_VISITA_DISTRIBUCION.clear();
                do{

                    Map<String, String> map = new HashMap<>();
                    func.initializeMapFromTable("rel_visita_distribucion_riego", map);

                    Iterator it2 = map.entrySet().iterator();
                    while ( it2.hasNext() ) {
                        Map.Entry pair = (Map.Entry)it2.next();
                        String cnm = pair.getKey().toString();
                        int icidx = objCursor.getColumnIndex(cnm);
                        if (icidx >=0 ) map.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                    }

                    Constants.ARR_VISITA_DISTRIBUCION.add(map);


                } while (objCursor.moveToNext());

            }


            objCursor.close();
            objCursor = dbH.getInfoVisitaFromTable(String.valueOf(Constants.main_id), "rel_visita_terreno_adyacente", "*");
            if (objCursor.moveToFirst()) {

                Constants.ARR_VISITA_ACT_TERRENO_AD.clear();
                do{

                    Map<String, String> map = new HashMap<>();
                    func.initializeMapFromTable("rel_visita_terreno_adyacente", map);

                    Iterator it2 = map.entrySet().iterator();
                    while ( it2.hasNext() ) {
                        Map.Entry pair = (Map.Entry)it2.next();
                        String cnm = pair.getKey().toString();
                        int icidx = objCursor.getColumnIndex(cnm);
                        if (icidx >=0 ) map.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                    }

                    Constants.ARR_VISITA_ACT_TERRENO_AD.add(map);


                } while (objCursor.moveToNext());

            }

            //--- Asigno los valores de INFORMACION GENERAL previamente obtenidos
            objCursor.close();
            // Runs after every map and list is filled, because resetForm(true) restores the
            // widgets from them.
            resetForm(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
	 * -------------------------------------------Funcion obtencion de valores de tablas
	 * --------------------------------
	 */

    private void fillFormFromDB(String _id) {

        // Fills MAP_LOCAL with the column names of bit_table1 but values from the situacion_actual
        // row with the given id, so only names present in both receive values; the widgets are not
        // refreshed.
        try {
            Cursor objCursor = dbH.getWithId("situacion_actual", _id);

            if (objCursor.moveToFirst()) {

                func.initializeMapFromTable(bit_table1, MAP_LOCAL);

                Iterator it = MAP_LOCAL.entrySet().iterator();
                while ( it.hasNext() ) {
                    Map.Entry pair = (Map.Entry)it.next();
                    String cnm = pair.getKey().toString();
                    int icidx = objCursor.getColumnIndex(cnm);
                    if (icidx >=0) MAP_LOCAL.put(pair.getKey().toString(), objCursor.getString(objCursor.getColumnIndex(cnm)));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Turns the save button on or off for clicks and for its enabled state; resetForm ends by
     * calling it with false.
     */
    public void habilitar(boolean active) {
        try {
            Button btn = (Button) rootView.findViewById(R.id.btnGuardar);
            btn.setClickable(active);
            btn.setEnabled(active);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/*------------------------ FUNCIONES ESPECIFICAS DE UBICACIONES - INICIO -----------------------*/

    public void setDefaults(){
        // Sets up the screen in a fixed order: bind the GPS text views, replace the GPS listener,
        // resolve the location (getValues), show or hide sections (checkUbicacion), fill the empty
        // widgets (resetForm(false)), attach listeners, show the location header (setTopInfo),
        // look up today's record (getOldInfo) and, when one exists, reload it.
        // validateAndSetValues also reruns it after resetting an invalid location.
        try {
            tvLat = (TextView) rootView.findViewById(R.id.txtLat_reg);
            tvLon = (TextView) rootView.findViewById(R.id.txtLon_reg);
            tvAcc = (TextView) rootView.findViewById(R.id.txtAcc_reg);
            tvDist = (TextView) rootView.findViewById(R.id.txtVal4);
            // lblInfoGPS goes to the location listener below; lblInfoBottom is written again by
            // checkUbicacion.
            lblInfoBottom = (TextView) rootView.findViewById(R.id.lblInfoBottom);
            lblInfoGPS = (TextView) rootView.findViewById(R.id.lblInfoGPS);


            // The manager is fetched again on each setup, so the shared field holds the service of
            // the current activity.
            Constants.mlocManager = null;
            Constants.mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // Only one GPS listener at a time: the one registered before this screen is removed.

            if (Constants.mlocListener != null) Constants.mlocManager.removeUpdates(Constants.mlocListener);

            // The chained assignment stores one listener instance in both the shared field and
            // escuchaGps; it receives Constants.MAP_GPS and the text views bound above.
            Constants.mlocListener = escuchaGps = new MyLocationListener(cntxt, tvLat, tvLon, tvAcc, tvDist, null, false, Constants.MAP_GPS, lblInfoGPS);

            // A minimum time of 0 ms and a distance of 0 m ask for every GPS update the provider
            // delivers.
            Constants.mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, Constants.mlocListener);

            // Read once here; validateAndSetValues checks this value, not the live provider state.
            Constants.hasGPS = Constants.mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            getValues();

            checkUbicacion();
            resetForm(false);
            setButtonListeners();
            setTopInfo();
            //Consulta la tabla para ver si existe información a la fecha
            getOldInfo();
            // getOldInfo has just set main_id, positive only when a record for today at this
            // location exists.
            if(Constants.main_id > 0)
                fillFormFromDB();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets Constants.ubicacion_id and the location name, company and coordinates from
     * Constants.method: 0 clears the id to -1, 1 and 3 read the ubicaciones row for the current
     * id, and 2 parses the QR text. Other method values change nothing. Any exception sets the id
     * to -1, while fields assigned before the failure keep their new values.
     */
    public void getValues() {

        try {

            switch (Constants.method) {
                case 0:
                    Constants.ubicacion_id = -1;
                    break;
                case 1:
                case 3:


                    Cursor objCursor = dbH.selectRecordFromUbicaciones(String.valueOf(Constants.ubicacion_id));
                    // With no matching row the previous values stay and only the no-location alert
                    // is raised.
                    if (objCursor.moveToFirst()) {
                        Constants.ubic_up_name = objCursor.getString(objCursor.getColumnIndex(Constants.fld_ubicacion_name));
                        Constants.ubic_empresa_id = objCursor.getInt(objCursor.getColumnIndex("empresa_id"));
                        Constants.ubic_empresa_name = objCursor.getString(objCursor.getColumnIndex("empresa_name"));
                        Constants.ubicacion_id = objCursor.getInt(objCursor.getColumnIndex(Constants.fld_ubicacion_id));
                        Constants.ubicacion_lat = objCursor.getFloat(objCursor.getColumnIndex(Constants.fld_ubicacion_lat));
                        Constants.ubicacion_lon = objCursor.getFloat(objCursor.getColumnIndex(Constants.fld_ubicacion_lon));

                    } else {
                        //--- NO SE ENCONTRO UBICACION
                        func.alert(getString(R.string.edo_no_ubicacion));
                    }
                    objCursor.close();
                    break;
                case 2:
                    // QR fields are separated by '&' and read at the indexes kept in Constants;
                    // "a&b&c" yields three fields, and an index past the last one throws, sending
                    // control to the catch. An empty QR text leaves every location field as it
                    // was.
                    if (Constants.qrRawText.compareTo("")!= 0) {
                        String spl[] = Constants.qrRawText.split("&");
                        Constants.ubic_up_name = spl[Constants.qrUPNamePosition];
                        Constants.ubic_empresa_id = Integer.valueOf(spl[Constants.qrEmpresaIdPosition]);
                        Constants.ubic_empresa_name = spl[Constants.qrEmpresaNamePosition];
                        Constants.ubicacion_id = Integer.valueOf(spl[Constants.qrIDPosition]);
                        Constants.ubicacion_lat = Float.valueOf(spl[Constants.qrLatPosition]);
                        Constants.ubicacion_lon = Float.valueOf(spl[Constants.qrLonPosition]);
                    }

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Constants.ubicacion_id = -1;
        }

    }


    /**
     * Asks func.checkIfExists for a main row with today's date and this location. A positive id
     * becomes the current visit; otherwise both main_id and the MAP_APP_IDS entry become -1, so
     * the next save inserts.
     */
    private void getOldInfo(){
        //CONSULTA SI EXISTE INFORMACION PARA HOY EN ESTA UBICACION, SI EXISTE LA MAPEAMOS
        int _main_id = func.checkIfExists(dbH, func.hoy(), String.valueOf(Constants.ubicacion_id), "3");
        if(_main_id > 0) {
            Constants.main_id = _main_id;
            Constants.MAP_APP_IDS.put(Constants.table1, _main_id);

        }else {
            Constants.main_id = -1;
            Constants.MAP_APP_IDS.put(Constants.table1, -1);
        }

    }

    /**
     * With no valid location (id zero or negative) the four sections are set to GONE, taking no
     * space, and the bottom label shows the no-location message; otherwise they are visible and
     * the label is cleared.
     */
    private void checkUbicacion()
    {
        try {
            LinearLayout divCaptura = (LinearLayout) rootView.findViewById(R.id.divCaptura);
            LinearLayout divInfoGral = (LinearLayout) rootView.findViewById(R.id.divInfoGral);
            LinearLayout divGPS = (LinearLayout) rootView.findViewById(R.id.divGPS);
            LinearLayout divBotones = (LinearLayout) rootView.findViewById(R.id.divBotones);


            int vis= View.VISIBLE;
            String sMsg="";
            if (Constants.ubicacion_id<=0) {
                vis = View.GONE;
                sMsg=getString(R.string.edo_no_ubicacion);
            }
            divGPS.setVisibility(vis);
            divInfoGral.setVisibility(vis);
            divCaptura.setVisibility(vis);
            divBotones.setVisibility(vis);

            TextView txtView = (TextView) rootView.findViewById(R.id.lblInfoBottom);
            txtView.setText(sMsg);

        }
        catch (Exception e )
        {
            e.printStackTrace();
            return;
        }

    }

    /**
     * A latitude or longitude of exactly 0 counts as missing. After the alert, EmptyStackException
     * is thrown to reach the catch, so the header labels stay unfilled and false is returned.
     */
    private boolean setTopInfo() {

        try {
            if (Constants.ubicacion_lat == 0 || Constants.ubicacion_lon == 0) {
                //ASIGNO ERROR POR FALTA DE COORDENADAS EN QR
                String ms = getString(R.string.msg_error_no_QRPosicion);
                func.alert(ms);
                throw new EmptyStackException();
            }

            if (Constants.ubicacion_id > 0) {

                // Publishes the id into MAP_REG, where validateAndSetValues reads it back under
                // fld_ubicacion_id.
                Constants.MAP_REG.put(Constants.fld_ubicacion_id, String.valueOf(Constants.ubicacion_id));
                txtVal1 = (TextView) rootView.findViewById(R.id.txtVal1);
                txtVal2 = (TextView) rootView.findViewById(R.id.txtVal2);
                txtVal3 = (TextView) rootView.findViewById(R.id.txtVal3);
                txtVal4 = (TextView) rootView.findViewById(R.id.txtVal4);

                txtVal1.setText(Constants.ubic_up_name);
                txtVal2.setText(Constants.ubic_empresa_name);
                // Longitude comes first, then latitude: lon -100.5 and lat 20.1234567 show as "(
                // -100.5, 20.12346 )".
                txtVal3.setText("( " + format.format(Constants.ubicacion_lon) + ", " + format.format(Constants.ubicacion_lat) + " )");

                return true;
            } else {
                // Resets to the no-location state and stores "-1" in MAP_REG, so validation later
                // fails with the no-QR message.
                Constants.ubicacion_id = -1;
                Constants.qrRawText = "";
                Constants.MAP_REG.put(Constants.fld_ubicacion_id, String.valueOf(Constants.ubicacion_id));
                Constants.method = 0;

                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /*------------------------------------------ FUNCION PARA COLOCAR DEFAULTS----------------------------------------------------*/
    private void resetForm(boolean from_db) {

        // Fills every widget. With from_db false the date is func.ahora(), spinners hold only
        // catalog entries and text fields keep their text; with true the values of MAP_LOCAL and
        // the ARR_VISITA_* lists are written back or selected, using the same codes as
        // validateAndSetValues.
        try {
            //TEXTBOX FECHA VISITA
            TextView vFecha = ((TextView) rootView.findViewById(R.id.txt_fecha_inicio));
            // When restoring, the saved date and hora_inicio are joined by one space, the shape
            // validateAndSetValues splits again; date D and time T give "D T".
            String strFecha = func.ahora();
            if(from_db) {
                if (MAP_LOCAL.containsKey("fecha"))
                    if (MAP_LOCAL.get("fecha").compareTo("") != 0)
                        strFecha = MAP_LOCAL.get("fecha");

                if (MAP_LOCAL.containsKey("hora_inicio"))
                    if (MAP_LOCAL.get("fecha").compareTo("") != 0)
                        strFecha = strFecha + " " + MAP_LOCAL.get("hora_inicio");

            }
            vFecha.setText(strFecha);

            //SPINNER TIPO VISITA
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_tipo_visita));
            func.fillComboFromTable(dbH, "catTipoVisita", cbo, true);

            if(from_db)
            if (MAP_LOCAL.containsKey("tipo_visita_id"))
                if(MAP_LOCAL.get("tipo_visita_id").compareTo("") != 0 ){
                    String tipo = MAP_LOCAL.get("tipo_visita_id");
                    // The stored id goes back to display text through getValorPorID, then to a
                    // position in the adapter; ArrayAdapter.getPosition returns -1 when the text
                    // is not among the entries.
                    String comboValue = dbH.getValorPorID("catTipoVisita",tipo); //Metodo para obtener el valor pasando el ID
                    ArrayAdapter myAdap = (ArrayAdapter) cbo.getAdapter();
                    int spinnerPosition = Integer.valueOf(myAdap.getPosition(comboValue));
                    cbo.setSelection(spinnerPosition);
                }

            //SPINNER PERSONAL ATENDIO //RESTRICCIÓN - EMPRESA A LA QUE PERTENECE UBICACION
            cbo = ((Spinner) rootView.findViewById(R.id.cbo_personal_atendio));
            boolean isTableEmpty;
            String query = "SELECT id, nombre  FROM rel_empresa_personal WHERE  empresa_id = "+ String.valueOf(Constants.ubic_empresa_id);
            // try-with-resources closes the cursor after the fill. isTableEmpty is true when the
            // query has at least one row; then only the company's people are listed, otherwise the
            // whole rel_empresa_personal table.
            try (Cursor objCursor = dbH.getCursorFromQuery(query)){
                isTableEmpty = (objCursor.moveToFirst());
                if (isTableEmpty )
                    func.fillCombo(cbo, objCursor, true);
                else
                    func.fillComboFromTable(dbH, "rel_empresa_personal", cbo, true);
            }

            if(from_db)
            if (MAP_LOCAL.containsKey("personal_atendio"))
                if(MAP_LOCAL.get("personal_atendio").compareTo("") != 0 ) {

                    String atendio = MAP_LOCAL.get("personal_atendio");
                    String querynm = dbH.getValorPorID("rel_empresa_personal","nombre",atendio); //Metodo para obtener el valor pasando el ID
                    ArrayAdapter myAdap = (ArrayAdapter) cbo.getAdapter();
                    int spinnerPosition = Integer.valueOf(myAdap.getPosition(querynm));
                    cbo.setSelection(spinnerPosition);
                }


            //MULTISPINNER PRODUCTOS VISITA
            MultiSpinner cbo_mprod = ((MultiSpinner) rootView.findViewById(R.id.cbo_productos));
            func.fillComboFromTable(dbH, "catProductos", cbo_mprod, false, true);

            if (from_db)
            if (Constants.ARR_VISITA_PRODUCTOS.size() > 0) {

                // The selected ids become a comma-joined list of display names passed as the last
                // argument; names A and B build "A,B," and the substring drops the final comma,
                // giving "A,B". The list is non-empty here, so the string is never empty before
                // the cut.
                String prod = "";

                for (int i=0; i < Constants.ARR_VISITA_PRODUCTOS.size(); i++) {
                    Map<String,String > item = new HashMap<>();
                    item = Constants.ARR_VISITA_PRODUCTOS.get(i);
                    prod += dbH.getValorPorID("catProductos", item.get("producto_id"));
                    prod += ",";
                }
                String val = prod.substring(0,prod.length()-1);
                // The spinner is filled a second time, now with the names to preselect.
                func.fillComboFromTable(dbH, "catProductos", cbo_mprod, false, true, val);

            }



            //TEXTBOX HA CULTIVADA
            {
                EditText ha = ((EditText) rootView.findViewById(R.id.txt_atc_has));
                // Text fields are written only when restoring, and a null or empty stored value
                // leaves the field as it is.
                if(from_db) {
                    if (MAP_LOCAL.containsKey("ha_cultivada"))
                        if(MAP_LOCAL.get("ha_cultivada") != null)
                            if (MAP_LOCAL.get("ha_cultivada").compareTo("") != 0)
                                ha.setText(MAP_LOCAL.get("ha_cultivada"));
                }
            }

            //TEXTBOX MANZANAS CULTIVADO
            {
                EditText mz = ((EditText) rootView.findViewById(R.id.txt_atc_mz));
                if(from_db) {
                    if(MAP_LOCAL.containsKey("manzana_cultivada"))
                        if(MAP_LOCAL.get("manzana_cultivada") != null )
                            if (MAP_LOCAL.get("manzana_cultivada").compareTo("") != 0 )
                                mz.setText(MAP_LOCAL.get("manzana_cultivada"));
                }
            }

            //TEXTBOX NUMERO DE INSTALACIONES
            {
                EditText inst = ((EditText) rootView.findViewById(R.id.txt_num_instalaciones));
                if(from_db) {
                    if(MAP_LOCAL.containsKey("no_instalaciones"))
                        if(MAP_LOCAL.get("no_instalaciones") != null )
                            if (MAP_LOCAL.get("no_instalaciones").compareTo("") != 0 )
                                inst.setText(MAP_LOCAL.get("no_instalaciones"));
                }
            }



            //SPINNER TIPO PROPIEDAD

            cbo = ((Spinner) rootView.findViewById(R.id.cbo_propiedad));
            func.fillComboFromTable(dbH, "catPropiedad", cbo, true);
            if (from_db)
            if (MAP_LOCAL.containsKey("propiedad_id"))
                if(MAP_LOCAL.get("propiedad_id").compareTo("") != 0 ) {
                    String atendio = MAP_LOCAL.get("propiedad_id");
                    String querynm = dbH.getValorPorID("catPropiedad", atendio); //Metodo para obtener el valor pasando el ID
                    ArrayAdapter myAdap = (ArrayAdapter) cbo.getAdapter();
                    int spinnerPosition = Integer.valueOf(myAdap.getPosition(querynm));
                    cbo.setSelection(spinnerPosition);
                }


            //MULTISPINNER ENTREVISTADOS
            MultiSpinner cbo_mentre = ((MultiSpinner) rootView.findViewById(R.id.cbo_entrevistados));

            // The same query runs again for the interviewees, and once more when restoring,
            // because each try block closes its own cursor.
            query = "SELECT id, nombre  FROM rel_empresa_personal WHERE  empresa_id = "+ String.valueOf(Constants.ubic_empresa_id);
            try (Cursor objCursor = dbH.getCursorFromQuery(query)){
                isTableEmpty = (objCursor.moveToFirst());
                if (isTableEmpty )
                    func.fillCombo(cbo_mentre, objCursor, false, true);
                else
                    func.fillComboFromTable(dbH, "rel_empresa_personal", cbo_mentre, false, true);
            }

            if(from_db)
                if (Constants.ARR_VISITA_PERSONAL.size() > 0) {

                    String entre = "";

                    for (int i=0; i < Constants.ARR_VISITA_PERSONAL.size(); i++) {
                        Map<String,String > item = new HashMap<>();
                        item = Constants.ARR_VISITA_PERSONAL.get(i);
                        entre += dbH.getValorPorID("rel_empresa_personal", "nombre",item.get("personal_id"));
                        entre += ",";
                    }
                    String val = entre.substring(0,entre.length()-1);

                    try (Cursor objCursor = dbH.getCursorFromQuery(query)){
                        isTableEmpty = (objCursor.moveToFirst());
                        if (isTableEmpty )
                            func.fillCombo(cbo_mentre, objCursor, false, true, val);
                        else
                            func.fillComboFromTable(dbH, "rel_empresa_personal", cbo_mentre, false, true, val);
                    }
                }



           //MULTISPINNER AUDITORES
            MultiSpinner cbo_aud = ((MultiSpinner) rootView.findViewById(R.id.cbo_auditores));
            //ASIGNO VALORES A SELECCIONAR COMBO//
            String querys = "SELECT id,name FROM auditores_local";
            // This cursor is closed by hand after the fill instead of by try-with-resources.
            Cursor objCursore = dbH.getCursorFromQuery(querys);
            if(objCursore.moveToFirst())
                func.fillCombo(cbo_aud, objCursore, false, true);
            else
                func.fillComboFromTable(dbH, "auditores_local", cbo_aud, false, true);
            objCursore.close();

            if (from_db)
                if (Constants.ARR_VISITA_AUDITORES.size() > 0) {

                    String entre = "";

                    for (int i=0; i < Constants.ARR_VISITA_AUDITORES.size(); i++) {
                        Map<String, String> item = new HashMap<>();
                        item = Constants.ARR_VISITA_AUDITORES.get(i);
                        entre += dbH.getValorPorID("auditores_local", "name",item.get("auditor_id"));
                        entre += ",";
                    }
                    String val = entre.substring(0,entre.length()-1);

                    objCursore = dbH.getCursorFromQuery(querys);
                    if(objCursore.moveToFirst())
                        func.fillCombo(cbo_aud, objCursore, false, true,val);
                    else
                        func.fillComboFromTable(dbH, "auditores_local", cbo_aud, false, true, val);
                    objCursore.close();

                }

            //MULTISPINNER FUENTES DE AGUA
            MultiSpinner cbo_fuen = ((MultiSpinner) rootView.findViewById(R.id.cbo_fuentes_agua));
            func.fillComboFromTable(dbH, "catFuentesAgua", cbo_fuen, false, true);

            if (from_db) {
                if (Constants.ARR_VISITA_FUENTES.size() > 0) {

                    String entre = "";

                    for (int i = 0; i < Constants.ARR_VISITA_FUENTES.size(); i++) {
                        Map<String, String> item = new HashMap<>();
                        item = Constants.ARR_VISITA_FUENTES.get(i);
                        entre += dbH.getValorPorID("catFuentesAgua", item.get("fuente_agua_id"));
                        entre += ",";
                    }

                    String val = entre.substring(0,entre.length()-1);

                    func.fillComboFromTable(dbH, "catFuentesAgua", cbo_fuen, false, true,val);
                }
            }

            //MULTISPINNER SISTEMAS DE RIEGO
            MultiSpinner cbo_srie = ((MultiSpinner) rootView.findViewById(R.id.cbo_sistemas_riego));
            func.fillComboFromTable(dbH, "catSistemaRiego", cbo_srie, false, true);
            if (from_db) {
                if (Constants.ARR_VISITA_RIEGO.size() > 0) {

                    String entre = "";

                    for (int i = 0; i < Constants.ARR_VISITA_RIEGO.size(); i++) {
                        Map<String, String> item = new HashMap<>();
                        item = Constants.ARR_VISITA_RIEGO.get(i);
                        entre += dbH.getValorPorID("catSistemaRiego", item.get("sistema_riego_id"));
                        entre += ",";
                    }
                    String val = entre.substring(0,entre.length()-1);

                    func.fillComboFromTable(dbH, "catSistemaRiego", cbo_srie, false, true,val);
                }
            }

            //MULTISPINNER DISTRIBUCION RIEGO
            MultiSpinner cbo_riego = ((MultiSpinner) rootView.findViewById(R.id.cbo_distribucion_agua));
            func.fillComboFromTable(dbH, "catDistribucionRiego", cbo_riego, false, true);
            if (from_db) {
                if (Constants.ARR_VISITA_DISTRIBUCION.size() > 0) {

                    String entre = "";

                    for (int i = 0; i < Constants.ARR_VISITA_DISTRIBUCION.size(); i++) {
                        Map<String, String> item = new HashMap<>();
                        item = Constants.ARR_VISITA_DISTRIBUCION.get(i);
                        entre += dbH.getValorPorID("catDistribucionRiego", item.get("distribucion_riego_id"));
                        entre += ",";
                    }
                    String val = entre.substring(0,entre.length()-1);

                    func.fillComboFromTable(dbH, "catDistribucionRiego", cbo_riego, false, true,val);
                }
            }

            //SPINNER USO ANTERIOR

            cbo = ((Spinner) rootView.findViewById(R.id.cbo_uso_anterior));
            func.fillComboFromTable(dbH, "catUsoTerreno", cbo, true);
            if (from_db)
            if (MAP_LOCAL.containsKey("uso_anterior_terreno_id"))
                if(MAP_LOCAL.get("uso_anterior_terreno_id").compareTo("") != 0 ) {
                    String tuso = MAP_LOCAL.get("uso_anterior_terreno_id");
                    String usonm = dbH.getValorPorID("catUsoTerreno",tuso); //Metodo para obtener el valor pasando el ID
                    ArrayAdapter myAdap = (ArrayAdapter) cbo.getAdapter();
                    int spinnerPosition = Integer.valueOf(myAdap.getPosition(usonm));
                    cbo.setSelection(spinnerPosition);
                }


            //SPINNER CULTIVO ANTERIOR

            cbo = ((Spinner) rootView.findViewById(R.id.cbo_cultivo_anterior));
            func.fillComboFromTable(dbH, "catProductos", cbo, true);
            if (from_db)
            if (MAP_LOCAL.containsKey("cultivo_anterior_id"))
                if(MAP_LOCAL.get("cultivo_anterior_id").compareTo("") != 0 ) {
                    String culto = MAP_LOCAL.get("cultivo_anterior_id");
                    String culnm = dbH.getValorPorID("catProductos",culto); //Metodo para obtener el valor pasando el ID
                    ArrayAdapter myAdap = (ArrayAdapter) cbo.getAdapter();
                    int spinnerPosition = Integer.valueOf(myAdap.getPosition(culnm));
                    cbo.setSelection(spinnerPosition);
                }


            //MULTISPINNER ACTIVIDADES EN TERRENOS ADYACENTES

            MultiSpinner cbo_adya = ((MultiSpinner) rootView.findViewById(R.id.cbo_terrenos_adyacentes));
            func.fillComboFromTable(dbH, "catActividadTerrenoAdyacente", cbo_adya, false, true);
            if (from_db) {
                if (Constants.ARR_VISITA_ACT_TERRENO_AD.size() > 0) {

                    String entre = "";

                    for (int i = 0; i < Constants.ARR_VISITA_ACT_TERRENO_AD.size(); i++) {
                        Map<String, String> item = new HashMap<>();
                        item = Constants.ARR_VISITA_ACT_TERRENO_AD.get(i);
                        entre += dbH.getValorPorID("catActividadTerrenoAdyacente", item.get("actividad_terreno_adyacente_id"));
                        entre += ",";
                    }
                    String val = entre.substring(0,entre.length()-1);

                    func.fillComboFromTable(dbH, "catActividadTerrenoAdyacente", cbo_adya, false, true,val);
                }
            }

            //RADIO la_gerencia

            if(from_db) {
                // Restored radio values follow the codes the validation writes: "1" checks the sí
                // button, "2" the no button and, for the croquis and plano questions, "3" the
                // no-aplica button; any other value checks nothing. setButtonListeners runs after
                // resetForm(false), so checking buttons on this pass fires the group color
                // listener.
                if (MAP_LOCAL.containsKey("la_gerencia"))
                    if (MAP_LOCAL.get("la_gerencia") != null )
                        switch (MAP_LOCAL.get("la_gerencia")) {
                            case "1":
                                ((RadioButton) rootView.findViewById(R.id.rd_si_1)).setChecked(true);
                                break;
                            case "2":
                                ((RadioButton) rootView.findViewById(R.id.rd_no_1)).setChecked(true);
                                break;
                        }

                //RADIO todas_produccion

                if (MAP_LOCAL.containsKey("todas_produccion"))
                    if (MAP_LOCAL.get("todas_produccion") != null )
                        switch (MAP_LOCAL.get("todas_produccion")) {
                            case "1":
                                ((RadioButton) rootView.findViewById(R.id.rd_si_2)).setChecked(true);
                                break;
                            case "2":
                                ((RadioButton) rootView.findViewById(R.id.rd_no_2)).setChecked(true);
                                break;
                        }

                //RADIO mas_instalacion_empaque

                if (MAP_LOCAL.containsKey("mas_instalacion_empaque"))
                    if (MAP_LOCAL.get("mas_instalacion_empaque") != null )
                        switch (MAP_LOCAL.get("mas_instalacion_empaque")) {
                            case "1":
                                ((RadioButton) rootView.findViewById(R.id.rd_si_3)).setChecked(true);
                                break;
                            case "2":
                                ((RadioButton) rootView.findViewById(R.id.rd_no_3)).setChecked(true);
                                break;
                        }

                //RADIO croquis_disponible

                if (MAP_LOCAL.containsKey("croquis_disponible"))
                    if (MAP_LOCAL.get("croquis_disponible") != null)
                        switch (MAP_LOCAL.get("croquis_disponible")) {
                            case "1":
                                ( (RadioButton) rootView.findViewById(R.id.rd_si_4) ).setChecked(true);
                                break;
                            case "2":
                                ((RadioButton) rootView.findViewById(R.id.rd_no_4)).setChecked(true);
                                break;
                            case "3":
                                ((RadioButton) rootView.findViewById(R.id.rd_na_4)).setChecked(true);
                                break;
                        }
                //RADIO plano_empaque
                if (MAP_LOCAL.containsKey("plano_empaque"))
                    if (MAP_LOCAL.get("plano_empaque") != null )
                        switch (MAP_LOCAL.get("plano_empaque")) {
                            case "1":
                                ((RadioButton) rootView.findViewById(R.id.rd_si_5)).setChecked(true);
                                break;
                            case "2":
                                ((RadioButton) rootView.findViewById(R.id.rd_no_5)).setChecked(true);
                                break;
                            case "3":
                                ((RadioButton) rootView.findViewById(R.id.rd_na_5)).setChecked(true);
                                break;
                        }

                //RADIO mezcla_productos
                if (MAP_LOCAL.containsKey("mezcla_productos"))
                    if (MAP_LOCAL.get("mezcla_productos") != null )
                        switch (MAP_LOCAL.get("mezcla_productos")) {
                            case "1":
                                ((RadioButton) rootView.findViewById(R.id.rd_si_6)).setChecked(true);
                                break;
                            case "2":
                                ((RadioButton) rootView.findViewById(R.id.rd_no_6)).setChecked(true);
                                break;
                        }

            }
            // Leaves the save button disabled on both the fresh and the restored path.
            habilitar(false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
	 * ---------------------------------------Funcion de botones segun acciones de usuario
	 * -------------------------
	 */




    public void setButtonListeners(){
        // Attaches the widget listeners; setDefaults calls it after resetForm(false) and before
        // any reload from the database.
        final Button btnNext = (Button) rootView.findViewById(R.id.btnGuardar);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save click: a 100 ms vibration, the keyboard hidden, then the whole save through
                // fnNext.
                Vibrator vibe = (Vibrator) cntxt.getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(100);
                func.hideSoftKeyboard(v);
                fnNext(v);
            }
        });


        // One listener, shared by the six radio groups, colors the group's parent row by the label
        // of the checked button: sí green, no red, no aplica blue, anything else the plain border.
        // The match is on the visible text against the string resources.
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Drawable background;
                RadioButton rad = (RadioButton) rootView.findViewById(checkedId);

                if(rad.getText().toString().compareTo(getString(R.string.lbl_si)) == 0 ) {
                    background = cntxt.getDrawable(R.drawable.bg_green);
                } else if (rad.getText().toString().compareTo(getString(R.string.lbl_no)) == 0 ) {
                    background = cntxt.getDrawable(R.drawable.bg_red);
                } else if (rad.getText().toString().compareTo(getString(R.string.lbl_no_aplica)) == 0) {
                    background = cntxt.getDrawable(R.drawable.bg_blue);
                } else {
                    background = cntxt.getDrawable(R.drawable.border);
                }
                ((LinearLayout) group.getParent()).setBackground(background);
                func.hideSoftKeyboard(rad);

            }
        };
        ((RadioGroup)rootView.findViewById(R.id.rdg1)).setOnCheckedChangeListener(listener);
        ((RadioGroup)rootView.findViewById(R.id.rdg2)).setOnCheckedChangeListener(listener);
        ((RadioGroup)rootView.findViewById(R.id.rdg3)).setOnCheckedChangeListener(listener);
        ((RadioGroup)rootView.findViewById(R.id.rdg4)).setOnCheckedChangeListener(listener);
        ((RadioGroup)rootView.findViewById(R.id.rdg5)).setOnCheckedChangeListener(listener);
        ((RadioGroup)rootView.findViewById(R.id.rdg6)).setOnCheckedChangeListener(listener);

        // getTouchables returns the touchable views inside main_view at this moment, so widgets
        // added later get none of these listeners.
        ScrollView ll = (ScrollView) rootView.findViewById(R.id.main_view);
        ArrayList<View> views = ll.getTouchables();

        // Set only on RadioButtons: a 75 ms vibration, shorter than the save button's, plus hiding
        // the keyboard; the button still checks itself as usual.
        View.OnClickListener oocl = new View.OnClickListener() {
            public void onClick(View v) {
                // solo se asigna a RadioButtons
                Vibrator vibe = (Vibrator) cntxt.getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(75);
                func.hideSoftKeyboard(v);
            }

        };

        // Returning false lets the Spinner handle the touch and open its list after the keyboard
        // is hidden.
        View.OnTouchListener otl = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //ocultar teclado
                func.hideSoftKeyboard(v);
                //no consumir el evento
                return false;
            }
        };

        for (int i = 0; i < views.size(); i++) {

            if(views.get(i) instanceof RadioButton) {
                views.get(i).setOnClickListener(oocl);
            }

            if (views.get(i) instanceof  Spinner) {
                views.get(i).setOnTouchListener(otl);
            }
        }
    }

    /**
     * Removal goes through Constants.mlocManager, the manager setDefaults stored when this view
     * was set up.
     */
    @Override
    public void onDestroyView() {
        // The listener holds this view's text views; setDefaults registers a new one when the
        // view is created again.
        if (escuchaGps != null) Constants.mlocManager.removeUpdates(escuchaGps);
        super.onDestroyView();
    }
}
