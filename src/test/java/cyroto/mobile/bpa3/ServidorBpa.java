/*
 * Runs the Python stub server as a child process held in static state. arrancar starts it once and
 * blocks until its port accepts connections; detener kills it and waits for it to exit. Each start
 * creates a new temporary almacen directory, so files received before a restart are not in the new
 * almacen.
 */
package cyroto.mobile.bpa3;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;

/** Arranca y detiene stubs/servidor_bpa.py en el puerto al que apunta bpa.servidor (pom.xml). */
class ServidorBpa {
    static final int PUERTO = 18089;
    private static Process proceso;
    static File almacen;

    static void arrancar() throws Exception {
        // While the process is held, a second call is a no-op.
        if (proceso != null) return;
        almacen = Files.createTempDirectory("almacen").toFile();
        // The port and the storage directory are passed as arguments; stdout and stderr are merged
        // into one log file under target.
        proceso = new ProcessBuilder("python3", "stubs/servidor_bpa.py", String.valueOf(PUERTO), almacen.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/servidor_bpa.log")).start();
        // Polls up to 100 times, with a 200 ms connect timeout and a 100 ms pause after each
        // failure, so it gives up after roughly 10 to 30 seconds.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", PUERTO), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("el servidor sustituto no arranco");
    }

    static void detener() throws Exception {
        if (proceso == null) return;
        proceso.destroy();
        // Waits for the exit, then clears proceso so that a later arrancar launches a new process
        // instead of returning early.
        proceso.waitFor();
        proceso = null;
    }
}
