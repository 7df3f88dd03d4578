/*
 * Drives one aapt v1 run for the app and its AARs, or in test mode only unpacks test-only AAR
 * classes. In main mode the output folders for library res and R classes are cleared first. Each
 * AAR, in sorted order, has its jars unpacked while the class bytes are scanned for R references,
 * its manifest package noted and its res extracted with rewrites. The R references are narrowed to
 * AAR packages other than the app's and passed to aapt as extra packages. Finally the library R
 * classes aapt wrote are copied into the generated-sources folder.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (run as {@code java build/Resources.java}) doing what the Android Gradle plugin would do
 * for the AARs the app uses.
 * <p>
 * {@code main <aarDir> <targetDir> <manifest> <framework-res.apk> <appRes> <assets>}: unpacks each AAR's
 * classes.jar and libs/*.jar into target/classes, extracts its res/ with the rewrites Debian's aapt (v1)
 * needs, compiles the app's res with them (app first, libraries as overlays) into target/resources.ap_,
 * and writes the R classes of the packages the AAR classes refer to into target/generated-sources/r.
 * aapt's R classes all go to target/aapt-r, where build/CheckR.java compares the app's with the given ones.
 * <p>
 * {@code test <aarDir> <targetDir>}: unpacks the classes of test-only AARs into target/test-classes.
 */
public class Resources {

    /**
     * Finds internal names such as "androidx/appcompat/R$styleable" in class bytes; group 1 is the
     * slash-separated package, here turned into "androidx.appcompat".
     */
    static final Pattern R_REF = Pattern.compile("([a-z][A-Za-z0-9_]*(?:/[A-Za-z0-9_]+)*)/R\\$[a-z]+");
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    /**
     * Matches <id name="x"/> and <id name="x"></id>; group 1 keeps the name attribute with its
     * leading whitespace for the <item type="id"> rewrite.
     */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]*\")\\s*(?:/>|>\\s*</id>)");
    /**
     * Opening attr tags whose name is in the android: namespace; FORMAT then removes their format
     * attribute.
     */
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    public static void main(String[] args) throws Exception {
        Path aarDir = Paths.get(args[1]);
        Path target = Paths.get(args[2]);
        // Test mode skips any AAR whose file name also exists under target/aars/main, and passes
        // null so no R references are collected.
        if (args[0].equals("test")) {
            Path mainAars = target.resolve("aars/main");
            for (Path aar : aars(aarDir)) {
                if (!Files.exists(mainAars.resolve(aar.getFileName()))) {
                    unpackClasses(aar, target.resolve("test-classes"), null);
                }
            }
            return;
        }
        Path manifest = Paths.get(args[3]);
        Path framework = Paths.get(args[4]);
        Path appRes = Paths.get(args[5]);
        Path assets = Paths.get(args[6]);
        // A manifest without a package attribute gives "", so no package is removed from rPackages
        // later.
        String appPackage = packageOf(Files.readString(manifest));

        Path classes = target.resolve("classes");
        Path libRes = target.resolve("aar-res");
        Path aaptR = target.resolve("aapt-r");
        Path genR = target.resolve("generated-sources/r");
        // Only these three folders are cleared; files already in target/classes stay and are
        // overwritten by name.
        delete(libRes);
        delete(aaptR);
        delete(genR);
        Files.createDirectories(classes);
        Files.createDirectories(aaptR);
        Files.createDirectories(genR);

        TreeSet<String> rPackages = new TreeSet<>();
        TreeSet<String> aarPackages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        // aars() sorts by path, so the order of unpacking and of the -S folders is the same on
        // every run.
        for (Path aar : aars(aarDir)) {
            unpackClasses(aar, classes, rPackages);
            aarPackages.add(packageOf(entry(aar, "AndroidManifest.xml")));
            // Example: "lib.aar" is extracted to aar-res/lib/res.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = libRes.resolve(name).resolve("res");
            if (extractRes(aar, res)) {
                resDirs.add(res);
            }
        }
        // Keeps only referenced packages that some AAR declares in its manifest, dropping android
        // and any package without an AAR.
        rPackages.retainAll(aarPackages); // not the framework's android.R
        rPackages.remove(appPackage);

        // -m places R.java files in package folders under -J, --auto-add-overlay lets overlays add
        // new resources, and --non-constant-id writes non-final id fields, which CheckR's field
        // pattern allows for.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", manifest.toString(), "-I", framework.toString(),
                "-S", appRes.toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // R.java files and the R.txt symbol file both go to aapt-r; the compiled resources go to
        // resources.ap_.
        cmd.addAll(List.of("-J", aaptR.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", aaptR.toString()));
        if (!rPackages.isEmpty()) {
            cmd.add("--extra-packages");
            // The sorted set yields a list such as "androidx.appcompat:androidx.core", and aapt
            // writes an R.java for each package in it.
            cmd.add(String.join(":", rPackages));
        }
        // inheritIO sends aapt's messages to the build output; a non-zero exit code stops the step
        // before any R is copied.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed (" + rc + ")");
        }

        // R classes of the library packages; the app's and androidx.recyclerview's are given in src/main/java
        for (String pkg : rPackages) {
            if (pkg.equals("androidx.recyclerview")) {
                continue;
            }
            String rel = pkg.replace('.', '/') + "/R.java";
            Path from = aaptR.resolve(rel);
            // A package gets an R.java only where aapt wrote one.
            if (Files.exists(from)) {
                Files.createDirectories(genR.resolve(rel).getParent());
                // Files.copy does not overwrite, which works because genR was emptied at the
                // start.
                Files.copy(from, genR.resolve(rel));
            }
        }
        System.out.println("[Resources] " + resDirs.size() + " library res folders, R for " + rPackages.size()
                + " library packages");
    }

    static List<Path> aars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            // A missing folder means no AARs rather than an error.
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    static String packageOf(String manifest) {
        Matcher m = PACKAGE.matcher(manifest);
        return m.find() ? m.group(1) : "";
    }

    static String entry(Path aar, String name) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry e = zip.getEntry(name);
            if (e == null) {
                // An absent entry reads as "", which packageOf turns into "".
                return "";
            }
            try (InputStream in = zip.getInputStream(e)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    /** Unpacks classes.jar and libs/*.jar of an AAR into out, noting the R packages the classes name. */
    static void unpackClasses(Path aar, Path out, TreeSet<String> rPackages) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : zip.stream().toList()) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // Nested jars are read as streams straight from the AAR, without temporary
                    // files.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        unpackJar(jar, out, rPackages);
                    }
                }
            }
        }
    }

    static void unpackJar(ZipInputStream jar, Path out, TreeSet<String> rPackages) throws IOException {
        ZipEntry e;
        while ((e = jar.getNextEntry()) != null) {
            String n = e.getName();
            // Directories, the jar manifest and signature files are not copied into out.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)")) {
                continue;
            }
            byte[] data = jar.readAllBytes();
            // Entries that normalize outside out, such as "../x.class", are dropped; their bytes
            // are already read, so the stream stays in step.
            Path f = out.resolve(n).normalize();
            if (!f.startsWith(out)) {
                continue;
            }
            Files.createDirectories(f.getParent());
            // A file of the same name from a later jar or AAR replaces the earlier one.
            Files.write(f, data);
            if (rPackages != null && n.endsWith(".class")) {
                // ISO-8859-1 maps each byte to one char, so the pattern sees the class file's
                // constant pool text unchanged.
                Matcher m = R_REF.matcher(new String(data, StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    rPackages.add(m.group(1).replace('/', '.'));
                }
            }
        }
    }

    /** Extracts res/ of an AAR into out with aapt v1's rewrites; false when the AAR has no resources. */
    static boolean extractRes(Path aar, Path out) throws IOException {
        boolean any = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : zip.stream().toList()) {
                String n = e.getName();
                if (e.isDirectory() || !n.startsWith("res/")) {
                    continue;
                }
                // Dropping "res/" maps "res/values/values.xml" to out/values/values.xml.
                Path f = out.resolve(n.substring(4)).normalize();
                if (!f.startsWith(out)) {
                    continue;
                }
                Files.createDirectories(f.getParent());
                byte[] data;
                try (InputStream in = zip.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                if (n.endsWith(".xml")) {
                    // Folders such as "values" or "values-v21" get the values rewrite; layouts and
                    // other XML get the id rewrite.
                    String folder = f.getParent().getFileName().toString();
                    data = rewrite(new String(data, StandardCharsets.UTF_8), folder.startsWith("values"))
                            .getBytes(StandardCharsets.UTF_8);
                }
                Files.write(f, data);
                any = true;
            }
        }
        return any;
    }

    static String rewrite(String xml, boolean values) {
        if (values) {
            xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\"$1/>");
            Matcher m = ATTR_TAG.matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                // quoteReplacement keeps any $ or backslash in the tag from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        // Outside values files "@id/x" becomes "@+id/x", so aapt creates the id even where no
        // values file declares it.
        return xml.replace("\"@id/", "\"@+id/");
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every child path before its parent folder, so each folder is
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(f);
            }
        }
    }
}
