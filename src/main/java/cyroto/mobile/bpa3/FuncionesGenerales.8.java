package cyroto.mobile.bpa3;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Vibrator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Builds the HTML visit report and refreshes visit rows and the shared static settings. Every
 * method dereferences cntxt or dbH, so both must be assigned before any call.
 */
@SuppressWarnings({"unchecked", "deprecation", "all"}) public class FuncionesGenerales {
	Context cntxt;
	private DBHelper dbH;

	// Returns the report.html asset with its VAR_ placeholders filled in, or null if loading the
	// template, the cursor queries or parsing the result fails.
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
			am = cntxt.getAssets();
			inputStream = am.open("report.html");
			rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			endMessage = new StringBuilder();
			// readLine drops line terminators, so the template is joined into one line; markup
			// must not rely on newlines between lines.
			while ((strLinea = rd.readLine()) != null) {
				endMessage.append(strLinea);
			}
			rd.close();
			mapaValoresFuente = new HashMap<String, String>();
			strFuente = endMessage.toString();
			int numReactivosTotales = this.dbH.getNumTotalReactivos();
			// Keys are the upper-cased table name, "_" and the column name. With several rows, a
			// later row overwrites an earlier one, so the last row wins.
			try (Cursor cFuente = this.dbH.getCursorVisitaForReport(strIDEvaluacion)) {
				if (cFuente != null) {
					if (cFuente.moveToFirst()) {
						do {
							arrColumNamesFuente = cFuente.getColumnNames();
							for (int indexColumNamesFuente = 0; indexColumNamesFuente < arrColumNamesFuente.length; indexColumNamesFuente++) {
								strColumNameFuente = arrColumNamesFuente[indexColumNamesFuente];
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
				// The VISITA_ lookups match only when the table name upper-cases to VISITA. All
				// four counters must be present, non-blank and not the text "null", or every
				// figure stays 0.
				if (mapaValoresFuente.containsKey("VISITA_bien") && mapaValoresFuente.get("VISITA_bien") != null && (((String)mapaValoresFuente.get("VISITA_bien")).trim().compareTo("") != 0)
				&& ((String)mapaValoresFuente.get("VISITA_bien")).trim().compareTo("null") != 0 &&
				(mapaValoresFuente.containsKey("VISITA_mal") && mapaValoresFuente.get("VISITA_mal") != null && (((String)mapaValoresFuente.get("VISITA_mal")).trim().compareTo("") != 0)
					&& ((String)mapaValoresFuente.get("VISITA_mal")).trim().compareTo("null") != 0)
					&& (mapaValoresFuente.containsKey("VISITA_na") && mapaValoresFuente.get("VISITA_na") != null && (((String)mapaValoresFuente.get("VISITA_na")).trim().compareTo("") != 0)
					&& ((String)mapaValoresFuente.get("VISITA_na")).trim().compareTo("null") != 0)
					&& ((mapaValoresFuente.containsKey("VISITA_puntuacion") && mapaValoresFuente.get("VISITA_puntuacion") != null && (((String)mapaValoresFuente.get("VISITA_puntuacion")).trim().compareTo("") != 0)
						&& ((String)mapaValoresFuente.get("VISITA_puntuacion")).trim().compareTo("null") != 0)) ){
				reactivosSi = Float.valueOf((String)mapaValoresFuente.get("VISITA_bien"));
				reactivosNo = Float.valueOf((String)mapaValoresFuente.get("VISITA_mal"));
				reactivosNa = Float.valueOf((String)mapaValoresFuente.get("VISITA_na"));
				reactivosResueltas = reactivosSi + reactivosNo + reactivosNa;
				puntuacionBD = Float.valueOf((String)mapaValoresFuente.get("VISITA_puntuacion"));
				// Example: 30 Si, 6 No and 4 N/A against 50 total items give 80.0, with 60.0, 12.0
				// and 8.0 as the bar widths.
				porcentaje = (reactivosResueltas / Float.valueOf(numReactivosTotales)) * 100.0f;
				porcentajeAplicados = (reactivosSi / Float.valueOf(numReactivosTotales)) * 100.0f;
				porcentajeNoAplicados = (reactivosNo / Float.valueOf(numReactivosTotales)) * 100.0f;
				porcentajeNoAplica = (reactivosNa / Float.valueOf(numReactivosTotales)) * 100.0f;
				
			}
			
		} catch (Exception ex7) {
			
			// A number that fails to parse zeroes every figure instead of aborting the report.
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
			// Integer.valueOf accepts only plain integers, so a value such as "1.0" throws here
			// and the whole method returns null.
			if (mapaValoresFuente.get("VISITA_resultado") != null && (((String)mapaValoresFuente.get("VISITA_resultado")).trim().compareTo("") != 0)
				&& ((String)mapaValoresFuente.get("VISITA_resultado")).trim().compareTo("null") != 0) {
				resultado = Integer.valueOf((String)mapaValoresFuente.get("VISITA_resultado"));
			}
			
			String etiquetaEstatus = this.dbH.getValorPorID("catEstatusVisita", String.valueOf(resultado));
			String strBackgroundColor = "";
			String color = "";
			
			// Only 1 and 2 get a colour. Any other status leaves the circle uncoloured and the
			// label class as plain "label".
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
			// The p class takes the truncated integer (87.6 gives p87), while the visible text
			// keeps one decimal through "#.#" (87.6%).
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
			// A missing or null column becomes an empty string, so the placeholder is still
			// removed from the template.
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
							// The cursor must expose a "name" column.
							nombres_productos += "<li>" + cProdsList.getString(cProdsList.getColumnIndex("name")) + "</li>";
						}while (cProdsList.moveToNext());
					}
				}
			}
			
			nombres_productos += "</ul>";
			// Upper-casing also changes the ul and li tags. HTML tag names ignore case, so the
			// list still renders.
			strFuente = strFuente.replace("VAR_PRODUCTOS", nombres_productos.toUpperCase());
			
			nombre_empresa = Constants.table1.toUpperCase() + "_ha_cultivada";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_ATC_HAS", nombre_empresa.toUpperCase());
			
			nombre_empresa = Constants.table1.toUpperCase() + "_manzana_cultivada";
			nombre_empresa = (mapaValoresFuente.containsKey(nombre_empresa) && mapaValoresFuente.get(nombre_empresa) != null) ? mapaValoresFuente.get(nombre_empresa) : "";
			strFuente = strFuente.replace("VAR_ATC_MZ", nombre_empresa.toUpperCase());
			
			// The totals block goes in after the data placeholders are filled, so its markup is
			// not scanned for those names.
			strFuente = strFuente.replace("VAR_INFO_TOTALES", info_totales);
			
			String strModulos = "";
			// A failure in the modules section still returns the report built so far
			try {
				try (Cursor cFuenteModulos = this.dbH.getCursorForModulos(strIDEvaluacion)) {
					if (cFuenteModulos != null) {
						if (cFuenteModulos.moveToFirst()) {
							do {
								String nombre_modulo = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("Modulo"));
								String no_aplica = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("NA"));
								// no_aplicadas holds the Si count and aplicadas the No count. The
								// green bar and the Si label use no_aplicadas.
								String no_aplicadas = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("Si"));
								String aplicadas = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("No"));
								String respondidaMod = cFuenteModulos.getString(cFuenteModulos.getColumnIndex("Totales"));
								// Module percentages are relative to the module's Totales, not the
								// overall item count. For example, Si 3 of Totales 4 gives the
								// string "75.0".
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
					
					// The placeholder is replaced only after every module row is built. An
					// exception before this point leaves VAR_INFO_MODULOS in the returned text. A
					// null or empty cursor replaces it with an empty string.
					strFuente = strFuente.replace("VAR_INFO_MODULOS", strModulos);
				}
			} catch (Exception exModulos) {
				exModulos.printStackTrace();
			}
			
			strMessage = strFuente;
		} catch (Exception ex9) {
			ex9.printStackTrace();
		}
		return strMessage;

	}
	
     	
	// Copies the columns from getCursorForUpdate into the table1 row whose id equals strIDVisita.
	// Returns false when the cursor is null or empty, or when anything throws.
	public boolean updateValoresVisita(String strIDVisita) {
	    try {
	      Map<String, String> mapaValoresNuevos = new HashMap<String, String>();
	      Map<String, String> mapaValoresWhere = new HashMap<String, String>();
	      mapaValoresWhere.put("id", strIDVisita);
	      String strColumNameFuente = "";
	      String[] arrColumNamesFuente = null;
	      boolean blnOk = false;
	      try (Cursor cFuente = this.dbH.getCursorForUpdate(strIDVisita)) {
	        if (cFuente != null) {
	          if (cFuente.moveToFirst()) {
	            do {
	              arrColumNamesFuente = cFuente.getColumnNames();
	              for (int indexColumNamesFuente = 0; indexColumNamesFuente < arrColumNamesFuente.length; indexColumNamesFuente++) {
	                strColumNameFuente = arrColumNamesFuente[indexColumNamesFuente];
	                // Map keys are the bare column names, which updateFromMap receives as they
	                // are. If several rows come back, the last row's values are used.
	                mapaValoresNuevos.put(strColumNameFuente, cFuente.getString(indexColumNamesFuente));
	              }
	            } while (cFuente.moveToNext());
	            // Runs only after at least one row has been read, so an empty result never issues
	            // an update.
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
		    // The int widens to the long milliseconds that vibrate expects.
		    v.vibrate(milisegundos);
		  }
	
	// Rebuilds the shared static collections. It finishes the current activity only when no device
	// identifier is stored.
	public void restartApp(){
		if (Constants.MyIMEI == null || "".equals(Constants.MyIMEI)) {
            // This cast requires cntxt to be an Activity whenever MyIMEI is null or empty.
            Activity myActivity = (Activity) this.cntxt; 
            myActivity.finish();
          }
             // Fresh instances are assigned rather than cleared, so any code still holding a
             // reference to an old map keeps its old contents.
             Constants.MAP_FR = new HashMap<>();
             Constants.MAP_FR_TITLES = new HashMap<>();
             Constants.MAP_FR_NAV = new HashMap<>();
             Constants.MAP_CAMBIA_NOMBRE = new HashMap<>();
             Constants.MAP_SEGUIMIENTO = new HashMap<>();
             Constants.MAP_IMAGES = new HashMap<>();
             Constants.mapCatalogosID = new HashMap<>();
             Constants.SET_DECIMALES = new HashSet<>();
             // After the reset, these four column names are the only entries in SET_DECIMALES.
             Constants.SET_DECIMALES.add(Constants.nomLatitud);
             Constants.SET_DECIMALES.add(Constants.nomLongitud);
             Constants.SET_DECIMALES.add(Constants.nomAccuracy);
             Constants.SET_DECIMALES.add(Constants.nomPrecision);
             Constants.HASH_OMITIR_DETALLE = new HashSet<>();
             Constants.HASH_OMITIR_DETALLE.add(Constants.nomUpdated);
           Constants.HASH_OMITIR_DETALLE.add("tipo_cuestion_id");
           
           HashSet<String> affordances = new HashSet<>();
	       affordances.add("nombre_documento");
	       // Re-seeds the single MAP_IMAGES entry before resetMaps runs.
	       Constants.MAP_IMAGES.put("rel_visita_archivo", affordances);
           
           this.resetMaps();
	} 
	
}
