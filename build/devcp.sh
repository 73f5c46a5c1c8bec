#!/bin/bash
# Rebuild /work/devcp from /work/main/pom.xml: library jars, unzipped AARs, cp.txt, rewritten AAR res, packages.
set -e
D=/work/devcp
mkdir -p $D/work; exec 9>$D/work/lock; flock 9   # wait for a running check round
cd /work/main
rm -rf $D/lib $D/aar $D/res; mkdir -p $D/lib $D/aar
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DincludeScope=compile -Dmdep.stripVersion=true -DoutputDirectory=$D/lib > $D/copy.log 2>&1
cd $D
for f in lib/*.aar; do b=$(basename $f .aar); mkdir -p aar/$b; unzip -q -o $f -d aar/$b; done
{ echo $D/lib/android-all.jar
  ls $D/lib/*.jar | grep -v '/android-all.jar$'
  ls $D/aar/*/classes.jar $D/aar/*/libs/*.jar 2>/dev/null
} | paste -sd: > cp.txt
python3 /work/main/build/aarres.py $D/res /usr/share/android-framework-res/framework-res.apk $D/aar/* 
cp res/packages.txt packages.txt
echo "jars: $(tr ':' '\n' < cp.txt | wc -l)  res dirs: $(wc -l < res/resdirs.txt)  packages: $(tr ':' '\n' < res/packages.txt | wc -l)"
