#!/usr/bin/env python3
"""Finds the largest set of first-commit sources that compiles today.

Compiles (mvn compile), adds every source file that an error names to tools/excluded-sources.txt,
and repeats until the build passes. Files are only ever added here; each part takes its files
back out of the list as it mends them.  Usage: python3 tools/grow_build_set.py [--rounds N]
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "tools", "excluded-sources.txt")
APP_SRC = os.path.join(ROOT, "target", "app-src") + "/"
TOPS = {"src_main_java/": "src/main/java/", "stubs/": "stubs/"}


def failing(output):
    """{source path: its first error message}"""
    found = {}
    for m in re.finditer(r"(?:file://)?(%s[^\s:\[]+\.(?:kt|java))[:\s]*(?:\(\d+, \d+\)|\[\d+,\d+\])?\s*(?:error:)?\s*(.*)" % re.escape(APP_SRC), output):
        rel = m.group(1)[len(APP_SRC):]
        for k, v in TOPS.items():
            if rel.startswith(k):
                found.setdefault(v + rel[len(k):], m.group(2).strip()[:150])
    return found


def main():
    rounds = int(sys.argv[sys.argv.index("--rounds") + 1]) if "--rounds" in sys.argv else 30
    for i in range(rounds):
        r = subprocess.run(["mvn", "-B", "-o", "-q", "compile"], cwd=ROOT, capture_output=True, text=True)
        out = r.stdout + r.stderr
        if r.returncode == 0:
            print("compiles")
            return 0
        bad = failing(out)
        if not bad:
            sys.stdout.write(out[-5000:])
            print("failed with no file named")
            return 1
        have = [l.rstrip("\n") for l in open(LIST, encoding="utf-8")]
        names = set(l.split("#")[0].strip() for l in have)
        new = sorted(b for b in bad if b not in names)
        print("round %d: %d more files out" % (i + 1, len(new)), flush=True)
        with open(LIST, "a", encoding="utf-8") as f:
            for b in new:
                f.write("%s  # does not compile yet: %s\n" % (b, bad[b].replace("#", "")))
    return 1


if __name__ == "__main__":
    sys.exit(main())
