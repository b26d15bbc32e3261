package support;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the ad server stand-in (stubs/adserver) before the first test, so that its trust store
 * exists before the first HTTPS request loads the default trust, and stops it with the JVM. The
 * surefire argLine points the app's host name and trust store at it.
 */
public class AdServerListener extends RunListener {

    static final Path DIR = Paths.get(System.getProperty("adserver.dir", "target/adserver"));
    static final Path LOG = DIR.resolve("server.log");

    @Override
    public void testRunStarted(Description description) throws Exception {
        Files.createDirectories(DIR);
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "stubs/adserver/AdServer.java", DIR.toString())
                .redirectErrorStream(true).redirectOutput(LOG.toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long deadline = System.currentTimeMillis() + 60_000;
        while (!TestSupport.serverLog().contains("ad server ready")) {
            if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the ad server stand-in did not start: " + TestSupport.serverLog());
            }
            Thread.sleep(100);
        }
    }
}
