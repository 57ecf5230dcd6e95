#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every AAR in target/aar/.
# 1) unzip each AAR; its classes.jar (+ libs/*.jar) is unzipped into target/classes, so javac and surefire see it
# 2) patch aapt2-only resource syntax so Debian's aapt (aapt1, framework API 29) accepts it
# 3) the app's assets and every AAR's assets are merged into target/assets (pdfbox-android's fonts and glyph lists)
# 4) one aapt run over app res + all AAR res -> target/resources.ap_ and an R.java for the app and every AAR package
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/generated-sources/r $T/assets && mkdir -p $T/classes $T/generated-sources/r $T/assets
cp -r src/main/assets/. $T/assets/
S=(); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
  [ -d $d/res ] || continue
  rm -rf $d/res/*-v3[1-9]*            # API 31+ qualifiers reference @android:color/system_* etc.
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S+=(-S $d/res)
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 35 \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" \
  -F $T/resources.ap_
