#!/usr/bin/env python3
"""Prepares the Android parts of the Maven build; run by the pom in generate-sources.

Maven puts each resolved aar itself on the class path, where neither javac nor the JVM can read it.
This unpacks each aar's classes into target/classes, keeps its res/ for aapt, then runs aapt once
over the app's resources and theirs: R for the app, the room module and each library, and the
resource apk that Robolectric loads (target/resources.ap_).

Usage: android.py <file holding the class path>
"""
import os
import re
import subprocess
import sys
import zipfile
import io

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = "target"
CLASSES = os.path.join(TARGET, "classes")
AAR_RES = os.path.join(TARGET, "aar-res")
R_OUT = os.path.join(TARGET, "generated-sources", "r")
EXTRA_PACKAGES = ["com.ixdetia.educationroom"]


def unpack(aar, packages, res_dirs):
    name = os.path.splitext(os.path.basename(aar))[0]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "classes.jar" in names:
            with zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as jar:
                for entry in jar.namelist():
                    if entry.endswith("/") or entry.startswith("META-INF/"):
                        continue
                    out = os.path.join(CLASSES, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(jar.read(entry))
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        if res:
            base = os.path.join(AAR_RES, name)
            for entry in res:
                out = os.path.join(base, entry)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, "wb") as f:
                    f.write(z.read(entry))
            res_dirs.append(os.path.join(base, "res"))
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))


def main():
    packages, res_dirs = [], []
    with open(sys.argv[1]) as f:
        class_path = f.read().strip()
    for entry in class_path.split(os.pathsep):
        if entry.endswith(".aar"):
            unpack(entry, packages, res_dirs)
    os.makedirs(R_OUT, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        command += ["-S", res]
    command += ["--extra-packages", ":".join(packages + EXTRA_PACKAGES),
                "-I", FRAMEWORK, "-J", R_OUT, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)


if __name__ == "__main__":
    main()
