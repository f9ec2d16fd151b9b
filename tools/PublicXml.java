/*
 * Reads the R class into per-type maps of name to id, then walks every regular file under the
 * resource directory in sorted path order. For each file it collects the resource names the file
 * defines and every name the file declares as @+id/. Names are kept in TreeMaps, so the output is
 * ordered by type and then by name, and a name seen in several files yields one entry. Each name
 * is looked up with dots turned into underscores. Names with no id are gathered and reported, and
 * the output file is written only when none is missing.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes the values/public.xml that pins every resource of res/ to the id the given R.java holds, so that
 * aapt gives the compiled resources the ids the checked-in R class names.
 * <p>
 * Usage: {@code java tools/PublicXml.java <R.java> <res dir> <public.xml out>}. Fails when res/ holds a
 * resource name that R.java lacks.
 */
public class PublicXml {

    /**
     * Sets the current R nested class, and entries below it are filed under that class name until
     * the next match.
     */
    private static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+)");

    /**
     * Only single-line hex int entries match, so int[] styleable arrays never enter the map.
     */
    private static final Pattern R_ENTRY = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);");

    /**
     * string-array and integer-array are listed before string and integer because \b also holds
     * before "-", and the shorter name would otherwise match first.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|array|integer|bool|drawable|attr|item)\\b([^>]*)>");

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");

    private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    /**
     * Scans the whole text of any XML file, values files included.
     */
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> ids = readR(Path.of(args[0]));
        Map<String, Map<String, String>> defined = new TreeMap<>();
        Map<String, String> newIds = new TreeMap<>();
        try (Stream<Path> files = Files.walk(Path.of(args[1]))) {
            // Sorting the paths makes the walk order fixed across runs.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                collect(file, defined, newIds);
            }
        }
        List<String> missing = new ArrayList<>();
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // aapt refuses a public id that is only declared as @+id/ in a layout: declare those here too.
        for (String name : newIds.keySet()) {
            out.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
        }
        for (Map.Entry<String, Map<String, String>> type : defined.entrySet()) {
            for (String name : type.getValue().keySet()) {
                // For example, a style named Theme.App is looked up as Theme_App in the style map,
                // and a type absent from R yields an empty map and so a null id.
                String id = ids.getOrDefault(type.getKey(), Map.of()).get(name.replace('.', '_'));
                if (id == null) {
                    missing.add(type.getKey() + "/" + name);
                } else {
                    out.append("    <public type=\"").append(type.getKey()).append("\" name=\"").append(name)
                            .append("\" id=\"").append(id).append("\"/>\n");
                }
            }
        }
        if (!missing.isEmpty()) {
            System.err.println("res/ holds names that R.java lacks: " + missing);
            // Exits before anything is written, so an existing output file is left untouched.
            System.exit(1);
        }
        Path target = Path.of(args[2]);
        Files.createDirectories(target.getParent());
        Files.writeString(target, out.append("</resources>\n"), StandardCharsets.UTF_8);
    }

    /** Reads type -> (name -> id) from the R class, styleables left aside. */
    private static Map<String, Map<String, String>> readR(Path file) throws IOException {
        Map<String, Map<String, String>> ids = new HashMap<>();
        // Stays null until the first class line, so int entries before it are dropped.
        String type = null;
        for (String line : Files.readAllLines(file)) {
            Matcher m = R_CLASS.matcher(line);
            if (m.find()) {
                type = m.group(1);
                continue;
            }
            m = R_ENTRY.matcher(line);
            if (m.find() && type != null) {
                ids.computeIfAbsent(type, t -> new HashMap<>()).put(m.group(1), m.group(2));
            }
        }
        return ids;
    }

    /** Adds the resources one file of res/ defines. */
    private static void collect(Path file, Map<String, Map<String, String>> defined, Map<String, String> newIds)
            throws IOException {
        String dir = file.getParent().getFileName().toString();
        // Qualifiers after the first hyphen are stripped, so drawable-hdpi gives drawable and
        // values-v21 gives values.
        String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
        String fileName = file.getFileName().toString();
        // Skipped so that its item lines are not read back as definitions.
        if (fileName.equals("public.xml")) {
            return;
        }
        // Non-XML files, such as images, add only their name, and their empty text yields no @+id/
        // names.
        String text = fileName.endsWith(".xml") ? Files.readString(file) : "";
        if (type.equals("values")) {
            Matcher m = VALUE.matcher(text);
            while (m.find()) {
                Matcher name = NAME.matcher(m.group(2));
                if (!name.find()) {
                    continue;
                }
                String kind = m.group(1);
                // An item gets its type from its type attribute, and an item without one is
                // skipped.
                if (kind.equals("item")) {
                    Matcher t = TYPE.matcher(m.group(2));
                    if (!t.find()) {
                        continue;
                    }
                    kind = t.group(1);
                } else if (kind.endsWith("-array")) {
                    kind = "array";
                } else if (kind.equals("attr") && name.group(1).startsWith("android:")) {
                    continue;
                }
                add(defined, kind, name.group(1));
            }
        } else {
            // Name runs up to the first dot, so icon.9.png gives icon.
            String name = fileName.substring(0, fileName.indexOf('.') < 0 ? fileName.length() : fileName.indexOf('.'));
            add(defined, type, name);
        }
        Matcher m = NEW_ID.matcher(text);
        while (m.find()) {
            add(defined, "id", m.group(1));
            // Key and value are the same, so the map serves as a sorted set of names.
            newIds.put(m.group(1), m.group(1));
        }
    }

    private static void add(Map<String, Map<String, String>> defined, String type, String name) {
        defined.computeIfAbsent(type, t -> new TreeMap<>()).put(name, name);
    }
}
