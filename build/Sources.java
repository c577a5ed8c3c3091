// Build helper run by exec-maven-plugin (java build/Sources.java LIST OUT SRC...): copies the .java and .kt files of
// each SRC folder into OUT, leaving out what LIST (build/left-out.txt) names. A LIST line is a path relative to its
// SRC folder (a file, or a folder ending in /), then the reason; '#' starts a comment line.
// With -Dclean=DIR it first empties DIR (the classes folder), so that no class of a file now left out stays behind.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Sources {
  public static void main(String[] args) throws IOException {
    List<String> out = new ArrayList<>();
    for (String l : Files.readAllLines(Paths.get(args[0]))) {
      l = l.strip();
      if (!l.isEmpty() && !l.startsWith("#")) out.add(l.split("\\s+", 2)[0]);
    }
    Path dest = Paths.get(args[1]);
    for (Path d : new Path[] {dest, System.getProperty("clean") == null ? null : Paths.get(System.getProperty("clean"))})
      if (d != null && Files.exists(d))
        try (Stream<Path> s = Files.walk(d)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    int n = 0, left = 0;
    for (int i = 2; i < args.length; i++) {
      Path src = Paths.get(args[i]);
      if (!Files.isDirectory(src)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(src)) {
        files = s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).sorted().collect(Collectors.toList());
      }
      for (Path f : files) {
        String rel = src.relativize(f).toString();
        if (out.stream().anyMatch(o -> o.endsWith("/") ? rel.startsWith(o) : rel.equals(o))) { left++; continue; }
        Path t = dest.resolve(rel);
        Files.createDirectories(t.getParent());
        Files.copy(f, t);
        n++;
      }
    }
    System.out.println("[sources] " + n + " files in the build, " + left + " left out (" + args[0] + ")");
  }
}
