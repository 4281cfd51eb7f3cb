package cyroto.mobile.bpa3;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncionesGenerales {
	Context cntxt;
	private DBHelper dbH;
	
	String[][] datos;
	String[] texto;
	private int colorID;
	int[] status;
	float[][] dists;
	int[] ids;
	int[] table_ids;
	String[] orient;
	static String json = "";
	static InputStream is = null;
	static JSONObject jObj = null;
	Map<Integer, View> mapControles;
	Toast toast;
	
	public FuncionesGenerales(Context context){
		cntxt = context;
		dbH = new DBHelper(this.cntxt, "db_BPA", null, 13);
	}
	
	/**
	 * Obtiene datos JSON de un URL
	 */
    public JSONObject getJSONFromUrl(String file, List<NameValuePair> params) {
        // Making HTTP request
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(file);
 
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
		            				JSONObject jMap = jObjMap.getJSONObject(jk);
		            				
		            				
		            				for(String img : Constants.MAP_IMAGES.get(k)){
		            					if(jMap.has(img)){
		            						if(!jMap.getString(img).toString().trim().equals("")){
		            							jMap.put(img, convertBitmapToString(jMap.get(img).toString()));
		            						}	
		            					}		            					
		            				}
		            				jObjMap.put(jk, jMap);
		            			}
		            			
		            			params.set(params.indexOf(value), new BasicNameValuePair(k, jObjMap.toString()));
		            			
							} catch (JSONException e) {
								e.printStackTrace();
							}
		            	}
	            	}
	            }
            }
            
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            
            Log.d(file, params.toString());
            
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
 
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
            	sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            Log.e("JSON", json);
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
            json = null;
        }
 
        // try parse the string to a JSON object
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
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
    	List<NameValuePair> lst = new ArrayList<NameValuePair>();
    	
    	try{
	    	for (Object objKey :  map.keySet() ){
	        	String k = (String)objKey;
	    		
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
    	List<NameValuePair> lst = new ArrayList<NameValuePair>();
    	JSONObject jObjMap;
    	
    	try{
	    	for (Object objKey :  map.keySet() ){
	        	String k = (String)objKey;
	        	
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
    	String qry = "INSERT INTO " + tabla + " ";
    	String insert_col  = "(";
    	String insert_vals = "(";
    	
    	//Se obtiene las columnas separadas por comas y sus valores en un query de insercion
    	for (Object key :  datasource.keySet() ){
    		insert_col += (String)key + ",";
    		
    		if(isNumeric(datasource.get(key))){
    			insert_vals += (String)datasource.get(key) + ",";
    		}else{
    			insert_vals += "'" + ((String)datasource.get(key)).replace("'", "''") + "',";
    		}
    	}
    	
    	//Se eliminan las comas del final
    	insert_col = insert_col.substring(0, insert_col.lastIndexOf(","));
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
    	try{
    	Constants.MAP_ID = new HashMap<Integer, String>();
    	Constants.MAP_ID_OBSERVACIONES = new HashMap<Integer, String>();
    	Constants.MAP_ID_RECOMENDACIONES = new HashMap<Integer, String>();
    	
    	TableLayout tlVerificaciones = (TableLayout)table_id;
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
	    		
	    		int rg_id = rg.generateViewId();
        		int id = cursor.getInt(0);
        		
        		//si existe el mapa de verificaciones se utiliza si se encuentra el status de la verificacion
        		int status = -1;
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
        		
        		
        		Constants.MAP_ID.put(rg_id, String.valueOf(id));
        		
        		rg.setId(rg_id);
        		
				//Se crea el control del radio boton SI
				final RadioButton rbSi = new RadioButton(cntxt);    		    		
	    		rbSi.setLayoutParams(rd_params); 	    		
	    		  	    		
	    		int rb_id = rbSi.generateViewId();
	    		
	    		rbSi.setId(rb_id);
	    		rbSi.setText(R.string.lbl_si);
	    		Constants.MAP_ID.put(rb_id, "OK");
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

	    		btnObservacion.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
				        AlertDialog.Builder alert = new AlertDialog.Builder(cntxt);

				        alert.setTitle(cntxt.getString(R.string.lbl_observacion));

				        final EditText input = new EditText(cntxt);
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
    
    private Drawable color;

    /**
     * Obtiene el texto de un query de la forma: UPDATE SET col1 = val1, col2 = val2 WHERE id = :id
     */
    public String getUpdateQry(String tabla, int id, Map<String, String> datasource){
    	String qry = "UPDATE " + tabla + " SET ";
    	
    	//Se obtiene las columnas y sus valores en un query de actualizacion
    	for (Object key :  datasource.keySet() ){
    		qry += (String)key + " = ";
    		
    		if(isNumeric(datasource.get(key))){
    			qry += (String)datasource.get(key) + ",";
    		}else{
    			qry += "'" + ((String)datasource.get(key)).replace("'", "''") + "',";
    		}
    	}
    	
    	//Se eliminan las comas del final
    	qry = qry.substring(0, qry.lastIndexOf(","));
    	
    	qry += " WHERE id = " + id;
    	return qry;
    }
    
    /**
     * Obtiene el texto de un query de la forma: DELETE FROM tabla WHERE id = :id
     */
    public String getDeleteQry(String tabla, int id){
    	String qry = "DELETE FROM " + tabla;
    	
    	qry += " WHERE id = " + id;
    	
    	return qry;
    }
    
    /**
     * Verifica si una palabra es numerica o no 
     */
    public boolean isNumeric(String str){
    	return str.matches("[+-]?\\d*(\\.\\d+)?");
    }
    
    /**
     * Verifica si una palabra es una fecha o no 
     */
    public boolean isDate(String str) {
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
		try{
            HttpFileUploader htfu = new HttpFileUploader("https://servidor.example/fida/mobile.php/bpa2/upload_file",parametros, new String[]{ rutaArchivo} );
            return htfu.doStart();
        }catch (Exception e) {
        	e.printStackTrace();
        }
		return false;
	}
	
	/**
	 * Metodo para subir archivos
	 */
	public JSONObject subirArchivo(String rutaArchivo, Map<String, String> parametros, boolean bool){
		try{
            HttpFileUploader htfu = new HttpFileUploader("https://servidor.example/fida/mobile.php/bpa2/guarda_foto",parametros, new String[]{ rutaArchivo} );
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
		try{
			final List<NameValuePair> param = new ArrayList<NameValuePair>();
			DBHelper dbH = new DBHelper(cntxt, "db_BPA", null, 13);
	        
	        TelephonyManager telephonyManager = ((TelephonyManager)cntxt.getSystemService(Context.TELEPHONY_SERVICE));
	        
	        param.add(new BasicNameValuePair("app", "BPA"));
	        param.add(new BasicNameValuePair("tabla",table_name));
	        param.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));
	        param.add(new BasicNameValuePair("response", "JSON"));
			
			String cols = dbH.getColumns(table_name, true);		
			param.add(new BasicNameValuePair("columns", cols));
			
			param.add(new BasicNameValuePair("tabla", table_name));
            
			String url = (table_name.compareTo(Constants.cat_ubicaciones_name) == 0) ? "https://servidor.example/fida/mobile.php/bpa2/update_table_ubicaciones" : "https://servidor.example/fida/mobile.php/bpa2/update_table";
            
            try{
	        	if(isOnline()){
	        		JSONObject json = getJSONFromUrl(url, param);
	            	
	            	if(json != null && json.has("success") && !json.isNull("success") && json.getInt("success") == 1 && json.has("msg") && (!json.isNull("success")) && json.getString("msg").compareTo("OK") == 0){
		            	String qry = json.getString("qry");
		            	
		            	try{	            		
		            		if(dbH.execute("DELETE FROM " + table_name + "; VACUUM;")){		            		
			            		String[] queries = qry.split("\\|\\|");
			            		boolean band = true;
			            		
			            		for(int i = 0; i < queries.length; i++){
			            			if(!dbH.execute(java.net.URLDecoder.decode(queries[i],"UTF-8"))){
			            				band = false;
			            			}
			            		}
			            		
			            		
			            		if(band){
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
}
