#!/usr/bin/env python3
"""Merge the libraries' <uses-permission>, <meta-data>, <activity>, <service> and <receiver>
into the app's manifest (Firebase finds its components through them). Providers stay out
(Robolectric would start them); the app's own elements win; a service that several libraries
declare gets the union of their meta-data.

usage: manifest.py APP_MANIFEST OUT AARDIR...
"""
import os, sys, xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')
app_man, out, aars = sys.argv[1], sys.argv[2], sys.argv[3:]
root = ET.parse(app_man).getroot()
pkg = root.get('package')
app = root.find('application')
if app is None:
    app = ET.SubElement(root, 'application')
perms = {e.get(A + 'name') for e in root.findall('uses-permission')}
comps = {(e.tag, e.get(A + 'name')): e for e in app}
own = set(comps)

def full(name, lib):
    return lib + name if name.startswith('.') else name

for a in aars:
    m = os.path.join(a, 'AndroidManifest.xml')
    if not os.path.isfile(m):
        continue
    s = open(m, encoding='utf-8').read().replace('${applicationId}', pkg)
    lroot = ET.fromstring(s)
    lib = lroot.get('package')
    if lib.startswith('androidx.test'):
        continue
    for e in lroot.findall('uses-permission'):
        n = e.get(A + 'name')
        if n not in perms:
            perms.add(n)
            root.insert(list(root).index(app), e)
    lapp = lroot.find('application')
    if lapp is None:
        continue
    for e in lapp:
        if e.tag not in ('meta-data', 'activity', 'service', 'receiver'):
            continue
        if e.tag != 'meta-data':
            e.set(A + 'name', full(e.get(A + 'name'), lib))
        key = (e.tag, e.get(A + 'name'))
        if key in own:
            continue
        if key in comps:
            have = {x.get(A + 'name') for x in comps[key].findall('meta-data')}
            for md in e.findall('meta-data'):
                if md.get(A + 'name') not in have:
                    comps[key].append(md)
            continue
        comps[key] = e
        app.append(e)

ET.ElementTree(root).write(out, encoding='utf-8', xml_declaration=True)
