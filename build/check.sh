#!/bin/bash
# Developer compile check outside Maven: aapt, kotlinc, javac over the listed sources.
# Needs /work/devcp (library jars, cp.txt, rewritten AAR res); writes /work/notes/check/*.
R=/work/main D=/work/devcp O=/work/notes/check N=/work/notes W=/work/devcp/work
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $O $W
exec 9>$W/lock; flock -n 9 || { echo "check already running"; exit 0; }
cd $R
t0=$(date +%s)

# sources: closure + extra + build/sources.txt - excluded, plus files new since the first commit and all of stubs/
{ cat $N/closure.txt $N/extra.txt build/sources.txt 2>/dev/null
  git ls-files --others --exclude-standard -- 'src/main/java/*.java' 'src/main/java/*.kt'
  git diff --name-only --diff-filter=A $(git rev-list --max-parents=0 HEAD) -- 'src/main/java/*.java' 'src/main/java/*.kt'
  find stubs -name '*.java' -o -name '*.kt' 2>/dev/null
} | sed 's/[[:space:]]*$//; s#^\./##' | grep -E '\.(java|kt)$' | sort -u > $W/list.all
if [ -f $N/excluded.txt ]; then sed 's/[[:space:]]*$//' $N/excluded.txt | grep -vxFf - $W/list.all > $W/list.1 || true; else cp $W/list.all $W/list.1; fi
while read -r f; do [ -f "$f" ] && echo "$f"; done < $W/list.1 > $W/list
grep '\.java$' $W/list > $W/list.java

# (a) aapt -> $D/gen (kept when aapt fails)
MAN=src/main/AndroidManifest.xml
if [ ! -f $MAN ]; then
  MAN=$W/AndroidManifest.xml
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.dralavia.periodcalendar"><application/></manifest>' > $MAN
fi
S=""; [ -d src/main/res ] && S="-S src/main/res"
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
rm -rf $W/gen.new; mkdir -p $W/gen.new
aapt package -f -m --auto-add-overlay --no-version-vectors -J $W/gen.new --output-text-symbols $W/gen.new -M $MAN -I $FW $A \
  -F $W/resources.ap_ $S $(sed 's/^/-S /' $D/res/resdirs.txt) 2>&1 | grep -v 'nothing matches overlay file' > $W/aapt.out
arc=${PIPESTATUS[0]}
if [ $arc = 0 ]; then
  python3 build/libr.py $W/gen.new/R.txt $W/gen.new $D/aar/* && rm -f $W/gen.new/R.txt
  rm -rf $D/gen; mv $W/gen.new $D/gen
  { echo "aapt OK (R regenerated)"; cat $W/aapt.out; } > $O/aapt.txt.tmp
else
  { echo "aapt FAILED (exit $arc): previous R kept"; cat $W/aapt.out; } > $O/aapt.txt.tmp
fi
mv $O/aapt.txt.tmp $O/aapt.txt
aerr=$(grep -c 'error' $W/aapt.out)

# R classes (app + library packages), recompiled when the app's R changed
APPR=$D/gen/com/dralavia/periodcalendar/R.java
if [ -f $APPR ] && ! cmp -s $APPR $W/rapp.src; then
  rm -rf $W/rapp; mkdir -p $W/rapp
  javac -J-Xmx2g -nowarn -proc:none -d $W/rapp $(find $D/gen -name R.java) && cp $APPR $W/rapp.src
fi
CP="$(cat $D/cp.txt):$W/rapp"

# (b) kotlinc over .kt and .java
rm -rf $W/kout; mkdir -p $W/kout
{ echo "-no-stdlib"; echo "-no-reflect"; echo "-jvm-target"; echo "17"; echo "-module-name"; echo "periodcalendar"
  echo "-Xplugin=$(tr ':' '\n' < $D/kc/kc.txt | grep compose-compiler-plugin-embeddable)"
  echo "-Xplugin=$(tr ':' '\n' < $D/kc/kc.txt | grep parcelize-compiler)"
  echo "-d"; echo "$W/kout"; echo "-classpath"; echo "$CP"
  cat $W/list
} > $W/kotlinc.args
if grep -q '\.kt$' $W/list; then
  java -Xmx6g -Xss8m -cp "$(cat $D/kc/kc.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @$W/kotlinc.args > $W/kotlin.out 2>&1
  krc=$?
else
  echo "no .kt files in the list" > $W/kotlin.out; krc=0
fi
{ echo "kotlinc exit $krc"; sed "s#file://##; s#$R/##g" $W/kotlin.out; } > $O/kotlin.txt.tmp && mv $O/kotlin.txt.tmp $O/kotlin.txt
kerr=$(grep -c '^[^ ]*: error:\|^error:' $O/kotlin.txt)

# (c) javac over the .java files (runs even when kotlinc failed)
rm -rf $W/jout; mkdir -p $W/jout
javac -J-Xmx4g -Xmaxerrs 100000 -proc:none -nowarn -encoding UTF-8 -implicit:none -sourcepath $W/none \
  -d $W/jout -cp "$CP:$W/kout:$R/target/classes" @$W/list.java > $W/javac.out 2>&1
jrc=$?
{ echo "javac exit $jrc"; sed "s#$R/##g" $W/javac.out; } > $O/javac.txt.tmp && mv $O/javac.txt.tmp $O/javac.txt
jerr=$(grep -c ': error:' $O/javac.txt)

printf '%s  files=%s (java %s)  aapt_errors=%s kotlin_errors=%s javac_errors=%s  took=%ss\n' \
  "$(date '+%F %T')" "$(wc -l < $W/list)" "$(wc -l < $W/list.java)" "$aerr" "$kerr" "$jerr" "$(( $(date +%s) - t0 ))" > $O/stamp
cp $W/list $O/sources.txt
cat $O/stamp
