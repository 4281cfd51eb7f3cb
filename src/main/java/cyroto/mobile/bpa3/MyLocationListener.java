/*
 * Turns location updates into screen and shared state: each fix is shown in the text views,
 * written as strings into the caller's map, and compared with a precision limit that enables or
 * disables the active form. When searching is on it also fills the list with stored nearby points,
 * and once a point is chosen it shows distance and direction to it. Flags in Constants (hasGPS,
 * hasFix, hasAccuracy) are set here and reset by noGPS when the provider is lost or before the
 * first fix arrives.
 */
package cyroto.mobile.bpa3;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationProvider;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MyLocationListener implements LocationListener {
	TextView txtLat, txtLon, txtPrec, txtDist, txtInfo;
	DBHelper dbH;
	Context cntxt;
	Location mLastLocation;
	long mLastLocationMillis;
	float accuracy = 10000f;
	String[][] arr;
	String[][][] arr2;
	Map<String, String> map;
	ListView mList;
	FuncionesGenerales func;
	/**
	 * Display formats use the device locale and default rounding, e.g. 19.4326077 shows as
	 * 19.43261.
	 */
	DecimalFormat format = new DecimalFormat("#.#####");
	SimpleDateFormat formatFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
	boolean buscar = false;
	Method fn;
	DecimalFormat format3 = new DecimalFormat("#,###,###.##");
	/**
	 * The map values use English symbols and round DOWN so they always use a dot and are
	 * truncated, e.g. accuracy 12.34567 becomes "12.3456"; getDistance parses these strings back
	 * with Double.valueOf.
	 */
	DecimalFormat formatter = new DecimalFormat("#.##############",
			DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	DecimalFormat formatter2 = new DecimalFormat("#.####",
			DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	DecimalFormat formatter3 = new DecimalFormat("#.###",
			DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	public MyLocationListener(Context cntxtMain, TextView textViewLatitude, TextView textViewLongitud,TextView textViewPrecision,
			TextView textviewDist, ListView lstview, boolean buscar,
			Map<String, String> mapa, TextView txtInfo ) {
		cntxt = cntxtMain;
		func = new FuncionesGenerales(cntxt);
		dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
		this.txtLat = textViewLatitude;
		this.txtLon = textViewLongitud;
		this.txtPrec = textViewPrecision;
		this.txtDist = textviewDist;
		this.txtInfo = txtInfo;
		this.buscar = buscar;
		this.map = mapa;
		this.mList = lstview;
		formatter.setRoundingMode(RoundingMode.DOWN);
		formatter2.setRoundingMode(RoundingMode.DOWN);
		formatter3.setRoundingMode(RoundingMode.DOWN);
		String msg = cntxt.getString(R.string.msg_esperando_posicion);
		// Starts with every field cleared and the waiting message, until the first fix arrives.
		noGPS(msg);
	}

	@Override
	public void onLocationChanged(final Location location) {
		
		if (location == null)
			return;
		try {
			Constants.hasGPS = true;
			Constants.hasFix = true;
			mLastLocationMillis = SystemClock.elapsedRealtime();
			mLastLocation = location;
			txtLat.setText(String.valueOf(format.format((location.getLatitude()))));
			txtLon.setText(String.valueOf(format.format((location.getLongitude()))));
			txtPrec.setText(String.valueOf(format.format((location
					.getAccuracy()))));
			accuracy = location.getAccuracy();
			checkAccuracy();
			Date date = new Date(location.getTime());
			// Fix times are stored in GMT, e.g. "2020-01-01 12:00:00 " with the pattern's trailing
			// space.
			formatFecha.setTimeZone(TimeZone.getTimeZone("GMT"));
			map.put(Constants.nomLatitud, formatter.format(location.getLatitude()));
			map.put(Constants.nomLongitud, formatter.format(location.getLongitude()));
			map.put(Constants.nomPrecision,
					formatter2.format(location.getAccuracy()));
			map.put(Constants.nomHoraSat, String.valueOf(formatFecha.format(date)));
			if (buscar && mList != null) {
				try (Cursor c = dbH.getNearlyPoints(location.getLatitude(), location.getLongitude())) {
					if (c.moveToFirst()) {
						arr = null;
						// arr keeps the rows shown in the list, so the click handler below maps a
						// tapped position to its id in column 0.
						arr = func.fillList(c, mList, location.getLongitude(), location.getLatitude());
						mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								try {
									Constants.ubicacion_id = Integer.valueOf(arr[position][0]);
									// Choosing a point sets the shared location id and method 1,
									// then asks the selection tab to reset its record.
									Constants.method = 1;
									((Seleccion) Constants.MAP_FR.get(Constants.tab_seleccion)).resetRegistro(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
					} else {
						// With no nearby points the list is emptied rather than left showing old
						// rows.
						mList.setAdapter(null);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}

			if (txtDist != null){
				// Distance is only worked out once a location is chosen and its coordinates are
				// not the -1 markers.
				if( Constants.ubicacion_id > 0 && Constants.ubicacion_lat != -1 && Constants.ubicacion_lon != -1)
				{
					getDistance(txtDist);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	private void getDistance(View v){
		try{
			Location loc1 = new Location("QR");
			loc1.setLongitude(Constants.ubicacion_lon);
			loc1.setLatitude(Constants.ubicacion_lat);
			Location loc2 = new Location("GPS");
			// Reads the coordinates just stored in the map, so it must run after onLocationChanged
			// has written them.
			loc2.setLongitude(Double.valueOf(map.get(Constants.nomLongitud)));
			loc2.setLatitude(Double.valueOf(map.get(Constants.nomLatitud)));
			TextView tdist = (TextView) v;
			// bearingTo gives degrees east of true north, which getOrien turns into a direction
			// label.
			float bearing = loc2.bearingTo(loc1);
			String orientacion = func.getOrien(bearing);
			// Example: 1234.567 m is shown as "1,234.57 m." with grouping, and that grouped string
			// is also what the map stores.
			String dist = String.valueOf(format3.format(loc2.distanceTo(loc1)));
			tdist.setText(dist + " m. | Dir: " + orientacion);
			map.put(Constants.nomDistancia, dist);
		}catch(Exception err){err.printStackTrace();}
	}
	/**
	 * Enables or disables only the fragment of the active tab, and only if it is registered and
	 * visible; other tabs are left alone.
	 */
	private void habilitar( boolean enable ){
		switch (Constants.tab_active) {
		case Constants.tab_frm_inicial:
			a1_frm_inicial frm1 = (a1_frm_inicial) Constants.MAP_FR
					.get(a1_frm_inicial.class);
			if (frm1 == null) {
			} else {
				if (frm1.isVisible()) {
					frm1.habilitar(enable);
				}
			}
			break;
		case Constants.tab_frm_registro:
			a2_frm_registro frm2 = (a2_frm_registro) Constants.MAP_FR
					.get(a2_frm_registro.class);
			if (frm2 == null) {
			} else {
				if (frm2.isVisible()) {
					frm2.habilitar(enable);
				}
			}
			break;
		case Constants.tab_frm_fotos:
			a3_frm_fotos frm7 = (a3_frm_fotos) Constants.MAP_FR
					.get(a3_frm_fotos.class);
			if (frm7 == null) {
			} else {
				if (frm7.isVisible()) {
					frm7.habilitar(enable);
				}
			}
			break;
		}
	}
	private void noGPS( String msg ){
		try{
			Constants.hasGPS = false;
			Constants.hasAccuracy = false;
			Constants.hasFix = false;
			// The accuracy is set very large so no check passes until a real fix replaces it.
			accuracy = 100000f;
			txtLon.setText("");
			txtLat.setText("");
			txtPrec.setText("");
			if(txtDist != null)
				txtDist.setText("");
			if(mList != null)
				mList.setAdapter(null);
			txtInfo.setText(msg);
		}catch(Exception err){
			err.printStackTrace();
		}
	}
	private void checkAccuracy(){
		try{
			// Accuracy is in metres, so a smaller value is better; at or below the limit the form
			// is enabled and the message cleared.
			if (accuracy <= Constants.MIN_ACCURACY) {
	        		Constants.hasAccuracy = true;
	        		func.setMsg("",txtInfo);
	    			habilitar(true);
	        } else {
	        	func.setMsg(cntxt.getString(R.string.msg_precision),txtInfo);
	        	habilitar(false);
	        }
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	@Override
	public void onProviderDisabled(String provider) {
		func.alert(cntxt.getString(R.string.msg_habilitar_GPS));
		func.setMsg(cntxt.getString(R.string.msg_habilitar_GPS), txtInfo);
		habilitar(false);
		// noGPS runs last and clears every field, so the disabled-GPS message stays in txtInfo.
		noGPS(cntxt.getString(R.string.msg_habilitar_GPS));
	}
	@Override
	public void onProviderEnabled(String provider) {
		// A newly enabled provider has no fix yet, so the form stays waiting until
		// onLocationChanged checks accuracy.
		Constants.hasAccuracy = false;
		Constants.hasFix = false;
		Constants.hasGPS = true;
		func.alert(cntxt.getString(R.string.msg_GPS_activado));
		func.setMsg(cntxt.getString(R.string.msg_GPS_activado), txtInfo);
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch(status){
		case LocationProvider.AVAILABLE:
			Constants.hasFix = true;
			Constants.hasGPS = true;
			break;
		case LocationProvider.OUT_OF_SERVICE:
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			// the fix counts as lost when no location arrived in the last 3 seconds
			if (mLastLocation != null)
	            Constants.hasFix = (SystemClock.elapsedRealtime() - mLastLocationMillis) < 3000;
	        if (Constants.hasFix){
	        	break;
	        }else{
	        	String msg = cntxt.getString(R.string.msg_esperando_posicion);
	        	func.setMsg(msg, txtInfo);
	        }
			break;
		}
	}
}
