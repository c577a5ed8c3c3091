// Build helper run by exec-maven-plugin as a single-file Java program (java build/AarRes.java key=value...).
// 1. unzips every AAR that maven-dependency-plugin copied: classes.jar + libs/*.jar into target/classes
//    (test-scope AARs into target/test-classes), res/ rewritten so that Debian's aapt v1 accepts it;
// 2. builds a tiny "android" include apk with the public framework ids that framework-res.apk (API 29) lacks
//    (android:attr/lStar, android:color/system_*, ...), ids read from android-all's android.R;
// 3. runs `aapt package` -> resource apk for Robolectric + R.txt;
// 4. writes R.java for the app (all symbols) and for each library package (the symbols of its own R.txt).
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarRes {
  /**
   * Holds the key=value arguments parsed in main. Every helper, frameworkExt included, reads its
   * paths from here, so main must fill it before calling anything else.
   */
  static Map<String, String> opt = new HashMap<>();

  /**
   * Looks up a required path argument. If the key was not given, opt.get returns null and
   * Paths.get(null) throws a NullPointerException.
   */
  static Path p(String k) { return Paths.get(opt.get(k)); }

  public static void main(String[] args) throws Exception {
    // Splits each argument at its first '=', so "res=a=b" stores "a=b" under res. An argument
    // without '=' makes substring(0, -1) throw. When a key is repeated, the last value wins.
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    Path work = p("work"), gen = p("gen"), apk = p("apk");
    // Checked up front because every later aapt call passes this file with -I.
    if (!Files.isRegularFile(p("framework")))
      fail(opt.get("framework") + " is missing: apt-get install -y aapt android-framework-res");
    // Only a failed start (IOException) counts as a missing aapt; the exit code of "aapt version"
    // is not checked.
    try { new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "version").redirectErrorStream(true).start().waitFor(); }
    catch (IOException e) { fail("aapt not found: apt-get install -y aapt android-framework-res"); }
    // Both trees are rebuilt from scratch, so no R.java or sanitized res from an earlier run, for
    // example one for a library since dropped, stays behind.
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(work); Files.createDirectories(gen); Files.createDirectories(apk.getParent());

    // 1. AARs of scope compile/runtime: classes -> classes dir, res -> work
    Map<String, Set<String>> libSymbols = new TreeMap<>();   // library package -> "type/name" from its R.txt
    List<Path> resDirs = new ArrayList<>();
    // Macro name to body, shared by all AARs. AARs are handled in sorted order, so a later AAR
    // defining the same name replaces the earlier body.
    Map<String, String> macros = new HashMap<>();
    // list returns the AARs sorted, so unpacking and macro overrides happen in the same order on
    // every run.
    for (Path aar : list(p("aars"), ".aar")) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      // Each AAR's res/ goes under raw/<aar name>/res, keeping same-named files from different
      // AARs apart.
      Path raw = work.resolve("raw").resolve(name);
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // All jars unpack into one shared classes folder. A class file present in two jars keeps
          // the copy from the AAR handled last.
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (InputStream in = z.getInputStream(e)) { unjar(in, p("classes")); }
          } else if (n.startsWith("res/")) {
            copy(z.getInputStream(e), raw.resolve(n));
          }
        }
        ZipEntry man = z.getEntry("AndroidManifest.xml"), rtxt = z.getEntry("R.txt");
        // Matching against "" when there is no manifest makes find() fail, so such an AAR gets no
        // library R class.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(man == null ? "" : new String(z.getInputStream(man).readAllBytes(), StandardCharsets.UTF_8));
        if (m.find() && rtxt != null) {
          // computeIfAbsent makes AARs that share a package add to one symbol set.
          Set<String> syms = libSymbols.computeIfAbsent(m.group(1), k -> new HashSet<>());
          for (String l : new String(z.getInputStream(rtxt).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            // An R.txt line reads "javaType type name value". With a limit of 4, an int[] value
            // such as "{ 0x7f010001, 0x7f010002 }" stays whole in f[3]. For example, "int string
            // app_name 0x7f0e0001" adds "string/app_name".
            String[] f = l.trim().split(" ", 4);
            if (f.length >= 3) syms.add(f[1] + "/" + f[2]);
          }
          // A package whose R.txt gave no symbols is removed, so writeR later creates no empty R
          // class for it.
          if (syms.isEmpty()) libSymbols.remove(m.group(1));
        }
      }
      if (Files.isDirectory(raw.resolve("res"))) {
        resDirs.add(raw.resolve("res"));
        // Macros from every AAR are collected before any file is sanitized, so a reference in one
        // AAR can be inlined with a macro defined in another.
        for (Path f : walk(raw.resolve("res"))) {
          if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
          }
        }
      }
    }
    // test-scope AARs (androidx.test:monitor from Robolectric): classes only
    if (opt.containsKey("testAars") && Files.isDirectory(p("testAars")))
      for (Path aar : list(p("testAars"), ".aar"))
        try (ZipFile z = new ZipFile(aar.toFile())) {
          for (ZipEntry e : Collections.list(z.entries()))
            if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar")))
              try (InputStream in = z.getInputStream(e)) { unjar(in, p("testClasses")); }
        }

    // sanitize library res for aapt v1
    List<String> aaptArgs = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "--no-crunch", "-M", opt.get("manifest"), "-J", work.resolve("aapt-java").toString(),
        "--output-text-symbols", work.toString(), "-F", apk.toString(),
        "-I", opt.get("framework")));
    List<String> libRes = new ArrayList<>();
    for (Path raw : resDirs) {
      // raw's parent is named after the AAR, so each library's cleaned res ends up in its own
      // work/res/<aar name>/res.
      Path out = work.resolve("res").resolve(raw.getParent().getFileName()).resolve("res");
      for (Path f : walk(raw)) {
        Path dst = out.resolve(raw.relativize(f).toString());
        Files.createDirectories(dst.getParent());
        // Only XML is rewritten. Images and other binary files are copied byte for byte.
        if (!f.toString().endsWith(".xml")) { Files.copy(f, dst); continue; }
        // The values flag comes from the folder name (values, values-v21, ...). It decides whether
        // sanitize turns @id/ into @+id/.
        Files.writeString(dst, sanitize(read(f), f.getParent().getFileName().toString().startsWith("values"), macros));
      }
      libRes.add(out.toString());
    }

    // 2. framework ids missing from framework-res.apk
    Path ext = frameworkExt(work.resolve("framework-ext"));
    // The extension apk is added as a second include next to framework-res.apk. Without it,
    // references such as android:attr/lStar would not resolve.
    if (ext != null) { aaptArgs.add("-I"); aaptArgs.add(ext.toString()); }

    // 3. aapt package
    for (String r : (opt.get("res") + "").split(",")) if (Files.isDirectory(Paths.get(r))) { aaptArgs.add("-S"); aaptArgs.add(r); }
    for (String r : libRes) { aaptArgs.add("-S"); aaptArgs.add(r); }
    if (opt.containsKey("assets") && Files.isDirectory(p("assets"))) { aaptArgs.add("-A"); aaptArgs.add(opt.get("assets")); }
    // aapt writes its R.java into this folder through -J, so the folder must exist before the run.
    Files.createDirectories(work.resolve("aapt-java"));
    run(aaptArgs, "aapt package");

    // 4. R.java: the app package gets every symbol, each library package only those in its own R.txt (as AGP does)
    Map<String, String[]> all = new LinkedHashMap<>();   // "type/name" -> {javaType, value}
    // --output-text-symbols made aapt write R.txt into work. Lines without all four fields are
    // skipped.
    for (String l : Files.readAllLines(work.resolve("R.txt"))) {
      String[] f = l.trim().split(" ", 4);
      if (f.length == 4) all.put(f[1] + "/" + f[2], new String[] {f[0], f[3]});
    }
    Matcher am = Pattern.compile("package=\"([^\"]+)\"").matcher(read(p("manifest")));
    if (!am.find()) throw new IllegalStateException("no package= in " + opt.get("manifest"));
    // The app package gets every symbol aapt produced, library ones included.
    writeR(gen, am.group(1), all, all.keySet());
    for (String extra : opt.getOrDefault("appPackages", "").split(","))   // the app's other R packages: same ids
      if (!extra.isBlank()) writeR(gen, extra.trim(), all, all.keySet());
    for (Map.Entry<String, Set<String>> e : libSymbols.entrySet())
      if (!e.getKey().equals(am.group(1)) && Arrays.stream(opt.getOrDefault("appPackages", "").split(",")).map(String::trim).noneMatch(e.getKey()::equals)) writeR(gen, e.getKey(), all, e.getValue());
    System.out.println("[aar-res] " + list(p("aars"), ".aar").size() + " AARs, " + libRes.size() + " res dirs, "
        + libSymbols.size() + " library R classes, " + macros.size() + " macros -> " + apk);
  }

  /**
   * Builds one R class. keys picks which entries of all appear. A key in keys but missing from all
   * is silently dropped.
   */
  static void writeR(Path gen, String pkg, Map<String, String[]> all, Collection<String> keys) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    // Walking all instead of keys keeps aapt's order inside each type. Type classes are sorted by
    // name through the TreeMap.
    for (String k : all.keySet()) {            // keep aapt's order (styleable indexes follow their arrays)
      if (!keys.contains(k)) continue;
      String[] v = all.get(k);
      int slash = k.indexOf('/');
      types.computeIfAbsent(k.substring(0, slash), t -> new StringBuilder())
          .append("    public static final ").append(v[0]).append(' ').append(k.substring(slash + 1)).append(" = ")
          .append(v[0].equals("int[]") ? v[1].replace("{ }", "{}") : v[1]).append(";\n");
    }
    StringBuilder src = new StringBuilder("/* generated by build/AarRes.java from aapt's R.txt */\npackage " + pkg
        + ";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> t : types.entrySet())
      src.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
          .append("() {}\n").append(t.getValue()).append("  }\n");
    // Package a.b.c becomes gen/a/b/c/R.java.
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, src.append("}\n"));
  }

  /**
   * DOTALL lets a macro body span lines. The lazy .*? stops at the first </macro>, and the
   * trailing \s* also removes the whitespace after the definition.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  /**
   * Matches both the self-closing form and an empty element pair.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
  /**
   * Example: <dimen name="w">30%</dimen> becomes <item name="w" type="dimen">30%</item>. Values
   * ending in %p match too.
   */
  static final Pattern PCT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"([^>]*)>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  /** Rewrites aapt2-only syntax into what aapt v1 accepts. */
  static String sanitize(String s, boolean values, Map<String, String> macros) {
    // Definitions are removed first. Their bodies come from the macros map built across all AARs.
    s = MACRO.matcher(s).replaceAll("");                                   // <macro> (aapt2 only): inline them
    // Repeated up to ten times so a macro whose body references another macro is expanded too. An
    // unknown name keeps its @macro/ text, so the loop may run all ten rounds and leave it in
    // place.
    for (int i = 0; i < 10 && s.contains("@macro/"); i++)
      s = MACRO_REF.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
    s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");     // <id name=x/> -> <item type="id">
    s = PCT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\"$2>$3</item>"); // <dimen>30%</dimen>
    // Only <attr> tags naming an android: attribute lose their format= attribute. Other attrs pass
    // unchanged.
    s = ATTR_TAG.matcher(s).replaceAll(m -> Matcher.quoteReplacement(m.group().contains("name=\"android:")
        ? m.group().replaceAll("\\s+format=\"[^\"]*\"", "") : m.group()));   // no format= on android: attrs
    // Outside values folders, @+id/ makes aapt create an id that is referenced before it is
    // declared.
    if (!values) s = s.replace("=\"@id/", "=\"@+id/");                     // forward @id refs in layouts
    return s;
  }

  /** A resource-only apk of package "android" holding public framework resources that framework-res.apk lacks. */
  static Path frameworkExt(Path dir) throws Exception {
    // Without androidAll there is no source of newer ids, so the caller adds no second -I.
    if (!opt.containsKey("androidAll")) return null;
    Set<String> have = new HashSet<>();
    Map<String, Integer> typeIds = new HashMap<>();   // e.g. attr -> 0x01 (ids in other type chunks are staged ids: skipped)
    Process dump = new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "dump", "resources", opt.get("framework"))
        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    // Matches dump lines like "spec resource 0x01010000 android:attr/theme:", capturing the id,
    // type and name.
    Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:([a-z]+)/([^:\\s]+):");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(dump.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) {
        Matcher m = spec.matcher(l);
        if (m.find()) {
          // Ids are 0xPPTTEEEE. For 0x01010000, (id >> 16) & 0xff gives type 0x01. putIfAbsent
          // keeps the first id seen for each type.
          int id = Integer.parseUnsignedInt(m.group(1), 16);
          have.add(m.group(2) + "/" + m.group(3)); typeIds.putIfAbsent(m.group(2), (id >> 16) & 0xff);
        }
      }
    }
    // Called after the output is fully read. The dump's exit code is not checked.
    dump.waitFor();
    StringBuilder pub = new StringBuilder("<resources>\n"), val = new StringBuilder("<resources>\n");
    int n = 0;
    // The null parent makes android.R load only from the android-all jar, not from this program's
    // own classpath.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {p("androidAll").toUri().toURL()}, null)) {
      for (String type : List.of("attr", "color", "dimen", "integer", "bool", "string", "id")) {
        Class<?> c;
        // A type missing from android-all is skipped rather than failing.
        try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        for (Field f : c.getFields()) {
          // Only static int ids qualify. Styleable int[] fields and other fields are passed over.
          if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
          int id = f.getInt(null);
          if (have.contains(type + "/" + f.getName())) continue;  // ids may collide with private API-29 entries: fine
          // An id whose type byte differs from the framework's byte for that type is skipped, as
          // is any type the framework lacks.
          if (!typeIds.containsKey(type) || ((id >> 16) & 0xff) != typeIds.get(type)) continue;
          // The public entry pins the exact id from android.R, so code compiled against those ids
          // resolves at run time. Example: <public type="attr" name="lStar" id="0x0101xxxx"/>.
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, f.getName(), id));
          switch (type) {
            // Values are placeholders that only have to parse. lStar alone is given
            // format="float".
            case "attr": val.append("  <attr name=\"" + f.getName() + "\"" + (f.getName().equals("lStar") ? " format=\"float\"" : "") + "/>\n"); break;
            case "color": val.append("  <color name=\"" + f.getName() + "\">#ff000000</color>\n"); break;
            case "dimen": val.append("  <dimen name=\"" + f.getName() + "\">0dp</dimen>\n"); break;
            case "integer": val.append("  <integer name=\"" + f.getName() + "\">0</integer>\n"); break;
            case "bool": val.append("  <bool name=\"" + f.getName() + "\">false</bool>\n"); break;
            case "string": val.append("  <string name=\"" + f.getName() + "\">x</string>\n"); break;
            default: val.append("  <item type=\"id\" name=\"" + f.getName() + "\"/>\n");
          }
          n++;
        }
      }
    }
    // Writes nothing when the framework already has every public id.
    if (n == 0) return null;
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
    Files.writeString(dir.resolve("res/values/values.xml"), val + "</resources>\n");
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Path out = dir.resolve("framework-ext.apk");
    run(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", out.toString()), "aapt (framework-ext)");
    System.out.println("[aar-res] framework-ext: " + n + " public ids newer than " + opt.get("framework"));
    return out;
  }

  static void run(List<String> cmd, String what) throws Exception {
    // stderr is merged into stdout, and all output is read before waitFor, so the process cannot
    // stall on a full pipe.
    Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    List<String> out = new BufferedReader(new InputStreamReader(pr.getInputStream(), StandardCharsets.UTF_8)).lines().collect(Collectors.toList());
    int rc = pr.waitFor();
    // aapt warns for every lookup into the merged framework-ext package; those lines are noise
    List<String> shown = out.stream().filter(l -> !l.isBlank() && !l.contains("is beyond type entryCount")
        && !l.contains("is larger than entry count") && !l.contains("Package not found for resource")
        && !l.contains("entry count inconsistent")).collect(Collectors.toList());
    // The 200-line limit applies after filtering, so hidden noise does not count toward it.
    shown.stream().limit(200).forEach(l -> System.out.println("[" + what + "] " + l));
    // A non-zero exit prints the full command and ends the whole program with status 1.
    if (rc != 0) { System.err.println(what + " failed (exit " + rc + "): " + String.join(" ", cmd)); System.exit(1); }
  }

  static void fail(String msg) { System.err.println("[aar-res] " + msg); System.exit(1); }

  static void unjar(InputStream in, Path dest) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      // Manifests, module-info classes and jar signature files are skipped, so files from one jar
      // do not land in the folder all jars share.
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
          || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
      // After normalize, an entry name with ../ that would leave dest fails the startsWith check
      // and is skipped.
      Path t = dest.resolve(n).normalize();
      if (!t.startsWith(dest)) continue;
      Files.createDirectories(t.getParent());
      // Service registrations from several jars are appended with a newline between them instead
      // of overwriting each other.
      if (n.startsWith("META-INF/services/") && Files.exists(t))   // several AARs may register services: merge
        Files.write(t, ("\n" + new String(z.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
      else Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static void copy(InputStream in, Path t) throws IOException {
    Files.createDirectories(t.getParent());
    // try (in) closes the entry stream that the caller opened.
    try (in) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
  }

  static String read(Path f) throws IOException { return Files.readString(f, StandardCharsets.UTF_8); }

  static List<Path> list(Path dir, String ext) throws IOException {
    // A missing folder counts as empty, so optional inputs need no check by the caller.
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(ext)).sorted().collect(Collectors.toList()); }
  }

  static List<Path> walk(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    // Reverse order deletes children before their folders. Failed deletes return false and are
    // ignored.
    try (Stream<Path> s = Files.walk(d)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
  }
}
