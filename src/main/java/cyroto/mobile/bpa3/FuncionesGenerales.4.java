package cyroto.mobile.bpa3;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class FuncionesGenerales {
	Context cntxt;
	Map<Integer, View> mapControles;

	protected void viewDetail(Context context, String regStr, String className) {
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View formulario = inflater.inflate(R.layout.detalle, null, false);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(R.string.app_name);
			String html = getAllTableHeaders(false);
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
			idNew = dbHelper.insertar(tableName, mapaCampos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idNew;
	}

	public String getStringValueFromCursor(Cursor c, int index) {
		String strVal = "";
		switch (c.getType(index)) {
		case Cursor.FIELD_TYPE_INTEGER:
			strVal = "" + c.getLong(index);
			break;
		case Cursor.FIELD_TYPE_FLOAT:
			strVal = "" + c.getFloat(index);
			break;
		case Cursor.FIELD_TYPE_STRING:
			strVal = "" + c.getString(index);
			break;
		case Cursor.FIELD_TYPE_BLOB:
			strVal = "" + c.getBlob(index);
			break;
		default:
			strVal = "" + c.getString(index);
			break;
		}
		return strVal;
	}

	public void setHTMLValue(WebView wbv_html, String html) {
		try {
			wbv_html.loadUrl("about:blank");
			wbv_html.setWebViewClient(new WebViewClient());
			wbv_html.setWebChromeClient(new WebChromeClient());
			if (getAPIVersion() >= 11) {
				wbv_html.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			wbv_html.getSettings().setJavaScriptEnabled(true);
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
					if (c.getColumnIndex("id") > 0) {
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
			html = null;
		}
		return html;
	}

	public String getGridHTMLFromCursor(Cursor c, String nomTabla) {
		String html = "";
		String strScripts = "<script>function ver(ind, tbl){Android.ver(ind, tbl);}</script>";
		strScripts += "<script>function eliminar(ind, tbl){Android.eliminar(ind, tbl);}</script>";
		html = "<!DOCTYPE HTML><html><head>";
		html += getAllTableHeadersNoZoom(true, true);
		html += strScripts;
		html += "</head>";
		html += "<body>";
		if (c.moveToFirst()) {
			html += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
			html += "<thead class='thead-inverse'><tr>";
			String[] columnNames = c.getColumnNames();
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].toLowerCase().compareTo("id") != 0
						&& columnNames[i].toLowerCase().compareTo(
								"table_id") != 0)
					html += "<th><div class\"rotate\">"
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
			String[] fecSplit = fec.split("-");
			c.set(Integer.valueOf(fecSplit[0]), Integer.valueOf(fecSplit[1]) - 1,
					Integer.valueOf(fecSplit[2]));
			fecInicio = c.getTime();

			fec = fecFin;
			fecSplit = fec.split("-");
			c.set(Integer.valueOf(fecSplit[0]), Integer.valueOf(fecSplit[1]) - 1,
					Integer.valueOf(fecSplit[2]));
			fecFinal = c.getTime();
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
			isOk = (fecMenor.getTime() <= fecFinal.getTime());

		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();
		}
		return isOk;
	}

	public int getAPIVersion() {
		return Integer.valueOf(Build.VERSION.SDK);
	}

	public int getWidth() {
		int width = 0;
		width = ((WindowManager) cntxt.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		return width;
	}

	public int getHeight() {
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
		return getAllTableHeadersNoZoom(isPaged, false);
	}

	public String getAllTableHeadersNoZoom(boolean isPaginated, boolean isNoZoom) {
		String strBS = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1";
		if (isNoZoom)
			strBS += ", maximum-scale=1, user-scalable=no ";
		else
			strBS += ", user-scalable=yes ";
		strBS += " \">";
		strBS += "<link href=\"bootstrap.min.css\" rel=\"stylesheet\" type=\"text/css\" />";
		strBS += "<link href=\"datatables.min.css\" rel=\"stylesheet\" type=\"text/css\" />";
		strBS += "<style type='text/css'>";
		strBS += "html, body {background-color:#"
				+ Integer.toHexString(cntxt.getResources().getColor(
						R.color.app_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "*{text-align:center !important; color: #\""
				+ "+ Integer.toHexString(cntxt.getResources().getColor(R.color.secondary_text) & 0x00ffffff)"
				+ " +"
				+ "\" !important;}";
		strBS += "table thead tr th{font: bold 15px tahoma; text-transform:capitalize; background-color: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ "; color: white;}";
		strBS += "td.c_enviado{background-color:rgba(0,200,0,.4);font-weight:bold; color: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "td.c_eliminado{background-color:rgba(255,0,0,.4);font-weight:bold; color: : #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "td.c_pendiente{background-color:rgba(20,169,255,.4);font-weight:bold; color: : #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;}";
		strBS += "td.c_por_enviar{background-color:rgba(218,228,68, .4);color:: #"
				+ Integer.toHexString(cntxt.getResources()
						.getColor(R.color.tab_active_background) & 0x00ffffff)
				+ " !important;font-weight:bold;}";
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
		strBS += "$(document).ready(function() {";
		strBS += "$('#main_table').DataTable({";
		strBS += "\"bFilter\": false,";
		strBS += "\"bSort\": false,";
		if (isPaginated) {
			strBS += "\"bPaginate\": true,";
			strBS += "\"pageLength\": " + Constants.numeroDeLineas + ",\n";
		} else {
			strBS += "\"bPaginate\": false,\n";
			strBS += "\"bInfo\": false,\n";
		}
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
		String sql = "SELECT * FROM " + tableName + " WHERE id = " + idRegistro
				+ " AND " + condSQL;
		try (Cursor c = dbHelper.getCursorFromQuery(sql);) {
			if (c.moveToFirst()) {
				String[] columnNames = c.getColumnNames();
				do {
					for (int i = 0; i < columnNames.length; i++)
						datosCampos.put(columnNames[i], getStringValueFromCursor(
								c, c.getColumnIndex(columnNames[i])));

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

}
