/*
 * Compares resource ids field by field. For each R.java path given after the two directories,
 * fields() parses the copy under the source directory and the copy under aapt's output into maps
 * keyed type.name, and main checks every given field against aapt's value. Missing aapt files,
 * missing fields and differing values are all collected before reporting, and each file's match
 * count is printed as it finishes. Any collected error ends the process with exit status 1.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step (run as {@code java build/CheckR.java <aaptRDir> <srcDir> <R.java>...}): the given R.java files
 * stay the source of the resource ids, so every field they hold must have the same value in the R class
 * aapt generated for the same package; the build fails on the first difference.
 */
public class CheckR {

    /**
     * Each class declaration is recorded with its offset in the text, so fields() can tell which
     * nested class a field sits in.
     */
    static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)");
    /**
     * Group 1 is set only for int[] fields, group 2 is the name and group 3 the optional
     * initializer, either a brace list or everything up to the semicolon; final is optional.
     */
    static final Pattern FIELD = Pattern.compile(
            "static\\s+(?:final\\s+)?int(\\[\\])?\\s+(\\w+)\\s*(?:=\\s*(\\{[^}]*\\}|[^;]+))?;");

    public static void main(String[] args) throws Exception {
        Path aapt = Paths.get(args[0]);
        Path src = Paths.get(args[1]);
        List<String> errors = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            Map<String, String> given = fields(src.resolve(args[i]));
            Path generated = aapt.resolve(args[i]);
            if (!Files.exists(generated)) {
                errors.add(args[i] + ": aapt wrote no " + generated);
                continue;
            }
            Map<String, String> made = fields(generated);
            int same = 0;
            // Only the given file's fields are checked, so extra fields in aapt's R are ignored.
            for (Map.Entry<String, String> e : given.entrySet()) {
                String v = made.get(e.getKey());
                if (v == null) {
                    errors.add(args[i] + ": " + e.getKey() + " not in aapt's R");
                } else if (!v.equals(e.getValue())) {
                    errors.add(args[i] + ": " + e.getKey() + " is " + e.getValue() + ", aapt gives " + v);
                } else {
                    same++;
                }
            }
            System.out.println("[CheckR] " + args[i] + ": " + same + " of " + given.size() + " fields match aapt");
        }
        if (!errors.isEmpty()) {
            // At most 50 errors are printed, while the count below covers all of them.
            errors.stream().limit(50).forEach(System.err::println);
            System.err.println("[CheckR] " + errors.size() + " fields differ from aapt's ids"
                    + " (src/main/res/values/public.xml pins the given ids)");
            System.exit(1);
        }
    }

    /** type.name -> value ("[a, b]" for arrays), all numbers in decimal. */
    static Map<String, String> fields(Path file) throws Exception {
        String text = Files.readString(file).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
        // Example: in "class R { static final class id { static int a = 0x10; } }" R starts at 0
        // and id at 23, so the field at 34 has floor entry 23 and becomes "id.a".
        TreeMap<Integer, String> classes = new TreeMap<>();
        Matcher c = CLASS.matcher(text);
        while (c.find()) {
            classes.put(c.start(), c.group(1));
        }
        Map<String, String> out = new LinkedHashMap<>();
        Matcher f = FIELD.matcher(text);
        while (f.find()) {
            String type = classes.floorEntry(f.start()).getValue();
            String value = f.group(3) == null ? "0" : f.group(3).trim();
            if (f.group(1) != null) {
                // Example: "{ 0x7f010001, 0x10 }" loses its braces and spaces, splits into two
                // numbers and becomes "[2130771969, 16]".
                String body = value.replaceAll("[{}\\s]", "");
                long[] nums = body.isEmpty() ? new long[0]
                        : Arrays.stream(body.split(",")).filter(s -> !s.isEmpty()).mapToLong(Long::decode).toArray();
                value = Arrays.toString(nums);
            } else {
                // Long.decode reads hex and decimal alike, so 0x10 and 16 compare equal; a
                // non-numeric initializer throws and ends the run.
                value = String.valueOf(Long.decode(value));
            }
            out.put(type + "." + f.group(2), value);
        }
        return out;
    }
}
