package cyroto.mobile.bpa3;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncionesGenerales {
    Context cntxt;
    String[] texto;
    String[] orient;
    int[] ids;
    float[][] dists;
    String[][] datos;
    int[] status;
    static InputStream is = null;

    public void updateTable(String tabla, boolean countReg) {
        String jsonColumnas;
        String strJson;
        boolean success;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            DBHelper dbhelper1 = new DBHelper(cntxt, "db_BPA", null, 13);
            TelephonyManager telephonyManager = (TelephonyManager) cntxt.getSystemService(Context.TELEPHONY_SERVICE);

            nameValuePairs.add(new BasicNameValuePair("app", "BPA"));
            nameValuePairs.add(new BasicNameValuePair("tabla", tabla));
            nameValuePairs.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));

            nameValuePairs.add(new BasicNameValuePair("response", "JSON"));

            jsonColumnas = dbhelper1.getColumns(tabla, true);
            nameValuePairs.add(new BasicNameValuePair("columns", jsonColumnas));
            nameValuePairs.add(new BasicNameValuePair("tabla", tabla));

            String URL_UPDATE = (tabla.compareTo(Constants.cat_ubicaciones_name) == 0
                    ? "https://server.example/fida/mobile.php/bpa2/update_table_ubicaciones"
                    : "https://server.example/fida/mobile.php/bpa2/update_table");
            try {
                if (isOnline()) {
                    JSONObject json = getJSONFromUrl(URL_UPDATE, nameValuePairs);
                    if (json != null && json.has("success") && !json.isNull("success")) {
                        if (json.getInt("success") == 1) {
                            if (json.has("msg") && !json.isNull("success") && json.getString("msg").compareTo("OK") == 0) {
                                strJson = json.getString("qry");
                                try {
                                    success = true;
                                    if (dbhelper1.execute("DELETE FROM " + tabla + "; VACUUM;")) {
                                        // the server sends URL-encoded queries separated by "||"
                                        String[] jsarray = strJson.split("\\|\\|");
                                        for (int i = 0; i < jsarray.length; i++) {
                                            String qry = jsarray[i];
                                            if (!dbhelper1.execute(URLDecoder.decode(qry, "UTF-8"))) {
                                                success = false;
                                            }
                                        }
                                        if (success) {
                                            String msg_success = String.format(cntxt.getString(R.string.msg_tabla_actualizada), (tabla.compareTo(Constants.cat_ubicaciones_name) == 0 ? cntxt.getString(R.string.tbl_main_name_alert) : tabla));
                                            Log.d("ContentValues", "updateTable: " + msg_success);
                                        } else {
                                            Log.d("ContentValues", "updateTable: " + "err->" + String.format(cntxt.getString(R.string.msg_error_update_table), tabla));
                                        }
                                    } else {
                                        Log.d("ContentValues", "updateTable: " + "err->" + String.format(cntxt.getString(R.string.msg_error_update_table), tabla));
                                    }
                                } catch (SQLiteException e) {
                                    Log.d("ContentValues", "updateTable: " + "err->" + e.getMessage());
                                }
                            } else {
                                Log.d("ContentValues", "updateTable: " + "err->" + cntxt.getString(R.string.msg_error_obtener_datos));
                            }
                        } else {
                            Log.d("ContentValues", "updateTable: " + "err->" + cntxt.getString(R.string.msg_error_obtener_datos));
                        }
                    } else {
                        Log.d("ContentValues", "updateTable: " + "err->" + cntxt.getString(R.string.msg_error_obtener_datos));
                    }
                } else {
                    Log.d("ContentValues", "updateTable: " + "err->" + cntxt.getString(R.string.msg_error_no_connection));
                }
            } catch (JSONException e) {
                Log.d("ContentValues", "JSON: " + "err->" + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillComboWithArray(Spinner spinner, String[] array_data) {
        //fills spinner with given array
        try {

            List<String> list = new ArrayList<String>();
            for (int j = 0; j < array_data.length; j++) {
                list.add(array_data[j]);
            }

            //fill spiner box
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt,
                    android.R.layout.simple_spinner_item, list);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillComboWithArray(Spinner spinner, String[] array_data, boolean showSelect) {
        //fills spinner with given array, always preceded by the "select" entry
        try {

            List<String> list = new ArrayList<String>();
            list.add(cntxt.getString(R.string.msg_seleccione_cbo));
            for (int j = 0; j < array_data.length; j++) {
                list.add(array_data[j]);
            }

            //fill spiner box
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt,
                    android.R.layout.simple_spinner_item, list);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillCombo(Spinner spinner, Cursor cursor) {
        // fills Spinner with given cursor
        try {
            List<String> list = new ArrayList<String>();
            int a;
            String value;
            if (cursor.moveToFirst()) {
                do {
                    a = cursor.getInt(0);
                    value = cursor.getString(1);
                    list.add(value);
                } while (cursor.moveToNext());
            }
            //fill spiner box
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt,
                    android.R.layout.simple_spinner_item, list);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillCombo(Spinner spinner, Cursor cursor, boolean showSelect) {
        // fills Spinner with given cursor
        List<String> list = new ArrayList<String>();
        if (showSelect) {
            list.add(cntxt.getString(R.string.msg_seleccione_cbo));
        }
        int a;
        if (cursor.moveToFirst()) {
            do {
                a = cursor.getInt(0);
                list.add(changeSpaces(cursor.getString(1), true));
            } while (cursor.moveToNext());
        }
        //fill spiner box
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    public boolean[] fillCombo(Spinner spinner, Cursor cursor, boolean showSelect, boolean showIdx) {
        // fills MultiSpinner with given cursor
        List<String> list = new ArrayList<String>();
        if (showSelect) {
            list.add("--" + cntxt.getString(R.string.msg_seleccione) + "--");
        }
        int a;
        if (cursor.moveToFirst()) {
            do {
                a = cursor.getInt(0);
                list.add(cursor.getString(1).toUpperCase());
            } while (cursor.moveToNext());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final MultiSpinner multiSpinner = (MultiSpinner) spinner;
        List<String> items = list;
        final boolean[][] toReturn = new boolean[1][1];
        multiSpinner.setItems(items, list, null, "TODOS", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                toReturn[0] = selected;
            }
        });

        return toReturn[0];
    }

    public boolean[] fillCombo(Spinner spinner, Cursor cursor, boolean showSelect, boolean showIdx, String selecteds) {
        // fills MultiSpinner with given cursor, preselecting the given items
        List<String> list = new ArrayList<String>();
        if (showSelect) {
            list.add("--" + cntxt.getString(R.string.msg_seleccione) + "--");
        }
        int a;
        if (cursor.moveToFirst()) {
            do {
                a = cursor.getInt(0);
                list.add(cursor.getString(1).toUpperCase());
            } while (cursor.moveToNext());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final MultiSpinner multiSpinner = (MultiSpinner) spinner;
        List<String> items = list;
        final boolean[][] toReturn = new boolean[1][1];
        multiSpinner.setItems(items, list, selecteds, "TODOS", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                toReturn[0] = selected;
            }
        });

        return toReturn[0];
    }

    public void fillComboFromTable(final DBHelper dbhelper1, final String tabla, Spinner spinner, final boolean showSelect, boolean showIdx) {
        // loads the table rows into the spinner
        try {
            try (Cursor cursorCat = dbhelper1.selectFromTable(tabla, true)) {
                fillCombo(spinner, cursorCat, showSelect, showIdx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillComboFromTable(final DBHelper dbhelper1, final String tabla, Spinner spinner, final boolean showSelect, boolean showIdx, String selecteds) {
        // loads the table rows into the spinner
        try {
            try (Cursor cursorCat = dbhelper1.selectFromTable(tabla, true)) {
                fillCombo(spinner, cursorCat, showSelect, showIdx, selecteds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetCombo(Spinner spinner, String placeHolder) {
        List<String> list = new ArrayList<String>();
        list.add(placeHolder);

        //fill spiner box
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }

    public void fillComboWithList(Spinner spinner, String[] data_array, boolean mostrarSel) {
        // fills Spinner with given array
        List<String> list = new ArrayList<String>();

        if (mostrarSel) {
            list.add(cntxt.getString(R.string.msg_seleccione_cbo));
        }
        for (int c = 0; c < data_array.length; c++) {
            list.add(data_array[c]);
        }

        //fill spiner box
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(cntxt,
                android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    /**
     * Fills Combo with the location names of the cursor
     *
     * @param spinner
     * @param lat_QR
     * @param lon_QR
     * @param registros Cursor with id, name, and two coordinates per row
     */
    public void fillComboUbicaciones(Spinner spinner, float lat_QR, float lon_QR, Cursor registros) {
        //creates ArrayAdapter for spinner_form
        List<String> list = new ArrayList<String>();
        ArrayList<String> list_coord;
        list_coord = new ArrayList<>();
        int a2;
        String value;
        float lat, lon;

        if (registros.moveToFirst()) {
            do {
                a2 = registros.getInt(0);
                value = registros.getString(1);
                lat = registros.getFloat(2);
                lon = registros.getFloat(3);
                list.add(value);
            } while (registros.moveToNext());
        }

        ArrayAdapter<String> dataAdapter;
        //fill spiner box
        dataAdapter = new ArrayAdapter<String>(cntxt,
                android.R.layout.simple_spinner_item, list);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    public void fillCombo(Spinner spinner, String[] array_data) {
        // fills Spinner with given Array
        List<String> list = new ArrayList<String>();
        for (int i = 0, j = array_data.length; i < j; i++) {
            list.add(String.valueOf(array_data[i]));
        }

        //fill spiner box
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cntxt, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    public String[][] fillList(Cursor registros, final ListView list, double gps1_lng, double gps1_lat) {
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(',');
            DecimalFormat dblormat = new DecimalFormat("###,###,###.#", otherSymbols);
            ArrayList<String> arr_ubicaciones;
            arr_ubicaciones = new ArrayList<>();
            String retIds[][];


            Location qr = new Location("QR");
            Location gps = new Location("GPS");

            gps.setLongitude(gps1_lng);
            gps.setLatitude(gps1_lat);

            double lat, lon;
            //iteracion de puntos
            if (registros.moveToFirst()) {
                texto = new String[registros.getCount()];
                orient = new String[registros.getCount()];
                ids = new int[registros.getCount()];
                status = new int[registros.getCount()];
                datos = new String[registros.getCount()][2];

                // each row holds the cursor position and the distance to the GPS point
                dists = new float[registros.getCount()][2];
                int d = 0;
                do {
                    texto[d] = registros.getString(1);
                    ids[d] = registros.getInt(0);
                    lon = registros.getDouble(2);
                    lat = registros.getDouble(3);

                    qr.setLongitude(lon);
                    qr.setLatitude(lat);

                    dists[d][0] = d;
                    dists[d][1] = gps.distanceTo(qr);
                    orient[d] = getOrien(gps.bearingTo(qr));
                    d++;
                } while (registros.moveToNext());

                // nearest first
                Arrays.sort(dists, new Comparator<float[]>() {
                    @Override
                    public int compare(final float[] entry1, final float[] entry2) {
                        final float time1 = entry1[1];
                        final float time2 = entry2[1];
                        if (time1 > time2)
                            return 1;
                        else if (time1 < time2)
                            return -1;
                        else
                            return 0;
                    }
                });

                int dstId[] = new int[dists.length];
                String dstNom[] = new String[dists.length];

                // returns id and label of each location
                retIds = new String[dists.length][3];
                for (d = 0; d < dists.length; d++) {
                    dstId[d] = ids[(int) dists[d][0]];
                    dstNom[d] = texto[(int) dists[d][0]] + " ( "
                            + dblormat.format(dists[d][1]) + " m"
                            + " | Dir: " + orient[(int) dists[d][0]]
                            + " )";
                    retIds[d][0] = String.valueOf(ids[(int) dists[d][0]]);
                    retIds[d][1] = dstNom[d];
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(cntxt, R.layout.spinner_item, dstNom);
                list.setAdapter(adapter);
                return retIds;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public boolean arrayToVector(String[] array_data, Vector vec1) {
        //converts array to vector
        boolean success = false;
        try {
            int j = array_data.length;
            for (int i = 0; i < j; i++) {
                vec1.add(array_data[i]);
            }
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }

    public String getStringFromVector(Vector vec_data) {
        //return String splitted by commas from a Vector
        String resultstr = "";
        for (int i1 = 0; i1 < vec_data.size(); i1++) {
            resultstr = resultstr + vec_data.elementAt(i1).toString();
            resultstr = resultstr + ",";
        }
        resultstr = resultstr.substring(0, resultstr.length() - 1);

        return resultstr;
    }

    public String getStringFromVector(Vector vec_data, String sep) {
        //return String splitted by the given separator from a Vector
        String resultstr = "";
        for (int i1 = 0; i1 < vec_data.size(); i1++) {
            resultstr = resultstr + vec_data.elementAt(i1).toString();
            resultstr = resultstr + sep;
        }
        resultstr = resultstr.substring(0, resultstr.length() - sep.length());

        return resultstr;
    }

    public void getVectorFromString(Vector vec_data, String strData) {
        //converts comma separated string to vector
        vec_data.clear();
        if (strData.trim().length() > 0) {
            vec_data.addAll(Arrays.asList(strData.split(",")));
        }
    }

    public void getVectorFromString(Vector vec_data, String strData, String sep) {
        //converts comma separated string to vector
        vec_data.clear();
        if (strData.trim().length() > 0) {
            vec_data.addAll(Arrays.asList(strData.split(",")));
        }
    }

    public boolean validaRango(float nvalue, String mensaje, float minVal, float maxVal) {
        boolean in_range = false;
        if (nvalue >= minVal && nvalue <= maxVal) {
            in_range = true;
        } else {
            alert(mensaje + "\n" + cntxt.getString(R.string.msg_error_fuera_rango, String.valueOf(minVal), String.valueOf(maxVal)));
        }

        return in_range;
    }

    public int getMaxValueOfVector(Vector vec_val) {
        Object[] vec2 = vec_val.toArray();
        // Get maximum value plus one, 1 if the vector is empty.
        int maxRep = 1;
        if (vec_val.size() > 0) {
            maxRep = 1;

        /* loop array elements to identify the maximum value. */
            for (int count = 0; count < vec2.length; count++) {
                if (Integer.valueOf(vec2[count].toString()) >= maxRep) {
                    maxRep = Integer.valueOf(vec2[count].toString());
                }
            }
            maxRep = maxRep + 1;
        }
        return maxRep;

    }

    public float getAvgValueOfVector(Vector vec_val) {
        Object[] vec2 = vec_val.toArray();

        float tot = 0;

        if (vec_val.size() > 0) {
        /* loop array elements to identify sum. */
            for (int count = 0; count < vec2.length; count++) {
                tot += Float.valueOf(vec2[count].toString());
            }
        }

        return tot / vec_val.size();
    }

    public int getPositivosFromVector(Vector vec_data) {
        // gets number of positive values of a vector
        int cuenta = 0;
        try {
            /* loop vector elements to identify positive values. */
            for (int count = 0; count < vec_data.size(); count++) {
                if (Float.valueOf(vec_data.get(count).toString()) > 0) {
                    cuenta += 1;
                }
            }
        } catch (Exception e) {
            cuenta=-1;

            e.printStackTrace();
        }

        return cuenta;
    }

    public int getPositivosFromVectors(Vector vec_data1, Vector vec_data2) {
        // gets number of positions with a positive value in either vector
        int cuenta = 0;
        try {
            if (vec_data1.size() != vec_data2.size())
                throw new Exception("Los vectores no tienen la misma medida: [" + String.valueOf(vec_data1.size()) + " <> " + String.valueOf(vec_data2.size()));
            /* loop vector elements to identify positive values. */
            for (int count = 0; count < vec_data1.size(); count++) {
                if (Float.valueOf(vec_data1.get(count).toString()) > 0 || Float.valueOf(vec_data2.get(count).toString()) > 0) {
                    cuenta += 1;
                }
            }
        } catch (Exception e) {
            cuenta=-1;

            e.printStackTrace();
        }

        return cuenta;
    }

    public int getPositivosFromVector(Vector vec_data, float cotaInf) {
        // gets number of values of a vector greater than cotaInf
        int cuenta = 0;
        try {

            /* loop vector elements to identify values above the bound. */
            for (int count = 0; count < vec_data.size(); count++) {
                if (Float.valueOf(vec_data.get(count).toString()) > cotaInf) {
                    cuenta += 1;
                }
            }
        } catch (Exception e) {
            cuenta=-1;

            e.printStackTrace();
        }

        return cuenta;
    }

    public int getCuentaFromVector(Vector vec_data, float nValor) {
        // gets number of values of a vector equal to nValor
        int cuenta = 0;
        try {

            /* loop vector elements to identify equal values. */
            for (int count = 0; count < vec_data.size(); count++) {
                if (Float.valueOf(vec_data.get(count).toString()) == nValor) {
                    cuenta += 1;
                }
            }
        } catch (Exception e) {
            cuenta=-1;

            e.printStackTrace();
        }

        return cuenta;
    }

    public float getSumaFromVector(Vector vec_data) {
        // gets the sum of the values of a vector
        float result = 0;
        try {

            /* loop vector elements to add them. */
            for (int count = 0; count < vec_data.size(); count++) {
                result += Float.valueOf(vec_data.get(count).toString());
            }
        } catch (Exception e) {
            result=-1f;

            e.printStackTrace();
        }

        return result;
    }

    public float getSumaFromVector(Vector vec_data, boolean positivos) {
        // gets the sum of the non-negative values of a vector
        float result = 0;
        try {

            /* loop vector elements to add the non-negative values. */
            for (int count = 0; count < vec_data.size(); count++) {
                if (Float.valueOf(vec_data.get(count).toString()) >= 0) {
                    result += Float.valueOf(vec_data.get(count).toString());
                } else {
                    result += 0;
                }
            }
        } catch (Exception e) {
            result=-1f;

            e.printStackTrace();
        }
        return result;
    }

    public float getModaFromVector(Vector vec_data) {
        // gets the most frequent value of a vector, -1 if the vector is empty
        float result = -1f;
        int cuenta = 0;
        int cuenta1 = 0;

        /* loop vector elements counting the occurrences of each value. */
        for (int count1 = 0; count1 < vec_data.size(); count1++) {
            cuenta = 0;
            for (int count2 = 0; count2 < vec_data.size(); count2++) {
                if (Float.valueOf(vec_data.get(count2).toString()).floatValue() == Float.valueOf(vec_data.get(count1).toString()).floatValue()) {
                    cuenta += 1;
                }
            }
            if (cuenta > cuenta1) {
                cuenta1 = cuenta;
                result = Float.valueOf(vec_data.get(count1).toString());
            }
        }

        return result;
    }

    public boolean validaMax(float nvalue, String mensaje, float maxVal) {
        boolean in_range = false;
        if (nvalue < maxVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }

    public boolean validaMax(float nvalue, String mensaje, float maxVal, boolean eq) {
        boolean in_range = false;
        if (nvalue <= maxVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }


    public boolean validaMin(float nvalue, String mensaje, float minVal) {
        boolean in_range = false;
        if (nvalue > minVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }

    public boolean validaMin(float nvalue, String mensaje, float minVal, boolean eq) {
        boolean in_range = false;
        if (nvalue >= minVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }


    public boolean isNotEmpty(String cad, String mensaje) {
        boolean lleno = false;
        if (cad.compareTo("") != 0) {
            lleno = true;
        } else {
            alert(mensaje);
        }

        return lleno;
    }

    public void setMsg(String msg, View... textviews) {


        for (int k = 0; k < textviews.length; k++) {
            ((TextView) textviews[k]).setText(msg);
        }
    }

    public void fillComboFromTable(final DBHelper dbhelper1, final String tabla, Spinner spinner) {
        // loads the table rows into the spinner
        try {
            Cursor cursorCat = dbhelper1.selectFromTable(tabla);
            fillCombo(spinner, cursorCat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillComboFromTable(final DBHelper dbhelper1, final String tabla, Spinner spinner, boolean mostrarSel) {
        // loads the table rows into the spinner
        try {
            try (Cursor cursorCat = dbhelper1.selectFromTable(tabla, true)) {
                fillCombo(spinner, cursorCat, mostrarSel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
