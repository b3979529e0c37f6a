#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks the classes of every AAR that Maven copied to target/aars/{main,test} into
   target/classes and target/test-classes (Maven puts no AAR on a class path).
2. Makes the libraries' resources readable for Debian's aapt 10 (API 29), merges the libraries'
   manifests into the app's, runs aapt (R sources + resources.ap_) and compiles the R classes.
3. Writes com/android/tools/test_config.properties so that Robolectric finds the resources.
4. Lays out the sources to compile in target/app-src: src/main/java and stubs/, less the files
   named in tools/excluded-sources.txt.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "jp.co.weltalin.android.ybrowser"
ANDROID = "http://schemas.android.com/apk/res/android"
AAPT_NS = "http://schemas.android.com/aapt"
TOOLS = "http://schemas.android.com/tools"
for prefix, uri in (("android", ANDROID), ("app", "http://schemas.android.com/apk/res-auto"),
                    ("aapt", AAPT_NS), ("tools", TOOLS)):
    ET.register_namespace(prefix, uri)


def sh(*cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return r.stdout


def digest(paths):
    h = hashlib.sha1()
    for p in sorted(paths):
        h.update(p.encode())
        if os.path.isfile(p):
            h.update(open(p, "rb").read())
    return h.hexdigest()


def files_under(d):
    for base, _, names in os.walk(d):
        for n in names:
            yield os.path.join(base, n)


# ---------------------------------------------------------------- 1. AAR classes
def unpack_aars(kind, dest, skip=()):
    src = os.path.join(T, "aars", kind)
    aars = sorted(os.path.join(src, f) for f in os.listdir(src)
                  if f.endswith(".aar") and f not in skip) if os.path.isdir(src) else []
    stamp = os.path.join(T, "aar-unpacked-%s.txt" % kind)
    key = digest(aars)
    out = os.path.join(T, "aar", kind)
    if os.path.exists(stamp) and open(stamp).read() == key:
        return aars
    os.makedirs(dest, exist_ok=True)
    shutil.rmtree(out, ignore_errors=True)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        d = os.path.join(out, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        jars = [os.path.join(d, "classes.jar")] + [os.path.join(d, "libs", j) for j in
                                                     (os.listdir(os.path.join(d, "libs")) if os.path.isdir(os.path.join(d, "libs")) else [])]
        for j in jars:
            if os.path.isfile(j):
                with zipfile.ZipFile(j) as z:
                    for m in z.namelist():
                        # keep *.kotlin_module (Kotlin finds top-level functions through it)
                        if m.startswith("META-INF/") and not m.startswith("META-INF/services/") \
                                and not m.endswith(".kotlin_module"):
                            continue
                        z.extract(m, dest)
    open(stamp, "w").write(key)
    return aars


# ---------------------------------------------------------------- 2. resources
def framework_attrs():
    cache = os.path.join(T, "framework-attrs.txt")
    if not os.path.exists(cache):
        out = sh("aapt", "dump", "resources", FRAMEWORK)
        names = set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+): flags=0x40000000", out))
        open(cache, "w").write("\n".join(sorted(names)))
    return set(open(cache).read().split())


def api_level(folder):
    m = re.search(r"-v(\d+)(-|$)", folder)
    return int(m.group(1)) if m else 0


class ResFixer:
    """Rewrites one library's res/ so that aapt 10 at API 29 takes it."""

    def __init__(self, attrs):
        self.attrs = attrs
        self.macros = {}
        self.extracted = 0

    def fix(self, res):
        # drop API 30+ folders; give values defined only there a plain value
        dropped = [d for d in os.listdir(res) if api_level(d) >= 30]
        kept_names = set()
        for d in os.listdir(res):
            if d.startswith("values") and d not in dropped:
                for f in files_under(os.path.join(res, d)):
                    kept_names |= {(e.tag if e.tag != "item" else e.get("type"), e.get("name"))
                                   for e in ET.parse(f).getroot()}
        fallback = ET.Element("resources")
        for d in dropped:
            p = os.path.join(res, d)
            if d.startswith("values"):
                for f in files_under(p):
                    for e in ET.parse(f).getroot():
                        k = (e.tag if e.tag != "item" else e.get("type"), e.get("name"))
                        if k not in kept_names and "-night" not in d:
                            kept_names.add(k)
                            fallback.append(self.plain(e))
            shutil.rmtree(p)
        if len(fallback):
            os.makedirs(os.path.join(res, "values"), exist_ok=True)
            ET.ElementTree(fallback).write(os.path.join(res, "values", "zz_fallback.xml"), encoding="utf-8")
        # macros first (values), then every file
        for f in files_under(res):
            if os.path.basename(os.path.dirname(f)).startswith("values"):
                root = ET.parse(f).getroot()
                for e in list(root):
                    if e.tag == "macro":
                        self.macros[e.get("name")] = (e.text or "").strip()
        self.fractions = set()
        for f in list(files_under(res)):
            if f.endswith(".xml"):
                self.fix_file(f)
        if self.fractions:
            pat = re.compile(r"@dimen/(%s)\b" % "|".join(map(re.escape, self.fractions)))
            for f in files_under(res):
                if f.endswith(".xml"):
                    t = open(f, encoding="utf-8").read()
                    n = pat.sub(r"@fraction/\1", t)
                    if n != t:
                        open(f, "w", encoding="utf-8").write(n)

    def plain(self, e):
        tag = e.tag if e.tag != "item" else e.get("type")
        n = ET.Element(e.tag, dict(e.attrib))
        if tag == "color":
            n.text = "#FF808080"
        elif tag == "dimen":
            n.text = "0dp"
        elif tag in ("bool",):
            n.text = "false"
        elif tag == "integer":
            n.text = "0"
        elif tag == "string":
            n.text = ""
        elif tag == "style":
            n.attrib.pop("parent", None)
        else:
            n = e
        return n

    def fix_attr_name(self, name):
        # android:foo attributes that API 29 lacks are dropped
        if name.startswith("{%s}" % ANDROID):
            return name.split("}")[1] in self.attrs
        return True

    def fix_file(self, f):
        folder = os.path.basename(os.path.dirname(f))
        try:
            tree = ET.parse(f)
        except ET.ParseError:
            return
        root = tree.getroot()
        changed = False
        if folder.startswith("values"):
            for e in list(root):
                if e.tag == "macro":
                    root.remove(e); changed = True
                elif e.tag == "id":
                    e.tag = "item"; e.set("type", "id"); changed = True
                elif e.tag == "dimen" and (e.text or "").strip().endswith("%"):
                    e.tag = "item"; e.set("type", "fraction"); e.set("format", "fraction"); changed = True
                    self.fractions.add(e.get("name"))
                elif e.tag == "declare-styleable":
                    seen = set()
                    for a in list(e):
                        n = a.get("name")
                        if n is None:
                            continue
                        if n == "android:lStar":
                            a.set("name", "android_lStar"); a.set("format", "float"); n = "android_lStar"; changed = True
                        if n in seen or (n.startswith("android:") and n[8:] not in self.attrs):
                            e.remove(a); changed = True
                            continue
                        seen.add(n)
                        if n.startswith("android:") and a.get("format"):
                            del a.attrib["format"]; changed = True
                elif e.tag == "style":
                    for it in list(e):
                        n = it.get("name", "")
                        if n.startswith("android:") and n[8:] not in self.attrs:
                            e.remove(it); changed = True
                if e.text and "@macro/" in e.text:
                    e.text = self.macro(e.text); changed = True
                for it in e:
                    if it.text and "@macro/" in it.text:
                        it.text = self.macro(it.text); changed = True
            if changed:
                tree.write(f, encoding="utf-8", xml_declaration=True)
            return
        # layouts, drawables, colours, animators ...
        for el in root.iter():
            for k in list(el.attrib):
                v = el.attrib[k]
                if not self.fix_attr_name(k) or k.startswith("{%s}" % TOOLS):
                    del el.attrib[k]; changed = True
                elif v.startswith("@id/"):
                    el.attrib[k] = "@+id/" + v[4:]; changed = True
                elif v.startswith("@macro/"):
                    el.attrib[k] = self.macro(v); changed = True
        changed |= self.extract_inline(root, f)
        if changed:
            tree.write(f, encoding="utf-8", xml_declaration=True)

    def macro(self, v):
        for _ in range(5):
            v = re.sub(r"@macro/([\w.]+)", lambda m: self.macros.get(m.group(1), m.group(0)), v)
        return v

    def extract_inline(self, root, f):
        changed = False
        res = os.path.dirname(os.path.dirname(f))
        base = os.path.splitext(os.path.basename(f))[0]
        for parent in list(root.iter()):
            for child in list(parent):
                if child.tag != "{%s}attr" % AAPT_NS:
                    continue
                inner = child[0]
                tag = inner.tag.split("}")[-1]
                kind = "animator" if tag in ("objectAnimator", "set", "animator", "propertyValuesHolder") else \
                    "color" if tag == "gradient" else "drawable"
                self.extracted += 1
                name = "%s__inline_%d" % (base, self.extracted)
                os.makedirs(os.path.join(res, kind), exist_ok=True)
                self.extract_inline(inner, f)
                ET.ElementTree(inner).write(os.path.join(res, kind, name + ".xml"), encoding="utf-8",
                                            xml_declaration=True)
                attr = child.get("name")
                if attr.startswith("android:"):
                    attr = "{%s}%s" % (ANDROID, attr[8:])
                parent.set(attr, "@%s/%s" % (kind, name))
                parent.remove(child)
                changed = True
        return changed


def merge_manifest(aar_dirs):
    app = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    tree = ET.parse(app)
    root = tree.getroot()
    appl = root.find("application")
    have = {(e.tag, e.get("{%s}name" % ANDROID)) for e in list(root) + list(appl)}
    packages = []
    for d in aar_dirs:
        mf = os.path.join(d, "AndroidManifest.xml")
        if not os.path.isfile(mf):
            continue
        text = open(mf, encoding="utf-8").read().replace("${applicationId}", APP_PACKAGE)
        lib = ET.fromstring(text)
        packages.append(lib.get("package"))
        for e in list(lib):
            if e.tag in ("uses-permission",) and (e.tag, e.get("{%s}name" % ANDROID)) not in have:
                strip(e); root.insert(0, e); have.add((e.tag, e.get("{%s}name" % ANDROID)))
        la = lib.find("application")
        if la is None:
            continue
        for e in list(la):
            key = (e.tag, e.get("{%s}name" % ANDROID))
            if e.get("{%s}node" % TOOLS) == "remove":
                continue
            if key in have:
                # one component several libraries declare (androidx.startup's provider, Firebase's
                # component discovery service): gather each library's meta-data under it
                if e.tag in ("provider", "service"):
                    mine = [x for x in appl if (x.tag, x.get("{%s}name" % ANDROID)) == key][0]
                    names = {m.get("{%s}name" % ANDROID) for m in mine}
                    for m in e:
                        if m.get("{%s}name" % ANDROID) not in names:
                            strip(m); mine.append(m)
                continue
            strip(e)
            appl.append(e)
            have.add(key)
    out = os.path.join(T, "res-out", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    tree.write(out, encoding="utf-8", xml_declaration=True)
    return out, packages


FGS_TYPES_29 = {"dataSync", "mediaPlayback", "phoneCall", "location", "connectedDevice", "mediaProjection"}


def strip(e):
    for el in e.iter():
        for k in list(el.attrib):
            if k.startswith("{%s}" % TOOLS):
                del el.attrib[k]
        k = "{%s}foregroundServiceType" % ANDROID
        if k in el.attrib:
            kept = [t for t in el.attrib[k].split("|") if t in FGS_TYPES_29]
            if kept:
                el.attrib[k] = "|".join(kept)
            else:
                del el.attrib[k]
        for q in [c for c in el if c.tag == "queries"]:
            el.remove(q)


def resources(main_aars):
    attrs = framework_attrs()
    out_res = os.path.join(T, "aar-res")
    app_res = os.path.join(ROOT, "src/main/res")
    app_assets = os.path.join(ROOT, "src/main/assets")
    inputs = list(files_under(app_res)) + [os.path.join(ROOT, "src/main/AndroidManifest.xml"), __file__] + main_aars
    if os.path.isdir(app_assets):
        inputs += list(files_under(app_assets))
    key = digest(inputs)
    stamp = os.path.join(T, "res-stamp.txt")
    if os.path.exists(stamp) and open(stamp).read() == key:
        return
    shutil.rmtree(out_res, ignore_errors=True)
    aar_dirs, res_dirs = [], []
    first = ("material-", "appcompat-")
    order = sorted(main_aars, key=lambda a: (not os.path.basename(a).startswith(first[0]),
                                            not os.path.basename(a).startswith(first[1]), a))
    for aar in order:
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, "aar", "main", name)
        aar_dirs.append(d)
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(out_res, name)
            shutil.copytree(res, dst)
            ResFixer(attrs).fix(dst)
            res_dirs.append(dst)
    manifest, packages = merge_manifest(aar_dirs)
    lib_packages = sorted({p for p, d in zip(packages, [d for d in aar_dirs if os.path.isfile(os.path.join(d, "AndroidManifest.xml"))])
                           if os.path.isfile(os.path.join(d, "R.txt")) and os.path.getsize(os.path.join(d, "R.txt")) > 0} - {APP_PACKAGE})
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    assets = os.path.join(T, "res-out", "assets")
    shutil.rmtree(assets, ignore_errors=True)
    if os.path.isdir(app_assets):
        shutil.copytree(app_assets, assets)
    else:
        os.makedirs(assets)
    # the libraries' assets (ML Kit's barcode models ...) go in beside the app's, as the Android build merges them
    for d in aar_dirs:
        if os.path.isdir(os.path.join(d, "assets")):
            shutil.copytree(os.path.join(d, "assets"), assets, dirs_exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK]
    # aapt 10 knows no res/navigation: the graphs go in as xml resources, and R.navigation is
    # written below with the same ids
    nav_dir = os.path.join(app_res, "navigation")
    graphs = sorted(f[:-4] for f in os.listdir(nav_dir) if f.endswith(".xml")) if os.path.isdir(nav_dir) else []
    if graphs:
        staged = os.path.join(T, "app-res")
        shutil.rmtree(staged, ignore_errors=True)
        shutil.copytree(app_res, staged, ignore=lambda d, names: ["navigation"] if d == app_res else [])
        os.makedirs(os.path.join(staged, "xml"), exist_ok=True)
        for g in graphs:
            shutil.copy(os.path.join(nav_dir, g + ".xml"), os.path.join(staged, "xml", g + ".xml"))
        app_res = staged
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-A", assets, "--extra-packages", ":".join(lib_packages), "-J", gen,
            "-F", os.path.join(T, "res-out", "resources.ap_")]
    sh(*cmd)
    if graphs:
        r_java = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
        r = open(r_java, encoding="utf-8").read()
        ids = dict(re.findall(r"public static final int (\w+)=(0x[0-9a-f]+);", r.split("public static final class xml {")[1].split("\n    }")[0]))
        nav = "    public static final class navigation {\n%s    }\n" % "".join(
            "        public static final int %s=%s;\n" % (g, ids[g]) for g in graphs)
        open(r_java, "w", encoding="utf-8").write(r.replace("public final class R {\n", "public final class R {\n" + nav, 1))
    # R classes compiled once here, so that kotlinc and javac read them as classes
    rsrc = [f for f in files_under(gen) if f.endswith(".java")]
    sh("javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(T, "classes"), "-J-Xmx3g", *rsrc)
    props = os.path.join(T, "res-out", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w") as p:
        p.write("android_resource_apk=%s\n" % os.path.join(T, "res-out", "resources.ap_"))
        p.write("android_merged_manifest=%s\n" % manifest)
        p.write("android_merged_assets=%s\n" % assets)
        p.write("android_custom_package=%s\n" % APP_PACKAGE)
    open(stamp, "w").write(key)


# ---------------------------------------------------------------- 4. sources
def lay_out_sources():
    excluded = set()
    lst = os.path.join(ROOT, "tools", "excluded-sources.txt")
    if os.path.exists(lst):
        for line in open(lst, encoding="utf-8"):
            # YB_ALL_SOURCES=1 compiles every file that waits to be mended, to list all errors at once
            if os.environ.get("YB_ALL_SOURCES") and not re.search(r"#\s*(decompiled copy|old copy|uncalled)", line):
                continue
            line = line.split("#")[0].strip()
            if line:
                excluded.add(line)
    dst = os.path.join(T, "app-src")
    wanted = {}
    for top in ("src/main/java", "stubs"):
        base = os.path.join(ROOT, top)
        if not os.path.isdir(base):
            continue
        for f in files_under(base):
            rel = os.path.relpath(f, ROOT)
            if rel in excluded or not f.endswith((".kt", ".java")):
                continue
            wanted[os.path.join(dst, top.replace("/", "_"), os.path.relpath(f, base))] = f
    for f in list(files_under(dst)) if os.path.isdir(dst) else []:
        if f not in wanted:
            os.remove(f)
    for d, s in wanted.items():
        if not os.path.exists(d) or os.path.getmtime(d) < os.path.getmtime(s) or os.path.getsize(d) != os.path.getsize(s):
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copy2(s, d)


if __name__ == "__main__":
    main = unpack_aars("main", os.path.join(T, "classes"))
    unpack_aars("test", os.path.join(T, "test-classes"), {os.path.basename(a) for a in main})
    resources(main)
    lay_out_sources()
