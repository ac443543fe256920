#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every
resource that res/ defines the id that the committed R.java gives it.
Run from the project's root after adding or removing resources."""
import os, re

R = "src/main/java/com/belvodor/tourist/R.java"
RES = "src/main/res"
rids, kind = {}, None
for line in open(R, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        rids[(kind, m.group(1))] = m.group(2)

defined = set()
declared = set()  # ids a values file declares itself (<item type="id">): not repeated in ids.xml
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for f in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, f)
        text = open(path, encoding="utf-8", errors="replace").read()
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for tag, name in re.findall(r"<(string-array|integer-array|array|string|color|dimen|style|attr|item|bool|integer|declare-styleable)\b[^>]*?name=\"([^\"]+)\"", text):
                if tag == "declare-styleable":
                    continue
                if tag == "item":
                    t = re.search(r"<item\b[^>]*?type=\"(\w+)\"[^>]*?name=\"%s\"|<item\b[^>]*?name=\"%s\"[^>]*?type=\"(\w+)\"" % (re.escape(name), re.escape(name)), text)
                    if not t:
                        continue
                    tag = t.group(1) or t.group(2)
                tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                defined.add((tag, name.replace(".", "_")))
                if tag == "id":
                    declared.add(name)
        else:
            defined.add((kind, f.split(".")[0]))
        for name in re.findall(r"@\+id/(\w+)", text):
            defined.add(("id", name))

pub = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
ids = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(defined):
    if (kind, name) not in rids:
        continue
    pub.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, rids[(kind, name)]))
    if kind == "id" and name not in declared:
        ids.append('    <item type="id" name="%s"/>' % name)
pub.append("</resources>")
ids.append("</resources>")
open(os.path.join(RES, "values", "public.xml"), "w").write("\n".join(pub) + "\n")
open(os.path.join(RES, "values", "ids.xml"), "w").write("\n".join(ids) + "\n")
missing = sorted(d for d in defined if d not in rids and d[0] != "id")
if missing:
    print("not in R.java (aapt numbers them itself):", missing)
