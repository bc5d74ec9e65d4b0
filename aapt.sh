#!/bin/bash
# Compiles the project's res/ with every AAR's res/ in one Debian aapt run (R for the SDK's packages and each
# AAR's), puts each AAR's classes.jar on the class path, and tells Robolectric where the resources are.
# AARs in target/aars go to target/classes, test-only ones in target/test-aars to target/test-classes.
set -e
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
OWN=com.meltatec.omgbase:hk.garnonor.td:com.meltatec.omgwx:com.meltatec.omgaliyun:com.meltatec.omgcnadjust:com.meltatec.omgdmp:com.meltatec.omghio:com.meltatec.omgtoutiao:com.meltatec.omgtrackingio
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; P="$OWN"
for kind in aars:classes test-aars:test-classes; do
  src=${kind%%:*}; out=${kind##*:}
  for a in $T/$src/*.aar; do
    [ -f "$a" ] || continue
    [ $src = test-aars ] && [ -f $T/aars/$(basename $a) ] && continue
    d=$T/aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
    if [ -d "$d/res" ]; then
      # aapt 1 and its framework know neither <id name=".."/> nor android:lStar
      find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\s*\/>/d; s/ android:lStar="[^"]*"//g' {} +
      S="$S -S $d/res"
    fi
    pk=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); [ -n "$pk" ] && P="$P:$pk"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null -d $T/$out
  done
done
# The resource package serves the tests only: it carries the example game's assets (its SDK config) too.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A "${ASSETS:-src/test/assets}" \
  -I $FW -J $T/generated-sources/r --extra-packages $P -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.meltatec.sdk
P
