/*
 * Builds one multipart POST from a map of text fields and a list of file paths, sends it with the
 * Apache HTTP client, and reduces the outcome to a boolean. The constructor only stores its
 * arguments. All the work, network I/O included, happens inside doStart, which blocks its caller
 * until the response is read or something fails.
 */
package cyroto.mobile.bpa3;

import android.util.Log;

import java.io.File;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sube archivos al servidor en un POST multipart: cada parametro como campo de texto y cada
 * archivo en el campo "archivo".
 */
public class HttpFileUploader {
    private final String url;
    private final Map<String, String> parametros;
    private final String[] archivos;

    public HttpFileUploader(String url, Map<String, String> parametros, String[] archivos) {
        this.url = url;
        this.parametros = parametros;
        this.archivos = archivos;
    }

    /**
     * Envia la peticion; regresa true solo si el servidor contesta 200 con success mayor a 0.
     */
    public boolean doStart() {
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            for (String k : parametros.keySet()) {
                // Values go through String.valueOf, so a null map value is sent as the text "null"
                // instead of being skipped.
                builder.addTextBody(k, String.valueOf(parametros.get(k)), ContentType.TEXT_PLAIN.withCharset("UTF-8"));
            }
            // Every path is attached under the same field name "archivo", so several files arrive
            // as repeated parts of one field.
            for (String ruta : archivos) {
                File f = new File(ruta);
                builder.addBinaryBody("archivo", f, ContentType.APPLICATION_OCTET_STREAM, f.getName());
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(builder.build());
            HttpResponse respuesta = new DefaultHttpClient().execute(post);
            String cuerpo = EntityUtils.toString(respuesta.getEntity(), "UTF-8");
            Log.d("HttpFileUploader", cuerpo);
            // The status is checked first, so a non-200 reply returns false without parsing the
            // body. With 200, a missing or non-numeric "success" makes optInt give 0 and the
            // result false. A body that is not a JSON object throws, which also ends as false.
            return respuesta.getStatusLine().getStatusCode() == 200 && new JSONObject(cuerpo).optInt("success") > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
