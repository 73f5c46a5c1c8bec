#!/bin/bash
# Maven generate-sources step: unpack the AARs that the dependency plugin copied to target/aars,
# put their classes on the class path (target/classes), rewrite their res for aapt v1, merge their
# manifests into target/AndroidManifest.xml, and run aapt: target/resources.ap_ + R.java files.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aarres $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/assets $T/generated-sources/r
for f in $T/aars/*/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
done
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
python3 build/aarres.py $T/aarres $FW $T/aar/*
python3 build/manifest.py src/main/AndroidManifest.xml $T/AndroidManifest.xml $T/aar/*
for a in $T/aar/*/assets src/main/assets; do [ -d "$a" ] && cp -r "$a"/. $T/assets/; done
S=""; [ -d src/main/res ] && S="-S src/main/res"
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/AndroidManifest.xml -I $FW -A $T/assets \
  -F $T/resources.ap_ -J $T/generated-sources/r --output-text-symbols $T $S $(sed 's/^/-S /' $T/aarres/resdirs.txt) \
  2> >(grep -v 'nothing matches overlay file' >&2)
python3 build/libr.py $T/R.txt $T/generated-sources/r $T/aar/*
