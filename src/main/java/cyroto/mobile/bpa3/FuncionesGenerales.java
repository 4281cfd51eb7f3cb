package cyroto.mobile.bpa3;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.navigation.NavigationView;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncionesGenerales {
	/**
	 * Context used for every resource string, system service, dialog and toast; methods such as
	 * setupUI, hideKeyboard, confirmDialog, showRpt and the photo pickers cast it to Activity, and
	 * hasAllPermissions casts it to AppCompatActivity, so for those paths it must be that kind of
	 * object or a ClassCastException follows.
	 */
	Context cntxt;
	/**
	 * Database helper opened once in the constructor and used by changeFragment, getFullReport and
	 * updateValoresVisita; most other methods build their own DBHelper or take one as a parameter.
	 */
	private DBHelper dbH;
	
	/**
	 * Arrays rebuilt by fillList on each call with one slot per cursor row; texto holds the names,
	 * ids the row ids, orient the compass labels and dists pairs of row index and distance in
	 * metres.
	 */
	String[][] datos;
	String[] texto;
	private int colorID;
	int[] status;
	float[][] dists;
	int[] ids;
	int[] table_ids;
	String[] orient;
	/**
	 * Static, so the last request's raw text, stream and parsed object are shared by every
	 * instance; each call to getJSONFromUrl overwrites all three, and two requests running at once
	 * on different threads would overwrite each other's values.
	 */
	static String json = "";
	static InputStream is = null;
	static JSONObject jObj = null;
	/**
	 * Views registered through setControles so that habilitar can enable or disable them all
	 * together; null until setControles runs.
	 */
	Map<Integer, View> mapControles;
	Toast toast;
	
	/**
	 * The DBHelper is built with the database name and version from Constants, the same arguments
	 * every other helper in this class uses, so all of them open the same SQLite file.
	 */
	public FuncionesGenerales(Context context){
		cntxt = context;
		dbH = new DBHelper(this.cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
	}
	
	/**
	 * Obtiene datos JSON de un URL
	 */
    public JSONObject getJSONFromUrl(String file, List<NameValuePair> params) {
        // Making HTTP request
        is = null; // a failed request must not read the stream of an earlier one
        // Posts params as a URL-encoded form to the URL in file, reads the whole response body as
        // ISO-8859-1 text into the static json field and parses it into the static jObj, which is
        // also the return value. A failed request, read or parse is only logged and leads to a
        // null return, so callers must check for null before reading fields.
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(file);
 
            // Image substitution step: when Constants.MAP_IMAGES maps a parameter name to a set of
            // column names, the parameter's value is taken as a JSON object of records keyed by
            // id, and each listed column with a non-blank value is replaced by the Base64 JPEG
            // text of the file at that path. Example:
            // rel_visita_archivo={"12":{"nombre_documento":"/p/a.jpg"}} leaves with the path
            // swapped for the encoded image.
            if(Constants.MAP_IMAGES.size() > 0){
	            for(NameValuePair value : params){
	            	String k = value.getName();
	            	String v = value.getValue();
	            	
	            	if(Constants.MAP_IMAGES.containsKey(k)){
		            	if(Constants.MAP_IMAGES.get(k) != null){
		            		JSONObject jObjMap = null;
		            		
		            		try {
		            			jObjMap = new JSONObject(v);
		            			
		            			Iterator<String> iter = jObjMap.keys();
		            			
		            			while(iter.hasNext()){
		            				String jk = iter.next();
		            				// Each top-level value must itself be a JSON object; any other
		            				// value makes getJSONObject throw, the JSONException is caught
		            				// below, and the parameter keeps its original text because
		            				// params.set is never reached.
		            				JSONObject jMap = jObjMap.getJSONObject(jk);
		            				
		            				
		            				for(String img : Constants.MAP_IMAGES.get(k)){
		            					if(jMap.has(img)){
		            						if(!jMap.getString(img).toString().trim().equals("")){
		            							// convertBitmapToString decodes the whole file and
		            							// may encode it several times at falling quality, so
		            							// a request with many photos spends most of its time
		            							// here before anything is sent.
		            							jMap.put(img, convertBitmapToString(jMap.get(img).toString()));
		            						}	
		            					}		            					
		            				}
		            				jObjMap.put(jk, jMap);
		            			}
		            			
		            			// Swapping an element with set is not a structural change, so the
		            			// enhanced for loop over an ArrayList such as getListFromMap
		            			// builds keeps going; indexOf finds the first pair equal in both
		            			// name and value, which is this one.
		            			params.set(params.indexOf(value), new BasicNameValuePair(k, jObjMap.toString()));
		            			
							} catch (JSONException e) {
								e.printStackTrace();
							}
		            	}
	            	}
	            }
            }
            
            // The form entity is built only after the substitution above, so the encoded image
            // text, not the path, is what reaches the server.
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            
            // Logs every parameter under the URL as tag, including any Base64 image text, so the
            // log line can be very long.
            Log.d(file, params.toString());
            
            // A network failure throws IOException here; the catches below only print it, and is
            // then stays null from the reset made before the try.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();           
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
 
        // When the request failed, is is null and the InputStreamReader constructor throws, which
        // the catch turns into json = null; try-with-resources closes the reader, and with it the
        // stream, even though is.close() is also called.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8)) {
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line terminators, so each line gets a newline back and the text
            // keeps its original line structure for the parser and the log.
            while ((line = reader.readLine()) != null) {
            	sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            // The whole response is logged at error level on every call, successful or not.
            Log.e("JSON", json);
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
            json = null;
        }
 
        // try parse the string to a JSON object
        try {
            // A body that is valid JSON but not an object, such as an array or an HTML error page,
            // also throws here and gives a null result.
            jObj = new JSONObject(json);
        } catch (JSONException | NullPointerException e) { // json es null si no hubo respuesta
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            jObj = null;
        }
 
        // return JSON object
        return jObj;
    }

    /**
     * Obtiene una lista de un mapa
     */
    public List<NameValuePair> getListFromMap (Map<String, String> map){
    	// Each entry becomes one name-value pair in the map's iteration order; any exception, for
    	// example from a null map, gives null instead of a partial list, so callers that add to
    	// the result must expect null.
    	List<NameValuePair> lst = new ArrayList<NameValuePair>();
    	
    	try{
	    	for (String k :  map.keySet() ){
	    		lst.add(new BasicNameValuePair(k, map.get(k)));
	    	}
    	}catch(Exception ex){
    		ex.printStackTrace();
    		lst = null;    		
    	}
    	return lst;
    }
    
    /**
     * Obtiene una lista de un mapa de mapas de mapas
     */
    public List<NameValuePair> getListFromMap (Map<String, Map<String, Map<String, String>>> map, boolean zip){
    	// Each top-level key becomes one pair whose value is the JSON text of its nested map:
    	// {"visita":{"5":{"id":"5","status":"3"}}} gives the pair
    	// visita={"5":{"id":"5","status":"3"}}. The boolean only selects this overload. An
    	// exception gives null, which sendToServer then hits when it adds its extra pairs.
    	List<NameValuePair> lst = new ArrayList<NameValuePair>();
    	JSONObject jObjMap;
    	
    	try{
	    	for (String k :  map.keySet() ){
	    		jObjMap = new JSONObject(map.get(k));
	    		
	    		lst.add(new BasicNameValuePair(k, jObjMap.toString()));
	    	}
    	}catch(Exception ex){
    		ex.printStackTrace();
    		lst = null;
    	}
    	return lst;
    }
    
    /**
     * Configura el valor de la cantidad de lineas en los controles de texto utilizando como referencia
     * la altura en pixeles(px) del dispositivo
     */
    public void setNumeroDeLineas(){
    	// Picks the number of table rows per page from the display height in pixels, after
    	// refreshing the width-based values: height 700 gives 10, 900 gives 15 and 1200 gives 20.
    	// A height of 0 or less, such as the -1 getHeight returns on failure, leaves the previous
    	// value; the result becomes the DataTables pageLength in getAllTableHeadersNoZoom.
    	int height = this.getHeight();
    	
    	this.setValorReferencia();
    	
    	if(height > 0){
    		if(height < 800){
    			Constants.numeroDeLineas = 10;
    		}else if(height < 1000){
    			Constants.numeroDeLineas = 15;
    		}else{
    			Constants.numeroDeLineas = 20;
    		}    		
    	}
    }
    
    /**
     * Configura el valor de referencia del tamaño del texto en los "webviews" utilizando como referencia
     * el ancho en pixeles(px) del dispositivo
     */
    public void setValorReferencia(){
    	// Width bands: below 500 px sets valorReferencia 22 and font 10; 500 to 799 sets only the
    	// font to 11 and keeps whatever valorReferencia held; 800 or more sets 23 and 12. For
    	// example a 720 px wide display gets wbFontSize 11. A width of 0 or less changes nothing.
    	int width = this.getWidth();
    	
    	if(width > 0){
    		if(width < 500){
    			Constants.valorReferencia = 22;
    			Constants.wbFontSize = 10;
    		}else if(width < 800){
    			Constants.wbFontSize = 11;
    		}else{
    			Constants.valorReferencia = 23;
    			Constants.wbFontSize = 12;
    		}
    	}
    }
    
    /**
     * Obtiene el texto de un query de la forma: INSERT INTO tabla (col1,col2) VALUES (valor1,valor2)
     */
    public String getInsertQry(String tabla, Map<String, String> datasource){
    	// Builds INSERT text from the map: {"id":"4","name":"O'Hara"} gives INSERT INTO t
    	// (id,name) VALUES (4,'O''Hara'), with column order following the map's iteration order.
    	// Table and column names are inserted as given, and a null value throws
    	// NullPointerException inside isNumeric.
    	String qry = "INSERT INTO " + tabla + " ";
    	String insert_col  = "(";
    	String insert_vals = "(";
    	
    	//Se obtiene las columnas separadas por comas y sus valores en un query de insercion
    	for (String key :  datasource.keySet() ){
    		insert_col += key + ",";
    		
    		// isNumeric decides quoting, so "007" is written bare and SQLite reads it as the
    		// number 7, while "7a" is quoted and kept as text.
    		if(isNumeric(datasource.get(key))){
    			insert_vals += datasource.get(key) + ",";
    		}else{
    			// Doubling each single quote is how SQL escapes a quote inside a string literal,
    			// so text such as O'Hara ends up stored as written.
    			insert_vals += "'" + datasource.get(key).replace("'", "''") + "',";
    		}
    	}
    	
    	//Se eliminan las comas del final
    	insert_col = insert_col.substring(0, insert_col.lastIndexOf(","));
    	// An empty map leaves both strings without a comma, so lastIndexOf returns -1 and
    	// substring(0, -1) throws StringIndexOutOfBoundsException; callers must pass at least one
    	// column.
    	insert_vals = insert_vals.substring(0, insert_vals.lastIndexOf(","));
    	
    	insert_col += ")";
    	insert_vals += ")";
    	
    	qry += insert_col + " " + insert_vals;
    	return qry;
    }        
    
    /**
     * Crea y agrega un grupo de radio botones por cada verificacion a partir de un cursor con datos de la base
     */
    public void createAndAddCheckbox(Cursor cursor, Map<Integer, Integer> verificacionMap, View table_id){
    	// Rebuilds the checklist table from a cursor whose column 0 is the verification id and
    	// column 1 its question text: each row gets the question, a Sí/No/N-A radio group and an
    	// observation button. Any exception is only printed, which can leave a partly built table.
    	try{
    	// Three fresh static maps record what each generated view id means: MAP_ID maps a group id
    	// to its row id and each radio id to "OK", "NO" or "NA", MAP_ID_OBSERVACIONES maps a
    	// button id to its observation text, and MAP_ID_RECOMENDACIONES starts empty. Code that
    	// reads the answers back must use these maps, since the ids change on every rebuild.
    	Constants.MAP_ID = new HashMap<Integer, String>();
    	Constants.MAP_ID_OBSERVACIONES = new HashMap<Integer, String>();
    	Constants.MAP_ID_RECOMENDACIONES = new HashMap<Integer, String>();
    	
    	TableLayout tlVerificaciones = (TableLayout)table_id;
    	// Removing the old rows first lets the method be called again, for example after a new
    	// cursor, without duplicating the list.
    	tlVerificaciones.removeAllViews();
    	//Crea el layout con los parametros que se van a utilizar
    	TableRow.LayoutParams llparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 8);
    	llparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
    	TableRow.LayoutParams tr_params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
    	LinearLayout.LayoutParams rg_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	rg_params.gravity = Gravity.CENTER;
    	TableRow.LayoutParams rd_params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    	rd_params.gravity = Gravity.CENTER;
    	LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	tv_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    	TableRow.LayoutParams btn_layout_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
    	btn_layout_params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
    	LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	btn_params.gravity = Gravity.CENTER;
    	
    	//Se recorren los registros obtenidos de la base
    	if(cursor.moveToFirst()){
	    	do{
	    		
	    		//Se crea el grupo de radio botones
	    		RadioGroup rg = new RadioGroup(cntxt);
	    		rg.setLayoutParams(rg_params);
	    		rg.setOrientation(RadioGroup.HORIZONTAL);
	    		
	    		// View ids are generated at run time so they do not clash with ids from layout
	    		// files; they are unique per process, not stable across rebuilds.
	    		int rg_id = rg.generateViewId();
        		int id = cursor.getInt(0);
        		
        		//si existe el mapa de verificaciones se utiliza si se encuentra el status de la verificacion
        		int status = -1;
        		// Saved statuses use 1 for Sí, 2 for No and 3 for N/A, matching the switch at the
        		// end of the loop. Without a saved status, debug mode draws r.nextInt(3) + 1,
        		// which is 1, 2 or 3, so every row starts answered; otherwise -1 leaves the row
        		// unanswered.
        		if((verificacionMap.size() > 0) && (verificacionMap.get(id) != null)){
        			status = verificacionMap.get(id);
        		}else if(Constants.debug){
        			Random r = new Random();
        			
        			status = r.nextInt(3) + 1;
        		}
        		
        		//Se obtiene la observacion guardada de la verificacion
        		Map<Integer, String> temp_map = Constants.MAP_OBSERVACIONES;
        		String obs = "";
        		if((temp_map.size() > 0) && (temp_map.get(id) != null)){
        			obs = temp_map.get(id);
        		}
        		
        		
        		// Storing the row id under the group's view id lets a checked group be traced back
        		// to its database row when the answers are saved.
        		Constants.MAP_ID.put(rg_id, String.valueOf(id));
        		
        		rg.setId(rg_id);
        		
				//Se crea el control del radio boton SI
				final RadioButton rbSi = new RadioButton(cntxt);    		    		
	    		rbSi.setLayoutParams(rd_params); 	    		
	    		  	    		
	    		int rb_id = rbSi.generateViewId();
	    		
	    		rbSi.setId(rb_id);
	    		rbSi.setText(R.string.lbl_si);
	    		Constants.MAP_ID.put(rb_id, "OK");
	    		// The three radios are drawn at 90% size through scale rather than layout size, so
	    		// they keep their measured space in the row.
	    		Float sizeF = Float.valueOf(".9");
	    		rbSi.setButtonTintList(cntxt.getResources().getColorStateList(R.color.radio_list_green));
	    		rbSi.setScaleX(sizeF);
	    		rbSi.setScaleY(sizeF);
				
	    		
	    		final RadioButton rbNo = new RadioButton(cntxt);
	    		rbNo.setLayoutParams(rd_params);
	    		rbNo.setText(R.string.lbl_no);
	    		rb_id = rbNo.generateViewId();
	    		rbNo.setId(rb_id);
	    		Constants.MAP_ID.put(rb_id, "NO");
	    		rbNo.setButtonTintList(cntxt.getResources().getColorStateList(R.color.radio_list_red));
	    		rbNo.setScaleX(sizeF);
	    		rbNo.setScaleY(sizeF);
	    			
			
	    		final RadioButton rbNA = new RadioButton(cntxt);
	    		rbNA.setLayoutParams(rd_params);

	    		rb_id = rbNA.generateViewId();
	    		rbNA.setId(rb_id);
	    		rbNA.setText(R.string.lbl_no_aplica);
	    		Constants.MAP_ID.put(rb_id, "NA");
	    		rbNA.setButtonTintList(cntxt.getResources().getColorStateList(R.color.radio_list_blue));
	    		rbNA.setScaleX(sizeF);
	    		rbNA.setScaleY(sizeF);

				colorID = android.R.color.transparent;
				// One shared listener gives the radios a 75 ms vibration and hides the keyboard;
				// the selection itself and the row colour are handled by the group's own listener.
				View.OnClickListener rb_listener = new View.OnClickListener() {
					public void onClick(View v) {
						Vibrator vb = (Vibrator) cntxt.getSystemService(Context.VIBRATOR_SERVICE);
						vb.vibrate(75);
						hideSoftKeyboard(v);
					} 
				};
				
				rbSi.setOnClickListener(rb_listener);
				rbNA.setOnClickListener(rb_listener);
				rbNo.setOnClickListener(rb_listener);

				//Evento de cambio de seleccion para el cambio de color
				rg.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener(){
					@Override
		            public void onCheckedChanged(RadioGroup rg, int id){
						if (id == rbSi.getId()){
							color = cntxt.getDrawable(R.drawable.bg_green);
						}else if (id == rbNo.getId()) {
							color = cntxt.getDrawable(R.drawable.bg_red);
						}else if (id == rbNA.getId()) {
							color = cntxt.getDrawable(R.drawable.bg_blue);
						}else{
							color = cntxt.getDrawable(R.drawable.border);
						}

						// Parent chain is group, then the vertical LinearLayout, then the
						// TableRow; changing how the row is nested would make these casts fail.
						TableRow parentLay = (TableRow) ((LinearLayout) rg.getParent()).getParent();
						parentLay.setBackground(color);
					}
				});
				
				rbSi.setChecked(false);
				rbNo.setChecked(false);
				rbNA.setChecked(false);
				
				rg.addView(rbSi);
				rg.addView(rbNo);
				rg.addView(rbNA);
				
				TextView tvPregunta = new TextView(cntxt);
				tvPregunta.setLayoutParams(tv_params);
				tvPregunta.setText(cursor.getString(1));
				tvPregunta.setGravity(Gravity.CENTER_VERTICAL);
				tvPregunta.setTextAppearance(cntxt, R.style.LabelInfo_verif);
				
				
				// The icon needs explicit bounds because setCompoundDrawables draws a drawable at
				// the bounds it already has; 60 by 60 px fixes its size regardless of screen
				// density.
				Button btnObservacion = new Button(new ContextThemeWrapper(cntxt, R.style.button_theme), null, R.style.button_theme);
				btnObservacion.setLayoutParams(btn_params);
				Drawable d = cntxt.getDrawable(android.R.drawable.ic_menu_edit);
				d.setBounds(0, 0, 60, 60);
				btnObservacion.setCompoundDrawables(d, null, null, null); //Left, Top, Right, Bottom 
	    		int b_id = btnObservacion.generateViewId();
	    		btnObservacion.setId(b_id);
	    		
				//Agrega la observacion existente al mapa de observaciones
				if (obs.compareTo("") != 0)
					Constants.MAP_ID_OBSERVACIONES.put(b_id, obs);

	    		// Opens an editor for this row's observation, prefilled from MAP_ID_OBSERVACIONES
	    		// under the button's id; Save writes the text back under the same id and vibrates,
	    		// Cancel discards the edit. Each click builds a new dialog, so the text always
	    		// reflects the last saved value.
	    		btnObservacion.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
				        AlertDialog.Builder alert = new AlertDialog.Builder(cntxt);

				        alert.setTitle(cntxt.getString(R.string.lbl_observacion));

				        final EditText input = new EditText(cntxt);
				        // The caps flag only asks the keyboard for capitals; text typed or pasted
				        // in lowercase is stored as it is.
				        input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS );
				        input.setSingleLine(false);
				        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
				        input.setText("");
				        if((Constants.MAP_ID_OBSERVACIONES.size() > 0) && (Constants.MAP_ID_OBSERVACIONES.get(v.getId()) != null)){
				        	input.setText(Constants.MAP_ID_OBSERVACIONES.get(v.getId()));
				        }
				        
				        alert.setView(input);

				        alert.setPositiveButton(cntxt.getString(R.string.lbl_guardar), new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int whichButton) {
				        		// Saving an empty box also stores "", so an earlier observation
				        		// can be cleared this way rather than left in the map.
				        		Constants.MAP_ID_OBSERVACIONES.put(v.getId(), input.getText().toString());
				        		vibra(75);
				        	}
				        });

				        alert.setNegativeButton(cntxt.getString(R.string.lbl_cancelar), new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int whichButton) {
				        		dialog.cancel();
				        	}
				        });

				        alert.show();
					}
				});
				
				
				TableRow tr = new TableRow(cntxt);
				tr.setLayoutParams(tr_params);
				tr.setId(tr.generateViewId());
				tr.setPadding(5, 5, 5, 5);
				
				LinearLayout ll = new LinearLayout(cntxt);
				ll.setLayoutParams(llparams);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(tvPregunta);
				ll.addView(rg);

				tr.addView(ll);
				
				final LinearLayout temp_button = new LinearLayout(cntxt);
				temp_button.setLayoutParams(btn_layout_params);
				temp_button.setOrientation(LinearLayout.VERTICAL);
				temp_button.addView(btnObservacion);
				tr.addView(temp_button);

				Drawable border = cntxt.getResources().getDrawable(R.drawable.border);

				tr.setBackground(border);

				tlVerificaciones.addView(tr);
				
				// The saved answer is applied only after the row has been added to the table,
				// because setChecked fires the group listener, whose parent casts would fail while
				// the group had no parents yet.
				switch(status){
				case 1:
					rbSi.setChecked(true);
					break;
				case 2:
					rbNo.setChecked(true);
					break;
				case 3:
					rbNA.setChecked(true);
					break;
				}
	    	}while (cursor.moveToNext());
    	}else{
    		// An empty cursor yields one row with the no-verifications message, and the three id
    		// maps stay empty because they were recreated above.
    		TextView tv = new TextView(cntxt);
    		tv.setLayoutParams(tv_params);
    		tv.setTextAppearance(cntxt, R.style.LabelInfo_verif_error);
    		tv.setText(cntxt.getString(R.string.msg_no_verificaciones));
    		
    		TableRow tr = new TableRow(cntxt);
			tr.setLayoutParams(tr_params);
			tr.setId(tr.generateViewId());
			tr.addView(tv);  
			
			tlVerificaciones.addView(tr);
		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Shared by every row's change listener; it only carries the chosen background from the branch
     * to the setBackground call inside one callback.
     */
    private Drawable color;

    /**
     * Obtiene el texto de un query de la forma: UPDATE SET col1 = val1, col2 = val2 WHERE id = :id
     */
    public String getUpdateQry(String tabla, int id, Map<String, String> datasource){
    	// Builds UPDATE text with the same quoting as getInsertQry: table t, id 7 and
    	// {"status":"3","obs":"a'b"} give UPDATE t SET status = 3,obs = 'a''b' WHERE id = 7, in
    	// map order. An empty map leaves no comma to cut, and substring(0, -1) throws
    	// StringIndexOutOfBoundsException.
    	String qry = "UPDATE " + tabla + " SET ";
    	
    	//Se obtiene las columnas y sus valores en un query de actualizacion
    	for (String key :  datasource.keySet() ){
    		qry += key + " = ";
    		
    		if(isNumeric(datasource.get(key))){
    			qry += datasource.get(key) + ",";
    		}else{
    			qry += "'" + datasource.get(key).replace("'", "''") + "',";
    		}
    	}
    	
    	//Se eliminan las comas del final
    	qry = qry.substring(0, qry.lastIndexOf(","));
    	
    	// The id is an int, so it is appended unquoted and matches an integer id column.
    	qry += " WHERE id = " + id;
    	return qry;
    }
    
    /**
     * Obtiene el texto de un query de la forma: DELETE FROM tabla WHERE id = :id
     */
    public String getDeleteQry(String tabla, int id){
    	// Table 'visita' and id 7 give DELETE FROM visita WHERE id = 7.
    	String qry = "DELETE FROM " + tabla;
    	
    	qry += " WHERE id = " + id;
    	
    	return qry;
    }
    
    /**
     * Verifica si una palabra es numerica o no 
     */
    public boolean isNumeric(String str){
    	// Optional sign, a lookahead that needs a digit either at once or right after a dot, then
    	// digits and an optional fraction: "12", "-3.5", ".5" and "+0" pass, while "", "-", "1.",
    	// "1e3" and "1,000" fail. A null argument throws NullPointerException.
    	return str.matches("[+-]?(?=\\.?\\d)\\d*(\\.\\d+)?");
    }
    
    /**
     * Verifica si una palabra es una fecha o no 
     */
    public boolean isDate(String str) {
        // Strict yyyy-MM-dd: with leniency off a month of 13 or a day past the month's end is
        // rejected instead of rolling over. parse reads from the start of the text and ignores
        // anything after a valid date, so a date with trailing characters still passes; a null
        // argument throws NullPointerException rather than returning false.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setLenient(false);
            sdf.parse(str);
            
            return true;

        } catch (ParseException pe) {
            return false;
        }
    }
    
	public boolean isOnline() {
	    // getActiveNetworkInfo is null when no network is active; a network still connecting also
	    // counts as online. This does not check that the server itself can be reached.
	    ConnectivityManager cm = (ConnectivityManager) cntxt.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	
	/**
	 * Muestra un mensaje 
	 */
	public void alert(String message){
		// Shows the custom toast layout centered and long through the single shared
		// Constants.mToast. After the first call lastMToast is that same object, so a message
		// still on screen is cancelled and the toast is shown again with the new text instead of
		// queueing behind it. Errors are printed and never reach the caller.
		try{
			LayoutInflater inflater = (LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.toast_layout, null);

	        TextView txtToast;
	        txtToast = (TextView) layout.findViewById(R.id.txtToast);
	        txtToast.setText(message);
	        
	        //Se cancela el toast anterior si es que ya se está desplegando
	        if (Constants.lastMToast instanceof Toast  && Constants.lastMToast.getView().getWindowVisibility() == View.VISIBLE) {
				Constants.lastMToast.cancel();
			}
			if (!(Constants.mToast instanceof Toast)) {
				Constants.mToast = new Toast(cntxt);
			}
	
			Constants.mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			Constants.mToast.setDuration(Toast.LENGTH_LONG);
			Constants.mToast.setView(layout);
			Constants.mToast.show();
			
			Constants.lastMToast = Constants.mToast;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Muestra un mensaje 
	 */
	public void alert2(String message){
		// Builds a new Toast on every call instead of reusing the shared one, so several messages
		// queue one after another rather than replacing each other.
		try{
			LayoutInflater inflater = (LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.toast_layout, null);
	        
	        TextView txtToast;
	        txtToast = (TextView) layout.findViewById(R.id.txtToast);
	        txtToast.setText(message);
	
			Toast mToast = new Toast(cntxt);
	
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setView(layout);
			mToast.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	public boolean confirm(String title, String message){
		// The dialog cannot be dismissed by back or outside taps, only by Sí or No; the button
		// listeners write into a one-element array because an anonymous class can only capture
		// variables that are never reassigned.
		final boolean[] value = new boolean[1];
		
		AlertDialog.Builder ad = new AlertDialog.Builder(cntxt);
        ad.setIcon(R.mipmap.ic_launcher)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton( cntxt.getString(R.string.lbl_si), new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
            	value[0] = true;
            }
        })
        .setNegativeButton( cntxt.getString(R.string.lbl_no), new DialogInterface.OnClickListener()
        {
             public void onClick( DialogInterface dialog, int which )
             {
            	value[0] = false;
             }
        })
        .show();
        
		
		return value[0];
	}
	
	//Metodo para subir archivos
	public boolean subirArchivo(String rutaArchivo, Map<String, String> parametros ){
		// Hands one file path and the form fields to HttpFileUploader for the upload URL and
		// returns what doStart reports; any exception gives false.
		try{
            HttpFileUploader htfu = new HttpFileUploader(Constants.SYS_URL_UF,parametros, new String[]{ rutaArchivo} );
            return htfu.doStart();
        }catch (Exception e) {
        	e.printStackTrace();
        }
		return false;
	}
	
	/**
	 * Metodo para subir archivos
	 */
	public JSONObject subirArchivo(String rutaArchivo, Map<String, String> parametros, boolean esFoto){
		try{
            HttpFileUploader htfu = new HttpFileUploader(Constants.SYS_URL_FOTO,parametros, new String[]{ rutaArchivo} );
        }catch (Exception e) {
        	e.printStackTrace();
        }
		return null;
	}
	
	
	
	private String m_Text = "";
	
	/**
	 * Metodo que obtiene los datos de la tabla en el servidor y los agrega a la tabla en la base local
	 */
	public void updateTable(String table_name){
		// Replaces a local table with the server's copy. It sends app, tabla, imei, response=JSON
		// and the local column list from getColumns; the ubicaciones table uses its own URL. A
		// usable reply has success 1, msg OK and qry holding URL-encoded SQL statements joined by
		// "||". Every outcome is shown to the user through alert.
		try{
			final List<NameValuePair> param = new ArrayList<NameValuePair>();
			DBHelper dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
	        
	        TelephonyManager telephonyManager = ((TelephonyManager)cntxt.getSystemService(Context.TELEPHONY_SERVICE));
	        
	        param.add(new BasicNameValuePair("app", Constants.SYS_APP_NAME));
	        param.add(new BasicNameValuePair("tabla",table_name));
	        param.add(new BasicNameValuePair("imei", getIMEI()));
	        param.add(new BasicNameValuePair("response", "JSON"));
			
			// The column list is sent so the server can shape its statements to the local table's
			// columns.
			String cols = dbH.getColumns(table_name, true);		
			param.add(new BasicNameValuePair("columns", cols));
			
			param.add(new BasicNameValuePair("tabla", table_name));
            
			// Only the ubicaciones catalogue goes to SYS_URL_UPDTABLEUBIC; every other table uses
			// the general update URL.
			String url = (table_name.compareTo(Constants.cat_ubicaciones_name) == 0) ? Constants.SYS_URL_UPDTABLEUBIC : Constants.SYS_URL_UPDTABLE;
            
            try{
	        	if(isOnline()){
	        		JSONObject json = getJSONFromUrl(url, param);
	            	
	            	// Example of a reply that passes: {"success":1,"msg":"OK","qry":"INSERT
	            	// ...||INSERT ..."}. A null reply, a missing key, or a msg other than exactly
	            	// OK goes to the data error message.
	            	if(json != null && json.has("success") && !json.isNull("success") && json.getInt("success") == 1 && json.has("msg") && (!json.isNull("success")) && json.getString("msg").compareTo("OK") == 0){
		            	String qry = json.getString("qry");
		            	
		            	try{	            		
		            		// The table is emptied before any new statement runs, so if a
		            		// statement fails the table keeps only the rows that were inserted
		            		// successfully.
		            		if(dbH.execute("DELETE FROM " + table_name + "; VACUUM;")){		            		
			            		// The pipes are escaped because split takes a regular expression:
			            		// "a||b" gives ["a", "b"]. A failing statement marks the update as
			            		// failed but the loop still runs the rest.
			            		String[] queries = qry.split("\\|\\|");
			            		boolean band = true;
			            		
			            		for(int i = 0; i < queries.length; i++){
			            			// URLDecoder turns each %xx sequence into UTF-8 bytes and each
			            			// '+' into a space before the statement runs.
			            			if(!dbH.execute(java.net.URLDecoder.decode(queries[i],"UTF-8"))){
			            				band = false;
			            			}
			            		}
			            		
			            		
			            		if(band){
			            			// For the ubicaciones catalogue the message shows a resource
			            			// label instead of the raw table name.
			            			if(table_name.compareTo(Constants.cat_ubicaciones_name) == 0) table_name = cntxt.getString(R.string.tbl_main_name_alert);
			            			alert(String.format(cntxt.getString(R.string.msg_tabla_actualizada), table_name));
			            		}else{
			            			alert(String.format(cntxt.getString(R.string.msg_error_update_table), table_name));
			            		}
		            		}else{
		            			alert(String.format(cntxt.getString(R.string.msg_error_update_table), table_name));
		            		}
		            	}catch(SQLiteException ex){
		            		alert(ex.getMessage());
		            	}
	            	}else{
	            		alert(cntxt.getString(R.string.msg_error_obtener_datos));
	            	}
	        	}else{
	        		alert(cntxt.getString(R.string.msg_error_no_connection));
	        	}
            }catch(JSONException ex){
            	alert(ex.getMessage());
            }
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}


    /**
     * Same replacement flow as the other updateTable, but each outcome is written to the log
     * instead of a toast, so it can run where no message should appear; the boolean only selects
     * this overload.
     */
    public void updateTable(String tabla, boolean countReg) {
        String jsonColumnas;
        String strJson;
        boolean success;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            DBHelper dbhelper1 = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
            TelephonyManager telephonyManager = (TelephonyManager) cntxt.getSystemService(Context.TELEPHONY_SERVICE);

            nameValuePairs.add(new BasicNameValuePair("app", Constants.SYS_APP_NAME));
            nameValuePairs.add(new BasicNameValuePair("tabla", tabla));
            nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));

            nameValuePairs.add(new BasicNameValuePair("response", "JSON"));

            jsonColumnas = dbhelper1.getColumns(tabla, true);
            nameValuePairs.add(new BasicNameValuePair("columns", jsonColumnas));
            nameValuePairs.add(new BasicNameValuePair("tabla", tabla));

            // Same URL choice as the other overload: the ubicaciones catalogue has its own
            // endpoint.
            String URL_UPDATE = (tabla.compareTo(Constants.cat_ubicaciones_name) == 0
                    ? Constants.SYS_URL_UPDTABLEUBIC
                    : Constants.SYS_URL_UPDTABLE);
            try {
                if (isOnline()) {
                    JSONObject json = getJSONFromUrl(URL_UPDATE, nameValuePairs);
                    // The checks are split into nested ifs so each failure, a null or incomplete
                    // reply, success other than 1, or msg other than OK, logs from its own branch.
                    if (json != null && json.has("success") && !json.isNull("success")) {
                        if (json.getInt("success") == 1) {
                            if (json.has("msg") && !json.isNull("success") && json.getString("msg").compareTo("OK") == 0) {
                                strJson = json.getString("qry");
                                try {
                                    success = true;
                                    // As in the other overload, the table is cleared before the
                                    // statements run, and a single failing statement still lets
                                    // the later ones run.
                                    if (dbhelper1.execute("DELETE FROM " + tabla + "; VACUUM;")) {
                                        // the server sends URL-encoded queries separated by "||"
                                        String[] jsarray = strJson.split("\\|\\|");
                                        for (int i = 0; i < jsarray.length; i++) {
                                            String qry = jsarray[i];
                                            if (!dbhelper1.execute(URLDecoder.decode(qry, "UTF-8"))) {
                                                success = false;
                                            }
                                        }
                                        // The success message names the ubicaciones catalogue by
                                        // its resource label and any other table by its raw name.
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

            // Copies the array into a list in order and shows it; a null array throws inside the
            // try, is printed, and leaves the spinner as it was.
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

            // The placeholder sits at position 0, so selected positions are one higher than the
            // matching index in array_data; the boolean only selects this overload.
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
            // Only column 1 of each row becomes an item, in cursor order, so item positions line
            // up with cursor rows; an empty cursor leaves the spinner with no items.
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
        // Unlike the overloads above this one has no try, so a null cursor or null text in column
        // 1 throws to the caller; the fillComboFromTable wrappers catch it.
        if (showSelect) {
            list.add(cntxt.getString(R.string.msg_seleccione_cbo));
        }
        int a;
        if (cursor.moveToFirst()) {
            do {
                a = cursor.getInt(0);
                // changeSpaces with toHuman true turns underscores into spaces and uppercases the
                // text, so "tipo_riego" is shown as "TIPO RIEGO".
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
        // Labels are uppercased and optionally preceded by a "--…--" placeholder built from the
        // msg_seleccione string.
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

        // The spinner must actually be a MultiSpinner; any other Spinner throws ClassCastException
        // here, which this overload does not catch.
        final MultiSpinner multiSpinner = (MultiSpinner) spinner;
        List<String> items = list;
        // A holder array is needed because the listener is an anonymous class and can only capture
        // variables that are never reassigned; the method returns whatever the holder holds when
        // setItems returns, starting as a one-element false array.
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
        // Same as the previous overload, with the selecteds text passed on to setItems.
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
            // The cursor from selectFromTable is closed by try-with-resources once the spinner is
            // filled, even when fillCombo throws.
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
            // Same as above, with the preselected items forwarded to the five-argument fillCombo.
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
        // Replaces any previous options with the single placeholder, which clears the spinner's
        // choices.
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

        // Same result as fillComboWithArray with its optional placeholder, but with no try: a null
        // array throws to the caller.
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

        // Only the name in column 1 is shown, in cursor order; nothing here sorts by distance,
        // unlike fillList.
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
        // String.valueOf turns a null element into the text "null" rather than throwing.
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
        // Lists the cursor's places nearest first as seen from the given GPS point. Rows need id,
        // name, longitude and latitude in columns 0 to 3. Each label reads like "Parcela (
        // 12,345.7 m | Dir: NE )", and the returned array holds the id in column 0 and that label
        // in column 1 of each row. An empty cursor or any exception gives null.
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(',');
            // Separators are fixed to '.' and ',' whatever the device locale, and one decimal is
            // kept: 12345.67 m prints as 12,345.7.
            DecimalFormat dblormat = new DecimalFormat("###,###,###.#", otherSymbols);
            ArrayList<String> arr_ubicaciones;
            arr_ubicaciones = new ArrayList<>();
            String retIds[][];


            // The provider names of the two Location objects only label them; distanceTo and
            // bearingTo use just the coordinates set below.
            Location qr = new Location("QR");
            Location gps = new Location("GPS");

            gps.setLongitude(gps1_lng);
            gps.setLatitude(gps1_lat);

            double lat, lon;
            //iteracion de puntos
            if (registros.moveToFirst()) {
                // Arrays are sized to the row count and replace those from any earlier call; datos
                // and status are allocated here as well.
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

                    // The row index is kept as a float beside its distance so it follows its
                    // distance through the sort; floats hold whole numbers exactly up to 2^24, far
                    // more rows than a list shows.
                    dists[d][0] = d;
                    // distanceTo gives metres along the ellipsoid, and bearingTo gives degrees
                    // east of true north in the range -180 to 180, which getOrien turns into one
                    // of eight compass labels.
                    dists[d][1] = gps.distanceTo(qr);
                    orient[d] = getOrien(gps.bearingTo(qr));
                    d++;
                } while (registros.moveToNext());

                // nearest first
                Arrays.sort(dists, new Comparator<float[]>() {
                    @Override
                    public int compare(final float[] entry1, final float[] entry2) {
                        // Compares only the distance field; Arrays.sort on objects is stable, so
                        // places at the same distance keep their cursor order.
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
                // Each sorted position looks up its original row through the stored index; column
                // 2 of retIds is allocated but never set, so it stays null.
                for (d = 0; d < dists.length; d++) {
                    dstId[d] = ids[(int) dists[d][0]];
                    dstNom[d] = texto[(int) dists[d][0]] + " ( "
                            + dblormat.format(dists[d][1]) + " m"
                            + " | Dir: " + orient[(int) dists[d][0]]
                            + " )";
                    retIds[d][0] = String.valueOf(ids[(int) dists[d][0]]);
                    retIds[d][1] = dstNom[d];
                }

                // The list shows dstNom in sorted order, so list position i matches retIds[i].
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(cntxt, R.layout.spinner_item, dstNom);
                list.setAdapter(adapter);
                return retIds;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when the cursor had no rows.
        return null;
    }

    public boolean arrayToVector(String[] array_data, Vector vec1) {
        //converts array to vector
        boolean success = false;
        try {
            // Appends without clearing, so existing elements stay in front; a null array throws at
            // once, is printed and gives false with the vector unchanged.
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
        // Joins elements with commas: [a, b, c] gives "a,b,c". For an empty vector Math.max keeps
        // the cut at 0 and the result is "".
        for (int i1 = 0; i1 < vec_data.size(); i1++) {
            resultstr = resultstr + vec_data.elementAt(i1).toString();
            resultstr = resultstr + ",";
        }
        resultstr = resultstr.substring(0, Math.max(0, resultstr.length() - 1));

        return resultstr;
    }

    public String getStringFromVector(Vector vec_data, String sep) {
        //return String splitted by the given separator from a Vector
        String resultstr = "";
        for (int i1 = 0; i1 < vec_data.size(); i1++) {
            resultstr = resultstr + vec_data.elementAt(i1).toString();
            resultstr = resultstr + sep;
        }
        // Cutting sep.length() characters removes exactly the last separator: [1, 2] with " | "
        // gives "1 | 2".
        resultstr = resultstr.substring(0, Math.max(0, resultstr.length() - sep.length()));

        return resultstr;
    }

    public void getVectorFromString(Vector vec_data, String strData) {
        //converts comma separated string to vector
        vec_data.clear();
        if (strData.trim().length() > 0) {
            // split drops trailing empty strings but keeps inner ones: "a,,b," gives [a, "", b].
            vec_data.addAll(Arrays.asList(strData.split(",")));
        }
    }

    public void getVectorFromString(Vector vec_data, String strData, String sep) {
        //converts sep separated string to vector
        vec_data.clear();
        if (strData.trim().length() > 0) {
            // Pattern.quote makes the separator literal, so "|" or "." split on that character
            // instead of acting as regular expressions.
            vec_data.addAll(Arrays.asList(strData.split(java.util.regex.Pattern.quote(sep))));
        }
    }

    public boolean validaRango(float nvalue, String mensaje, float minVal, float maxVal) {
        boolean in_range = false;
        // Both bounds are inclusive: with 0 and 10, the values 0 and 10 pass and 10.5 shows the
        // message with the range appended.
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
        // Gives the largest element plus one with a floor of 1 before the increment: [3, 7, 2]
        // gives 8, [0] gives 2 and an empty vector gives 1. A non-integer element such as "2.5"
        // throws NumberFormatException to the caller.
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

        // Floating division: [2, 4, 9] gives 5.0, and an empty vector gives 0/0, which is NaN
        // rather than an exception.
        return tot / vec_val.size();
    }

    public int getPositivosFromVector(Vector vec_data) {
        // gets number of positive values of a vector
        int cuenta = 0;
        try {
            /* loop vector elements to identify positive values. */
            for (int count = 0; count < vec_data.size(); count++) {
                // Strictly positive: [3, 0, -1, 2] gives 2; one non-numeric element makes the
                // whole result -1.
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
            // Counts positions where either vector is positive: [0, 2, 0] and [1, 0, 0] give 2.
            // Different sizes throw inside the try and also yield -1.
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
                // Strictly above the bound: [1, 5, 5, 9] with 5 gives 1.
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
                // Exact float equality after parsing, so "2" and "2.0" both count for 2, while
                // text that rounds to a different float does not.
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
            // On any unparseable element the result is -1, which callers cannot tell apart from a
            // real sum of -1.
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
                // Negative values add 0: [3, -2, 4] gives 7; the boolean only selects this
                // overload.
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
            // Counts every element against every other, n squared comparisons; a non-numeric
            // element throws NumberFormatException to the caller.
            for (int count2 = 0; count2 < vec_data.size(); count2++) {
                if (Float.valueOf(vec_data.get(count2).toString()).floatValue() == Float.valueOf(vec_data.get(count1).toString()).floatValue()) {
                    cuenta += 1;
                }
            }
            // Only a strictly higher count replaces the result, so on a tie the value that appears
            // first wins: [2, 5, 5, 2] gives 2.
            if (cuenta > cuenta1) {
                cuenta1 = cuenta;
                result = Float.valueOf(vec_data.get(count1).toString());
            }
        }

        return result;
    }

    public boolean validaMax(float nvalue, String mensaje, float maxVal) {
        boolean in_range = false;
        // Strict upper bound: validaMax(10, msg, 10) fails and shows msg, while the overload with
        // eq accepts 10.
        if (nvalue < maxVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }

    public boolean validaMax(float nvalue, String mensaje, float maxVal, boolean eq) {
        boolean in_range = false;
        // Inclusive upper bound; the value of eq is never read, only its presence chooses this
        // rule.
        if (nvalue <= maxVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }


    public boolean validaMin(float nvalue, String mensaje, float minVal) {
        boolean in_range = false;
        // Strict lower bound: validaMin(0, msg, 0) fails and shows msg.
        if (nvalue > minVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }

    public boolean validaMin(float nvalue, String mensaje, float minVal, boolean eq) {
        boolean in_range = false;
        // Inclusive lower bound: validaMin(0, msg, 0, true) passes.
        if (nvalue >= minVal) {
            in_range = true;
        } else {
            alert(mensaje);
        }

        return in_range;
    }


    public boolean isNotEmpty(String cad, String mensaje) {
        boolean lleno = false;
        // Only the exact empty string fails; "   " passes, and a null argument throws
        // NullPointerException.
        if (cad.compareTo("") != 0) {
            lleno = true;
        } else {
            alert(mensaje);
        }

        return lleno;
    }

    public void setMsg(String msg, View... textviews) {


        // Every view passed must be a TextView or a subclass, or the cast throws
        // ClassCastException.
        for (int k = 0; k < textviews.length; k++) {
            ((TextView) textviews[k]).setText(msg);
        }
    }

    public void fillComboFromTable(final DBHelper dbhelper1, final String tabla, Spinner spinner) {
        // loads the table rows into the spinner
        try {
            // Uses the one-argument selectFromTable and closes the cursor after filling; fillCombo
            // catches its own errors, so the close is reached.
            Cursor cursorCat = dbhelper1.selectFromTable(tabla);
            fillCombo(spinner, cursorCat);
            cursorCat.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillComboFromTable(final DBHelper dbhelper1, final String tabla, Spinner spinner, boolean mostrarSel) {
        // loads the table rows into the spinner
        try {
            // Delegates to the three-argument fillCombo, which uppercases labels, and closes the
            // cursor afterwards.
            try (Cursor cursorCat = dbhelper1.selectFromTable(tabla, true)) {
                fillCombo(spinner, cursorCat, mostrarSel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void fillComboFromTable(DBHelper dbHelper, String table, Spinner spinner, String where) {
        // The where text is passed to DBHelper.selectFromTable unchanged, so its form is whatever
        // that method expects.
        try (Cursor cursor = dbHelper.selectFromTable(table, where)) {
            fillCombo(spinner, cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fillComboFromTable(DBHelper dbHelper, String table, Spinner spinner, String where, boolean byValue) {
        // Same as above, with the flag passed on as the placeholder choice of fillCombo.
        try (Cursor cursor = dbHelper.selectFromTable(table, where)) {
            fillCombo(spinner, cursor, byValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Returns the id of the last matching row, or -1
    public int checkIfExists(DBHelper dbHelper, String id, String fecha, String campo_id) {
        // The cursor is closed by try-with-resources on every path, including the returns inside
        // the block.
        try (Cursor cursor = dbHelper.getIDFechaCampo(fecha, campo_id, true)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsVisita(DBHelper dbHelper, String table,
                                   String colname, String fecha,
                                   String campo_id) {
        // Walks all matching rows and keeps column 0 of the last: rows with ids 4 and 9 give 9.
        try (Cursor cursor = dbHelper.getVisitaID(table, colname, fecha, campo_id)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsSituacion(DBHelper dbHelper,
                                      String table, String keyTerreno) {
        // The first argument of getSituacionID is fixed to "situacion_actual"; table and
        // keyTerreno complete the lookup.
        try (Cursor cursor = dbHelper.getSituacionID("situacion_actual", table, keyTerreno)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsVerificacion(DBHelper dbHelper, String visita_id, String numero) {
        // Same last-row pattern for a visit's detail row of one verification number; -1 when there
        // is none or on error.
        try (Cursor cursor = dbHelper.getDetalleIDVisitaVerificacion(visita_id, numero)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsOnTable(DBHelper dbHelper, String table, String fecha, String campo, String value) {
        // Same last-row pattern over an arbitrary table, date, column and value.
        try (Cursor cursor = dbHelper.getIDFechaCampo(table, fecha, campo, value)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsDetalle(DBHelper dbHelper, String table, Map<String, String> mapaDatos) {
        // Same last-row pattern, with the match defined by the map passed to getIDDetalleVerif.
        try (Cursor cursor = dbHelper.getIDDetalleVerif(table, mapaDatos)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public boolean puedeInsertar(DBHelper dbHelper, String table, int idEncabezado) {


        try {

            // Decides whether another detail row may be added under a header id. For four tables
            // it counts rows matching "3" and all rows through getCountDetallesWithMainId and
            // compares the first count with a limit; other tables are always allowed. Header ids
            // of 0 or below are always allowed with a recorded count of 0.
            if (idEncabezado > 0) {

                int realCount;
                int totalCount;
                int expectedCount = 3;

                // Limits: 3 for seleccion_terreno_ciclo, 5 for detalles_estimacion_cosecha, and
                // the station count of the current location for the two resumen tables.
                switch (table) {
                    case "seleccion_terreno_ciclo":
                        realCount = dbHelper.getCountDetallesWithMainId(table, "seleccion_terreno_id", String.valueOf(idEncabezado), "3");

                        totalCount = dbHelper.getCountDetallesWithMainId(table, "seleccion_terreno_id", String.valueOf(idEncabezado), null);

                        break;

                    case "detalles_estimacion_cosecha":
                        realCount = dbHelper.getCountDetallesWithMainId(table, "resumen_estacion_cosecha_id", String.valueOf(idEncabezado), "3");


                        totalCount = dbHelper.getCountDetallesWithMainId(table, "resumen_estacion_cosecha_id", String.valueOf(idEncabezado), null);
                        expectedCount = 5;

                        break;

                    case "resumen_estacion_cosecha":

                        realCount = dbHelper.getCountDetallesWithMainId(table, "estimacion_cosecha_id", String.valueOf(idEncabezado), "3");

                        totalCount = dbHelper.getCountDetallesWithMainId(table, "estimacion_cosecha_id", String.valueOf(idEncabezado), null);

                        // getNumEstacionesPorCaso gives 30 for tipo_siembra_id 2, 10 for any other
                        // type and -1 when the location has no row.
                        expectedCount = getNumEstacionesPorCaso(dbHelper, String.valueOf(cyroto.mobile.bpa3.Constants.ubicacion_id));
                        break;

                    case "resumen_estacion":
                        realCount = dbHelper.getCountDetallesWithMainId(table, "evaluacion_tecnica_id", String.valueOf(idEncabezado), "3");

                        totalCount = dbHelper.getCountDetallesWithMainId(table, "evaluacion_tecnica_id", String.valueOf(idEncabezado), null);

                        expectedCount = getNumEstacionesPorCaso(dbHelper, String.valueOf(cyroto.mobile.bpa3.Constants.ubicacion_id));
                        break;

                    default:
                        return true;
                }


                // A -1 station count falls back to a limit of 10.
                if (expectedCount < 0)
                    expectedCount = 10; //Default

                // A negative total resets both counts to 0, so the insertion is allowed.
                if (totalCount < 0) {
                    totalCount = 0;
                    realCount = 0;
                }

                // The total is shared through Constants.MAP_TABLA_CUENTA before the decision, so
                // screens can read it whether or not the insert is allowed.
                Constants.MAP_TABLA_CUENTA.put(table, totalCount);

                // With a limit of 3, a count of 2 returns true; a count of 3 shows the "complete"
                // message with the limit and then returns false.
                if (realCount < expectedCount)
                    return true;
                else
                    alert(cntxt.getString(R.string.msg_error_completo, String.valueOf(expectedCount)));
            }
            else
            {
                // Header id 0 or below stores a count of 0 and allows the insert.
                Constants.MAP_TABLA_CUENTA.put(table, 0);
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean initializeMapFromTable(String tableName, Map<String, String> mapa) {
        DBHelper dbHelper = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);

        // The map is cleared first, so on failure it ends empty rather than holding another
        // table's columns.
        mapa.clear();

        try (Cursor cursor = dbHelper.getColumns(tableName)) {
            if (cursor.moveToFirst()) {
                do {
                    // Only the keys matter: each column name gets "", giving an empty record
                    // template such as MAP_REG and MAP_REG_DET in resetMaps.
                    mapa.put(cursor.getString(cursor.getColumnIndex("name")), "");
                } while (cursor.moveToNext());
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The helper is closed in finally, so it is released on the true, false and exception
            // paths alike.
            dbHelper.close();
        }

        return false;
    }

    public String getHTMLBodyFromString(String htmlBody) {
        try {

            // Wraps the body with the shared header block; relative links such as
            // bootstrap.min.css resolve only when the page is loaded with the asset base URL that
            // setHTMLValue uses.
            String strHTML = "<!DOCTYPE HTML>" +
                    "<html>" +
                    "<head>" + getAllTableHeaders(true) +
                    "<meta name=\"viewport\" content=\"width=device-width\">" +
                    "<link href=\"bootstrap.min.css\" rel=\"stylesheet\" type=\"text/css\" />" +

                    "<body>" +
                    htmlBody +
                    "</body>" +
                    "</html>";

            return strHTML;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void resetWebView(WebView content) {
        // Shows an empty page that still carries the styles, clearing any earlier table.
        String strHTML = getHTMLBodyFromString("");

        setHTMLValue(content, strHTML);
    }

    public String getHTMLFromCursor(Cursor cursor) {
        // Renders every row and column as one table; headers are uppercased with underscores as
        // spaces, so fecha_hora becomes FECHA HORA. The id main_table is what the DataTables
        // script in the header attaches to. An empty cursor gives a centered no-records message.
        String strHTML = "<!DOCTYPE HTML>" +
                "<html>" +
                "<head>" + getAllTableHeaders(true) +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "<link href=\"bootstrap.min.css\" rel=\"stylesheet\" type=\"text/css\" />" +

                "<body>";

        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();

            //Prepare Table
            strHTML += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
            strHTML += "<thead class='thead-inverse'>";
            strHTML += "<tr>";

            for (int i = 0; i < columnNames.length; i++) {
                strHTML += "<th>" + columnNames[i].toUpperCase().replace("_", " ") + "</th>";
            }
            strHTML += "</tr>";

            //Prepare Table Body
            strHTML += "<tbody>";
            do {
                strHTML += "<tr>";

                for (int i = 0; i < columnNames.length; i++) {
                    // Cell text goes through htmlText, so '<' and '&' in data show as text, and a
                    // SQL NULL shows as the word null.
                    strHTML += "<td>" + htmlText(cursor.getString(i)) + "</td>";
                }
                strHTML += "</tr>";
            } while (cursor.moveToNext());
            strHTML += "</tbody>";
            strHTML += "</table>";

        } else {
            // The message sits inside the page, so the page keeps its header and styles even with
            // no rows.
            strHTML += "<center> " +
                    cntxt.getString(R.string.msg_no_records) +
                    " </center>";
        }


        strHTML += "</body>" +
                "</html>";

        return strHTML;
    }

    public String getHTMLTableFromMap(Map<String, Map<String, String>> mapa) {
        try {

            String strHTML = "<!DOCTYPE HTML>" +
                    "<html>" +
                    "<head>" + getAllTableHeaders(true) +
                    "</head>" +

                    "<body>";




            // An empty map returns a complete page holding only the no-records message.
            if (mapa.size() == 0) {
                strHTML += "<center> " +
                        cntxt.getString(R.string.msg_no_records) +
                        " </center>";

                strHTML += "</body>" +
                        "</html>";

                return strHTML;
            } else {
                boolean createHeader = true;

                //Prepare Table
                String strTable = "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
                String strHeader = "<thead class='thead-inverse'><tr>";
                String strBody = "<tbody>";

                for (String record_id : mapa.keySet()) {

                    // Header columns are taken from the first record
                    if (createHeader) {
                        // Header columns come from the key set of the first record in iteration
                        // order; each body row iterates its own key set.
                        for (String col_name : mapa.get(record_id).keySet()) {
                            strHeader += "<th>" + col_name.toUpperCase().replace("_", " ") + "</th>";
                        }
                        strHeader += "</tr></thead>";

                        strTable += strHeader;

                        createHeader = false;
                    }


                    strBody += "<tr>";
                    // Values are escaped through htmlText, so null prints as null.
                    for (String col_name : mapa.get(record_id).keySet()) {
                        strBody += "<td>" + htmlText(mapa.get(record_id).get(col_name)) + "</td>";
                    }

                    strBody += "</tr>";

                }


                strBody += "</tbody>";
                strHTML += strTable + strBody + "</table>";
            }


            Log.d("MAPTABLE", strHTML);
            return strHTML;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On error the caller gets "ERROR: " plus the message instead of null, so the text can
            // be displayed directly.
            return "ERROR: "+ex.getMessage();
        }
    }

    public String getHTMLTableFromCursor(Cursor cursor, String moreData, String pRemoveColId) {
        String strHTML = "<!DOCTYPE HTML>" +
                "<html>" +
                "<head>" + getAllTableHeaders(true) +
                moreData +
                "</head>" +

                "<body>";

        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();

            //Prepare Table Header
            strHTML += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
            strHTML += "<thead class='thead-inverse'><tr>";


            for (int i = 0; i < columnNames.length; i++) {

                // Any non-empty pRemoveColId hides the column named id (in any case) from both
                // header and body; an empty string keeps it.
                if ((columnNames[i].toLowerCase().compareTo("id") == 0) && (pRemoveColId.compareTo("") != 0))
                    continue;

                strHTML += "<th>" + columnNames[i].toUpperCase().replace("_", " ") + "</th>";
            }
            strHTML += "</tr></thead>";

            //Prepare Table Body
            strHTML += "<tbody>";
            do {
                strHTML += "<tr >";
                for (int i = 0; i < columnNames.length; i++) {

                    if ((columnNames[i].toLowerCase().compareTo("id") == 0) && (pRemoveColId.compareTo("") != 0))
                        continue;

                    String cssClass = "";
                    if (columnNames[i].toLowerCase().compareTo("status") == 0) {
                        // The status value becomes a CSS class: "Por enviar" gives c_por_enviar,
                        // which the header styles colour. A NULL status makes replace throw
                        // NullPointerException, which this method does not catch.
                        cssClass = "c_" + cursor.getString(i).replace(" ", "_").toLowerCase();
                    }

                    // The class is HTML-encoded too, so a quote in a status value cannot end the
                    // attribute.
                    strHTML += "<td class='" + TextUtils.htmlEncode(cssClass) + "'>" + htmlText(cursor.getString(i)) + "</td>";
                }
                strHTML += "</tr>";
            } while (cursor.moveToNext());
            strHTML += "</tbody>";
            strHTML += "</table>";

        } else {
            strHTML += "<center> " +
                    cntxt.getString(R.string.msg_no_records) +
                    " </center>";
        }


        strHTML += "</body>" +
                "</html>";

        return strHTML;
    }

    public String getHTMLTableFromCursor(Cursor cursor, String moreData, boolean niceTable) {
        // Returns only the table fragment after moreData, with no page wrapper; the boolean only
        // selects this overload.
        String strHTML = "" + moreData;


        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            int rowIndex = 1;

            //Prepare Table Header
            strHTML += "<table class='table table-striped table-sm table-bordered' width = '100%'>";
            strHTML += "<tr>";

            for (int i = 0; i < columnNames.length; i++) {
                strHTML += "<th>" + columnNames[i].toUpperCase().replace("_", " ") + "</th>";
            }
            strHTML += "</tr>";

            //Prepare Table Body
            strHTML += "<tbody>";
            do {
                // Rows get alternating classes starting with non on the first row, then par, non
                // and so on.
                strHTML += "<tr class='" + (rowIndex % 2 == 0 ? "par" : "non") + "'>";

                for (int i = 0; i < columnNames.length; i++) {
                    strHTML += "<td>" + htmlText(cursor.getString(i)) + "</td>";
                }
                strHTML += "</tr>";

                rowIndex += 1;
            } while (cursor.moveToNext());
            strHTML += "</tbody>";
            strHTML += "</table>";

        } else {
            strHTML += "<center> " +
                    cntxt.getString(R.string.msg_no_records) +
                    " </center>";
        }

        return strHTML;
    }

    private static String htmlText(String value) {
        // Maps null to the visible text null and escapes everything else.
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }



	protected void viewDetail(Context context, String regStr, String className) {
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View formulario = inflater.inflate(R.layout.detalle, null, false);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(R.string.app_name);
			// Headers are built without paging because the detail is a single record.
			String html = getAllTableHeaders(false);
			// regStr and className are passed on as getHTMLFromRow's table name and row key, in
			// that order.
			html += getHTMLFromRow(regStr, className);
			WebView detailWebView = (WebView) formulario
					.findViewById(R.id.wbv_detail);
			setHTMLValue(detailWebView, html);
			builder.setView(formulario);
			builder.create();
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void viewDetail_ubic(Context context, String regStr,
			String className, String id) {
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View formulario = inflater.inflate(R.layout.detalle, null, false);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(R.string.app_name);
			String html = getAllTableHeaders(false);
			// Same as viewDetail, with id passed on as the third argument of the three-argument
			// getHTMLFromRow.
			html += getHTMLFromRow(regStr, className, id);
			WebView detailWebView = (WebView) formulario
					.findViewById(R.id.wbv_detail);
			setHTMLValue(detailWebView, html);
			builder.setView(formulario);
			builder.create();
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long insertFromMap(DBHelper dbHelper, String tableName,
			Map<String, String> mapaCampos) {
		long idNew = -1;
		try {
			// Any exception from insertar leaves -1; otherwise the value is whatever insertar
			// returns.
			idNew = dbHelper.insertar(tableName, mapaCampos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idNew;
	}

	public String getStringValueFromCursor(Cursor c, int index) {
		String strVal = "";
		// Chooses the getter by the cell's stored type so numbers are not read through text
		// conversion.
		switch (c.getType(index)) {
		case Cursor.FIELD_TYPE_INTEGER:
			// Integers are read as long, so ids above the int range keep all their digits.
			strVal = "" + c.getLong(index);
			break;
		case Cursor.FIELD_TYPE_FLOAT:
			// REAL values are read as float, about seven significant digits: 19.123456789 comes
			// out as 19.123457.
			strVal = "" + c.getFloat(index);
			break;
		case Cursor.FIELD_TYPE_STRING:
			strVal = "" + c.getString(index);
			break;
		case Cursor.FIELD_TYPE_BLOB:
			// A blob prints as the array's identity text, starting with [B@, not its content.
			strVal = "" + c.getBlob(index);
			break;
		default:
			// NULL cells land here; getString returns null and the concatenation yields the text
			// null.
			strVal = "" + c.getString(index);
			break;
		}
		return strVal;
	}

	public void setHTMLValue(WebView wbv_html, String html) {
		try {
			// Loading about:blank first drops the previous page before the settings change.
			wbv_html.loadUrl("about:blank");
			wbv_html.setWebViewClient(new WebViewClient());
			wbv_html.setWebChromeClient(new WebChromeClient());
			// Rendering in software when the API level is 11 or more; the check compares the level
			// parsed by getAPIVersion.
			if (getAPIVersion() >= 11) {
				wbv_html.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			wbv_html.getSettings().setJavaScriptEnabled(true);
			// JavaScript is enabled and a WebAppInterface is exposed as window.Android, so page
			// scripts such as ver, ver2, ver_ubic and eliminar in the generated tables can call
			// back into Java.
			wbv_html.addJavascriptInterface(new WebAppInterface(cntxt,
					wbv_html), "Android");
			wbv_html.getSettings().setLoadWithOverviewMode(true);
			wbv_html.getSettings().setUseWideViewPort(true);
			wbv_html.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			wbv_html.setBackgroundColor(cntxt.getResources().getColor(
					android.R.color.transparent));
			wbv_html.setVerticalScrollBarEnabled(true);
			wbv_html.getSettings().setSupportZoom(true);
			wbv_html.getSettings().setBuiltInZoomControls(true);
			// The asset base URL lets relative links such as bootstrap.min.css and
			// datatables.min.js load from the app's assets folder.
			wbv_html.loadDataWithBaseURL("file:///android_asset/", html,
					"text/html", "utf-8", null);
			wbv_html.refreshDrawableState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getHTMLTableFromCursor(Cursor c, String scripts,
			String nomTabla, String funcAtras, String nomTablaAtras) {
		String html = "";
		try {
			// Each script forwards its arguments to the Android bridge object that setHTMLValue
			// installs, so rows can open detail screens.
			String strScripts = "<script>function ver(ind, tbl){Android.ver(ind, tbl);}</script>";
			strScripts += "<script>function ver2(ind){Android.ver2(ind);}</script>";
			strScripts += "<script>function ver_ubic(ind, tbl, tbl_id){Android.ver_ubic(ind, tbl, tbl_id);}</script>";
			html = "<!DOCTYPE HTML><html><head>";
			html += getAllTableHeaders(true);
			html += scripts;
			html += strScripts;
			html += "</head>";
			html += "<body>";
			if (c.moveToFirst()) {
				html += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
				html += "<thead class='thead-inverse'><tr>";
				String[] columnNames = c.getColumnNames();
				for (int i = 0; i < columnNames.length; i++) {
					// Columns named id or table_id, in any case, are left out of the visible table
					// but still drive the button below.
					if (columnNames[i].toLowerCase().compareTo("id") != 0
							&& columnNames[i].toLowerCase().compareTo(
									"table_id") != 0)
						html += "<th>"
								+ columnNames[i].toUpperCase().replace("_", " ")
								+ "</th>";
				}
				html += "<th></th>";
				html += "</tr></thead>";
				html += "<tbody>";
				do {
					html += "<tr >";
					for (int i = 0; i < columnNames.length; i++) {
						if (columnNames[i].toLowerCase().compareTo("id") != 0
								&& columnNames[i].toLowerCase().compareTo(
										"table_id") != 0) {
							String clase = "";
							if (columnNames[i].toLowerCase().compareTo("status") == 0)
								clase = "c_"
										+ c.getString(i).replace(" ", "_")
												.toLowerCase();

							html += "<td class='" + TextUtils.htmlEncode(clase) + "'>"
									+ TextUtils.htmlEncode(getStringValueFromCursor(c, i)) + "</td>";
						}
					}
					html += "<th>";
					// Each row gets a button only when the cursor has an id column: funcAtras
					// "ver", id 12 and nomTablaAtras "visita" give onclick="ver(12, 'visita');".
					if (c.getColumnIndex("id") >= 0) {
						html += "<button type=\"button\" onclick=\""
								+ funcAtras
								+ "("
								+ String.valueOf(c.getInt(c
										.getColumnIndex("id")))
								+ ", '"
								+ nomTablaAtras
								+ "');\" class='btn btn-info'>"
								+ "&nbsp;...&nbsp;</button>";
					}
					html += "</th>";
					html += "</tr>";
				} while (c.moveToNext());
				html += "</tbody>";
				html += "</table>";
			} else
				html += "<center> " + cntxt.getString(R.string.msg_no_records)
						+ " </center>";
			html += "</body>";
			html += "</html>";
			Log.d("HTML CODE", html);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives null, so callers must check before loading the page.
			html = null;
		}
		return html;
	}

	public String getGridHTMLFromCursor(Cursor c, String nomTabla) {
		String html = "";
		String strScripts = "<script>function ver(ind, tbl){Android.ver(ind, tbl);}</script>";
		strScripts += "<script>function eliminar(ind, tbl){Android.eliminar(ind, tbl);}</script>";
		html = "<!DOCTYPE HTML><html><head>";
		// Zoom is turned off here, unlike the other tables, and each header sits in a div rotated
		// -90 degrees by the .rotate rule, so many narrow columns fit the screen.
		html += getAllTableHeadersNoZoom(true, true);
		html += strScripts;
		html += "</head>";
		html += "<body>";
		if (c.moveToFirst()) {
			html += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
			html += "<thead class='thead-inverse'><tr>";
			String[] columnNames = c.getColumnNames();
			for (int i = 0; i < columnNames.length; i++) {
				// Same id and table_id filtering as getHTMLTableFromCursor.
				if (columnNames[i].toLowerCase().compareTo("id") != 0
						&& columnNames[i].toLowerCase().compareTo(
								"table_id") != 0)
					html += "<th><div class=\"rotate\">"
							+ columnNames[i].toUpperCase().replace("_", " ")
							+ "</div></th>";
			}
			html += "<th></th>";
			html += "</tr></thead>";
			html += "<tbody>";
			do {
				html += "<tr >";
				for (int i = 0; i < columnNames.length; i++) {
					if (columnNames[i].toLowerCase().compareTo("id") != 0
							&& columnNames[i].toLowerCase().compareTo(
									"table_id") != 0) {
						String clase = "";
						if (columnNames[i].toLowerCase().compareTo("status") == 0)
							clase = "c_"
									+ c.getString(i).replace(" ", "_")
											.toLowerCase();

						html += "<td class='" + TextUtils.htmlEncode(clase) + "'>"
								+ TextUtils.htmlEncode(getStringValueFromCursor(c, i)) + "</td>";
					}
				}
				html += "<th>";
				// The row button always calls ver with this row's id and nomTabla.
				if (c.getColumnIndex("id") >= 0) {
					html += "<div class=\"btn-group\">";
					html += "<button type=\"button\" onclick=\"ver("
							+ String.valueOf(c.getInt(c
									.getColumnIndex("id")))
							+ ", '"
							+ nomTabla
							+ "');\" class='btn btn-sm btn-info'><b>&#x2263;</b></button>";
					html += "</div>";
				}
				html += "</th>";
				html += "</tr>";
			} while (c.moveToNext());
			html += "</tbody>";
			html += "</table>";
		} else
			html += "<center> " + cntxt.getString(R.string.msg_no_records)
					+ " </center>";
		html += "</body>";
		html += "</html>";
		return html;
	}

	public boolean validaFecha(String fecIni, String fecFin) {
		boolean isOk = true;
		Calendar c = Calendar.getInstance();
		Date fec_act = c.getTime();
		Date fecInicio, fecFinal;
		try {
			String fec = fecIni;
			// Parses yyyy-MM-dd by splitting on '-'; text in another form throws, which the catch
			// turns into false.
			String[] fecSplit = fec.split("-");
			// Calendar months start at 0, hence the minus one. The calendar is lenient, so month
			// 13 rolls into January of the next year instead of failing.
			c.set(Integer.valueOf(fecSplit[0]), Integer.valueOf(fecSplit[1]) - 1,
					Integer.valueOf(fecSplit[2]));
			fecInicio = c.getTime();

			fec = fecFin;
			fecSplit = fec.split("-");
			c.set(Integer.valueOf(fecSplit[0]), Integer.valueOf(fecSplit[1]) - 1,
					Integer.valueOf(fecSplit[2]));
			fecFinal = c.getTime();
			// set(year, month, day) keeps the time of day the calendar held at getInstance, so a
			// date equal to today gives exactly fec_act and passes; all three tests must hold:
			// start not after now, end not after now, and start not after end.
			isOk &= (fecInicio.getTime() <= fec_act.getTime());
			isOk &= (fecFinal.getTime() <= fec_act.getTime());
			isOk &= (fecInicio.getTime() <= fecFinal.getTime());
		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();
		}
		return isOk;
	}

	public boolean validaFechaMenor(String fecIni, String fecFin) {
		boolean isOk = true;
		Calendar c = Calendar.getInstance();
		Date fecMenor, fecFinal;
		try {
			String fec = fecIni;
			String[] fecSplit = fec.split("-");
			c.set(Integer.valueOf(fecSplit[0]), Integer.valueOf(fecSplit[1]) - 1,
					Integer.valueOf(fecSplit[2]));
			fecMenor = c.getTime();

			fec = fecFin;
			fecSplit = fec.split("-");
			c.set(Integer.valueOf(fecSplit[0]), Integer.valueOf(fecSplit[1]) - 1,
					Integer.valueOf(fecSplit[2]));
			fecFinal = c.getTime();
			// Only the order is checked here: equal dates pass, and future dates are allowed.
			isOk = (fecMenor.getTime() <= fecFinal.getTime());

		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();
		}
		return isOk;
	}

	public int getAPIVersion() {
		// Build.VERSION.SDK is the API level as text; parsing it gives the same number as SDK_INT.
		return Integer.valueOf(Build.VERSION.SDK);
	}

	public int getWidth() {
		int width = 0;
		// Unlike getHeight this has no guard, so a failure throws to the caller instead of
		// returning a marker value.
		width = ((WindowManager) cntxt.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		return width;
	}

	public int getHeight() {
		// -1 signals failure, which setNumeroDeLineas treats as "leave the default".
		int height = -1;
		try {
			height = ((WindowManager) cntxt
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	public String getAllTableHeaders(boolean isPaged) {
		// Table pages keep pinch zoom enabled; only the grid page turns it off.
		return getAllTableHeadersNoZoom(isPaged, false);
	}

	public String getAllTableHeadersNoZoom(boolean isPaginated, boolean isNoZoom) {
		// Builds the head shared by all generated pages: a viewport tag, links to the Bootstrap
		// and DataTables styles in assets, inline colours from app resources, classes for status
		// cells and rotated headers, and a script that turns the table with id main_table into a
		// DataTable with search and sorting off.
		String strBS = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1";
		if (isNoZoom)
			strBS += ", maximum-scale=1, user-scalable=no ";
		else
			strBS += ", user-scalable=yes ";
		strBS += " \">";
		strBS += "<link href=\"bootstrap.min.css\" rel=\"stylesheet\" type=\"text/css\" />";
		strBS += "<link href=\"datatables.min.css\" rel=\"stylesheet\" type=\"text/css\" />";
		strBS += "<style type='text/css'>";
		// The & 0x00ffffff drops the alpha byte, and toHexString writes no leading zeros, so the
		// digit count follows the value: 0x2196f3 gives 2196f3, 0x00ff00 gives ff00.
		strBS += "html, body {background-color:#"
				+ Integer.toHexString(cntxt.getResources().getColor(
						R.color.app_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "*{text-align:center !important; color: #"
				+ Integer.toHexString(cntxt.getResources().getColor(R.color.secondary_text) & 0x00ffffff)
				+ " !important;}";
		strBS += "table thead tr th{font: bold 15px tahoma; text-transform:capitalize; background-color: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ "; color: white;}";
		// The four status classes colour cells with translucent green, red, blue and yellow
		// backgrounds; they match the c_ classes built from status values in the table builders.
		strBS += "td.c_enviado{background-color:rgba(0,200,0,.4);font-weight:bold; color: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "td.c_eliminado{background-color:rgba(255,0,0,.4);font-weight:bold; color: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "td.c_pendiente{background-color:rgba(20,169,255,.4);font-weight:bold; color: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "td.c_por_enviar{background-color:rgba(218,228,68, .4);color: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;font-weight:bold;}";
		// rotate90 is applied to photos whose EXIF orientation is 90 or 270 in getHTMLFromRow;
		// rotate turns grid headers upright-sideways.
		strBS += ".rotate90 {"
				+ "    -webkit-transform: rotate(90deg);"
				+ "    -moz-transform: rotate(90deg);"
				+ "    -o-transform: rotate(90deg);"
				+ "    -ms-transform: rotate(90deg);"
				+ "    transform: rotate(90deg);"
				+ "}"
				+ "th.rotate {"
				+

				"height: 150px;"
				+

				"padding: 0px;"
				+ "/*width: 20px !important;*/"
				+

				"font-weight: normal;"
				+ "}"
				+

				".rotate {"
				+ "             filter:  progid:DXImageTransform.Microsoft.BasicImage(rotation=0.083);  /* IE6,IE7 */"
				+ "         -ms-filter: \"progid:DXImageTransform.Microsoft.BasicImage(rotation=0.083)\"; /* IE8 */"
				+ "     -moz-transform: rotate(-90.0deg);  /* FF3.5+ */"
				+ "      -ms-transform: rotate(-90.0deg);  /* IE9+ */"
				+ "       -o-transform: rotate(-90.0deg);  /* Opera 10.5 */"
				+ "  -webkit-transform: rotate(-90.0deg);  /* Safari 3.1+, Chrome */"
				+ "          transform: rotate(-90.0deg);  /* Standard */" + "}";

		strBS += "</style>";
		strBS += "";
		strBS += "<script type=\"text/javascript\" src=\"datatables.min.js\"></script>";
		strBS += "<script type=\"text/javascript\">";
		// The init runs on document ready so the table exists when DataTables attaches to it.
		strBS += "$(document).ready(function() {";
		strBS += "$('#main_table').DataTable({";
		strBS += "\"bFilter\": false,";
		strBS += "\"bSort\": false,";
		// Paged tables show Constants.numeroDeLineas rows per page, 10, 15 or 20 after
		// setNumeroDeLineas; unpaged ones also hide the info line.
		if (isPaginated) {
			strBS += "\"bPaginate\": true,";
			strBS += "\"pageLength\": " + Constants.numeroDeLineas + ",\n";
		} else {
			strBS += "\"bPaginate\": false,\n";
			strBS += "\"bInfo\": false,\n";
		}
		// The labels come from string resources and are placed inside JavaScript string literals.
		strBS += "\"bLengthChange\": false," + "\"language\": {"
				+ "            \"lengthMenu\": \""
				+ cntxt.getString(R.string.dt_length_menu) + "\","
				+ "            \"zeroRecords\": \""
				+ cntxt.getString(R.string.dt_zero_records) + "\","
				+ "            \"info\": \""
				+ cntxt.getString(R.string.dt_info) + "\","
				+ "            \"sInfo\": \""
				+ cntxt.getString(R.string.dt_s_info) + "\","
				+ "            \"infoFiltered\": \""
				+ cntxt.getString(R.string.dt_info_filtered) + "\","
				+ "           \"infoEmpty\": \""
				+ cntxt.getString(R.string.dt_info_empty) + "\","
				+ "            \"paginate\": {"
				+ "            \"next\": \""
				+ cntxt.getString(R.string.dt_next) + "\","
				+ "            \"previous\": \""
				+ cntxt.getString(R.string.dt_previous) + "\","
				+ "            \"first\": \""
				+ cntxt.getString(R.string.dt_first) + "\","
				+ "            \"last\": \""
				+ cntxt.getString(R.string.dt_last) + "\""
				+ "            }" + "        }" + "});" + "});" + "</script>";

		return strBS;
	}

	public static boolean isMockLocationOn(Context context) {
		// Any value other than "0" counts as mock locations allowed; a null setting makes equals
		// throw NullPointerException to the caller.
		return !Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
	}

	protected void showAbout(Context context) {
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View formulario = inflater.inflate(R.layout.about, null, false);
			TextView creditsTxt = (TextView) formulario
					.findViewById(R.id.about_credits);
			creditsTxt.setTextColor(creditsTxt.getTextColors()
					.getDefaultColor());
			// The version name read from the package manager is formatted into the credits text
			// along with the app name.
			String strAppVersionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(R.string.app_name);
			TextView txtDetail = (TextView) formulario
					.findViewById(R.id.about_text);
			txtDetail.setText(context.getString(R.string.app_descrip,
					context.getString(R.string.app_name)));
			TextView txtCredits = (TextView) formulario
					.findViewById(R.id.about_credits);
			txtCredits.setText(context.getString(R.string.app_credits,
					context.getString(R.string.app_name), strAppVersionName));
			builder.setView(formulario);
			builder.create();
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createWebPrintJob(Context ctxt, WebView webView) {
		PrintManager printManager = (PrintManager) ctxt
				.getSystemService(Context.PRINT_SERVICE);
		PrintDocumentAdapter printAdapter = webView
				.createPrintDocumentAdapter();
		// The print job is named after the app followed by " Document" and uses default print
		// attributes, so the system print dialog chooses the page size.
		printManager.print(
				ctxt.getString(R.string.app_name) + " Document",
				printAdapter,
				new PrintAttributes.Builder()
						.build());
	}

	public Map<Integer, Map<String, String>> getMapFromTable(DBHelper dbHelper,
			String tableName, String idRegistro, String condSQL) {
		Map<String, String> datosCampos = new HashMap<String, String>();
		Map<Integer, Map<String, String>> mapDatosTabla = new HashMap<Integer, Map<String, String>>();
		// The query is SELECT * FROM table WHERE id = idRegistro AND condSQL, so condSQL must be a
		// valid condition such as 1=1.
		String sql = "SELECT * FROM " + tableName + " WHERE id = " + idRegistro
				+ " AND " + condSQL;
		try (Cursor c = dbHelper.getCursorFromQuery(sql);) {
			if (c.moveToFirst()) {
				String[] columnNames = c.getColumnNames();
				do {
					for (int i = 0; i < columnNames.length; i++)
						datosCampos.put(columnNames[i], getStringValueFromCursor(
								c, c.getColumnIndex(columnNames[i])));

					// Every row writes into the same inner map under key 0, so with several rows
					// the result holds one map, with the last row's values for each column.
					mapDatosTabla.put(0, datosCampos);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapDatosTabla;
	}

	public JSONArray cur2Json(Cursor cursor) {
		JSONArray resultSet = new JSONArray();
		// Converts every row into a JSON object of column text and closes the cursor, so the
		// caller must not use it afterwards. Columns listed in HASH_OMITIR_DETALLE are left out
		// and names found in MAP_CAMBIA_NOMBRE are renamed.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			int totalColumn = cursor.getColumnCount();
			JSONObject rowObject = new JSONObject();
			for (int i = 0; i < totalColumn; i++) {
				try {
					String name = cursor.getColumnName(i);
					// getColumnName is called again for the null check; the value is the same name
					// held in name.
					if (cursor.getColumnName(i) != null && !Constants.
                            HASH_OMITIR_DETALLE.contains(name)) {
						if (Constants.MAP_CAMBIA_NOMBRE.containsKey(name))
							name = Constants.MAP_CAMBIA_NOMBRE
									.get(name);
						// Putting a null value removes the key in org.json, so SQL NULL columns
						// are simply absent from the row object.
						rowObject.put(name, cursor.getString(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// the rest of the row's columns are skipped
					break;
				}
			}
			resultSet.put(rowObject);
			cursor.moveToNext();
		}
		cursor.close();
		return resultSet;
	}

	public JSONArray cur2Json(Cursor cursor, String geoColumn) {
		JSONArray resultSet = new JSONArray();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			int totalColumn = cursor.getColumnCount();
			JSONObject rowObject = new JSONObject();
			for (int i = 0; i < totalColumn; i++) {
				try {
					String name = cursor.getColumnName(i);
					if (cursor.getColumnName(i) != null && !Constants.
                            HASH_OMITIR_DETALLE.contains(name)) {
						if (Constants.MAP_CAMBIA_NOMBRE.containsKey(name))
							name = Constants.MAP_CAMBIA_NOMBRE
									.get(name);
						rowObject.put(name, cursor.getString(i));
					}
					// Each row also gets geoColumn as "POINT(lon,lat)" from the float longitude
					// and latitude columns: 10.5 and 20.25 give POINT(10.5,20.25). If either
					// column is missing, getColumnIndex returns -1, the read throws, and the break
					// ends that row early.
					rowObject.put(
							geoColumn,
							"POINT("
									+ String.valueOf(cursor.getFloat(cursor
											.getColumnIndex(Constants.nomLongitud)))
									+ ","
									+ String.valueOf(cursor.getFloat(cursor
											.getColumnIndex(Constants.nomLatitud)))
									+ ")");
				} catch (Exception e) {
					e.printStackTrace();
					// the rest of the row's columns are skipped
					break;
				}
			}
			resultSet.put(rowObject);
			cursor.moveToNext();
		}
		cursor.close();
		return resultSet;
	}

	public boolean hasAllGPSValues() {
		// Latitude, longitude and precision must each be neither "" nor "0"; "0.0" passes. A key
		// missing from MAP_GPS gives null and toString throws NullPointerException.
		boolean condLati = Constants.MAP_GPS.get(Constants.nomLatitud)
				.toString().compareTo("") != 0
				&& Constants.MAP_GPS.get(Constants.nomLatitud).toString()
						.compareTo("0") != 0;
		boolean condLongi = condLati
				&& Constants.MAP_GPS.get(Constants.nomLongitud)
				.toString().compareTo("") != 0
				&& Constants.MAP_GPS.get(Constants.nomLongitud).toString()
						.compareTo("0") != 0;
		boolean condPrecis = condLongi
				&& Constants.MAP_GPS.get(Constants.nomPrecision)
				.toString().compareTo("") != 0
				&& Constants.MAP_GPS.get(Constants.nomPrecision).toString()
						.compareTo("0") != 0;
		return (condLati && condLongi && condPrecis);
	}

	public void setControles(Map<Integer, View> mapControles) {
		this.mapControles = mapControles;
	}






    public void habilitar(boolean estado) {
        try {
            // Each registered view is set enabled and clickable together; a null or empty map does
            // nothing.
            if (mapControles == null || mapControles.size() <= 0) return;
            for (Integer key : mapControles.keySet()) {
                View v = mapControles.get(key);
                v.setEnabled(estado);
                v.setClickable(estado);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isValidSelection(String ctd, String msg) {
        return isValidSelection(ctd, msg, true);
    }

    public boolean isValidSelection(String ctd, String msg, boolean show) {
        // False when the text equals any of the three placeholder strings a spinner can show
        // first, so picking the placeholder counts as no selection.
        if (ctd.compareTo(cntxt.getString(R.string.msg_seleccione_cbo)) == 0 || ctd.compareTo(cntxt.getString(R.string.msg_seleccione)) == 0 || ctd.compareTo(cntxt.getString(R.string.lbl_seleccione_cultivo)) == 0) {
            if(show)
                alert(msg);
            return false;
        }
        return true;
    }

    private String getHTMLFromRow(String tabla, String lote_id) {
        DBHelper dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        // Both sets start empty, so every column takes the header and value branch below and no
        // image markup is produced.
        Set<String> IMG_COLUMNS = new HashSet<>(); Set<String> COLUMNS_EXCLUSION = new HashSet<>();
        try (Cursor cur = dbH.selectDetalles(tabla, lote_id)) {
            if (cur.moveToFirst()) {
                String html = "";
                String[] columns = cur.getColumnNames();
                html += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
                String img = "";
                for (int j = 0; j < columns.length; j++) {
                    html += "<tr>";
                    // One table row per column: the uppercased name in a th and the raw value in a
                    // td, giving a vertical record view.
                    if (!IMG_COLUMNS.contains(columns[j])) {
                        html += "<th>" + columns[j].toUpperCase().replace("_", " ") + "</th>";
                        html += "<td>" + cur.getString(j) + "</td>";
                    } else {
                        if (cur.getString(j).compareTo("") != 0) {
                            try {
                                // For a column listed as an image, a non-empty value is read as a
                                // file path and its EXIF orientation decides the CSS class.
                                ExifInterface exif = new ExifInterface(cur.getString(j));
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                String rotation = "";
                                // 90 and 270 both map to rotate90; other orientations get no
                                // class.
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_NORMAL:
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotation = "rotate90";
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotation = "rotate90";
                                        break;
                                }
                                // Photos are drawn at a fixed 256 by 192 px below the table, in
                                // column order.
                                img += "<div><img width='" + String.valueOf(256) + "px' height='" + String.valueOf(192) + "px' src='" + cur.getString(j) + "' class='" + rotation + "' /></div>";
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    html += "</tr>";
                }
                html += "</table>";
                html += img;

                return html;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On error the message itself is returned and shown in the dialog.
            return ex.getMessage();
        }
        return "";
    }


    private String getHTMLFromRow(String tabla, String lote_id, String destino) {
        DBHelper dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        // Same rendering as the two-argument version; the extra destino argument only changes the
        // rows selectDetalles returns.
        Set<String> IMG_COLUMNS = new HashSet<>(); Set<String> COLUMNS_EXCLUSION = new HashSet<>();
        try (Cursor cur = dbH.selectDetalles(tabla, lote_id, destino)) {
            if (cur.moveToFirst()) {
                String html = "";
                String[] columns = cur.getColumnNames();
                html += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
                String img = "";
                for (int j = 0; j < columns.length; j++) {
                    html += "<tr>";
                    if (!IMG_COLUMNS.contains(columns[j])) {
                        html += "<th>" + columns[j].toUpperCase().replace("_", " ") + "</th>";
                        html += "<td>" + cur.getString(j) + "</td>";
                    } else {
                        if (cur.getString(j).compareTo("") != 0) {
                            try {
                                ExifInterface exif = new ExifInterface(cur.getString(j));
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                String rotation = "";
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_NORMAL:
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotation = "rotate90";
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotation = "rotate90";
                                        break;
                                }
                                img += "<div><img width='" + String.valueOf(256) + "px' height='" + String.valueOf(192) + "px' src='" + cur.getString(j) + "' class='" + rotation + "' /></div>";
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    html += "</tr>";
                }
                html += "</table>";
                html += img;

                return html;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
        return "";
    }

    public static Bitmap cropAndScale(Bitmap source, int scale) {
        // Crops the centered square and scales it to scale by scale: a 400 by 300 source gives
        // factor 300, longer 400, x = (400 - 300) / 2 = 50 and y = 0, so a 300 by 300 square from
        // x 50 is scaled.
        int factor = source.getHeight() <= source.getWidth() ? source.getHeight() : source.getWidth();
        int longer = source.getHeight() >= source.getWidth() ? source.getHeight() : source.getWidth();
        // x is 0 for portrait and square images, and y is 0 for landscape and square images, so
        // only the longer side is trimmed.
        int x = source.getHeight() >= source.getWidth() ? 0 : (longer - factor) / 2;
        int y = source.getHeight() <= source.getWidth() ? 0 : (longer - factor) / 2;
        // Scaling passes false for filtering, which is faster but gives harder edges when
        // shrinking.
        source = Bitmap.createBitmap(source, x, y, factor, factor);
        source = Bitmap.createScaledBitmap(source, scale, scale, false);
        return source;
    }

    public String ahora() {
        // Android's DateFormat reads 'kk' as the hour 0-23, so the first hour after midnight is 00.
        CharSequence s = android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
        // This text feeds the STARTED field of uploads, modified columns and visit timestamps.
        return s.toString();
    }

    public int getCurrentYear() {
        // The year is formatted as four digits and parsed back to an int.
        CharSequence s = android.text.format.DateFormat.format("yyyy", new Date());
        return Integer.valueOf(s.toString());
    }

    public String ahora(boolean isDate) {
        // Same moment with no separators, fourteen digits; the boolean only selects this overload.
        CharSequence s = android.text.format.DateFormat.format("yyyyMMddkkmmss", new Date());
        return s.toString();
    }

    public String hoy() {
        // Date only, as used for the visit date and the share subject.
        CharSequence s = android.text.format.DateFormat.format("yyyy-MM-dd", new Date());
        return s.toString();
    }

    public void hideSoftKeyboard(View v) {
        // Any attached view of the window works, since only its window token is needed.
        InputMethodManager imm = (InputMethodManager) cntxt.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setupUI(View view) {

        // Registers the keyboard-hiding listener on every non-EditText view in the tree, so
        // tapping outside a text field closes the keyboard. The context must be an Activity or the
        // cast throws.
        final Activity activity = (Activity) cntxt;
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(v);
                    // Returning false leaves the touch unconsumed, so buttons and other views
                    // still get their normal handling.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                // Recurses into each child, so nested layouts are covered at any depth.
                setupUI(innerView);
            }
        }
    }

    public void cursorToMap(Cursor cur, Map<Integer, Integer> map, String column_key, String column_value) {
        try {
            if (cur.moveToFirst()) {
                // The map is cleared only when the cursor has rows; an empty cursor leaves earlier
                // contents in place. A repeated key keeps the later row's value.
                map.clear();
                do {
                    map.put(cur.getInt(cur.getColumnIndex(column_key)), cur.getInt(cur.getColumnIndex(column_value)));
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cursorToMap(Cursor cur, Map<String, String> map) {
        try {
            String[] columnas;
            if (cur.moveToFirst()) {
                map.clear();
                do {
                    // Every row writes the same column keys, so the map ends with the last row's
                    // values.
                    columnas = cur.getColumnNames();
                    for (String x : columnas) {
                        map.put(x, cur.getString(cur.getColumnIndex(x)));
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cursorToMap(Cursor cur, Map<Integer, String> map, String column_key, String column_value, boolean id_string) {
        try {
            if (cur.moveToFirst()) {
                map.clear();
                do {
                    // Same as the integer version, with the value read as text.
                    map.put(cur.getInt(cur.getColumnIndex(column_key)), cur.getString(cur.getColumnIndex(column_value)));
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showRpt(final Context cntxt, final String html) {
        Activity activity = (Activity) cntxt;
        try {
            // Posting to the UI thread lets background work call this; the dialog offers Print
            // through createWebPrintJob and Share through a send intent.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View view = ((LayoutInflater) cntxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webview, null, false);
                    final WebView webView = (WebView) view.findViewById(R.id.rpt);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(R.string.title_activity_mostrar)
                            .setPositiveButton(R.string.lbl_print, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    createWebPrintJob(cntxt, webView);
                                }
                            })
                            .setNegativeButton(R.string.lbl_share, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The share intent carries the app name and today's date as
                                    // subject and the report as styled text.
                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    emailIntent.setData(Uri.parse("mailto:"));
                                    emailIntent.setType("text/html");
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, cntxt.getString(R.string.app_name) + " [" + hoy() + "] ");
                                    // Html.fromHtml turns the page into styled text, so scripts
                                    // and most CSS do not carry into the shared message.
                                    CharSequence body = Html.fromHtml("<p><b>&nbsp;</b></p>" + html);
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                                    cntxt.startActivity(Intent.createChooser(emailIntent, cntxt.getString(R.string.app_name)));
                                }
                            });

                    webView.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(WebView view, String url) {
                        }
                    });
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    webView.setBackgroundColor(cntxt.getResources().getColor(android.R.color.transparent));
                    webView.setVerticalScrollBarEnabled(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                    webView.refreshDrawableState();
                    builder.setView(view);
                    builder.create();
                    builder.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showRpt(final Context cntxt, final String html, final String title) {
        Activity activity = (Activity) cntxt;
        try {
            // Same report dialog with a caller-given title and no Print or Share buttons.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View view = ((LayoutInflater) cntxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webview, null, false);
                    final WebView webView = (WebView) view.findViewById(R.id.rpt);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(title);

                    webView.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(WebView view, String url) {
                        }
                    });
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    webView.setBackgroundColor(cntxt.getResources().getColor(android.R.color.transparent));
                    webView.setVerticalScrollBarEnabled(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                    webView.refreshDrawableState();
                    builder.setView(view);
                    builder.create();
                    builder.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getHTMLTextFromCursor(Cursor cur) {
        try {
            String html = "";
            // Each row prints every column as a bold name and an indented value, then a dashed
            // separator; an empty cursor gives "", and an exception gives null.
            if (cur.moveToFirst()) {
                String[] columns = new String[cur.getColumnNames().length];
                columns = cur.getColumnNames();
                do {
                    for (int i = 0; i < columns.length; i++) {
                        // Names and values are inserted without escaping.
                        html += "<b>" + columns[i] + "</b>:<br>";
                        html += "&nbsp;&nbsp;&nbsp;&nbsp;" + cur.getString(cur.getColumnIndex(columns[i])) + "<br><br>";
                    }
                    html += "-------------------------------<br><br>";
                } while (cur.moveToNext());
            }
            return html;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public boolean changeFragment(Context context, Fragment fragment) {
        try {
            // The context must be an AppCompatActivity or the cast throws; the transaction itself
            // goes through Constants.app.
            AppCompatActivity act = (AppCompatActivity) context;
            String CONTENT_TITLE = context.getString(R.string.app_name);
            if (fragment != null) {
                // The fragment replaces whatever is in content_frame; commit schedules the change
                // rather than running it at once.
                FragmentManager frgManager = Constants.app.getSupportFragmentManager();
                FragmentTransaction trX = frgManager.beginTransaction();
                trX.replace(R.id.content_frame, (Fragment) fragment);
                trX.commit();
                // The fragment is also stored under its class in MAP_FR, so a later lookup can
                // find the current instance.
                Constants.MAP_FR.put(fragment.getClass(), fragment);
            }
            String CATEGORIA = Constants.MAP_FR_TITLES.get(fragment.getClass());
            // For the registration form the category shown is the active module's name from
            // catModulos instead of the stored title.
            if (fragment.getClass() == a2_frm_registro.class) CATEGORIA = dbH.getValorPorID("catModulos", "name", String.valueOf(Constants.modulo_activo));
            if (Constants.app.getSupportActionBar() != null) Constants.app.getSupportActionBar().setTitle(CONTENT_TITLE + " - " + CATEGORIA);
            DrawerLayout drawerLayout = (DrawerLayout) Constants.app.findViewById(R.id.drawer_layout);
            // The drawer is closed on every successful change; a null fragment throws at getClass
            // and the method returns false.
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Rows are added to the shared MAP_SEGUIMIENTO keyed by verificacion_id, and a repeated id
     * keeps the later row. The map is cleared first, so it holds only this lot. Returns false only if
     * reading throws; the cursor is closed either way.
     */
    public boolean fillSeguimiento(DBHelper dbH, String lote_id) {
        try (Cursor cur = dbH.getSeguimiento(lote_id)) {
                Constants.MAP_SEGUIMIENTO.clear();
                if (cur.moveToFirst()) {
                     do {
                    Map<String, String> mapSEG = new HashMap<>();
                    mapSEG.put("observacion", cur.getString(cur.getColumnIndex("observacion")));
                    mapSEG.put("recomendacion", cur.getString(cur.getColumnIndex("recomendacion")));
                    // getInt makes the key an Integer, matching how the checklist looks up rows by
                    // verification id.
                    Constants.MAP_SEGUIMIENTO.put(cur.getInt(cur.getColumnIndex("verificacion_id")), mapSEG);
                     } while (cur.moveToNext());
                }else{
                    Constants.MAP_SEGUIMIENTO.clear();
                }

                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static Bitmap trimBitmap(Bitmap bmp) {
        // Crops away the border of pixels whose ARGB value is 0, meaning fully transparent black,
        // by scanning inward from each side. A 10 by 10 image with one opaque pixel at (3, 4)
        // gives a 1 by 1 crop there; a fully transparent image keeps its full size.
        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();

        int smallX=0;
        int largeX=imgWidth - 1;
        int smallY=0;
        int largeY=imgHeight - 1;

        //FIND SMALLEST X
        int[] pixelColors = new int[bmp.getWidth()* bmp.getHeight()];
        // All pixels are copied into one int array, 4 bytes each, so a 4000 by 3000 bitmap needs
        // about 48 MB here.
        bmp.getPixels(pixelColors, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        leftLoop:
        for(int i = 0; i< bmp.getWidth(); i++){
            for (int j = 0; j< bmp.getHeight(); j++){
                // Scans column by column from the left; the first column holding any non-zero
                // pixel is the left edge.
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    smallX=i;
                    break leftLoop;
                }
            }
        }

        //FIND SMALLEST Y
        topLoop:
        for(int j = 0; j< bmp.getHeight(); j++){
            // The top, right and bottom scans start at the bounds already found, so they skip
            // areas known to be empty.
            for(int i = smallX; i< bmp.getWidth(); i++){
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    smallY=j;
                    break topLoop;
                }
            }
        }

        //FIND LARGEST X
        rightLoop:
        for(int i = bmp.getWidth() - 1; i >= smallX; i--){
            for (int j = bmp.getHeight() - 1; j >= smallY; j--){
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    largeX=i;
                    break rightLoop;
                }
            }
        }

        //FIND LARGEST Y
        bottomLoop:
        for(int j = bmp.getHeight() -1; j >= smallY; j--){
            for (int i = bmp.getWidth() - 1; i >= smallX; i--){
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    largeY=j;
                    break bottomLoop;
                }
            }
        }

        // The width and height are the inclusive bounds plus one: edges at 3 and 3 give width 1.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Re-encodes the image at falling JPEG quality until its Base64 text is at most 550000
     * characters or quality 1 has been tried. It starts at 25 and drops by 2 per pass, and always encodes at least once. The
     * file size is only logged and does not pick the starting quality.
     */
    public String convertBitmapToString(String bitmap) {
        // If the path cannot be decoded, decodeFile returns null and compress throws
        // NullPointerException, which reaches the caller unhandled.
        Bitmap original_image = BitmapFactory.decodeFile(bitmap);
        File f = new File(bitmap);
        int imageQuality = 25;
        long filesize = f.length();
        float filesize_in_kb_float = filesize / 1024.0F;
        Log.d(bitmap, String.valueOf(filesize_in_kb_float) + " -- " + String.valueOf(imageQuality));
        String compressedString = "";
        // lower the JPEG quality until the Base64 text fits the size limit
        do {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            original_image.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream); // convert compressed image as byte array
            // Base64.DEFAULT inserts a line break every 76 characters, and those breaks count
            // toward the 550000 limit.
            compressedString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            // Quality runs 25, 23, …, 3, 1, so at most 13 encodings are made; after quality 1 the
            // value drops to -1 and the loop stops.
            imageQuality -= 2;

            Log.d(bitmap, String.valueOf(compressedString.length()));
        } while (compressedString.length() > 550000 && imageQuality > 0);
        return compressedString;
    }

    public boolean writePDF(WebView webView, String archivo) {
        try {
            final PdfDocument document = new PdfDocument();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void debug() {
        // Logs each table of MAP_APP as JSON under a tag built from the table name.
        for (String tabla : Constants.MAP_APP.keySet()) {
            JSONObject jPac = new JSONObject(Constants.MAP_APP.get(tabla));
            Log.d("---" + tabla + "---", jPac.toString());
        }
    }

    public void printMap(Map<String, String> mapa) {
        // Logs the whole map as one JSON object.
        JSONObject jPac = new JSONObject(mapa);
        Log.d("BPA ------>", jPac.toString());
    }




    public boolean addCursorToMap(Map<String, Map<String, Map<String, String>>> mapa, Cursor cursorTraido, String tablaNombre){
        try {

            Map<String, Map<String, String>> mapAva = new HashMap<String, Map<String, String>>();
            Integer idAva;
            Map<String, String> mapData;
            // Creates the table's id set before reading, so an empty cursor still leaves an empty
            // set under its name.
            Constants.MAP_APP_IDS_HASH.put(tablaNombre, new HashSet<Integer>());
            if (cursorTraido.moveToFirst()){
                int indice = 1;
                do {
                    mapData =  new HashMap<String, String>();
                    for (String col : cursorTraido.getColumnNames()){
                        // Columns in SET_DECIMALES are read as float and written back as text, so
                        // a stored 19.4326077 becomes 19.432608, and a NULL there becomes "0.0".
                        if (Constants.SET_DECIMALES.contains(col)){
                            mapData.put(col, String.valueOf(cursorTraido.getFloat(cursorTraido.getColumnIndex(col))));
                        }else{
                            mapData.put(col, cursorTraido.getString(cursorTraido.getColumnIndex(col)));
                        }
                    }
                    // The cursor must have an id column; without it getColumnIndex returns -1, the
                    // read throws and the method returns false.
                    idAva = cursorTraido.getInt(cursorTraido.getColumnIndex("id"));
                    // The first row is stored under the table name, later rows under "table|index"
                    if (indice > 1){
                        Constants.MAP_APP_IDS.put(tablaNombre + "|" + String.valueOf(indice), cursorTraido.getInt(cursorTraido.getColumnIndex("id")));
                    }else{
                        Constants.MAP_APP_IDS.put(tablaNombre, cursorTraido.getInt(cursorTraido.getColumnIndex("id")));
                    }
                    Constants.MAP_APP_IDS_HASH.get(tablaNombre).add(cursorTraido.getInt(cursorTraido.getColumnIndex("id")));
                    // Records are keyed by id as text, so two rows with the same id keep only the
                    // later one.
                    mapAva.put(String.valueOf(idAva), mapData);
                    indice++;
                }while(cursorTraido.moveToNext());
                // The table is added to mapa only when it had rows, so empty tables are absent
                // from the upload.
                mapa.put(tablaNombre, mapAva);
                return true;
            }
            // False for an empty cursor, with mapa unchanged.
            return false;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean populatingMap(Map<String, Map<String, Map<String, String>>> mapaSync, String id_visita) {
        try {
            DBHelper theDB = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
            // Gathers one visit's rows into mapaSync, table by table: the header row from
            // getVisitaActualInfo under "visita", then the rows of Constants.table2 and nine
            // rel_visita tables from getInfoCasoFromTable. Each cursor is closed by its own
            // try-with-resources; a null cursor is skipped and an exception stops the walk and
            // returns false.
            String table = Constants.table2;

            //1. VISITA
            try (Cursor cTable = theDB.getVisitaActualInfo(id_visita)) {
                // The result of addCursorToMap is not checked, so a table with no rows is simply
                // absent from mapaSync.
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, "visita");
                }
            }

            //2. table 2
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //3. rel_visita_modulo_comentarios
            table = "rel_visita_modulo_comentarios";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //4. rel_visita_productos
            table = "rel_visita_productos";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //5. rel_visita_personal
            table = "rel_visita_personal";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //6. rel_visita_auditores
            table = "rel_visita_auditores";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //7. rel_visita_fuentes
            table = "rel_visita_fuentes";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //8. rel_visita_riego
            table = "rel_visita_riego";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //9. rel_visita_distribucion_riego
            table = "rel_visita_distribucion_riego";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //10. rel_visita_terreno_adyacente
            table = "rel_visita_terreno_adyacente";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //11. rel_visita_archivo
            table = "rel_visita_archivo";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }
            // True means every table was read without an exception, not that any table had rows.
            theDB.close();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    public boolean createMapApp(String visitaId){

        try{
            // Fills the shared Constants.MAP_APP, logs it through debug and passes on
            // populatingMap's result.
            boolean success = populatingMap(Constants.MAP_APP,visitaId);
            debug();
            return success;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    // FUNCIONES DE IO ****************************************************************
    public boolean sendToServer(){
        // Uses the visit currently selected in Constants.visita_id.
        return sendToServer(String.valueOf(Constants.visita_id));
    }

    public boolean sendToServer(String visitaId){
        try{
            // The helper is used to mark accepted rows once the server replies.
            DBHelper db = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);

            // The id set map is rebuilt so that only this visit's ids remain after populatingMap
            // runs.
            Constants.MAP_APP_IDS_HASH = new HashMap<>();
            Map<String, Map<String, Map<String, String>>> m = new HashMap<String, Map<String, Map<String, String>>>();
            // Rows are gathered into a new local map rather than into Constants.MAP_APP, so the
            // upload does not change the shared state.
            populatingMap(m,visitaId);

            if (isOnline()){

                // One form pair per table holding its records as JSON, plus the device id, app
                // name, start time and visit id.
                List<NameValuePair>params = getListFromMap(m, true);
                params.add(new BasicNameValuePair("IMEI", getIMEI()));
                params.add(new BasicNameValuePair("APP", cntxt.getString(R.string.app_name)));
                params.add(new BasicNameValuePair("STARTED", ahora()));
                params.add(new BasicNameValuePair("visita_id", visitaId));


                // Image columns listed in MAP_IMAGES are swapped for Base64 text inside
                // getJSONFromUrl before posting.
                JSONObject json = getJSONFromUrl(Constants.SYS_URL, params);
                Map<String, String> dfTabla = new HashMap<String, String>();
                // status 1 is what each accepted row gets in its local table.
                dfTabla.put("status", "1");
                if(json!=null&&json.getClass()==new JSONObject().getClass()){
                    // A reply without success throws JSONException, which the outer catch turns
                    // into the connection message and false.
                    if(json.getInt("success")>0){
                        // Each key of the response names a table; its entries carry the local_id of the records the server accepted
                        Iterator<?> keys = json.keys();
                        while(keys.hasNext()){
                            String k = (String)keys.next();



                            Log.d(k,json.get(k).toString());
                            Log.d("clase",json.get(k).getClass().toString());

                            // Scalar entries such as success and msg are neither arrays nor
                            // objects, so only table entries get here. Example reply:
                            // {"success":1,"rel_visita_productos":[{"local_id":4},{"local_id":6}],"visita":{"local_id":2}}
                            // marks rows 4 and 6 of rel_visita_productos and row 2 of visita.
                            if(json.get(k) instanceof JSONArray ){
                                for (int e=0;e<((JSONArray) json.get(k)).length();e++){
                                    int localId = ((JSONArray) json.get(k)).getJSONObject(e).getInt("local_id");

                                    // The first row that cannot be marked stops the loop with an
                                    // alert and false; rows marked earlier keep status 1.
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
                        // A refused upload shows the server's msg in a dialog and then falls
                        // through to false.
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
        // -1 and "" mark that no location is selected.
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
        // Range 0 to 100 inclusive.
        int result = r.nextInt(max - min + 1) + min;
        return String.valueOf(result);
    }
    String randomNumber(int limite){
        Random r = new Random();
        int min = 0;
        int max = limite;
        // nextInt(limite + 1) - 1 gives -1 to limite - 1: with 5 the result is between -1 and 4.
        int result = r.nextInt(max - min +1) -1;
        return String.valueOf(result);
    }

    int randomNumber(int min, int max){
        Random rand = new Random();
        // Both ends inclusive; max below min makes nextInt throw IllegalArgumentException.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    boolean insertUpdateCaso(DBHelper db, String ubic_id, int status){
        try{

            Map<String, String> values = new HashMap<String, String>();
            Map<String, String> condicion = new HashMap<String, String>();
            condicion.put("id",ubic_id);

            // Sets status and the modified timestamp of the main-table row whose id is ubic_id.
            values.put("status",String.valueOf(status));
            values.put("modified",ahora());

            // True means no exception was thrown; the update's own result is not returned.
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
            // caso_id is appended into the SQL condition as given, so it must be a number.
            Cursor cursor = db.SelectFromTabla(Constants.cat_ubicaciones_name,"tipo_siembra_id","AND caso_id = "+caso_id);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int tipo_siembra_id = cursor.getInt(cursor.getColumnIndex("tipo_siembra_id"));
                        // The last row decides: tipo_siembra_id 2 gives 30 stations, any other
                        // type 10; no rows leave -1.
                        if (tipo_siembra_id != 2){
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
                        // The last row's type wins; -1 means no row or an error.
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


    public static Map<String, Object> JSONToMap(JSONObject jObject) throws JSONException {
        Map<String, Object> returnMap = new HashMap<String, Object>();

        Iterator<?> keys = jObject.keys();

        while( keys.hasNext() ){
            String key = (String)keys.next();
            // Nested objects become maps and arrays become lists recursively: {"a":[1,{"b":2}]}
            // gives {a=[1, {b=2}]}; JSONObject.NULL stays as it is.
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

            // Mirrors JSONToMap for arrays, keeping element order.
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
                    // A message dialog with only OK that cannot be dismissed by back or outside
                    // taps; it is built on the UI thread, so background work such as sendToServer
                    // can call it.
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
            // "tipo_cultivo" gives "TIPO CULTIVO"; the reverse turns "Tipo Cultivo" into
            // "tipo_cultivo". Null input throws NullPointerException.
            return in.replace("_"," ").toUpperCase();
        }else{
            return in.replace(" ","_").toLowerCase();
        }
    }

    public void update_visita_values(Map<String,String> values){
        // Fills a visit row map with the selected location, method 1, today's date, the GPS
        // readings from MAP_GPS and status 3; GPS keys missing from MAP_GPS put null.
        values.put(Constants.fld_ubicacion_id,String.valueOf(Constants.ubicacion_id));
        values.put("metodo","1");
        values.put(Constants.nomFecha,hoy());
        values.put(Constants.nomLatitud,Constants.MAP_GPS.get(Constants.nomLatitud));
        values.put(Constants.nomLongitud,Constants.MAP_GPS.get(Constants.nomLongitud));
        values.put(Constants.nomAccuracy,Constants.MAP_GPS.get(Constants.nomAccuracy));
        values.put(Constants.nomHoraSat,Constants.MAP_GPS.get(Constants.nomHoraSat));
        values.put(Constants.nomDistancia,Constants.MAP_GPS.get(Constants.nomDistancia));
        // ahora() is read once per field, so these three timestamps can differ by a second if the
        // clock ticks between calls.
        values.put(Constants.nomFechaHora, ahora());
        values.put(Constants.nomUpdated, ahora());
        values.put(Constants.nomCreated, ahora());
        values.put(Constants.nomStatus,"3");
        // getIMEI can return null and, on API 29 and later with no saved value, opens the IMEI
        // dialog.
        values.put(Constants.nomIMEI,getIMEI());
    }


	public String getFullReport(String strIDEvaluacion){
		String strMessage = null;
		DecimalFormat formatter = new DecimalFormat("#.#");
		AssetManager am = null;
		InputStream inputStream = null;
		BufferedReader rd = null;
		StringBuilder endMessage = null;
		String strFuente = "";
		Map<String, String> mapaValoresFuente = null;
		String strNomTabla1 = Constants.table1;
		String strLinea = "";
		String[] arrColumNamesFuente = null;
		String strColumNameFuente = "";
		try {
			// Reads assets/report.html as the template and replaces VAR_ placeholders with visit
			// data and HTML blocks; null is returned when the template cannot be read or a later
			// step fails outside the inner catches.
			am = cntxt.getAssets();
			inputStream = am.open("report.html");
			rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			endMessage = new StringBuilder();
			// Lines are joined without newlines, which HTML does not need between tags.
			while ((strLinea = rd.readLine()) != null) {
				endMessage.append(strLinea);
			}
			rd.close();
			mapaValoresFuente = new HashMap<String, String>();
			strFuente = endMessage.toString();
			// The total number of questions is the denominator of every global percentage below.
			int numReactivosTotales = this.dbH.getNumTotalReactivos();
			try (Cursor cFuente = this.dbH.getCursorVisitaForReport(strIDEvaluacion)) {
				if (cFuente != null) {
					if (cFuente.moveToFirst()) {
						do {
							arrColumNamesFuente = cFuente.getColumnNames();
							for (int indexColumNamesFuente = 0; indexColumNamesFuente < arrColumNamesFuente.length; indexColumNamesFuente++) {
								strColumNameFuente = arrColumNamesFuente[indexColumNamesFuente];
								// Keys are the uppercased table1 name, an underscore and the
								// column name; the lookups below use the fixed prefix VISITA_, so
								// they find values when table1 uppercases to VISITA.
								mapaValoresFuente.put(strNomTabla1.toUpperCase() + "_" + strColumNameFuente, cFuente.getString(indexColumNamesFuente));
							}
						} while (cFuente.moveToNext());
					}
				}
			}
			
			Float porcentaje = Float.valueOf(0.0f);
			Float porcentajeAplicados = 0.0f;
			Float porcentajeNoAplicados = 0.0f;
			Float porcentajeNoAplica = 0.0f;
			Float puntuacionBD = 0.0f;
			Float reactivosSi = 0.0f;
			Float reactivosNo = 0.0f;
			Float reactivosNa = 0.0f;
			Float reactivosResueltas = 0.0f;
			
			try {
				// All four values must be present, non-blank and not the text "null"; otherwise
				// counts and percentages stay 0.
				if (mapaValoresFuente.containsKey("VISITA_bien") && mapaValoresFuente.get("VISITA_bien") != null && (mapaValoresFuente.get("VISITA_bien").trim().compareTo("") != 0)
				&& mapaValoresFuente.get("VISITA_bien").trim().compareTo("null") != 0 &&
				(mapaValoresFuente.containsKey("VISITA_mal") && mapaValoresFuente.get("VISITA_mal") != null && (mapaValoresFuente.get("VISITA_mal").trim().compareTo("") != 0)
					&& mapaValoresFuente.get("VISITA_mal").trim().compareTo("null") != 0)
					&& (mapaValoresFuente.containsKey("VISITA_na") && mapaValoresFuente.get("VISITA_na") != null && (mapaValoresFuente.get("VISITA_na").trim().compareTo("") != 0)
					&& mapaValoresFuente.get("VISITA_na").trim().compareTo("null") != 0)
					&& ((mapaValoresFuente.containsKey("VISITA_puntuacion") && mapaValoresFuente.get("VISITA_puntuacion") != null && (mapaValoresFuente.get("VISITA_puntuacion").trim().compareTo("") != 0)
						&& mapaValoresFuente.get("VISITA_puntuacion").trim().compareTo("null") != 0)) ){
				reactivosSi = Float.valueOf(mapaValoresFuente.get("VISITA_bien"));
				reactivosNo = Float.valueOf(mapaValoresFuente.get("VISITA_mal"));
				reactivosNa = Float.valueOf(mapaValoresFuente.get("VISITA_na"));
				reactivosResueltas = reactivosSi + reactivosNo + reactivosNa;
				puntuacionBD = Float.valueOf(mapaValoresFuente.get("VISITA_puntuacion"));
				// Example: Sí 30, No 10, N/A 10 out of 100 questions give 50 resolved and bars of
				// 30%, 10% and 10%, which together cover 50%. A total of 0 gives Infinity or NaN
				// instead of an exception.
				porcentaje = (reactivosResueltas / Float.valueOf(numReactivosTotales)) * 100.0f;
				porcentajeAplicados = (reactivosSi / Float.valueOf(numReactivosTotales)) * 100.0f;
				porcentajeNoAplicados = (reactivosNo / Float.valueOf(numReactivosTotales)) * 100.0f;
				porcentajeNoAplica = (reactivosNa / Float.valueOf(numReactivosTotales)) * 100.0f;
				
			}
			
		} catch (Exception ex7) {
			
			// A non-numeric value lands here and resets everything to 0, so the report still
			// renders.
			ex7.printStackTrace();
			reactivosResueltas = 0.0f;
			porcentaje = 0.0f;
			porcentajeAplicados = 0.0f;
			porcentajeNoAplicados = 0.0f;
			porcentajeNoAplica = 0.0f;
			puntuacionBD = 0.0f;
			reactivosSi = 0.0f;
			reactivosNo = 0.0f;
			reactivosNa = 0.0f;
			
		}
			
			Integer resultado = 0;
			// Result 1 colours the score green with the success label, 2 orange with the warning
			// label, and any other value gets no colour.
			if (mapaValoresFuente.get("VISITA_resultado") != null && (mapaValoresFuente.get("VISITA_resultado").trim().compareTo("") != 0)
				&& mapaValoresFuente.get("VISITA_resultado").trim().compareTo("null") != 0) {
				resultado = Integer.valueOf(mapaValoresFuente.get("VISITA_resultado"));
			}
			
			String etiquetaEstatus = this.dbH.getValorPorID("catEstatusVisita", String.valueOf(resultado));
			String strBackgroundColor = "";
			String color = "";
			
			if( resultado.intValue() == 1){
				strBackgroundColor = "green";
				color = "-success";
			}
			else if( resultado.intValue() == 2){
				strBackgroundColor = "orange";
				color = "-warning";
			}
			
			String info_totales = "";
			info_totales += "<div class='row'>"; 
			info_totales += "    <div class='col-xs-12'>"; 
			info_totales += "        Reactivos resueltos: <b>" + String.valueOf(reactivosResueltas.intValue()) + "</b> de <b>" + String.valueOf(numReactivosTotales) + "</b>";
			info_totales += "    </div>";
			info_totales += "</div>";
			info_totales += "<div class='row separa'>";
			info_totales += "    <div class='col-xs-12'>";
			info_totales += "        <span class='label label-success strong'>Si: <b>" + String.valueOf(reactivosSi.intValue()) + "</b></span><span class='label label-danger strong separa-left'>No: <b>" + String.valueOf(reactivosNo.intValue()) + "</b></span><span class='label label-info strong separa-left'>N/A: <b>" + String.valueOf(reactivosNa.intValue()) + "</b></span>";
			info_totales += "    </div>";
			info_totales += "</div>";
		
			info_totales += "<div class='row'>";
			info_totales += "    <div class='col-xs-12'>";
			info_totales += "        <div class='chart'>";
			info_totales += "            <div class='item'>";
			info_totales += "                <div class='progress separa'>";
			// The three bars are percentages of all questions, so they sit side by side and stop
			// where the resolved share ends.
			info_totales += "                    <div class=\"progress-bar progress-bar-striped progress-bar-success\" role=\"progressbar\" style=\"width: " + porcentajeAplicados + "%\" aria-valuenow=\"" + reactivosSi.toString() + "\" aria-valuemin=\"0\" aria-valuemax=\"" + String.valueOf(numReactivosTotales) + "\"></div>";
			info_totales += "                    <div class=\"progress-bar progress-bar-striped progress-bar-danger\" role=\"progressbar\" style=\"width: " + porcentajeNoAplicados  + "%\" aria-valuenow=\"" + reactivosNo.toString() + "\" aria-valuemin=\"0\" aria-valuemax=\"" + String.valueOf(numReactivosTotales) + "\"></div>";
			info_totales += "                    <div class=\"progress-bar progress-bar-striped progress-bar-info\" role=\"progressbar\" style=\"width: " + porcentajeNoAplica  + "%\" aria-valuenow=\"" + reactivosNa.toString() + "\" aria-valuemin=\"0\" aria-valuemax=\"" + String.valueOf(numReactivosTotales) + "\"></div>";
			info_totales += "                </div>";
			info_totales += "            </div>";
			info_totales += "        </div>";
			info_totales += "    </div>";
			info_totales += "</div>";

			info_totales += "<div class='row'>";
			info_totales += "    <div class='col-xs-12'>";
			info_totales += "        <b>Puntuación:</b>";
			info_totales += "    </div>";
			info_totales += "</div>";
			info_totales += "<div class='row text-center'>";
			info_totales += "    <div class='col-xs-push-12' style=\"display:inline-block\">";
			// The circular chart class uses the truncated score, so 87.6 gives p87, while the text
			// shows 87.6% through the #.# format.
			info_totales += "        <div class='c100 p" + String.valueOf(puntuacionBD.intValue()) + " " + strBackgroundColor + " ' ><span>" + formatter.format(puntuacionBD) + "%</span>";
			info_totales += "            <div class='slice'>";
			info_totales += "                <div class='bar'></div>";
			info_totales += "                <div class='fill'></div>";
			info_totales += "            </div>";
			info_totales += "        </div>";
			info_totales += "    </div>";
			info_totales += "</div>";
			info_totales += "<div class='row text-center'>";
			info_totales += "    <div class='col-xs-12'>";
			info_totales += "        <strong>Resultado:</strong>";
			info_totales += "        <span class='separa-left label label" + color + "'>" + etiquetaEstatus + "</span>";
			info_totales += "    </div>";

			info_totales += "</div>";
			
			String nombre_empresa = "";
			nombre_empresa = Constants.table1.toUpperCase() + "_empresa_name";
			// Each VAR_ placeholder takes the uppercased column value, or "" when the column is
			// missing or NULL; nombre_empresa is reused for every field.
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_NOMBRE_EMPRESA", nombre_empresa.toUpperCase());
			
			nombre_empresa = Constants.table1.toUpperCase() + "_name";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_NOMBRE_UP", nombre_empresa.toUpperCase());

			nombre_empresa = Constants.table1.toUpperCase() + "_tipo_visita_name";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_TIPO_VISITA", nombre_empresa.toUpperCase());

			nombre_empresa = Constants.table1.toUpperCase() + "_fecha_hora_inicio";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_FECHA_HORA_INICIO", nombre_empresa.toUpperCase());

			nombre_empresa = Constants.table1.toUpperCase() + "_fecha_hora_fin";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_FECHA_HORA_FIN", nombre_empresa.toUpperCase());

			String nombres_productos = "<ul>";
			try (Cursor cProdsList = this.dbH.getCursorProductosForVisita(strIDEvaluacion)) {
				if (cProdsList != null) {
					if (cProdsList.moveToFirst()) {
						do {
							nombres_productos += "<li>" + cProdsList.getString(cProdsList.getColumnIndex("name")) + "</li>";
						}while (cProdsList.moveToNext());
					}
				}
			}
			
			nombres_productos += "</ul>";
			// Uppercasing also changes the tags to UL and LI, which HTML reads the same regardless
			// of case.
			strFuente = strFuente.replace("VAR_PRODUCTOS", nombres_productos.toUpperCase());
			
			nombre_empresa = Constants.table1.toUpperCase() + "_ha_cultivada";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_ATC_HAS", nombre_empresa.toUpperCase());
			
			nombre_empresa = Constants.table1.toUpperCase() + "_manzana_cultivada";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_ATC_MZ", nombre_empresa.toUpperCase());
			
			strFuente = strFuente.replace("VAR_INFO_TOTALES", info_totales);
			
			String strModulos = "";
			// A failure in the modules section still returns the report built so far
			try {
				try (Cursor cFuenteModulos = this.dbH.getCursorForModulos(strIDEvaluacion)) {
					if (cFuenteModulos != null) {
						if (cFuenteModulos.moveToFirst()) {
							do {
								// no_aplicadas is read from the Si column and aplicadas from the
								// No column; the green bar and Sí label show the Si value and the
								// red ones the No value.
								String nombre_modulo = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("Modulo"));
								String no_aplica = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("NA"));
								String no_aplicadas = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("Si"));
								String aplicadas = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("No"));
								String respondidaMod = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("Totales"));
								// Module bars are percentages of that module's Totales; a Totales
								// of 0 gives Infinity or NaN, and a NULL makes Float.valueOf
								// throw, ending the section.
								String porcentajeAplicadas = String.valueOf((Float.valueOf(no_aplicadas) / Float.valueOf(respondidaMod)) * 100.0);
								String porcentajeNoAplicadas = String.valueOf((Float.valueOf(aplicadas) / Float.valueOf(respondidaMod)) * 100.0);
								String porcentajeNA = String.valueOf((Float.valueOf(no_aplica) / Float.valueOf(respondidaMod)) * 100.0);
								String info_totalesTemp = "";
								info_totalesTemp = 	"<span class='label label-success strong'>Si: <b>" + no_aplicadas + "</b></span><span class='label label-danger strong separa-left'>No: <b>" + aplicadas + "</b></span><span class='label label-info strong separa-left'>N/A: <b>" + no_aplica + "</b></span>";
								String reactivosResueltasMod = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("Resueltas"));
								strModulos += 	"<div class='row chart'>";
							    strModulos +="  <div class='clearfix col-xs-12'>"; 
								strModulos += "      <div class='item text-left'>";
								strModulos += "          <strong>" + nombre_modulo.toUpperCase() + "</strong>";
								strModulos += "          <center>" + info_totalesTemp + "</center>";
								strModulos += "          <div class='progress separa'>";
								strModulos += "              <div class=\"progress-bar progress-bar-striped progress-bar-success\" role=\"progressbar\" style=\"width: " + porcentajeAplicadas + "%\" aria-valuenow=\"" + no_aplicadas + "\" aria-valuemin=\"0\" aria-valuemax=\"" + respondidaMod + "\"></div>";
								strModulos += "              <div class=\"progress-bar progress-bar-striped progress-bar-danger\" role=\"progressbar\" style=\"width: " + porcentajeNoAplicadas  + "%\" aria-valuenow=\"" + aplicadas + "\" aria-valuemin=\"0\" aria-valuemax=\"" + respondidaMod + "\"></div>";
								strModulos += "              <div class=\"progress-bar progress-bar-striped progress-bar-info\" role=\"progressbar\" style=\"width: " + porcentajeNA  + "%\" aria-valuenow=\"" + no_aplica + "\" aria-valuemin=\"0\" aria-valuemax=\"" + respondidaMod + "\"></div>";
								strModulos += "          </div>";
								strModulos += "      </div>";
							    strModulos +="  </div>"; 
								strModulos += "</div>";
							} while (cFuenteModulos.moveToNext());
						}
					}
					
					// If the section throws before this point, VAR_INFO_MODULOS stays in the page
					// as literal text.
					strFuente = strFuente.replace("VAR_INFO_MODULOS", strModulos);
				}
			} catch (Exception exModulos) {
				exModulos.printStackTrace();
			}
			
			strMessage = strFuente;
		} catch (Exception ex9) {
			ex9.printStackTrace();
		}
		// strMessage is assigned only at the end, so any failure outside the inner catches returns
		// null.
		return strMessage;

	}
	
     	
	public boolean updateValoresVisita(String strIDVisita) {
	    try {
	      Map<String, String> mapaValoresNuevos = new HashMap<String, String>();
	      Map<String, String> mapaValoresWhere = new HashMap<String, String>();
	      mapaValoresWhere.put("id", strIDVisita);
	      String strColumNameFuente = "";
	      String[] arrColumNamesFuente = null;
	      boolean blnOk = false;
	      // Copies every column of the update cursor into table1's row with the given id; with
	      // several rows the last row's values are written.
	      try (Cursor cFuente = this.dbH.getCursorForUpdate(strIDVisita)) {
	        if (cFuente != null) {
	          if (cFuente.moveToFirst()) {
	            do {
	              arrColumNamesFuente = cFuente.getColumnNames();
	              for (int indexColumNamesFuente = 0; indexColumNamesFuente < arrColumNamesFuente.length; indexColumNamesFuente++) {
	                strColumNameFuente = arrColumNamesFuente[indexColumNamesFuente];
	                mapaValoresNuevos.put(strColumNameFuente, cFuente.getString(indexColumNamesFuente));
	              }
	            } while (cFuente.moveToNext());
	            // The update runs only when the cursor has at least one row; otherwise false is
	            // returned with nothing written.
	            blnOk = this.dbH.updateFromMap(Constants.table1, mapaValoresNuevos, mapaValoresWhere);
	          }
	        }
	      }
	      return blnOk;
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    return false; 
	}
	
	  public void vibra(int milisegundos) {
		    Vibrator v = (Vibrator)cntxt.getSystemService(
		          Context.VIBRATOR_SERVICE);
		    v.vibrate(milisegundos);
		  }
	
	public void restartApp(){
		// With no known IMEI the activity is finished, but this method keeps going and still
		// rebuilds the shared state.
		if (Constants.MyIMEI == null || "".equals(Constants.MyIMEI)) {
            Activity myActivity = (Activity) this.cntxt; 
            myActivity.finish();
          }
             Constants.MAP_FR = new HashMap<>();
             Constants.MAP_FR_TITLES = new HashMap<>();
             Constants.MAP_FR_NAV = new HashMap<>();
             Constants.MAP_CAMBIA_NOMBRE = new HashMap<>();
             Constants.MAP_SEGUIMIENTO = new HashMap<>();
             Constants.MAP_IMAGES = new HashMap<>();
             Constants.mapCatalogosID = new HashMap<>();
             // Columns in this set are read as float when a visit is gathered for upload.
             Constants.SET_DECIMALES = new HashSet<>();
             Constants.SET_DECIMALES.add(Constants.nomLatitud);
             Constants.SET_DECIMALES.add(Constants.nomLongitud);
             Constants.SET_DECIMALES.add(Constants.nomAccuracy);
             Constants.SET_DECIMALES.add(Constants.nomPrecision);
             // Columns in this set are left out of cur2Json output.
             Constants.HASH_OMITIR_DETALLE = new HashSet<>();
             Constants.HASH_OMITIR_DETALLE.add(Constants.nomUpdated);
           Constants.HASH_OMITIR_DETALLE.add("tipo_cuestion_id");
           
           // Marks nombre_documento of rel_visita_archivo as an image path, so getJSONFromUrl
           // sends the file as Base64 instead of its path.
           HashSet<String> affordances = new HashSet<>();
	       affordances.add("nombre_documento");
	       Constants.MAP_IMAGES.put("rel_visita_archivo", affordances);
           
           // resetMaps fills the title and navigation maps created just above, so this order must
           // be kept.
           this.resetMaps();
	} 
	


    //Reinicio de variables
    public void resetMaps() {
        // Resets all per-visit state to empty maps and lists, clears the selected location and QR
        // text, refills the fragment title and navigation maps, and rebuilds the empty record
        // templates MAP_REG and MAP_REG_DET from the column lists of table1 and table2.
        Constants.MAP_APP = new HashMap<>();
        Constants.MAP_APP_IDS = new HashMap<>();
        Constants.MAP_APP_IDS_HASH = new HashMap<>();
        Constants.MAP_REG = new HashMap<>();
        Constants.MAP_REG_DET = new HashMap<>();
        Constants.MAP_IMAGES_2 = new HashMap<>();
        Constants.MAP_GPS = new HashMap<>();
        Constants.MAP_COMENTARIOS_MODULOS = new HashMap<>();
        Constants.MAP_SEGUIMIENTO = new HashMap<>();
        Constants.mapCatalogosID = new HashMap<>();

        //Reinicio de Variables para uso de IDS
        Constants.ubicacion_id = -1L;
        Constants.method= 0;
        Constants.qrRawText="";

        Constants.selectedItem = null;
        Constants.ubicacion_id = -1L;
        Constants.method= 0;
        Constants.qrRawText="";

        //reinicio de las variables de visita
        Constants.MAP_OBSERVACIONES = new HashMap<>();
        Constants.MAP_VERIFICACIONES = new HashMap<>();
        Constants.MAP_RECOMENDACIONES = new HashMap<>();
        Constants.ARR_VISITA_AUDITORES = new ArrayList<>();
        Constants.ARR_VISITA_FUENTES = new ArrayList<>();
        Constants.ARR_VISITA_PERSONAL = new ArrayList<>();
        Constants.ARR_VISITA_PRODUCTOS = new ArrayList<>();
        Constants.ARR_VISITA_RIEGO = new ArrayList<>();
        Constants.ARR_VISITA_ACT_TERRENO_AD = new ArrayList<>();
        Constants.ARR_VISITA_DISTRIBUCION = new ArrayList<>();
        // MAP_FR_TITLES and MAP_FR_NAV are filled, not recreated, so they must already exist;
        // restartApp creates them before calling here.
        Constants.MAP_FR_TITLES.put(Seleccion.class, cntxt.getString(R.string.title_seleccion));
        Constants.MAP_FR_TITLES.put(Subir_datos.class, cntxt.getString(R.string.title_sincronizar));
        Constants.MAP_FR_TITLES.put(Revisar.class, cntxt.getString(R.string.title_revision));
        Constants.MAP_FR_TITLES.put(a1_frm_inicial.class, cntxt.getString(R.string.title_entrevista_inicial));
        Constants.MAP_FR_TITLES.put(a2_frm_registro.class, cntxt.getString(R.string.title_reg_actividad));
        Constants.MAP_FR_TITLES.put(sync_cat.class, cntxt.getString(R.string.title_sincronizar));
        Constants.MAP_FR_TITLES.put(Resumen.class, cntxt.getString(R.string.lblOptResumen));
        Constants.MAP_FR_TITLES.put(a3_frm_fotos.class, cntxt.getString(R.string.lblOptFotografias));

        // Maps each fragment class to its drawer menu item id.
        Constants.MAP_FR_NAV.put(Seleccion.class, R.id.nav_seleccion);
        Constants.MAP_FR_NAV.put(Subir_datos.class, R.id.nav_subir_datos);
        Constants.MAP_FR_NAV.put(Revisar.class, R.id.nav_revisar);
        Constants.MAP_FR_NAV.put(a1_frm_inicial.class, R.id.nav_mod_1);
        Constants.MAP_FR_NAV.put(a2_frm_registro.class, R.id.nav_mod_2);
        Constants.MAP_FR_NAV.put(sync_cat.class, R.id.nav_sync);
        Constants.MAP_FR_NAV.put(Resumen.class, R.id.nav_resumen);

        // Both templates are read from the database, so the tables must exist by the time this
        // runs.
        initializeMapFromTable(Constants.table1, Constants.MAP_REG);
        initializeMapFromTable(Constants.table2, Constants.MAP_REG_DET);
        Constants.qrRawText = "";
    }


    //Opciones para seleccionar imagen
    public void showPictureDialog(final int holder){
        // The item index chooses the source: 0 opens the gallery, 1 the camera.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(cntxt);
        pictureDialog.setTitle(cntxt.getString(R.string.msg_seleccione_accion));
        String[] pictureDialogItems = {
                cntxt.getString(R.string.msg_from_gallery),
                cntxt.getString(R.string.msg_from_camera) };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // holder is passed on and added to the request code, so the result handler
                        // can tell which image slot the picture is for.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallery(holder);
                                break;
                            case 1:
                                takePhotoFromCamera(holder);
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    //Funciones para solicitar imagenes por foto y camara
    public void choosePhotoFromGallery(int holder) {
        try {
            // Request code GALLERY_CODE plus holder; the picked image comes back through the
            // activity's result callback.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) cntxt).startActivityForResult(galleryIntent, Constants.GALLERY_CODE + holder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void takePhotoFromCamera(int holder) {
        try {
            // The photo file name comes from the current time, down to the second, so two shots in
            // the same second target the same file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".jpg";
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;
            // FileProvider throws IllegalArgumentException when the path lies outside its
            // configured roots; the catch absorbs it and no camera opens.
            Uri uriSavedImage = FileProvider.getUriForFile(cntxt, cntxt.getPackageName() + ".fileprovider", new File(folder));
            // The target path is stored in Constants.tmpImageName, since the camera result does
            // not carry it back.
            Constants.tmpImageName = folder;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((Activity) cntxt).startActivityForResult(cameraIntent, Constants.CAMERA_CODE + holder);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //Para guardar imagenes tomadas por camara
    public String saveImage(Bitmap myBitmap) {
        // PNG is lossless, so the 100 quality value has no effect on the output.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        try {
            String packageName = cntxt.getPackageName();
            PackageManager m = cntxt.getPackageManager();
            String s = packageName;
            try {
                PackageInfo p = m.getPackageInfo(packageName, 0);
                // The file goes to the app's private data directory; if the package lookup fails,
                // the package name is used as a relative directory instead.
                s = p.applicationInfo.dataDir;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(Constants.SYS_APP_NAME.replace(" ","_"), "Error Package name not found ", e);
            }
            // The name is the current time in milliseconds, so each call makes a new file.
            File f = new File(s, Calendar.getInstance().getTimeInMillis() + ".png");
            File wallpaperDirectory = new File(f.getParent());
            if (!wallpaperDirectory.exists()) {
                wallpaperDirectory.mkdirs();
            }

            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
                // Scanning the file lets the media index know about it.
                MediaScannerConnection.scanFile(cntxt, new String[]{f.getPath()},
                        new String[]{"image/png"}, null);
            }
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    //Acomodar imagenes seleccionadas
    public boolean putOnImageView(ImageView iv, Bitmap bm){
        boolean success = true;
        try {
            // Bitmaps wider or taller than 4096 px are shown scaled to 512 px wide with the aspect
            // ratio kept: 6000 by 4500 becomes 512 by 384.
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 512;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);

                iv.setImageBitmap(scaledbmp);
            }else{
                iv.setImageBitmap(bm);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public boolean putOnImageView(ImageView iv, Bitmap bm, float orientation){
        boolean success = true;
        try {
            // Same scaling rule as above, with the given rotation applied to the view in either
            // branch.
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 512;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);
                iv.setImageBitmap(scaledbmp);
                iv.setRotation(orientation);
            }else{
                iv.setImageBitmap(bm);
                iv.setRotation(orientation);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public float getCameraPhotoOrientation(String url) {
        // Maps the EXIF orientation to degrees: 90, 180 or 270, and 0 for normal, flipped or
        // unreadable images.
        int rotate = 0;
        try {
            File imageFile = new File(url);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled; mirrored orientations fall through and
            // return 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public boolean putOnImageView(ImageView iv, String filePhotoPath, boolean useBM){
        boolean success = true;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A path that cannot be decoded gives null, getWidth then throws, and the method
            // returns false.
            Bitmap bm = BitmapFactory.decodeFile(filePhotoPath, options);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Large photos are scaled to 800 px wide keeping the aspect ratio: 8000 by 6000
            // becomes 800 by 600.
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 800;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);
                iv.setImageBitmap(scaledbmp);
            }else{
                iv.setImageBitmap(bm);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public boolean putOnImageView(ImageView iv, String filePhotoPath, boolean useBM, float orientation){
        boolean success = true;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(filePhotoPath, options);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Same rule as the previous overload, with the rotation applied in both branches.
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 800;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);
                iv.setImageBitmap(scaledbmp);
                iv.setRotation(orientation);
            }else{
                iv.setImageBitmap(bm);
                iv.setRotation(orientation);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    //Funcion para crear el archivo con el nombre identificador de la foto
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        File storageDir = cntxt.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile inserts random digits between prefix and suffix, so names stay unique
        // within the second; if the external files directory is unavailable, the system temp
        // directory is used.
        File image = File.createTempFile(imageFileName,  /* prefix */ ".png", /* suffix */ storageDir /* directory */ );
        return image;
    }

    public static int byteSizeOf(Bitmap bitmap) {
        // The allocation size can exceed what the pixels need when a bitmap is reused; a 100 by 50
        // ARGB_8888 bitmap takes 20000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    public void hideKeyboard() {
        Activity activity = ((Activity) cntxt);
        // Sets the window to keep the keyboard hidden, then hides it from the focused view, if one
        // has focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    View  currentView = activity.getCurrentFocus();
	    if (currentView != null) {
		    imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	    // To hide the keyboard:
        View v = activity.getCurrentFocus();
        if (v == null)
            return;
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public boolean puedeEjecutar(Context context){

        // Checks permissions first, which may start a request. With all permissions granted, it
        // blocks when no IMEI is available while no IMEI dialog is open, or when mock locations
        // are allowed. While permissions are still missing, both checks are skipped and true is
        // returned.
        boolean continuar = true;
        hasAllPermissions();
	    /**VALIDACIONES DE IMEI Y POSIBLE DETECCION DE FUENTE FALSA*/
        if(Constants.hasAllPerms && getIMEI() == null  && !Constants.isAskingIMEI){
            continuar = false;
            alert(context.getString(R.string.msg_error_no_imei));
        }else if(Constants.hasAllPerms && isMockLocationOn(context)){
            continuar = false;
            alert(context.getString(R.string.msg_error_mock_gps));
        }
        return continuar;
    }

    public String getIMEI(){

        String deviceUniqueIdentifier = null;
        String savedImei = null;
        try {
            // Below API 29 the identifier comes from the telephony service; from 29 on it comes
            // from the value the user typed into the IMEI dialog and saved in preferences.
            if(getAPIVersion() < 29) {
                TelephonyManager tm = (TelephonyManager) cntxt.getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE it returns null while a request is pending, else starts
                // one and still tries; a SecurityException is caught below and shown as the
                // no-IMEI message.
                if (ActivityCompat.checkSelfPermission(cntxt, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if(Constants.isAskingPermissions)return null;
                    hasAllPermissions();
                }

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceUniqueIdentifier = tm.getImei();
                } else {
                    deviceUniqueIdentifier = tm.getDeviceId();
                }
                // Values shorter than 15 characters, including empty ones, count as no IMEI.
                if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length() || deviceUniqueIdentifier.length() < 15) {
                    deviceUniqueIdentifier = null;
                }
            } else{
                if(Constants.isAskingIMEI)
                    return null;
                // Preferences are stored under the app's name, in the same place show_imei_setter
                // writes.
                final SharedPreferences setting = cntxt.getSharedPreferences(Constants.SYS_APP_NAME, Context.MODE_PRIVATE);

                if(setting.contains(Constants.sett_field_for_phone))
                    savedImei = setting.getString(Constants.sett_field_for_phone, null);
                // With nothing saved the entry dialog opens and null is returned at once, since
                // the dialog does not block.
                if(savedImei == null){
                    show_imei_setter();
                    return null;
                }else{
                    deviceUniqueIdentifier = savedImei;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            alert("Este dispositivo no cuenta con un IMEI");
        }
        return deviceUniqueIdentifier;
    }

    public String show_imei_setter() {
        LayoutInflater inflater = ((Activity) cntxt).getLayoutInflater();

        final String[] ret = {null};//variable preparada para la respuesta final por si se requiere para otro apartado
        String savedImei = null;
        // Reads any saved value so the dialog can show it read-only.
        final SharedPreferences setting = cntxt.getSharedPreferences(Constants.SYS_APP_NAME, Context.MODE_PRIVATE);
        if(setting.contains(Constants.sett_field_for_phone))
            savedImei = setting.getString(Constants.sett_field_for_phone, null);

        View dialoglayout = inflater.inflate(R.layout.registro_imei, null);
        final EditText et_imei = (EditText) dialoglayout.findViewById(R.id.txt_imei);
        // The field is editable only when nothing has been saved yet.
        final boolean is_editable = savedImei==null;
        if(!is_editable)
            et_imei.setText(savedImei);
        et_imei.setClickable(is_editable);
        et_imei.setEnabled(is_editable);
        // Returns at once when a dialog is already open; the flag is set before building it, so a
        // second caller cannot open another.
        if(Constants.isAskingIMEI)
            return ret[0];
        Constants.isAskingIMEI = true;
            // The positive button starts with no listener and gets one in onShow, because a
            // default button always closes the dialog and invalid input must keep it open.
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(cntxt)
                    .setView(dialoglayout)
                    .setPositiveButton(R.string.lbl_guardar_imei, null).create();
            // However the dialog closes, the flag is cleared and the IMEI is read again into
            // Constants.MyIMEI.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Constants.isAskingIMEI = false;
                    Constants.MyIMEI = getIMEI();
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The button only exists once the dialog is shown, hence setting its listener
                    // in onShow.
                    Button button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!is_editable)
                                dialog.dismiss();
                            String imei = et_imei.getText().toString();
                            try {
                                // Accepts only digits, at least 14 of them: "12345678901234" is
                                // saved, "1234-567" shows the check-your-IMEI message and the
                                // dialog stays open.
                                if (!imei.isEmpty() && imei.length() >= 14 && imei.matches("^[0-9]*$")) {
                                    SharedPreferences.Editor editor = setting.edit();
                                    editor.putString(Constants.sett_field_for_phone, imei);
                                    // apply writes in the background and commit writes at once;
                                    // both store the same value.
                                    editor.apply();
                                    editor.commit();
                                    alert(cntxt.getString(R.string.msg_actualizado));
                                    ret[0] = imei;
                                    Constants.isAskingIMEI = false;
                                    dialog.dismiss();
	                                continuarEjecucion();
                                } else {
                                    alert(cntxt.getString(R.string.msg_verifique_imei));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
            dialog.show();
        return ret[0];
    }

    public void continuarEjecucion(NavigationView.OnNavigationItemSelectedListener listener) {
        // Wires the drawer's listener, reloads the IMEI, rebuilds shared state through restartApp,
        // opens the Seleccion screen and marks its menu item checked, unchecking the one selected
        // before.
        NavigationView navigationView = ((NavigationView) ((Activity) cntxt).findViewById(R.id.nav_view));
        navigationView.setNavigationItemSelectedListener(listener);
        // Read before restartApp so that it does not finish the activity for a missing IMEI that
        // is now available.
        Constants.MyIMEI = getIMEI();
        restartApp();
        Seleccion fr = new Seleccion();
        changeFragment(cntxt, fr);

        if (Constants.selectedItem != null)
            Constants.selectedItem.setChecked(false);
        Constants.mainMenu = navigationView.getMenu();
        // The checked item is kept in Constants.selectedItem so the next change can uncheck it.
        MenuItem m = Constants.mainMenu.findItem(R.id.nav_seleccion);
        m.setChecked(true);
        Constants.selectedItem = m;
    }

	public void continuarEjecucion() {
		Constants.MyIMEI = getIMEI();
		restartApp();
		Seleccion fr = new Seleccion();
		changeFragment(cntxt, fr);
	}

    String[] retrievePermissions(Context context) {
        try {
            // Get permissions
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Lists the permissions the manifest declares; the value is null when none are
            // declared.
            return info.requestedPermissions;

        } catch (PackageManager.NameNotFoundException e) {
            // The package is this app's own, so the lookup is not expected to fail.
            throw new RuntimeException("This should have never happened.", e);
        }
    }

    private void hasAllPermissions() {
        try {
            // While a request is pending this does nothing, so a second request never stacks on
            // the first.
            if(!Constants.isAskingPermissions){

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // request the permission(s)
                    String[] permissions = retrievePermissions(cntxt);
                    boolean hasPermission = true;
                    ArrayList<String> permissionsToRequest = new ArrayList<>();
                    for(int i=0; i < permissions.length; i++) {
                        // Only names containing "permission", such as android.permission.CAMERA,
                        // are checked; other entries are skipped.
                        if(!permissions[i].toLowerCase().contains("permission")){
                            continue;
                        }

                        hasPermission = (ContextCompat.checkSelfPermission(cntxt, permissions[i]) == PackageManager.PERMISSION_GRANTED);

                        if (!hasPermission) {
                            permissionsToRequest.add(permissions[i]);
                        }
                    }
                    Constants.hasAllPerms = true;
                    // Missing permissions are requested together in one prompt with
                    // Constants.permsRequestCode; hasAllPerms stays false until the flags are
                    // updated again.
                    if(permissionsToRequest.size() > 0){
                        Constants.hasAllPerms = false;
                        Constants.isAskingPermissions = true;
                        ActivityCompat.requestPermissions(
                                ((AppCompatActivity) cntxt),
                                permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                                Constants.permsRequestCode
                        );
                    }
                } else {
                    Constants.hasAllPerms = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNotEmpty(String word, String msg, boolean enable_toast){
        boolean ret = true;
        // Like the two-argument isNotEmpty but without the message: only the exact "" fails.
        if(word.compareTo("") == 0){
            ret = false;
        }
        return ret;
    }

    public int getCuentaPuntos(DBHelper db, String tb, Map<String, String> sub){
        int ret = 0;
        try {
            // Returns column 0 of the last row; -1 means no rows and -2 an error, so callers can
            // tell the cases apart.
            Cursor resultSet = db.getCountDetalle(tb, sub);
            if(resultSet.moveToFirst()){
                do{
                    ret = resultSet.getInt(0);
                }while(resultSet.moveToNext());
            }else{
                ret = -1;
            }
            resultSet.close();
        }catch (Exception e){
            ret = -2;
            e.printStackTrace();
        }
        return ret;
    }

    // Maps an azimuth in degrees (-180..180) to one of eight compass points
    public String getOrien(float azimuth){
        String ret = "";
        // Sectors are 45 degrees wide with the upper edge included: 22.5 gives N, 45 NE, -90 W,
        // -22.5 NW, and both 180 and -157.5 give S. Values outside -180 to 180 give "".
        if((azimuth > -22.5 && azimuth <= 0) || (azimuth > 0 && azimuth <= 22.5)){
            ret = "N";
        }else if(azimuth > 22.5 && azimuth <= 67.5){
            ret = "NE";
        }else if(azimuth > 67.5 && azimuth <= 112.5){
            ret = "E";
        }else if(azimuth > 112.5 && azimuth <= 157.5){
            ret = "SE";
        }else if((azimuth > 157.5 && azimuth <= 180) || (azimuth <= -157.5 && azimuth >= -180)){
            ret = "S";
        }else if(azimuth > -157.5 && azimuth <= -112.5){
            ret = "SW";
        }else if(azimuth > -112.5 && azimuth <= -67.5){
            ret = "W";
        }else if(azimuth > -67.5 && azimuth <= -22.5){
            ret = "NW";
        }
        return ret;
    }

    public boolean puedeInsertar(){
        return true;
    }

    public boolean showResumenCaso(int app, boolean returnMsg){
        return true;
    }


}
