import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper run with "java tools/AarTool.java" (JDK single-file launch, no compilation step).
 *   unpack AARS DIR   unzip every AARS/X.aar to DIR/X/ (plexus-archiver, used by maven-dependency-plugin, has no "aar" unarchiver)
 *   fixres DIR        rewrite DIR/STAR/res so Debian's aapt v1 (API-29 framework-res.apk) accepts AndroidX resources
 *   genr DIR RTXT OUT for every DIR/STAR with a non-empty R.txt, write OUT/pkg/R.java holding that library's
 *                     symbols with the final ids taken from the app's RTXT (aapt --output-text-symbols)
 *   pkgs DIR          print the manifest packages of DIR/STAR joined with ':'
 *   appres SRC DST    copy the app's res SRC to DST for aapt v1, which has no "navigation" type: each
 *                     navigation graph becomes an xml resource and "@navigation/" references "@xml/"
 *   navr RJAVA...     add to each R.java a class "navigation" that names those graphs by their xml ids
 */
public class AarTool {
  public static void main(String[] a) throws IOException {
    switch (a[0]) {
      case "unpack" -> unpack(Path.of(a[1]), Path.of(a[2]));
      case "fixres" -> fixres(Path.of(a[1]));
      case "genr" -> genr(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
      case "appres" -> appres(Path.of(a[1]), Path.of(a[2]));
      case "navr" -> { for (int i = 1; i < a.length; i++) navr(Path.of(a[i])); }
      // The set sorts the packages and joins a package shared by several libraries only once.
      case "pkgs" -> System.out.println(String.join(":", new TreeSet<>(pkgs(Path.of(a[1])).values())));
      default -> throw new IllegalArgumentException(a[0]);
    }
  }

  static void unpack(Path aars, Path dir) throws IOException {
    int n = 0;
    // drop what an earlier build unpacked from AARs that are gone or renamed
    if (Files.isDirectory(dir)) for (Path l : libs(dir)) if (!Files.exists(aars.resolve(l.getFileName() + ".aar"))) deleteTree(l);
    try (Stream<Path> s = Files.list(aars)) {
      for (Path aar : s.filter(f -> f.toString().endsWith(".aar")).sorted().toList()) {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dest = dir.resolve(name);
        // An unpacked directory at least as new as its AAR is kept; a newer AAR is unpacked
        // afresh.
        if (Files.exists(dest) && Files.getLastModifiedTime(dest).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
        if (Files.exists(dest)) deleteTree(dest);
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(aar.toFile())) {
          for (java.util.zip.ZipEntry e : java.util.Collections.list(z.entries())) {
            // Entry names are normalized and must stay inside dest, so a name such as "../x" or an
            // absolute path aborts the unpack instead of writing outside it.
            Path t = dest.resolve(e.getName()).normalize();
            if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName());
            if (e.isDirectory()) { Files.createDirectories(t); continue; }
            Files.createDirectories(t.getParent());
            try (var in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
          }
        } catch (IOException | RuntimeException x) {
          // A half-written dest would be newer than its AAR and be skipped by the date check on
          // the next run, so it is removed before rethrowing.
          if (Files.exists(dest)) deleteTree(dest);
          throw x;
        }
        n++;
      }
    }
    System.out.println("AarTool unpack: " + n + " AARs unpacked");
  }

  static List<Path> libs(Path dir) throws IOException {
    try (Stream<Path> s = Files.list(dir)) { return s.filter(Files::isDirectory).sorted().toList(); }
  }

  static Map<Path, String> pkgs(Path dir) throws IOException {
    Map<Path, String> m = new LinkedHashMap<>();
    Pattern p = Pattern.compile("\\bpackage=\"([^\"]+)\"");
    for (Path l : libs(dir)) {
      Path mf = l.resolve("AndroidManifest.xml");
      if (!Files.exists(mf)) continue;
      Matcher x = p.matcher(Files.readString(mf));
      if (x.find()) m.put(l, x.group(1));
    }
    return m;
  }

  static List<Path> xmlFiles(Path res) throws IOException {
    if (!Files.isDirectory(res)) return List.of();
    try (Stream<Path> s = Files.walk(res)) { return s.filter(f -> f.toString().endsWith(".xml")).toList(); }
  }

  static void fixres(Path dir) throws IOException {
    List<Path> resDirs = new ArrayList<>();
    for (Path l : libs(dir)) if (Files.isDirectory(l.resolve("res"))) resDirs.add(l.resolve("res"));
    // resources qualified for API >= 30 refer to framework resources that API-29 framework-res.apk lacks
    Pattern newApi = Pattern.compile(".*-v(3[0-9]|[4-9][0-9])$");
    int dropped = 0;
    for (Path r : resDirs) {
      try (Stream<Path> s = Files.list(r)) {
        for (Path q : s.toList()) if (newApi.matcher(q.getFileName().toString()).matches()) { deleteTree(q); dropped++; }
      }
    }
    // <macro> (aapt2 only): collect every definition, later inline them
    Map<String, String> macros = new HashMap<>();
    // The leading \s* makes the removal below also take the indentation before each definition;
    // the lazy body stops at the first </macro>.
    Pattern macroDef = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    // Every library's definitions are collected before any file is rewritten, so a use may name a
    // macro defined in another library; a name defined twice keeps the last one read.
    for (Path r : resDirs) for (Path f : xmlFiles(r)) {
      Matcher m = macroDef.matcher(Files.readString(f, StandardCharsets.UTF_8));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    Pattern macroUse = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    int changed = 0;
    for (Path r : resDirs) for (Path f : xmlFiles(r)) {
      String s0 = Files.readString(f, StandardCharsets.UTF_8), s = s0;
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      // <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>
      s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      s = macroDef.matcher(s).replaceAll("");
      // quoteReplacement keeps '$' and '\' in macro values literal.
      s = macroUse.matcher(s).replaceAll(m -> Matcher.quoteReplacement(resolveMacro(macros, m.group(1))));
      // android:lStar (API 31) is unknown to API-29 framework-res: keep the R field name, drop the link
      s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
      s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
      // re-declared framework attrs with a format
      s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
      s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
      // fraction-valued <dimen>
      s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
      // forward references to ids, which aapt2 tolerates
      if (!values) s = s.replace("=\"@id/", "=\"@+id/");
      if (!s.equals(s0)) { Files.writeString(f, s, StandardCharsets.UTF_8); changed++; }
    }
    System.out.println("AarTool fixres: " + resDirs.size() + " res dirs, " + dropped + " -v30+ dirs dropped, "
        + macros.size() + " macros inlined, " + changed + " files rewritten");
  }

  static String resolveMacro(Map<String, String> macros, String name) {
    String v = macros.get(name);
    // Follows chains such as a -> "@macro/b" -> value, stripping the 7-char "@macro/" prefix, for
    // at most 20 hops, so a cycle ends with a value still starting with "@macro/" instead of
    // looping.
    for (int i = 0; v != null && v.startsWith("@macro/") && i < 20; i++) v = macros.get(v.substring(7));
    if (v == null) throw new IllegalStateException("unknown macro " + name);
    return v;
  }

  static void appres(Path src, Path dst) throws IOException {
    // Clearing dst first removes files deleted from src and lets the plain copy below find no
    // existing target.
    if (Files.exists(dst)) deleteTree(dst);
    List<String> graphs = new ArrayList<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).toList()) {
        Path rel = src.relativize(f);
        String dir = rel.getName(0).toString();
        if (dir.equals("navigation")) {
          graphs.add(rel.getFileName().toString().replaceAll("\\.xml$", ""));
          rel = Path.of("xml").resolve(rel.getFileName());
        }
        Path t = dst.resolve(rel);
        Files.createDirectories(t.getParent());
        if (f.toString().endsWith(".xml")) {
          String x = Files.readString(f, StandardCharsets.UTF_8).replace("@navigation/", "@xml/");
          // forward references to ids, which aapt2 tolerates
          if (!dir.startsWith("values")) x = x.replace("=\"@id/", "=\"@+id/");
          Files.writeString(t, x, StandardCharsets.UTF_8);
        } else {
          Files.copy(f, t);
        }
      }
    }
    // One graph name per line, written beside dst; navr finds it by walking up from each R.java.
    Files.writeString(dst.resolveSibling("navigation.txt"), String.join("\n", graphs));
    System.out.println("AarTool appres: " + graphs.size() + " navigation graphs as xml");
  }

  static void navr(Path rjava) throws IOException {
    Path list = rjava.getParent();
    while (list != null && !Files.exists(list.resolve("navigation.txt"))) list = list.getParent();
    if (list == null) throw new IOException("no navigation.txt above " + rjava);
    StringBuilder b = new StringBuilder("  public static final class navigation {\n");
    for (String g : Files.readString(list.resolve("navigation.txt")).split("\n")) {
      // Each field aliases xml.<graph>, so the R class must hold the xml ids appres produced.
      if (!g.isBlank()) b.append("    public static final int ").append(g).append(" = xml.").append(g).append(";\n");
    }
    String r = Files.readString(rjava);
    // The class is spliced in before the last closing brace; each run adds another, so run it once
    // per freshly generated R.java.
    int end = r.lastIndexOf('}');
    Files.writeString(rjava, r.substring(0, end) + b + "  }\n}\n");
  }

  static void deleteTree(Path p) throws IOException {
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts children before their parents, so each directory is empty when deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
    }
  }

  static void genr(Path dir, Path appRtxt, Path out) throws IOException {
    // "int[] styleable Foo { 0x1, 0x2 }" / "int attr bar 0x7f010000"
    Map<String, String> fin = new HashMap<>();
    for (String line : Files.readAllLines(appRtxt)) {
      // At most 4 parts, so a styleable array "{ 0x1, 0x2 }" stays whole; "int attr bar
      // 0x7f010000" maps key "attr bar" to "int 0x7f010000".
      String[] p = line.split(" ", 4);
      if (p.length == 4) fin.put(p[1] + " " + p[2], p[0] + " " + p[3]);
    }
    Map<String, Map<String, Set<String>>> byPkg = new TreeMap<>();
    int missing = 0;
    for (Map.Entry<Path, String> e : pkgs(dir).entrySet()) {
      Path rtxt = e.getKey().resolve("R.txt");
      // Libraries with no manifest package or with an absent or empty R.txt get no R class.
      if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      Map<String, Set<String>> byType = byPkg.computeIfAbsent(e.getValue(), k -> new TreeMap<>());
      for (String line : Files.readAllLines(rtxt)) {
        String[] p = line.split(" ", 4);
        if (p.length < 4) continue;
        String v = fin.get(p[1] + " " + p[2]);
        String decl;
        // A symbol the app's R.txt lacks gets 0 or an empty array so the class still compiles, and
        // is counted.
        if (v == null) { missing++; decl = p[0].equals("int[]") ? "int[] " + p[2] + " = {}" : "int " + p[2] + " = 0"; }
        else { String[] tv = v.split(" ", 2); decl = tv[0] + " " + p[2] + " = " + tv[1].trim(); }
        // Libraries sharing a package merge into one R class; the set drops their repeated
        // declarations.
        byType.computeIfAbsent(p[1], k -> new LinkedHashSet<>()).add("    public static " + decl + ";");
      }
    }
    for (Map.Entry<String, Map<String, Set<String>>> e : byPkg.entrySet()) {
      StringBuilder b = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      for (Map.Entry<String, Set<String>> t : e.getValue().entrySet()) {
        b.append("  public static final class ").append(t.getKey()).append(" {\n");
        t.getValue().forEach(l -> b.append(l).append('\n'));
        b.append("  }\n");
      }
      b.append("}\n");
      Path f = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, b.toString());
    }
    int n = byPkg.size();
    System.out.println("AarTool genr: " + n + " library R classes, " + missing + " symbols without final id");
  }
}
