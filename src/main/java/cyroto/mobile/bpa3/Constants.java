/*
 * Holds the app's settings and shared state in static fields: request codes, database name and
 * version, server endpoint URLs, column and settings key names, QR field positions, GPS readings,
 * tab indices, and many maps and lists. Most fields are public and not final, so any class can
 * assign them and every reader sees the latest value. None of the maps, lists or sets is created
 * here, so each stays null until assigned. The endpoint strings are built once, when the class is
 * first loaded.
 */
package cyroto.mobile.bpa3;

import android.location.LocationListener;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public final class Constants {

    // Identificadores para seleccionar de la cámara o la galería
    public static final int CAMERA_CODE = 200;
    /**
     * Activity request codes; the values 100, 200, 300, 700 and 888 differ, so a returned result
     * can be matched to the request that caused it.
     */
    public static final int GALLERY_CODE = 300;
    public static final int QR_CODE = 100;

    static Menu mainMenu;

    /**
     * Inclusive-looking bounds for a surface value, from 0.0001 up to 800; the code here does not
     * enforce them.
     */
    public static final double minSuperficie = 0.0001;
    public static final double maxSuperficie = 800;

    public static final String SQLITE_DB_NAME = "db_BPA";
    public static final int SQLITE_DB_VERSION = 13 ;
    /**
     * Key names used to store and read registration and phone values in the app's settings.
     */
    static final String sett_field_for_phone = "PHONE_CODE";
    static final String sett_field_for_register = "REGISTERED_WITH_CODE";
    static final String sett_field_for_user_id = "REGISTERED_USER_ID";
    static final String sett_field_for_user_name = "REGISTERED_USER_NAME";
    static final String param_qr_user_text = "qr_text";

    static final String IMEITBD = "IMEI-TO-BE-DEFINED";
    public static String MyIMEI = "";

    public static final String HOST = "app.example/fida";

    public static Map<String,String> mapCatalogosID;
    /**
     * Every endpoint below is this base plus SYS_CONTROLLER_NAME plus an action. Changing HOST or
     * the controller name moves all five endpoints together. The system property "bpa.servidor"
     * (e.g. "http://127.0.0.1:18089/fida") replaces "https://" + HOST to reach another server.
     */
    public static final String MAIN_CONTROLLER_URL = System.getProperty("bpa.servidor", "https://" + HOST) + "/mobile.php/";
    public static final String SYS_APP_NAME = "BPA";
    public static final String SYS_CONTROLLER_NAME = "bpa2";
    public static final String SYS_URL = MAIN_CONTROLLER_URL + SYS_CONTROLLER_NAME + "/guarda_detalle";
    public static final String SYS_URL_UF = MAIN_CONTROLLER_URL + SYS_CONTROLLER_NAME + "/upload_file";
    public static final String SYS_URL_FOTO = MAIN_CONTROLLER_URL + SYS_CONTROLLER_NAME + "/guarda_foto";
    public static final String SYS_URL_UPDTABLE = MAIN_CONTROLLER_URL + SYS_CONTROLLER_NAME + "/update_table";
    public static final String SYS_URL_UPDTABLEUBIC = MAIN_CONTROLLER_URL + SYS_CONTROLLER_NAME + "/update_table_ubicaciones";
    public static JSONObject json;

    /**
     * Column names shared between local tables and server payloads: the visit key, the remote
     * record id and the date field.
     */
    public static final String col_id_principal = "visita_id";
    public static final String remote_fld_record_id = "id";
    public static final String campo_fecha = "fecha";

    public static Map<Object,String> MAP_FR_TITLES;
    public static Map<Integer,String> MAP_ID;
    public static Map<Integer,String> MAP_RECOMENDACIONES;
    public static Map<Integer,String> MAP_ID_RECOMENDACIONES;
    public static Map<Integer,String> MAP_ID_OBSERVACIONES;
    public static Map<Integer,String> MAP_OBSERVACIONES;
    public static Map<String,String> MAP_REG;
    public static Map<String,String> MAP_REG_DET;
    public static Map<String,Integer> MAP_APP_IDS;
    public static Map<String,HashSet<Integer>> MAP_APP_IDS_HASH;
    public static Map<String,Map<String,Map<String,String>>> MAP_APP;
    public static Map<String,HashSet<String>> MAP_IMAGES;
    public static Map<String,String> MAP_IMAGES_2;
    public static Map<String,String> MAP_CAMBIA_NOMBRE;
    public static Map<Integer,Integer> MAP_VERIFICACIONES;
    public static Map<Integer,Map<String,String>> MAP_SEGUIMIENTO;
    public static Map<Integer,Map<String,String>> MAP_COMENTARIOS_MODULOS;
    public static Map<String,String> MAP_GPS;

    public static Map<Object,Fragment> MAP_FR;
    public static Map<Object,Integer> MAP_FR_NAV;
    public static HashSet<String> HASH_OMITIR_DETALLE;

    // Constantes para ubicación
    public static double distLat = 5000;
    public static double distLon = 5000;
    /**
     * -9999 lies outside both the latitude range of -90 to 90 and the longitude range of -180 to
     * 180, so it cannot be mistaken for a real reading.
     */
    public static double lastLatitud = -9999;
    public static double lastLongitud = -9999;
    public static double lastAccuracy = -9999;

    public static Map<Integer,Integer> MAP_CONTROLS_IDS;

    /**
     * Names the satellite provider of android.location.LocationManager; the manager and listener
     * below start null.
     */
    public static final String GPSProv = LocationManager.GPS_PROVIDER;
    public static LocationManager mlocManager;
    public static LocationListener mlocListener;
    public static boolean debug = false;
    public static boolean hasGPS = false;
    public static boolean hasFix = false;
    public static boolean hasAccuracy = false;
    public static int numeroDeRegistros = 60; // numero máximo de registros
    public static int numeroDeLineas = 5;
    public static int numeroDePlantas = 5;
    public static int numeroDeEstaciones = 30;
    public static int valMaxInput = 10000;
    public static float valorReferencia = 23;
    public static Menu main_menu;
    public static String tmpImageName = "";
    public static String main_table = "visita";
    /**
     * -1 is below any positive row id, so it means no main record or visit has been selected yet.
     */
    public static long main_id = -1;
    public static long visita_id = -1;
    public static int table_id;
    public static String table1 = "visita";
    public static String table2 = "visita_detalle";
    public static int wbFontSize = 12;
    public static int modulo_activo = -1;
    public static int method;
    public static long mTimeInterval = 10000L;
    /**
     * Zero-based positions of fields in the QR content, covering 0 through 6. Reading every field
     * therefore needs at least seven entries: id, UP id, UP name, company id, company name,
     * latitude and longitude.
     */
    public static final int qrEmpresaIdPosition = 3;
    public static final int qrEmpresaNamePosition = 4;
    public static final int qrLatPosition = 5;
    public static final int qrLonPosition = 6;
    public static final int qrIDPosition = 0;
    public static final int qrUPIdPosition = 1;
    public static final int qrUPNamePosition = 2;
    /**
     * Parsed QR values start empty or zero until a code is read.
     */
    public static String QR_Empresa_id = "";
    public static int QR_AreaID = 0;
    public static String QR_AreaName = "";
    public static String QR_Name = "";
    public static float QR_Lat = 0f, QR_Lon = 0f;
    public static int tab_count = 6;
    public static int tab_active = 0;

    public static AppCompatActivity app;
    public static FragmentManager appFM;

    /**
     * Used to match the permission-request result; isAskingPermissions and hasAllPerms below track
     * that request's progress.
     */
    static final int permsRequestCode = 888;
    static final int REQUEST_CODE_USER_ASSIGN = 700;

    static boolean hasAllPerms = false;

    /**
     * A boxed Float, so comparing it with a primitive unboxes it first.
     */
    public static final Float MIN_ACCURACY = 30f;

    public static Map<String,Integer> MAP_TABLA_CUENTA;
    public static long ubicacion_id = -1;
    /**
     * The selected location and its company start at -1 or an empty string, meaning nothing is
     * chosen.
     */
    public static int caso_status = -1;
    public static float ubicacion_lat = -1f;
    public static float ubicacion_lon = -1f;
    public static int ubic_empresa_id = -1;
    public static String ubic_up_name = "";
    public static String ubic_empresa_name = "";
    public static boolean isDebuggable = false;
    public static boolean cat_ubicaciones = true;
    public static String cat_ubicaciones_name = "cat_up_local";
    /**
     * fld_ubicacion_name and fld_catalogo_name are both "name", so location and catalogue lookups
     * read the same column.
     */
    public static final String fld_ubicacion_id = "solicitud_id";
    public static final String fld_ubicacion_name = "name";
    public static final String fld_catalogo_name = "name";
    public static final String fld_ubicacion_lat = "latitud";
    public static final String fld_ubicacion_lon = "longitud";

    public static MenuItem selectedItem;

    public static String nomIdentif = "solicitud_id";
    public static String nomLatitud = "latitud";
    public static String nomLongitud = "longitud";
    /**
     * nomAccuracy and nomPrecision are both "acc", so values written under either name end up in
     * one column.
     */
    public static String nomAccuracy = "acc";
    public static String nomPrecision = "acc";
    public static String nomDistancia = "distancia_qr";
    public static String nomHoraSat = "fecha_hora_sat";
    public static String nomFecha = "fecha";
    public static String nomFechaHora = "fecha_hora";
    public static String nomCreated = "created";
    public static String nomUpdated = "modified";
    public static String nomStatus = "status";
    public static String nomIMEI = "imei";
    public static Toast mToast;
    public static Toast lastMToast;

    // Pestañas principales
    public static TabHost mTab;
    /**
     * Tab positions run from 0 to 7 with no value repeated.
     */
    public static final int tab_seleccion = 0;
    public static final int tab_frm_inicial = 1;
    public static final int tab_frm_registro = 2;
    public static final int tab_subir_datos = 3;
    public static final int tab_revision = 4;
    public static final int tab_sync = 5;
    public static final int tab_resumen = 6;
    public static final int tab_frm_fotos = 7;
    public static String qrRawText = "";

    /**
     * Each list holds one map per row, keyed by column name, for a child section of a visit; all
     * start null.
     */
    public static ArrayList<Map<String, String>> ARR_VISITA_AUDITORES;
    public static ArrayList<Map<String, String>> ARR_VISITA_FUENTES;
    public static ArrayList<Map<String, String>> ARR_VISITA_PRODUCTOS;
    public static ArrayList<Map<String, String>> ARR_VISITA_DISTRIBUCION;
    public static ArrayList<Map<String, String>> ARR_VISITA_PERSONAL;
    public static ArrayList<Map<String, String>> ARR_VISITA_ACT_TERRENO_AD;
    public static ArrayList<Map<String, String>> ARR_VISITA_RIEGO;

    static boolean isAskingPermissions = false;
    static boolean isAskingIMEI = false;
    /**
     * Whole-day counts read as plain ints; registrosObligados starts true.
     */
    static final int numDiasRegValido = 3;
    public static int numeroDeDiasAtras = 4;
    public static boolean registrosObligados = true;

    /**
     * Starts null, so membership checks need it assigned first.
     */
    public static HashSet<String> SET_DECIMALES;

    /**
     * Together with the final class, the private constructor means the class is used only through
     * its static members and cannot be instantiated or subclassed.
     */
    private Constants() {}
}
