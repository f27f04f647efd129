#!/usr/bin/env python3
"""Android steps that Maven has no plugin for (README: How the build works); run by the pom in
generate-sources.

usage: android.py BASEDIR TARGET PACKAGE EXCLUDES
- target/src-main: src/main/java less the pom's EXCLUDES (comma-separated), the compile root;
- each AAR from target/libs unpacked to target/aars, its classes into target/classes;
- R.java for the app and every library, and target/resources.ap_, made by Debian's aapt;
- com/android/tools/test_config.properties, which tells Robolectric where all that is.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target, package, excludes = sys.argv[1:5]
src = os.path.join(base, "src", "main", "java")
farm = os.path.join(target, "src-main")
patterns = [e.strip() for e in excludes.split(",") if e.strip()]


def excluded(rel):
    for p in patterns:
        if p.endswith("/**") and (rel + "/").startswith(p[:-2]):
            return True
        if rel == p:
            return True
    return False


shutil.rmtree(farm, ignore_errors=True)
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if not excluded(rel):
            os.makedirs(os.path.join(farm, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(d, f), os.path.join(farm, rel))

aars = os.path.join(target, "aars")
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)
packages, res_dirs = [], []
for lib in sorted(glob.glob(os.path.join(target, "libs", "*"))):
    out = os.path.join(aars, os.path.splitext(os.path.basename(lib))[0])
    if os.path.join(out, "res") in res_dirs:
        continue
    with zipfile.ZipFile(lib) as z:
        if "AndroidManifest.xml" not in z.namelist():
            continue
        if not os.path.exists(os.path.join(out, ".done")):
            shutil.rmtree(out, ignore_errors=True)
            z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as j:
                        # Kotlin finds the libraries' top-level functions through their .kotlin_module.
                        j.extractall(classes, [n for n in j.namelist()
                                               if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
            # aapt v1 does not know these newer forms in the libraries' values.
            for xml in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                text = open(xml, encoding="utf-8").read()
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
                new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                if new != text:
                    open(xml, "w", encoding="utf-8").write(new)
            open(os.path.join(out, ".done"), "w").close()
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8", errors="replace").read()
        m = re.search(r'package="([^"]+)"', manifest)
        if m and m.group(1) != package:
            packages.append(m.group(1))
        res_dirs.append(os.path.join(out, "res"))

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
res = os.path.join(base, "src", "main", "res")
assets = os.path.join(base, "src", "main", "assets")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", res]
for d in res_dirs:
    if os.path.isdir(d):
        cmd += ["-S", d]
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-J", gen, "-F", apk]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_merged_resources=%s\nandroid_merged_assets=%s\n"
            "android_resource_apk=%s\nandroid_custom_package=%s\n" % (manifest, res, assets, apk, package))
