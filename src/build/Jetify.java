/*
 * Build step, as Gradle's android.enableJetifier does: rewrites a library jar's references to the
 * old support library into AndroidX, with Google's Jetifier. Run by the build (pom.xml):
 *   java -cp <jetifier-processor and its dependencies> src/build/Jetify.java <in.jar> <out.jar>
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
