#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that res/ defines keeps
the id that the first commit's R.java gives it, so aapt makes an R with the same numbers.
Run from the project's root after adding resources."""
import os
import re

RES = "src/main/res"
R_JAVA = "src/main/java/com/solsano/sxfnandroid/R.java"
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array", "attr": "attr"}

ids = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+) = (0x[0-9a-f]+);", line)
    if m:
        ids[(kind, m.group(1))] = m.group(2)

defined, layout_ids = set(), set()
for folder in sorted(os.listdir(RES)):
    path = os.path.join(RES, folder)
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(path)):
        text = open(os.path.join(path, name), encoding="utf-8", errors="replace").read() \
            if name.endswith(".xml") else ""
        if kind == "values":
            if name in ("public.xml", "ids.xml"):
                continue
            for tag, n in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], n.replace(".", "_")))
            for n in re.findall(r"<item\s+type=\"id\"\s+name=\"(\w+)\"", text):
                defined.add(("id", n))
            continue
        defined.add((kind, name.split(".")[0]))
        layout_ids.update(re.findall(r"@\+id/(\w+)", text))
defined.update(("id", n) for n in layout_ids)

with open(os.path.join(RES, "values", "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for n in sorted(layout_ids):
        out.write(f"    <item type=\"id\" name=\"{n}\"/>\n")
    out.write("</resources>\n")
with open(os.path.join(RES, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for kind, n in sorted(defined):
        if (kind, n) in ids:
            out.write(f"    <public type=\"{kind}\" name=\"{n}\" id=\"{ids[(kind, n)]}\"/>\n")
    out.write("</resources>\n")
