// Build step (JDK only, run as a source file by exec-maven-plugin): makes the AAR dependencies usable by javac,
// kotlinc, aapt 1 and Robolectric.
//  * unzips each AAR, puts classes.jar and libs/*.jar into the class output folder (less the classes that a
//    stand-in in --stubs provides);
//  * copies each AAR res/ to res-aapt1/ rewritten for Debian's aapt 1 (ids, macros, fractions, attrs, forward ids);
//  * builds framework-ext.apk with the framework resources newer than framework-res.apk that the resources use;
//  * runs one aapt package (app res first) -> resource apk + R.java of --app-package, and writes an R class for
//    every extra package (app modules, AAR packages) whose nested classes extend the app's;
//  * with --kotlin-out: links the Kotlin sources not named in the pom's not-built list into one folder for kotlinc.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All shared state is static: the option map, read by every step, and the macro table that fixRes
 * fills. main dispatches to selectKotlin alone when --kotlin-out is given; otherwise it unpacks
 * the AARs and, only with --aapt, links the resources.
 */
public class AarPrep {
    /**
     * Holds each "--name value" pair under its name without the two dashes. A missing option reads
     * as null, and Paths.get(null) then throws a NullPointerException.
     */
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Arguments are read in pairs; an odd trailing argument is ignored, and a repeated name
        // keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].substring(2), args[i + 1]);
        if (opt.containsKey("kotlin-out")) { selectKotlin(); return; }
        Path work = Paths.get(opt.get("work")), classes = Paths.get(opt.get("classes"));
        Files.createDirectories(work);
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        // --aars names a file that holds a path-separated list. trim drops a trailing newline from
        // the last entry, and entries that are not .aar files are skipped.
        String list = new String(Files.readAllBytes(Paths.get(opt.get("aars"))), StandardCharsets.UTF_8).trim();
        for (String s : list.split(File.pathSeparator)) if (s.endsWith(".aar")) aars.add(Paths.get(s));
        List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve(name);
            Path stamp = work.resolve(name + ".stamp");
            // The signature covers the AAR path, its size and the class folder. A class folder
            // without META-INF, such as a freshly cleared one, makes every AAR count as fresh, so
            // all classes are extracted again.
            String sig = aar + ":" + Files.size(aar) + ":" + classes;
            boolean fresh = !Files.exists(stamp) || !new String(Files.readAllBytes(stamp)).equals(sig)
                    || !Files.exists(classes.resolve("META-INF"));
            if (fresh) {
                // Clears the earlier unpack so that entries missing from the new AAR do not
                // remain.
                deleteTree(dir);
                unzip(aar, dir, null);
                // Every jar carries META-INF/MANIFEST.MF at the same path, so it is skipped rather
                // than overwritten by each jar in turn.
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes, "META-INF/MANIFEST.MF");
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(j, classes, "META-INF/MANIFEST.MF");
                }
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"), dir.resolve("res-aapt1"));
                // The stamp is written last, so a run that fails partway redoes this AAR next
                // time.
                Files.write(stamp, sig.getBytes());
            }
            // Runs for stale AARs too, so the resource folders and packages of unchanged AARs
            // still reach link; a package is added once, in first-seen order.
            if (Files.isDirectory(dir.resolve("res-aapt1"))) {
                resDirs.add(dir.resolve("res-aapt1"));
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
        }
        // Without --aapt only the classes are needed, and resource linking is skipped.
        if (!opt.containsKey("aapt")) return; // test AARs: classes only
        link(work, resDirs, assetDirs, packages);
    }

    // ---------------------------------------------------------------- aapt
    static void link(Path work, List<Path> aarRes, List<Path> aarAssets, List<String> aarPackages) throws Exception {
        Path framework = Paths.get(opt.get("framework"));
        if (!Files.exists(framework))
            throw new IllegalStateException(framework + " missing: apt-get install -y aapt android-framework-res");
        Path gen = Paths.get(opt.get("gen")), apk = Paths.get(opt.get("apk"));
        Path manifest = Paths.get(opt.get("manifest"));
        List<Path> appRes = new ArrayList<>();
        // --res and --assets are comma-separated, and folders that do not exist are dropped. App
        // assets come before AAR assets.
        for (String r : opt.get("res").split(",")) if (Files.isDirectory(Paths.get(r))) appRes.add(Paths.get(r));
        List<Path> assets = new ArrayList<>();
        for (String a : opt.get("assets").split(",")) if (Files.isDirectory(Paths.get(a))) assets.add(Paths.get(a));
        assets.addAll(aarAssets);
        // skip when nothing changed
        StringBuilder fp = new StringBuilder(String.join(",", opt.values()));
        for (Path p : concat(appRes, assets, List.of(manifest), aarRes)) fingerprint(p, fp);
        Path stamp = work.resolve("aapt.stamp");
        String sig = Integer.toHexString(fp.toString().hashCode()) + ":" + fp.length();
        // Skips only if the stamp matches and both outputs are still present, so deleting the apk
        // or gen forces a rerun.
        if (Files.exists(stamp) && new String(Files.readAllBytes(stamp)).equals(sig) && Files.exists(apk)
                && Files.isDirectory(gen)) return;

        Path ext = frameworkExt(work, concat(appRes, aarRes, List.of(), List.of()), framework);
        // gen is cleared so that R files of packages no longer listed do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        // -m creates package folders under -J, and --custom-package sets the package of the
        // generated R. -S folders are given app first, so the app's resources win when aapt 1
        // meets the same resource again in an AAR.
        List<String> cmd = new ArrayList<>(List.of(opt.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-crunch", "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString(), "--custom-package", opt.get("app-package")));
        // The second -I lets references to the framework resources added by frameworkExt resolve.
        if (ext != null) { cmd.add("-I"); cmd.add(ext.toString()); }
        for (Path r : concat(appRes, aarRes, List.of(), List.of())) { cmd.add("-S"); cmd.add(r.toString()); }
        for (Path a : assets) { cmd.add("-A"); cmd.add(a.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
        // Saves the exact command next to gen so it can be rerun by hand.
        Files.write(gen.getParent().resolve("aapt-command.txt"), String.join(" \\\n  ", cmd).getBytes());
        run(cmd, true);
        // app R: drop comments and `final` on nested classes, so other packages' R classes can extend them
        String appPkg = opt.get("app-package");
        Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
        String r = new String(Files.readAllBytes(appR), StandardCharsets.UTF_8);
        // Strips block comments and blank lines, and removes final only from nested class
        // declarations; the id fields stay final.
        r = r.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*\n", "")
                .replace("public static final class", "public static class");
        Files.write(appR, r.getBytes(StandardCharsets.UTF_8));
        List<String> nested = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) nested.add(m.group(1));
        // Extra packages are colon-separated and merged with the AAR packages. The app package is
        // removed because its R already exists, and "" is removed because splitting an empty
        // option yields it.
        Set<String> extra = new LinkedHashSet<>(Arrays.asList(opt.getOrDefault("extra-packages", "").split(":")));
        extra.addAll(aarPackages);
        extra.remove(appPkg);
        extra.remove("");
        for (String pkg : extra) {
            // For example, com.lib.R.string extends com.app.R.string, so com.lib.R.string.title
            // reaches the app's field through inheritance and every package sees the same ids.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\n/** Resource ids of " + pkg
                    + ": the app's (one resource set). */\npublic final class R {\n");
            for (String n : nested)
                sb.append("  public static final class ").append(n).append(" extends ").append(appPkg).append(".R.")
                        .append(n).append(" {}\n");
            sb.append("}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Written only after aapt succeeded, since run throws on failure; a failed link is retried
        // next time.
        Files.write(stamp, sig.getBytes());
    }

    /** framework resources the res use that framework-res.apk (API 29) lacks, with android-all's ids. */
    static Path frameworkExt(Path work, List<Path> res, Path framework) throws Exception {
        Set<String> used = new TreeSet<>();
        // Alternatives: @android: or ?android: references with their type, <attr name="android:x">
        // declarations, and android:x=" attributes; the last two both count as attr/x. The \s
        // before android: keeps xmlns:android from matching.
        Pattern ref = Pattern.compile("[@?]android:(attr|color|dimen|style|drawable|string|id|integer|bool)/([\\w.]+)"
                + "|<attr name=\"android:(\\w+)\"|\\sandroid:(\\w+)=\"");
        for (Path r : res) try (Stream<Path> s = Files.walk(r)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = ref.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                while (m.find()) {
                    if (m.group(1) != null) used.add(m.group(1) + "/" + m.group(2));
                    else used.add("attr/" + (m.group(3) != null ? m.group(3) : m.group(4)));
                }
            }
        }
        Set<String> have = new HashSet<>();
        // aapt dump lists each resource as a "spec resource 0x... android:type/name:" line; those
        // names are what framework-res.apk already has.
        Process p = new ProcessBuilder(opt.get("aapt"), "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/([\\w.]+):");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = br.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) have.add(m.group(1) + "/" + m.group(2));
            }
        }
        // Waited on only after the output is drained, so a full pipe cannot block aapt.
        p.waitFor();
        URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(opt.get("android-jar")).toUri().toURL()}, null);
        StringBuilder pub = new StringBuilder(), vals = new StringBuilder();
        for (String u : used) {
            if (have.contains(u)) continue;
            String type = u.substring(0, u.indexOf('/')), name = u.substring(u.indexOf('/') + 1);
            Integer id;
            // Ids are read from android.R$type in the given jar, with dots in names turned into
            // underscores, so Theme.Material becomes the field Theme_Material. Names without a
            // field are skipped.
            try { id = cl.loadClass("android.R$" + type).getField(name.replace('.', '_')).getInt(null); }
            catch (ReflectiveOperationException e) { continue; }
            // public.xml pins each name to the jar's id, so the apk and compiled code agree on it.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
            // Each value exists only so the name is defined. The attr format lists every kind of
            // value, so any use type-checks, and the default branch covers drawable, the one type
            // left.
            switch (type) {
                case "attr": vals.append("  <attr name=\"" + name + "\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n"); break;
                case "color": vals.append("  <color name=\"" + name + "\">#ff808080</color>\n"); break;
                case "dimen": vals.append("  <dimen name=\"" + name + "\">0dp</dimen>\n"); break;
                case "style": vals.append("  <style name=\"" + name + "\"/>\n"); break;
                case "string": vals.append("  <string name=\"" + name + "\"></string>\n"); break;
                case "integer": vals.append("  <integer name=\"" + name + "\">0</integer>\n"); break;
                case "bool": vals.append("  <bool name=\"" + name + "\">false</bool>\n"); break;
                case "id": vals.append("  <item type=\"id\" name=\"" + name + "\"/>\n"); break;
                default: vals.append("  <item type=\"drawable\" name=\"" + name + "\">#00000000</item>\n");
            }
        }
        // null means nothing is missing, and link then adds no second -I.
        if (pub.length() == 0) return null;
        Path dir = work.resolve("framework-ext");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        // Declares package android, so the added names sit in the same android: namespace as
        // framework-res.apk.
        Files.write(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n".getBytes());
        Files.write(dir.resolve("res/values/public.xml"), ("<resources>\n" + pub + "</resources>\n").getBytes());
        Files.write(dir.resolve("res/values/values.xml"), ("<resources>\n" + vals + "</resources>\n").getBytes());
        Path apk = dir.resolve("framework-ext.apk");
        // -x asks aapt 1 for non-application resource ids, as a framework package uses. A failure
        // is printed but not thrown.
        run(List.of(opt.get("aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), false);
        return apk;
    }

    // ---------------------------------------------------------------- aapt 1 fixes of AAR resources
    static final Map<String, String> macros = new HashMap<>();

    /**
     * Two passes: macros from all values* XML files are collected first, so the second pass can
     * inline them in any file regardless of walk order.
     */
    static void fixRes(Path src, Path dst) throws IOException {
        deleteTree(dst);
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"(\\w+)\">([^<]*)</macro>");
        for (Path f : files) if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")) {
            Matcher m = macro.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            Path out = dst.resolve(src.relativize(f).toString());
            Files.createDirectories(out.getParent());
            // Non-XML files, such as images, are copied unchanged.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, out); continue; }
            String x = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Rewrites for aapt 1: <id> tags become <item type="id">, macro definitions are
                // dropped, plain-number or percent dimens become items (fractions), and the format
                // is removed from android: attr declarations in either attribute order.
                x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\">[^<]*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("\\s*<macro name=\"\\w+\">[^<]*</macro>", "")
                        .replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%p?)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>")
                        .replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:\\w+\")", "<attr $1");
                x = dedupeStyleableAttrs(x);
            } else {
                // In layouts and other non-values XML, every @id/ becomes @+id/, so an id
                // referenced before the file that declares it is still created.
                x = x.replace("=\"@id/", "=\"@+id/");
            }
            x = inlineMacros(x);
            Files.write(out, x.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String inlineMacros(String x) {
        for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/(\\w+)").matcher(x);
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            m.appendTail(sb);
            x = sb.toString();
        }
        return x;
    }

    static String dedupeStyleableAttrs(String x) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(x);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            // Matches one attr with its leading whitespace, either self-closing or with a body;
            // only the first attr of each name in a declare-styleable is kept.
            Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([\\w:]+)\"(?:[^>]*/>|[^>]*>.*?</attr>)").matcher(m.group());
            StringBuffer s2 = new StringBuffer();
            while (a.find()) a.appendReplacement(s2, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
            a.appendTail(s2);
            m.appendReplacement(sb, Matcher.quoteReplacement(s2.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- Kotlin sources in the build
    static void selectKotlin() throws IOException {
        // Every <exclude> entry anywhere in the pom counts, each compared as a path relative to
        // --src.
        String pom = new String(Files.readAllBytes(Paths.get(opt.get("pom"))), StandardCharsets.UTF_8);
        Set<String> excluded = new HashSet<>();
        Matcher m = Pattern.compile("<exclude>([^<]+)</exclude>").matcher(pom);
        while (m.find()) excluded.add(m.group(1).trim());
        Path src = Paths.get(opt.get("src")), out = Paths.get(opt.get("kotlin-out"));
        deleteTree(out);
        Files.createDirectories(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".kt")).collect(Collectors.toList())) {
                // Backslashes become slashes so that Windows paths match the pom's forward-slash
                // entries.
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (excluded.contains(rel)) continue;
                Path link = out.resolve(rel);
                Files.createDirectories(link.getParent());
                // The links point to absolute paths, so they stay valid wherever kotlinc runs
                // from.
                Files.createSymbolicLink(link, f.toAbsolutePath());
            }
        }
    }

    // ---------------------------------------------------------------- helpers
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package attribute; null when there is none or the manifest is missing.
        Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static void run(List<String> cmd, boolean failOnError) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // stderr is merged into this stream, and output is read to the end before waitFor so
            // aapt cannot block on a full pipe.
            for (String line; (line = br.readLine()) != null; ) {
                // aapt 1 notes about the second framework package, and ignored dot files: noise
                if (line.contains("beyond type entryCount") || line.contains("Package not found for resource #01")
                        || line.contains("entry count inconsistent") || line.contains("is larger than entry count") || line.contains("ANDROID_AAPT_IGNORE")) continue;
                out.append(line).append('\n');
            }
        }
        int rc = p.waitFor();
        if (out.length() > 0) System.out.print(out);
        // The kept output is printed either way, but a nonzero exit code throws only when
        // failOnError is set.
        if (rc != 0 && failOnError) throw new IllegalStateException("aapt failed (" + rc + ")");
    }

    static void fingerprint(Path p, StringBuilder fp) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // The walk is sorted so the fingerprint does not depend on directory listing order; a
            // missing path adds nothing.
            for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                fp.append(f).append(Files.size(f)).append(Files.getLastModifiedTime(f).toMillis()).append(';');
        }
    }

    @SafeVarargs
    static List<Path> concat(List<Path>... ls) {
        List<Path> r = new ArrayList<>();
        for (List<Path> l : ls) r.addAll(l);
        return r;
    }

    static void unzip(Path zip, Path dest, String skip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Skips the named entry, any name containing "..", so no entry resolves outside
                // dest, and classes that stubbed() claims.
                if (e.getName().equals(skip) || e.getName().contains("..") || stubbed(e.getName())) continue;
                Path out = dest.resolve(e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets a later jar overwrite a class that an earlier jar
                // extracted; the copy reads only the current entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** A class (or a nested class of one) that a stand-in in stubs/ provides: the stand-in is used. */
    static boolean stubbed(String entry) {
        // For example, a/b/Foo$Inner.class is claimed when stubs/a/b/Foo.java exists.
        return opt.containsKey("stubs") && entry.endsWith(".class")
                && Files.exists(Paths.get(opt.get("stubs"), entry.replaceAll("(\\$.*)?\\.class$", ".java")));
    }

    static void deleteTree(Path p) throws IOException {
        // NOFOLLOW_LINKS counts a dangling symlink as present. Reverse order deletes children
        // before their parents, and Files.walk does not follow links, so the links made by
        // selectKotlin are removed without touching their targets.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
