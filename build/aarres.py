#!/usr/bin/env python3
"""Copy the unpacked AARs' res/ folders to OUT and rewrite them for Debian's aapt v1 (API 29).

usage: aarres.py OUT FRAMEWORK_APK AARDIR...
Writes OUT/<aar>/res (rewritten copies), OUT/resdirs.txt (one res dir a line) and
OUT/packages.txt (the AAR manifests' packages, ':'-joined, for aapt --extra-packages).
The files under ~/.m2 are never touched.
"""
import os, re, shutil, subprocess, sys

out, fw, aars = sys.argv[1], sys.argv[2], sys.argv[3:]
os.makedirs(out, exist_ok=True)

dump = subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout
fw_attrs = set(re.findall(r'android:attr/(\w+)', dump))

def too_new(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m and int(m.group(1)) >= 30

# macros (material): <macro name="m">V</macro>, used as @macro/m
macros = {}
for a in aars:
    for dp, _, fs in os.walk(os.path.join(a, 'res')):
        for f in fs:
            if f.endswith('.xml'):
                s = open(os.path.join(dp, f), encoding='utf-8').read()
                for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                    macros[n] = v.strip()

local_attrs = set()

def fix_android_attr(m):
    name = m.group(1)
    return m.group(0) if name in fw_attrs else None

def rewrite_values(s):
    s = re.sub(r'<!--.*?-->', '', s, flags=re.S)
    s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)

    def styleable(m):
        seen = set(); lines = []
        for am in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            a = am.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith('android:'):
                if name[8:] not in fw_attrs:
                    local_attrs.add('android_' + name[8:])
                    a = '<attr name="android_%s"/>' % name[8:]
                else:
                    a = re.sub(r'\s+format="[^"]*"', '', a)
            lines.append(a)
        return m.group(1) + '\n        ' + '\n        '.join(lines) + '\n    </declare-styleable>'
    s = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, s, flags=re.S)
    # style items naming framework attrs API 29 lacks
    s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
               lambda m: m.group(0) if m.group(1) in fw_attrs else '', s)
    return s

def rewrite_xml(s, layout):
    s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in fw_attrs else '', s)
    if layout:
        s = s.replace('"@id/', '"@+id/')
    return s

def sub_macros(s):
    return re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s) if '@macro/' in s else s

resdirs, pkgs = [], []
for a in aars:
    name = os.path.basename(a.rstrip('/'))
    man = os.path.join(a, 'AndroidManifest.xml')
    if os.path.exists(man):
        p = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read())
        if p and p.group(1) not in pkgs:
            pkgs.append(p.group(1))
    src = os.path.join(a, 'res')
    if not os.path.isdir(src) or not os.listdir(src):
        continue
    dst = os.path.join(out, name, 'res')
    shutil.rmtree(dst, ignore_errors=True)
    for folder in sorted(os.listdir(src)):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            sp, dp = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith('.xml'):
                shutil.copyfile(sp, dp)
                continue
            s = open(sp, encoding='utf-8').read()
            s = sub_macros(s)
            s = rewrite_values(s) if folder.startswith('values') else rewrite_xml(s, folder.startswith('layout'))
            open(dp, 'w', encoding='utf-8').write(s)
    resdirs.append(dst)

if local_attrs and resdirs:
    vals = os.path.join(resdirs[0], 'values')
    os.makedirs(vals, exist_ok=True)
    with open(os.path.join(vals, 'aapt1_local_attrs.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for n in sorted(local_attrs):
            f.write('    <attr name="%s" format="float"/>\n' % n)
        f.write('</resources>\n')

open(os.path.join(out, 'resdirs.txt'), 'w').write('\n'.join(resdirs) + '\n')
open(os.path.join(out, 'packages.txt'), 'w').write(':'.join(pkgs) + '\n')
