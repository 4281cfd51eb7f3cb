package cyroto.mobile.bpa3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Prepara el dispositivo como lo tendria un usuario y arranca la aplicacion desde main. */
class Escenario {
    static final String CODIGO = "35123456789012";
    static ActivityController<main> controlador;

    /** Permisos concedidos, sin ubicaciones simuladas y con los valores estaticos de un arranque nuevo. */
    static Application dispositivo() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] permisos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permisos);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        // Como en un equipo real, la carpeta publica de imagenes queda dentro del almacenamiento externo.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Constants.isAskingIMEI = false;
        Constants.isAskingPermissions = false;
        Constants.mToast = null;
        Constants.lastMToast = null;
        Constants.main_id = -1;
        Constants.visita_id = -1;
        Constants.method = 0;
        Constants.modulo_activo = -1;
        Constants.hasAccuracy = false;
        return app;
    }

    /** Arranca main con el codigo del dispositivo ya registrado. */
    static main arrancar() {
        Application app = dispositivo();
        app.getSharedPreferences("BPA", 0).edit().putString("PHONE_CODE", CODIGO).commit();
        controlador = Robolectric.buildActivity(main.class).setup();
        esperar();
        return controlador.get();
    }

    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment pantalla(main act) {
        esperar();
        return act.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Toca una opcion del menu lateral. */
    static Fragment menu(main act, int id) {
        MenuItem item = ((NavigationView) act.findViewById(R.id.nav_view)).getMenu().findItem(id);
        act.onNavigationItemSelected(item);
        return pantalla(act);
    }

    /** Entrega una lectura del GPS con la precision dada, en metros. */
    static void gps(main act, double lat, double lon, float precision) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(precision);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) act.getSystemService(LocationManager.class)).simulateLocation(l);
        esperar();
    }

    /** Deja correr el hilo principal (y las tareas de fondo) hasta que se cumple la condicion. */
    static void hasta(java.util.function.BooleanSupplier condicion) {
        for (int i = 0; i < 400; i++) {
            esperar();
            if (condicion.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no se cumplio a tiempo");
    }

    /** Una consulta de la base de la app, como texto: filas separadas por ; y columnas por |. */
    static String consulta(String sql) {
        StringBuilder sb = new StringBuilder();
        try (android.database.Cursor c = new DBHelper(RuntimeEnvironment.getApplication(), Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION).getCursorFromQuery(sql)) {
            while (c.moveToNext()) {
                if (sb.length() > 0) sb.append(';');
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
            }
        }
        return sb.toString();
    }

    /** Texto del ultimo aviso mostrado con FuncionesGenerales.alert. */
    static String aviso() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txtToast)).getText().toString();
    }
}
