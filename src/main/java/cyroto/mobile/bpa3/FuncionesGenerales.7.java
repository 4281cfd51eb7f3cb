package cyroto.mobile.bpa3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncionesGenerales {

    Context cntxt=null;

    public boolean createMapApp(String visitaId){

        try{
            boolean success = populatingMap(Constants.MAP_APP,visitaId);
            // debug() runs only when populatingMap returns without throwing. Any exception yields
            // false.
            debug();
            return success;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    // FUNCIONES DE IO ****************************************************************
    public boolean sendToServer(){
        return sendToServer(String.valueOf(Constants.visita_id));
    }

    public boolean sendToServer(String visitaId){
        try{
            DBHelper db = new DBHelper(cntxt, "db_BPA", null, 13);

            Constants.MAP_APP_IDS_HASH = new HashMap<>();
            // The payload goes into a fresh local map, so Constants.MAP_APP built by createMapApp
            // is left untouched.
            Map<String, Map<String, Map<String, String>>> m = new HashMap<String, Map<String, Map<String, String>>>();
            populatingMap(m,visitaId);

            if (isOnline()){

                List<NameValuePair>params = getListFromMap(m, true);
                params.add(new BasicNameValuePair("IMEI", getIMEI()));
                params.add(new BasicNameValuePair("APP", cntxt.getString(R.string.app_name)));
                params.add(new BasicNameValuePair("STARTED", ahora()));
                params.add(new BasicNameValuePair("visita_id", visitaId));


                JSONObject json = getJSONFromUrl("https://api.example/mobile.php/bpa2/guarda_detalle", params);
                Map<String, String> dfTabla = new HashMap<String, String>();
                dfTabla.put("status", "1");
                // Only a response whose class is exactly JSONObject is processed. Null or any
                // other class shows the offline alert and returns false.
                if(json!=null&&json.getClass()==new JSONObject().getClass()){
                    // A missing or non-numeric "success" throws JSONException, which the outer
                    // catch reports as the offline alert.
                    if(json.getInt("success")>0){
                        // Each key of the response names a table; its entries carry the local_id of the records the server accepted
                        Iterator<?> keys = json.keys();
                        while(keys.hasNext()){
                            String k = (String)keys.next();



                            Log.d(k,json.get(k).toString());
                            Log.d("clase",json.get(k).getClass().toString());

                            if(json.get(k) instanceof JSONArray ){
                                for (int e=0;e<((JSONArray) json.get(k)).length();e++){
                                    int localId = ((JSONArray) json.get(k)).getJSONObject(e).getInt("local_id");

                                    // Marks the accepted record with status "1". The first failed
                                    // update stops the loop and returns false, and rows already
                                    // updated stay updated.
                                    if(!db.updateWithMap(k, localId, dfTabla)){
                                        alert2(cntxt.getString(R.string.msg_error_act_status));
                                        return false;
                                    }
                                }

                            }
                            else
                            if (json.get(k) instanceof JSONObject) {
                                int localId = ((JSONObject) json.get(k)).getInt("local_id");

                                if(!db.updateWithMap(k, localId, dfTabla)){
                                    alert2(cntxt.getString(R.string.msg_error_act_status));
                                    return false;
                                }
                            }
                        }



                        return true;
                    }else{
                        // With success <= 0 the method returns false at the end. A dialog appears
                        // only when the server sent "msg"; otherwise the failure is silent.
                        if(json.has("msg")){
                            confirmDialog(cntxt.getString(R.string.msg_error_no_linea),json.getString("msg"));
                        }
                    }
                }else{
                    alert2(cntxt.getString(R.string.msg_error_no_linea));
                    return false;
                }

            }else{

                alert2(cntxt.getString(R.string.msg_error_no_linea));
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            alert2(cntxt.getString(R.string.msg_error_no_linea));
            return false;
        }
        return false;
    }

    public void resetUbicInfo(){
        // Sets the sentinel values -1 and empty string for the current location selection.
        Constants.ubicacion_id=-1;
        Constants.caso_status=-1;
        Constants.ubicacion_lat=-1;
        Constants.ubicacion_lon=-1;
        Constants.ubic_empresa_id = -1;
        Constants.ubic_up_name="";
        Constants.ubic_empresa_name="";
    }

    String randomNumber(){
        Random r = new Random();
        int min = 0;
        int max = 100;
        // Inclusive range 0..100, because nextInt(101) yields 0..100.
        int result = r.nextInt(max - min + 1) + min;
        return String.valueOf(result);
    }
    String randomNumber(int limite){
        Random r = new Random();
        int min = 0;
        int max = limite;
        // Range is -1 to limite-1, for example limite 5 gives nextInt(6) - 1, so -1..4. A negative
        // limite makes nextInt throw IllegalArgumentException.
        int result = r.nextInt(max - min +1) -1;
        return String.valueOf(result);
    }

    int randomNumber(int min, int max){
        Random rand = new Random();
        // Both ends are inclusive: min 3 and max 7 give nextInt(5) + 3, so 3..7. Passing max < min
        // makes nextInt throw.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    boolean insertUpdateCaso(DBHelper db, String ubic_id, int status){
        try{

            Map<String, String> values = new HashMap<String, String>();
            Map<String, String> condicion = new HashMap<String, String>();
            condicion.put("id",ubic_id);

            values.put("status",String.valueOf(status));
            values.put("modified",ahora());

            // The update result is not checked, so true only means no exception was thrown.
            db.updateFromMap(Constants.main_table,values,condicion);

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    int getNumEstacionesPorCaso(DBHelper db, String caso_id){
        int numEstaciones = -1;
        try{
            Cursor cursor = db.SelectFromTabla(Constants.cat_ubicaciones_name,"tipo_siembra_id","AND caso_id = "+caso_id);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int tipo_siembra_id = cursor.getInt(cursor.getColumnIndex("tipo_siembra_id"));
                        if (tipo_siembra_id != 2){
                            // The last row read decides the result. tipo_siembra_id 2 gives 30
                            // stations and any other value gives 10. It stays -1 when there are no
                            // rows or on error.
                            numEstaciones = 10;
                        } else {
                            numEstaciones = 30;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }catch (Exception e){
            e.printStackTrace();

        }
        return numEstaciones;
    }


    int getTipoSiembraIdPorCaso(DBHelper db, String caso_id){
        int type_id = -1;
        try{
            Cursor cursor = db.SelectFromTabla(Constants.cat_ubicaciones_name,"tipo_siembra_id","AND caso_id = "+caso_id);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // The last row's value wins. The result stays -1 when there are no rows or
                        // the query throws.
                        type_id = cursor.getInt(cursor.getColumnIndex("tipo_siembra_id"));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }catch (Exception e){
            e.printStackTrace();

        }
        return type_id;
    }


    /**
     * Converts nested objects and arrays recursively into Map and List. Other values, including
     * JSONObject.NULL, are stored as returned by get.
     */
    public static Map<String, Object> JSONToMap(JSONObject jObject) throws JSONException {
        Map<String, Object> returnMap = new HashMap<String, Object>();

        Iterator<?> keys = jObject.keys();

        while( keys.hasNext() ){
            String key = (String)keys.next();
            Object value = jObject.get(key);

            if (value instanceof JSONArray) {
                value = JSONToList((JSONArray) value);
            } else if (value instanceof JSONObject){
                value = JSONToMap((JSONObject) value);
            }
            returnMap.put(key, value);
        }
        return returnMap;
    }

    public static List<Object> JSONToList(JSONArray array) throws JSONException {
        List<Object> returnList = new ArrayList<Object>();

        for (int i = 0; i < array.length(); i++) {

            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = JSONToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = JSONToMap((JSONObject) value);
            }
            returnList.add(value);
        }
        return returnList;
    }


    public void confirmDialog(final String main_msg, final String message){
        try{
            ((Activity)cntxt).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(cntxt)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(main_msg)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(cntxt.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    vibra(75);
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    public String changeSpaces(String in, boolean toHuman){
        if (toHuman){
            // "tipo_siembra" becomes "TIPO SIEMBRA", and the reverse turns "Tipo Siembra" into
            // "tipo_siembra". Case is not preserved across a round trip.
            return in.replace("_"," ").toUpperCase();
        }else{
            return in.replace(" ","_").toLowerCase();
        }
    }

    /**
     * Overwrites any existing keys in values. GPS fields come from Constants.MAP_GPS and are null
     * when that map lacks the key.
     */
    public void update_visita_values(Map<String,String> values){
        values.put("solicitud_id",String.valueOf(Constants.ubicacion_id));
        values.put("metodo","1");
        values.put(Constants.nomFecha,hoy());
        values.put(Constants.nomLatitud,Constants.MAP_GPS.get(Constants.nomLatitud));
        values.put(Constants.nomLongitud,Constants.MAP_GPS.get(Constants.nomLongitud));
        values.put(Constants.nomAccuracy,Constants.MAP_GPS.get(Constants.nomAccuracy));
        values.put(Constants.nomHoraSat,Constants.MAP_GPS.get(Constants.nomHoraSat));
        values.put(Constants.nomDistancia,Constants.MAP_GPS.get(Constants.nomDistancia));
        values.put(Constants.nomFechaHora, ahora());
        values.put(Constants.nomUpdated, ahora());
        values.put(Constants.nomCreated, ahora());
        values.put(Constants.nomStatus,"3");
        values.put(Constants.nomIMEI,getIMEI());
    }
}
